/*
 * Builds three chest menus and handles clicks in them, recognising each menu only by its view
 * title. The loan and savings menus carry their amounts inside item display names, which amountOf
 * parses back. Clicks there are routed by the clicked item's material to LoanManager or
 * InvestmentManager, and then the menu is rebuilt so the shown figures are current. The pawn shop
 * acts on clicks in the player's own inventory instead: it removes the item and pays its price
 * through the Vault economy.
 */
package org.belrera;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Menus dos jogadores: empréstimos (agiota), poupança e investimentos (caixa do banco) e casa de penhores
 */
public class MenuListener implements Listener {

    private final BelreRa plugin;
    private final LoanManager loanManager;
    private final InvestmentManager investmentManager;

    /**
     * These titles are the only way onMenuClick recognises its menus, so each must stay distinct,
     * color code included.
     */
    private final String LOAN_MENU_TITLE = ChatColor.DARK_GREEN + "Empréstimos";
    private final String SAVINGS_MENU_TITLE = ChatColor.DARK_BLUE + "Banco - Poupança";
    private final String PAWN_SHOP_TITLE = ChatColor.GOLD + "Casa de Penhores";

    /**
     * Each value is printed without decimals into a name, so amountOf recovers exactly 100, 500 or
     * 1000.
     */
    private static final double[] REPAY_AMOUNTS = {100, 500, 1000};
    /**
     * At most four values fit, because each withdraw item sits four slots right of its deposit
     * item; a fifth deposit would land on slot 14 and replace the first withdraw item.
     */
    private static final double[] SAVINGS_AMOUNTS = {100, 1000, 10000};

    public MenuListener(BelreRa plugin, LoanManager loanManager, InvestmentManager investmentManager) {
        this.plugin = plugin;
        this.loanManager = loanManager;
        this.investmentManager = investmentManager;
    }

