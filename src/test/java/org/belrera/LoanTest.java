/*
 * Exercises the loan officer's menu on a Citizens NPC: a loan sized by reputation tier, part and
 * full repayment, viewing the debt, and what the scheduler does once the term has run out. Ana
 * starts at the default reputation with no money. Each test therefore sets her balance, reputation
 * or the term length before the clicks it needs. Short terms come from setting
 * terms.duration-minutes to 0.0001 and then sleeping past it.
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 5, 6, 7 e 11: o menu de empréstimos (slots 9+ pegar, 18-20 pagar, 22 quitar, 26 ver) e o atraso. */
class LoanTest extends PluginTestBase {

    private UUID ana;

    @BeforeEach
    void openLoanMenu() throws Exception {
        start();
        run("join Ana", "npc citizens Agiota", "cmd console belrera npc set Agiota LOAN_OFFICER");
        ana = player("Ana").getUniqueId();
    }

    @Test
    void takesALoanOfTheTierAmountOnlyOnce() {
        // Slot 9 lends 500 at 10%, so the debt is 550. Slot 10 is then refused because only one
        // loan may be open. The loan also puts a written book in slot 0.
        run("rightclick Ana Agiota", "click Ana 9", "click Ana 10");
        assertEquals(500, balance("Ana"));
        assertEquals(550, loan("Ana").getCurrentAmount(), 1e-9);
        assertTold("Ana", "Você pegou $500.00 emprestado com 10% de juros. Dívida: $550.00. Prazo: 60 minutos.");
        assertTold("Ana", "Você já tem um empréstimo em aberto.");
        assertEquals(Material.WRITTEN_BOOK, player("Ana").getInventory().getItem(0).getType());
    }

    @Test
    void loanAmountsFollowTheReputationTier() {
        // At reputation 100, slot 10 lends 25000. The tier lookups show that 100 is in tier 3, 99
        // still in tier 2 and 0 in tier 1.
        plugin.getDatabaseManager().setPlayerReputation(ana, 100);
        run("rightclick Ana Agiota", "click Ana 10");
        assertEquals(25000, balance("Ana"));
        assertEquals("3", plugin.getLoanManager().getTierForReputation(100));
        assertEquals("2", plugin.getLoanManager().getTierForReputation(99));
        assertEquals("1", plugin.getLoanManager().getTierForReputation(0));
    }

    @Test
    void repaysPartThenAllWithReputationTierItemsAndCooldown() {
        // 'money' sets the balance to 1000 rather than adding it to the 500 lent. After paying 100
        // and then 450, Ana keeps 1000 - 550 = 450.
        run("rightclick Ana Agiota", "click Ana 9", "money Ana 1000", "click Ana 18");
        assertTold("Ana", "Você pagou $100.00. Ainda falta $450.00.");
        // Diamonds are pawned mid-loan to check that full repayment returns them, into slot 1
        // because the book holds slot 0.
        plugin.getDatabaseManager().pawnItem(ana, new ItemStack(Material.DIAMOND, 3));
        // Paying off on time adds 10 reputation, from 50 to 60, which crosses into the next tier.
        run("click Ana 22");
        assertTold("Ana", "Você pagou $450.00 e quitou a sua dívida!");
        assertTold("Ana", "Você ganhou 10 pontos de reputação por pagar em dia.");
        assertTold("Ana", "SUA REPUTAÇÃO SUBIU DE TIER!");
        assertTold("Ana", "Seus itens penhorados foram devolvidos.");
        assertTold("Ana", "título: Dívida Quitada! | Obrigado pela preferência.");
        assertEquals(450, balance("Ana"), 1e-9);
        assertEquals(60, reputation("Ana"));
        assertNull(loan("Ana"));
        assertTrue(plugin.getDatabaseManager().getPawnedItems(ana).isEmpty());
        assertEquals(new ItemStack(Material.DIAMOND, 3).toString(), player("Ana").getInventory().getItem(1).toString());

        // Right after repayment a new loan is refused by a cooldown, shown as 29 min left, and no
        // loan is created.
        run("click Ana 9");
        assertTold("Ana", "Você precisa esperar 29 min");
        assertNull(loan("Ana"));
    }

