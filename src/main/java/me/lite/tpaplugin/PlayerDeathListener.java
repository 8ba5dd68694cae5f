/*
 * Records a player's position at death through HomeManager, so that a later /back has a spot to
 * return to.
 */
package me.lite.tpaplugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {

    private final HomeManager homeManager;

    public PlayerDeathListener(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        homeManager.saveDeathLocation(event.getEntity(), event.getEntity().getLocation());
    }
}
