// Substituto (stand-in) da API do Paper: chave "minecraft:nome".
package org.bukkit;

import java.io.Serializable;

/**
 * Stores no namespace, so toString lacks Bukkit's namespace:key form.
 */
public final class NamespacedKey implements Serializable {
    private final String key;

    private NamespacedKey(String key) {
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey k && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
