// Substituto (stand-in) da API do Paper: um evento que pode ser cancelado.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
