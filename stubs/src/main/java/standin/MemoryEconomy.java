// Substituto (stand-in) de um plugin de economia (como o EssentialsX) atrás do Vault: um saldo por jogador, em memória.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

/**
 * Keeps balances in memory by UUID, starting at 0; withdrawals fail when negative or above the
 * balance, deposits when negative.
 */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    public void setBalance(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), amount);
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Saldo insuficiente");
        }
        setBalance(player, balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0) return new EconomyResponse(0, balance, ResponseType.FAILURE, "Valor negativo");
        setBalance(player, balance + amount);
        return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
    }
}
