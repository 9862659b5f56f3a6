package com.obretec.connect4ai.game.players;

import android.graphics.Point;

import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.TurnBasedMatchHelper;
import com.google.android.gms.games.multiplayer.Participant;

public class OnlineLocalPlayer extends OnlinePlayer {

    public OnlineLocalPlayer(final int playerNum, final TurnBasedMatchHelper match) {
        super(playerNum, match);
    }

    @Override
    public Point moveTo(final GameBoard board, final int xcoord) {

        // The piece is placed on the local board before the turn is handed to the opponent.
        final Point value = super.moveTo(board, xcoord);

        final Participant enemy = match.getOpponentParticipant();

        // If there is no opponent participant, finishTurn receives null. A move that placed no
        // piece keeps the turn.
        if (value != null) {
            match.finishTurn(enemy == null ? null : enemy.getParticipantId());
        }


        return value;
    }
}
