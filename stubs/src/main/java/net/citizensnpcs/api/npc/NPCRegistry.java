// Substituto (stand-in) da API do Citizens: os NPCs criados, achados pela entidade.
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Entity;

/**
 * Lists NPCs in creation order; createNPC takes no entity type here, unlike Citizens.
 */
public class NPCRegistry implements Iterable<NPC> {
    private final List<NPC> npcs = new ArrayList<>();

    public NPC createNPC(String name) {
        NPC npc = new NPC(name);
        npcs.add(npc);
        return npc;
    }

    public NPC getNPC(Entity entity) {
        return npcs.stream().filter(npc -> npc.getEntity() == entity).findFirst().orElse(null);
    }

    public boolean isNPC(Entity entity) {
        return getNPC(entity) != null;
    }

    public Iterator<NPC> iterator() {
        return new ArrayList<>(npcs).iterator();
    }
}
