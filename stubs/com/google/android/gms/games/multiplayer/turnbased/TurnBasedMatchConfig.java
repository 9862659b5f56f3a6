/*
 * Stand-in for the Google Play games turn-based match configuration. The in-memory service has no
 * pool of players to auto-match from, so only invited players make a match.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig {

    final ArrayList<String> invitedPlayerIds;

    private TurnBasedMatchConfig(ArrayList<String> invitedPlayerIds) {
        this.invitedPlayerIds = invitedPlayerIds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ArrayList<String> invitedPlayerIds = new ArrayList<>();

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            return this;
        }

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(invitedPlayerIds);
        }
    }
}
