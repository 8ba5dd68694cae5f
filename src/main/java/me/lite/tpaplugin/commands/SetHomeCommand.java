/*
 * Saves where the player stands at the moment of the command through HomeManager's setHome;
 * arguments are ignored and true is always returned, so no usage line shows.
 */
package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.HomeManager;

import org.bukkit.entity.Player;

/**
 * /sethome: makes where the sender stands its home.
 */
public class SetHomeCommand extends PlayerCommand {

    private final HomeManager homeManager;

    public SetHomeCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        homeManager.setHome(player, player.getLocation());
        return true;
    }
}
