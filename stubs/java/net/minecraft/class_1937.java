// Stand-in for Minecraft's World: the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    final List<class_1297> entities = new ArrayList<>();
    private final boolean client;

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    /**
     * Always adds the entity, while Minecraft's may refuse one.
     */
    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }
}
