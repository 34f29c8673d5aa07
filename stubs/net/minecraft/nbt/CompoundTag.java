// Stand-in for Minecraft's class of this name (see README): only what this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named values in saved data. Plain values are kept as Java objects; a missing one reads as empty. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public Tag get(String key) {
        return values.get(key) instanceof Tag t ? t : null;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void putUUID(String key, UUID id) {
        values.put(key, id);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }

    public void putString(String key, String s) {
        values.put(key, s);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putBoolean(String key, boolean b) {
        values.put(key, b);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public void putDouble(String key, double d) {
        values.put(key, d);
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0;
    }

    public void putInt(String key, int i) {
        values.put(key, i);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Copies every value of {@code other} over this one's. */
    public CompoundTag merge(CompoundTag other) {
        values.putAll(other.values);
        return this;
    }

    /** Stand-in internal: a compound of just these keys' values. */
    public CompoundTag subset(String... keys) {
        CompoundTag c = new CompoundTag();
        for (String k : keys) {
            if (values.containsKey(k)) c.values.put(k, values.get(k));
        }
        return c;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':')
                .append(v instanceof String ? "\"" + v + "\"" : v));
        return b.append('}').toString();
    }
}
