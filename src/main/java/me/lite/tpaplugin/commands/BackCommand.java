package me.lite.tpaplugin.commands;

import me.lite.tpaplugin.HomeManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /back: teleports the sender to its last death spot, or a safe spot near it.
 */
public class BackCommand implements CommandExecutor {

    private final HomeManager homeManager;

    public BackCommand(HomeManager homeManager) {
        this.homeManager = homeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        homeManager.goBack(player);
        return true;
    }
}
