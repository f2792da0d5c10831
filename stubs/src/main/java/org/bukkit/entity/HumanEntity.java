// Substituto (stand-in) da API do Paper: quem clica num inventário.
package org.bukkit.entity;

import java.util.UUID;

public abstract class HumanEntity extends Entity {
    protected HumanEntity(String name, UUID uuid) {
        super(name, uuid);
    }
}
