// Stand-in for NeoForge's RegisterKeyMappingsEvent: the time to add key mappings to the controls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {
        KeyMapping.ALL.put(mapping.getName(), mapping);
    }
}
