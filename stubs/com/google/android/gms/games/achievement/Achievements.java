/*
 * Stand-in for the Google Play games achievements service. It keeps each player's achievement
 * states in memory, made from the server's table of definitions below: id, name and the total
 * steps of an incremental achievement (0 for a standard one). The achievements screen is Google's;
 * its intent names it.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public interface LoadAchievementsResult extends Result {
        Achievement[] getAchievements();
    }

    private static final Object[][] DEFINITIONS = {
        {"CgkIha6c24cDEAIQAQ", "Starting Off", 0},
        {"CgkIha6c24cDEAIQAg", "Tinkering a Bit", 0},
        {"CgkIha6c24cDEAIQAw", "Tinkering a Lot", 0},
        {"CgkIha6c24cDEAIQBA", "Dumber than Dumb", 0},
        {"CgkIha6c24cDEAIQBQ", "Ridiculously Smart", 0},
        {"CgkIha6c24cDEAIQBg", "Winner", 0},
        {"CgkIha6c24cDEAIQBw", "Loser", 0},
        {"CgkIha6c24cDEAIQCA", "I Can Do It Myself", 0},
        {"CgkIha6c24cDEAIQCQ", "I Can't Be Bothered Joining In", 0},
        {"CgkIha6c24cDEAIQCg", "N00b", 10},
        {"CgkIha6c24cDEAIQCw", "Scrub", 50},
        {"CgkIha6c24cDEAIQDA", "Gamer", 100},
        {"CgkIha6c24cDEAIQDQ", "Expert", 250},
        {"CgkIha6c24cDEAIQDg", "MLG L33t Pro", 1000},
        {"CgkIha6c24cDEAIQDw", "Multi Player", 0},
        {"CgkIha6c24cDEAIQEA", "Deca Player", 10},
        {"CgkIha6c24cDEAIQEQ", "Just Lucky", 5},
        {"CgkIha6c24cDEAIQEg", "In the Money", 25},
        {"CgkIha6c24cDEAIQEw", "Jackpot", 100},
        {"CgkIha6c24cDEAIQFA", "Easy Money", 10},
        {"CgkIha6c24cDEAIQFQ", "Regular Joe", 10},
        {"CgkIha6c24cDEAIQFg", "Hardcore", 10},
        {"CgkIha6c24cDEAIQFw", "Poor Show", 5},
        {"CgkIha6c24cDEAIQGA", "Oops", 25},
        {"CgkIha6c24cDEAIQGQ", "Dumb Loser", 5},
        {"CgkIha6c24cDEAIQGg", "Ridiculous Loser", 10},
        {"CgkIha6c24cDEAIQGw", "Multi Tap", 50},
        {"CgkIha6c24cDEAIQHA", "Spinal Tap", 250},
        {"CgkIha6c24cDEAIQHQ", "Headbanger", 1000},
        {"CgkIha6c24cDEAIQHg", "Drop the Bass", 5000},
        {"CgkIha6c24cDEAIQHw", "Dropped a Kilo", 10000},
        {"CgkIha6c24cDEAIQIA", "Accurately Quick", 0},
        {"CgkIha6c24cDEAIQIQ", "Accurately Average", 0},
        {"CgkIha6c24cDEAIQIg", "Accurately Lasting", 0},
    };

    private final Map<String, Map<String, Achievement>> players = new HashMap<>();

    /** The player's achievements by id, made from the definitions on first use. */
    private Map<String, Achievement> of(GoogleApiClient client) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        if (playerId == null) {
            return null;
        }
        Map<String, Achievement> achievements = players.get(playerId);
        if (achievements == null) {
            achievements = new LinkedHashMap<>();
            for (Object[] d : DEFINITIONS) {
                achievements.put((String) d[0], new Achievement((String) d[0], (String) d[1], (Integer) d[2]));
            }
            players.put(playerId, achievements);
        }
        return achievements;
    }

    private Achievement find(GoogleApiClient client, String id) {
        Map<String, Achievement> achievements = of(client);
        return achievements == null ? null : achievements.get(id);
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        Achievement a = find(client, id);
        if (a != null) {
            a.state = Achievement.STATE_UNLOCKED;
            a.currentSteps = a.getTotalSteps();
        }
    }

    /** Adds steps to an incremental achievement, unlocking it at its total. */
    public synchronized void increment(GoogleApiClient client, String id, int steps) {
        Achievement a = find(client, id);
        if (a != null && a.getType() == Achievement.TYPE_INCREMENTAL && a.state != Achievement.STATE_UNLOCKED) {
            a.currentSteps = Math.min(a.getTotalSteps(), a.currentSteps + steps);
            a.state = a.currentSteps == a.getTotalSteps() ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
        }
    }

    public synchronized void reveal(GoogleApiClient client, String id) {
        Achievement a = find(client, id);
        if (a != null && a.state == Achievement.STATE_HIDDEN) {
            a.state = Achievement.STATE_REVEALED;
        }
    }

    /** A copy of the player's achievements as they stand now. */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Map<String, Achievement> achievements = of(client);
        final Status status = new Status(achievements == null ? GamesStatusCodes.STATUS_REFUSED : GamesStatusCodes.STATUS_OK);
        final List<Achievement> loaded = new ArrayList<>();
        if (achievements != null) {
            for (Achievement a : achievements.values()) {
                loaded.add(a.copy());
            }
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Achievement[] getAchievements() {
                // This stub returns an array, where the real result gives an AchievementBuffer.
                return loaded.toArray(new Achievement[loaded.size()]);
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        // The client goes unused here, so even a signed-out client gets the intent; the real call
        // needs a connected client.
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