    public ItemStack createGuiItem(Material material, String name, String... lore) {
        // Each call builds a fresh one-item stack, with lore lines in the order given.
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    public void openMainMenu(Player player) {
        Inventory menu = Bukkit.createInventory(null, 27, LOAN_MENU_TITLE);
        // Reputation is read from the database on every open, so the tier shown follows the latest
        // score.
        int reputation = plugin.getDatabaseManager().getPlayerReputation(player.getUniqueId());
        String tier = loanManager.getTierForReputation(reputation);
        double upfrontInterest = plugin.getConfig().getDouble("terms.upfront-interest-percent", 0.0);

        menu.setItem(4, createGuiItem(Material.EXPERIENCE_BOTTLE, "§eSua Reputação", "§7Pontos: §f" + reputation, "§7Tier: §f" + tier));

        // Linha do meio: os valores que o tier do jogador oferece
        int slot = 9;
        // Amounts are copied into the name exactly as written in config: '500' gives '§aPegar
        // $500', which amountOf reads as 500.0. At most nine fit in the row, because the repay
        // items in slots 18 to 20 would overwrite any beyond that. '%.0f%%' shows 5.0 as '5%'.
        for (String amount : plugin.getConfig().getStringList("loan-tiers." + tier + ".amounts")) {
            menu.setItem(slot++, createGuiItem(Material.GOLD_INGOT, "§aPegar $" + amount,
                    "§7Juros antecipados: §f" + String.format("%.0f%%", upfrontInterest), "§aClique para pegar o empréstimo."));
        }

        slot = 18;
        for (double amount : REPAY_AMOUNTS) {
            menu.setItem(slot++, createGuiItem(Material.EMERALD, "§bPagar $" + String.format("%.0f", amount), "§7Paga parte da sua dívida."));
        }
        // Diamond and book use materials found nowhere else in this menu, so the click handler can
        // tell them apart by type alone.
        menu.setItem(22, createGuiItem(Material.DIAMOND, "§aQuitar Dívida", "§7Paga toda a sua dívida."));
        menu.setItem(26, createGuiItem(Material.BOOK, "§eVer Dívida", "§7Mostra a sua dívida e o prazo."));
        player.openInventory(menu);
    }

    public void openSavingsMainMenu(Player player) {
        // Six rows: balance at slot 4, deposits at 10 to 12, withdrawals at 14 to 16 and
        // industries from 27.
        Inventory menu = Bukkit.createInventory(null, 54, SAVINGS_MENU_TITLE);
        double savings = plugin.getDatabaseManager().getSavingsBalance(player.getUniqueId());
        // %,.2f follows the default locale with grouping and two decimals, so 12345.6 shows as
        // 12,345.60 in an English locale.
        menu.setItem(4, createGuiItem(Material.GOLD_BLOCK, "§6Sua Poupança", "§7Saldo: §a$" + String.format("%,.2f", savings)));

        int slot = 10;
        for (double amount : SAVINGS_AMOUNTS) {
            menu.setItem(slot, createGuiItem(Material.GREEN_STAINED_GLASS_PANE, "§aDepositar $" + String.format("%.0f", amount), "§7Guarda dinheiro na poupança."));
            menu.setItem(slot + 4, createGuiItem(Material.RED_STAINED_GLASS_PANE, "§cSacar $" + String.format("%.0f", amount), "§7Tira dinheiro da poupança."));
            slot++;
        }

        // Investimentos: um item por indústria
        ConfigurationSection investments = plugin.getConfig().getConfigurationSection("investments");
        if (investments != null) {
            slot = 27;
            // Industries fill slots 27 to 53 in key order, which is room for 27 of them.
            for (String industryId : investments.getKeys(false)) {
                ConfigurationSection industry = investments.getConfigurationSection(industryId);
                int owned = plugin.getDatabaseManager().getPlayerShares(player.getUniqueId(), industryId);
                // buyShare later matches this exact '§6' plus name string, so two industries with
                // the same name both resolve to the first one in key order.
                menu.setItem(slot++, createGuiItem(Material.PAPER, "§6" + industry.getString("name"),
                        "§7Preço por ação: §a$" + String.format("%,.2f", industry.getDouble("cost-per-share")),
                        "§7Suas ações: §f" + owned + "/" + industry.getInt("max-shares"),
                        "§aClique para comprar 1 ação."));
            }
        }
        player.openInventory(menu);
    }

    public void openPawnShopMenu(Player player) {
        Inventory menu = Bukkit.createInventory(null, 27, PAWN_SHOP_TITLE);
        menu.setItem(13, createGuiItem(Material.ANVIL, "§6Casa de Penhores", "§7Clique num item do seu inventário", "§7para vendê-lo pelo preço da casa."));
        player.openInventory(menu);
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        // The title belongs to the whole view, so this also catches clicks in the player's
        // inventory below the menu.
        String title = event.getView().getTitle();
        if (!title.equals(LOAN_MENU_TITLE) && !title.equals(SAVINGS_MENU_TITLE) && !title.equals(PAWN_SHOP_TITLE)) return;

        // Cancelling before any other check stops items from moving in or out of these views, even
        // when the click is then ignored.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        final ItemStack clickedItem = event.getCurrentItem();
        if (clickedItem == null || clickedItem.getType().isAir()) return;
        // Raw slots number the top inventory first, so in the 27-slot pawn shop raw slot 27 is the
        // player's first slot.
        boolean ownInventory = event.getRawSlot() >= event.getView().getTopInventory().getSize();

        if (title.equals(PAWN_SHOP_TITLE)) {
            if (ownInventory) sellItem(player, event, clickedItem);
            return;
        }
        // Outside the pawn shop only menu items count, and the meta check keeps amountOf and
        // getDisplayName from reading an item without meta.
        if (ownInventory || !clickedItem.hasItemMeta()) return;

        if (title.equals(LOAN_MENU_TITLE)) {
            switch (clickedItem.getType()) {
                case GOLD_INGOT:
                    loanManager.takeLoan(player, amountOf(clickedItem));
                    break;
                case EMERALD:
                    loanManager.repayLoan(player, amountOf(clickedItem));
                    break;
                case DIAMOND:
                    LoanDetails details = loanManager.getLoanDetails(player.getUniqueId());
                    if (details == null) player.sendMessage(loanManager.getMessage("no-debt-to-pay"));
                    else loanManager.repayLoan(player, details.getCurrentAmount());
                    break;
                case BOOK:
                    loanManager.sendLoanInfo(player);
                    break;
                // The reputation bottle and any other material return here without rebuilding the
                // menu.
                default:
                    return;
            }
            openMainMenu(player);
        } else {
            switch (clickedItem.getType()) {
                case GREEN_STAINED_GLASS_PANE:
                    loanManager.depositToSavings(player, amountOf(clickedItem));
                    break;
                case RED_STAINED_GLASS_PANE:
                    loanManager.withdrawFromSavings(player, amountOf(clickedItem));
                    break;
                case PAPER:
                    // The item carries no industry id, so the share is found by its display name,
                    // color code included.
                    buyShare(player, clickedItem.getItemMeta().getDisplayName());
                    break;
                default:
                    return;
            }
            openSavingsMainMenu(player);
        }
    }

    // O valor vem do nome do item, depois do '$'
    private double amountOf(ItemStack item) {
        // Colors are stripped before the split, so '§aSacar $10000' yields 10000.0. A name with no
        // '$' gives index -1, the whole name reaches parseDouble, and it throws
        // NumberFormatException.
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
        return Double.parseDouble(name.substring(name.indexOf('$') + 1));
    }

    private void buyShare(Player player, String itemName) {
        ConfigurationSection investments = plugin.getConfig().getConfigurationSection("investments");
        if (investments == null) return;
        for (String industryId : investments.getKeys(false)) {
            // The first industry whose configured name matches wins; if none matches, nothing is
            // bought and no message is sent.
            if (itemName.equals("§6" + investments.getString(industryId + ".name"))) {
                investmentManager.purchaseShares(player, industryId, 1);
                return;
            }
        }
    }

    private void sellItem(Player player, InventoryClickEvent event, ItemStack item) {
        double price = loanManager.calculateSellPrice(item);
        // A price of zero or less refuses the sale and leaves the item where it was.
        if (price <= 0) {
            player.sendMessage(loanManager.getMessage("pawn-shop-no-price"));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }
        // The whole clicked stack is cleared from its slot before the single price from
        // calculateSellPrice is paid.
        event.setCurrentItem(null);
        BelreRa.getEconomy().depositPlayer(player, price);
        // The template holds a literal '%.2f' that is replaced textually, so 1234.5 appears as
        // 1,234.50 in an English locale.
        player.sendMessage(loanManager.getMessage("pawn-shop-sold").replace("%.2f", String.format("%,.2f", price)));
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
    }
}
