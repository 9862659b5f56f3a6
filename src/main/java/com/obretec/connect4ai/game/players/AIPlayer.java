package com.obretec.connect4ai.game.players;

import android.graphics.Point;

import com.obretec.connect4ai.game.Control;
import com.obretec.connect4ai.game.GameBoard;

import java.util.Random;

/**
 * Picks a column by scoring every playable column as a weighted sum of heuristic scores and taking
 * the highest.
 */
public class AIPlayer extends Player {
    /**
     * These are the checkType values for getScoreConnectOrBlockN. CONNECT matches this player's
     * pieces, and the other two match the opponent's.
     */
    private static final int AVOID_SETTING_UP = 2;
    private static final int BLOCK = 1;
    private static final int CONNECT = 0;
    /**
     * Public weights multiply the raw scores in getScoreForColumn. A weight of 0, as with
     * block2Weight, drops that term.
     */
    public int connect2Weight = 100;
    public int connect3Weight = 250;
    public int connect4Weight = 5000;
    public int block2Weight = 0;
    public int block3Weight = 200;
    public int block4Weight = 658;
    public int planAheadWeight = 324;
    public int centricWeight = 30;
    public int elevationWeight = 40;
    public int randomWeight = 80;
    public boolean binaryBlockFirst4 = true;
    Random rand = new Random();
    private GameBoard board;

    public AIPlayer(final int playerNum, final GameBoard board) {
        super(playerNum);
        this.board = board;
    }

    public Point move(final Control control, final int firstPlayer) {
        // Player.moveTo clears this only when a piece is placed.
        moving = true;

        // Find the best move
        int x;
        Point rp;

        // Repeats until moveTo places a piece, since a null result means the column was rejected.
        do {
            x = getBestColumn(control, firstPlayer);
            rp = moveTo(board, x);
        } while (rp == null);

        return rp;
    }

    private int getBestColumn(final Control control, final int firstPlayer) {
        int c;

        // If next is 4th turn and Binary Block first 4 is "on"
        if (isEnemysNextMoveFourth(control, firstPlayer) && binaryBlockFirst4) {
            c = getBinaryBlockFirst4BestColumn();
            if (c > -1) {
                return c;
            }
        }

        // else normal algorithm decides:

        // Run through each column, checking if it is empty so that it can be played in, and
        // then getting given a score for each column, recording the column with the highest score.
        int bestColumn = 0;
        // Starts very low so that negative totals, which plan-ahead can cause, still win. If no
        // column is playable, column 0 is returned.
        double bestScore = -99999;
        double score;
        for (c = 0; c < board.getXSize(); c++) {
            System.out.println("AI MOVE");
            System.out.println("Column: " + c);
            // A column is playable only while its top row is empty.
            if (board.get_state(c, board.getYSize() - 1) == NO_PLAYER) {
                score = getScoreForColumn(c);
                // Strict comparison, so ties keep the lowest column index.
                if (score > bestScore) {
                    bestColumn = c;
                    bestScore = score;
                }
                System.out.println();
            }
        }

        return bestColumn;
    }

    private boolean isEnemysNextMoveFourth(final Control control, final int firstPlayer) {
        return (control.movesOccurred == 5 && firstPlayer == PLAYER1) || (control.movesOccurred == 6 && firstPlayer == PLAYER2);
    }

    private int getBinaryBlockFirst4BestColumn() {
        // Run through each column, checking if it is empty so that it can be played in, and
        // then getting given a score for each column, recording the column with the highest score.
        int bbf4BestColumn = -1;
        // Starts at 0, so only a column with a positive score is picked. Otherwise -1 is returned.
        double bbf4BestScore = 0;

        double score;
        for (int c = 0; c < board.getXSize(); c++) {
            System.out.println("AI MOVE (BINARY BLOCK FIRST 4 SUB)");
            System.out.println("Column: " + c);
            if (board.get_state(c, board.getYSize() - 1) == NO_PLAYER) {
                score = getBinaryBlockFirst4ScoreForColumn(c);
                if (score > bbf4BestScore) {
                    bbf4BestColumn = c;
                    bbf4BestScore = score;
                }
            }
        }

        return bbf4BestColumn;
    }

