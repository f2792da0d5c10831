// Substituto (stand-in) da API do Paper: quem executa um comando.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
