/*
 * Plays the mod's startup video as a sequence of 145 textures at 24 frames per second while the
 * registered startup sound plays, then switches to the custom title screen. The frame shown
 * depends only on wall-clock time since construction, not on ticks or render calls. A slow frame
 * rate therefore skips pictures rather than slowing the video. Removing the screen stops the
 * sound.
 */
package com.raldalin.client;

import com.raldalin.server.RaldaLinMod;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class StartupAnimationScreen extends class_437 {
    private static final int FRAME_COUNT = 145;
    private static final int FRAME_WIDTH = 1880;
    private static final int FRAME_HEIGHT = 1080;
    /**
     * Integer division gives 41,666,666 ns per frame, so the full run is 145 times that, about
     * 6.04 seconds.
     */
    private static final long FRAME_TIME_NS = 1_000_000_000L / 24L;
    private static final long TOTAL_TIME_NS = FRAME_COUNT * FRAME_TIME_NS;
    private static final class_2960[] FRAMES = createFrameIdentifiers();

    private final long startedAt = System.nanoTime();
    private class_1109 startupSound;

    public StartupAnimationScreen() {
        super(class_2561.method_43470("Force Item Battle"));
    }

    @Override
    protected void method_25426() {
        // The null check keeps a window resize, which runs init again, from starting the sound a
        // second time.
        if (startupSound == null) {
            startupSound = class_1109.method_4758(RaldaLinClient.STARTUP_SOUND, 1.0F);
            class_310.method_1551().method_1483().method_4873(startupSound);
        }
    }

    private static class_2960[] createFrameIdentifiers() {
        class_2960[] frames = new class_2960[FRAME_COUNT];
        for (int index = 0; index < FRAME_COUNT; index++) {
            frames[index] = class_2960.method_60655(
                RaldaLinMod.MOD_ID,
                "textures/video/frames/frame_%02d.png".formatted(index)
            );
        }
        return frames;
    }

    @Override
    public void method_25393() {
        // This is checked once per tick. Setting the title screen removes this one, which stops
        // the sound.
        if (System.nanoTime() - startedAt >= TOTAL_TIME_NS) {
            class_310.method_1551().method_1507(new RaldaLinTitleScreen());
        }
    }

    @Override
    public void method_25432() {
        // Nulling the field after stopping keeps a later removal from stopping the same sound
        // again.
        if (startupSound != null) {
            class_310.method_1551().method_1483().method_4870(startupSound);
            startupSound = null;
        }
        super.method_25432();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF000000);

        // Clamping the elapsed time at zero and the index at 144 keeps the array index in range.
        // For example, one second in gives 1,000,000,000 / 41,666,666 = frame 24. After the last
        // frame, that picture holds until the next tick swaps screens.
        long elapsed = Math.max(0L, System.nanoTime() - startedAt);
        int frame = (int) Math.min(FRAME_COUNT - 1L, elapsed / FRAME_TIME_NS);

        float scale = Math.min(field_22789 / (float) FRAME_WIDTH, field_22790 / (float) FRAME_HEIGHT);
        int drawWidth = Math.round(FRAME_WIDTH * scale);
        int drawHeight = Math.round(FRAME_HEIGHT * scale);
        int x = (field_22789 - drawWidth) / 2;
        int y = (field_22790 - drawHeight) / 2;

        context.method_70845(
            FRAMES[frame],
            x,
            y,
            x + drawWidth,
            y + drawHeight,
            0.0F,
            1.0F,
            0.0F,
            1.0F
        );
    }

    @Override
    public boolean method_25422() {
        // Escape cannot skip the animation.
        return false;
    }
}
