// Stand-in for Minecraft's InputConstants: keyboard keys by code and by name (the modifiers and the letters).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(KEY_LSHIFT, "key.keyboard.left.shift");
        NAMES.put(KEY_LCONTROL, "key.keyboard.left.control");
        NAMES.put(KEY_LALT, "key.keyboard.left.alt");
        // Only these keys get names here, and a letter's code is its uppercase character ('a'
        // gives 65); Minecraft names every keyboard key.
        for (char letter = 'a'; letter <= 'z'; letter++) {
            NAMES.put(Character.toUpperCase((int) letter), "key.keyboard." + letter);
        }
    }

    private InputConstants() {
    }

    /** Throws IllegalArgumentException for a name that is no known key. */
    public static Key getKey(String name) {
        return NAMES.entrySet().stream().filter(entry -> entry.getValue().equals(name)).findFirst()
                .map(entry -> Type.KEYSYM.getOrCreate(entry.getKey()))
                .orElseThrow(() -> new IllegalArgumentException("Unknown key name: " + name));
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int code) {
            return new Key(this, code, NAMES.getOrDefault(code, "key.keyboard.unknown"));
        }
    }

    public record Key(Type getType, int getValue, String getName) {
    }
}
