/* Stand-in for a participant of a Google Play games match. */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {

    private final String participantId;
    private final Player player;

    public Participant(String participantId, String playerId) {
        this.participantId = participantId;
        // Player is always set in this stub; Play Games may give a null player when the identity
        // is unknown.
        this.player = new Player(playerId);
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }
}
