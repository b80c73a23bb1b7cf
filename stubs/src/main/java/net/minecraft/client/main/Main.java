// Stand-in for Minecraft's client launcher: loads the mod as NeoForge's loader does, starts the server with the
// player logged in, then plays the player's part from command lines and prints what the player would see.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Objects;
import java.util.function.ToDoubleFunction;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    /** Everything the player was shown, in order. */
    public static final List<String> OUTPUT = new ArrayList<>();
    public static boolean echo = true;
    public final TaskManager tasks = new TaskManager();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(level);
    public final Minecraft client = Minecraft.reset();
    public final IEventBus modBus = BusBuilder.builder().build();
    public boolean stopped;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Only --gameDir is read, defaulting to the working folder; Minecraft's launcher parses
        // many options, such as the username and the version.
        int dir = Arrays.asList(args).indexOf("--gameDir");
        Main game = boot(Path.of(dir >= 0 ? args[dir + 1] : "."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !game.stopped; line = input.readLine()) {
            try {
                game.run(line);
            } catch (RuntimeException e) {
                show("error: " + e.getMessage());
            }
        }
        if (!game.stopped) {
            game.run("stop");
        }
    }

    public static void show(String line) {
        OUTPUT.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** Loads the mod found through its mods.toml, posts the registration events and logs the player in. */
    public static Main boot(Path gameDir) throws Exception {
        // The event bus logs through log4j's API; its simple logger needs no logging backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        KeyMapping.ALL.clear();
        // Bootstrap: the blocks and items register as their classes load.
        Objects.requireNonNull(Items.AIR);
        Main game = new Main();
        URL modsToml = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        String modId;
        try (Reader reader = Files.newBufferedReader(Path.of(modsToml.toURI()))) {
            modId = new TomlParser().parse(reader).<List<Config>>get("mods").getFirst().get("modId");
        }
        ModContainer container = new ModContainer(modId, gameDir.resolve("config"));
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class")).sorted()
                    .<Class<?>>map(name -> load(name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))).toList();
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                game.modBus.register(type);
                NeoForge.EVENT_BUS.register(type);
            }
            if (type.isAnnotationPresent(LittleMaidExtension.class)) {
                ((ILittleMaid) type.getDeclaredConstructor().newInstance()).addMaidTask(game.tasks);
            }
            if (type.isAnnotationPresent(Mod.class)) {
                Constructor<?> constructor = type.getConstructors()[0];
                // Every parameter that is neither IEventBus nor ModContainer gets Dist.CLIENT
                // here, where NeoForge's loader refuses constructor parameter types it does not
                // support.
                Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                        .map(parameter -> parameter == IEventBus.class ? game.modBus
                                : parameter == ModContainer.class ? container : Dist.CLIENT).toArray();
                constructor.newInstance(arguments);
            }
        }
        // Only the menu registry gets a RegisterEvent; NeoForge posts one for every registry, so
        // registration handlers for blocks, items or others never run here.
        game.modBus.post(new RegisterEvent(Registries.MENU, BuiltInRegistries.MENU));
        game.modBus.post(new RegisterPayloadHandlersEvent());
        game.modBus.post(new RegisterKeyMappingsEvent());
        game.modBus.post(new RegisterMenuScreensEvent());
        show("loaded " + modId);
        game.player.setPos(0.5, 64, 0.5);
        game.run("login");
        return game;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one command line; blank lines and # comments do nothing. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) {
            return;
        }
        switch (a[0]) {
            case "setblock" -> level.setBlock(pos(a, 1), state(a, 4), 3);
            case "fill" -> BlockPos.betweenClosed(pos(a, 1), pos(a, 4)).forEach(pos -> level.setBlock(pos, state(a, 7), 3));
            case "summon" -> {
                EntityMaid maid = new EntityMaid(level, player.getUUID());
                BlockPos at = pos(a, 2);
                maid.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
                level.addFreshEntity(maid);
                show("maid " + maid.getId());
            }
            case "task" -> maid(a[1]).setTask(Objects.requireNonNull(tasks.getTask(ResourceLocation.tryParse(a[2])),
                    "No task " + a[2]));
            case "tasks" -> tasks.getTasks().forEach(task -> show(task.getUid() + " " + task.getIcon().getItem()));
            case "give" -> player.getInventory().setSelected(stack(a, 1));
            case "maidgive" -> ItemHandlerHelper.insertItemStacked(maid(a[1]).getAvailableBackpackInv(), stack(a, 2), false);
            case "maidhand" -> maid(a[1]).setItemInHand(InteractionHand.MAIN_HAND, stack(a, 2));
            case "key" -> KeyMapping.set(InputConstants.getKey(a[1]), a[2].equals("down"));
            case "look" -> client.hitResult = new BlockHitResult(pos(a, 1));
            case "scroll" -> {
                if (!cancelled(NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(Double.parseDouble(a[1]))))) {
                    int slot = Math.floorMod(client.player.getInventory().selected - (int) Math.signum(Double.parseDouble(a[1])), 9);
                    client.player.getInventory().selected = slot;
                    player.getInventory().selected = slot;
                }
            }
            case "left" -> {
                BlockPos pos = pos(a, 1);
                boolean clientCancelled = cancelled(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(
                        client.player, pos, PlayerInteractEvent.LeftClickBlock.Action.START)));
                boolean serverCancelled = cancelled(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(
                        player, pos, PlayerInteractEvent.LeftClickBlock.Action.START)));
                BlockState state = level.getBlockState(pos);
                // The block breaks on the first click, whatever its hardness; in Minecraft's
                // survival mode digging takes ticks scaled by the hardness and the tool.
                if (!clientCancelled && !serverCancelled && !state.isAir() && state.getDestroySpeed(level, pos) >= 0) {
                    List<ItemStack> drops = Block.getDrops(state, level, pos, level.getBlockEntity(pos), player, player.getMainHandItem());
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    drops.forEach(drop -> Block.popResource(level, pos, drop));
                }
            }
            case "right" -> {
                // Each hand in turn on both sides, until the client's event is cancelled with a used click.
                for (InteractionHand hand : InteractionHand.values()) {
                    // Nothing follows the events: where no event is cancelled, Minecraft would go
                    // on to use the block and then the held item, which this loop never does.
                    PlayerInteractEvent.RightClickBlock used = NeoForge.EVENT_BUS.post(
                            new PlayerInteractEvent.RightClickBlock(client.player, hand, pos(a, 1)));
                    NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos(a, 1)));
                    if (used.isCanceled() && used.getCancellationResult() == InteractionResult.SUCCESS) {
                        break;
                    }
                }
            }
            case "tick" -> {
                // Ticks run only on this command, as many as given (1 by default); the real client
                // and server tick 20 times a second on their own.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tickServer();
                    if (client.screen != null) {
                        client.screen.tick();
                    }
                }
            }
            case "gui" -> {
                EntityMaid maid = maid(a[1]);
                MenuProvider provider = maid.getTask().getTaskConfigGuiProvider(maid);
                if (provider == null) {
                    show("no config screen for " + maid.getTask().getUid());
                } else {
                    player.openMenu(provider, buffer -> buffer.writeInt(maid.getId()));
                }
            }
            case "press" -> client.screen.buttons.get(Integer.parseInt(a[1])).onPress();
            case "screen" -> {
                if (client.screen == null) {
                    show("no screen");
                    return;
                }
                GuiGraphics graphics = new GuiGraphics();
                client.screen.render(graphics, 0, 0, 0.0F);
                graphics.drawn.forEach(Main::show);
                for (int i = 0; i < client.screen.buttons.size(); i++) {
                    show("button " + i + " at " + client.screen.buttons.get(i));
                }
            }
            case "close" -> {
                client.setScreen(null);
                player.containerMenu = null;
            }
            case "logout" -> {
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.getPlayerList().getPlayers().remove(player);
                level.removeEntity(player);
                player.containerMenu = null;
                client.player = null;
                client.level = null;
                client.screen = null;
                client.gameMode = null;
            }
            case "login" -> {
                server.getPlayerList().getPlayers().add(player);
                level.addFreshEntity(player);
                client.level = new ClientLevel();
                client.player = new LocalPlayer(client.level, player);
                client.gameMode = new MultiPlayerGameMode(player);
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            }
            case "stop" -> {
                if (client.player != null) {
                    run("logout");
                }
                // Only ServerStoppedEvent is posted; NeoForge's server posts ServerStoppingEvent
                // before it, so handlers of that event never run here.
                NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
                stopped = true;
                show("stopped");
            }
            case "block" -> {
                BlockPos pos = pos(a, 1);
                show(level.getBlockState(pos) + level.cracks.values().stream().filter(c -> c.getKey().equals(pos))
                        .map(c -> " crack " + c.getValue()).findFirst().orElse(""));
            }
            case "maid" -> {
                EntityMaid maid = maid(a[1]);
                show(String.format("maid %d at %.1f %.1f %.1f task %s hand %s backpack %s", maid.getId(), maid.getX(),
                        maid.getY(), maid.getZ(), maid.getTask().getUid(), maid.getMainHandItem(),
                        contents(maid.getAvailableBackpackInv())));
            }
            case "chest" -> {
                IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos(a, 1), null);
                show(items == null ? "no container" : "chest " + contents(items));
            }
            case "particles" -> {
                List<Vec3> particles = client.level.particles;
                show("particles " + particles.size() + (particles.isEmpty() ? "" : " x " + extent(particles, p -> p.x)
                        + " y " + extent(particles, p -> p.y) + " z " + extent(particles, p -> p.z)));
                particles.clear();
            }
            case "slot" -> show("slot " + player.getInventory().selected + " " + player.getMainHandItem());
            default -> throw new IllegalArgumentException("Unknown command: " + a[0]);
        }
    }

    private static boolean cancelled(Event event) {
        return event instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }

    /** The block named at a[from], with the name=value properties after it. */
    private static BlockState state(String[] a, int from) {
        BlockState state = block(a[from]).defaultBlockState();
        for (int i = from + 1; i < a.length; i++) {
            String[] pair = a[i].split("=", 2);
            Property<?> property = state.getProperties().stream().filter(p -> p.getName().equals(pair[0]))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No property " + pair[0]));
            state = with(state, property, pair[1]);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.parse(value));
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Block block(String id) {
        return lookup(BuiltInRegistries.BLOCK, id, "block");
    }

    private static <T> T lookup(Registry<T> registry, String id, String kind) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null || !registry.containsKey(location)) {
            throw new IllegalArgumentException("Unknown " + kind + ": " + id);
        }
        return registry.get(location);
    }

    private static ItemStack stack(String[] a, int from) {
        Item item = lookup(BuiltInRegistries.ITEM, a[from], "item");
        return new ItemStack(item, a.length > from + 1 ? Integer.parseInt(a[from + 1]) : 1);
    }

    public EntityMaid maid(String id) {
        if (level.getEntity(Integer.parseInt(id)) instanceof EntityMaid maid) {
            return maid;
        }
        throw new IllegalArgumentException("No maid " + id);
    }

    private static String extent(List<Vec3> points, ToDoubleFunction<Vec3> axis) {
        DoubleSummaryStatistics values = points.stream().mapToDouble(axis).summaryStatistics();
        return String.format("%.1f..%.1f", values.getMin(), values.getMax());
    }

    private static String contents(IItemHandler items) {
        List<String> stacks = new ArrayList<>();
        for (int slot = 0; slot < items.getSlots(); slot++) {
            if (!items.getStackInSlot(slot).isEmpty()) {
                stacks.add(items.getStackInSlot(slot).toString());
            }
        }
        return stacks.isEmpty() ? "empty" : String.join(", ", stacks);
    }
}
