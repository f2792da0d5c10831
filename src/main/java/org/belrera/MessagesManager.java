/*
 * Loads messages.yml from the data folder and replaces the whole configuration on each reload. The
 * bundled copy is written out only when the file is missing, since saveResource with false never
 * overwrites an existing file.
 */
package org.belrera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Lê as mensagens do messages.yml da pasta do plugin, com as cores '&' traduzidas
 */
public class MessagesManager {

    private final BelreRa plugin;
    private FileConfiguration messages;

    public MessagesManager(BelreRa plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    // Uma chave que falta aparece pelo próprio nome
    public String getMessage(String key) {
        return ChatColor.translateAlternateColorCodes('&', messages.getString(key, key));
    }

    public List<String> getMessageList(String key) {
        List<String> lines = new ArrayList<>();
        // A missing key or a value that is not a list gives an empty list.
        for (String line : messages.getStringList(key)) {
            lines.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        return lines;
    }
}
