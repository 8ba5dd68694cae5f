package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.TpaManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * /tpahere with a player's name: asks that player to teleport to the sender.
 */
public class Tpaherecommand extends PlayerCommand {

    private final TpaManager tpaManager;

    public Tpaherecommand(TpaManager tpaManager) {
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
        tpaManager.sendTpaHere(player, target);
        return true;
    }
}
