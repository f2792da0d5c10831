/*
 * Holds two leaderboard maps keyed by player UUID; setters swap in the caller's map and getters
 * return that same instance, so iteration order is whatever that map keeps.
 */
package org.belrera;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LeaderboardCache {
    private Map<UUID, Double> topReputation = new LinkedHashMap<>();
    private Map<UUID, Double> topDebts = new LinkedHashMap<>();

    public Map<UUID, Double> getTopReputation() {
        return topReputation;
    }

    public void setTopReputation(Map<UUID, Double> topReputation) {
        this.topReputation = topReputation;
    }

    public Map<UUID, Double> getTopDebts() {
        return topDebts;
    }

    public void setTopDebts(Map<UUID, Double> topDebts) {
        this.topDebts = topDebts;
    }
}
