/*
 * Holds fixed player-facing texts, in Portuguese, as string constants for NPC management, help,
 * errors, admin actions and input validation. The § sequences are Minecraft color codes. Tokens
 * such as %npc%, %role%, %name% and %player% are plain text that any code using these constants
 * must replace.
 */
package org.belrera;

// Este arquivo NUNCA será modificado pelo config.yml
public class InternalMessages {

    public static final String NPC_NOT_FOUND = "§cNenhum plugin de NPCs (FancyNpcs ou Citizens) encontrado.";
    public static final String NPC_COMMAND_HELP = "§e/belrera npc <set|remove|list> <nome_npc> [cargo] - Gerencia NPCs do FancyNpcs ou Citizens";
    /**
     * Both %npc% and %role% appear here, so both must be replaced for the message to read
     * correctly.
     */
    public static final String NPC_SET_SUCCESS = "§aO NPC §e%npc%§a agora tem o cargo de §6%role%§a.";
    public static final String NPC_REMOVE_SUCCESS = "§aO cargo do NPC §e%npc%§a foi removido.";
    public static final String NPC_NOT_EXISTS = "§cNão foi encontrado um NPC com o nome '%npc%' em nenhum sistema. Use /npc list (FancyNpcs) ou /npc list (Citizens).";
    /**
     * The roles listed here are the same three that FancyNpcsHandler acts on when an NPC is
     * right-clicked.
     */
    public static final String NPC_INVALID_ROLE = "§cCargo inválido. Use: LOAN_OFFICER, PAWN_BROKER ou BANK_TELLER";
    public static final String NPC_LIST_HEADER = "§6--- NPCs do BelreRa ---";
    public static final String NPC_LIST_EMPTY = "§cNão há NPCs configurados.";
    /**
     * Format for one line of the NPC list, with %name% and %role% filled in for each NPC.
     */
    public static final String NPC_LIST_FORMAT = "§e%name% - Cargo: §6%role%";
    public static final String NPC_SUBCOMMAND_INVALID = "§cSub-comando de NPC inválido.";
    
    public static final String NO_PERMISSION = "§cVocê não tem permissão para isso.";
    public static final String PLAYER_ONLY = "§cEste comando só pode ser executado por jogadores.";
    public static final String RELOAD_SUCCESS = "§aConfiguração recarregada com sucesso!";
    public static final String UNKNOWN_SUBCOMMAND = "§cSubcomando desconhecido. Use /loan help.";
    
    /**
     * The help lines describe the /loan command and its top, reload and npc subcommands.
     */
    public static final String HELP_HEADER = "§aComandos disponíveis:";
    public static final String HELP_LOAN = "§e/loan §7- Abre o menu principal";
    public static final String HELP_TOP = "§e/loan top §7- Mostra o ranking";
    public static final String HELP_RELOAD = "§e/loan reload §7- Recarrega a configuração";
    public static final String HELP_NPC = "§e/loan npc §7- Gerencia NPCs";

    public static final String ERROR_ECONOMY_NOT_FOUND = "§cSistema econômico (Vault) não encontrado!";
    public static final String ERROR_DATABASE_CONNECTION = "§cErro ao conectar com o banco de dados!";
    public static final String ERROR_CONFIG_INVALID = "§cConfiguração inválida detectada!";
    public static final String ERROR_GENERIC = "§cOcorreu um erro no sistema. Contate um administrador.";
    
    /**
     * Admin messages; the debt-forgiven and player-not-found texts carry a %player% placeholder.
     */
    public static final String ADMIN_DEBT_FORGIVEN = "§aDívida do jogador %player% foi perdoada!";
    public static final String ADMIN_PLAYER_NOT_FOUND = "§cJogador não encontrado: %player%";
    public static final String ADMIN_NO_DEBT = "§cEste jogador não possui dívidas.";
    public static final String ADMIN_INTEREST_DEBUG_HEADER = "§6=== DEBUG INVESTIMENTOS ===";
    /**
     * These two texts are alternatives in the investment debug output: one is shown when the
     * investment task is active, the other when it is inactive.
     */
    public static final String ADMIN_INTEREST_TASK_ACTIVE = "§a✅ Task de investimentos está ATIVA";
    public static final String ADMIN_INTEREST_TASK_INACTIVE = "§c❌ Task de investimentos está INATIVA";

    /**
     * The validation texts carry no placeholders and can be sent unchanged.
     */
    public static final String VALIDATION_INVALID_AMOUNT = "§cValor inválido especificado.";
    public static final String VALIDATION_NEGATIVE_NUMBER = "§cNão é possível usar valores negativos.";
    public static final String VALIDATION_INSUFFICIENT_FUNDS = "§cFundos insuficientes para esta operação.";
}
