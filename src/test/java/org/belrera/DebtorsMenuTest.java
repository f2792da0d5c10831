/*
 * Checks the /belrera devedores admin menu: paging through players with open loans, and managing a
 * single debtor by forgiving the debt, editing reputation and viewing pawned items. Debtors are
 * created by calling takeLoan directly rather than through the menu. The last test restarts the
 * server and forgives a debtor who is offline.
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Job 14: /belrera devedores, com páginas de 45 devedores e o gerenciamento de cada um. */
class DebtorsMenuTest extends PluginTestBase {

    private Inventory menu() {
        return player("Admin").getOpenInventory().getTopInventory();
    }

    @Test
    void fortySixDebtorsFillTwoPages() throws Exception {
        start();
        // 46 debtors: 45 fill slots 0 to 44 of page one, which leaves exactly one for page two.
        for (int i = 1; i <= 46; i++) {
            run("join P" + i);
            plugin.getLoanManager().takeLoan(player("P" + i), 500);
        }
        run("join Admin op", "cmd Admin belrera devedores");
        assertEquals(Material.PLAYER_HEAD, menu().getItem(44).getType());
        // Slot 53 is next page and slot 45 previous. Page two holds a single head, in slot 0.
        run("click Admin 53");
        assertTold("Admin", "menu: Admin - Devedores (Pág. 2)");
        assertEquals(Material.PLAYER_HEAD, menu().getItem(0).getType());
        assertNull(menu().getItem(1));
        run("click Admin 45");
        List<String> seen = player("Admin").messages;
        // The last message must be page one's title, which shows that slot 45 reopened it.
        assertEquals("menu: Admin - Devedores (Pág. 1)", seen.get(seen.size() - 1));
    }

    @Test
    void managesADebtorForgivingEditingReputationAndSeeingPawnedItems() throws Exception {
        start();
        run("join Ana", "join Admin op", "give Ana DIRT 64");
        // One DIRT stack plus 35 STONE stacks fill all 36 storage slots, so returned items cannot
        // fit.
        for (int i = 1; i < 36; i++) run("give Ana STONE 64");
        plugin.getLoanManager().takeLoan(player("Ana"), 500);
        plugin.getDatabaseManager().pawnItem(player("Ana").getUniqueId(), new ItemStack(Material.DIAMOND, 2));
        // Slot 0 opens Ana's management menu, and slot 13 opens her pawned items.
        run("cmd Admin belrera devedores", "click Admin 0", "click Admin 13");
        assertTold("Admin", "menu: Itens Penhorados - Ana");
        assertEquals(Material.DIAMOND, menu().getItem(0).getType());

        // After slot 49, the clicks on 15, 15, 12 and 22 take reputation through 100 and leave it
        // at 90, with Ana's menu open again.
        run("click Admin 49", "click Admin 15", "click Admin 15", "click Admin 12", "click Admin 22");
        assertTold("Admin", "Reputação de Ana alterada para 100.");
        assertEquals(90, reputation("Ana"));
        assertTold("Admin", "menu: Admin - Ana");

        // Slot 54 is the first slot of Admin's own inventory below the menu. Clicking the anvil
        // there must not forgive anything.
        run("give Admin ANVIL", "click Admin 54");
        assertFalse(told("Ana", "Sua dívida foi perdoada"));
        // Slot 11 forgives the debt: the loan is deleted and the pawned items go back to Ana, with
        // the overflow dropped on the ground.
        run("click Admin 11");
        assertTold("Admin", "Dívida de Ana perdoada com sucesso!");
        assertTold("Ana", "Sua dívida foi perdoada pela administração!");
        assertTold("Ana", "Seus itens penhorados foram devolvidos.");
        assertTold("Ana", "Seu inventário está cheio: alguns itens caíram no chão.");
        assertNull(plugin.getLoanManager().getLoanDetails(player("Ana").getUniqueId()));
        assertTrue(plugin.getDatabaseManager().getPawnedItems(player("Ana").getUniqueId()).isEmpty());
    }

    @Test
    void forgivingAnOfflineDebtorKeepsPawnedItemsForTheNextRepayment() throws Exception {
        start();
        run("join Ana");
        UUID ana = player("Ana").getUniqueId();
        plugin.getLoanManager().takeLoan(player("Ana"), 500);
        plugin.getDatabaseManager().pawnItem(ana, new ItemStack(Material.DIAMOND, 2));
        // Ana has not rejoined after the restart, so she is offline when forgiven and her items
        // stay pawned.
        restart();
        plugin.getLoanManager().forgiveLoan(ana);
        assertNull(plugin.getLoanManager().getLoanDetails(ana));
        run("join Ana", "money Ana 50");
        plugin.getLoanManager().takeLoan(player("Ana"), 500);
        // The 50 balance plus the 500 lent cover the 550. The diamonds come back in slot 1 because
        // the loan's written book takes slot 0.
        plugin.getLoanManager().repayLoan(player("Ana"), 550);
        assertEquals(Material.DIAMOND, player("Ana").getInventory().getItem(1).getType());
    }
}
