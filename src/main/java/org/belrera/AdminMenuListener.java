/*
 * Builds the admin chest menus for browsing players with loans, managing one player's debt,
 * viewing their pawned items and adjusting their reputation, and it also handles clicks in those
 * menus. Each open method fills a new inventory and stores its context in the title: the page
 * number for the debtor list, and the target's name for the other menus. The click handler
 * identifies a menu by its title prefix and cancels the click. It then reads the page or player
 * back from the title or from the clicked head and opens the next menu. Loans go through
 * LoanManager, reputation through the plugin's database manager, and buttons come from the user
 * MenuListener's createGuiItem.
 */
package org.belrera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminMenuListener implements Listener {

    private final BelreRa plugin;
    private final LoanManager loanManager;
    private final MenuListener userMenuListener;

    /**
     * The click handler treats any inventory whose title starts with one of these four strings as
     * an admin menu. The debtor title also gets a page suffix, such as " (Pág. 2)", appended to
     * it.
     */
    private final String ADMIN_MAIN_TITLE = ChatColor.DARK_RED + "Admin - Devedores";
    private final String PLAYER_MGMT_TITLE_PREFIX = ChatColor.DARK_RED + "Admin - ";
    private final String PAWNED_ITEMS_ADMIN_TITLE_PREFIX = ChatColor.DARK_GRAY + "Itens Penhorados";
    private final String REP_EDIT_TITLE_PREFIX = ChatColor.DARK_AQUA + "Editar Rep - ";

    /**
     * Forty-five heads fill slots 0 to 44 of the 54-slot inventory. That leaves the bottom row
     * free for the arrows at slots 45 and 53.
     */
    private static final int DEBTORS_PER_PAGE = 45;

    public AdminMenuListener(BelreRa plugin, LoanManager loanManager, MenuListener userMenuListener) {
        this.plugin = plugin;
        this.loanManager = loanManager;
        this.userMenuListener = userMenuListener;
    }

    /**
     * Pages start at 1 and list the loan map's UUID keys in that map's iteration order. For
     * example, with 100 debtors totalPages is ceil(100 / 45) = 3, and page 2 shows indices 45 to
     * 89.
     */
    public void openDebtorsMenu(Player admin, int page) {
        Inventory menu = Bukkit.createInventory(null, 54, ADMIN_MAIN_TITLE + " (Pág. " + page + ")");
        List<UUID> debtors = new ArrayList<>(loanManager.getPlayerLoans().keySet());
        // Math.max keeps at least one page, so an empty loan map shows an empty page with no next
        // arrow.
        int totalPages = Math.max(1, (int) Math.ceil(debtors.size() / (double) DEBTORS_PER_PAGE));
        int startIndex = (page - 1) * DEBTORS_PER_PAGE;

        // The loop stops at the page size or at the end of the list, so a page past the last one
        // shows no heads.
        for (int i = 0; i < DEBTORS_PER_PAGE && (startIndex + i) < debtors.size(); i++) {
            UUID debtorUUID = debtors.get(startIndex + i);
            OfflinePlayer debtorPlayer = Bukkit.getOfflinePlayer(debtorUUID);
            LoanDetails details = loanManager.getLoanDetails(debtorUUID);
            ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) playerHead.getItemMeta();
            if (meta != null) {
                meta.setOwningPlayer(debtorPlayer);
                meta.setDisplayName("§e" + debtorPlayer.getName());
                List<String> lore = new ArrayList<>();
                lore.add("§7Dívida: §c$" + String.format("%,.2f", details.getCurrentAmount()));
                // The due date is stored in epoch milliseconds and formatted in the server's
                // default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                lore.add("§7Vencimento: §f" + dateFormat.format(new Date(details.getDueDateTimestamp())));
                lore.add("§7Reputação: §f" + plugin.getDatabaseManager().getPlayerReputation(debtorUUID));
                lore.add("");
                lore.add("§aClique para gerenciar.");
                meta.setLore(lore);
                playerHead.setItemMeta(meta);
            }
            // addItem fills the first empty slot, so heads land in slots 0, 1, 2 and so on. This
            // happens before the arrows take slots 45 and 53.
            menu.addItem(playerHead);
        }
        // The click handler tells the two arrows apart only by the word "Anterior" in the display
        // name.
        if (page > 1) menu.setItem(45, userMenuListener.createGuiItem(Material.ARROW, "§aPágina Anterior", "§7Ir para a pág. " + (page - 1)));
        if (page < totalPages) menu.setItem(53, userMenuListener.createGuiItem(Material.ARROW, "§aPróxima Página", "§7Ir para a pág. " + (page + 1)));
        admin.openInventory(menu);
    }

    /**
     * The target's name goes into the title because the click handler recovers the player by
     * removing the prefix from it. When the player has no loan, a BARRIER replaces the anvil, and
     * the handler's switch ignores that item.
     */
    public void openPlayerManagementMenu(Player admin, OfflinePlayer target) {
        Inventory menu = Bukkit.createInventory(null, 27, PLAYER_MGMT_TITLE_PREFIX + target.getName());
        LoanDetails details = loanManager.getLoanDetails(target.getUniqueId());
        int reputation = plugin.getDatabaseManager().getPlayerReputation(target.getUniqueId());

        ItemStack forgiveDebt = userMenuListener.createGuiItem(Material.ANVIL, "§cPerdoar Dívida", "§7Remove a dívida e devolve", "§7os itens penhorados.");
        ItemStack viewPawned = userMenuListener.createGuiItem(Material.CHEST, "§6Ver Itens Penhorados", "§7Abre o menu de itens penhorados", "§7deste jogador.");
        ItemStack editRep = userMenuListener.createGuiItem(Material.EXPERIENCE_BOTTLE, "§aEditar Reputação", "§7Reputação atual: §e" + reputation, "§aClique para abrir o menu de edição.");

        if (details == null) {
            forgiveDebt = userMenuListener.createGuiItem(Material.BARRIER, "§aSem Dívidas", "§7Este jogador não possui dívidas.");
        }

        menu.setItem(11, forgiveDebt);
        menu.setItem(13, viewPawned);
        menu.setItem(15, editRep);
        admin.openInventory(menu);
    }

    /**
     * The handler parses each button's display name, once colour is stripped, as the reputation
     * change, so the labels "-50", "-10", "+10" and "+50" are also the values. Integer.parseInt
     * accepts the leading plus sign.
     */
    public void openReputationEditMenu(Player admin, OfflinePlayer target) {
        Inventory menu = Bukkit.createInventory(null, 27, REP_EDIT_TITLE_PREFIX + target.getName());
        int reputation = plugin.getDatabaseManager().getPlayerReputation(target.getUniqueId());

        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(target);
            meta.setDisplayName("§e" + target.getName());
            meta.setLore(Arrays.asList("§7Reputação Atual: §a" + reputation));
            head.setItemMeta(meta);
        }
        menu.setItem(4, head);

        menu.setItem(11, userMenuListener.createGuiItem(Material.RED_WOOL, "§c-50", "§7Diminui 50 pontos."));
        menu.setItem(12, userMenuListener.createGuiItem(Material.RED_STAINED_GLASS_PANE, "§c-10", "§7Diminui 10 pontos."));
        menu.setItem(14, userMenuListener.createGuiItem(Material.GREEN_STAINED_GLASS_PANE, "§a+10", "§7Adiciona 10 pontos."));
        menu.setItem(15, userMenuListener.createGuiItem(Material.GREEN_WOOL, "§a+50", "§7Adiciona 50 pontos."));
        menu.setItem(22, userMenuListener.createGuiItem(Material.BARRIER, "§cVoltar", "§7Voltar para o menu anterior."));

        admin.openInventory(menu);
    }

    /**
     * The handler reads the player name as the text after the last "- " in this title. An empty
     * list gets a single placeholder pane at slot 22, and the BARRIER at slot 49 leads back to the
     * management menu.
     */
    public void openPawnedItemsForAdmin(Player admin, OfflinePlayer target) {
        Inventory pawnedMenu = Bukkit.createInventory(null, 54, PAWNED_ITEMS_ADMIN_TITLE_PREFIX + " - " + target.getName());
        List<ItemStack> pawnedItems = plugin.getDatabaseManager().getPawnedItems(target.getUniqueId());

        if (pawnedItems.isEmpty()) {
            pawnedMenu.setItem(22, userMenuListener.createGuiItem(Material.GLASS_PANE, "§cEste jogador não tem itens penhorados."));
        } else {
            for (ItemStack item : pawnedItems) {
                pawnedMenu.addItem(item);
            }
        }
        pawnedMenu.setItem(49, userMenuListener.createGuiItem(Material.BARRIER, "§cVoltar", "§7Voltar para o menu de gerenciamento."));

        admin.openInventory(pawnedMenu);
    }

    @EventHandler
    public void onAdminInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();

        // Clicks in any other inventory are left alone.
        if (!title.startsWith(ADMIN_MAIN_TITLE) && !title.startsWith(PLAYER_MGMT_TITLE_PREFIX) && !title.startsWith(PAWNED_ITEMS_ADMIN_TITLE_PREFIX) && !title.startsWith(REP_EDIT_TITLE_PREFIX)) return;

        // The click is cancelled before anything else is checked, so items can never be moved in
        // these menus. This also covers the admin's own inventory shown below the menu.
        event.setCancelled(true);
        Player admin = (Player) event.getWhoClicked();
        final ItemStack clickedItem = event.getCurrentItem();
        // Clicks on empty slots do nothing.
        if (clickedItem == null || clickedItem.getType().isAir()) return;
        // Cliques no inventário do próprio admin, abaixo do menu, não são botões
        if (event.getRawSlot() >= event.getView().getTopInventory().getSize()) return;

        // The debtor title is checked first because "Admin - Devedores" also starts with the
        // management prefix. If the branches were swapped, debtor-list clicks would go to the
        // management handler.
        if (title.startsWith(ADMIN_MAIN_TITLE)) {
            if (clickedItem.getType() == Material.ARROW && clickedItem.hasItemMeta()) {
                // Colour is stripped before keeping digits because the dark-red code itself
                // contains a digit. For example, "Admin - Devedores (Pág. 3)" gives "3", but
                // without stripColor it would give "43".
                int currentPage = Integer.parseInt(ChatColor.stripColor(title).replaceAll("[^0-9]", ""));
                // Any arrow whose name lacks "Anterior" is treated as next-page.
                if (clickedItem.getItemMeta().getDisplayName().contains("Anterior")) openDebtorsMenu(admin, currentPage - 1);
                else openDebtorsMenu(admin, currentPage + 1);
                return;
            }
            if (clickedItem.getType() == Material.PLAYER_HEAD && clickedItem.hasItemMeta()) {
                // The head's display name holds the player name with a yellow prefix. Stripping it
                // gives the name to look up, and a null lookup makes the click do nothing.
                String playerName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
                OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(playerName);
                if (target != null) openPlayerManagementMenu(admin, target);
            }
        } else if (title.startsWith(PLAYER_MGMT_TITLE_PREFIX)) {
            // Removing the prefix from the title leaves just the target's name.
            String playerName = title.replace(PLAYER_MGMT_TITLE_PREFIX, "");
            OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(playerName);
            if (target == null) return;

            // Other item types, such as the "Sem Dívidas" barrier, fall through the switch without
            // any effect.
            switch (clickedItem.getType()) {
                case ANVIL:
                    loanManager.forgiveLoan(target.getUniqueId());
                    admin.sendMessage("§aDívida de " + target.getName() + " perdoada com sucesso!");
                    admin.closeInventory();
                    admin.playSound(admin.getLocation(), Sound.BLOCK_ANVIL_USE, 1, 1);
                    break;
                case CHEST:
                    openPawnedItemsForAdmin(admin, target);
                    break;
                case EXPERIENCE_BOTTLE:
                    openReputationEditMenu(admin, target);
                    break;
            }
        } else if (title.startsWith(PAWNED_ITEMS_ADMIN_TITLE_PREFIX)) {
            if (clickedItem.getType() == Material.BARRIER) {
                // For example, "Itens Penhorados - Steve" gives "Steve".
                String playerName = title.substring(title.lastIndexOf("- ") + 2);
                OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(playerName);
                if (target != null) openPlayerManagementMenu(admin, target);
            }
        } else if (title.startsWith(REP_EDIT_TITLE_PREFIX)) {
            String playerName = title.replace(REP_EDIT_TITLE_PREFIX, "");
            OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(playerName);
            if (target == null) return;

            if (clickedItem.getType() == Material.BARRIER) {
                openPlayerManagementMenu(admin, target);
                return;
            }

            // The current value is read from the database on every click rather than from the
            // menu's lore.
            int currentRep = plugin.getDatabaseManager().getPlayerReputation(target.getUniqueId());
            int amountToChange = 0;
            // Clicking the head in slot 4 puts a player name here, which fails to parse and makes
            // the click return with no change.
            try {
                amountToChange = Integer.parseInt(ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName()));
            } catch (NumberFormatException e) {
                return;
            }

            // Reputation is floored at 0 and has no upper cap. For example, 30 with a change of
            // -50 gives 0.
            int newRep = Math.max(0, currentRep + amountToChange);
            plugin.getDatabaseManager().setPlayerReputation(target.getUniqueId(), newRep);
            admin.sendMessage("§aReputação de §e" + target.getName() + "§a alterada para §e" + newRep + "§a.");
            admin.playSound(admin.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1.2f);
            // Reopening the menu rebuilds the head's lore so it shows the new value.
            openReputationEditMenu(admin, target);
        }
    }
}
