// Substituto (stand-in) da API do Paper: serviços por tipo, como a economia que o Vault expõe.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Plugin and priority are ignored: a new provider replaces the old, unlike Paper's
        // priority order.
        services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }
}
