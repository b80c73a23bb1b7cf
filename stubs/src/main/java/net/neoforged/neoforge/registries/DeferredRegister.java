// Stand-in for NeoForge's DeferredRegister: entries a mod names now and registers when the registry event comes.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    /** The registry, once its registry event has come. */
    private Registry<T> registry;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    /** The returned holder gives the registered value once the registry event has run. */
    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        // A duplicate name silently replaces the earlier factory, and a name added after the
        // registry event is never registered; NeoForge throws in both cases.
        entries.put(id, factory);
        return () -> {
            if (registry == null || !registry.containsKey(id)) {
                throw new IllegalStateException("Not registered yet: " + id);
            }
            return (I) registry.get(id);
        };
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                registry = (Registry<T>) event.getRegistry();
                entries.forEach((id, factory) -> event.register(registryKey, id, factory::get));
            }
        });
    }
}
