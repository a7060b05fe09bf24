// Stand-in for Minecraft's PlayerManager: the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** The live list; the host adds and removes players here. */
    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(player -> player.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_3222 getPlayer(String name) {
        // Names match exactly here; Minecraft's lookup ignores case.
        return players.stream().filter(player -> player.method_5477().getString().equals(name)).findFirst().orElse(null);
    }

    /** Sends to every player; a chat line is also written to the server log, as a server does. */
    public void method_43514(class_2561 message, boolean overlay) {
        if (!overlay) {
            System.out.println(("[Server] " + message.getString()).replaceAll("\u00a7.", ""));
        }
        players.forEach(player -> player.method_7353(message, overlay));
    }
}
