// Substituto (stand-in) da API do Paper: plugins por nome (sem distinguir maiúsculas) e entrega de eventos.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.toLowerCase());
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        ((JavaPlugin) plugin).setEnabled(false);
        listeners.values().removeIf(owner -> owner == plugin);
        Bukkit.getServer().cancelTasks(plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Chama cada método @EventHandler cujo parâmetro aceita o evento. */
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public handlers are found, and they run in registration order even once the
                // event is cancelled; Bukkit also takes non-public ones, sorts them by priority
                // and honors ignoreCancelled.
                if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A handler's exception propagates and ends delivery; Bukkit logs it and goes
                    // on.
                    throw new IllegalStateException("Erro ao entregar " + event.getClass().getSimpleName(), e.getCause());
                }
            }
        }
    }
}
