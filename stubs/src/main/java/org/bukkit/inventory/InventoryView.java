// Substituto (stand-in) da API do Paper: o menu aberto (em cima) e o inventário do jogador (embaixo).
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;
    private final PlayerInventory bottom;

    public InventoryView(Inventory top, PlayerInventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public Inventory getInventory(int rawSlot) {
        // -999 (a click outside the window) gives the top inventory here, while Bukkit returns
        // null.
        return rawSlot < top.getSize() ? top : bottom;
    }

    /** Slot bruto da vista para o slot do inventário: depois do menu, 27 slots de cima e a barra rápida. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        return getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        getInventory(rawSlot).setItem(convertSlot(rawSlot), item);
    }
}
