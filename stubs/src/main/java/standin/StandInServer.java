// Servidor substituto (stand-in) do Paper: carrega o plugin pelo plugin.yml do classpath, dá-lhe a pasta de dados,
// ativa-o e lê ações do console, uma por linha (veja o README). Os testes usam os mesmos métodos.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.NpcData;
import de.oliver.fancynpcs.api.actions.ActionTrigger;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    public final Server server;
    public final JavaPlugin plugin;
    public final MemoryEconomy economy = new MemoryEconomy();
    private final PluginManager pluginManager;

    /** otherPlugins: os plugins presentes além deste (Vault traz a economia em memória). */
    public StandInServer(File dataFolder, PrintStream out, String... otherPlugins) throws ReflectiveOperationException {
        server = new Server(out);
        Bukkit.setServer(server);
        pluginManager = server.getPluginManager();
        for (String name : otherPlugins) {
            JavaPlugin other = new JavaPlugin();
            // Each listed plugin is an empty JavaPlugin with only a name and no data folder or
            // code; in Paper a named plugin is its real jar with its own folder.
            other.init(name, null);
            pluginManager.addPlugin(other);
            pluginManager.enablePlugin(other);
            if (name.equalsIgnoreCase("Vault")) {
                // Only Vault registers a service here, the in-memory economy; on Paper, Vault
                // alone registers none and an economy plugin supplies the Economy provider.
                server.getServicesManager().register(Economy.class, economy, other, ServicePriority.Normal);
            }
        }
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        // Only main, name and commands are read from plugin.yml; depend and softdepend are
        // ignored, so the plugin loads even when a plugin it depends on is absent, where Paper
        // would refuse to load it.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), dataFolder);
        // Only the command names in plugin.yml are registered below; their aliases, permission and
        // usage are not, unlike Paper.
        pluginManager.addPlugin(plugin);
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(name -> server.registerCommand(new PluginCommand(String.valueOf(name), plugin)));
    }

    public void start() {
        // No onLoad step comes before enabling, as it does in Paper's loader.
        pluginManager.enablePlugin(plugin);
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    public Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("Jogador não está online: " + name);
        return player;
    }

    /** Uma ação do console. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "money" -> economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
            case "give" -> give(line.trim());
            case "npc" -> {
                if (words[1].equals("citizens")) CitizensAPI.getNPCRegistry().createNPC(words[2]);
                else FancyNpcsPlugin.get().getNpcManager().registerNpc(new Npc(new NpcData(words[2])));
            }
            case "rightclick" -> rightClick(player(words[1]), words[2]);
            case "cmd" -> {
                CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(words[1]);
                String commandLine = line.trim().split("\\s+", 3)[2].replaceFirst("^/", "");
                if (!server.dispatchCommand(sender, commandLine)) sender.sendMessage("Comando desconhecido.");
            }
            case "click" -> {
                Player player = player(words[1]);
                InventoryView view = player.getOpenInventory();
                if (view == null) server.print("[" + player.getName() + "] nenhum menu aberto");
                else pluginManager.callEvent(new InventoryClickEvent(player, view, Integer.parseInt(words[2])));
            }
            case "view" -> view(player(words[1]));
            case "inv" -> {
                Player player = player(words[1]);
                ItemStack[] contents = player.getInventory().getContents();
                for (int slot = 0; slot < contents.length; slot++) {
                    if (contents[slot] != null) server.print("  " + slot + ": " + contents[slot]);
                }
                server.print("  saldo: $" + String.format("%.2f", economy.getBalance(player)));
            }
            case "tick" -> server.tick(Long.parseLong(words[1]));
            default -> server.print("Ação desconhecida: " + words[0]);
        }
    }

    private void give(String line) {
        String[] parts = line.split(" lore=", 2);
        String[] words = parts[0].split("\\s+");
        int amount = words.length > 3 && !words[3].contains("=") ? Integer.parseInt(words[3]) : 1;
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), amount);
        ItemMeta meta = item.getItemMeta();
        for (String word : words) {
            if (word.startsWith("damage=")) ((Damageable) meta).setDamage(Integer.parseInt(word.substring(7)));
            if (word.startsWith("ench=")) {
                for (String enchant : word.substring(5).split(",")) {
                    String[] keyLevel = enchant.split(":");
                    meta.addEnchant(Enchantment.getByKey(NamespacedKey.minecraft(keyLevel[0])), Integer.parseInt(keyLevel[1]), true);
                }
            }
        }
        if (parts.length > 1) meta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', parts[1]).split("\\|")));
        item.setItemMeta(meta);
        player(words[1]).getInventory().addItem(item);
    }

    private void rightClick(Player player, String npcName) {
        Npc fancyNpc = FancyNpcsPlugin.get().getNpcManager().getNpc(npcName);
        if (pluginManager.getPlugin("FancyNpcs") != null && fancyNpc != null) {
            pluginManager.callEvent(new NpcInteractEvent(fancyNpc, player, ActionTrigger.RIGHT_CLICK));
            return;
        }
        if (pluginManager.getPlugin("Citizens") != null) {
            for (NPC npc : CitizensAPI.getNPCRegistry()) {
                if (npc.getName().equals(npcName)) {
                    pluginManager.callEvent(new PlayerInteractEntityEvent(player, npc.getEntity()));
                    return;
                }
            }
        }
        server.print("NPC não encontrado: " + npcName);
    }

    private void view(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print("[" + player.getName() + "] nenhum menu aberto");
            return;
        }
        server.print("[" + player.getName() + "] vista: " + view.getTitle());
        int rawSlots = view.getTopInventory().getSize() + view.getBottomInventory().getSize();
        for (int raw = 0; raw < rawSlots; raw++) {
            if (view.getItem(raw) != null) server.print("  " + raw + ": " + view.getItem(raw));
        }
    }

    /** Argumentos: os outros plugins presentes (padrão: Vault Citizens FancyNpcs). Pasta de dados: run/plugins/BelreRa. */
    public static void main(String[] args) throws Exception {
        String[] plugins = args.length > 0 ? args : new String[] {"Vault", "Citizens", "FancyNpcs"};
        StandInServer standIn = new StandInServer(new File("run/plugins/BelreRa"), System.out, plugins);
        standIn.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                standIn.line(line);
            } catch (RuntimeException e) {
                standIn.server.print("Erro: " + e);
            }
        }
        // Only the tested plugin is disabled at end of input; Paper disables every plugin on
        // shutdown.
        standIn.stop();
    }
}
