/*
 * Holds one team's state for a challenge session: member UUIDs, a skip counter, the current
 * challenge as a class_1799, a final rank, the list of challenge results and a 27-slot class_1277
 * backpack. The score is not stored but counted from the results each time it is asked for.
 * resetRound restores the per-round fields, and resetResults clears the session results. Neither
 * reset touches members or the backpack.
 */
package com.raldalin.server.team;

import com.raldalin.server.game.ChallengeResult;
import com.raldalin.server.util.ChatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1799;

public final class FibTeam {

    private final int id;
    private final Set<UUID> members = new HashSet<>();
    /**
     * Starts at 3 until resetSkips or resetRound sets another maximum.
     */
    private int skipsLeft = 3;
    private class_1799 currentChallenge = class_1799.field_8037;
    /**
     * -1 marks a team without a rank, and both reset methods put it back to -1.
     */
    private int finalRank = -1;
    private final List<ChallengeResult> results = new ArrayList<>();
    private final class_1277 backpack = new class_1277(27);

    public FibTeam(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public class_124 getColor() {
        return ChatUtil.colorForTeam(id);
    }

    public String getColoredName() {
        return getColor() + "Team " + id + class_124.field_1070;
    }

    public Set<UUID> getMembers() {
        // Read-only view, so membership only changes through addMember and removeMember. Because
        // it is a set, adding a UUID twice has no effect.
        return Collections.unmodifiableSet(members);
    }

    public void addMember(UUID uuid) {
        members.add(uuid);
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    public boolean hasMember(UUID uuid) {
        return members.contains(uuid);
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    public int getScore() {
        // Skipped results do not count, e.g. three results with one skipped give a score of 2.
        return (int) results.stream().filter(result -> !result.skipped()).count();
    }

    public void addResult(ChallengeResult result) {
        results.add(result);
    }

    public List<ChallengeResult> getResults() {
        return Collections.unmodifiableList(results);
    }

    public class_1277 getBackpack() {
        return backpack;
    }

    public int getSkipsLeft() {
        return skipsLeft;
    }

    public void resetSkips(int maxSkips) {
        this.skipsLeft = maxSkips;
    }

    public boolean useSkip() {
        // The counter never drops below zero, and a false return lets callers refuse the skip. A
        // maximum of zero or less from resetSkips blocks all skips.
        if (skipsLeft <= 0) return false;
        skipsLeft--;
        return true;
    }

    public class_1799 getCurrentChallenge() {
        return currentChallenge;
    }

    public void setCurrentChallenge(class_1799 stack) {
        this.currentChallenge = stack.method_7972();
    }

    public boolean hasChallenge() {
        return !currentChallenge.method_7960();
    }

    public int getFinalRank() {
        return finalRank;
    }

    public void setFinalRank(int finalRank) {
        this.finalRank = finalRank;
    }

    public void resetRound(int maxSkips) {
        skipsLeft = maxSkips;
        // Restores the same starting value as the field initializer, so hasChallenge reports false
        // again.
        currentChallenge = class_1799.field_8037;
        finalRank = -1;
        // results und score bleiben über die ganze Sitzung bestehen
    }

    public void resetResults() {
        // Only rank and results are cleared here; skips and the current challenge keep their
        // values.
        results.clear();
        finalRank = -1;
    }
}
