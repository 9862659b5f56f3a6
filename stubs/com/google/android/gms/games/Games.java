/*
 * Stand-in for the Google Play games services entry point. The services run in memory, shared by
 * every client of this process: players, achievements and turn-based matches.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class Games {

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    private Games() {
    }
}
