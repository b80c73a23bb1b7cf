/*
 * Entry point of the mod. Its constructor registers the common and client config specs from Config
 * and attaches the menu register to the mod event bus. It also subscribes ModNetwork's
 * registration method to that bus. It declares the one menu type, whose client-side factory builds
 * an ObeyTaskConfigMenu from the window ID, the player inventory and one int read from the opening
 * data.
 */
package cn.bratavan.lmsi;

import cn.bratavan.lmsi.menu.ObeyTaskConfigMenu;
import cn.bratavan.lmsi.network.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

// 模组主类 (Mod Main Class)
@Mod(LittleMaidSomeinstructions.MODID)
public final class LittleMaidSomeinstructions {
    public static final String MODID = "littlemaidsomeinstructions";
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    /**
     * The factory reads exactly one int from the extra data, so whatever opens this menu on the
     * server must write that int first, or the client read fails.
     */
    public static final Supplier<MenuType<ObeyTaskConfigMenu>> OBEY_TASK_CONFIG_MENU =
            MENUS.register("obey_task_config", () -> IMenuTypeExtension.create(
                    (windowId, inventory, data) -> new ObeyTaskConfigMenu(
                            windowId, inventory, data.readInt())));

    public LittleMaidSomeinstructions(IEventBus modEventBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
        // 注册事件总线
        MENUS.register(modEventBus);
        modEventBus.addListener(ModNetwork::register);
    }

}
