package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.TpaManager;

import org.bukkit.entity.Player;

/**
 * /tpahere with a player's name: asks that player to teleport to the sender. The argument check
 * and player lookup are those of /tpa.
 */
public class Tpaherecommand extends TpaCommand {

    public Tpaherecommand(TpaManager tpaManager) {
        super(tpaManager);
    }

    @Override
    void send(Player requester, Player target) {
        tpaManager.sendTpaHere(requester, target);
    }
}
