// Stand-in for Minecraft's KeyMapping: a named binding to a key, down while that key is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    /** The mappings registered in the controls, by name. */
    public static final Map<String, KeyMapping> ALL = new HashMap<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    /** The keyboard reports a key going down or up. */
    public static void set(InputConstants.Key key, boolean held) {
        ALL.values().stream().filter(mapping -> mapping.key.equals(key)).forEach(mapping -> mapping.down = held);
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }
}
