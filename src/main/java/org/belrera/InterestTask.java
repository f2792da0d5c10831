/*
 * Enforces overdue loans on a schedule: each run looks at every loan past its due time whose
 * borrower is online. The first overdue run costs reputation, warns the player and takes what it
 * can from their balance, then sets the overdue-notified flag. Later runs instead compound
 * interest and apply the configured penalties. Changes are made on the shared LoanDetails objects
 * and are either saved to the database or handed to LoanManager.handleDebtPaid once the debt
 * reaches zero.
 */
package org.belrera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

public class InterestTask extends BukkitRunnable {

    private final LoanManager loanManager;
    private final BelreRa plugin;

    public InterestTask(BelreRa plugin, LoanManager loanManager) {
        this.plugin = plugin;
        this.loanManager = loanManager;
    }

    // Método Helper para buscar mensagens
    private String getMessage(String key) {
        // Placeholders in these messages, such as %.2f, are literal text that the callers here
        // replace.
        return plugin.getMessagesManager().getMessage(key);
    }

    @Override
    public void run() {
        // Iterating over an array copy of the keys keeps the loop unaffected if the loan map
        // changes while penalties are applied.
        for (UUID playerUUID : loanManager.getPlayerLoans().keySet().toArray(new UUID[0])) {
            LoanDetails details = loanManager.getLoanDetails(playerUUID);
            if (details == null || System.currentTimeMillis() <= details.getDueDateTimestamp()) {
                continue;
            }

            Player player = Bukkit.getPlayer(playerUUID);
            // Offline borrowers are skipped, so they neither lose reputation nor accrue overdue
            // interest until they are online during a run.
            if (player == null || !player.isOnline()) continue;

            if (!details.isOverdueNotified()) {
                handleFirstOverdue(player, details);
            } else {
                applyRecurringPenalties(player, details);
            }
        }
    }

    private void handleFirstOverdue(Player player, LoanDetails details) {
        int oldRep = plugin.getDatabaseManager().getPlayerReputation(player.getUniqueId());
        String oldTier = loanManager.getTierForReputation(oldRep);
        int pointsLost = plugin.getConfig().getInt("reputation.points-lost-on-default", 20);
        // Reputation is clamped at zero: with 15 points and a loss of 20, the result is 0, not -5.
        int newRep = Math.max(0, oldRep - pointsLost);
        plugin.getDatabaseManager().setPlayerReputation(player.getUniqueId(), newRep);
        player.sendMessage(getMessage("reputation-lost").replace("%points%", String.valueOf(pointsLost)));
        String newTier = loanManager.getTierForReputation(newRep);
        // Tiers are compared as integers, so getTierForReputation must return numeric strings or
        // parseInt throws; only a drop to a lower tier sends the level-down message.
        if (!newTier.equals(oldTier) && Integer.parseInt(newTier) < Integer.parseInt(oldTier)) {
            loanManager.sendBigMessage(player, "reputation-leveldown-message");
        }
        // Setting the flag here means the next run goes to applyRecurringPenalties even if the
        // debt is only partly paid.
        details.setOverdueNotified(true);
        player.sendMessage(getMessage("pre-penalty-warning"));
        double playerBalance = BelreRa.getEconomy().getBalance(player);
        if (playerBalance > 0) {
            double currentDebt = details.getCurrentAmount();
            // Takes the smaller of balance and debt: with 300 in hand and 500 owed, 300 is
            // withdrawn and 200 remains.
            double amountToCollect = Math.min(playerBalance, currentDebt);
            BelreRa.getEconomy().withdrawPlayer(player, amountToCollect);
            details.setCurrentAmount(currentDebt - amountToCollect);
            // The message holds two %.2f placeholders, filled in order with the collected amount
            // and then the remaining debt.
            player.sendMessage(getMessage("pre-penalty-collected")
                    .replaceFirst("%.2f", String.format("%.2f", amountToCollect))
                    .replaceFirst("%.2f", String.format("%.2f", details.getCurrentAmount())));
        }
        if (details.getCurrentAmount() <= 0) {
            loanManager.handleDebtPaid(player, details);
        } else {
            plugin.getDatabaseManager().saveLoan(player.getUniqueId(), details);
        }
    }

    private void applyRecurringPenalties(Player player, LoanDetails details) {
        double currentDebt = details.getCurrentAmount();
        double interestRate = plugin.getConfig().getDouble("terms.interest-rate-percent", 5.0);
        // Compounds on the current debt each run: 200 at the default 5 percent becomes 210, then
        // 220.50 on the next run.
        double newDebtWithInterest = currentDebt * (1 + (interestRate / 100));
        details.setCurrentAmount(newDebtWithInterest);
        // The higher debt is saved before the penalty steps run, and auto-collection runs last, so
        // it collects against the debt including this run's interest.
        plugin.getDatabaseManager().saveLoan(player.getUniqueId(), details);
        sendPenaltyTitle(player, newDebtWithInterest);
        if (plugin.getConfig().getBoolean("penalties.enabled")) executePenaltyCommands(player);
        if (plugin.getConfig().getBoolean("item-collection.enabled")) pawnRandomItems(player, details);
        if (plugin.getConfig().getBoolean("terms.auto-collect.enabled")) collectMoneyAsPayment(player, details);
    }

