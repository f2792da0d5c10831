// Substituto (stand-in) da API do Paper: um plugin carregado.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
