// Substituto (stand-in) da API do Paper: o console, com todas as permissões; guarda (sem cores) e imprime o que recebe.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();

    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        Bukkit.getServer().print("[console] " + message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public String getName() {
        return "CONSOLE";
    }
}
