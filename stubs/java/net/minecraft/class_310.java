// Stand-in for Minecraft's MinecraftClient: one window drawn into an image, its screen, its sounds.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 textRenderer = new class_327();
    public final BufferedImage frame;
    public int mouseX;
    public int mouseY;
    private final class_1144 soundManager = new class_1144();

    public class_310(int width, int height) {
        this.frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    /** Calls removed() on the old screen, then opens the new one; prints the new screen's class. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // A null screen stays null; Minecraft opens the title screen when no world is loaded.
        field_1755 = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.open(this, frame.getWidth(), frame.getHeight());
        }
    }

    /** Draws one frame: the background, then the screen. */
    public void render() {
        class_332 context = new class_332(frame);
        context.method_25294(0, 0, frame.getWidth(), frame.getHeight(), 0xFF000000);
        if (field_1755 != null) {
            field_1755.method_25420(context, mouseX, mouseY, 0.0F);
            field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
    }
}
