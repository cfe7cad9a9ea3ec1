/*
 * Forwards Lands plugin events to Discord. Broadcasts go to a configured announcements channel.
 * Inbox messages and land chat go as embeds to the channel linked to the land or nation. Delete,
 * rename, trust and untrust events update that linked channel. The Discord work mostly runs
 * through CompletableFuture on the database executor, off the event thread. isEnabled loads the
 * announcement channel id and the avatar setting, so it must run before events arrive; until then
 * the id is 0 and avatars are off.
 */
package me.selsarel.landsdiscordbot.listeners.events;

import java.awt.Color;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.lands.api.HolderType;
import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.events.BroadcastEvent;
import me.selsarel.lands.api.events.LandChatEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandRenameEvent;
import me.selsarel.lands.api.events.LandTrustPlayerEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.memberholder.InboxMessageReceivedEvent;
import me.selsarel.lands.api.events.nation.NationDeleteEvent;
import me.selsarel.lands.api.events.nation.NationRenameEvent;
import me.selsarel.lands.api.events.nation.NationTrustLandEvent;
import me.selsarel.lands.api.events.nation.NationUntrustLandEvent;
import me.selsarel.lands.api.inbox.InboxMessage;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.player.TrustedPlayer;
import me.selsarel.lands.api.role.Role;
import me.selsarel.landsdiscordbot.LandsDiscordBot;
import me.selsarel.landsdiscordbot.commands.lands.InboxCommand;
import me.selsarel.landsdiscordbot.channels.LandChannel;
import me.selsarel.landsdiscordbot.channels.StatusUpdateTask;
import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.listeners.BotComponent;
import me.selsarel.landsdiscordbot.setup.ColorPalette;
import me.selsarel.landsdiscordbot.jda.api.EmbedBuilder;
import me.selsarel.landsdiscordbot.jda.api.entities.TextChannel;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.Nullable;

public class LandEventListener extends BotComponent implements Listener {

    /**
     * Set only in isEnabled, which decides whether chat embeds get a player head image.
     */
    private boolean useAvatars;
    private long announcementChannelId;

