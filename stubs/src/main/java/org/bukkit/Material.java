/* Stand-in for the Bukkit API. */
package org.bukkit;

public enum Material {
    AIR, STONE, LAVA, FIRE, MAGMA_BLOCK, CACTUS, SWEET_BERRY_BUSH, WITHER_ROSE, SOUL_FIRE,
    POWDER_SNOW, WATER, KELP, KELP_PLANT, SEAGRASS, TALL_SEAGRASS;

    /**
     * Three only; Bukkit counts more.
     */
    public boolean isSolid() {
        return this == STONE || this == MAGMA_BLOCK || this == CACTUS;
    }
}
