// Stand-in for the land plugin's API (me.selsarel.lands.api.integration.LandsIntegration); written from its callers.
package me.selsarel.lands.api.integration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.selsarel.lands.api.MemberHolder;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.nation.Nation;
import me.selsarel.lands.api.player.OfflinePlayer;
import me.selsarel.lands.api.sorting.Sorting;
import me.selsarel.lands.api.sorting.SortingContext;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

import standin.lands.LandsStandIn;

/** Another plugin's view of the lands and nations the stand-in plugin keeps. */
public class LandsIntegration {
    private static final SortingContext<Land> LAND_SORTINGS = new SortingContext<>(List.of(
            new Sorting<>("land_members", "\uD83D\uDC65", "Members", LandsStandIn.LANDS, land -> land.getTrustedPlayers().size(), "%.0f members"),
            new Sorting<>("land_balance", "\uD83D\uDCB0", "Balance", LandsStandIn.LANDS, MemberHolder::getBalance, "$%,.2f")));
    private static final SortingContext<Nation> NATION_SORTINGS = new SortingContext<>(List.of(
            new Sorting<>("nation_members", "\uD83D\uDC65", "Members", LandsStandIn.NATIONS, nation -> nation.getTrustedPlayers().size(), "%.0f members"),
            new Sorting<>("nation_lands", "\uD83C\uDFF0", "Lands", LandsStandIn.NATIONS, nation -> nation.getLands().size(), "%.0f lands")));

    public LandsIntegration(Plugin plugin) {
    }

    public Land getLand(String name) {
        for (Land land : LandsStandIn.LANDS) {
            if (land.getName().equalsIgnoreCase(name)) return land;
        }
        return null;
    }

    public Land getLand(int id) {
        for (Land land : LandsStandIn.LANDS) {
            if (land.getId() == id) return land;
        }
        return null;
    }

    public Nation getNation(String name) {
        for (Nation nation : LandsStandIn.NATIONS) {
            if (nation.getName().equalsIgnoreCase(name)) return nation;
        }
        return null;
    }

    public Nation getNation(int id) {
        for (Nation nation : LandsStandIn.NATIONS) {
            if (nation.getId() == id) return nation;
        }
        return null;
    }

    /** The player with the lands that trust them, looked up off the calling thread. */
    public CompletableFuture<OfflinePlayer> getOfflineLandPlayer(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            List<Land> lands = new ArrayList<>();
            for (Land land : LandsStandIn.LANDS) {
                if (land.isTrusted(uuid)) lands.add(land);
            }
            return new OfflinePlayer(uuid, lands);
        });
    }

    /** The lands ranked by {@code sorting}, or by the first land sorting when null. */
    public List<Land> getTopLands(Sorting<Land> sorting) {
        return (sorting == null ? LAND_SORTINGS.getNext(null) : sorting).get();
    }

    /** {@code land} or {@code nation}; null for any other name. */
    public SortingContext<?> getSortingContext(String name) {
        return switch (name) {
            case "land" -> LAND_SORTINGS;
            case "nation" -> NATION_SORTINGS;
            default -> null;
        };
    }

    // This stand-in keeps no claims: no location is in an area, and every world may have lands.

    public World getLandWorld(World world) {
        return world;
    }

    public Area getAreaByLoc(Location location) {
        return null;
    }

    public boolean isClaimed(Location location) {
        return false;
    }
}
