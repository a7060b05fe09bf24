/*
 * Builds a shuffled list of eligible entries from class_7923.field_41178 and hands out random
 * picks from it. rebuild walks every entry and drops those in the fixed exclusion set, those the
 * GameConfig blacklists and those whose id path fails isAllowedItem. drawSingle chooses uniformly
 * among pool entries missing from the caller's excluded set, and falls back to the whole pool when
 * that set covers everything. The pool is filled at construction and refilled lazily whenever it
 * is found empty.
 */
package com.raldalin.server.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ItemPool {
    /**
     * Checked before the config blacklist, so these entries are never offered, whatever the config
     * says.
     */
    private static final Set<class_1792> HARDCODED_EXCLUDE = Set.of(
            class_1802.field_8162,
            class_1802.field_8542,
            class_1802.field_8077,
            class_1802.field_8866,
            class_1802.field_8799,
            class_1802.field_8468,
            class_1802.field_8238,
            class_1802.field_8615,
            class_1802.field_8688,
            class_1802.field_16538,
            class_1802.field_30904,
            class_1802.field_8361
    );

    private final GameConfig config;
    private final Random random = new Random();
    /**
     * Filled only by rebuild; drawSingle never removes entries, so the same entry can be drawn
     * again.
     */
    private final List<class_1792> pool = new ArrayList<>();

    public ItemPool(GameConfig config) {
        this.config = config;
        rebuild();
    }

    public void rebuild() {
        pool.clear();
        for (class_1792 item : class_7923.field_41178) {
            if (HARDCODED_EXCLUDE.contains(item)) {
                continue;
            }
            if (config.isBlacklisted(item)) {
                continue;
            }
            if (isAllowedItem(item)) {
                pool.add(item);
            }
        }
        // The shuffle uses this instance's Random, so the pool order differs after each rebuild.
        Collections.shuffle(pool, random);
    }

    private static boolean isAllowedItem(class_1792 item) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        String path = id.method_12832();
        // All checks look at the id path only and ignore the namespace.
        if (path.endsWith("_spawn_egg")) {
            return false;
        }
        if (path.startsWith("infested_") || path.startsWith("potted_")) {
            return false;
        }
        // An exact match on the path rejects the entry; the set is built anew on each call.
        return !Set.of(
                "cave_air",
                "void_air",
                "end_portal",
                "nether_portal",
                "reinforced_deepslate",
                "budding_amethyst",
                "farmland",
                "dirt_path",
                "frogspawn",
                "frosted_ice",
                "petrified_oak_slab",
                "fire",
                "soul_fire",
                "water",
                "lava",
                "moving_piston",
                "piston_head"
        ).contains(path);
    }

    public class_1799 drawSingle(Set<class_1792> excluded) {
        // If rebuild still leaves the pool empty, nextInt(0) below throws
        // IllegalArgumentException.
        if (pool.isEmpty()) {
            rebuild();
        }

        // The caller must pass a non-null set; the filter keeps pool order.
        List<class_1792> candidates = pool.stream()
                .filter(item -> !excluded.contains(item))
                .collect(Collectors.toCollection(ArrayList::new));

        // When every pool entry is excluded, repeats are allowed rather than returning nothing.
        if (candidates.isEmpty()) {
            candidates = new ArrayList<>(pool);
        }

        return new class_1799(candidates.get(random.nextInt(candidates.size())));
    }

    /**
     * Counts entries from the last rebuild; drawing does not change it.
     */
    public int size() {
        return pool.size();
    }
}
