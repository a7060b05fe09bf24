// Stand-in for Minecraft's DrawContext: paints on a BufferedImage; colours are ARGB, so an alpha of 0 draws nothing.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;

public class class_332 {
    private static final Map<class_2960, Optional<BufferedImage>> TEXTURES = new HashMap<>();

    private final Graphics2D graphics;

    public class_332(BufferedImage target) {
        this.graphics = target.createGraphics();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 != 0) {
            graphics.setColor(new Color(color, true));
            graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        }
    }

    /** Draws the part u1..u2, v1..v2 (fractions) of the texture into the rectangle. */
    public void method_70845(class_2960 texture, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
        BufferedImage image = texture(texture);
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            graphics.drawImage(image, x1, y1, x2, y2, Math.round(u1 * width), Math.round(v1 * height),
                    Math.round(u2 * width), Math.round(v2 * height), null);
        }
    }

    /** Text centred on centreX with its top at y, over a shadow one pixel down and right. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centreX, int y, int color) {
        if (color >>> 24 == 0) {
            return;
        }
        // Formatting codes are dropped here; Minecraft applies their colours and styles.
        String string = text.getString().replaceAll("\u00a7.", "");
        graphics.setFont(textRenderer.font);
        int x = centreX - graphics.getFontMetrics().stringWidth(string) / 2;
        int baseline = y + graphics.getFontMetrics().getAscent();
        graphics.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
        graphics.drawString(string, x + 1, baseline + 1);
        graphics.setColor(new Color(color, true));
        graphics.drawString(string, x, baseline);
    }

    /** Read once from assets/NS/PATH on the class path; a missing one is reported by id. */
    private static synchronized BufferedImage texture(class_2960 id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream input = class_332.class.getClassLoader().getResourceAsStream("assets/" + key.namespace() + "/" + key.path())) {
                // A missing texture draws nothing here; Minecraft draws its purple and black
                // placeholder instead.
                if (input == null) {
                    System.out.println("missing texture: " + key);
                    return Optional.empty();
                }
                return Optional.ofNullable(ImageIO.read(input));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }).orElse(null);
    }
}