    private double getScoreForColumn(final int column) {
        final int y = topOfColumn(board, column);

        double connect2 = getScoreConnect2(column, y);
        double connect3 = getScoreConnect3(column, y);
        double connect4 = getScoreConnect4(column, y);
        double block2 = getScoreBlock2(column, y);
        double block3 = getScoreBlock3(column, y);
        double block4 = getScoreBlock4(column, y);
        double planAhead = getScorePlanAhead(column, y);
        double centric = getScoreDistanceToCentre(column);
        double elevation = getScoreDistanceToBottom(y);
        double random = getScoreRandom();

        System.out.println("- Raw scores -");
        System.out.println("Connect2: " + connect2
                + "\nConnect3: " + connect3
                + "\nConnect4: " + connect4
                + "\nBlock2: " + block2
                + "\nBlock3: " + block3
                + "\nBlock4: " + block4
                + "\nPlanAhead: " + planAhead
                + "\nCentric: " + centric
                + "\nElevation: " + elevation
                + "\nRandom: " + random);

        connect2 = applyWeighting(connect2, connect2Weight);
        connect3 = applyWeighting(connect3, connect3Weight);
        connect4 = applyWeighting(connect4, connect4Weight);
        block2 = applyWeighting(block2, block2Weight);
        block3 = applyWeighting(block3, block3Weight);
        block4 = applyWeighting(block4, block4Weight);
        planAhead = applyWeighting(planAhead, planAheadWeight);
        centric = applyWeighting(centric, centricWeight);
        elevation = applyWeighting(elevation, elevationWeight);
        random = applyWeighting(random, randomWeight);

        System.out.println("- Weighted scores -");
        System.out.println("Connect2: " + connect2
                + "\nConnect3: " + connect3
                + "\nConnect4: " + connect4
                + "\nBlock2: " + block2
                + "\nBlock3: " + block3
                + "\nBlock4: " + block4
                + "\nPlanAhead: " + planAhead
                + "\nCentric: " + centric
                + "\nElevation: " + elevation
                + "\nRandom: " + random);


        return connect2 + connect3 + connect4 + block2 + block3 + block4 + planAhead + centric + elevation + random;
    }

    /**
     * Returns a score for a given column to select for connect 4 or block 4.
     * Sidesteps the usual algorithm as this is needed when something special/unique is happening.
     *
     * @param column The column to calculate the weighting of the block and winning.
     * @return The weighted score for the specified column.
     */
    private double getBinaryBlockFirst4ScoreForColumn(final int column) {
        final int y = topOfColumn(board, column);

        double block4 = getScoreBlock4(column, y);
        double connect4 = getScoreConnect4(column, y);

        block4 = applyWeighting(block4, 1);
        // Weighted 10000 against 1, so any connect4 hit outranks any block4 score. One hit gives
        // 1.25 * 10000 = 12500, while block4 never exceeds 10.
        connect4 = applyWeighting(connect4, 10000);

        return block4 + connect4;
    }

    private double applyWeighting(final double value, final int weight) {
        return value * weight;
    }

    /**
     * Returns a score for a given column and row to find connect2s for the AI.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all connect2s.
     */
    private double getScoreConnect2(final int x, final int y) {
        return getScoreConnectOrBlockN(CONNECT, 2, x, y);
    }

    /**
     * Returns a score for a given column and row to find connect3s for the AI.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all connect3s.
     */
    private double getScoreConnect3(final int x, final int y) {
        return getScoreConnectOrBlockN(CONNECT, 3, x, y);
    }

    /**
     * Returns a score for a given column and row to find connect4s for the AI.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all connect4s.
     */
    private double getScoreConnect4(final int x, final int y) {
        return getScoreConnectOrBlockN(CONNECT, 4, x, y);
    }

    /**
     * Returns a score for a given column and row to find block2s.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all block2s.
     */
    private double getScoreBlock2(final int x, final int y) {
        return getScoreConnectOrBlockN(BLOCK, 2, x, y);
    }

    /**
     * Returns a score for a given column and row to find block3s.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all block3s.
     */
    private double getScoreBlock3(final int x, final int y) {
        return getScoreConnectOrBlockN(BLOCK, 3, x, y);
    }

    /**
     * Returns a score for a given column and row to find block4s.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all block4s.
     */
    private double getScoreBlock4(final int x, final int y) {
        return getScoreConnectOrBlockN(BLOCK, 4, x, y);
    }

    /**
     * Returns a score for a given column and row gameBoard to find "plan ahead"s for the AI
     * by checking the row above for opponent lines of 4 that this move would set up.
     * The result is zero or negative.
     *
     * @param x The column to add to the board of the AI's turn.
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of all plan aheads.
     */
    private double getScorePlanAhead(final int x, final int y) {
        final int sizeY = board.getYSize();
        // Checks the cell directly above the landing cell, where the next piece in this column
        // would go. On the top row there is nothing above, so it scores 0.
        return (y + 1 < sizeY) ? getScoreConnectOrBlockN(AVOID_SETTING_UP, 4, x, y + 1) : 0;
    }

    /**
     * Returns a score for a given column to search for the distance away from the centre, x/2.
     *
     * @param x The column to add to the board of the AI's turn.
     * @return The score for the add found of the maximum distance from the centre out of all.
     */
    private double getScoreDistanceToCentre(final int x) {
        final int sizeX = board.getXSize();
        // Integer division happens before widening. With 7 columns the centre is 3.0, so column 3
        // scores 10 and columns 0 and 6 score 0.
        final double centre = sizeX / 2;
        return ((centre - Math.abs(centre - x)) / centre) * 10;
    }

