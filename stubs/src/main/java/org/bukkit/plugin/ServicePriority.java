// Substituto (stand-in) da API do Paper: prioridade de um serviço.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
