// Substituto (stand-in) da API do Paper: um jogador, online ou não.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