    @Test
    void repayingWithoutDebtOrEnoughMoneyIsRefused() {
        // Slot 22 fails with no debt. Then, with a 550 debt and a balance of 50, slot 18 is
        // refused and the debt stays as it was.
        run("rightclick Ana Agiota", "click Ana 22", "click Ana 9", "money Ana 50", "click Ana 18");
        assertTold("Ana", "Você não tem dívidas para pagar.");
        assertTold("Ana", "Você não tem dinheiro suficiente.");
        assertEquals(550, loan("Ana").getCurrentAmount(), 1e-9);
    }

    @Test
    void showsTheDebtAndTimeLeft() {
        // The first view has no loan. After the loan, the 60-minute term has barely started, so
        // the time left rounds down to 59.
        run("rightclick Ana Agiota", "click Ana 26", "click Ana 9", "click Ana 26");
        assertTold("Ana", "Você não tem dívidas.");
        assertTold("Ana", "Dívida atual: $550.00");
        assertTold("Ana", "Tempo restante: 59 minutos");
    }

    @Test
    void lateRepaymentIsOverdueAndGainsNoReputation() throws Exception {
        // 0.0001 minutes is 6 ms, shown as a 0-second term. The 20 ms sleep makes the loan overdue
        // before the info and repay calls.
        config("terms.duration-minutes", 0.0001);
        run("rightclick Ana Agiota", "click Ana 9", "money Ana 600");
        assertTold("Ana", "Prazo: 0 segundos.");
        Thread.sleep(20);
        player("Ana").messages.clear();
        plugin.getLoanManager().sendLoanInfo(player("Ana"));
        plugin.getLoanManager().repayLoan(player("Ana"), 550);
        // The exact list proves that a late payment shows the overdue line and adds no reputation
        // line; reputation stays at 50.
        assertEquals(List.of("--- Sua Dívida ---", "Dívida atual: $550.00", "Sua dívida está ATRASADA!",
                "Você pagou $550.00 e quitou a sua dívida!", "título: Dívida Quitada! | Obrigado pela preferência.", "som: ENTITY_VILLAGER_YES"),
                player("Ana").messages);
        assertEquals(50, reputation("Ana"));
    }

    @Test
    void overdueLoanIsHandledOnceThenPenalisedEachInterval() throws Exception {
        config("terms.duration-minutes", 0.0001);
        // Starting at 60 means the 20-point penalty brings Ana to 40, below a tier boundary.
        plugin.getDatabaseManager().setPlayerReputation(ana, 60);
        run("rightclick Ana Agiota", "click Ana 9", "money Ana 750");
        Thread.sleep(20);
        // 6000 ticks are 5 minutes. The first pass after the term takes 20 reputation and the
        // whole 750 balance. Since 2000 is left, the debt stood at 2750 when charged. The loan is
        // marked notified, and no overdue title is shown yet.
        run("tick 6000");
        assertTold("Ana", "Você perdeu 20 pontos de reputação pelo atraso.");
        assertTold("Ana", "SUA REPUTAÇÃO CAIU DE TIER!");
        assertTold("Ana", "Foram cobrados $750.00 do seu saldo. Ainda falta $2000.00.");
        assertTrue(loan("Ana").isOverdueNotified());
        assertEquals(40, reputation("Ana"));
        assertFalse(told("Ana", "Dívida Atrasada!"));

        // The second pass raises the debt from 2000 to 2100 and announces it through a console
        // /say. It pawns the two items Ana carries, the dirt and the written book, and charges her
        // 100, which brings the debt back to 2000. Reputation is not cut again.
        run("give Ana DIRT 5", "money Ana 100", "tick 6000");
        assertTold("Ana", "título: Dívida Atrasada! | Sua dívida agora é $2100.00");
        assertTrue(standIn.server.getConsoleSender().messages.contains("/say Ana está com uma dívida atrasada no banco!"));
        assertTold("Ana", "O banco penhorou estes itens do seu inventário:");
        assertTold("Ana", "- 5x dirt");
        assertEquals(2, plugin.getDatabaseManager().getPawnedItems(ana).size());
        assertTold("Ana", "Cobrança automática: $100.00 foram tirados do seu saldo.");
        assertEquals(2000, loan("Ana").getCurrentAmount(), 1e-9);
        assertEquals(40, reputation("Ana"));
    }
}
