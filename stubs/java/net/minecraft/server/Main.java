// Stand-in for Minecraft's dedicated server: the host's part only, driven by console lines on standard input.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12086;
import net.minecraft.class_12094;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3965;
import net.minecraft.class_7157;
import net.minecraft.class_7923;

/**
 * Console lines, run on the tick thread between ticks:
 * /cmd (as the console), join NAME [op], NAME /cmd, NAME give ITEM [COUNT], NAME use SLOT [block],
 * NAME hit, NAME click SLOT [right] [shift], NAME close, NAME walk DX DZ, NAME respawn, list, stop.
 */
public final class Main {
    private static final class_2338 TARGET_BLOCK = new class_2338(0, 64, 0);

    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_2168 console = new class_2168(server, null, new class_12086(class_12094.field_63200));
    private boolean running = true;

    public static void main(String[] args) throws Exception {
        // The game directory is run/ unless the property names another.
        System.setProperty(FabricLoader.GAME_DIR_PROPERTY, System.getProperty(FabricLoader.GAME_DIR_PROPERTY, "run"));
        MethodHandles.lookup().ensureInitialized(class_1802.class);
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        new Main().run();
    }

    private void run() throws InterruptedException {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.DEDICATED);
        // Only SERVER_STARTED fires on start; a real Fabric server fires SERVER_STARTING first.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println("Server started");
        BlockingQueue<String> lines = readInput();
        while (running) {
            long tickStart = System.nanoTime();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player.field_7512 != null) {
                    player.field_7512.method_7623();
                }
                if (player.field_64356) {
                    player.field_64356 = false;
                    player.show("velocity set to " + player.method_18798().field_1352 + " "
                            + player.method_18798().field_1351 + " " + player.method_18798().field_1350);
                }
            }
            // Lines that come in while these run wait for the next tick.
            List<String> batch = new ArrayList<>();
            lines.drainTo(batch);
            for (String line : batch) {
                if (running) {
                    handle(line.trim());
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - tickStart) / 1_000_000));
        }
        // No SERVER_STOPPED follows and no player is disconnected, whereas a real Fabric server
        // disconnects each player, firing DISCONNECT, and then fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        System.out.println("Server stopped");
    }

    /** The lines of standard input as they come; its end leaves the program running, as a real console does. */
    public static BlockingQueue<String> readInput() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = input.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // Input ended.
            }
        }, "Input reader");
        reader.setDaemon(true);
        reader.start();
        return lines;
    }

    private void handle(String line) {
        String[] words = line.split(" +");
        class_3222 player = server.method_3760().getPlayer(words[0]);
        if (line.isEmpty()) {
            return;
        } else if (line.equals("stop")) {
            running = false;
        } else if (line.equals("list")) {
            // One line per online player, unlike Minecraft's list command, which reports a count
            // and all names on one line.
            for (class_3222 online : server.method_3760().method_14571()) {
                String name = online.method_5477().getString();
                class_268 team = server.method_3845().method_1164(name);
                System.out.println((team == null ? name : team.decorate(name)).replaceAll("\u00a7.", ""));
            }
        } else if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (player != null && words.length > 1) {
            try {
                act(player, words, line.substring(words[0].length()).trim());
            } catch (RuntimeException exception) {
                player.show("cannot do '" + line + "': " + exception);
            }
        } else {
            execute(line, console);
        }
    }

    private void execute(String command, class_2168 source) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (Exception exception) {
            source.method_9213(class_2561.method_43470(String.valueOf(exception.getMessage())));
        }
    }

    private void join(String name, boolean op) {
        // A second join under an online name is refused, whereas Minecraft disconnects the player
        // already online with that profile.
        if (server.method_3760().getPlayer(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, server.getOverworld(), uuid, name,
                new class_12086(op ? class_12094.field_63200 : class_12094.field_63196));
        server.method_3760().method_14571().add(player);
        // The message goes only to the console, not to every player as in Minecraft, and only JOIN
        // fires, without Fabric's INIT event before it.
        System.out.println(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() { }, server);
    }

    private void act(class_3222 player, String[] words, String rest) {
        switch (words[1]) {
            case "give" -> {
                class_2960 id = class_2960.method_12829(words[2]);
                class_1799 stack = new class_1799(id == null ? null : class_7923.field_41178.method_17966(id).orElse(null),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1);
                if (stack.method_7960()) {
                    player.show("no such item: " + words[2]);
                    return;
                }
                player.show("picked up " + stack);
                player.method_7270(stack);
            }
            case "use" -> {
                player.method_31548().selectedSlot = Integer.parseInt(words[2]);
                // Both callbacks' results are dropped and nothing follows them, whereas Minecraft
                // goes on to its own use of the block or item only when the callback passes.
                if (words.length > 3 && words[3].equals("block")) {
                    UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808,
                            new class_3965(TARGET_BLOCK, class_2350.UP));
                } else {
                    UseItemCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808);
                }
            }
            case "hit" -> {
                class_1269 result = AttackBlockCallback.EVENT.invoker().interact(player, player.method_51469(),
                        class_1268.field_5808, TARGET_BLOCK, class_2350.UP);
                player.show(result == class_1269.field_5814 ? "the block may not be broken" : "the block may be broken");
            }
            case "click" -> {
                List<String> flags = List.of(words);
                if (player.field_7512 == null) {
                    player.show("no screen is open");
                } else {
                    player.field_7512.method_7593(Integer.parseInt(words[2]), flags.contains("right") ? 1 : 0,
                            flags.contains("shift") ? class_1713.field_7794 : class_1713.field_7790, player);
                }
            }
            case "close" -> player.method_7346();
            case "walk" -> player.method_18800(Double.parseDouble(words[2]), player.method_18798().field_1351, Double.parseDouble(words[3]));
            case "respawn" -> respawn(player);
            default -> execute(rest, player.method_5671(player.method_51469()));
        }
    }

    private void respawn(class_3222 oldPlayer) {
        oldPlayer.method_7346();
        class_3222 newPlayer = new class_3222(server, server.getOverworld(), oldPlayer.method_5667(),
                oldPlayer.method_5477().getString(), oldPlayer.method_75004());
        List<class_3222> players = server.method_3760().method_14571();
        players.set(players.indexOf(oldPlayer), newPlayer);
        newPlayer.show("respawned");
        // Alive is always passed as true, which Fabric's event uses for a player that did not die,
        // such as one leaving the End, and no COPY_FROM event comes first.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, true);
    }
}
