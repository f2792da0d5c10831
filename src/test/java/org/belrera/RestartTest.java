/*
 * Builds up a loan, reputation, a cooldown, savings, shares, a pawned item and an NPC role. It
 * then restarts the server over the same data folder and checks that each one was loaded back.
 * Players must join again after the restart before the helpers can find them.
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 15: empréstimos, reputação, cooldowns, poupança, itens penhorados, ações e cargos de NPC depois de reiniciar. */
class RestartTest extends PluginTestBase {

    @Test
    void everythingIsKeptAcrossARestart() throws Exception {
        start();
        run("join Ana", "join Bob", "npc citizens Agiota", "cmd console belrera npc set Agiota LOAN_OFFICER",
                "money Ana 1300", "money Bob 600", "give Ana DIAMOND_SWORD damage=100 ench=sharpness:2 lore=&7Veneno II");
        UUID ana = player("Ana").getUniqueId();
        ItemStack sword = player("Ana").getInventory().getItem(0);
        // A display name is added so the pawned copy must keep its item meta; after reloading it
        // is compared with isSimilar.
        ItemStack named = sword.clone();
        var meta = named.getItemMeta();
        meta.setDisplayName("§bEspada");
        named.setItemMeta(meta);
        plugin.getDatabaseManager().pawnItem(ana, named);

        LoanManager loans = plugin.getLoanManager();
        config("terms.duration-minutes", 0.0001);
        loans.takeLoan(player("Ana"), 500);
        loans.depositToSavings(player("Ana"), 300);
        plugin.getInvestmentManager().purchaseShares(player("Ana"), "fazenda", 2);
        // Once past the 6 ms term, the tick runs one overdue pass: Ana loses 20 reputation (50 to
        // 30), part of the debt is charged leaving 50 owed, and the loan is marked notified.
        Thread.sleep(20);
        run("tick 6000");
        // Bob repays at once, which gains him 10 reputation and starts the cooldown checked at the
        // end.
        loans.takeLoan(player("Bob"), 500);
        loans.repayLoan(player("Bob"), 550);

        restart();
        run("join Ana", "join Bob", "money Bob 600", "cmd console belrera npc list");
        LoanDetails details = loan("Ana");
        assertEquals(50, details.getCurrentAmount(), 1e-9);
        assertTrue(details.isOverdueNotified());
        assertEquals(30, reputation("Ana"));
        assertEquals(60, reputation("Bob"));
        assertEquals(300, plugin.getDatabaseManager().getSavingsBalance(ana));
        assertEquals(2, plugin.getDatabaseManager().getPlayerShares(ana, "fazenda"));
        List<ItemStack> pawned = plugin.getDatabaseManager().getPawnedItems(ana);
        assertEquals(1, pawned.size());
        assertTrue(pawned.get(0).isSimilar(named), pawned::toString);
        // The role is read back through the console output of the list command.
        assertTrue(standIn.server.getConsoleSender().messages.contains("Agiota - Cargo: LOAN_OFFICER"));
        plugin.getLoanManager().takeLoan(player("Bob"), 500);
        assertTold("Bob", "Você precisa esperar 29 min");
    }
}
