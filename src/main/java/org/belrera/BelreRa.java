/*
 * Plugin entry point. On enable it writes the default config and loads messages, then validates
 * the config and hooks the Vault economy. It then opens the SQLite database, builds the loan,
 * investment, menu and NPC objects, registers both menu listeners and the belrera command
 * executor, and starts three repeating timers. If the economy or database step fails, it reports a
 * critical error and disables the plugin before any listener, command or timer exists. Other
 * classes reach the shared managers through the getters, and reach the economy through the static
 * field.
 */
package org.belrera;

import java.sql.SQLException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BelreRa extends JavaPlugin {

    /**
     * Static so that getEconomy works without a plugin reference; it stays null until setupEconomy
     * finds a provider.
     */
    private static Economy economy;

    private DatabaseManager databaseManager;
    private MessagesManager messagesManager;
    private LoanManager loanManager;
    private InvestmentManager investmentManager;
    private BukkitTask investmentTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        messagesManager = new MessagesManager(this);
        ErrorManager errorManager = new ErrorManager(this);
        errorManager.validateConfig();

        if (!setupEconomy()) {
            errorManager.handleCriticalError("ECONOMY_SETUP", "Vault ou um plugin de economia não foi encontrado.", null);
            // Returning right after disabling keeps the rest of onEnable from building managers
            // with no economy.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        try {
            databaseManager = new DatabaseManager(this);
        } catch (SQLException e) {
            errorManager.handleCriticalError("DATABASE_CONNECTION", "Não foi possível abrir o banco de dados SQLite.", e);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        loanManager = new LoanManager(this);
        investmentManager = new InvestmentManager(this);
        MenuListener menuListener = new MenuListener(this, loanManager, investmentManager);
        AdminMenuListener adminMenuListener = new AdminMenuListener(this, loanManager, menuListener);
        NpcManager npcManager = new NpcManager(this, menuListener, loanManager);

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(menuListener, this);
        pluginManager.registerEvents(adminMenuListener, this);
        getCommand("belrera").setExecutor(new LoanAdminCommand(this, adminMenuListener, npcManager));

        startTasks();
        getLogger().info("BelreRa ativado!");
    }

    @Override
    public void onDisable() {
        // databaseManager is still null when onEnable stopped at the economy or database step, so
        // the check is needed.
        if (databaseManager != null) {
            databaseManager.close();
        }
    }

    private boolean setupEconomy() {
        // Gives false both when Vault is absent and when Vault is present but no Economy service
        // is registered.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        economy = provider == null ? null : provider.getProvider();
        return economy != null;
    }

    private void startTasks() {
        // Seconds become server ticks at 20 per second, so the default 60 seconds gives 1200
        // ticks, used as both the first delay and the period.
        long penaltyTicks = getConfig().getLong("terms.penalty-interval-seconds", 60) * 20;
        new InterestTask(this, loanManager).runTaskTimer(this, penaltyTicks, penaltyTicks);

        // Minutes times 60 times 20: the default 60 minutes gives 72000 ticks.
        long savingsTicks = getConfig().getLong("savings.interest-interval-minutes", 60) * 60 * 20;
        new InterestSavingsTask(this).runTaskTimer(this, savingsTicks, savingsTicks);

        // Roda a cada minuto e paga cada indústria quando o seu payout-interval (minutos) se completa
        investmentTask = new BukkitRunnable() {
            // Each run of this 1200-tick timer adds one minute, and the first run sees 1. Nothing
            // resets the counter, not even reload.
            private long minutesPassed = 0;

            @Override
            public void run() {
                minutesPassed++;
                // The section is read again on every run, so industries or intervals changed by
                // reload apply from the next minute.
                ConfigurationSection investments = getConfig().getConfigurationSection("investments");
                if (investments == null) return;
                for (String industryId : investments.getKeys(false)) {
                    int interval = investments.getInt(industryId + ".payout-interval", 60);
                    // An industry pays when the minute count is a multiple of its interval. With
                    // interval 30, payouts fall at minutes 30, 60 and 90. An interval of 0 or less
                    // never pays and is never used as a divisor.
                    if (interval > 0 && minutesPassed % interval == 0) {
                        investmentManager.processIndustryPayout(industryId);
                    }
                }
            }
        }.runTaskTimer(this, 1200, 1200);
    }

    /**
     * Only the two files are reread; running timers keep the periods that startTasks computed at
     * enable.
     */
    public void reload() {
        reloadConfig();
        messagesManager.reload();
    }

    public static Economy getEconomy() {
        return economy;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public LoanManager getLoanManager() {
        return loanManager;
    }

    public InvestmentManager getInvestmentManager() {
        return investmentManager;
    }

    public BukkitTask getInvestmentTask() {
        return investmentTask;
    }
}
