/* Stand-in for a Google Play games achievement as one player holds it. */
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final String name;
    private final int totalSteps;
    int state = STATE_REVEALED;
    int currentSteps = 0;

    Achievement(String achievementId, String name, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.totalSteps = totalSteps;
    }

    Achievement copy() {
        Achievement a = new Achievement(achievementId, name, totalSteps);
        a.state = state;
        a.currentSteps = currentSteps;
        return a;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    /**
     * The type is derived from the step total here; the real achievement reports the type given in
     * its definition.
     */
    public int getType() {
        return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /** The service here holds no achievement images. */
    public Uri getRevealedImageUri() {
        return null;
    }

    public Uri getUnlockedImageUri() {
        return null;
    }
}
