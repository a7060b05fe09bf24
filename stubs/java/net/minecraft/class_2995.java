// Stand-in for Minecraft's ServerScoreboard: teams by name, and the one team of each score holder.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2995 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamOfHolder = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team named " + name + " already exists");
        }
        class_268 team = new class_268();
        teams.put(name, team);
        return team;
    }

    public class_268 method_1164(String holder) {
        return teamOfHolder.get(holder);
    }

    public void method_1157(String holder, class_268 team) {
        if (teamOfHolder.get(holder) != team) {
            throw new IllegalStateException(holder + " is not in that team");
        }
        teamOfHolder.remove(holder);
    }

    /** A holder is in one team at a time, so joining leaves the old one. */
    public boolean method_1172(String holder, class_268 team) {
        teamOfHolder.put(holder, team);
        return true;
    }
}
