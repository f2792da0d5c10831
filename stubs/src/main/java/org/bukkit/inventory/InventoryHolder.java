// Substituto (stand-in) da API do Paper: dono de um inventário.
package org.bukkit.inventory;

public interface InventoryHolder {
}
