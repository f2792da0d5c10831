// Substituto (stand-in) da API do Paper: um encantamento vanilla, pela sua chave.
package org.bukkit.enchantments;

import java.io.Serializable;

import org.bukkit.NamespacedKey;

public final class Enchantment implements Serializable {
    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        // Any key yields an enchantment here, unlike Bukkit, which gives null for an unknown key.
        return new Enchantment(key);
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Enchantment e && e.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key.getKey();
    }
}
