/*
 * Checks the /belrera npc commands and right clicks on NPCs from both Citizens and FancyNpcs.
 * Roles are stored by NPC name, and a right click looks the name up to choose the menu. The
 * expected chat lines, including the 'menu:' ones, show which menu each role opened and in what
 * order.
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Jobs 3 e 4: /belrera npc e o clique direito nos NPCs do Citizens e do FancyNpcs. */
class NpcTest extends PluginTestBase {

    @Test
    void npcCommandsSetListAndRemoveRolesOnBothPlugins() throws Exception {
        start();
        // CHEFE is not one of the three roles, and no NPC named Fantasma exists in either plugin,
        // so both set commands are refused. After Agiota is removed, the list shows only Caixa.
        run("join Ana op", "npc citizens Agiota", "npc fancy Caixa",
                "cmd Ana belrera npc set Agiota LOAN_OFFICER", "cmd Ana belrera npc set Caixa BANK_TELLER",
                "cmd Ana belrera npc set Caixa CHEFE", "cmd Ana belrera npc set Fantasma PAWN_BROKER",
                "cmd Ana belrera npc remove Agiota", "cmd Ana belrera npc list");
        assertTold("Ana", "O NPC Agiota agora tem o cargo de LOAN_OFFICER.");
        assertTold("Ana", "Cargo inválido. Use: LOAN_OFFICER, PAWN_BROKER ou BANK_TELLER");
        assertTold("Ana", "Não foi encontrado um NPC com o nome 'Fantasma'");
        assertTold("Ana", "O cargo do NPC Agiota foi removido.");
        assertTold("Ana", "Caixa - Cargo: BANK_TELLER");
        assertFalse(told("Ana", "Agiota - Cargo"));
    }

    @Test
    void npcCommandWithoutNpcPluginIsAnswered() throws Exception {
        // Only Vault is loaded, so neither NPC plugin is found and the command replies with that
        // instead of setting a role.
        start("Vault");
        run("join Ana op", "npc citizens Agiota", "cmd Ana belrera npc set Agiota LOAN_OFFICER");
        assertTold("Ana", "Nenhum plugin de NPCs (FancyNpcs ou Citizens) encontrado.");
    }

    @Test
    void eachRoleOpensItsMenuOnceOnRightClick() throws Exception {
        start();
        run("join Ana op", "npc citizens Agiota", "npc fancy Penhorista", "npc citizens Caixa",
                "cmd Ana belrera npc set Agiota LOAN_OFFICER", "cmd Ana belrera npc set Penhorista PAWN_BROKER",
                "cmd Ana belrera npc set Caixa BANK_TELLER");
        player("Ana").messages.clear();
        // The exact list shows that each click opens exactly one menu, and that only the loan
        // officer speaks before its menu opens.
        run("rightclick Ana Agiota", "rightclick Ana Penhorista", "rightclick Ana Caixa");
        assertEquals(List.of("Agiota: Olá, Ana. Em que posso ajudar?", "menu: Empréstimos", "menu: Casa de Penhores", "menu: Banco - Poupança"),
                player("Ana").messages);
    }

    @Test
    void loanOfficerGreetsByOverdueDebtOrReputation() throws Exception {
        start();
        run("join Ana", "npc fancy Banqueiro", "cmd console belrera npc set Banqueiro LOAN_OFFICER");
        UUID ana = player("Ana").getUniqueId();
        // Reputation 100 gets the welcoming line and 10 gets the warning one.
        plugin.getDatabaseManager().setPlayerReputation(ana, 100);
        run("rightclick Ana Banqueiro");
        plugin.getDatabaseManager().setPlayerReputation(ana, 10);
        run("rightclick Ana Banqueiro");
        assertTold("Ana", "Agiota: Olá, Ana! Um cliente exemplar como você é sempre bem-vindo.");
        assertTold("Ana", "Agiota: Hmm, Ana... sua reputação não anda boa. Vou ficar de olho.");

        // With the term shortened and the sleep past it, the loan is overdue. That greeting then
        // replaces the menu entirely: no 'menu:' line follows it.
        config("terms.duration-minutes", 0.0001);
        plugin.getLoanManager().takeLoan(player("Ana"), 500);
        Thread.sleep(20);
        player("Ana").messages.clear();
        run("rightclick Ana Banqueiro");
        assertEquals(List.of("Agiota: Ana, sua dívida está atrasada! Pague o que deve antes de pedir mais."), player("Ana").messages);
    }
}
