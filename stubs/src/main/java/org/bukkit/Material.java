// Substituto (stand-in) da API do Paper: os materiais que o BelreRa, a config e os testes usam.
package org.bukkit;

public enum Material {
    AIR, DIRT, STONE, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, WHEAT, PAPER, BOOK, WRITTEN_BOOK, ARROW,
    PLAYER_HEAD, ANVIL, CHEST, EXPERIENCE_BOTTLE, BARRIER, RED_WOOL, GREEN_WOOL, GLASS_PANE, RED_STAINED_GLASS_PANE,
    GREEN_STAINED_GLASS_PANE, GOLD_BLOCK, IRON_SWORD(250), IRON_PICKAXE(250), DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public int getMaxStackSize() {
        return maxDurability > 0 ? 1 : this == WRITTEN_BOOK ? 16 : 64;
    }
}
