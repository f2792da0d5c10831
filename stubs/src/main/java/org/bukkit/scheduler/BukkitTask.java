// Substituto (stand-in) da API do Paper: uma tarefa agendada.
package org.bukkit.scheduler;

public interface BukkitTask {
    boolean isCancelled();

    void cancel();
}
