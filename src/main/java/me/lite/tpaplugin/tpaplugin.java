/*
 * Entry point of the plugin. On enable it makes sure a config file exists, builds one TpaManager
 * and one HomeManager, and wires them into the seven command executors and the death listener.
 * Both managers are created before any executor or listener that holds them.
 */
package me.lite.tpaplugin;

import me.lite.tpaplugin.commands.BackCommand;
import me.lite.tpaplugin.commands.HomeCommand;
import me.lite.tpaplugin.commands.SetHomeCommand;
import me.lite.tpaplugin.commands.TpaAcceptCommand;
import me.lite.tpaplugin.commands.TpaCancelCommand;
import me.lite.tpaplugin.commands.TpaCommand;
import me.lite.tpaplugin.commands.Tpaherecommand;

import org.bukkit.plugin.java.JavaPlugin;

public final class tpaplugin extends JavaPlugin {

    private TpaManager tpaManager;
    private HomeManager homeManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists; a key that is still missing falls
        // back to the defaults in HomeManager.
        saveDefaultConfig();

        tpaManager = new TpaManager(this);
        homeManager = new HomeManager(this);

        // Each command name must be declared in plugin.yml, since getCommand returns null for an
        // unknown name.
        getCommand("tpa").setExecutor(new TpaCommand(tpaManager));
        getCommand("tpahere").setExecutor(new Tpaherecommand(tpaManager));
        getCommand("tpaccept").setExecutor(new TpaAcceptCommand(tpaManager));
        getCommand("tpacancel").setExecutor(new TpaCancelCommand(tpaManager));
        getCommand("sethome").setExecutor(new SetHomeCommand(homeManager));
        getCommand("home").setExecutor(new HomeCommand(homeManager));
        getCommand("back").setExecutor(new BackCommand(homeManager));

        // Without this registration no death locations are recorded, and /back always reports that
        // nothing is saved.
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(homeManager), this);

        getLogger().info("tpaplugin enabled successfully!");
    }

    @Override
    public void onDisable() {
    }
}
