/*
 * Leaf command placed under a CommandCollection. It builds SubcommandData from its name and
 * description, as the collection's casts require, and it always reports an empty privilege array.
 */
package me.selsarel.bot.commands;

import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SubcommandData;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.privileges.CommandPrivilege;

public abstract class SubcommandBase extends CommandBase {

    @Override
    public final CommandPrivilege[] getPrivileges() {
        return new CommandPrivilege[0];
    }

    public SubcommandBase(boolean ephemeral, boolean isPrivate) {
        super(ephemeral, isPrivate);
    }

    public SubcommandData toSubcommandData() {
        return new SubcommandData(getName(), getDescription());
    }

    @Override
    public Object buildCommand() {
        return toSubcommandData();
    }
}
