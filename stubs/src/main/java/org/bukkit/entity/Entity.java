/* Stand-in for the Bukkit API. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {

    Location getLocation();

    UUID getUniqueId();

    boolean teleport(Location location);

    boolean teleport(Entity destination);
}
