package me.lite.tpaplugin.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lets only players run the command; the console is told so.
 */
abstract class PlayerCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cOnly players can use this command.");
            return true;
        }
        return onCommand((Player) sender, args);
    }

    /**
     * Returns false to have the player shown the command's usage.
     */
    abstract boolean onCommand(Player player, String[] args);
}
