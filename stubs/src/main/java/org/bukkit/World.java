// Substituto (stand-in) da API do Paper: um mundo com regras de jogo; itens largados vão para o console.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>(Map.of(GameRule.LOG_ADMIN_COMMANDS, true));

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.get(rule);
    }

    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        gameRules.put(rule, newValue);
        return true;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("[mundo] item largado: " + item);
    }
}
