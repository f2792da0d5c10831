// Substituto (stand-in) da API do Paper: um comando do plugin.yml, com o seu executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Null until set; Paper falls back to the owning plugin.
     */
    public CommandExecutor getExecutor() {
        return executor;
    }
}
