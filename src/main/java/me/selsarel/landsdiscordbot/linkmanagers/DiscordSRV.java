package me.selsarel.landsdiscordbot.linkmanagers;

import java.util.UUID;

import me.selsarel.landsdiscordbot.api.manager.Linkmanager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links players through DiscordSRV's account links.
 */
public class DiscordSRV implements Linkmanager {

    @Override
    @Nullable
    public String getDiscordId(@NotNull UUID uuid) {
        return github.scarsz.discordsrv.DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
    }

    @Override
    @Nullable
    public UUID getUID(long discordId) {
        return github.scarsz.discordsrv.DiscordSRV.getPlugin().getAccountLinkManager().getUuid(String.valueOf(discordId));
    }

    @Override
    public boolean isReady() {
        github.scarsz.discordsrv.DiscordSRV plugin = github.scarsz.discordsrv.DiscordSRV.getPlugin();
        return plugin != null && plugin.isEnabled();
    }

    @Override
    @NotNull
    public String getName() {
        return "DiscordSRV";
    }

    @Override
    @NotNull
    public String getUsage() {
        return "Link your account in game with /discord link.";
    }
}
