package org.belrera;

/**
 * Entities are passed as Object, so callers can hand over any type.
 */
public interface NpcHandler {
    boolean isNpcPluginEnabled();
    boolean isNpc(Object entity);
    String getNpcName(Object npc);
    void registerListener(); // Um método para se registrar como listener
}
