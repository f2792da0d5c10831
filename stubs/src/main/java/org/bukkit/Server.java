// Substituto (stand-in) do servidor Paper: jogadores online, comandos, agendador por ticks e saída no console.
// Quem o monta e lê as linhas do console é standin.StandInServer.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final PrintStream out;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public Server(PrintStream out) {
        this.out = out;
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Um jogador entra; o UUID vem do nome, como num servidor offline, e vale entre reinícios. */
    public Player join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(this, name, uuid, op);
        players.put(name.toLowerCase(), player);
        print("[" + name + "] entrou no servidor");
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches in this stub, unlike Paper, which falls
        // back to the closest online name starting with it.
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        // Only online players are found in this stub, unlike Paper, which also returns players
        // cached from earlier sessions.
        return getPlayer(name);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        if (player != null) return player;
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return uuid; }
            public boolean isOnline() { return false; }
        };
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) console.sendMessage("/" + commandLine);
        String[] parts = commandLine.trim().split("\\s+");
        PluginCommand command = getCommand(parts[0]);
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) return false;
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.plugin == plugin).forEach(Task::cancel);
    }

    /** Avança o agendador: 20 ticks por segundo. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.nextTick > currentTick) continue;
                task.runnable.run();
                if (task.period > 0) task.nextTick += task.period;
                else task.cancel();
            }
            tasks.removeIf(t -> t.cancelled);
        }
    }

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        private Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
