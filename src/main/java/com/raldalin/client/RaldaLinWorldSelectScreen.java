/*
 * Reuses the game's world selection screen but paints the mod's letterboxed title artwork behind
 * it and dims it. It adds a header band with two title lines and a panel behind the world list,
 * then draws the custom cursor. Closing it always opens a fresh custom title screen instead of
 * going back to the stored parent.
 */
package com.raldalin.client;

import com.raldalin.server.RaldaLinMod;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_526;

public final class RaldaLinWorldSelectScreen extends class_526 {
    private static final class_2960 BACKGROUND =
        class_2960.method_60655(RaldaLinMod.MOD_ID, "textures/gui/title_background.png");
    private static final class_2960 CURSOR =
        class_2960.method_60655(RaldaLinMod.MOD_ID, "textures/gui/cursor.png");
    private static final int IMAGE_WIDTH = 1880;
    private static final int IMAGE_HEIGHT = 1080;

    public RaldaLinWorldSelectScreen(class_437 parent) {
        super(parent);
    }

    @Override
    public void method_25419() {
        // A new title screen is created regardless of which parent was passed to the constructor.
        field_22787.method_1507(new RaldaLinTitleScreen());
    }

    private void drawBackground(class_332 context) {
        // Uses the same fit-inside scaling as the title screen, so the artwork lines up between
        // the two screens.
        float scale = Math.min(field_22789 / (float) IMAGE_WIDTH, field_22790 / (float) IMAGE_HEIGHT);
        int drawWidth = Math.round(IMAGE_WIDTH * scale);
        int drawHeight = Math.round(IMAGE_HEIGHT * scale);
        int drawX = (field_22789 - drawWidth) / 2;
        int drawY = (field_22790 - drawHeight) / 2;

        context.method_25294(0, 0, field_22789, field_22790, 0xFF050B14);
        context.method_70845(
            BACKGROUND,
            drawX,
            drawY,
            drawX + drawWidth,
            drawY + drawHeight,
            0.0F,
            1.0F,
            0.0F,
            1.0F
        );
        // Colors are ARGB. A semi-transparent dark overlay covers the whole image. A header band
        // runs from y 24 to 78, with a three-pixel accent line at 76 to 79 along its bottom edge.
        // A translucent panel runs from y 96 to 24 pixels above the bottom.
        context.method_25294(0, 0, field_22789, field_22790, 0x88030A16);
        context.method_25294(28, 24, field_22789 - 28, 78, 0xCC071A2B);
        context.method_25294(28, 76, field_22789 - 28, 79, 0xFF36D7FF);
        context.method_25294(24, 96, field_22789 - 24, field_22790 - 24, 0xAA06111F);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // Overriding the background hook makes the inherited render draw this artwork in place of
        // the default background, under the list and buttons.
        drawBackground(context);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        // Both titles are centred horizontally inside the header band and drawn after the
        // inherited content, so they sit on top of it.
        context.method_27534(field_22793, class_2561.method_43470("FORCE ITEM BATTLE"), field_22789 / 2, 40, 0xFF9DEFFF);
        context.method_27534(field_22793, class_2561.method_43470("SELECT WORLD"), field_22789 / 2, 58, 0xFFFFFFFF);
        context.method_70845(CURSOR, mouseX, mouseY, mouseX + 16, mouseY + 16, 0.0F, 1.0F, 0.0F, 1.0F);
    }
}
