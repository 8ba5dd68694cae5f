package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.HomeManager;

import org.bukkit.entity.Player;

/**
 * /back: teleports the sender to its last death spot, or a safe spot near it.
 */
public class BackCommand extends PlayerCommand {

    private final HomeManager homeManager;

    public BackCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        homeManager.goBack(player);
        return true;
    }
}
