// Substituto (stand-in) da API do Paper: os sons que o BelreRa toca.
package org.bukkit;

public enum Sound {
    ENTITY_VILLAGER_NO, ENTITY_VILLAGER_YES, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, BLOCK_ANVIL_USE, UI_BUTTON_CLICK
}
