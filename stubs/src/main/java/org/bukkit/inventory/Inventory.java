// Substituto (stand-in) da API do Paper: um inventário de slots, com título (o da sua vista).
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Unlike Bukkit, where Inventory is an interface with no title, this is a class that owns its slot
 * array and title.
 */
public class Inventory {
    private final ItemStack[] contents;
    private final String title;

    /**
     * Takes any size, while Bukkit.createInventory requires a multiple of 9 from 9 to 54.
     */
    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item == null || item.getType().isAir() ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < copy.length; i++) copy[i] = contents[i] == null ? null : contents[i].clone();
        return copy;
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    /** Junta em pilhas iguais, depois em slots vazios; devolve o que não coube, pela posição no argumento. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null element fails here with a NullPointerException, where Bukkit rejects it with
            // an IllegalArgumentException.
            int left = items[i].getAmount();
            int max = items[i].getType().getMaxStackSize();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] != null && contents[slot].isSimilar(items[i])) {
                    int moved = Math.min(left, max - contents[slot].getAmount());
                    if (moved <= 0) continue;
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = items[i].clone();
                    contents[slot].setAmount(Math.min(left, max));
                    left -= contents[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }

    /** Tira a quantidade de cada item das pilhas iguais; devolve o que faltou. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] != null && contents[slot].isSimilar(items[i])) {
                    int taken = Math.min(left, contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() - taken);
                    if (contents[slot].getAmount() == 0) contents[slot] = null;
                    left -= taken;
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
