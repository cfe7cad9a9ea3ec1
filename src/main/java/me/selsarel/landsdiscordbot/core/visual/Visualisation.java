package me.selsarel.landsdiscordbot.core.visual;

import org.bukkit.World;

/**
 * Something shown to one player in a world, stepped once a second by the visualisation task.
 */
public interface Visualisation {

    boolean isInWorld(World world);

    void show();

    void refresh();

    void advance(int level);
}
