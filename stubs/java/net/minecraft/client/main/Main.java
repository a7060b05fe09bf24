// Stand-in for Minecraft's client: the host's part only, driven by lines on standard input.
package net.minecraft.client.main;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_442;

/**
 * Arguments: [--width W] [--height H] (1000x540 by default). Input lines: wait SECONDS, move X Y,
 * click X Y, key escape, screenshot FILE.png, quit.
 */
public final class Main {
    public final class_310 client;
    private long resumeAt;

    /** Registers what the bootstrap registers, calls the client entrypoints and opens the title screen. */
    public Main(int width, int height) throws IllegalAccessException {
        System.setProperty("java.awt.headless", "true");
        MethodHandles.lookup().ensureInitialized(class_1802.class);
        client = new class_310(width, height);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        client.method_1507(new class_442());
    }

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        // Defaults are 1000 by 540, where Minecraft's client uses 854 by 480.
        int width = options.contains("--width") ? Integer.parseInt(options.get(options.indexOf("--width") + 1)) : 1000;
        int height = options.contains("--height") ? Integer.parseInt(options.get(options.indexOf("--height") + 1)) : 540;
        Main main = new Main(width, height);
        main.run(net.minecraft.server.Main.readInput());
    }

    /** Ticks 20 times a second: END_CLIENT_TICK, the screen's tick, one frame; then takes input lines until quit. */
    public void run(BlockingQueue<String> lines) throws IOException, InterruptedException {
        while (true) {
            long tickStart = System.nanoTime();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (client.field_1755 != null) {
                client.field_1755.method_25393();
            }
            // One frame per tick, whereas Minecraft draws frames independently of its 20 ticks a
            // second.
            client.render();
            for (String line; System.nanoTime() >= resumeAt && (line = lines.poll()) != null; ) {
                if (!handle(line.trim().split(" +"))) {
                    return;
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - tickStart) / 1_000_000));
        }
    }

    private boolean handle(String[] words) throws IOException {
        switch (words[0]) {
            case "quit" -> {
                return false;
            }
            case "wait" -> resumeAt = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
            case "move", "click" -> {
                client.mouseX = Integer.parseInt(words[1]);
                client.mouseY = Integer.parseInt(words[2]);
                if (words[0].equals("click") && client.field_1755 != null) {
                    // Only mouseClicked is called, with no button and no release, whereas the game
                    // passes the button and sends a release later.
                    client.field_1755.mouseClicked(client.mouseX, client.mouseY);
                }
            }
            case "key" -> {
                if (words[1].equals("escape") && client.field_1755 != null && client.field_1755.method_25422()) {
                    client.field_1755.method_25419();
                }
            }
            case "screenshot" -> {
                client.render();
                ImageIO.write(client.frame, "png", new File(words[1]));
                System.out.println("screenshot saved: " + words[1]);
            }
            default -> System.out.println("unknown input: " + String.join(" ", words));
        }
        return true;
    }
}
