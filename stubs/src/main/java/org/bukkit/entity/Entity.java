// Substituto (stand-in) da API do Paper: uma entidade no único mundo do servidor substituto.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final String name;
    private final UUID uuid;

    public Entity(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return Bukkit.getServer().getWorld();
    }

    public Location getLocation() {
        return new Location(getWorld());
    }
}
