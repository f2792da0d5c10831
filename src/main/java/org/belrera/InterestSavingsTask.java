/*
 * Pays interest on every positive savings balance each time the scheduled task runs, writes the
 * new balance to the database and notifies holders who are online. The base rate comes from config
 * as a percent. Online players may get a higher rate from the VIP tier permissions they hold.
 */
package org.belrera;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class InterestSavingsTask extends BukkitRunnable {

    private final BelreRa plugin;
    private final DatabaseManager dbManager;

    public InterestSavingsTask(BelreRa plugin) {
        this.plugin = plugin;
        this.dbManager = plugin.getDatabaseManager();
    }

    @Override
    public void run() {
        double baseInterestRate = plugin.getConfig().getDouble("savings.interest-rate-percent", 0) / 100.0;
        // A missing or non-positive rate skips the whole run and leaves all balances untouched.
        if (baseInterestRate <= 0) {
            return; // Não faz nada se a taxa for zero
        }

        Map<UUID, Double> allSavings = dbManager.getAllSavingsAccounts();

        for (Map.Entry<UUID, Double> entry : allSavings.entrySet()) {
            UUID uuid = entry.getKey();
            double currentBalance = entry.getValue();
            if (currentBalance <= 0) continue;

            // Lógica para verificar o cargo VIP
            double interestRate = getVipInterestRate(uuid, baseInterestRate);
            // Example: a setting of 2 percent gives 0.02, so a balance of 1000 earns 20 and
            // becomes 1020.
            double interestEarned = currentBalance * interestRate;
            double newBalance = currentBalance + interestEarned;

            dbManager.setSavingsBalance(uuid, newBalance);

            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                String message = plugin.getLoanManager().getMessage("interest-received")
                        .replace("%.2f", String.format("%,.2f", interestEarned))
                        .replace("%rate%", String.format("%.1f%%", interestRate * 100.0));
                player.sendMessage(message);
            }
        }
    }

    private double getVipInterestRate(UUID uuid, double baseRate) {
        Player player = Bukkit.getPlayer(uuid);
        // Permissions can only be checked on an online player, so offline savers always receive
        // the base rate.
        if (player == null) return baseRate;

        // Usa a maior taxa entre os cargos VIP que o jogador possui
        ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("savings.vip-tiers");
        if (tiersSection == null) return baseRate;

        double highestRate = baseRate;
        for (String tierKey : tiersSection.getKeys(false)) {
            // Each tier's permission defaults to belrera. followed by the tier key, and a tier's
            // rate only counts if it beats the best rate found so far, starting from the base
            // rate.
            String permission = tiersSection.getString(tierKey + ".permission", "belrera." + tierKey);
            double rate = tiersSection.getDouble(tierKey + ".interest-rate-percent") / 100.0;
            
            if (player.hasPermission(permission)) {
                if (rate > highestRate) {
                    highestRate = rate;
                }
            }
        }
        return highestRate;
    }
}
