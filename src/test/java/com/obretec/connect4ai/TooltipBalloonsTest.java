/*
 * Robolectric tests of the app's tooltip balloons. Each test uses TestSupport helpers to bring the
 * app to a state, makes a balloon appear through window focus or a tap, then reads the newest
 * popup window recorded for the application and checks the text in its R.id.text view. The
 * custom-game test also checks where the balloon sits on a narrow screen. It checks that a click
 * on the balloon opens CustomGameActivity and stores a shown flag, and that a later board puts up
 * no new balloon. Every test begins with freshStart, called in setUp.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.startBoard;
import static com.obretec.connect4ai.TestSupport.text;
import static com.obretec.connect4ai.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obretec.connect4ai.customview.ScoresView;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.guihelpers.ScoreKeeping;
import com.obretec.lib.ttballoons.ArtyTooltipBalloonTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TooltipBalloonsTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    /**
     * Robolectric records each popup window shown and this returns the newest, so if a step shows
     * nothing new, the balloon from an earlier step comes back.
     */
    private static PopupWindow latestBalloon() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w240dp")
    public void theCustomGameTipShowsOnceFromRoundThreeAndOpensTheCustomGame() throws Exception {
        // A score keeper with no view is set to round three and placed in MainGame's static scores
        // field by reflection, so the board opens at round three.
        ScoreKeeping scores = new ScoreKeeping((ScoresView) null);
        scores.setRound(3);
        TestSupport.setStatic(MainGame.class, "scores", scores);

        GameBoardActivity board = startBoard(0, 7, 6);
        // Giving the window focus is what puts the tip up; the balloon read next is identified by
        // its text.
        board.onWindowFocusChanged(true);
        PopupWindow balloon = latestBalloon();
        assertEquals(board.getString(R.string.custom_game_tooltip), text(balloon.getContentView(), R.id.text));
        // Right under the scores line, and wholly on the narrow screen.
        View scoresLine = board.findViewById(R.id.scoresView);
        int[] at = new int[2];
        scoresLine.getLocationInWindow(at);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) balloon.getContentView().getRootView().getLayoutParams();
        // Idling lets pending layout and positioning run before the shown root's width and lp's
        // offsets are checked.
        TestSupport.idleFor(20);
        View shown = balloon.getContentView().getRootView();
        // The balloon's top is the scores view's top in the window plus its height; for example, a
        // view at y 120 that is 30 px tall gives lp.y 150.
        assertEquals(at[1] + scoresLine.getHeight(), lp.y);
        // Both the left and right edges must fall within widthPixels.
        assertTrue(lp.x >= 0 && lp.x + shown.getWidth() <= board.getResources().getDisplayMetrics().widthPixels);

        balloon.getContentView().findViewById(R.id.balloon).performClick();
        assertEquals(CustomGameActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(board)
                .getBoolean("com.obretec.connect4ai.EVENT_CUSTOM_GAME_TOOLTIP_SHOWN", false));

        // At the same round, a second board adds no popup, so the latest one is still the first
        // balloon, and the tip shows only once.
        GameBoardActivity next = startBoard(0, 7, 6);
        next.onWindowFocusChanged(true);
        assertTrue(latestBalloon() == balloon);

        // A balloon on the action bar, at the window's top edge, sits under it too.
        View bar = next.getWindow().getDecorView().findViewById(
                next.getResources().getIdentifier("action_bar_container", "id", "android"));
        // A balloon from the library template is shown on the action bar container; the bar starts
        // at the window's top, so its height is its bottom edge.
        new ArtyTooltipBalloonTemplate(next).createBalloon().show(bar);
        lp = (WindowManager.LayoutParams) latestBalloon().getContentView().getRootView().getLayoutParams();
        assertEquals(bar.getHeight(), lp.y);
    }

    @Test
    public void theRoundFinishDialogExplainsTheWinnerCircle() throws Exception {
        // The round-finish dialog is awaited by its winner-circle view.
        TestSupport.playerOneWinsAgainstAFriend();
        Dialog dialog = waitForDialog(R.id.winnerCircle);

        // A tap at (1, 1) inside the circle puts up a balloon that names the round's winner.
        TestSupport.tap(dialog.findViewById(R.id.winnerCircle), 1, 1);
        assertEquals("Player 1 won this round.", text(latestBalloon().getContentView(), R.id.text));

        // A draw names nobody.
        dialog.dismiss();
        // With two columns and two rows, the four moves below fill the board, and no line of four
        // fits in it.
        GameBoardActivity board = startBoard(2, 2, 2);
        for (int column : new int[] {0, 1, 0, 1}) {
            TestSupport.play(board, column);
        }
        dialog = waitForDialog(R.id.winnerCircle);
        TestSupport.tap(dialog.findViewById(R.id.winnerCircle), 1, 1);
        assertEquals("Nobody won this round.", text(latestBalloon().getContentView(), R.id.text));
    }

    @Test
    public void aTouchOnTheRoundTimeExplainsTheTimes() throws Exception {
        TestSupport.humanBeatsTheAi();
        Dialog dialog = waitForDialog(R.id.roundTimeTextView);

        View root = dialog.findViewById(R.id.roundTimeTextView).getRootView();
        int[] at = new int[2];
        dialog.findViewById(R.id.roundTimeTextView).getLocationInWindow(at);
        // The tap goes to the dialog's root at a point one pixel inside the round-time view's
        // top-left corner, found from its window location, so the touch is routed as a real one
        // would be.
        TestSupport.tap(root, at[0] + 1, at[1] + 1);
        assertEquals(root.getContext().getString(R.string.times_tooltip), text(latestBalloon().getContentView(), R.id.text));
    }
}
