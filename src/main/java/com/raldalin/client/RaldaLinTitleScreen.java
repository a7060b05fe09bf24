/*
 * Shows the custom title screen. A fixed-ratio background image is letterboxed into the window,
 * and two invisible buttons sit over the Play and Options artwork, placed by fractions of the
 * drawn image so the click areas follow the picture at any window size. Play opens the custom
 * world selection screen and Options opens the game's options screen, each with this screen as
 * parent. Rendering paints black, then the image, the widgets and finally a custom cursor on top.
 */
package com.raldalin.client;

import com.raldalin.server.RaldaLinMod;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

public final class RaldaLinTitleScreen extends class_437 {
    private static final class_2960 BACKGROUND =
        class_2960.method_60655(RaldaLinMod.MOD_ID, "textures/gui/title_background.png");
    private static final class_2960 CURSOR =
        class_2960.method_60655(RaldaLinMod.MOD_ID, "textures/gui/cursor.png");
    /**
     * This is the source image size. Only its aspect ratio matters, because init and render both
     * rescale it to fit the window.
     */
    private static final int IMAGE_WIDTH = 1880;
    private static final int IMAGE_HEIGHT = 1080;

    /**
     * Each button rectangle is given as fractions of the drawn image's width and height: the
     * top-left corner's x and y, then width and height.
     */
    private static final float PLAY_X = 0.324F;
    private static final float PLAY_Y = 0.452F;
    private static final float PLAY_W = 0.362F;
    private static final float PLAY_H = 0.202F;
    private static final float OPTIONS_X = 0.383F;
    private static final float OPTIONS_Y = 0.670F;
    private static final float OPTIONS_W = 0.247F;
    private static final float OPTIONS_H = 0.132F;

    private class_4185 playButton;
    private class_4185 optionsButton;

    public RaldaLinTitleScreen() {
        super(class_2561.method_43470("Force Item Battle"));
    }

    @Override
    protected void method_25426() {
        // Fits the image inside the window without cropping: the smaller axis ratio wins, and the
        // leftover space is split evenly on both sides. For example, a 1000x540 window gives scale
        // 0.5, a 940x540 image and drawX 30.
        float scale = Math.min(field_22789 / (float) IMAGE_WIDTH, field_22790 / (float) IMAGE_HEIGHT);
        int drawWidth = Math.round(IMAGE_WIDTH * scale);
        int drawHeight = Math.round(IMAGE_HEIGHT * scale);
        int drawX = (field_22789 - drawWidth) / 2;
        int drawY = (field_22790 - drawHeight) / 2;

        // Continuing that example, the Play area gets x 30+round(0.324*940)=335, y
        // round(0.452*540)=244 and size 340x109. This layout must match the math in render, or the
        // click areas drift off the artwork.
        int playX = drawX + Math.round(PLAY_X * drawWidth);
        int playY = drawY + Math.round(PLAY_Y * drawHeight);
        int playW = Math.round(PLAY_W * drawWidth);
        int playH = Math.round(PLAY_H * drawHeight);
        int optionsX = drawX + Math.round(OPTIONS_X * drawWidth);
        int optionsY = drawY + Math.round(OPTIONS_Y * drawHeight);
        int optionsW = Math.round(OPTIONS_W * drawWidth);
        int optionsH = Math.round(OPTIONS_H * drawHeight);

        playButton = class_4185.method_46430(
                class_2561.method_43470("Play"),
                button -> class_310.method_1551().method_1507(new RaldaLinWorldSelectScreen(this))
            )
            .method_46434(playX, playY, playW, playH)
            .method_46431();

        optionsButton = class_4185.method_46430(
                class_2561.method_43470("Options"),
                button -> class_310.method_1551().method_1507(new class_429(this, class_310.method_1551().field_1690))
            )
            .method_46434(optionsX, optionsY, optionsW, optionsH)
            .method_46431();

        // Buttons are transparent click areas over the buttons drawn in the background image
        playButton.method_25350(0.0F);
        optionsButton.method_25350(0.0F);

        method_37063(playButton);
        method_37063(optionsButton);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF000000);

        float scale = Math.min(field_22789 / (float) IMAGE_WIDTH, field_22790 / (float) IMAGE_HEIGHT);
        int drawWidth = Math.round(IMAGE_WIDTH * scale);
        int drawHeight = Math.round(IMAGE_HEIGHT * scale);
        int drawX = (field_22789 - drawWidth) / 2;
        int drawY = (field_22790 - drawHeight) / 2;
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
        // The transparent buttons are drawn after the background, and the cursor last, so it
        // covers everything.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        context.method_70845(CURSOR, mouseX, mouseY, mouseX + 16, mouseY + 16, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    @Override
    public boolean method_25422() {
        // Returning false keeps Escape from closing this screen, so it is left only through its
        // buttons.
        return false;
    }
}
