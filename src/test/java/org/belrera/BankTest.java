package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8, 9 e 12: o menu da poupança (10-12 depositar, 14-16 sacar, 27+ indústrias), investimentos e juros. */
class BankTest extends PluginTestBase {

    private DatabaseManager db;
    private UUID ana;

    @BeforeEach
    void openSavingsMenu() throws Exception {
        start();
        // The role is set from the console, so the right click opens the savings menu for Ana,
        // whose balance is set to 1500.
        run("join Ana", "npc fancy Caixa", "cmd console belrera npc set Caixa BANK_TELLER", "money Ana 1500", "rightclick Ana Caixa");
        db = plugin.getDatabaseManager();
        ana = player("Ana").getUniqueId();
    }

    @Test
    void depositsAndWithdrawsSavings() {
        // Slot 11 deposits 1000. Slot 16 is refused while 1000 is saved, so its amount is larger.
        // Slot 15 withdraws the 1000. Slot 12 is refused with 1500 in hand, so it asks for more
        // than that. The end balance is the 1500 she started with.
        run("click Ana 11", "click Ana 16", "click Ana 15", "click Ana 12");
        assertTold("Ana", "Você depositou $1,000.00 na poupança.");
        assertTold("Ana", "Você não tem esse valor na poupança.");
        assertTold("Ana", "Você sacou $1,000.00 da poupança.");
        assertTold("Ana", "Você não tem dinheiro suficiente para depositar.");
        assertEquals(1500, balance("Ana"));
        assertEquals(0, db.getSavingsBalance(ana));
    }

    @Test
    void buysSharesUntilMaxAndEachIndustryPaysAtItsInterval() {
        run("money Ana 10500", "click Ana 28");
        // Eleven clicks on slot 27: ten shares are bought and the eleventh is refused because no
        // shares are left.
        for (int i = 0; i < 11; i++) run("click Ana 27");
        assertTold("Ana", "Não há ações suficientes disponíveis!");
        assertEquals(10, db.getPlayerShares(ana, "mineradora"));
        // With only 100, another share from slot 28 is refused, so that count stays at the one
        // bought first.
        run("money Ana 100", "click Ana 28");
        assertTold("Ana", "Saldo insuficiente!");
        assertEquals(1, db.getPlayerShares(ana, "fazenda"));

        player("Ana").messages.clear();
        // 36000 ticks are 30 minutes at 20 ticks a second. That is enough for the farm's payout
        // but not the mine's, which only comes after the second 36000.
        run("tick 36000");
        assertTold("Ana", "Fazenda Real: +$20.00");
        assertFalse(told("Ana", "Mineradora"));
        run("tick 36000");
        assertTold("Ana", "Mineradora Belre: +$500.00");

        // 'juros pagar' forces an immediate dividend run, and 'juros debug' reports the state of
        // the investment task.
        run("join Admin op", "cmd Admin belrera juros pagar", "cmd Admin belrera juros debug");
        assertTold("Ana", "Dividendos da Mineradora Belre: +$500.00");
        assertTold("Admin", "Task de investimentos está ATIVA");
    }

    @Test
    void savingsEarnInterestAtTheBestVipRate() {
        // A higher tier is added for this test only. Over 72000 ticks (one hour), Ana with no
        // permission earns 1%, Bob with vip and mvp gets the better 3%, and Caio gets the new 5%.
        config("savings.vip-tiers.ouro.interest-rate-percent", 5);
        run("join Bob", "perm Bob belrera.vip", "perm Bob belrera.mvp", "join Caio", "perm Caio belrera.ouro");
        UUID bob = player("Bob").getUniqueId();
        db.setSavingsBalance(ana, 1000);
        db.setSavingsBalance(bob, 1000);
        db.setSavingsBalance(player("Caio").getUniqueId(), 1000);
        run("tick 72000");
        assertEquals(1010, db.getSavingsBalance(ana), 1e-9);
        assertEquals(1030, db.getSavingsBalance(bob), 1e-9);
        assertEquals(1050, db.getSavingsBalance(player("Caio").getUniqueId()), 1e-9);
        assertTold("Bob", "Sua poupança rendeu $30.00 (3.0% de juros).");
    }
}
