// Substituto (stand-in) da API do FancyNpcs: o plugin e o seu gerenciador de NPCs.
package de.oliver.fancynpcs.api;

public final class FancyNpcsPlugin {
    private static final FancyNpcsPlugin INSTANCE = new FancyNpcsPlugin();
    private final NpcManager npcManager = new NpcManager();

    private FancyNpcsPlugin() {
    }

    public static FancyNpcsPlugin get() {
        return INSTANCE;
    }

    public NpcManager getNpcManager() {
        return npcManager;
    }
}
