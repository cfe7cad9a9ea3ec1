/*
 * Paged menu that lists saved coordinates, optionally limited to one world; right-clicking an
 * entry pays the cost and teleports the viewer. The constructor builds the filtered list that
 * drives both the page count and setPageItem. The original map is kept to turn a clicked
 * coordinate back into its key. Subclasses supply the economy, the cost, the extra placeholder
 * values for each entry and the handling of other clicks.
 */
package me.selsarel.landsdiscordbot.core.menu.impl.location.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.selsarel.landsdiscordbot.core.PluginCore;
import me.selsarel.landsdiscordbot.core.gui.item.impl.ChildMenuItem;
import me.selsarel.landsdiscordbot.core.gui.item.impl.SlotMenuItem;
import me.selsarel.landsdiscordbot.core.gui.menu.PagedMenu;
import me.selsarel.landsdiscordbot.core.economy.EconomyFormatter;
import me.selsarel.landsdiscordbot.core.economy.EconomyIntegration;
import me.selsarel.landsdiscordbot.core.player.PlayerSession;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocationListMenu extends PagedMenu {
    protected final PlayerSession viewer;
    protected final Map<Integer, ? extends me.selsarel.landsdiscordbot.core.integration.position.Coordinate> locations;
    protected final List<? extends me.selsarel.landsdiscordbot.core.integration.position.Coordinate> filteredLocations;
    protected final World world;
    @Nullable
    protected final String[] placeholders;
    @Nullable
    protected Object cachedValue;

    public LocationListMenu(@NotNull String id, PlayerSession session, PlayerSession target, @Nullable World filter, Map<Integer, ? extends me.selsarel.landsdiscordbot.core.integration.position.Coordinate> locations, String[] extraPlaceholders) {
        super(id, session, target);
        this.viewer = session;
        // A null filter keeps every location. Otherwise only coordinates whose world equals the
        // filter are kept, and their world must not be null.
        this.filteredLocations = filter == null ? new ArrayList<>(locations.values()) : locations.values().stream().filter(c -> c.world.equals(filter)).collect(Collectors.toList());
        this.locations = locations;
        this.world = filter;
        // The five base names match the first five values built in setPageItem. extraPlaceholders
        // must follow the same order as the values getExtraPlaceholders returns.
        this.placeholders = (String[]) ArrayUtils.addAll(new String[]{"{world}", "{x}", "{y}", "{z}", "{cost}"}, extraPlaceholders);
    }

    @Override
    protected final void populatePage() {
    }

    protected abstract EconomyIntegration getEconomy();

    @Override
    protected int getItemCount() {
        // Counts the filtered list, so paging covers only coordinates in the filter world.
        return this.filteredLocations.size();
    }

    @Nullable
    protected abstract Double getCost();

    @Nullable
    protected abstract String[] getExtraPlaceholders(me.selsarel.landsdiscordbot.core.integration.position.Coordinate coordinate);

    protected abstract void onItemClick(Integer id, me.selsarel.landsdiscordbot.core.integration.position.Coordinate coordinate, InventoryClickEvent event);

    @Override
    protected void setPageItem(final int slot, final int index) {
        final me.selsarel.landsdiscordbot.core.integration.position.Coordinate coordinate = this.filteredLocations.get(index);
        // The supplier builds values in placeholder order: world name, block x, y and z, the
        // formatted cost, then the subclass extras. When the extras are null, ArrayUtils.addAll
        // returns a copy of the first array.
        SlotMenuItem.create(this, "object", slot, null, this.placeholders, () -> (String[]) ArrayUtils.addAll(new String[]{coordinate.world.getName(), String.valueOf(coordinate.getBlockX()), String.valueOf(coordinate.getBlockY()), String.valueOf(coordinate.getBlockZ()), EconomyFormatter.formatBalance(getCost())}, getExtraPlaceholders(coordinate)), null, null, (e) -> {
            // look up the map key of the clicked coordinate
            Integer key = null;
            // The map is scanned by equals and the first matching entry wins. If the coordinate is
            // no longer in the map, the click does nothing.
            for (Map.Entry<Integer, ? extends me.selsarel.landsdiscordbot.core.integration.position.Coordinate> entry : LocationListMenu.this.locations.entrySet()) {
                if (entry.getValue().equals(coordinate)) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key != null) {
                // right click teleports to the coordinate, any other click is handled by the subclass
                if (e.getClick() == ClickType.RIGHT) {
                    if (LocationListMenu.this.viewer.getPlayer().hasPermission(PluginCore.getInstance().getPermPrefix() + ".teleport")) {
                        final Double d = LocationListMenu.this.getCost();
                        // A null cost is treated as free.
                        final double cost = d == null ? 0 : d.doubleValue();
                        if (LocationListMenu.this.getEconomy().withdraw(LocationListMenu.this.viewer.getPlayer(), cost)) {
                            // The inventory closes only after the withdrawal succeeds.
                            LocationListMenu.this.closeInventory();
                            // The target is the block centre one block up, so block (10, 64, -3)
                            // becomes (10.5, 65, -2.5).
                            new me.selsarel.landsdiscordbot.teleport.TeleportTask(LocationListMenu.this.viewer, new me.selsarel.landsdiscordbot.teleport.Destination(coordinate.getWorld(), coordinate.getBlockX() + 0.5, coordinate.getBlockY() + 1, coordinate.getBlockZ() + 0.5), cost, null);
                        } else {
                            // When the withdrawal fails, the slot shows the failure_cost child
                            // item with the raw cost, such as 25.0, rather than the formatted
                            // balance.
                            ChildMenuItem.create(LocationListMenu.this, "failure_cost", slot, new String[]{"{cost}"}, () -> new String[]{String.valueOf(cost)}, null, null);
                        }
                    } else {
                        // Without the permission, the slot shows failure_permission with the
                        // required permission node filled in.
                        ChildMenuItem.create(LocationListMenu.this, "failure_permission", slot, new String[]{"{permission}"}, () -> new String[]{PluginCore.getInstance().getPermPrefix() + ".teleport"}, null, null);
                    }
                } else {
                    LocationListMenu.this.onItemClick(key, coordinate, e);
                }
            }
            // Returns false on every path, including when no key is found.
            return false;
        });
    }
}
