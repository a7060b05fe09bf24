// Stand-in for Minecraft's SelectWorldScreen: no worlds, one Back button.
package net.minecraft;

public class class_526 extends class_437 {
    protected final class_437 parent;

    public class_526(class_437 parent) {
        super(class_2561.method_43470("Select World"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> method_25419())
                .method_46434(field_22789 / 2 - 75, field_22790 - 52, 150, 20)
                .method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
