/*
 * Checks what the pawn broker pays, both by clicking in the player's part of the view and through
 * calculateSellPrice for worn and enchanted items. CrazyEnchantments is loaded so that
 * enchantments read from lore can be switched on through config. Each expected price is rebuilt in
 * the assertion: the base price is scaled by remaining durability or by 1 + ln(1 + enchantment
 * value / 200).
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 10: a casa de penhores (o inventário do jogador começa no slot 54 da vista) e o preço de venda. */
class PawnShopTest extends PluginTestBase {

    /**
     * Enchantment values used in those expected prices, for Sharpness V and Unbreaking III.
     */
    private static final double SHARPNESS_5 = 50 * (1 + Math.sqrt(5) * 0.5);
    private static final double UNBREAKING_3 = 30 * (1 + Math.sqrt(3) * 0.5);

    @BeforeEach
    void startWithCrazyEnchantments() throws Exception {
        start("Vault", "Citizens", "CrazyEnchantments");
        run("join Ana", "npc citizens Penhorista", "cmd console belrera npc set Penhorista PAWN_BROKER");
    }

    @Test
    void sellsPricedItemsAndKeepsUnpricedOnes() {
        // Slot 54 is Ana's first inventory slot (the diamonds) and 55 her second (the dirt). Two
        // diamonds sell for 200, and dirt has no price.
        run("give Ana DIAMOND 2", "give Ana DIRT 3", "rightclick Ana Penhorista", "click Ana 54", "click Ana 55");
        assertTold("Ana", "Você vendeu o item por $200.00.");
        assertTold("Ana", "A casa de penhores não compra este item.");
        assertEquals(200, balance("Ana"));
        assertNull(player("Ana").getInventory().getItem(0));
        assertEquals(Material.DIRT, player("Ana").getInventory().getItem(1).getType());
    }

    /**
     * Slot 0 is cleared after reading, so the next give lands there again.
     */
    private double priceOf(String give) {
        run(give);
        ItemStack item = player("Ana").getInventory().getItem(0);
        player("Ana").getInventory().setItem(0, null);
        return plugin.getLoanManager().calculateSellPrice(item);
    }

    @Test
    void priceFollowsDurabilityAndVanillaEnchantmentsUpToTheCap() {
        // A diamond sword has 1561 durability. 780 damage leaves 781, so the 200 base is scaled by
        // 781/1561.
        assertEquals(200.0 * 781 / 1561, priceOf("give Ana DIAMOND_SWORD damage=780"), 1e-9);
        assertEquals(200 * (1 + Math.log1p(SHARPNESS_5 / 200)), priceOf("give Ana DIAMOND_SWORD ench=sharpness:5"), 1e-9);
        // A second enchantment adds a flat 0.15 to the multiplier. With the cap lowered to 1.2,
        // the same sword is limited to 240.
        assertEquals(200 * (1 + Math.log1p((SHARPNESS_5 + UNBREAKING_3) / 200) + 0.15),
                priceOf("give Ana DIAMOND_SWORD ench=sharpness:5,unbreaking:3"), 1e-9);
        config("pawn-shop.max-enchantment-multiplier", 1.2);
        assertEquals(240, priceOf("give Ana DIAMOND_SWORD ench=sharpness:5,unbreaking:3"), 1e-9);
    }

    @Test
    void customEnchantmentsAreReadFromTheLoreOnlyWhenEnabled() {
        // While the plugin is not enabled in config, the lore line is ignored and the iron sword
        // sells at its base of 60.
        assertEquals(60, priceOf("give Ana IRON_SWORD lore=&7Veneno III"), 1e-9);
        config("pawn-shop.enabled-enchantment-plugins.crazyenchantments", true);
        assertEquals(60 * (1 + Math.log1p(60 * (1 + Math.sqrt(3) * 0.5) / 200)), priceOf("give Ana IRON_SWORD lore=&7Veneno III"), 1e-9);
    }
}
