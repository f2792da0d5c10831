// Substituto (stand-in) da API do Citizens: um NPC com nome e a sua entidade no mundo.
package net.citizensnpcs.api.npc;

import java.util.UUID;

import org.bukkit.entity.Entity;

public class NPC {
    private final String name;
    private final Entity entity;

    NPC(String name) {
        this.name = name;
        this.entity = new Entity(name, UUID.randomUUID());
    }

    public String getName() {
        return name;
    }

    public Entity getEntity() {
        return entity;
    }
}
