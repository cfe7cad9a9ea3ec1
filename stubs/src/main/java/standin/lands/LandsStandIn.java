// Stand-in for the land-claiming plugin (the plugin named Lands) that the land API belongs to.
package standin.lands;

import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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
import me.selsarel.lands.api.inbox.InboxCategory;
import me.selsarel.lands.api.inbox.InboxMessage;
import me.selsarel.lands.api.integration.LandsIntegration;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.nation.Nation;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;

import standin.launcher.Console;

/**
 * Stand-in for the land-claiming plugin itself (the plugin named Lands): keeps the lands and
 * nations in memory and changes them from the console words {@code lands ...} and
 * {@code nations ...}, firing the events the real plugin fires, before the change.
 */
public class LandsStandIn extends JavaPlugin {
    public static final List<Land> LANDS = new CopyOnWriteArrayList<>();
    public static final List<Nation> NATIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger LAND_IDS = new AtomicInteger(1);
    private static final AtomicInteger NATION_IDS = new AtomicInteger(1);

    private final LandsIntegration integration = new LandsIntegration(this);

    @Override
    public void onEnable() {
        Console.register("lands", rest -> lands(rest.trim().split(" +")));
        Console.register("nations", rest -> nations(rest.trim().split(" +")));
    }

    private void lands(String[] a) {
        switch (a[0]) {
            case "create" -> {
                if (a.length != 3) break;
                if (integration.getLand(a[1]) != null) {
                    print("A land named " + a[1] + " exists already.");
                    return;
                }
                Land land = new Land(LAND_IDS.getAndIncrement(), a[1], uuid(a[2]));
                LANDS.add(land);
                print("Created land " + land.getName() + " (id " + land.getId() + "), owner " + a[2] + ".");
                return;
            }
            case "trust", "untrust" -> {
                if (a.length != 3) break;
                Land land = land(a[1]);
                if (land == null) return;
                UUID target = uuid(a[2]);
                boolean trust = a[0].equals("trust");
                if (land.isTrusted(target) == trust || target.equals(land.getOwnerUID())) {
                    print(a[2] + (trust ? " is trusted in " : " is the owner of, or not trusted in, ") + land.getName() + ".");
                    return;
                }
                if (!fire(trust ? new LandTrustPlayerEvent(land, target) : new LandUntrustPlayerEvent(land, target, null))) return;
                if (trust) {
                    land.trust(target);
                } else {
                    land.untrust(target);
                }
                print((trust ? "Trusted " : "Untrusted ") + a[2] + (trust ? " in " : " from ") + land.getName() + ".");
                return;
            }
            case "rename" -> {
                if (a.length != 3) break;
                Land land = land(a[1]);
                if (land == null) return;
                if (integration.getLand(a[2]) != null) {
                    print("A land named " + a[2] + " exists already.");
                    return;
                }
                if (!fire(new LandRenameEvent(land, a[2]))) return;
                print("Renamed land " + land.getName() + " to " + a[2] + ".");
                land.setName(a[2]);
                return;
            }
            case "delete" -> {
                if (a.length != 2) break;
                Land land = land(a[1]);
                if (land == null) return;
                if (land.getNation() != null) {
                    print(land.getName() + " is in the nation " + land.getNation().getName() + "; take it out of the nation first.");
                    return;
                }
                if (!fire(new LandDeleteEvent(land))) return;
                LANDS.remove(land);
                print("Deleted land " + land.getName() + ".");
                return;
            }
            case "chat" -> {
                if (a.length < 4) break;
                Land land = land(a[1]);
                if (land != null) land.sendMessage(uuid(a[2]), tail(a, 3), LandChatEvent.MessageSource.GAME);
                return;
            }
            case "inbox" -> {
                if (a.length < 4) break;
                // A nation's inbox too, so that nation channels have messages to show.
                MemberHolder holder = integration.getLand(a[1]) != null ? integration.getLand(a[1]) : integration.getNation(a[1]);
                InboxCategory category = Arrays.stream(InboxCategory.values())
                        .filter(c -> c != InboxCategory.ALL && c.name().equalsIgnoreCase(a[2])).findFirst().orElse(null);
                if (holder == null || category == null) {
                    print(holder == null ? "No land or nation named " + a[1] + "." : "The category is one of economy, members, war.");
                    return;
                }
                InboxMessage message = new InboxMessage(category, tail(a, 3), System.currentTimeMillis());
                if (!fire(new InboxMessageReceivedEvent(holder, message))) return;
                holder.addInboxMessage(message);
                print("Inbox of " + holder.getName() + ": [" + category + "] " + message.getText());
                return;
            }
            case "broadcast" -> {
                if (a.length < 2) break;
                String text = tail(a, 1);
                if (!fire(new BroadcastEvent(text))) return;
                for (Player player : Bukkit.getOnlinePlayers()) player.sendMessage(text);
                print("Broadcast: " + text);
                return;
            }
            case "balance" -> {
                if (a.length != 3 || !a[2].matches("-?[0-9]+(\\.[0-9]+)?")) break;
                Land land = land(a[1]);
                if (land == null) return;
                land.setBalance(Double.parseDouble(a[2]));
                print("Balance of " + land.getName() + ": " + land.getBalance());
                return;
            }
            case "list" -> {
                for (Land land : LANDS) {
                    StringJoiner trusted = new StringJoiner(", ");
                    for (UUID uuid : land.getTrustedPlayers()) {
                        trusted.add(Bukkit.getOfflinePlayer(uuid).getName() + " (" + land.getDefaultArea().getRole(uuid).getName() + ")");
                    }
                    print("Land " + land.getId() + " " + land.getName() + ": trusted " + trusted + "; nation "
                            + (land.getNation() == null ? "-" : land.getNation().getName()) + "; balance " + land.getBalance()
                            + "; inbox " + land.getInbox().size() + "; colour #" + String.format("%06x", land.getWebMapFillColor()));
                }
                for (Nation nation : NATIONS) {
                    StringJoiner lands = new StringJoiner(", ");
                    for (Land land : nation.getLands()) lands.add(land.getName());
                    print("Nation " + nation.getId() + " " + nation.getName() + ": capital " + nation.getCapital().getName()
                            + "; lands " + lands + "; inbox " + nation.getInbox().size());
                }
                if (LANDS.isEmpty()) print("No lands.");
                return;
            }
            default -> {
            }
        }
        print("Usage: lands create <land> <owner> | trust|untrust <land> <player> | rename <land> <new> | delete <land>"
                + " | chat <land> <player> <text> | inbox <land> <category> <text> | broadcast <text> | balance <land> <amount> | list");
    }

