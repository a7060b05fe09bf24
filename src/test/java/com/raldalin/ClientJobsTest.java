/*
 * Drives the client's screens end to end at 1000x540, with one Main and its client built once and
 * shared by every test. Each test opens its own starting screen through method_1507, so no test
 * depends on where an earlier one left the client. It then feeds input lines into the client's
 * loop and checks the printed log, the screen held in field_1755, the textures drawn, or the
 * pixels of the last frame. Console output is copied into one buffer shared by all tests, and each
 * check resets it first.
 */
package com.raldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldalin.client.RaldaLinTitleScreen;
import com.raldalin.client.RaldaLinWorldSelectScreen;
import com.raldalin.client.StartupAnimationScreen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_429;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each client job in the stand-in client, started as its main starts it, at 1000x540. */
class ClientJobsTest {
    /**
     * Collects lines printed through println while the tests run; input and the sound check reset
     * it so each assertion sees only its own output.
     */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    private static Main main;
    private static class_310 client;

    @BeforeAll
    static void startClient() throws Exception {
        PrintStream console = System.out;
        // Only println(String) is overridden: it writes into PRINTED and echoes to the console
        // saved above, so output stays visible while it is captured. Text printed through other
        // methods of this stream reaches only the buffer.
        System.setOut(new PrintStream(PRINTED, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
        main = new Main(1000, 540);
        client = main.client;
    }

    /** Runs the input lines in the client's loop, then quits it; returns what it printed. */
    private static String input(String... lines) throws Exception {
        PRINTED.reset();
        LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(List.of(lines));
        // quit is queued after the given lines, so the loop stops once they are handled and run
        // returns.
        queue.add("quit");
        main.run(queue);
        return PRINTED.toString();
    }

    /** Draws the screen once and returns the texture quads drawn, as "id x1 y1 x2 y2". */
    private static List<String> texturesDrawn() {
        List<String> drawn = new ArrayList<>();
        // Paints the current screen into a throwaway image at the client's last mouse position.
        // The anonymous subclass records each method_70845 call without calling super, so only
        // quads passed there are listed, and their u and v arguments are dropped.
        client.field_1755.method_25394(new class_332(new BufferedImage(1000, 540, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public void method_70845(class_2960 id, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
                drawn.add(id.method_12832() + " " + x1 + " " + y1 + " " + x2 + " " + y2);
            }
        }, client.mouseX, client.mouseY, 0.0F);
        return drawn;
    }

    private static int frameDrawn() {
        // Takes the first quad drawn, so the animation frame must be drawn before anything else; 6
        // is the length of "frame_", so an id ending in frame_12.png gives 12.
        String frame = texturesDrawn().get(0);
        return Integer.parseInt(frame.substring(frame.indexOf("frame_") + 6, frame.indexOf(".png")));
    }

    @Test
    void startupAnimationPlaysOnceThenOpensTheTitleScreen() throws Exception {
        client.method_1507(new class_442());
        // Opening class_442 leads to the animation screen with its startup sound, and escape does
        // not close it.
        assertTrue(input("wait 0.2", "key escape").contains("screen: StartupAnimationScreen\nsound played: raldalin:startup"));
        assertInstanceOf(StartupAnimationScreen.class, client.field_1755);
        long start = System.nanoTime();
        int first = frameDrawn();
        Thread.sleep(1000);
        int second = frameDrawn();
        // Frames expected at 24 per second over the measured time: 1.02 s gives 24.48, and the
        // drawn difference may be off by up to 1.5.
        double expected = (System.nanoTime() - start) / 1e9 * 24;
        assertTrue(Math.abs(second - first - expected) <= 1.5, first + " then " + second);
        // Another 5.5 seconds must carry the animation to its end and open the title screen.
        assertTrue(input("wait 5.5").contains("screen: RaldaLinTitleScreen"));
        client.method_1507(new StartupAnimationScreen());
        PRINTED.reset();
        // Replacing a playing animation with the title screen must stop the startup sound, printed
        // as the very first line.
        client.method_1507(new RaldaLinTitleScreen());
        assertTrue(PRINTED.toString().startsWith("sound stopped: raldalin:startup"), PRINTED.toString());
    }

    @Test
    void titleScreenOpensWorldSelectAndOptions() throws Exception {
        client.method_1507(new RaldaLinTitleScreen());
        // Escape must leave the title screen open. The click moves the cursor, which is then drawn
        // 16x16 at 200 300 after a background 940 wide over the full height.
        input("key escape", "click 200 300");
        assertEquals(List.of("textures/gui/title_background.png 30 0 970 540", "textures/gui/cursor.png 200 300 216 316"), texturesDrawn());
        assertInstanceOf(RaldaLinTitleScreen.class, client.field_1755);
        // A click at 340 250 opens world select and one at 500 400 opens class_429; escape from
        // class_429 must return to the title screen.
        assertTrue(input("click 340 250").contains("screen: RaldaLinWorldSelectScreen"));
        client.method_1507(new RaldaLinTitleScreen());
        assertTrue(input("click 500 400").contains("screen: class_429"));
        input("key escape");
        assertInstanceOf(RaldaLinTitleScreen.class, client.field_1755);
    }

    @Test
    void worldSelectDrawsItsHeadingsAndGoesBack() throws Exception {
        client.method_1507(new RaldaLinWorldSelectScreen(new RaldaLinTitleScreen()));
        input("move 0 0");
        BufferedImage frame = client.frame;
        // Headings are found by colour: more than 20 pixels of that colour in the 12-pixel rows
        // starting at y 40 and 58.
        assertTrue(countPixels(frame, 40, 0x9DEFFF) > 20, "the first heading");
        assertTrue(countPixels(frame, 58, 0xFFFFFF) > 20, "the second heading");
        assertEquals(0xFF36D7FF, frame.getRGB(500, 77), "the accent line");
        assertTrue(input("key escape").contains("screen: RaldaLinTitleScreen"));
        // Back must reach the title screen even when world select was opened with class_442 as its
        // parent.
        client.method_1507(new RaldaLinWorldSelectScreen(new class_442()));
        assertTrue(input("click 500 495").contains("screen: RaldaLinTitleScreen"));
    }

    /** Pixels of that colour in the text row that starts at y. */
    private static int countPixels(BufferedImage image, int y, int rgb) {
        int count = 0;
        // Scans only x 300 to 699 over 12 rows, and masks off alpha so rgb is compared as
        // 0xRRGGBB.
        for (int row = y; row < y + 12; row++) {
            for (int x = 300; x < 700; x++) {
                count += (image.getRGB(x, row) & 0xFFFFFF) == rgb ? 1 : 0;
            }
        }
        return count;
    }
}
