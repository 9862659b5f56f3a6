package com.obretec.connect4ai.game.players;

import android.graphics.Point;

import com.obretec.connect4ai.game.GameBoard;

import java.util.Random;

/**
 * Board cells hold a player number, and NO_PLAYER (0) marks an empty cell.
 */
public abstract class Player {
    public static final int NO_PLAYER = 0;
    public static final int PLAYER1 = 1;
    public static final int PLAYER2 = 2;

    private final int playerNum;
    private boolean delayEnabled = false;
    private final int delayDuration = 500;
    protected boolean moving = false;

    public Player(final int playerNum) {
        this.playerNum = playerNum;
    }

    protected int getPlayerNum() {
        return playerNum;
    }

    /**
     * Returns the lowest empty row. It stops at the top row even if that cell is filled, so for a
     * full column callers must check the returned cell.
     */
    protected int topOfColumn(final GameBoard board, final int xcoord) {
        final int maxY = board.getYSize();
        int y = 0;

        // Get the top (first free Y position) of the selected column (input - x)
        while (board.get_state(xcoord, y) != NO_PLAYER) {
            y++;
            if (y >= maxY - 1) {
                break;
            }
        }

        return y;
    }

    public Point moveTo(final GameBoard board, final int xcoord) {
        moving = true;
        final int ycoord = topOfColumn(board, xcoord);
        final Point point;

        // Do no move if column is full, invalid X coordinates are given
        if (xcoord < 0 || xcoord > board.getXSize() || board.get_state(xcoord, ycoord) != NO_PLAYER) {
            point = null;
        } else {
            board.set_state(xcoord, ycoord, getPlayerNum());

            // Delay between player moves when desired
            if (delayEnabled) {
                try {
                    // Blocks the calling thread after the piece is set and before moving is
                    // cleared, so isBusy stays true for the 500 ms.
                    Thread.sleep(delayDuration, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Cleared only on a successful placement. A rejected move leaves the player busy.
            moving = false;
            point = new Point(xcoord, ycoord);
        }

        return point;
    }

    public void afterMadeMove(final Point lastPlayed) {
        // Do nothing by default.
        // Subclasses may override this if they need to do something
        // after moveTo is called.
    }

    /**
     * Sets if this player should delay before returning after their turn.
     *
     * @param state Whether to enable the delay for this player.
     */
    public void setDelayEnabled(final boolean state) {
        delayEnabled = state;
    }

    /**
     * Whether or not this object is waiting for a move or executing a move
     *
     * @return Whether this Player is "busy"
     */
    public boolean isBusy() {
        return moving;
    }

    /**
     * Returns the next first player based off the specified settings
     *
     * @param fpsw        The select first player setting
     * @param firstPlayer The first player of this game
     * @param winner      The winner of this game
     * @return The first player choice for the next game
     */
    public static int getNextFirstPlayer(int fpsw, final int firstPlayer, final int winner) {
        final int nextFirst;
        // In a draw (or a forfeit), alternate the first
        // player for the next game unless the choice is random
        if (winner == Player.NO_PLAYER && fpsw != 4) {
            fpsw = 1;
        }

        // Rules for fpsw:
        //
        // 1 = alternate the first player
        // 2 = change turn w/ winner
        // 3 = change turn w/ loser
        // * = random
        switch (fpsw) {
            case 1:
                // If the first player was player 1
                nextFirst = (firstPlayer == Player.PLAYER1) ?
                        Player.PLAYER2 : Player.PLAYER1;
                break;
            case 2:
                // If the winner is player 1
                nextFirst = (winner == Player.PLAYER1) ?
                        Player.PLAYER1 : Player.PLAYER2;
                break;
            case 3:
                // If the winner is player 1
                nextFirst = (winner == Player.PLAYER1) ?
                        Player.PLAYER2 : Player.PLAYER1;
                break;
            default:
                // Use a 50 - 50 chance to choose
                final Random rand = new Random();
                nextFirst = rand.nextBoolean() ?
                        Player.PLAYER1 : Player.PLAYER2;
                break;
        }

        return nextFirst;
    }
}
