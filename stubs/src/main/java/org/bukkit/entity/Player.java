// Substituto (stand-in) da API do Paper: um jogador online; guarda e imprime mensagens, títulos, sons e menus.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    /** Tudo o que o jogador viu, sem códigos de cor. */
    public final List<String> messages = new ArrayList<>();
    private final Server server;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    public Player(Server server, String name, UUID uuid, boolean op) {
        super(name, uuid);
        this.server = server;
        this.op = op;
    }

    private void show(String line) {
        String plain = ChatColor.stripColor(line);
        messages.add(plain);
        server.print("[" + getName() + "] " + plain);
    }

    public void sendMessage(String message) {
        show(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("título: " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("som: " + sound);
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        // Always true in this stub; in Paper it is false once the player has disconnected.
        return true;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, inventory);
        show("menu: " + top.getTitle());
        return openView;
    }

    public void closeInventory() {
        // Only drops the view; Paper also fires an InventoryCloseEvent, which no listener receives
        // here.
        openView = null;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }
}
