// Substituto (stand-in) da API do Paper: a configuração de um arquivo.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<String, Object> values) {
        super(values);
    }
}
