// Substituto (stand-in) da API do Paper: uma seção de configuração sobre mapas aninhados; caminhos com '.' (ou o separador escolhido).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ConfigurationSection {
    protected final Map<String, Object> values;
    protected char separator = '.';

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object current = values;
        for (String key : path.split(Pattern.quote(String.valueOf(separator)))) {
            if (!(current instanceof Map)) return null;
            current = ((Map<String, Object>) current).get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split(Pattern.quote(String.valueOf(separator)));
        Map<String, Object> current = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = current.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(keys[i], next);
            }
            current = (Map<String, Object>) next;
        }
        if (value == null) current.remove(keys[keys.length - 1]);
        else current.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** Só as chaves deste nível (deep = false é o único uso). */
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored in this stub, unlike Paper, where true also returns every
        // nested path.
        return new LinkedHashSet<>(values.keySet());
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        if (!(value instanceof Map)) return null;
        ConfigurationSection section = new ConfigurationSection((Map<String, Object>) value);
        section.separator = separator;
        return section;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element becomes a string here, null as "null", unlike Paper, which keeps only
        // strings and primitive wrappers and skips the rest.
        if (get(path) instanceof List<?> raw) raw.forEach(item -> list.add(String.valueOf(item)));
        return list;
    }
}
