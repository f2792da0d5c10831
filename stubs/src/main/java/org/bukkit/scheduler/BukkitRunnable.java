// Substituto (stand-in) da API do Paper: uma tarefa que o agendador do servidor roda a cada período em ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getServer().schedule(plugin, this, delay, period);
        return task;
    }

    public boolean isCancelled() {
        return task != null && task.isCancelled();
    }

    public void cancel() {
        if (task != null) task.cancel();
    }
}
