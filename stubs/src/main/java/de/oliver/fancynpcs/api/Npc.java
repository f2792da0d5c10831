// Substituto (stand-in) da API do FancyNpcs: um NPC e os seus dados.
package de.oliver.fancynpcs.api;

public class Npc {
    private final NpcData data;

    public Npc(NpcData data) {
        this.data = data;
    }

    public NpcData getData() {
        return data;
    }
}
