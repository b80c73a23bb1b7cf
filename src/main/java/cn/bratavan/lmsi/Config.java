/*
 * Holds the mod's fixed limits and two config specs: a common one with the command item ID, which
 * needs a world restart, and a client one with the default key for the range modifier. On the
 * server side, the command item is resolved from the common value on each call. On the client
 * side, it comes from an ID cached in a volatile field that only setClientCommandItem changes.
 * Both paths fall back to the wooden pickaxe when the text does not parse or names no registered
 * item, and isCommandItem chooses the path by its clientSide flag.
 */
package cn.bratavan.lmsi;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    private static final ResourceLocation DEFAULT_COMMAND_ITEM = ResourceLocation.withDefaultNamespace("wooden_pickaxe");
    public static final int MIN_RANGE = 1;
    public static final int DEFAULT_RANGE = 8;
    public static final int MAX_RANGE = 32;
    public static final int MAID_COMMAND_RADIUS = 32;
    public static final int MAX_TARGETS_PER_COMMAND = 4096;
    public static final int COMMAND_COOLDOWN_TICKS = 10;
    public static final int MIN_UNLOAD_INTERVAL_SECONDS = 5;
    public static final int MAX_UNLOAD_INTERVAL_SECONDS = 10 * 60;

    public static final ModConfigSpec COMMON_SPEC;
    public static final ModConfigSpec CLIENT_SPEC;
    private static final ModConfigSpec.ConfigValue<String> COMMAND_ITEM_ID;
    private static final ModConfigSpec.ConfigValue<String> RANGE_MODIFIER_DEFAULT_KEY;

    static {
        ModConfigSpec.Builder common = new ModConfigSpec.Builder();
        // The validator only checks that the text parses as a resource location, so an unknown but
        // well-formed item ID is accepted here and is replaced later by commandItemId.
        COMMAND_ITEM_ID = common
                .comment("Item resource ID used to issue maid commands. Requires a world/server restart.",
                        "Default: minecraft:wooden_pickaxe")
                .worldRestart()
                .define("command_item", DEFAULT_COMMAND_ITEM.toString(), Config::isValidResourceLocation);
        COMMON_SPEC = common.build();

        ModConfigSpec.Builder client = new ModConfigSpec.Builder();
        // Any string starting with "key." passes, even one that names no real key; the client
        // registration code handles that case by falling back.
        RANGE_MODIFIER_DEFAULT_KEY = client
                .comment("Default key translation ID for the range-scroll modifier.",
                        "The in-game Controls menu can override this binding.",
                        "Default: key.keyboard.left.control")
                .gameRestart()
                .define("range_modifier_default_key", "key.keyboard.left.control",
                        value -> value instanceof String key && key.startsWith("key."));
        CLIENT_SPEC = client.build();
    }

    private Config() {
    }

    public static String rangeModifierDefaultKey() {
        return RANGE_MODIFIER_DEFAULT_KEY.get();
    }

    public static ResourceLocation commandItemId() {
        // Example: "minecraft:diamond_hoe" is returned as is, while "not an id!" makes tryParse
        // return null and the wooden pickaxe ID is used instead.
        ResourceLocation configured = ResourceLocation.tryParse(COMMAND_ITEM_ID.get());
        return configured != null && BuiltInRegistries.ITEM.containsKey(configured)
                ? configured : DEFAULT_COMMAND_ITEM;
    }

    public static Item commandItem() {
        return BuiltInRegistries.ITEM.get(commandItemId());
    }

    /**
     * Reads the cached client ID rather than the config value and checks the registry again,
     * returning the vanilla wooden pickaxe item if the ID is not registered.
     */
    public static Item clientCommandItem() {
        ResourceLocation id = clientCommandItemId;
        return BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id) : Items.WOODEN_PICKAXE;
    }

    public static boolean isCommandItem(ItemStack stack, boolean clientSide) {
        return stack.is(clientSide ? clientCommandItem() : commandItem());
    }

    /**
     * Unparseable or unregistered IDs store the default, so the cached field never holds an ID
     * that failed both checks.
     */
    public static void setClientCommandItem(String itemId) {
        ResourceLocation parsed = ResourceLocation.tryParse(itemId);
        clientCommandItemId = parsed != null && BuiltInRegistries.ITEM.containsKey(parsed)
                ? parsed : DEFAULT_COMMAND_ITEM;
    }

    /**
     * Volatile so that a value written on one thread is seen by readers on another; it holds the
     * default until setClientCommandItem is first called.
     */
    private static volatile ResourceLocation clientCommandItemId = DEFAULT_COMMAND_ITEM;

    /**
     * Serves as the predicate for the command_item entry; non-string values fail it as well.
     */
    private static boolean isValidResourceLocation(Object value) {
        return value instanceof String string && ResourceLocation.tryParse(string) != null;
    }
}
