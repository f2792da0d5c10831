// Substituto (stand-in) da API do Paper: só os membros que o BelreRa chama.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.getOfflinePlayer(uuid);
    }

    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        return server.getOfflinePlayerIfCached(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner argument is ignored in this stub, unlike Paper, where it becomes the
        // inventory's holder.
        return new Inventory(size, title);
    }
}
