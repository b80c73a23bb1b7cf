// Stand-in for Minecraft's registries: ids to values, with a default for unknown ids where one is given.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceLocation defaultId) {
        this.defaultId = defaultId;
    }

    /** Registers a value; the loader may register an id again when the game boots anew in one process. */
    public <V extends T> V register(ResourceLocation id, V value) {
        T old = byId.put(id, value);
        ids.remove(old);
        ids.put(value, id);
        if (old == null) {
            byIndex.add(value);
        } else {
            byIndex.set(byIndex.indexOf(old), value);
        }
        return value;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public ResourceLocation getKey(T value) {
        return ids.getOrDefault(value, defaultId);
    }

    public int getId(T value) {
        return byIndex.indexOf(value);
    }
}
