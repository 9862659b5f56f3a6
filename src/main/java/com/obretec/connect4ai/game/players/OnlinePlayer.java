/*
 * Links a Player to a TurnBasedMatchHelper by mapping its player number to a match participant:
 * PLAYER1 is the local participant, and any other number is the opponent.
 */
package com.obretec.connect4ai.game.players;

import com.obretec.connect4ai.game.TurnBasedMatchHelper;
import com.google.android.gms.games.multiplayer.Participant;

public class OnlinePlayer extends Player {
    protected TurnBasedMatchHelper match;

    public OnlinePlayer(int playerNum, TurnBasedMatchHelper match) {
        super(playerNum);
        this.match = match;
    }

    protected Participant getParticipant() {
        return getPlayerNum() == PLAYER1 ? match.getLocalParticipant() :
                match.getOpponentParticipant();
    }

    public String getParticipantId() {
        final Participant pt = getParticipant();
        // Returns null when the helper has no participant for this side.
        return pt != null ? pt.getParticipantId() : null;
    }
}
