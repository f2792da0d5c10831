/*
 * Runs a player banking system on top of the economy returned by BelreRa.getEconomy(): savings
 * deposits and withdrawals, one loan per player with upfront interest and a due date, repayment,
 * forgiveness, and a pawn-shop price estimate for items. Active loans live in an in-memory map
 * that is filled from the database once, in the constructor; each loan change updates that map and
 * is written through to the DatabaseManager. takeLoan creates an entry, and repayLoan lowers it.
 * When the debt reaches zero, handleDebtPaid grants reputation, starts a cooldown, deletes the
 * loan and returns pawned items. Sell prices start from a per-material config price, are scaled by
 * durability, and are then multiplied by a bonus from vanilla and optional custom enchantments.
 */
package org.belrera;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class LoanManager {

	private final BelreRa plugin;
	/**
	 * Active loans keyed by player UUID; a key being present means the player has a loan, and
	 * takeLoan refuses to add a second one. getPlayerLoans hands out this same map, so outside
	 * changes affect this manager directly.
	 */
	private final HashMap<UUID, LoanDetails> playerLoans;
	private final DatabaseManager dbManager;

	public LoanManager(BelreRa plugin) {
		this.plugin = plugin;
		this.dbManager = plugin.getDatabaseManager();
		// Loaded once here, so the plugin's DatabaseManager must already exist when this
		// constructor runs.
		this.playerLoans = dbManager.loadAllLoans();
	}
	
    // Método helper para buscar mensagens prontas do MessagesManager
    public String getMessage(String key) {
        return plugin.getMessagesManager().getMessage(key);
    }

    public List<String> getMessageList(String key) {
        return plugin.getMessagesManager().getMessageList(key);
    }

	public void depositToSavings(Player player, double amount) {
		// NaN, infinities, zero and negative amounts are ignored with no message to the player.
		if (!Double.isFinite(amount) || amount <= 0)
			return;
		double playerBalance = BelreRa.getEconomy().getBalance(player);
		if (playerBalance < amount) {
			player.sendMessage(getMessage("savings-not-enough-money"));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}
		// Money leaves the wallet first; the stored savings balance is then read and rewritten as
		// the sum.
		BelreRa.getEconomy().withdrawPlayer(player, amount);
		double currentSavings = dbManager.getSavingsBalance(player.getUniqueId());
		dbManager.setSavingsBalance(player.getUniqueId(), currentSavings + amount);

        // The message template holds a literal "%.2f" token that is swapped by plain text
        // replacement, not by String.format; the amount is written with grouping separators in the
        // default locale, e.g. 1234.5 becomes "1,234.50".
        player.sendMessage(getMessage("savings-deposit-success").replace("%.2f", String.format("%,.2f", amount)));
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f);
	}

	public void withdrawFromSavings(Player player, double amount) {
		if (!Double.isFinite(amount) || amount <= 0)
			return;
		double currentSavings = dbManager.getSavingsBalance(player.getUniqueId());
		if (currentSavings < amount) {
			player.sendMessage(getMessage("savings-not-enough-in-savings"));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}
		// The reverse order of a deposit: savings are lowered before the wallet is credited.
		dbManager.setSavingsBalance(player.getUniqueId(), currentSavings - amount);
		BelreRa.getEconomy().depositPlayer(player, amount);

        player.sendMessage(getMessage("savings-withdraw-success").replace("%.2f", String.format("%,.2f", amount)));
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
	}
	
	public double calculateSellPrice(ItemStack item) {
	    // A null or air stack is worth nothing.
	    if (item == null || item.getType().isAir()) return 0.0;

	    String materialName = item.getType().name();
	    // The key is the material's enum name, e.g. "pawn-shop.item-prices.DIAMOND_SWORD". A
	    // missing or non-positive price means the shop does not buy the item, and enchantments are
	    // not looked at.
	    double basePrice = plugin.getConfig().getDouble("pawn-shop.item-prices." + materialName, 0.0);
	    if (basePrice <= 0) {
	        return 0.0;
	    }

	    // The price scales with stack size.
	    double price = basePrice * item.getAmount();

	    // Desconto por durabilidade
	    if (item.getItemMeta() instanceof Damageable) {
	        Damageable meta = (Damageable) item.getItemMeta();
	        int maxDurability = item.getType().getMaxDurability();
	        if (maxDurability > 0) {
	            int currentDamage = meta.getDamage();
	            // Fraction of durability left, e.g. max 250 and damage 50 give 200 / 250 = 0.8.
	            // Materials with a max durability of 0 skip this step, which avoids dividing by
	            // zero.
	            double durabilityPercent = (double) (maxDurability - currentDamage) / maxDurability;
	            price *= durabilityPercent;
	        }
	    }

	    // Bônus por encantamentos
	    price = applyEnchantmentBonus(item, price);

	    return price;
	}

	/**
	 * Aplica bônus de preço baseado em encantamentos vanilla e customizados
	 */
	private double applyEnchantmentBonus(ItemStack item, double basePrice) {
	    // Without item meta there are no vanilla enchantments and no lore to parse, so the price
	    // is returned unchanged.
	    if (!item.hasItemMeta()) {
	        return basePrice;
	    }

	    double totalEnchantmentPower = 0;
	    int totalEnchantments = 0;

	    // Vanilla enchantments
	    ItemMeta meta = item.getItemMeta();
	    if (meta.hasEnchants()) {
	        for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
	            // Uses the key part of the namespaced key, e.g. "sharpness", so it matches keys
	            // under pawn-shop.enchantment-values.
	            String enchantName = entry.getKey().getKey().getKey();
	            int level = entry.getValue();

	            double value = calculateEnchantmentValue(enchantName, level, false);
	            totalEnchantmentPower += value;
	            totalEnchantments++;
	        }
	    }

	    // Custom enchantments (CrazyEnchantments e ExcellentEnchants)
	    totalEnchantmentPower += detectCustomEnchantments(item);
	    // The count repeats the same plugin lookups that produced the power. It is the number of
	    // distinct names each source returned, added to the vanilla count.
	    totalEnchantments += getTotalCustomEnchantments(item);

	    // Calcular multiplicador final baseado em poder total e quantidade
	    return calculateFinalPrice(basePrice, totalEnchantmentPower, totalEnchantments);
	}

	/**
	 * Soma o poder dos encantamentos customizados dos plugins habilitados
	 */
	private double detectCustomEnchantments(ItemStack item) {
	    double totalPower = 0;

	    // CrazyEnchantments
	    if (isPluginEnabled("crazyenchantments")) {
	        totalPower += detectCrazyEnchantments(item);
	    }

	    // ExcellentEnchants
	    if (isPluginEnabled("excellentenchants")) {
	        totalPower += detectExcellentEnchants(item);
	    }

	    return totalPower;
	}

	private double detectCrazyEnchantments(ItemStack item) {
	    double power = 0;

	    try {
	    	Map<String, Integer> crazyEnchants = getCrazyEnchantmentsViaReflection(item);

	        for (Map.Entry<String, Integer> entry : crazyEnchants.entrySet()) {
	            // Normalises names to config-key form, e.g. "Life Steal" becomes "life_steal".
	            // Passing true makes an unconfigured custom enchant default to 40 rather than 30.
	            String enchantName = entry.getKey().toLowerCase().replace(" ", "_");
	            int level = entry.getValue();

	            double value = calculateEnchantmentValue(enchantName, level, true);
	            power += value;
	        }

	    } catch (Exception e) {
	        // A failure is only logged; the power already summed is still returned.
	        plugin.getLogger().warning("Erro ao acessar CrazyEnchantments: " + e.getMessage());
	    }

	    return power;
	}


	/**
	 * Detecção para ExcellentEnchants
	 */
	private double detectExcellentEnchants(ItemStack item) {
	    double power = 0;

	    try {
	        Map<String, Integer> excellentEnchants = getExcellentEnchantsViaReflection(item);

	        for (Map.Entry<String, Integer> entry : excellentEnchants.entrySet()) {
	            String enchantName = entry.getKey().toLowerCase().replace(" ", "_");
	            int level = entry.getValue();

	            double value = calculateEnchantmentValue(enchantName, level, true);
	            power += value;
	        }

	    } catch (Exception e) {
	        plugin.getLogger().warning("Erro ao acessar ExcellentEnchants: " + e.getMessage());
	    }

	    return power;
	}

	// Método auxiliar para acessar CrazyEnchantments via reflexão; usa a lore se falhar
	private Map<String, Integer> getCrazyEnchantmentsViaReflection(ItemStack item) {
	    Map<String, Integer> enchants = new HashMap<>();

	    try {
	        // The class is resolved by name at runtime, so this code needs no compile-time
	        // dependency on that plugin. getInstance is static, hence the null receiver.
	        Class<?> crazyClass = Class.forName("com.badbones69.crazyenchantments.api.CrazyEnchantments");
	        java.lang.reflect.Method getInstanceMethod = crazyClass.getMethod("getInstance");
	        Object crazyInstance = getInstanceMethod.invoke(null);

	        java.lang.reflect.Method getEnchantmentsMethod = crazyClass.getMethod("getEnchantmentsFromItem", ItemStack.class);
	        Object enchantmentsObj = getEnchantmentsMethod.invoke(crazyInstance, item);

	        // Only a Map result is used; any other return type leaves the result empty.
	        if (enchantmentsObj instanceof Map<?, ?> rawEnchants) {
	            for (Map.Entry<?, ?> entry : rawEnchants.entrySet()) {
	                Object enchant = entry.getKey();
	                Object level = entry.getValue();

	                // Entries with a null key or a non-Integer level are skipped. The display name
	                // comes from a reflective getName call on the enchant object.
	                if (enchant != null && level instanceof Integer) {
	                    java.lang.reflect.Method getNameMethod = enchant.getClass().getMethod("getName");
	                    String enchantName = (String) getNameMethod.invoke(enchant);
	                    enchants.put(enchantName, (Integer) level);
	                }
	            }
	        }

	    } catch (Exception e) {
	        // Any reflection error (class or method not found, invocation failure) discards
	        // partial results and falls back to parsing the lore.
	        enchants = detectCrazyEnchantsViaLore(item);
	    }

	    return enchants;
	}

	// Método auxiliar para acessar ExcellentEnchants via reflexão; usa a lore se falhar
	private Map<String, Integer> getExcellentEnchantsViaReflection(ItemStack item) {
	    Map<String, Integer> enchants = new HashMap<>();

	    try {
	        Class<?> excellentClass = Class.forName("com.nightexpress.excellentenchants.EnchantsAPI");
	        java.lang.reflect.Method getEnchantsMethod = excellentClass.getMethod("getCustomEnchants", ItemStack.class);

	        // getCustomEnchants is invoked as a static method, so no instance is needed.
	        Object enchantmentsObj = getEnchantsMethod.invoke(null, item);

	        if (enchantmentsObj instanceof Map<?, ?> rawEnchants) {
	            for (Map.Entry<?, ?> entry : rawEnchants.entrySet()) {
	                Object enchant = entry.getKey();
	                Object level = entry.getValue();

	                if (enchant != null && level instanceof Integer) {
	                    java.lang.reflect.Method getNameMethod = enchant.getClass().getMethod("getName");
	                    String enchantName = (String) getNameMethod.invoke(enchant);
	                    enchants.put(enchantName, (Integer) level);
	                }
	            }
	        }
	    } catch (Exception e) {
	        enchants = detectExcellentEnchantsViaLore(item);
	    }

	    return enchants;
	}

	// Método alternativo para detectar CrazyEnchantments via lore sem cores
	private Map<String, Integer> detectCrazyEnchantsViaLore(ItemStack item) {
	    Map<String, Integer> enchants = new HashMap<>();

	    if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
	        List<String> lore = item.getItemMeta().getLore();

	        for (String line : lore) {
	            // Remove todos os códigos de cor primeiro
	            String cleanLine = ChatColor.stripColor(line);

	            // ChatColor.stripColor returns null for a null line, so such lines are skipped.
	            if (cleanLine == null) continue;

	            // Formato esperado: "Nome II" (nível em algarismos romanos)
	            String[] parts = cleanLine.split(" ");
	            if (parts.length >= 2) {
	                String lastPart = parts[parts.length - 1].toUpperCase();
	                int level = romanToInt(lastPart);

	                if (level > 0) {
	                    // Reconstrói o nome sem o nível
	                    StringBuilder enchantName = new StringBuilder();
	                    for (int i = 0; i < parts.length - 1; i++) {
	                        if (i > 0) enchantName.append(" ");
	                        enchantName.append(parts[i]);
	                    }

	                    enchants.put(enchantName.toString(), level);
	                }
	            }
	        }
	    }

	    return enchants;
	}

	// Método alternativo para ExcellentEnchants via lore
	private Map<String, Integer> detectExcellentEnchantsViaLore(ItemStack item) {
	    Map<String, Integer> enchants = new HashMap<>();

	    if (item.hasItemMeta() && item.getItemMeta().hasLore()) {
	        List<String> lore = item.getItemMeta().getLore();

	        for (String line : lore) {
	            // Remove todos os códigos de cor primeiro
	            String cleanLine = ChatColor.stripColor(line);

	            if (cleanLine == null) continue;

	            // Separa por dois-pontos ou espaços; a última parte é o nível
	            String[] parts = cleanLine.split("[:\\s]+");
	            if (parts.length >= 2) {
	                String lastPart = parts[parts.length - 1].toUpperCase();
	                int level = romanToInt(lastPart);

	                if (level > 0) {
	                    // Reconstrói o nome sem o nível
	                    StringBuilder enchantName = new StringBuilder();
	                    for (int i = 0; i < parts.length - 1; i++) {
	                        if (i > 0) enchantName.append(" ");
	                        enchantName.append(parts[i]);
	                    }

	                    enchants.put(enchantName.toString(), level);
	                }
	            }
	        }
	    }

	    return enchants;
	}

	// Método para obter total de encantamentos customizados
	private int getTotalCustomEnchantments(ItemStack item) {
	    int total = 0;

	    // Each source is queried again here, so the lore fallback is parsed a second time whenever
	    // reflection fails.
	    if (isPluginEnabled("crazyenchantments")) {
	        total += getCrazyEnchantmentsViaReflection(item).size();
	    }

	    if (isPluginEnabled("excellentenchants")) {
	        total += getExcellentEnchantsViaReflection(item).size();
	    }

	    return total;
	}

	// Verifica se o plugin está habilitado na config e presente no servidor
	private boolean isPluginEnabled(String pluginName) {
	    // Both conditions must hold: the config flag under pawn-shop.enabled-enchantment-plugins,
	    // which defaults to false, and a loaded plugin with that name.
	    return plugin.getConfig().getBoolean("pawn-shop.enabled-enchantment-plugins." + pluginName, false) &&
	           plugin.getServer().getPluginManager().getPlugin(pluginName) != null;
	}

	private int romanToInt(String roman) {
	    if (roman == null || roman.isEmpty()) return 0;

	    switch (roman) {
	        case "I": return 1;
	        case "II": return 2;
	        case "III": return 3;
	        case "IV": return 4;
	        case "V": return 5;
	        case "VI": return 6;
	        case "VII": return 7;
	        case "VIII": return 8;
	        case "IX": return 9;
	        case "X": return 10;
	        default: return 0;
	    }
	}

	/**
	 * Calcula o valor de um encantamento específico
	 */
	private double calculateEnchantmentValue(String enchantName, int level, boolean isCustom) {
	    // Busca valor base no config primeiro
	    double baseValue = plugin.getConfig().getDouble("pawn-shop.enchantment-values." + enchantName, 0.0);

	    // Se não encontrado no config, usa valores padrão
	    if (baseValue <= 0) {
	        // Used when the config has no positive value for this name.
	        if (isCustom) {
	            baseValue = 40.0; // Valor padrão maior para custom
	        } else {
	            baseValue = 30.0; // Valor padrão para vanilla
	        }
	    }

	    // Multiplicador baseado no nível
	    double levelBonus = Math.sqrt(level) * 0.5;

	    // Level scales by the square root, e.g. base 30 at level 4 gives 30 * (1 + 2 * 0.5) = 60,
	    // and at level 1 gives 45.
	    return baseValue * (1.0 + levelBonus);
	}

	/**
	 * Calcula o preço final baseado no poder total dos encantamentos
	 */
	private double calculateFinalPrice(double basePrice, double totalPower, int totalEnchants) {
	    // Multiplicador base
	    double multiplier = 1.0;

	    // Bônus por poder total dos encantamentos
	    if (totalPower > 0) {
	        // A logarithmic bonus that grows slowly, e.g. total power 200 adds ln(2) ≈ 0.693.
	        double powerMultiplier = Math.log1p(totalPower / 200.0);
	        multiplier += powerMultiplier;
	    }

	    // Bônus por quantidade de encantamentos (multi-enchantment bonus)
	    if (totalEnchants > 1) {
	        double multiBonus = plugin.getConfig().getDouble("pawn-shop.multi-enchantment-bonus", 0.15);
	        // Each enchant after the first adds the bonus, e.g. 3 enchants at 0.15 add 0.30.
	        multiplier += (totalEnchants - 1) * multiBonus;
	    }

	    // Limite máximo do multiplicador
	    double maxMultiplier = plugin.getConfig().getDouble("pawn-shop.max-enchantment-multiplier", 3.0);
	    // The cap is applied after both bonuses. Worked case: an undamaged item priced at 100 with
	    // only Sharpness V has power 30 * (1 + √5 * 0.5) ≈ 63.5, a multiplier of 1 + ln(1.3177) ≈
	    // 1.276, and a final price of about 127.6.
	    multiplier = Math.min(multiplier, maxMultiplier);

	    return basePrice * multiplier;
	}

	public void forgiveLoan(UUID uuid) {
		// Does nothing when the player has no loan.
		if (!playerLoans.containsKey(uuid)) {
			return;
		}
		
		// The loan is removed from the cache and the database whether or not the player is online;
		// pawned items are fetched before any reclaim so they can be handed back.
		playerLoans.remove(uuid);
		dbManager.deleteLoan(uuid);
		List<ItemStack> reclaimedItems = dbManager.getPawnedItems(uuid);

		// Offline, os itens ficam penhorados e voltam quando o jogador quitar a próxima dívida
		Player onlinePlayer = Bukkit.getPlayer(uuid);
		if (onlinePlayer != null && onlinePlayer.isOnline()) {
			dbManager.reclaimAllItems(uuid);
			onlinePlayer.sendMessage(getMessage("debt-forgiven"));
			if (!reclaimedItems.isEmpty()) {
				onlinePlayer.sendMessage(getMessage("items-reclaimed"));
				// addItem returns the stacks that did not fit, keyed by argument index. Those
				// stacks are dropped at the player's feet.
				HashMap<Integer, ItemStack> leftovers = onlinePlayer.getInventory()
						.addItem(reclaimedItems.toArray(new ItemStack[0]));
				if (!leftovers.isEmpty()) {
					onlinePlayer.sendMessage(getMessage("items-dropped"));
					for (ItemStack item : leftovers.values()) {
						onlinePlayer.getWorld().dropItemNaturally(onlinePlayer.getLocation(), item);
					}
				}
			}
		}
	}

	public void takeLoan(Player player, double amount) {
		if (!Double.isFinite(amount) || amount <= 0)
			return;
		long cooldownUntil = dbManager.getPlayerCooldown(player.getUniqueId());
		// The cooldown is stored as an epoch-millisecond deadline. For example, 125000 ms left is
		// shown as "2 min e 5 seg".
		if (System.currentTimeMillis() < cooldownUntil) {
			long timeLeftMillis = cooldownUntil - System.currentTimeMillis();
			long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis) % 60;
			String timeString = String.format("%d min e %d seg", minutes, seconds);
			player.sendMessage(getMessage("on-cooldown").replace("%time%", timeString));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}
		if (playerLoans.containsKey(player.getUniqueId())) {
			player.sendMessage(getMessage("already-has-loan"));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}

		double upfrontInterest = plugin.getConfig().getDouble("terms.upfront-interest-percent", 0.0);
		// Interest is added to the debt only, e.g. 1000 at 10% gives a debt of 1100 while the
		// player receives 1000.
		double totalDebt = amount * (1 + (upfrontInterest / 100));

		BelreRa.getEconomy().depositPlayer(player, amount);
		double durationMinutesDouble = plugin.getConfig().getDouble("terms.duration-minutes", 60.0);
		// Fractional minutes are allowed, e.g. 0.5 gives a due date 30000 ms from now.
		long dueDate = System.currentTimeMillis() + (long) (durationMinutesDouble * 60.0 * 1000.0);

		String timeString;
		// Durations under one minute are shown in seconds, e.g. 0.5 becomes "30 segundos". Longer
		// ones are truncated to whole minutes, so 1.5 becomes "1 minutos".
		if (durationMinutesDouble < 1.0) {
			int seconds = (int) (durationMinutesDouble * 60.0);
			timeString = seconds + " segundos";
		} else {
			timeString = (long) durationMinutesDouble + " minutos";
		}

		// The cache is updated first and then persisted.
		LoanDetails details = new LoanDetails(totalDebt, dueDate);
		playerLoans.put(player.getUniqueId(), details);
		dbManager.saveLoan(player.getUniqueId(), details);

		// The template carries two "%.2f" tokens; the replaceFirst calls fill them in order, first
		// with the borrowed amount and then with the total debt.
		player.sendMessage(getMessage("loan-taken")
				.replaceFirst("%.2f", String.format("%,.2f", amount))
				.replace("%interest%", String.format("%.0f%%", upfrontInterest))
				.replaceFirst("%.2f", String.format("%,.2f", totalDebt))
				.replace("%time%", timeString));
		player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 0.8f);

		// The contract book is given unless it is turned off in the config (default true).
		if (plugin.getConfig().getBoolean("contract-book.enabled", true)) {
			createAndGiveContractBook(player, amount, totalDebt, upfrontInterest, dueDate);
		}
	}

	public void repayLoan(Player player, double amount) {
		if (!Double.isFinite(amount) || amount <= 0)
			return;
		if (!playerLoans.containsKey(player.getUniqueId())) {
			player.sendMessage(getMessage("no-debt-to-pay"));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}

		LoanDetails details = playerLoans.get(player.getUniqueId());
		double currentDebt = details.getCurrentAmount();
		double playerBalance = BelreRa.getEconomy().getBalance(player);

		// Only the sum that would really be charged is compared with the balance. For example,
		// with a debt of 300, a request of 500 and a balance of 350, the player pays 300.
		if (Math.min(amount, currentDebt) > playerBalance) {
			player.sendMessage(getMessage("not-enough-money"));
			player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
			return;
		}

		double amountToPay = Math.min(amount, currentDebt);
		BelreRa.getEconomy().withdrawPlayer(player, amountToPay);
		double newDebt = currentDebt - amountToPay;
		// This updates the LoanDetails object held in the cache, so the in-memory loan changes
		// before the database is written.
		details.setCurrentAmount(newDebt);

		// A full payment goes to handleDebtPaid, which deletes the loan; a partial payment only
		// saves the lowered amount.
		if (newDebt <= 0) {
			player.sendMessage(getMessage("loan-repaid-full")
					.replace("%.2f", String.format("%,.2f", amountToPay)));
			handleDebtPaid(player, details);
		} else {
			dbManager.saveLoan(player.getUniqueId(), details);
			player.sendMessage(getMessage("loan-repaid-partial")
					.replaceFirst("%.2f", String.format("%,.2f", amountToPay))
					.replaceFirst("%.2f", String.format("%,.2f", newDebt)));
		}
	}

	public void handleDebtPaid(Player player, LoanDetails details) {
		int oldRep = dbManager.getPlayerReputation(player.getUniqueId());
		String oldTier = getTierForReputation(oldRep);

		// A payment is on time when it comes no later than the due date. Late payers earn no
		// reputation but still get the cooldown and their items back.
		if (System.currentTimeMillis() <= details.getDueDateTimestamp()) {
			int pointsGained = plugin.getConfig().getInt("reputation.points-per-ontime-payment", 10);
			int newRep = oldRep + pointsGained;
			dbManager.setPlayerReputation(player.getUniqueId(), newRep);
			player.sendMessage(getMessage("reputation-gained").replace("%points%", String.valueOf(pointsGained)));
			String newTier = getTierForReputation(newRep);
			// Tier keys must be integer strings, because both tiers are parsed for a numeric
			// comparison; "0" is the tier used when none applies.
			if (!newTier.equals(oldTier) && Integer.parseInt(newTier) > Integer.parseInt(oldTier)) {
				sendBigMessage(player, "reputation-levelup-message");
			}
		}

		long cooldownMinutes = plugin.getConfig().getLong("terms.loan-cooldown-minutes", 30);
		// A cooldown of zero or less leaves any stored cooldown untouched.
		if (cooldownMinutes > 0) {
			long newCooldownTimestamp = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(cooldownMinutes);
			dbManager.setPlayerCooldown(player.getUniqueId(), newCooldownTimestamp);
		}

		playerLoans.remove(player.getUniqueId());
		dbManager.deleteLoan(player.getUniqueId());
		// Items are read before reclaimAllItems, which releases them in the database; reversing
		// these two calls would give the player nothing.
		List<ItemStack> reclaimedItems = dbManager.getPawnedItems(player.getUniqueId());
		dbManager.reclaimAllItems(player.getUniqueId());

		if (!reclaimedItems.isEmpty()) {
			player.sendMessage(getMessage("items-reclaimed"));
			HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(reclaimedItems.toArray(new ItemStack[0]));
			if (!leftovers.isEmpty()) {
				player.sendMessage(getMessage("items-dropped"));
				for (ItemStack item : leftovers.values()) {
					player.getWorld().dropItemNaturally(player.getLocation(), item);
				}
			}
		}

		String title = getMessage("debt-paid-title");
		String subtitle = getMessage("debt-paid-subtitle");
		// Fade-in, stay and fade-out times in ticks.
		player.sendTitle(title, subtitle, 10, 70, 20);
		
		player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_YES, 1, 1);
	}

	private void createAndGiveContractBook(Player player, double amount, double totalDebt, double interest,
			long dueDate) {
		ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
		BookMeta meta = (BookMeta) book.getItemMeta();

		String title = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("contract-book.title", "&6Contrato"));
		String author = ChatColor.translateAlternateColorCodes('&',
				plugin.getConfig().getString("contract-book.author", "&cO Banqueiro"));

		List<String> pagesTemplate = plugin.getConfig().getStringList("contract-book.page-template");
		
		// Uses the JVM's default time zone and locale; 'às' is quoted literal text in the pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy 'às' HH:mm:ss");
		String formattedDate = dateFormat.format(new Date(dueDate));
		
		List<String> finalPages = new ArrayList<>();
		for (String page : pagesTemplate) {
			// Colour codes are translated first and the placeholders filled afterwards, with the
			// same two-"%.2f" order as the loan message: amount first, then total debt.
			String processedPage = ChatColor.translateAlternateColorCodes('&', page)
					.replace("%player%", player.getName())
					.replaceFirst("%.2f", String.format("%,.2f", amount))
					.replace("%interest%", String.format("%.0f%%", interest))
					.replaceFirst("%.2f", String.format("%,.2f", totalDebt))
					.replace("%due_date%", formattedDate);
			finalPages.add(processedPage);
		}

		meta.setTitle(title);
		meta.setAuthor(author);
		meta.setPages(finalPages);
		book.setItemMeta(meta);

		HashMap<Integer, ItemStack> leftovers = player.getInventory().addItem(book);
		// If the inventory is full, the book is dropped at the player's location.
		if (!leftovers.isEmpty()) {
			player.getWorld().dropItemNaturally(player.getLocation(), book);
		}
	}

	public String getTierForReputation(int reputation) {
		ConfigurationSection tiersSection = plugin.getConfig().getConfigurationSection("loan-tiers");
		if (tiersSection == null)
			return "0";
		String currentTier = "0";
		int highestRep = -1;
		// Picks the tier with the highest threshold not above the reputation. For example, tiers
		// 1:0, 2:50 and 3:150 with reputation 80 give "2". highestRep starts at -1 so a threshold
		// of 0 qualifies, and a missing reputation-needed reads as 0.
		for (String tierKey : tiersSection.getKeys(false)) {
			int repNeeded = tiersSection.getInt(tierKey + ".reputation-needed");
			if (reputation >= repNeeded && repNeeded > highestRep) {
				highestRep = repNeeded;
				currentTier = tierKey;
			}
		}
		return currentTier;
	}

    // Envia cada linha da lista de mensagens
	public void sendBigMessage(Player player, String configKey) {
		List<String> messageLines = getMessageList(configKey);
		for (String line : messageLines) {
			// Each configured line is sent as its own chat message.
			player.sendMessage(line);
		}
	}
	
	public void sendLoanInfo(Player player) {
	    // Cabeçalho
	    player.sendMessage(getMessage("loan-info-header"));

	    // Verifica se o jogador tem um empréstimo
	    if (!playerLoans.containsKey(player.getUniqueId())) {
	        player.sendMessage(getMessage("loan-info-no-debt"));
	    } else {
	        LoanDetails details = playerLoans.get(player.getUniqueId());
	        
	        // Substitui o marcador %.2f pela dívida formatada
	        player.sendMessage(getMessage("loan-info-current-debt")
	                .replace("%.2f", String.format("%,.2f", details.getCurrentAmount())));

	        // Calcula o tempo restante
	        long timeLeftMillis = details.getDueDateTimestamp() - System.currentTimeMillis();
	        
	        if (timeLeftMillis > 0) {
	            // Minutes are truncated, e.g. 119 seconds left shows as 1. A time left of zero or
	            // less counts as overdue.
	            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis);
	            player.sendMessage(getMessage("loan-info-time-left")
	                    .replace("%minutes%", String.valueOf(minutes)));
	        } else {
	            player.sendMessage(getMessage("loan-info-overdue"));
	        }
	    }
	}

	public HashMap<UUID, LoanDetails> getPlayerLoans() {
		// Returns the live map, not a copy.
		return playerLoans;
	}

	public LoanDetails getLoanDetails(UUID uuid) {
		// Returns null when the player has no active loan.
		return playerLoans.get(uuid);
	}
}
