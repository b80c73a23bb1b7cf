package cn.bratavan.lmsi;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

/** Boots the stand-in host as its launcher does and plays command lines into it. */
final class Host {
    final Main game;
    private final int start;

    private Host(Main game, int start) {
        this.game = game;
        this.start = start;
    }

    /** Config files are given as pairs of type ("common" or "client") and TOML text. */
    static Host boot(Path gameDir, String... configs) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        for (int i = 0; i < configs.length; i += 2) {
            Files.writeString(gameDir.resolve("config/littlemaidsomeinstructions-" + configs[i] + ".toml"), configs[i + 1]);
        }
        Main.echo = false;
        int start = Main.OUTPUT.size();
        return new Host(Main.boot(gameDir), start);
    }

    /** A floor of stone under y 64 from -12 to 12. */
    static Host bootOnFloor(Path gameDir, String... configs) throws Exception {
        Host host = boot(gameDir, configs);
        host.run("fill -12 63 -12 12 63 12 stone");
        return host;
    }

    Host run(String... lines) {
        for (String line : lines) {
            game.run(line);
        }
        return this;
    }

    /** Runs the lines and returns what they showed. */
    String ask(String... lines) {
        int from = Main.OUTPUT.size();
        run(lines);
        return String.join("\n", Main.OUTPUT.subList(from, Main.OUTPUT.size()));
    }

    List<String> shown() {
        return Main.OUTPUT.subList(start, Main.OUTPUT.size());
    }

    /** Summons a maid on the obey task with these backpack items; returns her id. */
    String obeyMaid(int x, int y, int z, String... backpack) {
        String id = ask("summon maid " + x + " " + y + " " + z).substring(5);
        run("task " + id + " littlemaidsomeinstructions:obey");
        for (String item : backpack) {
            run("maidgive " + id + " " + item);
        }
        return id;
    }

    EntityMaid maid(String id) {
        return game.maid(id);
    }

    BlockState block(int x, int y, int z) {
        return game.level.getBlockState(new BlockPos(x, y, z));
    }

    static int count(IItemHandler items, Item item) {
        int total = 0;
        for (int slot = 0; slot < items.getSlots(); slot++) {
            total += items.getStackInSlot(slot).is(item) ? items.getStackInSlot(slot).getCount() : 0;
        }
        return total;
    }

    int backpack(String maid, Item item) {
        return count(maid(maid).getAvailableBackpackInv(), item);
    }

    void stop() {
        if (!game.stopped) {
            run("stop");
        }
    }
}
