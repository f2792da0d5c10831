// Substituto (stand-in) da API do Paper: as regras de jogo que o BelreRa lê.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Boolean> LOG_ADMIN_COMMANDS = new GameRule<>("logAdminCommands");

    private final String name;

    private GameRule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
