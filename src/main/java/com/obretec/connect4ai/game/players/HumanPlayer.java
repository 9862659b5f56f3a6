/*
 * Adds nothing to Player, so moves use the inherited moveTo unchanged.
 */
package com.obretec.connect4ai.game.players;

public class HumanPlayer extends Player {

    public HumanPlayer(final int playerNum) {
        super(playerNum);
    }

}
