/*
 * Reloads config files, the language, the GUI manager when one exists and the scheduled tasks,
 * then notifies the sender and runs the subclass hook afterReload. onExecute is final, so the
 * order of these steps stays fixed and subclasses can add work only through the hook.
 */
package me.selsarel.landsdiscordbot.command;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.command.base.BaseCommand;
import me.selsarel.landsdiscordbot.config.ConfigFile;
import me.selsarel.landsdiscordbot.core.menu.config.GuiManager;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public abstract class ReloadCommand extends BaseCommand {

    public ReloadCommand() {
        super("reload", true);
    }

    @Override
    public final boolean onExecute(@NotNull CommandSender commandSender, String[] args) {
        PluginCore.getInstance().getMessages().sendTitle(commandSender, ChatColor.GREEN + "Reloading", ChatColor.GRAY + "Config and Language");

        // reload config and messages
        ConfigFile.reloadAll();
        PluginCore.getInstance().getMessages().loadConfigLanguage();

        GuiManager guiManager = PluginCore.getInstance().getGuiManager();

        // The GUI manager can be null, so it is reloaded only when set.
        if (guiManager != null) {
            guiManager.reload();
        }

        PluginCore.getInstance().refreshTasks();

        PluginCore.getInstance().getMessages().sendPrefixed(commandSender, ChatColor.GRAY + "Config and language successfully reloaded." + ChatColor.RED + " Please note that some values can't be reloaded to provide the best performance for you.");

        // Any Throwable from the hook is logged and makes the command return false, even though
        // every reload step above has already run.
        try {
            afterReload();
            return true;
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to call after reload actions.", e);
            return false;
        }
    }

    protected abstract void afterReload();
}
