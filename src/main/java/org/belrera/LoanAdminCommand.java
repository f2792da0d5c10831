/*
 * Handles the admin command, sending its first argument to reload, NPC role management, interest
 * and investment tools, or the debtors menu after one belrera.admin check. NPC names are checked
 * against FancyNpcs and Citizens before NpcManager stores or removes a role. The juros branch
 * reads savings.vip-tiers to list tiers, show or simulate a player's savings interest, and assign
 * a tier through console permission commands; it also forces investment payouts and reports the
 * investment task state. Rates are compared as fractions, so config percents are divided by 100
 * before use.
 */
package org.belrera;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;

import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class LoanAdminCommand implements CommandExecutor {

    private final BelreRa plugin;
    private final AdminMenuListener adminMenuListener;
    private final NpcManager npcManager;

    public LoanAdminCommand(BelreRa plugin, AdminMenuListener adminMenuListener, NpcManager npcManager) {
        this.plugin = plugin;
        this.adminMenuListener = adminMenuListener;
        this.npcManager = npcManager;
    }

    private String getMessage(String key) {
        return plugin.getMessagesManager().getMessage(key);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("belrera.admin")) {
            // This check guards every subcommand and the usage message alike.
            sender.sendMessage(InternalMessages.NO_PERMISSION);
            return true;
        }

        if (args.length > 0) {
            // Only the first argument is lower-cased; later arguments are passed on as typed.
            switch (args[0].toLowerCase()) {
                case "reload":
                    // This class reads plugin.getConfig() on each use and caches nothing, so the
                    // plugin's reload is all that is needed here.
                    plugin.reload();
                    sender.sendMessage(getMessage("prefix") + InternalMessages.RELOAD_SUCCESS);
                    return true;

                case "npc":
                    handleNpcCommand(sender, args);
                    return true;

                case "juros":
                    handleInterestCommand(sender, args);
                    return true;

                case "devedores":
                    // Only players can open the debtors menu, which starts at page 1.
                    if (sender instanceof Player) {
                        adminMenuListener.openDebtorsMenu((Player) sender, 1);
                    } else {
                        sender.sendMessage(getMessage("prefix") + InternalMessages.PLAYER_ONLY);
                    }
                    return true;
            }
        }

        sender.sendMessage(getMessage("prefix") + "§cUse: /belrera reload, /belrera npc ... , /belrera juros ... ou /belrera devedores");
        return true;
    }

    /**
     * Expects npc <list|set|remove> [name] [role]; list needs no name, while set and remove
     * require the NPC to exist in an enabled NPC plugin before NpcManager is touched.
     */
    private void handleNpcCommand(CommandSender sender, String[] args) {
        if (npcManager == null || !npcManager.isAnyNpcPluginEnabled()) {
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_NOT_FOUND);
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_COMMAND_HELP);
            return;
        }

        String subCommand = args[1];

        if (subCommand.equalsIgnoreCase("list")) {
            sender.sendMessage(InternalMessages.NPC_LIST_HEADER);
            if (npcManager.getAllNpcRoles().isEmpty()) {
                sender.sendMessage(InternalMessages.NPC_LIST_EMPTY);
                return;
            }
            npcManager.getAllNpcRoles().forEach((name, role) ->
                sender.sendMessage(InternalMessages.NPC_LIST_FORMAT.replace("%name%", name).replace("%role%", role))
            );
            return;
        }

        // The existence check runs before the subcommand is checked, so an unknown subcommand with
        // an unknown name reports the NPC as missing, not the subcommand as invalid.
        if (args.length < 3) {
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_COMMAND_HELP);
            return;
        }

        String npcName = args[2];
        boolean npcExists = false;

        // Verificar se o NPC existe no FancyNpcs
        if (npcManager.isFancyNpcsEnabled()) {
            // NoClassDefFoundError is caught so a server without this library's classes falls
            // through to the next source instead of failing the command.
            try {
                Npc fancyNpc = FancyNpcsPlugin.get().getNpcManager().getNpc(npcName);
                if (fancyNpc != null) {
                    npcExists = true;
                }
            } catch (NoClassDefFoundError e) {
                // Class not found
            }
        }

        // Verificar se o NPC existe no Citizens se não foi encontrado no FancyNpcs
        if (!npcExists && npcManager.isCitizensEnabled()) {
            try {
                // Citizens NPCs are matched by name case-insensitively and the loop stops at the
                // first hit; FancyNpcs above is looked up by name through its own manager.
                for (NPC citizenNpc : CitizensAPI.getNPCRegistry()) {
                    if (npcName.equalsIgnoreCase(citizenNpc.getName())) {
                        npcExists = true;
                        break;
                    }
                }
            } catch (NoClassDefFoundError e) {
                // Class not found
            }
        }

        if (!npcExists) {
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_NOT_EXISTS.replace("%npc%", npcName));
            return;
        }

        if (subCommand.equalsIgnoreCase("set")) {
            if (args.length < 4) {
                sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_COMMAND_HELP);
                return;
            }
            
            // Roles are upper-cased first, so loan_officer is accepted and stored as LOAN_OFFICER;
            // only these three names pass.
            String role = args[3].toUpperCase();
            if (!role.equals("LOAN_OFFICER") && !role.equals("PAWN_BROKER") && !role.equals("BANK_TELLER")) {
                sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_INVALID_ROLE);
                return;
            }
            
            npcManager.setNpcRole(npcName, role);
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_SET_SUCCESS.replace("%npc%", npcName).replace("%role%", role));
            
        } else if (subCommand.equalsIgnoreCase("remove")) {
            // remove needs no fourth argument; the NPC only has to exist.
            npcManager.removeNpcRole(npcName);
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_REMOVE_SUCCESS.replace("%npc%", npcName));

        } else {
            sender.sendMessage(getMessage("prefix") + InternalMessages.NPC_SUBCOMMAND_INVALID);
        }
    }

    private void handleInterestCommand(CommandSender sender, String[] args) {
        if (!sender.hasPermission("belrera.admin")) {
            sender.sendMessage(ChatColor.RED + "Sem permissão.");
            return;
        }

        // The help lists tiers, info, set and test; pagar and debug are also accepted, and both
        // need a player sender.
        if (args.length < 2) {
            sender.sendMessage(ChatColor.GOLD + "=== Sistema de Juros VIP ===");
            sender.sendMessage(ChatColor.YELLOW + "/belrera juros tiers - Listar todos os tiers disponíveis");
            sender.sendMessage(ChatColor.YELLOW + "/belrera juros info <player> - Ver juros de um player");
            sender.sendMessage(ChatColor.YELLOW + "/belrera juros set <player> <tier> - Definir tier VIP");
            sender.sendMessage(ChatColor.YELLOW + "/belrera juros test <player> - Testar juros de um player");
            return;
        }

        switch (args[1].toLowerCase()) {
            case "tiers":
                listVipTiers(sender);
                break;
            
            case "pagar":
                if (sender instanceof Player) {
                    // Pays every configured industry immediately, outside whatever schedule the
                    // investment task follows.
                    plugin.getInvestmentManager().forcePayout((Player) sender);
                } else {
                    sender.sendMessage(getMessage("prefix") + InternalMessages.PLAYER_ONLY);
                }
                break;
            
            case "debug":
                if (sender instanceof Player) {
                    showInvestmentDebug((Player) sender);
                } else {
                    sender.sendMessage(getMessage("prefix") + InternalMessages.PLAYER_ONLY);
                }
                break;
                
            case "info":
                if (args.length >= 3) {
                    showPlayerInterestInfo(sender, args[2]);
                } else {
                    sender.sendMessage(ChatColor.RED + "Use: /belrera juros info <player>");
                }
                break;
                
            case "set":
                if (args.length >= 4) {
                    setPlayerTier(sender, args[2], args[3]);
                } else {
                    sender.sendMessage(ChatColor.RED + "Use: /belrera juros set <player> <tier>");
                }
                break;
                
            case "test":
                if (args.length >= 3) {
                    testPlayerInterest(sender, args[2]);
                } else {
                    sender.sendMessage(ChatColor.RED + "Use: /belrera juros test <player>");
                }
                break;
                
            default:
                sender.sendMessage(ChatColor.RED + "Sub-comando inválido. Use: /belrera juros");
                break;
        }
    }
    
    /**
     * Read-only report: each industry's raw payout-interval string, with fallback text when the
     * key is absent, then whether the task from getInvestmentTask exists and is not cancelled.
     */
    private void showInvestmentDebug(Player player) {
        ConfigurationSection investments = plugin.getConfig().getConfigurationSection("investments");
        
        player.sendMessage(InternalMessages.ADMIN_INTEREST_DEBUG_HEADER);
        
        if (investments != null) {
            player.sendMessage("§7Indústrias configuradas: §e" + investments.getKeys(false).size());
            for (String industryId : investments.getKeys(false)) {
                String interval = investments.getString(industryId + ".payout-interval", "NÃO ENCONTRADO");
                player.sendMessage("§7- " + industryId + ": §e" + interval);
            }
        } else {
            player.sendMessage("§cNenhuma indústria configurada!");
        }
        
        BukkitTask task = plugin.getInvestmentTask();
        if (task != null && !task.isCancelled()) {
            player.sendMessage(InternalMessages.ADMIN_INTEREST_TASK_ACTIVE);
        } else {
            player.sendMessage(InternalMessages.ADMIN_INTEREST_TASK_INACTIVE);
        }
        
        player.sendMessage("§7Use §e/belrera juros pagar §7para forçar pagamento");
    }

    /**
     * Tiers without interest-rate-percent are shown at the base rate and tiers without permission
     * as belrera.<tierKey>; the base itself defaults to 5.0.
     */
    private void listVipTiers(CommandSender sender) {
        ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("savings.vip-tiers");
        double baseRate = plugin.getConfig().getDouble("savings.interest-rate-percent", 5.0);
        
        sender.sendMessage(ChatColor.GOLD + "=== Tiers VIP Disponíveis ===");
        sender.sendMessage(ChatColor.GRAY + "Padrão: " + baseRate + "% juros");
        
        if (tiersSection != null) {
            for (String tierKey : tiersSection.getKeys(false)) {
                double rate = tiersSection.getDouble(tierKey + ".interest-rate-percent", baseRate);
                String permission = tiersSection.getString(tierKey + ".permission", "belrera." + tierKey);
                sender.sendMessage(ChatColor.GREEN + tierKey + ": " + rate + "% juros (Permissão: " + permission + ")");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Nenhum tier VIP configurado no config.yml");
        }
    }

    private void showPlayerInterestInfo(CommandSender sender, String playerName) {
        // Bukkit.getPlayer searches online players only, so an offline name reports not found.
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Jogador não encontrado ou offline.");
            return;
        }
        
        double baseRate = plugin.getConfig().getDouble("savings.interest-rate-percent", 5.0);
        // getVipInterestRate works in fractions, so the base percent goes in divided by 100 and
        // the result is multiplied by 100 for display: a 5.0 base becomes 0.05 and comes back as
        // 5.0.
        double playerRate = getVipInterestRate(target.getUniqueId(), baseRate / 100.0) * 100.0;
        
        sender.sendMessage(ChatColor.GOLD + "=== Juros de " + target.getName() + " ===");
        sender.sendMessage(ChatColor.YELLOW + "Taxa de juros atual: " + playerRate + "%");
        sender.sendMessage(ChatColor.YELLOW + "Saldo na poupança: $" + String.format("%,.2f", plugin.getDatabaseManager().getSavingsBalance(target.getUniqueId())));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.YELLOW + "Permissões VIP detectadas:");
        
        ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("savings.vip-tiers");
        if (tiersSection != null) {
            for (String tierKey : tiersSection.getKeys(false)) {
                String permission = tiersSection.getString(tierKey + ".permission", "belrera." + tierKey);
                double tierRate = tiersSection.getDouble(tierKey + ".interest-rate-percent", baseRate);
                // Every configured tier is shown with a tick or cross for the permission, so
                // several ticks can appear although only the highest rate counts.
                String status = target.hasPermission(permission) ? "§a✓" : "§c✗";
                
                sender.sendMessage(" " + status + " " + tierKey + " (" + tierRate + "%) - " + permission);
            }
        }
    }

    /**
     * Works only for online players and tier keys present in savings.vip-tiers; the rate shown
     * defaults to 5.0 when the tier sets none.
     */
    private void setPlayerTier(CommandSender sender, String playerName, String tier) {
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Jogador não encontrado ou offline.");
            return;
        }
        
        ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("savings.vip-tiers");
        if (tiersSection == null || !tiersSection.contains(tier)) {
            sender.sendMessage(ChatColor.RED + "Tier '" + tier + "' não encontrado. Use /belrera juros tiers para ver a lista.");
            return;
        }
        
        String permission = tiersSection.getString(tier + ".permission", "belrera." + tier);
        
        // Obter a taxa de juros específica do tier
        double tierRate = tiersSection.getDouble(tier + ".interest-rate-percent", 5.0);
        
        // Remover todas as outras permissões de tier VIP
        if (tiersSection != null) {
            // The chosen tier's permission is unset here along with every other and set again
            // afterwards, so this order matters: reversing it would strip the new tier. Each
            // change runs as a console command of the form lp user <name> permission unset or set.
            for (String tierKey : tiersSection.getKeys(false)) {
                String perm = tiersSection.getString(tierKey + ".permission", "belrera." + tierKey);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + target.getName() + " permission unset " + perm);
            }
        }
        
        // Adicionar a nova permissão
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + target.getName() + " permission set " + permission + " true");
        
        sender.sendMessage(ChatColor.GREEN + "✓ Tier " + tier + " atribuído a " + target.getName() + "!");
        sender.sendMessage(ChatColor.GREEN + "Juros: " + tierRate + "% | Permissão: " + permission);
        
        if (target.isOnline()) {
            target.sendMessage(getMessage("prefix") + "§aVocê recebeu o tier VIP " + tier + " com " + tierRate + "% de juros!");
        }
    }

    /**
     * Simulates one interest cycle without changing any balance: with 1,000.00 saved and a best
     * rate of 0.08, interest is 80.00 and the new balance 1,080.00.
     */
    private void testPlayerInterest(CommandSender sender, String playerName) {
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Jogador não encontrado ou offline.");
            return;
        }
        
        double currentBalance = plugin.getDatabaseManager().getSavingsBalance(target.getUniqueId());
        double baseRate = plugin.getConfig().getDouble("savings.interest-rate-percent", 5.0) / 100.0;
        double playerRate = getVipInterestRate(target.getUniqueId(), baseRate);
        double interestEarned = currentBalance * playerRate;
        double newBalance = currentBalance + interestEarned;
        
        sender.sendMessage(ChatColor.GOLD + "=== Teste de Juros para " + target.getName() + " ===");
        sender.sendMessage(ChatColor.YELLOW + "Saldo atual: $" + String.format("%,.2f", currentBalance));
        sender.sendMessage(ChatColor.YELLOW + "Taxa de juros: " + String.format("%.1f%%", playerRate * 100));
        sender.sendMessage(ChatColor.YELLOW + "Juros a receber: $" + String.format("%,.2f", interestEarned));
        sender.sendMessage(ChatColor.YELLOW + "Novo saldo: $" + String.format("%,.2f", newBalance));
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GRAY + "Este é um teste simulado. Os juros reais serão aplicados no próximo ciclo.");
    }
    
    /**
     * Starts at baseRate and raises it to the highest tier rate whose permission the online player
     * holds, so a tier below the base never lowers it; base 0.05 with held tiers at 8% and 12%
     * yields 0.12. An offline player or a missing tiers section gets baseRate unchanged.
     */
    private double getVipInterestRate(UUID uuid, double baseRate) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) return baseRate;
        
        ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("savings.vip-tiers");
        if (tiersSection == null) {
            return baseRate;
        }
        
        double highestRate = baseRate;
        for (String tierKey : tiersSection.getKeys(false)) {
            String permission = tiersSection.getString(tierKey + ".permission", "belrera." + tierKey);
            // A tier without interest-rate-percent counts here as 5.0 percent, not the configured
            // base, so with a base above 5% such a tier never wins.
            double rate = tiersSection.getDouble(tierKey + ".interest-rate-percent", 5.0) / 100.0;
            
            if (player.hasPermission(permission) && rate > highestRate) {
                highestRate = rate;
            }
        }
        
        return highestRate;
    }
}
