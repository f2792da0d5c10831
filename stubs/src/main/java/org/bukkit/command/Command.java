// Substituto (stand-in) da API do Paper: um comando registrado.
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
