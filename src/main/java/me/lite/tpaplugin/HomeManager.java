/*
 * Stores each player's home and last death location in two YAML files under the plugin's data
 * folder, keyed by the player's UUID string, and teleports players to those spots. Both
 * configurations are loaded once in the constructor and written back to disk right after every
 * change. For the death location, goBack first tests the exact spot with isSafe; if that fails,
 * findNearestSafe searches square rings around it. Both the check and the search read their limits
 * from the plugin config and reuse one list of nearby monsters per search.
 */
package me.lite.tpaplugin;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class HomeManager {

    /**
     * Blocks rejected at ground, feet or head level. Names are resolved at class load, so a name
     * the running server lacks is skipped instead of breaking class initialisation.
     */
    private static final Set<Material> HAZARDOUS = EnumSet.noneOf(Material.class);
    /**
     * Rejected only at feet and head; the ground check relies on isSolid instead.
     */
    private static final Set<Material> WATER_LIKE = EnumSet.noneOf(Material.class);

    static {
        addIfPresent(HAZARDOUS, "LAVA");
        addIfPresent(HAZARDOUS, "FIRE");
        addIfPresent(HAZARDOUS, "MAGMA_BLOCK");
        addIfPresent(HAZARDOUS, "CACTUS");
        addIfPresent(HAZARDOUS, "SWEET_BERRY_BUSH");
        addIfPresent(HAZARDOUS, "WITHER_ROSE");
        addIfPresent(HAZARDOUS, "SOUL_FIRE");
        addIfPresent(HAZARDOUS, "POWDER_SNOW");
        addIfPresent(WATER_LIKE, "WATER");
        addIfPresent(WATER_LIKE, "KELP");
        addIfPresent(WATER_LIKE, "KELP_PLANT");
        addIfPresent(WATER_LIKE, "SEAGRASS");
        addIfPresent(WATER_LIKE, "TALL_SEAGRASS");
    }

    private static void addIfPresent(Set<Material> set, String name) {
        // Material.valueOf throws IllegalArgumentException for an unknown name, which leaves the
        // set unchanged.
        try { set.add(Material.valueOf(name)); } catch (IllegalArgumentException ignored) {}
    }

    private final tpaplugin plugin;
    private File homesFile;
    private FileConfiguration homesConfig;
    private File backFile;
    private FileConfiguration backConfig;

    public HomeManager(tpaplugin plugin) {
        this.plugin = plugin;
        // Runs here so that both configs are non-null before any public method uses them.
        loadFiles();
    }

    public void setHome(Player player, Location loc) {
        // Overwrites any earlier home under the same UUID, then rewrites the whole file at once.
        saveLocationToConfig(homesConfig, player.getUniqueId().toString(), loc);
        saveHomesFile();
        player.sendMessage("§aHome set successfully!");
    }

    public void goHome(Player player) {
        Location home = loadLocationFromConfig(homesConfig, player.getUniqueId().toString());
        if (home == null) {
            player.sendMessage("§cYou haven't set a home yet. Use §e/sethome §cfirst.");
            return;
        }
        player.teleport(home);
        player.sendMessage("§aTeleported to your home!");
    }

    public void saveDeathLocation(Player player, Location loc) {
        saveLocationToConfig(backConfig, player.getUniqueId().toString(), loc);
        saveBackFile();
    }

    public void goBack(Player player) {
        Location death = loadLocationFromConfig(backConfig, player.getUniqueId().toString());
        if (death == null) {
            player.sendMessage("§cNo death location is saved yet.");
            return;
        }
        // A spot that passes is used exactly as saved, so no search is made.
        if (isSafe(death, fetchMonsters(death))) {
            player.teleport(death);
            player.sendMessage("§aTeleported back to your last death location.");
            return;
        }
        player.sendMessage("§eYour death location is not safe. Searching for the nearest safe position nearby...");
        Location safe = findNearestSafe(death);
        if (safe != null) {
            player.teleport(safe);
            player.sendMessage("§aTeleported to the nearest safe position near your death location.");
        } else {
            player.sendMessage("§cCould not find any safe position near your death location right now.");
        }
    }

    /**
     * Reads the plugin config on every call instead of caching, and falls back to the given
     * default when the key is absent.
     */
    private int cfg(String path, int def) {
        return plugin.getConfig().getInt(path, def);
    }

    private int monsterRadius() {
        return cfg("monsters.radius", 5);
    }

    private int monsterThreshold() {
        return cfg("monsters.threshold", 3);
    }

    private int searchRadius() {
        return cfg("back.search-radius", 15);
    }

    private int netherRoofY() {
        return cfg("back.nether-roof-y", 120);
    }

    private int netherFloorY() {
        return cfg("back.nether-floor-y", 5);
    }

    private int netherYScan() {
        return cfg("back.nether-y-scan", 20);
    }

    /**
     * The box half-size is search radius plus monster radius, 15 + 5 = 20 with defaults. Every
     * ring candidate, at most 15 blocks away horizontally, keeps its whole monster radius inside
     * the box on x and z; on y the box spans the world's whole height, so surface probes far above
     * the origin are covered too.
     */
    private List<Entity> fetchMonsters(Location origin) {
        double r = searchRadius() + monsterRadius();
        double h = origin.getWorld().getMaxHeight() - worldMinHeight(origin.getWorld());
        return origin.getWorld().getNearbyEntities(origin, r, h, r)
                .stream().filter(e -> e instanceof Monster).collect(Collectors.toList());
    }

    /**
     * A spot passes only if every check holds. In the Nether, y must lie in [floor, roof). Ground,
     * feet and head must all be inside the world, and the ground must be solid and not hazardous.
     * Feet and head must be non-solid, non-hazardous and not water-like. There must also be fewer
     * monsters than the threshold within the monster radius. With the defaults (threshold 3,
     * radius 5), two monsters within 5 blocks pass and three fail.
     */
    private boolean isSafe(Location loc, List<Entity> monsters) {
        World world = loc.getWorld();
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();

        if (world.getEnvironment() == World.Environment.NETHER) {
            if (y >= netherRoofY() || y < netherFloorY()) return false;
        }

        // Keeps all three block lookups inside the world's vertical range.
        if (y - 1 < worldMinHeight(world) || y + 1 >= world.getMaxHeight()) return false;

        Block ground = world.getBlockAt(x, y - 1, z);
        Block feet = world.getBlockAt(x, y, z);
        Block head = world.getBlockAt(x, y + 1, z);

        if (!ground.getType().isSolid()) return false;
        if (isHazardous(ground.getType())) return false;
        if (feet.getType().isSolid()) return false;
        if (isHazardous(feet.getType())) return false;
        if (isWater(feet.getType())) return false;  // no water destinations
        if (head.getType().isSolid()) return false;
        if (isHazardous(head.getType())) return false;
        if (isWater(head.getType())) return false;  // no water destinations

        int mr = monsterRadius();
        long nearbyMonsters = monsters.stream()
                .filter(e -> e.getLocation().distanceSquared(loc) <= (double) mr * mr)
                .count();
        if (nearbyMonsters >= monsterThreshold()) return false;

        return true;
    }

    /**
     * Returns the first spot that passes, so nearer rings always win over farther ones. Within a
     * ring, columns run in order of ascending dx, then dz. Radius starts at 1, so other heights in
     * the origin's own column are never tried. Returns null when no column up to the search radius
     * yields a spot.
     */
    private Location findNearestSafe(Location origin) {
        World world = origin.getWorld();
        boolean nether = world.getEnvironment() == World.Environment.NETHER;
        int ox = origin.getBlockX();
        int oy = origin.getBlockY();
        int oz = origin.getBlockZ();
        float yaw = origin.getYaw();
        float pitch = origin.getPitch();
        // Outside the Nether, minY is one above the floor so the ground block exists, and maxY is
        // two below the top so the head block stays below getMaxHeight.
        int minY = nether ? netherFloorY() : worldMinHeight(world) + 1;
        int maxY = nether ? netherRoofY() : world.getMaxHeight() - 2;
        // Heights scanned per column are 2 * range + 1: 41 with the Nether default of 20, 11
        // elsewhere.
        int yScanRange = nether ? netherYScan() : 5;
        // Fetched once for the whole search; the box sizing in fetchMonsters makes it cover every
        // candidate.
        List<Entity> monsters = fetchMonsters(origin);

        // Ring r has 8r columns, so the default radius of 15 checks up to 8 * (1 + … + 15) = 960
        // columns.
        for (int radius = 1; radius <= searchRadius(); radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Keeps only the ring's border, because interior cells were already covered by
                    // smaller rings.
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    int x = ox + dx;
                    int z = oz + dz;

                    if (!nether) {
                        // One above the highest block in the column is where a player would stand
                        // on the surface; it is tried before the vertical scan.
                        int surfY = world.getHighestBlockYAt(x, z) + 1;
                        if (surfY >= minY && surfY <= maxY) {
                            // The 0.5 offsets centre the player on the block; yaw and pitch are
                            // kept from the death location.
                            Location surf = new Location(world, x + 0.5, surfY, z + 0.5, yaw, pitch);
                            if (isSafe(surf, monsters)) return surf;
                        }
                    }

                    for (int dy = -yScanRange; dy <= yScanRange; dy++) {
                        int y = oy + dy;
                        if (y < minY || y > maxY) continue;
                        Location candidate = new Location(world, x + 0.5, y, z + 0.5, yaw, pitch);
                        if (isSafe(candidate, monsters)) return candidate;
                    }
                }
            }
        }
        return null;
    }

    private boolean isHazardous(Material mat) {
        return HAZARDOUS.contains(mat);
    }

    private boolean isWater(Material mat) {
        return WATER_LIKE.contains(mat);
    }

    /**
     * Calls getMinHeight by reflection so the class still works where World lacks that method; any
     * failure yields 0.
     */
    private static int worldMinHeight(World world) {
        try {
            return (int) world.getClass().getMethod("getMinHeight").invoke(world);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Creates the data folder and both files if they are missing. A failure to create a file is
     * only logged, and loading still proceeds.
     */
    private void loadFiles() {
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

        homesFile = new File(plugin.getDataFolder(), "homes.yml");
        if (!homesFile.exists()) {
            try { homesFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Cannot create homes.yml: " + e.getMessage());
            }
        }
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);

        backFile = new File(plugin.getDataFolder(), "back.yml");
        if (!backFile.exists()) {
            try { backFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Cannot create back.yml: " + e.getMessage());
            }
        }
        backConfig = YamlConfiguration.loadConfiguration(backFile);
    }

    private void saveHomesFile() {
        try { homesConfig.save(homesFile); } catch (IOException e) {
            plugin.getLogger().severe("Cannot save homes.yml: " + e.getMessage());
        }
    }

    private void saveBackFile() {
        try { backConfig.save(backFile); } catch (IOException e) {
            plugin.getLogger().severe("Cannot save back.yml: " + e.getMessage());
        }
    }

    /**
     * Writes world name, x, y, z, yaw and pitch under path; yaw and pitch are stored as doubles
     * and cast back to float on load.
     */
    private void saveLocationToConfig(FileConfiguration config, String path, Location loc) {
        config.set(path + ".world", loc.getWorld().getName());
        config.set(path + ".x", loc.getX());
        config.set(path + ".y", loc.getY());
        config.set(path + ".z", loc.getZ());
        config.set(path + ".yaw", (double) loc.getYaw());
        config.set(path + ".pitch", (double) loc.getPitch());
    }

    /**
     * Returns null when nothing is stored or the named world is not currently loaded; both callers
     * treat null as "nothing saved".
     */
    private Location loadLocationFromConfig(FileConfiguration config, String path) {
        if (!config.contains(path + ".world")) return null;
        String worldName = config.getString(path + ".world");
        if (Bukkit.getWorld(worldName) == null) return null;
        return new Location(Bukkit.getWorld(worldName),
                config.getDouble(path + ".x"), config.getDouble(path + ".y"),
                config.getDouble(path + ".z"), (float) config.getDouble(path + ".yaw"),
                (float) config.getDouble(path + ".pitch"));
    }
}