    /**
     * Returns a score for a given row to search for the distance away from the bottom, y = 0.
     *
     * @param y The row that is free of the column x to add the the board of the AI's turn.
     * @return The score for the add found of the maximum distance from the bottom out of all.
     */
    private double getScoreDistanceToBottom(final int y) {
        final int sizeY = board.getYSize();
        // y is never negative, so this is (sizeY - y) / sizeY * 10. With 6 rows, y=0 scores 10 and
        // y=5 scores about 1.67.
        return ((double) (sizeY - Math.abs(y)) / sizeY) * 10;
    }

    /**
     * Returns a random value between 0 and 10 to add to the score.
     *
     * @return A random value between 0 and 10.
     */
    private double getScoreRandom() {
        // The result lies in [0, 10).
        return rand.nextDouble() * 10;
    }

    /**
     * Private method to do the core work for the Connect N and Block N methods, and contains the searching algorithm for that, the planAhead method as they all search the board in the same way.
     * checkType: determines if the search is a connect search (CONNECT), a block search (BLOCK) or a plan ahead search (AVOID_SETTING_UP)
     * n: the number (n) of how many in a row to find, and search for
     * x & y: initiate where we are currently searching from
     *
     * @param checkType 0: CONNECT, 1: BLOCK, 2: AVOID_SETTING_UP
     * @param n         How many in a line that the AI is searching for.
     * @param cX        The column to search from.
     * @param cY        The row to search from.
     * @return The score for finding connect/block/plan ahead n.
     */
    private double getScoreConnectOrBlockN(final int checkType, final int n, final int cX, final int cY) {
        double score = 0;
        final int xSize = board.getXSize();
        final int ySize = board.getYSize();
        int p = getPlayerNum();
        // For BLOCK and AVOID_SETTING_UP, the opponent's pieces are matched instead of this
        // player's.
        if (checkType != CONNECT) {
            if (p == PLAYER1) {
                p = PLAYER2;
            } else {
                p = PLAYER1;
            }
        }

        // Set border values
        int minX = cX - (n - 1);
        if (minX < 0) {
            minX = 0;
        }

        int maxX = cX + (n - 1);
        if (maxX >= xSize) {
            maxX = xSize - 1;
        }

        int minY = cY - (n - 1);
        if (minY < 0) {
            minY = 0;
        }

        int maxY = cY + (n - 1);
        if (maxY >= ySize) {
            maxY = ySize - 1;
        }

        // Horizontal
        int horzMatches = 0;
        for (int x = minX; x <= maxX; x++) {
            // The candidate cell always counts as a match, even though it is empty, because the
            // piece would land there.
            if (board.get_state(x, cY) == p || x == cX) {
                horzMatches++;
            } else {
                horzMatches = 0;
            }

            // If we have n, then add 1 more
            if (horzMatches >= n) {
                score += 1;

                // We still add 1 because we still have that extra piece
                horzMatches = 1;
            }
        }

        // Vertical
        int vertMatches = 0;
        for (int y = minY; y <= maxY; y++) {
            if (board.get_state(cX, y) == p || y == cY) {
                vertMatches++;
            } else {
                vertMatches = 0;
            }

            // If we have n, then add 1 more
            if (vertMatches >= n) {
                score += 1;

                // We still add 1 because we still have that extra piece
                vertMatches = 1;
            }
        }

        // Diagonal 1 (rising to the right)
        int minDiag1X = cX, minDiag1Y = cY;
        while (!(minDiag1X <= minX || minDiag1Y <= minY)) {
            minDiag1X--;
            minDiag1Y--;
        }
        int diag1matches = 0;
        for (int x = minDiag1X, y = minDiag1Y; x <= maxX && y <= maxY; x++, y++) {
            // On this diagonal, x equals cX exactly where y equals cY, so the extra test matches
            // only the candidate cell.
            if (board.get_state(x, y) == p || x == cX || y == cY) {
                diag1matches++;
            } else {
                diag1matches = 0;
            }

            // If we have n, then add 1 more
            if (diag1matches >= n) {
                score += 1;

                // We still add 1 because we still have that extra piece
                diag1matches = 1;
            }
        }

        // Diagonal 2 (rising to the left)
        int maxDiag2X = cX, minDiag2Y = cY;
        // Walks down-right to where the anti-diagonal enters the window, since x + y stays equal
        // to cX + cY.
        while (!(maxDiag2X >= maxX || minDiag2Y <= minY)) {
            maxDiag2X++;
            minDiag2Y--;
        }
        int diag2matches = 0;
        for (int x = maxDiag2X, y = minDiag2Y; x >= minX && y <= maxY; x--, y++) {
            if (board.get_state(x, y) == p || x == cX || y == cY) {
                diag2matches++;
            } else {
                diag2matches = 0;
            }

            // If we have n, then add 1 more
            if (diag2matches >= n) {
                score += 1;

                // We still add 1 because we still have that extra piece
                diag2matches = 1;
            }
        }

        if (checkType == AVOID_SETTING_UP)
            score = -score;

        // For example, two runs found give 2 / 8 * 10 = 2.5.
        return (score / 8) * 10;
    }
}
