// Stand-in for Minecraft's ButtonWidget.
package net.minecraft;

public class class_4185 {
    private final class_2561 message;
    private final PressAction onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private float alpha = 1.0F;

    private class_4185(class_2561 message, PressAction onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static class_7840 method_46430(class_2561 message, PressAction onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    /** Presses the button when the point is on it. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        // Any point inside presses, with no check of mouse button, active or visible state and no
        // click sound, unlike Minecraft's button.
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    /** A grey box with its label, both faded by the alpha. */
    public void render(class_332 context, class_327 textRenderer) {
        // A flat grey fill, not Minecraft's button sprites, and no hover highlight.
        int alphaBits = Math.round(alpha * 255) << 24;
        context.method_25294(x, y, x + width, y + height, alphaBits | 0x555555);
        context.method_27534(textRenderer, message, x + width / 2, y + (height - 10) / 2, alphaBits | 0xFFFFFF);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.Builder. */
    public static final class class_7840 {
        private final class_2561 message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private class_7840(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, onPress, x, y, width, height);
        }
    }
}
