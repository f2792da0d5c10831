// Substituto (stand-in) da API do Paper: os 36 slots de um jogador (0-8 barra rápida, 9-35 o resto).
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(36, "Inventário");
    }
}
