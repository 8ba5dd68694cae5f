package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.TpaManager;

import org.bukkit.entity.Player;

/**
 * /tpacancel: declines the incoming request, or else cancels the outgoing one.
 */
public class TpaCancelCommand extends PlayerCommand {

    private final TpaManager tpaManager;

    public TpaCancelCommand(TpaManager tpaManager) {
        this.tpaManager = tpaManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        tpaManager.cancelRequest(player);
        return true;
    }
}
