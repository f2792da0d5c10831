// Substituto (stand-in) da API do Paper: uma pilha de itens com meta; serializeAsBytes como no Paper.
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.StandInItemMeta;

public class ItemStack implements Serializable, Cloneable {
    private final Material type;
    private int amount;
    private StandInItemMeta meta = new StandInItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return !meta.equals(new StandInItemMeta());
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // A null meta throws here when clone is called, whereas Bukkit accepts null and clears the
        // meta.
        meta = ((StandInItemMeta) itemMeta).clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.clone();
        return copy;
    }

    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Uses Java object serialization, not Paper's NBT-based bytes, so bytes made by a real
            // server will not load here, nor these there.
            out.writeObject(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return type + " x" + amount + meta;
    }
}
