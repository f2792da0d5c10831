// Substituto (stand-in) da API do FancyNpcs: os dados de um NPC.
package de.oliver.fancynpcs.api;

public class NpcData {
    private final String name;

    public NpcData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
