/*
 * Centralises logging of plugin failures. handleCriticalError sets a flag that hasCriticalError
 * reports, writes a severe console block, and messages online players who are operators or hold
 * belrera.admin. Warnings and configuration errors go only to the console log. validateConfig
 * checks that three required configuration keys are present and logs a warning for each missing
 * key.
 */
package org.belrera;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Gerenciador de erros e mensagens críticas do plugin
 */
public class ErrorManager {
    private final BelreRa plugin;
    private final Logger logger;
    /**
     * Nothing in this class resets the flag, so one critical error keeps it true for as long as
     * this object exists.
     */
    private boolean hasCriticalError = false;

    public ErrorManager(BelreRa plugin) {
        this.plugin = plugin;
        this.logger = plugin.getLogger();
    }

    /**
     * Registra um erro crítico e alerta administradores
     * @param errorType Tipo do erro (ex: DATABASE_CONNECTION, CONFIG_LOAD, etc)
     * @param details Detalhes do erro
     * @param e Exceção (se houver)
     */
    public void handleCriticalError(String errorType, String details, Exception e) {
        hasCriticalError = true;

        String supportMessage = "§c[BelreRa] Erro crítico detectado! ";
        String consoleMessage = "[BelreRa] ERRO CRÍTICO - ";

        // The type strings are matched exactly and case-sensitively, and any other value gets the
        // generic "unknown error" wording.
        switch (errorType) {
            case "CONFIG_LOAD":
                supportMessage += "Falha ao carregar configuração.";
                consoleMessage += "Falha no config.yml";
                break;
            case "DATABASE_CONNECTION":
                supportMessage += "Falha na conexão com o banco de dados.";
                consoleMessage += "Erro de banco de dados";
                break;
            case "ECONOMY_SETUP":
                supportMessage += "Sistema de economia não encontrado.";
                consoleMessage += "Vault/Economy não configurado";
                break;
            case "PLUGIN_DEPENDENCY":
                supportMessage += "Dependência necessária não encontrada.";
                consoleMessage += "Dependência faltando";
                break;
            default:
                supportMessage += "Erro desconhecido no plugin.";
                consoleMessage += "Erro desconhecido";
        }

        // This support request is added to the chat alert for every error type, after the
        // type-specific text.
        supportMessage += " §eEnvie uma print para ExampleDevTeam.";

        // Log detalhado no console
        logger.severe(consoleMessage);
        logger.severe("Detalhes: " + details);
        // The exception may be null, in which case only the type and details are logged.
        if (e != null) {
            logger.severe("Exceção: " + e.getMessage());
            // The stack trace goes to standard error rather than through the plugin logger.
            e.printStackTrace();
        }
        logger.severe("Por favor, envie este log para ExampleDevTeam!");

        // Avisar administradores online
        broadcastToOps(supportMessage);
    }

    /**
     * Registra um alerta não crítico
     */
    public void handleWarning(String warningType, String details) {
        String warningMessage = "[BelreRa] AVISO - " + warningType;
        logger.warning(warningMessage);
        // When details is null, only the single type line is logged.
        if (details != null) {
            logger.warning("Detalhes: " + details);
        }
    }

    /**
     * Registra um erro de configuração
     */
    public void handleConfigError(String section, String expected, String found) {
        // For example, the section "savings.interest-rate-percent" with expected "número" and
        // found "não encontrado" is logged as a CONFIG_ERROR warning with those three values
        // filled in.
        String error = String.format("Erro na configuração '%s'. Esperado: %s, Encontrado: %s",
                section, expected, found);
        handleWarning("CONFIG_ERROR", error);
    }

    /**
     * Envia uma mensagem para todos os OPs/Admins online
     */
    private void broadcastToOps(String message) {
        // A player is alerted if they are an operator or have the belrera.admin permission.
        Bukkit.getOnlinePlayers().stream()
                .filter(player -> player.isOp() || player.hasPermission("belrera.admin"))
                .forEach(player -> player.sendMessage(message));
    }

    /**
     * Verifica se houve algum erro crítico durante a execução
     */
    public boolean hasCriticalError() {
        return hasCriticalError;
    }

    /**
     * Valida configurações importantes e reporta erros se necessário
     */
    public void validateConfig() {
        FileConfiguration config = plugin.getConfig();

        try {
            // Valida configurações essenciais
            if (!config.contains("reputation.start-points")) {
                handleConfigError("reputation.start-points", "número", "não encontrado");
            }

            if (!config.contains("savings.interest-rate-percent")) {
                handleConfigError("savings.interest-rate-percent", "número", "não encontrado");
            }

            if (!config.contains("terms.penalty-interval-seconds")) {
                handleConfigError("terms.penalty-interval-seconds", "número", "não encontrado");
            }

        } catch (Exception e) {
            // An exception while reading the configuration is escalated to a critical CONFIG_LOAD
            // error, which sets the flag and alerts admins, whereas a missing key only produces a
            // warning.
            handleCriticalError("CONFIG_LOAD", "Erro ao validar configuração", e);
        }
    }
}
