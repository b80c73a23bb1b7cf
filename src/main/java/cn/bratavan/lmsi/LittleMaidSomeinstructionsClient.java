/*
 * Client-only subscriber that binds the obey-task menu type to its screen and registers the
 * range-modifier key mapping. The default key comes from the client config. If the configured name
 * is not a known key, it falls back to left Control. Other client code asks isRangeModifierDown
 * whether the binding is held; this stays false until the key-mapping event has created the
 * mapping.
 */
package cn.bratavan.lmsi;

import cn.bratavan.lmsi.client.ObeyTaskConfigScreen;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

// 客户端类 (Client Class)
@EventBusSubscriber(modid = LittleMaidSomeinstructions.MODID, value = Dist.CLIENT)
public final class LittleMaidSomeinstructionsClient {
    private static final String KEY_CATEGORY = "key.categories." + LittleMaidSomeinstructions.MODID;
    private static final String RANGE_MODIFIER_KEY = "key." + LittleMaidSomeinstructions.MODID + ".range_modifier";
    /**
     * Null until registerKeyMappings runs; isRangeModifierDown checks for that.
     */
    private static KeyMapping rangeModifier;

    private LittleMaidSomeinstructionsClient() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(LittleMaidSomeinstructions.OBEY_TASK_CONFIG_MENU.get(), ObeyTaskConfigScreen::new);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        InputConstants.Key defaultKey;
        try {
            // InputConstants.getKey throws IllegalArgumentException for a name it does not know,
            // such as "key.foo", which the config validator still accepts.
            defaultKey = InputConstants.getKey(Config.rangeModifierDefaultKey());
        } catch (IllegalArgumentException ignored) {
            defaultKey = InputConstants.Type.KEYSYM.getOrCreate(InputConstants.KEY_LCONTROL);
        }
        // The key is copied by type and code, so the Controls menu can rebind it afterwards
        // without the config changing.
        rangeModifier = new KeyMapping(RANGE_MODIFIER_KEY, defaultKey.getType(),
                defaultKey.getValue(), KEY_CATEGORY);
        event.register(rangeModifier);
    }

    public static boolean isRangeModifierDown() {
        return rangeModifier != null && rangeModifier.isDown();
    }
}
