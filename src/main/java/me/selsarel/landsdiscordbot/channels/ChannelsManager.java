/*
 * Keeps one LandChannel per land or nation holder, and keeps the Discord permission overrides on
 * its text and voice channels in step with who the holder trusts. As a repeating task, run waits
 * until the chat category exists and the link manager is ready. It then loads the stored channels
 * from the database, syncs each one's permissions and stops itself. register, syncPermissions and
 * the player sync methods resolve players to guild members through the link manager and queue
 * override changes with JDA. The channels map is shared with LandChannel, whose delete removes its
 * own entry.
 */
package me.selsarel.landsdiscordbot.channels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.nation.Nation;
import me.selsarel.lands.api.player.OfflinePlayer;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.scheduling.AsyncTask;
import me.selsarel.landsdiscordbot.jda.api.JDA;
import me.selsarel.landsdiscordbot.jda.api.Permission;
import me.selsarel.landsdiscordbot.jda.api.entities.Category;
import me.selsarel.landsdiscordbot.jda.api.entities.Guild;
import me.selsarel.landsdiscordbot.jda.api.entities.GuildChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.IPermissionContainer;
import me.selsarel.landsdiscordbot.jda.api.entities.Member;
import me.selsarel.landsdiscordbot.jda.api.entities.PermissionOverride;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;
import me.selsarel.landsdiscordbot.jda.api.entities.User;
import me.selsarel.landsdiscordbot.jda.api.managers.channel.ChannelManager;
import me.selsarel.landsdiscordbot.setup.CategoryFinder;

import org.jetbrains.annotations.Nullable;

public class ChannelsManager extends AsyncTask {
    /**
     * Keyed by holder, so each land or nation has at most one LandChannel; protected so that
     * LandChannel.delete can drop its own entry.
     */
    protected final ConcurrentHashMap<MemberHolder, LandChannel> channels = new ConcurrentHashMap<>();
    /**
     * grantMemberAccess allows these on each trusted member's override, while the public role is
     * denied VIEW_CHANNEL, so these member overrides are what make a channel visible.
     */
    private final Collection<Permission> defaultPermissions = Arrays.asList(
            Permission.VIEW_CHANNEL,
            Permission.MESSAGE_HISTORY,
            Permission.MESSAGE_SEND,
            Permission.MESSAGE_ATTACH_FILES,
            Permission.MESSAGE_EMBED_LINKS,
            Permission.USE_APPLICATION_COMMANDS);
    /**
     * Set only after a successful load; once it is true, run returns at once.
     */
    private boolean initialized = false;

    public ChannelsManager() {
        super(60000, 300000);
    }

    /**
     * Replacing a holder's channel deletes the old one first, and delete also removes the map
     * entry, so the put must come after it. The new channel's permissions are then synced and
     * every channel is saved to the database.
     */
    public void register(LandChannel channel) {
        if (channels.containsKey(channel.getHolder())) {
            channels.get(channel.getHolder()).delete();
        }

        channels.put(channel.getHolder(), channel);
        syncPermissions(channel);
        LandsDiscordBot.getPlugin().getDatabase().saveChannels(getAllChannels());
    }

    /**
     * Matches either the text or the voice channel ID by scanning every channel; returns null for
     * a null argument or when nothing matches.
     */
    public @Nullable
    LandChannel findByChannel(@Nullable GuildChannel guildChannel) {
        if (guildChannel == null) return null;

        long id = guildChannel.getIdLong();

        for (LandChannel channel : getAllChannels()) {
            if (channel.hasChannelId(id)) {
                return channel;
            }
        }

        return null;
    }

    /**
     * Compares against getTextChannel, which fetches the channel from its guild again, so a
     * LandChannel whose text channel is gone from the guild never matches.
     */
    public @Nullable
    LandChannel findByTextChannel(@Nullable TextChannel textChannel) {
        if (textChannel == null) return null;

        for (Map.Entry<MemberHolder, LandChannel> entry : channels.entrySet()) {
            if (textChannel.equals(entry.getValue().getTextChannel())) {
                return entry.getValue();
            }
        }

        return null;
    }

    public @Nullable
    LandChannel getChannel(MemberHolder memberHolder) {
        return channels.get(memberHolder);
    }

    public Collection<LandChannel> getAllChannels() {
        return channels.values();
    }

