// Stand-in for Minecraft's BooleanProperty: true or false.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(true, false));
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    /**
     * Other text throws here; Minecraft's getValue(String) returns an empty Optional.
     */
    @Override
    public Boolean parse(String text) {
        if (!text.equals("true") && !text.equals("false")) {
            throw new IllegalArgumentException(getName() + " can't be " + text);
        }
        return Boolean.parseBoolean(text);
    }
}
