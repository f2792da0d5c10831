package org.belrera;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Sobe o BelreRa de verdade no servidor substituto, com uma pasta de dados temporária. */
abstract class PluginTestBase {

    @TempDir
    Path dataFolder;
    StandInServer standIn;
    BelreRa plugin;
    /**
     * Each entry is the level name, a space and the message, e.g. 'WARNING Detalhes: ...', which
     * StartTest filters on.
     */
    final List<String> log = new ArrayList<>();

    private final Handler logHandler = new Handler() {
        public void publish(LogRecord record) {
            log.add(record.getLevel() + " " + record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };

    @BeforeEach
    void captureLog() {
        // Fixes number formatting so that amounts print as $1,000.00 in every assertion.
        Locale.setDefault(Locale.US);
        Logger.getLogger("BelreRa").addHandler(logHandler);
    }

    @AfterEach
    void stopServer() {
        Logger.getLogger("BelreRa").removeHandler(logHandler);
        // standIn stays null in a test that never created the server.
        if (standIn != null) standIn.stop();
    }

    /** O servidor com esses plugins (padrão: Vault, Citizens e FancyNpcs), antes de ativar o BelreRa. */
    void create(String... plugins) throws Exception {
        standIn = new StandInServer(dataFolder.toFile(), System.out, plugins.length > 0 ? plugins : new String[] {"Vault", "Citizens", "FancyNpcs"});
        plugin = (BelreRa) standIn.plugin;
    }

    void start(String... plugins) throws Exception {
        create(plugins);
        standIn.start();
    }

    void restart() throws Exception {
        standIn.stop();
        // Starts again over the same data folder, with the default plugins whatever the first
        // start used, so saved data is loaded back.
        start();
    }

    void run(String... lines) {
        for (String line : lines) standIn.line(line);
    }

    Player player(String name) {
        return standIn.player(name);
    }

    boolean told(String name, String text) {
        // A message matches if it contains the text anywhere, not only as an exact line.
        return player(name).messages.stream().anyMatch(message -> message.contains(text));
    }

    void assertTold(String name, String text) {
        assertTrue(told(name, text), () -> name + " não viu \"" + text + "\" em " + player(name).messages);
    }

    double balance(String name) {
        return standIn.economy.getBalance(player(name));
    }

    LoanDetails loan(String name) {
        return plugin.getLoanManager().getLoanDetails(player(name).getUniqueId());
    }

    int reputation(String name) {
        return plugin.getDatabaseManager().getPlayerReputation(player(name).getUniqueId());
    }

    void config(String path, Object value) {
        // Changes the plugin's configuration in memory only; the tests rely on it taking effect
        // for the calls that follow.
        plugin.getConfig().set(path, value);
    }
}
