// Substituto (stand-in) da API do Paper: um clique num slot da vista aberta.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Takes no click type, slot type or action, unlike Bukkit's event.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final Player whoClicked;
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, InventoryView view, int rawSlot) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    /**
     * A negative raw slot gives the top inventory here, where Bukkit gives null.
     */
    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        view.setItem(rawSlot, item);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
