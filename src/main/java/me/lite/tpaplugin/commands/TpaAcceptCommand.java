/*
 * Passes the accepting player to the shared TpaManager's acceptRequest; arguments are ignored and
 * true is always returned, so the usage line never appears.
 */
package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.TpaManager;

import org.bukkit.entity.Player;

/**
 * /tpaccept: accepts the request pending for the sender.
 */
public class TpaAcceptCommand extends PlayerCommand {

    private final TpaManager tpaManager;

    public TpaAcceptCommand(TpaManager tpaManager) {
        this.tpaManager = tpaManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        tpaManager.acceptRequest(player);
        return true;
    }
}
