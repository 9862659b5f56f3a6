/*
 * Adds nothing to OnlinePlayer; unlike OnlineLocalPlayer, its moveTo never calls finishTurn on the
 * match.
 */
package com.obretec.connect4ai.game.players;

import com.obretec.connect4ai.game.TurnBasedMatchHelper;

public class OnlineOpponentPlayer extends OnlinePlayer {
    public OnlineOpponentPlayer(int playerNum, TurnBasedMatchHelper match) {
        super(playerNum, match);
    }
}
