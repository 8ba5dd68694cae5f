/* Stand-in for the Bukkit API. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    World getWorld(String name);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();
}
