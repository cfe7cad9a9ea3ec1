/*
 * Implements /lands channel create. It resolves the named land or nation and runs the shared
 * ownership and category checks. It refuses when that holder already has a channel or the
 * configured maximum is reached. Otherwise it creates a text channel, a voice channel or both
 * under the land-chat category, as the config says. Creation is asynchronous: the channel is
 * registered and the success reply sent only inside the last creation callback, in
 * registerChannels.
 */
package me.selsarel.landsdiscordbot.commands.lands.channel;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.util.TextUtils;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Category;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.Role;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.VoiceChannel;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.OptionType;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.SlashCommandInteraction;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.OptionData;
import me.selsarel.landsdiscordbot.jda.api.interactions.commands.build.SubcommandData;

import net.md_5.bungee.api.ChatColor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateCommand extends AbstractLandCommand {

    public CreateCommand() {
        super(false, true);
    }

    @Override
    public String getName() {
        return "create";
    }

    @Override
    public Permission getPermission() {
        return Permission.USE_APPLICATION_COMMANDS;
    }

    @Override
    public String getDescription() {
        return LandsDiscordBot.getPlugin().getMessages().get("help.channel.create");
    }

    @Override
    public SubcommandData toSubcommandData() {
        // The name option is marked required, which is why execute reads it without a null check.
        return super.toSubcommandData().addOptions(
                new OptionData(OptionType.STRING, "name", "The name of the land or nation")
                        .setRequired(true)
        );
    }

    @Override
    protected Role getRole(@NotNull Guild guild) {
        return guild.getPublicRole();
    }

    @Override
    protected boolean execute(SlashCommandInteraction e) {
        String name = e.getOption("name").getAsString();
        MemberHolder holder = getLandOrNation(name);

        if (holder == null) {
            reply(e, LandsDiscordBot.getPlugin().getMessages().format("general.not-exist", new String[]{"{object}"}, new String[]{name})).queue();
            return false;
        }

        Category category = getLandCategory(e, holder);

        if (category == null) {
            return false;
        }

        // The check is per holder, so a land or nation can have at most one registered channel
        // through this command.
        @Nullable LandChannel existing = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(holder);

        if (existing != null) {
            TextChannel textChannel = existing.getTextChannel();

            // If the existing channel has no text channel, its voice name is shown instead of a
            // mention.
            reply(e, LandsDiscordBot.getPlugin().getMessages().format("channel.create.already", new String[]{"{object}", "{channel}"},
                    new String[]{ChatColor.stripColor(holder.getWarName()), textChannel == null ? existing.getVoiceName() : textChannel.getAsMention()})).queue();

            return false;
        } else if (LandsDiscordBot.getPlugin().getChannelsManager().getChannelCount() >= LandsDiscordBot.getPlugin().getConfiguration().getInt("categories.land-chat.max")) {
            reply(e,
                    LandsDiscordBot.getPlugin().getMessages().format("channel.create.max", new String[]{"{max}"},
                            new String[]{String.valueOf(LandsDiscordBot.getPlugin().getConfiguration().getInt("categories.land-chat.max"))})).queue();

            return false;
        }

        // The voice channel, when enabled, is created only after the text channel exists. This
        // nesting lets registerChannels receive both in one call.
        if (LandsDiscordBot.getPlugin().getConfiguration().getBoolean("categories.land-chat.text")) {
            category.createTextChannel(holder.getName()).queue(textChannel -> {
                // The topic is looked up under a key built as channel. followed by the holder's
                // type as a string.
                textChannel.getManager().setTopic(LandsDiscordBot.getPlugin().getMessages().get("channel." + holder.getType().toString())).queue();

                if (LandsDiscordBot.getPlugin().getConfiguration().getBoolean("categories.land-chat.voice")) {
                    // The voice channel is named with the lower-cased holder name plus -voice,
                    // while the text channel uses the name unchanged.
                    category.createVoiceChannel(TextUtils.toLower(holder.getName()) + "-voice").queue(
                            c -> registerChannels(e, holder, textChannel, c)
                    );
                } else {
                    registerChannels(e, holder, textChannel, null);
                }
            });
        } else if (LandsDiscordBot.getPlugin().getConfiguration().getBoolean("categories.land-chat.voice")) {
            category.createVoiceChannel(TextUtils.toLower(holder.getName()) + "-voice").queue(
                    c -> registerChannels(e, holder, null, c)
            );
        } else {
            // With both text and voice disabled nothing is created, yet execute still returns
            // true.
            reply(e, "Channel creation has been disabled by an administrator.").queue();
        }

        // Returns true before any channel exists. The outcome of the queued creation calls does
        // not affect this value.
        return true;
    }

    private void registerChannels(
            SlashCommandInteraction e,
            MemberHolder holder,
            @Nullable TextChannel textChannel,
            @Nullable VoiceChannel voice
    ) {
        // On every path that reaches here, at least one of the two channels is non-null.
        LandChannel channel = new LandChannel(holder, textChannel, voice);
        // Registration adds the channel to the manager that the existing-channel and count checks
        // query on later calls.
        LandsDiscordBot.getPlugin().getChannelsManager().register(channel);
        reply(e, LandsDiscordBot.getPlugin().getMessages().format("channel.create.success",
                        new String[]{"{channel}", "{object}"},
                        new String[]{textChannel == null ? channel.getVoiceName() : textChannel.getAsMention(),
                                ChatColor.stripColor(holder.getWarName())}))
                .queue();
    }

    @Override
    public Object buildCommand() {
        // The built command is the subcommand data, so it includes the name option.
        return toSubcommandData();
    }
}
