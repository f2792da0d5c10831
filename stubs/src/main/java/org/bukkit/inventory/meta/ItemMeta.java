// Substituto (stand-in) da API do Paper: nome, lore e encantamentos de um item.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface ItemMeta {
    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasEnchants();

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
}
