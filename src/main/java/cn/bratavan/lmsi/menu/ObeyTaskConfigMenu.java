/*
 * A task configuration menu for a maid's obey task that exposes its settings as nine integer data
 * slots and applies button clicks to them. On the server each slot reads straight from
 * ObeyTaskSettings loaded off the maid. On the client, container data sync writes into
 * clientValues, which the screen reads through getValue and getBoolean. Clicks reach
 * clickMenuButton on the server, which changes one setting, saves it to the maid and pushes the
 * new values out with broadcastChanges.
 */
package cn.bratavan.lmsi.menu;

import cn.bratavan.lmsi.LittleMaidSomeinstructions;
import cn.bratavan.lmsi.network.AdjustRadiusPayload;
import cn.bratavan.lmsi.network.SyncRadiusPayload;
import cn.bratavan.lmsi.task.ObeyTaskSettings;

import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ObeyTaskConfigMenu extends TaskConfigContainer {
    /**
     * Data slot indices, each matching a case in valueAt; DATA_COUNT must stay one past the
     * highest index or the array and the copy loop miss a setting.
     */
    public static final int RANGE = 0;
    public static final int BREAK_OBSTACLES = 1;
    public static final int BUILD_BRIDGES = 2;
    public static final int UNLOAD_INTERVAL_ENABLED = 3;
    public static final int UNLOAD_AFTER_CLUSTER = 4;
    public static final int UNLOAD_AT_FULL_STACK = 5;
    public static final int UNLOAD_WHEN_FULL = 6;
    public static final int UNLOAD_INTERVAL_SECONDS = 7;
    public static final int HAS_CONTAINER = 8;
    private static final int DATA_COUNT = 9;

    /**
     * Button ids handled by clickMenuButton; any other id is rejected there.
     */
    public static final int BUTTON_RANGE_DOWN = 0;
    public static final int BUTTON_RANGE_UP = 1;
    public static final int BUTTON_BREAK_OBSTACLES = 2;
    public static final int BUTTON_BUILD_BRIDGES = 3;
    public static final int BUTTON_UNLOAD_INTERVAL = 4;
    public static final int BUTTON_UNLOAD_CLUSTER = 5;
    public static final int BUTTON_UNLOAD_STACK = 6;
    public static final int BUTTON_UNLOAD_FULL = 7;
    public static final int BUTTON_INTERVAL_DOWN = 8;
    public static final int BUTTON_INTERVAL_UP = 9;

    /**
     * Last known value for each slot, filled from saved settings at construction and after each
     * click, and overwritten by incoming slot syncs on the client.
     */
    private final int[] clientValues = new int[DATA_COUNT];

    public ObeyTaskConfigMenu(int id, Inventory inventory, int entityId) {
        super(LittleMaidSomeinstructions.OBEY_TASK_CONFIG_MENU.get(), id, inventory, entityId);
        // With no maid the slots keep the array's default zeros.
        if (this.maid != null) {
            copyToClientValues(ObeyTaskSettings.load(this.maid));
        }

        this.addDataSlots(new ContainerData() {
            @Override
            public int get(int index) {
                // Each server read reloads settings from the maid, so changes saved elsewhere show
                // up on the next sync.
                if (maid != null && !maid.level().isClientSide) {
                    return valueAt(ObeyTaskSettings.load(maid), index);
                }
                // On the client, or with no maid, reads return what set or copyToClientValues last
                // stored.
                return clientValues[index];
            }

            @Override
            public void set(int index, int value) {
                clientValues[index] = value;
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        });
    }

    public int getValue(int index) {
        return this.clientValues[index];
    }

    public boolean getBoolean(int index) {
        return getValue(index) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Clicks are acted on only server-side and only for the maid's owner; anything else
        // returns false and changes nothing.
        if (this.maid == null || this.maid.level().isClientSide || !this.maid.isOwnedBy(player)) {
            return false;
        }

        ObeyTaskSettings settings = ObeyTaskSettings.load(this.maid);
        settings = switch (id) {
            case BUTTON_RANGE_DOWN -> settings.withRange(settings.range() - 1);
            case BUTTON_RANGE_UP -> settings.withRange(settings.range() + 1);
            case BUTTON_BREAK_OBSTACLES -> settings.withBreakObstacles(!settings.breakObstacles());
            case BUTTON_BUILD_BRIDGES -> settings.withBuildBridges(!settings.buildBridges());
            case BUTTON_UNLOAD_INTERVAL -> settings.withUnloadOnInterval(!settings.unloadOnInterval());
            case BUTTON_UNLOAD_CLUSTER -> settings.withUnloadAfterCluster(!settings.unloadAfterCluster());
            case BUTTON_UNLOAD_STACK -> settings.withUnloadAtFullStack(!settings.unloadAtFullStack());
            case BUTTON_UNLOAD_FULL -> settings.withUnloadWhenFull(!settings.unloadWhenFull());
            // The step is 5 below 30 seconds and 30 from 30 up. For example, 25 goes up to 30, 30
            // goes down to 5, the lowest interval, and 60 goes down to 30.
            case BUTTON_INTERVAL_DOWN -> settings.withUnloadIntervalSeconds(settings.unloadIntervalSeconds() - intervalStep(settings.unloadIntervalSeconds()));
            case BUTTON_INTERVAL_UP -> settings.withUnloadIntervalSeconds(settings.unloadIntervalSeconds() + intervalStep(settings.unloadIntervalSeconds()));
            // An unknown id gives null, which the check below turns into a false return before
            // anything is saved.
            default -> null;
        };

        if (settings == null) {
            return false;
        }

        // Saving first keeps the maid's stored settings in line with what the server-side slots
        // will read.
        settings.save(this.maid);
        // A range change is also written to the player's persistent range tag and sent to their
        // client, so the client's selected range matches the menu.
        if ((id == BUTTON_RANGE_DOWN || id == BUTTON_RANGE_UP) && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getPersistentData().putInt(AdjustRadiusPayload.PLAYER_RANGE_TAG, settings.range());
            PacketDistributor.sendToPlayer(serverPlayer, new SyncRadiusPayload(settings.range()));
        }
        copyToClientValues(settings);
        // Sends slot values that changed since the last sync, so an open screen updates without
        // reopening.
        this.broadcastChanges();
        return true;
    }

    private static int intervalStep(int seconds) {
        return seconds < 30 ? 5 : 30;
    }

    private void copyToClientValues(ObeyTaskSettings settings) {
        for (int i = 0; i < DATA_COUNT; i++) {
            this.clientValues[i] = valueAt(settings, i);
        }
    }

    /**
     * Booleans become 1 or 0, range and interval seconds pass through, HAS_CONTAINER is 1 when a
     * container position is saved, and unknown indices give 0.
     */
    private static int valueAt(ObeyTaskSettings settings, int index) {
        return switch (index) {
            case RANGE -> settings.range();
            case BREAK_OBSTACLES -> settings.breakObstacles() ? 1 : 0;
            case BUILD_BRIDGES -> settings.buildBridges() ? 1 : 0;
            case UNLOAD_INTERVAL_ENABLED -> settings.unloadOnInterval() ? 1 : 0;
            case UNLOAD_AFTER_CLUSTER -> settings.unloadAfterCluster() ? 1 : 0;
            case UNLOAD_AT_FULL_STACK -> settings.unloadAtFullStack() ? 1 : 0;
            case UNLOAD_WHEN_FULL -> settings.unloadWhenFull() ? 1 : 0;
            case UNLOAD_INTERVAL_SECONDS -> settings.unloadIntervalSeconds();
            case HAS_CONTAINER -> settings.containerPos() == null ? 0 : 1;
            default -> 0;
        };
    }
}