    private void collectMoneyAsPayment(Player player, LoanDetails details) {
        // Stops if the player no longer has an entry in the loan map.
        if (!loanManager.getPlayerLoans().containsKey(player.getUniqueId())) return;
        double playerBalance = BelreRa.getEconomy().getBalance(player);
        if (playerBalance <= 0) return;
        double currentDebt = details.getCurrentAmount();
        double amountToCollect = Math.min(playerBalance, currentDebt);
        BelreRa.getEconomy().withdrawPlayer(player, amountToCollect);
        details.setCurrentAmount(currentDebt - amountToCollect);
        player.sendMessage(getMessage("auto-collect-message").replace("%.2f", String.format("%.2f", amountToCollect)));
        if (details.getCurrentAmount() <= 0) {
            loanManager.handleDebtPaid(player, details);
        } else {
            plugin.getDatabaseManager().saveLoan(player.getUniqueId(), details);
        }
    }

    private void pawnRandomItems(Player player, LoanDetails details) {
        int maxItemsToTake = plugin.getConfig().getInt("item-collection.items-to-take-per-penalty", 3);
        PlayerInventory inventory = player.getInventory();
        // Only storage contents are considered, so armor and off-hand slots are never taken; null
        // and air entries are removed and the rest shuffled to pick items at random.
        List<ItemStack> potentialItems = new ArrayList<>(Arrays.asList(inventory.getStorageContents()));
        potentialItems.removeAll(Collections.singleton(null));
        potentialItems.removeIf(item -> item.getType().isAir());
        Collections.shuffle(potentialItems);
        List<ItemStack> pawnedItemsInThisRun = new ArrayList<>();
        int itemsTaken = 0;
        // Each stack counts as one item toward the limit whatever its amount, and each is recorded
        // as pawned in the database before it leaves the inventory.
        for (ItemStack item : potentialItems) {
            if (itemsTaken >= maxItemsToTake) break;
            plugin.getDatabaseManager().pawnItem(player.getUniqueId(), item);
            pawnedItemsInThisRun.add(item);
            inventory.removeItem(item);
            itemsTaken++;
        }
        sendPawnMessage(player, pawnedItemsInThisRun);
    }

    // Envia a mensagem de itens penhorados
    private void sendPawnMessage(Player player, List<ItemStack> pawnedItems) {
        if (pawnedItems.isEmpty()) return;

        if (pawnedItems.size() == 1) {
            ItemStack item = pawnedItems.get(0);
            // Falls back to a readable material name, so DIAMOND_SWORD becomes diamond sword.
            String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                    ? item.getItemMeta().getDisplayName()
                    : item.getType().name().replace("_", " ").toLowerCase();

            player.sendMessage(getMessage("items-pawned-single")
                    .replace("%amount%", String.valueOf(item.getAmount()))
                    .replace("%item_name%", itemName));
        } else {
            player.sendMessage(getMessage("items-pawned-header"));
            for (ItemStack item : pawnedItems) {
                String itemName = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                        ? item.getItemMeta().getDisplayName()
                        : item.getType().name().replace("_", " ").toLowerCase();
                player.sendMessage(getMessage("items-pawned-list-format")
                        .replace("%amount%", String.valueOf(item.getAmount()))
                        .replace("%item_name%", itemName));
            }
        }
    }

    private void executePenaltyCommands(Player player) {
        List<String> commands = plugin.getConfig().getStringList("penalties.commands");
        World world = player.getWorld();
        // The world's LOG_ADMIN_COMMANDS rule is turned off while the commands run as the console
        // and is restored in finally, even if a command throws; if the original value was null,
        // the rule stays off.
        Boolean originalLogAdminCommands = world.getGameRuleValue(GameRule.LOG_ADMIN_COMMANDS);
        try {
            world.setGameRule(GameRule.LOG_ADMIN_COMMANDS, false);
            for (String cmd : commands) {
                String formattedCmd = cmd.replace("%player%", player.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), formattedCmd);
            }
        } finally {
            if (originalLogAdminCommands != null) {
                world.setGameRule(GameRule.LOG_ADMIN_COMMANDS, originalLogAdminCommands);
            }
        }
    }

    private void sendPenaltyTitle(Player player, double newDebt) {
        String title = getMessage("penalty-title");
        String subtitle = getMessage("penalty-subtitle").replace("%.2f", String.format("%.2f", newDebt));
        // Title timings are in ticks: half a second to fade in, three and a half seconds on screen
        // and one second to fade out.
        player.sendTitle(title, subtitle, 10, 70, 20);
    }
}