    @Override
    public boolean isEnabled() {
        // Both settings are read here, each time isEnabled runs, rather than in a constructor, so
        // calling it again picks up changed configuration.
        this.announcementChannelId = this.config.getLong("channels.announcements");
        this.useAvatars = PluginCore.getInstance().getConfiguration().getBoolean("categories.land-chat.heads");
        return true;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBroadcast(BroadcastEvent e) {
        // The channel is looked up on the event thread each time; if no text channel has that id,
        // the broadcast is simply not forwarded.
        final TextChannel textChannel = LandsDiscordBot.getPlugin().getJda().getTextChannelById(this.announcementChannelId);

        if (textChannel == null) {
            return;
        }

        // Colour stripping, the embed send and the status update all happen on the database
        // executor.
        CompletableFuture.runAsync(() -> {
            final String message = ChatColor.stripColor(e.getMessage());
            textChannel.sendMessageEmbeds(new EmbedBuilder()
                    .setTitle(message)
                    .setColor(ColorPalette.EMBED_COLOR)
                    .build()).queue();

            // When enabled, the plain announcement text is also queued for the bot status.
            if (this.config.getBoolean("bot.status.last-announcement")) {
                StatusUpdateTask.queueMessage(message);
            }

        }, LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInboxMessage(InboxMessageReceivedEvent e) {
        // Inbox messages are dropped when the holder has no linked channel, or that channel has no
        // text channel.
        CompletableFuture.runAsync(() -> {
            final MemberHolder memberHolder = e.getMemberHolder();
            final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(memberHolder);
            if (channel == null) {
                return;
            }

            final TextChannel textChannel = channel.getTextChannel();
            if (textChannel == null) {
                return;
            }

            final InboxMessage message = e.getMessage();
            textChannel.sendMessageEmbeds(new EmbedBuilder()
                    .setColor(ColorPalette.EMBED_COLOR)
                    .setTitle(InboxCommand.getCategoryEmoji(message.getCategory()) + " " + net.md_5.bungee.api.ChatColor.stripColor(message.getText()))
                    .build()).queue();
        }, LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandChat(LandChatEvent e) {
        // Chat that came from Discord is skipped, so it is not posted back to Discord.
        if (e.getSource() == LandChatEvent.MessageSource.DISCORD) {
            return;
        }

        CompletableFuture.runAsync(() -> {
            final MemberHolder memberHolder = e.getMemberHolder();
            final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(memberHolder);
            if (channel == null) {
                return;
            }

            final TextChannel textChannel = channel.getTextChannel();
            if (textChannel == null) {
                return;
            }

            final UUID uuid = e.getSenderUID();
            final String prefix;

            if (memberHolder.getType() == HolderType.LAND) {
                Land land = (Land) memberHolder;
                // If the sender holds only the visitor role in the default area, the entry role's
                // name is shown instead. Nations get no role prefix.
                Role role = land.getDefaultArea().getRole(e.getSenderUID());

                if (role.isVisitorRole()) {
                    role = land.getDefaultArea().getEntryRole();
                }

                prefix = role.getName() + " ";
            } else {
                prefix = "";
            }

            // The holder's web map fill colour tints the embed; when it is null, no colour is set.
            final @Nullable Integer rgb = memberHolder.getWebMapFillColor();
            // The author line is the role prefix plus the cached player name. The avatar URL is
            // built from the UUID only when avatars are enabled.
            textChannel.sendMessageEmbeds(new EmbedBuilder()
                    .setAuthor(prefix + PluginCore.getInstance().getPlayerDataCache().getName(uuid), null, this.useAvatars ? "https://crafatar.com/avatars/" + uuid : null)
                    .setDescription(e.getMessage())
                    .setColor(rgb == null ? null : new Color(rgb))
                    .build()).queue();
        }, LandsDiscordBot.getPlugin().getDatabase().executor).exceptionally((ex) -> {
            // Any failure in the chat forwarding task is logged here. Returning null ends the
            // future normally.
            PluginCore.getInstance().logError("Failed to forward ingame message to channel", ex);
            return null;
        });
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandDelete(LandDeleteEvent e) {
        deleteChannel(e.getLand());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandRename(LandRenameEvent e) {
        renameChannel(e.getLand(), e.getNewName());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandTrust(LandTrustPlayerEvent e) {
        final Land land = e.getLand();
        // The channel is fetched on the event thread; only the player sync itself runs on the
        // executor.
        final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(land);
        if (channel == null) {
            return;
        }

        CompletableFuture.runAsync(() -> LandsDiscordBot.getPlugin().getChannelsManager().syncPlayerChannel(channel, e.getTarget()), LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandUntrust(LandUntrustPlayerEvent e) {
        final Land land = e.getLand();
        final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(land);
        if (channel == null) {
            return;
        }

        // only remove the member from the channel if they are not trusted in other areas as well
        if (e.getArea() != null) {
            // When the untrust targets one area, the player stays in the channel if they are
            // unknown or still trusted in more than one area. With no area given, they are always
            // removed.
            final TrustedPlayer trustedPlayer = e.getLand().getTrustedPlayer(e.getTarget());

            // if player is unknown or trusted in other areas as well, return
            if (trustedPlayer == null || trustedPlayer.getTrustedSize() > 1) {
                return;
            }
        }

        // Removal runs asynchronously and uses the channel captured before the checks.
        CompletableFuture.runAsync(() -> LandsDiscordBot.getPlugin().getChannelsManager().removePlayerFromChannel(channel, e.getTarget()), LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onNationDelete(NationDeleteEvent e) {
        deleteChannel(e.getNation());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onNationRename(NationRenameEvent e) {
        renameChannel(e.getNation(), e.getNewName());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onNationTrust(NationTrustLandEvent e) {
        // Trusting and untrusting a land in a nation both lead to the same full permission sync.
        syncChannelPermissions(e.getNation());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onNationUntrust(NationUntrustLandEvent e) {
        syncChannelPermissions(e.getNation());
    }

    /**
     * Deletes the channel of the removed land or nation.
     */
    private void deleteChannel(MemberHolder memberHolder) {
        // Nothing happens if the land or nation never had a linked channel.
        CompletableFuture.runAsync(() -> {
            final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(memberHolder);
            if (channel == null) {
                return;
            }

            channel.delete();
        }, LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    private void renameChannel(MemberHolder memberHolder, String name) {
        CompletableFuture.runAsync(() -> {
            final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(memberHolder);
            if (channel == null) {
                return;
            }

            // Colour codes are removed from the new name, since Discord channel names cannot use
            // them.
            final String newName = net.md_5.bungee.api.ChatColor.stripColor(name);
            // A remaining cooldown of 0 renames at once. A cooldown of 30 schedules the rename 20
            // × 30 = 600 ticks later, still with the name captured now.
            final int cooldown = channel.getRemainingCooldown();

            if (cooldown == 0) {
                channel.rename(newName);
            } else {
                // cooldown is in seconds, the scheduler takes ticks
                Bukkit.getScheduler().runTaskLaterAsynchronously(LandsDiscordBot.getPlugin(), () -> {
                    channel.rename(newName);
                }, 20L * cooldown);
            }
        }, LandsDiscordBot.getPlugin().getDatabase().executor);
    }

    /**
     * Syncing the channel's permissions is the only update done when a nation's trusted lands
     * change.
     */
    private void syncChannelPermissions(MemberHolder memberHolder) {
        // The event comes before the nation's lands change, so the sync starts on the next tick.
        Bukkit.getScheduler().runTask(LandsDiscordBot.getPlugin(), () -> CompletableFuture.runAsync(() -> {
            // The channel lookup and permission sync run on the database executor, started from a
            // task one tick after the event.
            final LandChannel channel = LandsDiscordBot.getPlugin().getChannelsManager().getChannel(memberHolder);
            if (channel == null) {
                return;
            }

            channel.syncPermissions();
        }, LandsDiscordBot.getPlugin().getDatabase().executor));
    }
}
