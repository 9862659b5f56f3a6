/*
 * Robolectric tests of game rules that need no screen: win detection from the last counter placed,
 * board emptiness, who starts the next round, and reading stored AI tactics back from text. Boards
 * are built by the board helper on a 7-by-6 GameBoard.
 */
package com.obretec.connect4ai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.players.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Each triple is x, y and player, passed to set_state; an empty array gives an empty board.
     */
    private static GameBoard board(int[][] cells) {
        GameBoard board = new GameBoard(7, 6);
        for (int[] c : cells) {
            board.set_state(c[0], c[1], c[2]);
        }
        return board;
    }

    @Test
    public void fourInARowIsFoundOnBothDiagonalsAndABrokenLineIsNot() {
        GameBoard rising = board(new int[][] {{1, 0, 1}, {2, 1, 1}, {3, 2, 1}, {4, 3, 1}});
        Control control = new Control(true);
        // gameRunning is set first so that the test can see a found win clear it.
        control.gameRunning = true;
        // The last counter, at (3, 2), lies inside the rising line from (1, 0) to (4, 3), and the
        // check returns an array of four.
        assertEquals(4, control.checkForWinFromLastPlayed(rising, new Point(3, 2)).length);
        assertFalse(control.gameRunning);

        GameBoard falling = board(new int[][] {{6, 0, 2}, {5, 1, 2}, {4, 2, 2}, {3, 3, 2}});
        assertEquals(4, new Control(true).checkForWinFromLastPlayed(falling, new Point(3, 3)).length);

        // Row 0 reads 1, 1, 2, 1, 1: four player-one counters split by player two's at x 2, so
        // checking from (4, 0) finds no win and gives null.
        GameBoard broken = board(new int[][] {{0, 0, 1}, {1, 0, 1}, {2, 0, 2}, {3, 0, 1}, {4, 0, 1}});
        assertNull(new Control(true).checkForWinFromLastPlayed(broken, new Point(4, 0)));
    }

    @Test
    public void aBoardHoldingOnlyPlayerTwosCounterIsNotEmpty() {
        assertTrue(board(new int[][] {}).isEmpty());
        // A single player-two counter at (3, 0) is enough to make isEmpty false.
        assertFalse(board(new int[][] {{3, 0, 2}}).isEmpty());
    }

    @Test
    public void theNextFirstPlayerFollowsTheSwappingRule() {
        assertEquals(Player.PLAYER2, Player.getNextFirstPlayer(1, Player.PLAYER1, Player.PLAYER1));
        assertEquals(Player.PLAYER2, Player.getNextFirstPlayer(2, Player.PLAYER1, Player.PLAYER2));
        assertEquals(Player.PLAYER1, Player.getNextFirstPlayer(3, Player.PLAYER1, Player.PLAYER2));
        // A draw swaps the first player whatever the winner or loser rule says.
        assertEquals(Player.PLAYER1, Player.getNextFirstPlayer(2, Player.PLAYER2, Player.NO_PLAYER));
    }

    @Test
    public void storedTacticsReadBackAndABadNumberStopsTheReading() {
        AIWeightings hard = new AIWeightings(3);
        // The hard preset, written to text and read back with 0 as the fallback preset, must equal
        // preset 3.
        assertTrue(AIWeightings.parseFromString(hard.compileToString(), 0).equalsDifficultyPreset(3));

        // The non-numeric third field stops the reading: the 2 from the second field lands in
        // connect3Weight, while connect4Weight keeps the value of fallback preset 1, the second
        // argument.
        AIWeightings partly = AIWeightings.parseFromString("1,2,x,4,5,6,7,8,9,10,true", 1);
        assertEquals(2, partly.connect3Weight);
        assertEquals(new AIWeightings(1).connect4Weight, partly.connect4Weight);
        assertTrue(partly.binaryBlockFirst4);
    }
}
