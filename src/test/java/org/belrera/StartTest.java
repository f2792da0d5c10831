/*
 * Checks enabling and the admin commands. It covers the files and database created on start,
 * warnings for missing config keys, and the plugin disabling itself without an economy or a usable
 * database. It also covers permission refusal, reload, and the /belrera juros subcommands. The
 * failing-start tests set up the problem before the server starts, then read the captured log or
 * chat.
 */
package org.belrera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2 e 13: a partida, o /belrera e o /belrera juros. */
class StartTest extends PluginTestBase {

    @Test
    void startSavesFilesOpensDatabaseAndRegistersCommandAndTasks() throws Exception {
        start();
        assertTrue(plugin.isEnabled());
        // config.yml, messages.yml and the database file must all appear in the new data folder.
        for (String file : List.of("config.yml", "messages.yml", "database.db")) {
            assertTrue(Files.exists(dataFolder.resolve(file)), file);
        }
        // A fresh start must log no warnings; the log is printed if it does.
        assertFalse(log.stream().anyMatch(line -> line.startsWith("WARNING")), log::toString);
        run("join Ana op", "cmd Ana belrera");
        assertTold("Ana", "[BelreRa] Use: /belrera reload, /belrera npc ... , /belrera juros ... ou /belrera devedores");
        // The investment task scheduled on enable must still be running.
        assertFalse(plugin.getInvestmentTask().isCancelled());
    }

    @Test
    void configWithoutAKeyIsWarnedAbout() throws Exception {
        // Only reputation.start-points is written before start, so the other keys are missing.
        Files.writeString(dataFolder.resolve("config.yml"), "reputation:\n  start-points: 50\n");
        start();
        // substring(18, ...) drops the 18 characters of 'WARNING Detalhes: ' and cuts at the first
        // '. '. The test expects exactly these two keys, in this order.
        assertEquals(List.of("Erro na configuração 'savings.interest-rate-percent'", "Erro na configuração 'terms.penalty-interval-seconds'"),
                log.stream().filter(line -> line.startsWith("WARNING Detalhes")).map(line -> line.substring(18, line.indexOf(". "))).toList());
    }

    @Test
    void missingEconomyIsCriticalAndDisablesThePlugin() throws Exception {
        // Vault is left out. Ana joins before start, so she is online to receive the alert when
        // the economy check fails.
        create("Citizens", "FancyNpcs");
        run("join Ana op");
        standIn.start();
        assertFalse(plugin.isEnabled());
        assertTrue(log.contains("SEVERE [BelreRa] ERRO CRÍTICO - Vault/Economy não configurado"), log::toString);
        assertTold("Ana", "Erro crítico detectado! Sistema de economia não encontrado.");
    }

    @Test
    void unopenableDatabaseIsCriticalAndDisablesThePlugin() throws Exception {
        // A directory where the database file belongs makes opening the database fail.
        Files.createDirectories(dataFolder.resolve("database.db"));
        start();
        assertFalse(plugin.isEnabled());
        assertTrue(log.contains("SEVERE [BelreRa] ERRO CRÍTICO - Erro de banco de dados"), log::toString);
    }

    @Test
    void adminCommandIsForAdminsAndReloadRereadsConfigAndMessages() throws Exception {
        start();
        // Bob is not op, so reload is refused and that is the only message he gets.
        run("join Ana op", "join Bob", "cmd Bob belrera reload");
        assertEquals(List.of("Você não tem permissão para isso."), player("Bob").messages);

        Path messages = dataFolder.resolve("messages.yml");
        // The prefix in messages.yml and the vip rate in config.yml (2 to 4) are changed on disk,
        // which shows that reload rereads both files.
        Files.writeString(messages, Files.readString(messages).replace("[BelreRa]", "[Banco]"));
        Path config = dataFolder.resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("interest-rate-percent: 2", "interest-rate-percent: 4"));
        run("cmd Ana belrera reload", "cmd Ana belrera juros tiers");
        assertTold("Ana", "[Banco] Configuração recarregada com sucesso!");
        assertTold("Ana", "vip: 4.0% juros (Permissão: belrera.vip)");
    }

    @Test
    void interestCommandsShowHelpTiersInfoSetAndTest() throws Exception {
        start();
        run("join Ana op", "join Bob", "perm Bob belrera.vip");
        // With 1000 saved and the vip rate of 2%, info shows 2.0% and test shows 20.00 due.
        plugin.getDatabaseManager().setSavingsBalance(player("Bob").getUniqueId(), 1000);
        run("cmd Ana belrera juros", "cmd Ana belrera juros tiers", "cmd Ana belrera juros info Bob",
                "cmd Ana belrera juros test Bob", "cmd console belrera juros set Bob mvp");
        assertTold("Ana", "=== Sistema de Juros VIP ===");
        assertTold("Ana", "mvp: 3.0% juros (Permissão: belrera.mvp)");
        assertTold("Ana", "Taxa de juros atual: 2.0%");
        assertTold("Ana", "Juros a receber: $20.00");
        List<String> console = standIn.server.getConsoleSender().messages;
        // Setting a tier is done through /lp console commands: the old vip permission is unset and
        // mvp is set.
        assertTrue(console.containsAll(List.of("/lp user Bob permission unset belrera.vip", "/lp user Bob permission set belrera.mvp true")), console::toString);
        assertTold("Bob", "Você recebeu o tier VIP mvp com 3.0% de juros!");

        // Once Bob holds the ouro permission, the new 5% tier beats vip, so test reports the
        // higher rate.
        config("savings.vip-tiers.ouro.interest-rate-percent", 5);
        run("perm Bob belrera.ouro", "cmd Ana belrera juros test Bob");
        assertTold("Ana", "Taxa de juros: 5.0%");
    }
}
