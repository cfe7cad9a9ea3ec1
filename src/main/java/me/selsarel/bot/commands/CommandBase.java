/*
 * Base for slash-command handlers. Subclasses supply the name, description, permission, role and
 * privileges, and implement execute and buildCommand, while this class checks access and sends
 * replies. A dispatcher calls checkPermission first, which sends the refusal message itself, and
 * then calls execute. The short reply methods pass isPrivate on to their overloads. Each overload
 * sends a first reply or a hook follow-up, depending on whether the interaction is already
 * acknowledged.
 */
package me.selsarel.bot.commands;

import java.util.Collection;
import java.util.Objects;

import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.MessageEmbed;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.privileges.CommandPrivilege;
import me.selsarel.landsdiscordbot.jda.api.interactions.components.ActionRow;
import me.selsarel.landsdiscordbot.jda.api.requests.RestAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommandBase {

    /**
     * When false, the dispatchers defer the reply before calling execute. When true, execute runs
     * at once and must reply itself.
     */
    public final boolean ephemeral;
    /**
     * Visibility used when the reply is deferred, and by the reply methods that take no flag.
     */
    public final boolean isPrivate;

    public CommandBase(boolean ephemeral, boolean isPrivate) {
        this.ephemeral = ephemeral;
        this.isPrivate = isPrivate;
    }

    public abstract String getDescription();

    public abstract String getName();

    public abstract Permission getPermission();

    @Nullable
    protected abstract Role getRole(@NotNull Guild guild);

    public abstract CommandPrivilege[] getPrivileges();

    protected abstract boolean execute(SlashCommandInteraction interaction);

    public boolean checkPermission(SlashCommandInteraction interaction) {
        // Throws a NullPointerException outside a guild, so callers check the guild before this.
        @Nullable Role role = getRole(Objects.requireNonNull(interaction.getGuild(), "guild can't be null"));

        // Access needs a member who has the permission and who holds the role from getRole.
        // Returning the guild's public role lets anyone with the permission through, while
        // returning null refuses everyone.
        if (interaction.getMember() == null || !interaction.getMember().hasPermission(getPermission())
                || role == null || (!interaction.getMember().getRoles().contains(role) && !role.isPublicRole())) {
            reply(interaction, "You're not allowed to execute this command.").queue();
            return false;
        }

        return true;
    }

    public RestAction<?> reply(SlashCommandInteraction interaction, String msg) {
        return reply(interaction, msg, isPrivate);
    }

    public RestAction<?> replyEmbed(SlashCommandInteraction interaction, MessageEmbed message) {
        return replyEmbed(interaction, message, isPrivate);
    }

    public RestAction<?> replyEmbedWithRows(SlashCommandInteraction interaction, MessageEmbed message, Collection<ActionRow> actionRows) {
        return replyEmbedWithRows(interaction, message, actionRows, isPrivate);
    }

    public RestAction<?> reply(SlashCommandInteraction interaction, String msg, boolean isPrivate) {
        // Only a first reply takes the ephemeral flag. After a defer or an earlier reply, the
        // message goes out as a hook follow-up and isPrivate is not applied.
        if (!interaction.isAcknowledged()) {
            return interaction.reply(msg).setEphemeral(isPrivate);
        }

        return interaction.getHook().sendMessage(msg);
    }

    public RestAction<?> replyEmbed(SlashCommandInteraction interaction, MessageEmbed message, boolean isPrivate) {
        if (!interaction.isAcknowledged()) {
            return interaction.replyEmbeds(message).setEphemeral(isPrivate);
        }

        return interaction.getHook().sendMessageEmbeds(message);
    }

    public RestAction<?> replyEmbedWithRows(SlashCommandInteraction interaction, MessageEmbed message, Collection<ActionRow> actionRows, boolean isPrivate) {
        if (!interaction.isAcknowledged()) {
            return interaction.replyEmbeds(message).setEphemeral(isPrivate).addActionRows(actionRows);
        }

        return interaction.getHook().sendMessageEmbeds(message).addActionRows(actionRows);
    }

    protected abstract Object buildCommand();
}
