/*
 * Checks that the AI at difficulties 2 and 3 plays column 3 when player two already holds columns
 * 0 to 2 of the bottom row. Each case is repeated 20 times, so a wrong move that happens only on
 * some runs is caught.
 */
package com.obretec.connect4ai.game.players;

import static org.junit.Assert.assertEquals;

import com.obretec.connect4ai.game.Control;
import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AIPlayerTest {

    @Test
    public void theAiCompletesItsOwnFourInARow() {
        for (int difficulty = 2; difficulty <= 3; difficulty++) {
            for (int i = 0; i < 20; i++) {
                GameBoard board = new GameBoard(7, 6);
                board.set_state(0, 0, 2);
                board.set_state(1, 0, 2);
                board.set_state(2, 0, 2);
                AIPlayer ai = new AIPlayer(2, board);
                AIWeightings.updateAIPlayer(new AIWeightings(difficulty), ai);

                assertEquals(3, ai.move(new Control(true), 1).x);
            }
        }
    }
}
