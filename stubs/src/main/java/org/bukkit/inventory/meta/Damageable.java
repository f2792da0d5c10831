// Substituto (stand-in) da API do Paper: o dano (desgaste) de um item.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}
