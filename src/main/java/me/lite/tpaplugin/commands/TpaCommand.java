/*
 * Takes exactly one name, or else returns false so the usage line is shown. It finds that player
 * through Bukkit, or replies that none was found, then hands both players to send, which
 * Tpaherecommand overrides to reuse these checks.
 */
package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.TpaManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * /tpa with a player's name: asks to teleport to that player.
 */
public class TpaCommand extends PlayerCommand {

    /**
     * Package-private so Tpaherecommand's send can reach it.
     */
    final TpaManager tpaManager;

    public TpaCommand(TpaManager tpaManager) {
        this.tpaManager = tpaManager;
    }

    @Override
    boolean onCommand(Player player, String[] args) {
        if (args.length != 1) return false;
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage("§cPlayer not found.");
            return true;
        }
        send(player, target);
        return true;
    }

    void send(Player requester, Player target) {
        tpaManager.sendTpa(requester, target);
    }
}
