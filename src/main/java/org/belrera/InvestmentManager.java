/*
 * Runs a share-based investment system whose industries are read from the investments config
 * section. purchaseShares checks the per-player cap and the economy balance, then withdraws money
 * and records shares through DatabaseManager. Both payout methods read an industry's shareholders
 * from the database and pay only holders who are online: base-payout times shares as money, plus
 * item stacks rolled by generateResources, with any overflow dropped at the player's feet.
 * processInvestmentPayouts covers every configured industry in one call, and forcePayout wraps it
 * with chat messages.
 */
package org.belrera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InvestmentManager {
    private final BelreRa plugin;
    private final DatabaseManager dbManager;

    public InvestmentManager(BelreRa plugin) {
        this.plugin = plugin;
        this.dbManager = plugin.getDatabaseManager();
    }

    /**
     * Returns false with no money moved when the industry key is absent, the cap would be exceeded
     * or funds are short; the withdrawal happens before the shares are recorded.
     */
    public boolean purchaseShares(Player player, String industryId, int shares) {
        ConfigurationSection industry = plugin.getConfig().getConfigurationSection("investments." + industryId);
        if (industry == null) return false;

        double costPerShare = industry.getDouble("cost-per-share");
        int maxShares = industry.getInt("max-shares");
        int currentShares = dbManager.getPlayerShares(player.getUniqueId(), industryId);

        // The cap counts only this player's own holding: with max-shares 10 and 8 already held,
        // buying 3 is refused because 11 exceeds 10.
        if (currentShares + shares > maxShares) {
            player.sendMessage("§cNão há ações suficientes disponíveis!");
            return false;
        }

        // For example, 3 shares at cost-per-share 10.0 cost 30.0; a missing cost key reads as 0.0.
        double totalCost = costPerShare * shares;
        if (BelreRa.getEconomy().getBalance(player) < totalCost) {
            player.sendMessage("§cSaldo insuficiente!");
            return false;
        }

        // Processar compra
        BelreRa.getEconomy().withdrawPlayer(player, totalCost);
        dbManager.addPlayerShares(player.getUniqueId(), industryId, shares);

        player.sendMessage("§a✅ Você comprou §e" + shares + "§a ações da §6" + industry.getString("name") + "§a por §2$" + String.format("%,.2f", totalCost));
        return true;
    }

    /**
     * Pays a single industry; a missing config section ends the call quietly, and shareholders who
     * are offline or unknown to the server get nothing on this call.
     */
    public void processIndustryPayout(String industryId) {
        ConfigurationSection industryConfig = plugin.getConfig().getConfigurationSection("investments." + industryId);
        if (industryConfig == null) return;

        Map<UUID, Integer> shareholders = dbManager.getAllShareholders(industryId);

        for (Map.Entry<UUID, Integer> entry : shareholders.entrySet()) {
            UUID playerId = entry.getKey();
            int shares = entry.getValue();

            Player player = Bukkit.getPlayer(playerId);
            if (player == null || !player.isOnline()) continue;

            // A missing base-payout counts as 0, leaving only resources; base-payout 2.5 with 4
            // shares deposits 10.0.
            double basePayout = industryConfig.getDouble("base-payout", 0) * shares;
            List<ItemStack> resources = generateResources(industryConfig, shares);

            // Pagar jogador
            BelreRa.getEconomy().depositPlayer(player, basePayout);
            player.sendMessage("§6💰 " + industryConfig.getString("name") + ": §a+$" + String.format("%,.2f", basePayout));

            // Dar recursos
            if (!resources.isEmpty()) {
                for (ItemStack item : resources) {
                    // addItem returns the stacks that did not fit, and those are spawned as item
                    // drops at the player's position so they are not lost.
                    HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
                    if (!leftover.isEmpty()) {
                        for (ItemStack droppedItem : leftover.values()) {
                            player.getWorld().dropItemNaturally(player.getLocation(), droppedItem);
                        }
                    }
                }
                player.sendMessage("§a📦 Recursos recebidos da " + industryConfig.getString("name"));
            }
        }
    }

    /**
     * Reads no payout interval: every industry under investments is paid at once, in the order
     * getKeys returns them.
     */
    public void processInvestmentPayouts() {
        ConfigurationSection investmentsSection = plugin.getConfig().getConfigurationSection("investments");
        if (investmentsSection == null) {
            plugin.getLogger().warning("❌ Nenhuma indústria configurada em investments!");
            return;
        }

        // Processar TODAS as indústrias sempre que o método for chamado
        for (String industryId : investmentsSection.getKeys(false)) {
            ConfigurationSection industryConfig = investmentsSection.getConfigurationSection(industryId);
            Map<UUID, Integer> shareholders = dbManager.getAllShareholders(industryId);

            for (Map.Entry<UUID, Integer> entry : shareholders.entrySet()) {
                UUID playerId = entry.getKey();
                int shares = entry.getValue();

                Player player = Bukkit.getPlayer(playerId);
                if (player == null || !player.isOnline()) continue;

                // Calcular pagamento
                double basePayout = industryConfig.getDouble("base-payout", 0) * shares;
                List<ItemStack> resources = generateResources(industryConfig, shares);

                // Pagar dinheiro
                BelreRa.getEconomy().depositPlayer(player, basePayout);
                player.sendMessage("§6💰 Dividendos da " + industryConfig.getString("name") + ": §a+$" + String.format("%,.2f", basePayout));

                // Dar recursos
                if (!resources.isEmpty()) {
                    for (ItemStack item : resources) {
                        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
                        if (!leftover.isEmpty()) {
                            for (ItemStack droppedItem : leftover.values()) {
                                player.getWorld().dropItemNaturally(player.getLocation(), droppedItem);
                            }
                        }
                    }
                    player.sendMessage("§a📦 Recursos recebidos da " + industryConfig.getString("name"));
                }
            }
        }
    }

    /**
     * Each resources entry is a MATERIAL:chance string such as DIAMOND:5%; with 12 shares the
     * chance becomes min(5*12, 95) = 60, so a nextInt(100) roll below 60 grants a stack of 1 +
     * 12/10 = 2.
     */
    private List<ItemStack> generateResources(ConfigurationSection industryConfig, int shares) {
        List<ItemStack> resources = new ArrayList<>();
        List<String> resourcesList = industryConfig.getStringList("resources");

        for (String resource : resourcesList) {
            try {
                String[] parts = resource.split(":");
                // An entry without a colon or with an unknown material name throws and is caught
                // below, so only that entry is logged and skipped.
                Material material = Material.valueOf(parts[0].trim());
                int chance = Integer.parseInt(parts[1].trim().replace("%", ""));

                // Ajustar chance baseado no número de ações (mais ações = mais chance)
                int actualChance = Math.min(chance * shares, 95); // Máximo 95%

                if (new Random().nextInt(100) < actualChance) {
                    // Quantidade baseada no número de ações
                    int amount = 1 + (shares / 10); // Mais ações = mais itens
                    resources.add(new ItemStack(material, Math.min(amount, 64)));
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Erro no recurso: " + resource);
            }
        }
        return resources;
    }

    // Método para forçar pagamento
    public void forcePayout(Player player) {
        player.sendMessage("§6💼 Forçando pagamento de investimentos...");
        processInvestmentPayouts();
        player.sendMessage("§a✅ Pagamentos processados!");
    }
}
