/*
 * Implements NpcHandler using Citizens: it reacts to players right-clicking NPCs and maps each
 * NPC's name to a role through NpcManager. Loan officers send a greeting based on loan status and
 * reputation, then open the main menu. Pawn brokers open the pawn shop, and bank tellers open the
 * savings menu. The click handler only receives events after registerListener has been called.
 */
package org.belrera;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

/**
 * Handler para integração com o plugin Citizens (via NPCRegistry).
 */
public class CitizensHandler implements NpcHandler, Listener {

    private final BelreRa plugin;
    private final NpcManager npcManager;
    private final MenuListener menuListener;
    private final LoanManager loanManager;

    public CitizensHandler(BelreRa plugin, NpcManager npcManager, MenuListener menuListener, LoanManager loanManager) {
        this.plugin = plugin;
        this.npcManager = npcManager;
        this.menuListener = menuListener;
        this.loanManager = loanManager;
    }

    @Override
    public boolean isNpcPluginEnabled() {
        // Returns true only when a plugin named "Citizens" is loaded on the server.
        return plugin.getServer().getPluginManager().getPlugin("Citizens") != null;
    }

    @Override
    public String getNpcName(Object npc) {
        // Returns null for any object that is not a Citizens NPC.
        if (npc instanceof NPC) return ((NPC) npc).getName();
        return null;
    }

    @Override
    public void registerListener() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean isNpc(Object entity) {
        // The instanceof check guards the cast, so anything that is not an entity returns false.
        return entity instanceof Entity && CitizensAPI.getNPCRegistry().isNPC((Entity) entity);
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        Entity entity = event.getRightClicked();

        // The registry returns null for ordinary entities, so normal mobs and players are ignored.
        NPC npc = CitizensAPI.getNPCRegistry().getNPC(entity);
        if (npc == null) return;

        String npcName = npc.getName();
        String role = npcManager.getNpcRoleByName(npcName);
        // NPCs whose name has no configured role are left alone.
        if (role == null) return;

        Player player = event.getPlayer();
        // The role is upper-cased, so matching ignores case, and an unknown role does nothing.
        switch (role.toUpperCase()) {
            case "LOAN_OFFICER":
                handleLoanOfficerInteraction(player);
                break;
            case "PAWN_BROKER":
                menuListener.openPawnShopMenu(player);
                break;
            case "BANK_TELLER":
                menuListener.openSavingsMainMenu(player);
                break;
        }
    }

    /**
     * An overdue loan takes priority: the player gets only the overdue greeting and the main menu
     * is not opened. Otherwise reputation picks the greeting: 100 or more is good, 10 or less is
     * bad, and 11 to 99 is normal (for example, 50). The main menu then opens.
     */
    private void handleLoanOfficerInteraction(Player player) {
        LoanDetails details = loanManager.getLoanDetails(player.getUniqueId());
        if (details != null && System.currentTimeMillis() > details.getDueDateTimestamp()) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-overdue").replace("%player%", player.getName()));
            return;
        }

        int reputation = plugin.getDatabaseManager().getPlayerReputation(player.getUniqueId());
        if (reputation >= 100) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-good-rep").replace("%player%", player.getName()));
        } else if (reputation <= 10) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-bad-rep").replace("%player%", player.getName()));
        } else {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-normal-rep").replace("%player%", player.getName()));
        }
        menuListener.openMainMenu(player);
    }
}
