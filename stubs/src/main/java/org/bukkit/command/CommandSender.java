// Substituto (stand-in) da API do Paper: quem envia um comando.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
