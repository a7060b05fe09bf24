// Stand-in for Minecraft's Screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    private final List<class_4185> widgets = new ArrayList<>();

    /** The title is for the window's caption, which this host does not draw. */
    protected class_437(class_2561 title) {
    }

    /** Sets client, size and widgets afresh, then calls init. */
    void open(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.textRenderer;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_4185> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** A plain dark backdrop. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF202020);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_4185 widget : widgets) {
            widget.render(context, field_22793);
        }
    }

    public void method_25393() {
    }

    /** The first widget under the point takes the click. */
    public void mouseClicked(double mouseX, double mouseY) {
        for (class_4185 widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY)) {
                return;
            }
        }
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
    }
}
