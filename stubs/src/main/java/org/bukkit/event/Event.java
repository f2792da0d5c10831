// Substituto (stand-in) da API do Paper: um evento entregue aos listeners.
package org.bukkit.event;

public abstract class Event {
}
