// Substituto (stand-in) da API do Paper: lê e grava YAML com o SnakeYAML; as chaves viram texto, como no Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> root) config.values.putAll(withTextKeys(root));
        } catch (Exception e) {
            Logger.getLogger("Bukkit").severe("Não foi possível ler " + file + ": " + e.getMessage());
        }
        return config;
    }

    private static Map<String, Object> withTextKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map<?, ?> m ? withTextKeys(m) : value));
        return result;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Writes straight to the file, so a missing parent folder makes this throw; Bukkit's save
        // first creates the missing parent folders.
        Files.writeString(file.toPath(), new Yaml(options).dump(values), StandardCharsets.UTF_8);
    }
}
