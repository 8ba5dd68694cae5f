/* Stand-in for the Bukkit API. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * getMinHeight is left out on purpose: the plug-in looks it up reflectively, as on servers before
 * 1.17.
 */
public interface World {

    enum Environment { NORMAL, NETHER, THE_END }

    String getName();

    Environment getEnvironment();

    int getMaxHeight();

    Block getBlockAt(int x, int y, int z);

    int getHighestBlockYAt(int x, int z);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
}
