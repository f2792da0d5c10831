// Substituto (stand-in) da API do Paper: pasta de dados, config.yml, recursos do jar, logger e comandos.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** O servidor chama isto antes de ativar o plugin, como o carregador de plugins do Paper. */
    public final void init(String pluginName, File pluginDataFolder) {
        this.name = pluginName;
        this.dataFolder = pluginDataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) onEnable();
        else onDisable();
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String commandName) {
        return getServer().getCommand(commandName);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // No defaults are attached from the jar's config.yml, as Bukkit does, so a key absent from
        // the file has no fallback value.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public void saveResource(String resourcePath, boolean replace) {
        File target = new File(dataFolder, resourcePath);
        // Returns before looking in the jar; Bukkit first throws if the resource is missing, and
        // otherwise logs a warning that the file exists.
        if (target.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("Recurso não encontrado no jar: " + resourcePath);
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Um logger com o nome do plugin que escreve "[Nome] NÍVEL mensagem" na saída do servidor. */
    public Logger getLogger() {
        Logger logger = Logger.getLogger(name);
        if (logger.getHandlers().length == 0) {
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                public void publish(LogRecord record) {
                    Bukkit.getServer().print("[" + name + "] " + record.getLevel() + " " + record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            });
        }
        return logger;
    }
}
