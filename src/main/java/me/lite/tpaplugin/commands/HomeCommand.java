/*
 * Hands a player's /home to the shared HomeManager's goHome and ignores any arguments; it always
 * returns true, so the usage line is never shown.
 */
package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.HomeManager;

import org.bukkit.entity.Player;

/**
 * /home: teleports the sender home.
 */
public class HomeCommand extends PlayerCommand {

    private final HomeManager homeManager;

    public HomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        homeManager.goHome(player);
        return true;
    }
}
