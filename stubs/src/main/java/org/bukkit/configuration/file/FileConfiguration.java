// Substituto (stand-in) da API do Paper: a configuração de um arquivo.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public Options options() {
        return new Options();
    }

    /** As opções da configuração: só o separador de caminhos. */
    public class Options {
        public Options pathSeparator(char value) {
            separator = value;
            return this;
        }
    }
}