    /**
     * Does the same scan as findByTextChannel but returns the map key instead of the LandChannel.
     */
    public @Nullable
    MemberHolder getHolderByTextChannel(@Nullable TextChannel textChannel) {
        if (textChannel == null) return null;

        for (Map.Entry<MemberHolder, LandChannel> entry : channels.entrySet()) {
            if (textChannel.equals(entry.getValue().getTextChannel())) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Unlike register, this stores the channel without deleting an earlier one, syncing
     * permissions or saving.
     */
    public void putChannel(LandChannel channel) {
        channels.put(channel.getHolder(), channel);
    }

    /**
     * Any Throwable from the save is logged rather than thrown, so shutdown carries on.
     */
    public void saveOnShutdown() {
        if (!channels.isEmpty()) { // We have chat channels which we can save in our database!
            try {
                LandsDiscordBot.getPlugin().getDatabase().saveChannels(getAllChannels());
            } catch (Throwable e) {
                PluginCore.getInstance().logError("Failed to save channels on shutdown.", e);
            }
        }
    }

    /**
     * If the holder no longer exists, its channels are deleted. Otherwise, once the link manager
     * is ready, each present channel loses every member override except those of linked players
     * the holder trusts. Each channel is then passed to setupChannelPermissions with its text or
     * voice name.
     */
    public void syncPermissions(LandChannel channel) {
        if (!channel.getHolder().exists()) {
            channel.delete();
            return;
        }

        if (!LandsDiscordBot.getPlugin().getLinkmanager().isReady()) {
            return;
        }

        for (GuildChannel guildChannel : new GuildChannel[]{channel.getTextChannel(), channel.getVoiceChannel()}) {
            if (guildChannel == null) continue;

            for (PermissionOverride po : guildChannel.getPermissionContainer().getPermissionOverrides()) {
                Member member = po.getMember();

                // Role overrides have no member and are left as they are.
                if (member == null) continue;

                UUID player = LandsDiscordBot.getPlugin().getLinkmanager().getUID(member.getIdLong());
                // Unlinked members and linked players who are no longer trusted both lose their
                // override.
                if ((player != null && channel.getHolder().isTrusted(player))) {
                    continue;
                }

                po.delete().queue();
            }

            setupChannelPermissions(channel, guildChannel, guildChannel instanceof TextChannel ? channel.getName() : channel.getVoiceName());
        }
    }

    /**
     * Every early return leaves initialized false, so the next run tries again; the task shuts
     * itself down only from the load callback.
     */
    @Override
    public void run() {
        try {
            if (initialized) {
                return;
            }

            Category category = CategoryFinder.getCategory(); // Can be null!

            if (category == null) {
                return;
            }

            if (!LandsDiscordBot.getPlugin().getLinkmanager().isReady()) {
                return;
            }

            LandsDiscordBot.getPlugin().getDatabase().loadChannels().thenRun(() -> {
                for (LandChannel channel : channels.values()) {
                    channel.syncPermissions();
                }

                initialized = true;
                shutdown(); // Stop task.
            }).exceptionally((e) -> {
                PluginCore.getInstance().logError("Failed to init chat channels.", e);
                return null;
            });
        } catch (Throwable e) {
            LandsDiscordBot.log(Level.WARNING, "Unexpected error while role synchronization.");
            e.printStackTrace();
        }
    }

    public int getChannelCount() {
        return channels.size();
    }

    /**
     * Grants the player access to the channel of each of their lands inside the loop, and to each
     * nation channel after it. The list skips repeats, so a nation shared by two of the player's
     * lands is synced once.
     */
    public void syncPlayer(OfflinePlayer offlineLandPlayer) {
        Collection<LandChannel> nations = new ArrayList<>();
        UUID uuid = offlineLandPlayer.getUID();

        for (Land land : offlineLandPlayer.getLands()) {
            LandChannel channel = getChannel(land);
            Nation nation = land.getNation();

            if (nation != null) {
                LandChannel nationChannel = getChannel(nation);

                if (nationChannel != null && !nations.contains(nationChannel)) {
                    nations.add(nationChannel);
                }
            }

            // A land without a channel of its own is skipped after its nation is noted.
            if (channel == null) continue;

            syncPlayerChannel(channel, uuid);
        }

        nations.forEach((nationChannel) -> {
            syncPlayerChannel(nationChannel, uuid);
        });
    }

    /**
     * Does nothing when the player has no linked Discord member in the channel's guild; otherwise
     * grants the default permissions on each of the text and voice channels that is present.
     */
    public void syncPlayerChannel(LandChannel channel, UUID uuid) {
        Member member = findMember(channel.getGuild(), uuid);

        if (member == null) return;

        for (GuildChannel guildChannel : channel.getChannels()) {
            if (guildChannel == null) continue;

            grantMemberAccess(guildChannel, member);
        }
    }

    /**
     * Deletes only the member's own override on each channel; any access that comes from roles is
     * left unchanged.
     */
    public void removePlayerFromChannel(LandChannel channel, UUID uuid) {
        Member member = findMember(channel.getGuild(), uuid);

        if (member == null) return;

        for (GuildChannel guildChannel : new GuildChannel[]{channel.getVoiceChannel(), channel.getTextChannel()}) {
            if (guildChannel == null) continue;

            PermissionOverride po = guildChannel.getPermissionContainer().getPermissionOverride(member);

            if (po == null) {
                continue;
            }

            po.delete().queue();
        }
    }

    /**
     * Grants every trusted player access, then denies VIEW_CHANNEL to the guild's public role.
     * Only once that deny has been applied is the channel renamed and the LandChannel's lastUpdate
     * refreshed.
     */
    private void setupChannelPermissions(LandChannel channel, GuildChannel guildChannel, String name) {
        for (UUID trusted : channel.getHolder().getTrustedPlayers()) {
            syncPlayerChannel(channel, trusted);
        }

        IPermissionContainer container = guildChannel.getPermissionContainer();
        container.upsertPermissionOverride(guildChannel.getGuild().getPublicRole()).deny(Permission.VIEW_CHANNEL).queue((e) -> {
            ChannelManager<?, ?> channelManager = guildChannel.getManager();
            channelManager.setName(name).queue();

            channel.touch();
        });
    }

    /**
     * Returns null if the player has no linked Discord ID, if JDA cannot find a user with that ID,
     * or if the user is not a member of the guild.
     */
    private Member findMember(Guild guild, UUID uuid) {
        String discord = LandsDiscordBot.getPlugin().getLinkmanager().getDiscordId(uuid);

        if (discord == null) {
            return null;
        }

        JDA jda = LandsDiscordBot.getPlugin().getJda();
        User user = jda.getUserById(discord);

        if (user == null) {
            return null;
        }

        return guild.getMember(user);
    }

    /**
     * Creates or updates the member's override so that it allows the default permissions.
     */
    private void grantMemberAccess(GuildChannel guildChannel, Member member) {
        IPermissionContainer container = guildChannel.getPermissionContainer();
        container.upsertPermissionOverride(member).setPermissions(defaultPermissions, null).queue();
    }
}
