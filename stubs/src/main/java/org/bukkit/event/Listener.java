// Substituto (stand-in) da API do Paper: uma classe com métodos @EventHandler.
package org.bukkit.event;

public interface Listener {
}