    private void nations(String[] a) {
        if (a.length == 3 && a[0].equals("create")) {
            Land land = land(a[2]);
            if (land == null) return;
            if (integration.getNation(a[1]) != null || land.getNation() != null) {
                print("A nation named " + a[1] + " exists already, or " + land.getName() + " is in a nation.");
                return;
            }
            Nation nation = new Nation(NATION_IDS.getAndIncrement(), a[1], land);
            NATIONS.add(nation);
            land.setNation(nation);
            print("Created nation " + nation.getName() + " (id " + nation.getId() + "), capital " + land.getName() + ".");
            return;
        }
        Nation nation = a.length > 1 ? integration.getNation(a[1]) : null;
        if (a.length > 1 && nation == null) {
            print("No nation named " + a[1] + ".");
            return;
        }
        if (a.length == 3 && (a[0].equals("add") || a[0].equals("remove"))) {
            Land land = land(a[2]);
            if (land == null) return;
            boolean add = a[0].equals("add");
            if (add ? land.getNation() != null : land.getNation() != nation || land == nation.getCapital()) {
                print(land.getName() + (add ? " is in a nation already." : " is not a member land of " + nation.getName() + "."));
                return;
            }
            if (!fire(add ? new NationTrustLandEvent(nation) : new NationUntrustLandEvent(nation))) return;
            if (add) {
                nation.getLands().add(land);
            } else {
                nation.getLands().remove(land);
            }
            land.setNation(add ? nation : null);
            print((add ? "Added " : "Removed ") + land.getName() + (add ? " to " : " from ") + "nation " + nation.getName() + ".");
        } else if (a.length == 3 && a[0].equals("rename")) {
            if (integration.getNation(a[2]) != null) {
                print("A nation named " + a[2] + " exists already.");
                return;
            }
            if (!fire(new NationRenameEvent(nation, a[2]))) return;
            print("Renamed nation " + nation.getName() + " to " + a[2] + ".");
            nation.setName(a[2]);
        } else if (a.length == 2 && a[0].equals("delete")) {
            if (!fire(new NationDeleteEvent(nation))) return;
            NATIONS.remove(nation);
            for (Land land : nation.getLands()) land.setNation(null);
            print("Deleted nation " + nation.getName() + ".");
        } else {
            print("Usage: nations create <nation> <capital land> | add|remove <nation> <land> | rename <nation> <new> | delete <nation>");
        }
    }

    /** Calls the event; true when no listener cancelled it. */
    private static boolean fire(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        if (((Cancellable) event).isCancelled()) {
            print(event.getEventName() + " was cancelled by a listener; nothing changed.");
            return false;
        }
        return true;
    }

    private Land land(String name) {
        Land land = integration.getLand(name);
        if (land == null) print("No land named " + name + ".");
        return land;
    }

    private static UUID uuid(String playerName) {
        return Bukkit.getOfflinePlayer(playerName).getUniqueId();
    }

    private static String tail(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static void print(String line) {
        Console.print("[Lands] " + line);
    }
}
