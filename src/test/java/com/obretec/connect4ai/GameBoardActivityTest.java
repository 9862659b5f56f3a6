/*
 * Plays whole rounds on GameBoardActivity under Robolectric through the TestSupport helpers and
 * checks the board, the round-finish dialog and the menus. The tests cover a human win and a draw,
 * the AI answering a move and playing against itself, the rules for who starts the next round, the
 * quick game's remembered settings and its tip, restart and up navigation, and the session best
 * time. Moves, animations and dialogs complete asynchronously, so the tests wait with waitFor,
 * waitForDialog and idleFor before asserting. Some tests write preferences before an activity
 * starts so that it reads them as settings stored earlier.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.boardImage;
import static com.obretec.connect4ai.TestSupport.counters;
import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.play;
import static com.obretec.connect4ai.TestSupport.startBoard;
import static com.obretec.connect4ai.TestSupport.text;
import static com.obretec.connect4ai.TestSupport.waitFor;
import static com.obretec.connect4ai.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.obretec.connect4ai.customview.PieChartView;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageDimensions;
import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.guihelpers.BoardImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameBoardActivityTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoHumansPlayToAWinAndTheDialogShowsWinnerAndScores() throws Exception {
        GameBoardActivity board = TestSupport.playerOneWinsAgainstAFriend();

        // Player 1 won the first round between two humans, so the scores read 1 and 0.
        Dialog dialog = waitForDialog(R.id.winningPlayerTextView);
        View v = dialog.findViewById(R.id.titleTextView).getRootView();
        assertEquals("Winner!", text(v, R.id.titleTextView));
        assertEquals("Player 1\nwins", text(v, R.id.winningPlayerTextView));
        assertEquals("Round 1", text(v, R.id.roundTextView));
        assertEquals("P1: 1", text(v, R.id.p1ScoreTextView));
        assertEquals("P2: 0", text(v, R.id.p2ScoreTextView));
        // The time texts stay hidden in this game, unlike after the win over the AI in the last
        // test.
        assertEquals(View.GONE, v.findViewById(R.id.timeTextsContainer).getVisibility());
        // The board view still draws while the dialog is up.
        assertFalse(board.findViewById(R.id.boardImage).willNotDraw());

        // The scores part: a square pie that draws, and its texts beside it inside the dialog.
        View pie = v.findViewById(R.id.scoresPieChart);
        assertTrue(pie.getWidth() > 0);
        assertEquals(pie.getHeight(), pie.getWidth());
        // The whole dialog is drawn into a bitmap; the pie's centre pixel has player 1's colour,
        // since player 1 holds every point.
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        int[] at = new int[2];
        pie.getLocationInWindow(at);
        assertEquals(board.getResources().getColor(R.color.player1counter),
                drawn.getPixel(at[0] + pie.getWidth() / 2, at[1] + pie.getHeight() / 2));
        View p2 = v.findViewById(R.id.p2ScoreTextView);
        p2.getLocationInWindow(at);
        // The second score text lies fully within the dialog's width, so the texts beside the pie
        // are not pushed out of it.
        assertTrue(p2.getWidth() > 0 && at[0] + p2.getWidth() <= v.getWidth());
        // Laid out horizontally, the pie takes its side from the width.
        View wide = new PieChartView(board, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal").build());
        // A horizontal pie measured exactly 60 wide and 30 high takes its side from the width and
        // reports a height of 60, not 30.
        wide.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        assertEquals(60, wide.getMeasuredHeight());

        // Player 1 started and won, so the winner rule names player 1 and the loser rule player 2.
        Spinner spinner = (Spinner) v.findViewById(R.id.nextFirstPlayerSpinner);
        // Positions 2 and 3 name the player each rule picks, worked out from who started and who
        // won.
        assertEquals("Winner starts: P1", spinner.getItemAtPosition(2));
        assertEquals("Loser starts: P2", spinner.getItemAtPosition(3));
    }

    @Test
    public void theAiAnswersAHumanMove() throws Exception {
        // Human against the AI on a board of 4 columns and 10 rows, the sizes the loops below
        // walk.
        GameBoardActivity board = startBoard(0, 4, 10);
        final BoardImage image = boardImage(board);

        // Half a column left of the centred board is off it.
        TestSupport.tap(board.findViewById(R.id.boardImage),
                image.props.dimens.xOffset - image.props.dimens.colWidth / 2f, image.props.dimens.yOffset + 5);
        // After idling there is still no counter, so the tap off the board was ignored.
        TestSupport.idleFor(20);
        assertEquals(0, counters(image));
        // The board's background covers its cells alone.
        BoardImageDimensions d = image.props.dimens;
        // The rows also use colWidth, so cells are square and the background spans 4 by 10 cells
        // from the offsets.
        assertEquals(new Rect(d.xOffset, d.yOffset, d.xOffset + 4 * d.colWidth, d.yOffset + 10 * d.colWidth),
                d.backgroundRectangle);

        TestSupport.tapColumn(board, 3);
        // Waits until the human's counter and the AI's reply are both down and the image has
        // stopped animating.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return counters(image) == 2 && !image.isBusy();
            }
        });
        // The human's counter lies at the bottom of column 3, and exactly one counter of player 2
        // is found anywhere on the board.
        assertEquals(1, image.board.get_state(3, 0));
        int aiCounters = 0;
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 10; y++) {
                aiCounters += image.board.get_state(x, y) == 2 ? 1 : 0;
            }
        }
        assertEquals(1, aiCounters);
    }

    @Test
    public void aFullBoardIsADraw() throws Exception {
        // Two humans on a 2 by 2 board: four counters fill it with no line of four, so the round
        // ends as a draw.
        GameBoardActivity board = startBoard(2, 2, 2);
        play(board, 0);
        play(board, 1);
        play(board, 0);
        play(board, 1);

        Dialog dialog = waitForDialog(R.id.winningPlayerTextView);
        assertEquals("Draw", text(dialog.findViewById(R.id.titleTextView).getRootView(), R.id.titleTextView));
        assertEquals("Nobody wins", text(dialog.findViewById(R.id.titleTextView).getRootView(), R.id.winningPlayerTextView));
    }

    @Test
    public void theNextRoundStartsWithTheFirstPlayerChosenInTheDialog() throws Exception {
        GameBoardActivity board = TestSupport.playerOneWinsAgainstAFriend();
        AlertDialog dialog = (AlertDialog) waitForDialog(R.id.nextFirstPlayerSpinner);

        // "Winner starts" instead of the default of taking turns.
        Spinner spinner = (Spinner) dialog.findViewById(R.id.nextFirstPlayerSpinner);
        // Position 2 is "Winner starts"; the choice is stored under the swapping preference as
        // soon as it is made.
        spinner.setSelection(2);
        TestSupport.idleFor(20);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(board)
                .getInt("com.obretec.connect4ai.FIRST_PLAYER_SWAPPING-NEW", -1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(20);

        // The positive button starts the next round as a new board and finishes this one; with
        // player 1 the winner, FIRST_PLAYER is 1.
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("com.obretec.connect4ai.FIRST_PLAYER", 0));
        assertTrue(board.isFinishing());

        GameBoardActivity nextBoard = TestSupport.start(GameBoardActivity.class, next);
        // Player 1's counter is the first down in the new round.
        play(nextBoard, 4);
        assertEquals(1, boardImage(nextBoard).board.get_state(4, 0));

        // "Loser starts" after player 2's last counter fills the board and makes four: a win, so
        // player 1 starts, not the other player of a draw.
        GameBoardActivity full = startBoard(2, 4, 4);
        for (int column : new int[] {1, 0, 1, 1, 3, 2, 2, 3, 2, 0, 3, 1, 3, 0, 2, 0}) {
            play(full, column);
        }
        dialog = (AlertDialog) waitForDialog(R.id.nextFirstPlayerSpinner);
        assertEquals("Player 2 wins", text(dialog.findViewById(R.id.titleTextView).getRootView(), R.id.winningPlayerTextView));
        ((Spinner) dialog.findViewById(R.id.nextFirstPlayerSpinner)).setSelection(3);
        TestSupport.idleFor(20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(20);
        assertEquals(1, shadowOf(full).getNextStartedActivity().getIntExtra("com.obretec.connect4ai.FIRST_PLAYER", 0));
    }

    @Test
    public void theDefaultSwappingGivesTheNextRoundToTheOtherPlayerAndRuleZeroKeepsIt() throws Exception {
        GameBoardActivity board = TestSupport.playerOneWinsAgainstAFriend();
        AlertDialog dialog = (AlertDialog) waitForDialog(R.id.nextFirstPlayerSpinner);
        // Accepting without touching the spinner keeps the default rule, which gives round 2 to
        // the other player, player 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(20);

        GameBoardActivity nextBoard = TestSupport.start(GameBoardActivity.class, shadowOf(board).getNextStartedActivity());
        play(nextBoard, 4);
        // Player 2's counter lands first, so the default rotated the start.
        assertEquals(2, boardImage(nextBoard).board.get_state(4, 0));

        // Player 2 started and wins; "starts again" gives round 3 to player 2 as well.
        for (int i = 0; i < 3; i++) {
            // With player 2's opening counter already in column 4, three more pairs give player 1
            // three counters in column 0 and player 2 a vertical four in column 4 on the last
            // move.
            play(nextBoard, 0);
            play(nextBoard, 4);
        }
        dialog = (AlertDialog) waitForDialog(R.id.nextFirstPlayerSpinner);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.nextFirstPlayerSpinner);
        // Position 0 is the "starts again" rule, named for player 2, who started this round.
        assertEquals("P2 starts again", spinner.getItemAtPosition(0));
        spinner.setSelection(0);
        TestSupport.idleFor(20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(20);

        GameBoardActivity third = TestSupport.start(GameBoardActivity.class, shadowOf(nextBoard).getNextStartedActivity());
        play(third, 4);
        // Round 3 also opens with player 2's counter.
        assertEquals(2, boardImage(third).board.get_state(4, 0));
    }

    @Test
    public void aQuickGameUsesTheRememberedSettingsAndShowsThemInItsTip() throws Exception {
        // Stored settings: the first game already played, the board size remembered, human against
        // human mode 2, difficulty 3 and an 8 by 5 board.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("com.obretec.connect4ai.EVENT_FIRST_TIME_PLAYED", true)
                .putBoolean("com.obretec.connect4ai.REMEMBER_BOARD_SIZE", true)
                .putInt("com.obretec.connect4ai.LAST_PLAYERS_MODE", 2)
                .putInt("com.obretec.connect4ai.LAST_DIFFICULTY", 3)
                .putInt("com.obretec.connect4ai.LAST_BOARD_SIZE_X", 8)
                .putInt("com.obretec.connect4ai.LAST_BOARD_SIZE_Y", 5)
                .commit();
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // The quick game is launched from the main menu, and the intent it starts is then started
        // for real.
        GameBoardActivity.startQuickGame(main);
        GameBoardActivity board = TestSupport.start(GameBoardActivity.class, shadowOf(main).getNextStartedActivity());
        // Window focus is given by hand before the tip popup is read.
        board.onWindowFocusChanged(true);

        GameBoard gameBoard = boardImage(board).board;
        assertEquals(8, gameBoard.getXSize());
        assertEquals(5, gameBoard.getYSize());
        assertEquals(2, board.playersChoice);

        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Players: Human vs Human", text(tip, R.id.quick_remember_players));
        assertEquals("Difficulty: Hard", text(tip, R.id.quick_remember_difficulty));
        assertEquals("Board: 8 x 5", text(tip, R.id.quick_remember_board_size));
        // The AI tactics line is hidden while tactics are not remembered.
        assertEquals(View.GONE, tip.findViewById(R.id.quick_remember_ai_tactics).getVisibility());

        tip.findViewById(R.id.settingsButton).performClick();
        AlertDialog settings = (AlertDialog) waitForDialog(R.id.quickGameRememberAiTactics);
        ((CheckBox) settings.findViewById(R.id.quickGameRememberAiTactics)).setChecked(true);
        // Ticking the tactics box leaves the difficulty box disabled.
        assertFalse(settings.findViewById(R.id.quickGameRememberDifficulty).isEnabled());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(20);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(board)
                .getBoolean("com.obretec.connect4ai.REMEMBER_AI_TACTICS", false));
    }

    @Test
    public void aiVsAiStartsOnATapAndPlaysToTheEnd() throws Exception {
        // Mode 3 is AI against AI on a 7 by 6 board; no counter falls before the board is tapped.
        GameBoardActivity board = startBoard(3, 7, 6);
        BoardImage image = boardImage(board);
        assertEquals(0, counters(image));

        TestSupport.tapColumn(board, 0);
        TestSupport.tapColumn(board, 0);
        waitForDialog(R.id.winningPlayerTextView);
        // The AIs played on to a finished round, which needs at least seven counters, the fewest
        // in which alternating players can make a four.
        assertTrue(counters(image) >= 7);
    }

    @Test
    public void aQuickGameInAiVsAiModePlaysByItselfWhenAutoplayIsStored() throws Exception {
        // With autoplay stored, AI against AI started as a quick game plays with no tap at all.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.obretec.connect4ai.LAST_PLAYERS_MODE", 3)
                .putBoolean("com.obretec.connect4ai.AI_V_AI_AUTOPLAY", true)
                .commit();
        final GameBoardActivity board = TestSupport.start(GameBoardActivity.class,
                new Intent().putExtra("com.obretec.connect4ai.IS_VIA_QUICK_GAME", true));
        assertEquals(3, board.playersChoice);
        // The AIs take turns with no touch.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return counters(boardImage(board)) >= 3;
            }
        });
        // Back must still finish the activity while the AIs are moving; the wait ends once it is
        // finishing.
        board.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return board.isFinishing();
            }
        });
    }

    @Test
    public void theBoardMenuRestartsResetsAndGoesUpThroughTheGameEnder() throws Exception {
        // Human against human with player 2 to start, so the first counter is player 2's.
        GameBoardActivity board = TestSupport.start(GameBoardActivity.class, new Intent()
                .putExtra("com.obretec.connect4ai.PLAYERS_CHOICE", 2)
                .putExtra("com.obretec.connect4ai.FIRST_PLAYER", 2));
        play(board, 0);
        assertEquals(2, boardImage(board).board.get_state(0, 0));

        board.onOptionsItemSelected(new RoboMenuItem(R.id.resetScoresItem));
        assertEquals("Scores reset", ShadowToast.getTextOfLatestToast());

        board.onOptionsItemSelected(new RoboMenuItem(R.id.first_player_swapping_item));
        TestSupport.idleFor(20);
        AlertDialog swapping = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the swapping list is stored as 3, under the same preference the dialog's
        // spinner writes.
        shadowOf(swapping).clickOnItem(3);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(board)
                .getInt("com.obretec.connect4ai.FIRST_PLAYER_SWAPPING-NEW", -1));

        board.onOptionsItemSelected(new RoboMenuItem(R.id.restart_game_item));
        Intent restart = shadowOf(board).getNextStartedActivity();
        assertEquals(GameBoardActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent reopens the board with IS_NEW_GAME false, unlike the true sent by the
        // custom game screen.
        assertFalse(restart.getBooleanExtra("com.obretec.connect4ai.IS_NEW_GAME", true));
        assertTrue(board.isFinishing());
        // Restart does not rotate: player 2 starts again.
        GameBoardActivity restarted = TestSupport.start(GameBoardActivity.class, restart);
        play(restarted, 0);
        assertEquals(2, boardImage(restarted).board.get_state(0, 0));

        GameBoardActivity second = startBoard(2, 7, 6);
        // Up from the board opens the main menu and finishes the board.
        second.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void aWinWithOwnTacticsKeepsTheSessionBestTimeUntilItIsReset() throws Exception {
        // The default time zone is switched for the round only and restored in finally, so later
        // tests run with the usual zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        GameBoardActivity board;
        Dialog dialog;
        try {
            board = TestSupport.humanBeatsTheAi();
            dialog = waitForDialog(R.id.bestTimeResetButton);
        } finally {
            TimeZone.setDefault(zone);
        }
        View v = dialog.findViewById(R.id.titleTextView).getRootView();
        // The played time, with no half hour of the time zone in it.
        assertTrue(text(v, R.id.roundTimeTextView), text(v, R.id.roundTimeTextView).startsWith("0:"));
        assertEquals("Best time this session", text(v, R.id.bestTimeLabelTextView));
        assertEquals(text(v, R.id.roundTimeTextView), text(v, R.id.bestTimeTextView));
        // The win recorded a best time, so the stored value is below the MAX_VALUE that stands for
        // no time yet.
        assertTrue(board.gameManager.weights.sessionBestTime < Integer.MAX_VALUE);

        // The first press only shows the reset note; the second press resets the shown time to "-"
        // and the stored one to MAX_VALUE.
        v.findViewById(R.id.bestTimeResetButton).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.resetTimesTextView).getVisibility());
        v.findViewById(R.id.bestTimeResetButton).performClick();
        assertEquals("-", text(v, R.id.bestTimeTextView));
        assertEquals(Integer.MAX_VALUE, board.gameManager.weights.sessionBestTime);
    }
}
