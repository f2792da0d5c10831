// Substituto (stand-in) da implementação do Paper: uma meta só, para todo tipo de item, como no CraftBukkit.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;

public class StandInItemMeta implements Damageable, BookMeta, SkullMeta, Serializable, Cloneable {
    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private int damage;
    private String title;
    private String author;
    private List<String> pages;
    private String owner;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> newLore) { lore = newLore == null ? null : new ArrayList<>(newLore); }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level restriction flag is ignored and any level is stored; Bukkit refuses a level
        // above the enchantment's maximum unless that flag is true.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }
    public int getDamage() { return damage; }
    public void setDamage(int newDamage) { damage = newDamage; }
    public void setTitle(String newTitle) { title = newTitle; }
    public void setAuthor(String newAuthor) { author = newAuthor; }
    public void setPages(List<String> newPages) { pages = new ArrayList<>(newPages); }
    /**
     * Keeps only the name; Bukkit stores the player's profile, so two players with one name
     * compare equal here.
     */
    public boolean setOwningPlayer(OfflinePlayer player) { owner = player == null ? null : player.getName(); return true; }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private List<Object> fields() {
        return java.util.Arrays.asList(displayName, lore, enchants, damage, title, author, pages, owner);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandInItemMeta m && m.fields().equals(fields());
    }

    @Override
    public int hashCode() {
        return fields().hashCode();
    }

    @Override
    public String toString() {
        String text = (displayName != null ? " \"" + displayName + "\"" : "") + (damage > 0 ? " dano=" + damage : "")
                + (enchants.isEmpty() ? "" : " ench=" + enchants) + (hasLore() ? " lore=" + lore : "")
                + (title != null ? " livro=\"" + title + "\" de " + author : "");
        return org.bukkit.ChatColor.stripColor(text);
    }
}
