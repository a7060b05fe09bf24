// Stand-in for Minecraft's PositionedSoundInstance.
package net.minecraft;

/** The host plays no audio, so the pitch is not kept. */
public record class_1109(class_3414 sound) implements class_1113 {
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109(sound);
    }

    @Override
    public class_2960 getId() {
        return sound.id();
    }
}
