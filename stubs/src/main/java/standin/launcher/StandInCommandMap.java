// Stand-in for the server's command map (the server's own implementation of org.bukkit.command.CommandMap).
package standin.launcher;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Commands by lower-case label, plus {@code prefix:label}; the first command to take a label keeps it
 * until it is unregistered.
 */
final class StandInCommandMap implements CommandMap {
    private final Map<String, Command> knownCommands = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase();
        knownCommands.put(fallbackPrefix.toLowerCase() + ":" + label, command);
        boolean registered = take(label, command);
        for (String alias : command.getAliases()) take(alias.toLowerCase(), command);
        command.register(this);
        return registered;
    }

    private boolean take(String label, Command command) {
        Command existing = knownCommands.get(label);
        if (existing != null && existing != command && existing.isRegistered()) return false;
        knownCommands.put(label, command);
        return true;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" ");
        Command command = getCommand(words[0]);
        if (command == null || !command.isRegistered()) return false;
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }
}
