/*
 * Stand-in for a Minecraft server, not a game: it loads the plug-in from plugin.yml as a server
 * does and lets typed lines (see README.md) join players, move them, kill them, pass time and run
 * commands.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private final PrintStream out;
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Entity> monsters = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Sender console = new Sender("console");
    private final Location spawn;
    private final JavaPlugin plugin;
    private long tick;

    /**
     * Loads the plug-in named in plugin.yml, with its data in folder/plugins/NAME, and enables it.
     */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        worlds.put("world", new StandInWorld("world", World.Environment.NORMAL, -64, 320));
        worlds.put("world_nether", new StandInWorld("world_nether", World.Environment.NETHER, 0, 256));
        spawn = new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0);
        Bukkit.setServer(this);

        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((command, keys) -> commands.put(command, new PluginCommand(keys.get("usage"))));
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.println(record.getLevel() + ": [" + name + "] " + record.getMessage());
            }
        };
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), commands, logger);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!server.run(line)) return;
        }
        server.run("stop");
    }

    /**
     * Runs one typed line; returns false after stop.
     */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].startsWith("/")) {
                command(console, w, 0);
            } else if (w.length > 1 && w[1].startsWith("/")) {
                command(player(w[0]), w, 1);
            } else if (w[0].equals("join")) {
                // Adds the player without firing any join event, where a real server fires
                // PlayerJoinEvent to listeners.
                players.put(w[1].toLowerCase(), new StandInPlayer(w[1]));
            } else if (w[0].equals("quit")) {
                // No PlayerQuitEvent is fired before the player is dropped, unlike a real server.
                player(w[1]).online = false;
                players.remove(w[1].toLowerCase());
            } else if (w[0].equals("tp")) {
                player(w[1]).teleport(location(w, 2));
            } else if (w[0].equals("block")) {
                world(w[1]).blocks.put(Integer.parseInt(w[2]) + " " + Integer.parseInt(w[3]) + " " + Integer.parseInt(w[4]),
                        Material.valueOf(w[5]));
            } else if (w[0].equals("monster")) {
                monsters.add(new StandInMonster(location(w, 1)));
            } else if (w[0].equals("kill")) {
                kill(player(w[1]));
            } else if (w[0].equals("wait")) {
                // Time moves only on wait lines, one tick per loop pass, whereas a real server
                // ticks by itself about twenty times a second.
                for (long end = tick + Long.parseLong(w[1]); tick < end; ) {
                    tick++;
                    for (Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet())) {
                        if (task.getValue() <= tick && tasks.remove(task.getKey()) != null) task.getKey().run();
                    }
                }
            } else if (w[0].equals("stop")) {
                plugin.onDisable();
                return false;
            } else if (!w[0].isEmpty()) {
                throw new IllegalArgumentException("no such line");
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            out.println("Cannot run '" + line.trim() + "': " + e);
        }
        return true;
    }

    private void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(w, at + 1, w.length));
        }
    }

    /**
     * The player dies where it stands, every listener hears of it, then it respawns at spawn.
     */
    private void kill(StandInPlayer player) throws ReflectiveOperationException {
        PlayerDeathEvent event = new PlayerDeathEvent(player);
        for (Listener listener : listeners) {
            // Only public handler methods are found here; Bukkit also registers non-public ones
            // declared in the listener's class and orders handlers by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        // Respawns at once with no respawn event, while a real player respawns only after clicking
        // respawn, which fires PlayerRespawnEvent.
        player.teleport(spawn);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private StandInWorld world(String name) {
        StandInWorld world = worlds.get(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private Location location(String[] w, int at) {
        return new Location(world(w[at]), Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 2]),
                Double.parseDouble(w[at + 3]), 0, 0);
    }

    @Override
    public Player getPlayer(String name) {
        // Exact name match, ignoring case; Bukkit's getPlayer(String) also accepts the start of an
        // online player's name.
        return players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.id.equals(id)) return player;
        }
        return null;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Runnable key = task::run;
        tasks.put(key, tick + delay);
        return () -> tasks.remove(key);
    }

    /**
     * Flat: STONE below y 64 and AIR from 64 up, but for the blocks that a block line set. Public,
     * with a public getMinHeight, as the plug-in calls that reflectively.
     */
    public class StandInWorld implements World {
        private final String name;
        private final Environment environment;
        private final int minHeight;
        private final int maxHeight;
        private final Map<String, Material> blocks = new HashMap<>();

        StandInWorld(String name, Environment environment, int minHeight, int maxHeight) {
            this.name = name;
            this.environment = environment;
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Environment getEnvironment() {
            return environment;
        }

        public int getMinHeight() {
            return minHeight;
        }

        @Override
        public int getMaxHeight() {
            return maxHeight;
        }

        @Override
        public Block getBlockAt(int x, int y, int z) {
            Material type = blocks.getOrDefault(x + " " + y + " " + z, y < 64 ? Material.STONE : Material.AIR);
            return () -> type;
        }

        @Override
        public int getHighestBlockYAt(int x, int z) {
            int y = maxHeight - 1;
            while (y > minHeight && getBlockAt(x, y, z).getType() == Material.AIR) y--;
            return y;
        }

        @Override
        public Collection<Entity> getNearbyEntities(Location c, double x, double y, double z) {
            // Compares entity positions with the box, whereas Bukkit tests entity bounding boxes,
            // so entities near the edges can differ.
            return Stream.concat(monsters.stream(), players.values().stream()).filter(e -> e.getLocation().getWorld() == this
                    && Math.abs(e.getLocation().getX() - c.getX()) <= x && Math.abs(e.getLocation().getY() - c.getY()) <= y
                    && Math.abs(e.getLocation().getZ() - c.getZ()) <= z).collect(Collectors.toList());
        }
    }

    private class Sender implements CommandSender {
        final String name;

        Sender(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(String message) {
            // Drops § colour codes, which a real client would show as colours.
            out.println("[" + name + "] " + message.replaceAll("§.", ""));
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private class Being extends Sender implements Entity {
        final UUID id;
        Location location;

        Being(String name, UUID id, Location location) {
            super(name);
            this.id = id;
            this.location = location;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public boolean teleport(Location to) {
            // Always succeeds and fires no PlayerTeleportEvent, which listeners on a real server
            // can cancel.
            location = to;
            out.println(name + " is now at " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
            return true;
        }

        @Override
        public boolean teleport(Entity destination) {
            return teleport(destination.getLocation());
        }
    }

    /**
     * Its UUID comes from its name, as on a server in offline mode, so homes outlast a restart.
     */
    private class StandInPlayer extends Being implements Player {
        boolean online = true;

        StandInPlayer(String name) {
            super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), spawn);
        }

        @Override
        public boolean isOnline() {
            return online;
        }
    }

    private class StandInMonster extends Being implements Monster {
        StandInMonster(Location location) {
            super("Monster", UUID.randomUUID(), location);
        }
    }
}
