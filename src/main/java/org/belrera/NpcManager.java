/*
 * Keeps a role string for each NPC name in npcs.yml under the npcs section. At construction it
 * also checks whether Citizens and FancyNpcs are loaded and registers a click handler for each one
 * present. The handlers receive this manager, the menu listener and the loan manager, so a role
 * set here is what they find when they look a name up. Reads use the in-memory copy loaded once in
 * the constructor, and every change writes the whole file straight away.
 */
package org.belrera;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;

/**
 * Guarda o cargo de cada NPC (pelo nome) no npcs.yml e liga os handlers do Citizens e do FancyNpcs presentes
 */
public class NpcManager {

    private final BelreRa plugin;
    private final File file;
    private final YamlConfiguration npcData;
    private final boolean citizensEnabled;
    private final boolean fancyNpcsEnabled;

    public NpcManager(BelreRa plugin, MenuListener menuListener, LoanManager loanManager) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "npcs.yml");
        this.npcData = YamlConfiguration.loadConfiguration(file);
        // Nomes de NPC podem ter pontos: os caminhos do npcs.yml usam '/'
        npcData.options().pathSeparator('/');

        PluginManager pluginManager = plugin.getServer().getPluginManager();
        // Presence is checked once, by plugin name, and these flags are not updated afterwards.
        this.citizensEnabled = pluginManager.getPlugin("Citizens") != null;
        this.fancyNpcsEnabled = pluginManager.getPlugin("FancyNpcs") != null;

        // Cada handler só é criado com o seu plugin presente, para não carregar classes que faltam
        if (citizensEnabled) {
            // When both plugins are loaded, both handlers are registered side by side.
            NpcHandler citizensHandler = new CitizensHandler(plugin, this, menuListener, loanManager);
            citizensHandler.registerListener();
        }
        if (fancyNpcsEnabled) {
            NpcHandler fancyNpcsHandler = new FancyNpcsHandler(plugin, this, menuListener, loanManager);
            fancyNpcsHandler.registerListener();
        }
    }

    public boolean isAnyNpcPluginEnabled() {
        return citizensEnabled || fancyNpcsEnabled;
    }

    public boolean isCitizensEnabled() {
        return citizensEnabled;
    }

    public boolean isFancyNpcsEnabled() {
        return fancyNpcsEnabled;
    }

    public String getNpcRoleByName(String npcName) {
        // Returns null when no role is stored under that exact name.
        return npcData.getString("npcs/" + npcName);
    }

    public Map<String, String> getAllNpcRoles() {
        Map<String, String> roles = new LinkedHashMap<>();
        ConfigurationSection section = npcData.getConfigurationSection("npcs");
        if (section != null) {
            // getKeys(false) lists only the direct children of npcs, in file order, which the
            // LinkedHashMap keeps; with no npcs section the map comes back empty.
            for (String npcName : section.getKeys(false)) {
                roles.put(npcName, section.getString(npcName));
            }
        }
        return roles;
    }

    public void setNpcRole(String npcName, String role) {
        // The file is written on every change, so roles survive a restart, as RestartTest checks
        // through the list command.
        npcData.set("npcs/" + npcName, role);
        save();
    }

    public void removeNpcRole(String npcName) {
        // Setting null deletes the key, so the name also drops out of getAllNpcRoles.
        npcData.set("npcs/" + npcName, null);
        save();
    }

    private void save() {
        try {
            npcData.save(file);
        } catch (IOException e) {
            // A failed write is only logged, and the in-memory change stays in place.
            plugin.getLogger().warning("Erro ao salvar npcs.yml: " + e.getMessage());
        }
    }
}
