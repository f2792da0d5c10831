/*
 * Routes right-clicks on FancyNpcs NPCs to the plugin's loan, pawn and savings menus, based on a
 * role that NpcManager stores for each NPC name. The handler must be registered with
 * registerListener before onNpcInteract receives events. isNpc and getNpcName only recognise
 * FancyNpcs Npc objects. A click on a loan officer first checks for an overdue loan, then greets
 * the player by reputation and opens the loan menu.
 */
package org.belrera;

import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.actions.ActionTrigger;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class FancyNpcsHandler implements NpcHandler, Listener {

    private final BelreRa plugin;
    private final NpcManager npcManager;
    private final MenuListener menuListener;
    private final LoanManager loanManager;

    public FancyNpcsHandler(BelreRa plugin, NpcManager npcManager, MenuListener menuListener, LoanManager loanManager) {
        this.plugin = plugin;
        this.npcManager = npcManager;
        this.menuListener = menuListener;
        this.loanManager = loanManager;
    }

    @Override
    public boolean isNpcPluginEnabled() {
        // Returns true whenever the server's plugin manager returns a plugin registered under the
        // name FancyNpcs.
        return plugin.getServer().getPluginManager().getPlugin("FancyNpcs") != null;
    }

    @Override
    public String getNpcName(Object npc) {
        // Any object that is not a FancyNpcs Npc yields null rather than an error.
        if (npc instanceof Npc) {
            return ((Npc) npc).getData().getName();
        }
        return null;
    }

    @Override
    public void registerListener() {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public boolean isNpc(Object entity) {
        return entity instanceof Npc;
    }
    
    @EventHandler
    public void onNpcInteract(NpcInteractEvent event) {
        // Only right-clicks are handled; every other interaction trigger returns here.
        if (event.getInteractionType() != ActionTrigger.RIGHT_CLICK) return;

        Player player = event.getPlayer();
        Npc npc = event.getNpc();
        String npcName = npc.getData().getName();
        
        // Busca qual é o cargo deste NPC no nosso sistema
        String role = npcManager.getNpcRoleByName(npcName);
        if (role == null) {
            // Se o NPC interagido não for um dos nossos, ignora
            return; 
        }

        // Role names are matched case-insensitively, so a stored loan_officer still works; an
        // unrecognised role falls through the switch and does nothing.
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

    private void handleLoanOfficerInteraction(Player player) {
        // 1. PRIORIDADE MÁXIMA: Jogador tem dívida atrasada?
        LoanDetails details = loanManager.getLoanDetails(player.getUniqueId());
        // An overdue loan short-circuits the greeting: the player gets only the overdue message,
        // and the loan menu is not opened.
        if (details != null && System.currentTimeMillis() > details.getDueDateTimestamp()) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-overdue").replace("%player%", player.getName()));
            return;
        }

        // 2. Jogador merece elogio ou crítica?
        int reputation = plugin.getDatabaseManager().getPlayerReputation(player.getUniqueId());
        // Reputation bands: 100 or more is good, 10 or less is bad, and 11 to 99 is normal, so a
        // reputation of 50 gets the normal greeting.
        if (reputation >= 100) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-good-rep").replace("%player%", player.getName()));
        } else if (reputation <= 10) {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-bad-rep").replace("%player%", player.getName()));
        } else {
            player.sendMessage(plugin.getMessagesManager().getMessage("npc-greeting-normal-rep").replace("%player%", player.getName()));
        }

        // 3. Abre o menu principal de empréstimos
        menuListener.openMainMenu(player);
    }
}
