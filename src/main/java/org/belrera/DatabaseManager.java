/*
 * Keeps one JDBC connection to a SQLite file; the constructor opens it and creates the tables, and
 * close ends it. Every public method goes through prepare, which binds parameters in order, and
 * then through update for writes or query for reads. Both log SQL errors as severe instead of
 * throwing, and query then hands back the caller's fallback. The three one-value-per-player tables
 * share getValue and setValue, while loans, pawned items and shares use their own statements.
 */
package org.belrera;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * Banco SQLite (database.db na pasta do plugin): empréstimos, reputação, cooldowns, poupança, itens penhorados e ações
 */
public class DatabaseManager {

    private final BelreRa plugin;
    private final Connection connection;

    /**
     * Turns an open ResultSet into a result; a SQLException it throws is caught by query and
     * becomes the fallback.
     */
    private interface RowReader<T> {
        T read(ResultSet rs) throws SQLException;
    }

    public DatabaseManager(BelreRa plugin) throws SQLException {
        this.plugin = plugin;
        // Creating the data folder first lets SQLite create database.db there on the first start.
        plugin.getDataFolder().mkdirs();
        File file = new File(plugin.getDataFolder(), "database.db");
        this.connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        // IF NOT EXISTS lets this run on every start without touching stored rows; a failure here
        // leaves the constructor, so onEnable can disable the plugin.
        try (Statement st = connection.createStatement()) {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS loans (uuid TEXT PRIMARY KEY, amount REAL, due_date INTEGER, overdue_notified INTEGER)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS reputation (uuid TEXT PRIMARY KEY, value REAL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS cooldowns (uuid TEXT PRIMARY KEY, value REAL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS savings (uuid TEXT PRIMARY KEY, value REAL)");
            // Unlike the tables keyed by uuid alone, pawned_items allows many rows per player, and
            // the autoincrement id records the order they were added.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS pawned_items (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, item BLOB)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS shares (uuid TEXT, industry TEXT, shares INTEGER, PRIMARY KEY (uuid, industry))");
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Erro ao fechar o banco de dados: " + e.getMessage());
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        // Parameters bind by position from 1, so params must follow the order of the ? marks;
        // setObject leaves the SQL type to the driver.
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    private void update(String sql, Object... params) {
        // A failure is only logged, so callers cannot tell whether the write happened.
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().severe("Erro no banco de dados: " + e.getMessage());
        }
    }

    private <T> T query(String sql, RowReader<T> reader, T fallback, Object... params) {
        // The statement and result set close once the reader returns, so a reader must build its
        // whole result before returning.
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return reader.read(rs);
        } catch (SQLException e) {
            plugin.getLogger().severe("Erro no banco de dados: " + e.getMessage());
            return fallback;
        }
    }

    // Tabelas de um valor por jogador: reputation, cooldowns e savings
    private double getValue(String table, UUID uuid, double def) {
        // The table name is concatenated because ? can only bind values, not names; this class
        // passes only reputation, cooldowns or savings. A missing row gives def without writing a
        // row.
        return query("SELECT value FROM " + table + " WHERE uuid = ?", rs -> rs.next() ? rs.getDouble(1) : def, def, uuid.toString());
    }

    private void setValue(String table, UUID uuid, double value) {
        // INSERT OR REPLACE overwrites through the uuid primary key, so each of these tables holds
        // at most one row per player.
        update("INSERT OR REPLACE INTO " + table + " (uuid, value) VALUES (?, ?)", uuid.toString(), value);
    }

    // Empréstimos
    public HashMap<UUID, LoanDetails> loadAllLoans() {
        return query("SELECT uuid, amount, due_date, overdue_notified FROM loans", rs -> {
            HashMap<UUID, LoanDetails> loans = new HashMap<>();
            while (rs.next()) {
                // overdue_notified sits in an INTEGER column and getBoolean reads 0 back as false.
                loans.put(UUID.fromString(rs.getString(1)), new LoanDetails(rs.getDouble(2), rs.getLong(3), rs.getBoolean(4)));
            }
            return loans;
        }, new HashMap<>());
    }

    public void saveLoan(UUID uuid, LoanDetails details) {
        // Writing the full row replaces any earlier loan of the same player, so at most one loan
        // per player is stored.
        update("INSERT OR REPLACE INTO loans (uuid, amount, due_date, overdue_notified) VALUES (?, ?, ?, ?)",
                uuid.toString(), details.getCurrentAmount(), details.getDueDateTimestamp(), details.isOverdueNotified());
    }

    public void deleteLoan(UUID uuid) {
        update("DELETE FROM loans WHERE uuid = ?", uuid.toString());
    }

    // Reputação: um jogador novo começa com reputation.start-points
    public int getPlayerReputation(UUID uuid) {
        // The default is read from config on each call, so changing start-points moves every
        // player without a stored row. The REAL value is cast back to int.
        return (int) getValue("reputation", uuid, plugin.getConfig().getInt("reputation.start-points", 50));
    }

    public void setPlayerReputation(UUID uuid, int reputation) {
        setValue("reputation", uuid, reputation);
    }

    // Cooldown de empréstimo (timestamp em ms até quando o jogador espera)
    public long getPlayerCooldown(UUID uuid) {
        // The millisecond timestamp sits in a REAL column and is cast back to long; a player
        // without a row gets 0, a time already past.
        return (long) getValue("cooldowns", uuid, 0);
    }

    public void setPlayerCooldown(UUID uuid, long cooldownUntil) {
        setValue("cooldowns", uuid, cooldownUntil);
    }

    // Poupança
    public double getSavingsBalance(UUID uuid) {
        return getValue("savings", uuid, 0);
    }

    public void setSavingsBalance(UUID uuid, double balance) {
        setValue("savings", uuid, balance);
    }

    public Map<UUID, Double> getAllSavingsAccounts() {
        return query("SELECT uuid, value FROM savings", rs -> {
            Map<UUID, Double> accounts = new HashMap<>();
            while (rs.next()) {
                accounts.put(UUID.fromString(rs.getString(1)), rs.getDouble(2));
            }
            return accounts;
        }, new HashMap<>());
    }

    // Itens penhorados, guardados inteiros (tipo, quantidade, nome, lore, encantamentos, dano)
    public void pawnItem(UUID uuid, ItemStack item) {
        // The whole stack is serialized into the BLOB, and each call adds a new row even for
        // identical items.
        update("INSERT INTO pawned_items (uuid, item) VALUES (?, ?)", uuid.toString(), item.serializeAsBytes());
    }

    public List<ItemStack> getPawnedItems(UUID uuid) {
        // ORDER BY id returns the items in the order they were pawned.
        return query("SELECT item FROM pawned_items WHERE uuid = ? ORDER BY id", rs -> {
            List<ItemStack> items = new ArrayList<>();
            while (rs.next()) {
                items.add(ItemStack.deserializeBytes(rs.getBytes(1)));
            }
            return items;
        }, new ArrayList<>(), uuid.toString());
    }

    public void reclaimAllItems(UUID uuid) {
        // Deletes every pawned row of the player at once without returning them; read
        // getPawnedItems first if the items are needed.
        update("DELETE FROM pawned_items WHERE uuid = ?", uuid.toString());
    }

    // Ações das indústrias
    public int getPlayerShares(UUID uuid, String industryId) {
        // A player without a row for that industry owns 0, and a database error also gives 0.
        return query("SELECT shares FROM shares WHERE uuid = ? AND industry = ?", rs -> rs.next() ? rs.getInt(1) : 0, 0,
                uuid.toString(), industryId);
    }

    public void addPlayerShares(UUID uuid, String industryId, int shares) {
        // The upsert adds to any stored count: with 3 shares stored, adding 2 leaves 5, and a
        // negative argument would subtract.
        update("INSERT INTO shares (uuid, industry, shares) VALUES (?, ?, ?) "
                + "ON CONFLICT(uuid, industry) DO UPDATE SET shares = shares + excluded.shares", uuid.toString(), industryId, shares);
    }

    public Map<UUID, Integer> getAllShareholders(String industryId) {
        // Only players who have a row for this industry appear in the map.
        return query("SELECT uuid, shares FROM shares WHERE industry = ?", rs -> {
            Map<UUID, Integer> shareholders = new HashMap<>();
            while (rs.next()) {
                shareholders.put(UUID.fromString(rs.getString(1)), rs.getInt(2));
            }
            return shareholders;
        }, new HashMap<>(), industryId);
    }
}
