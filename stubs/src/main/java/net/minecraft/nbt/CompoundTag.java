// Stand-in for Minecraft's CompoundTag: named values; a missing key reads as 0, false, "" or an empty tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps plain Java values, not tags. A boolean is stored as an int 1 or 0, where Minecraft stores
 * a byte.
 */
public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void put(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value ? 1 : 0);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String string ? string : "";
    }
}
