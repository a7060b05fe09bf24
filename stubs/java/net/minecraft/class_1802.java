// Stand-in for Minecraft's Items: initializing this class registers every item, as the bootstrap does.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8542 = register("bedrock");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8866 = register("command_block");
    public static final class_1792 field_8799 = register("chain_command_block");
    public static final class_1792 field_8468 = register("repeating_command_block");
    public static final class_1792 field_8238 = register("structure_block");
    public static final class_1792 field_8615 = register("structure_void");
    public static final class_1792 field_8688 = register("debug_stick");
    public static final class_1792 field_16538 = register("jigsaw");
    public static final class_1792 field_30904 = register("light");
    public static final class_1792 field_8361 = register("knowledge_book");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_8137 = register("nether_star");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8557 = register("clock");
    public static final class_1792 field_8106 = register("chest");
    public static final class_1792 field_8466 = register("ender_chest");
    public static final class_1792 field_8594 = register("iron_door");
    public static final class_1792 field_8691 = register("oak_door");
    public static final class_1792 field_8239 = register("hopper");
    public static final class_1792 field_8878 = register("dropper");
    public static final class_1792 field_8270 = register("grass_block");
    public static final class_1792 field_8831 = register("dirt");
    public static final class_1792 field_8131 = register("lime_dye");
    public static final class_1792 field_8264 = register("red_dye");
    public static final class_1792 field_8192 = register("yellow_dye");

    static {
        // These items are registered only by id, with no field and no settings, so the registry
        // holds far fewer items than Minecraft's.
        String[] others = {
                "spawner", "trial_spawner", "vault", "end_portal_frame", "command_block_minecart",
                "zombie_spawn_egg", "infested_stone", "potted_poppy", "farmland",
                "stone", "cobblestone", "oak_log", "oak_planks", "stick", "crafting_table", "furnace", "torch",
                "coal", "iron_ingot", "gold_ingot", "diamond", "flint", "feather", "string", "bone", "apple",
                "bread", "sand", "gravel", "glass", "white_wool", "bucket", "shears"
        };
        for (String path : others) {
            register(path);
        }
    }

    private class_1802() {
    }

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), new class_1792());
    }
}
