/*
 * Plays rounds against the AI under Robolectric and checks what the round-finish dialog shows
 * about achievements, alongside what the games service itself recorded. freshStart resets the
 * state before each test and returns the player string that the tests pass to GoogleApiClient to
 * query the service directly. The TestSupport helpers play the game, wait for the dialog and read
 * private view fields by name.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.get;
import static com.obretec.connect4ai.TestSupport.humanBeatsTheAi;
import static com.obretec.connect4ai.TestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementId;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    /**
     * Set anew before each test and used only to build a client for direct queries.
     */
    private String player;

    @Before
    public void setUp() throws Exception {
        player = freshStart();
    }

    @Test
    public void aWinOverTheAiUnlocksWinnerAndTheDialogShowsItsRow() throws Exception {
        // The dialog is found by its achievements container, then idling lets the asynchronous
        // unlocks and reloads finish.
        GameBoardActivity board = humanBeatsTheAi();
        Dialog dialog = waitForDialog(R.id.achievementsContainer);
        TestSupport.idleFor(20);

        final Achievement[] winner = new Achievement[1];
        // Reads the service's state directly rather than the activity's loaded copy; the
        // one-element array lets the callback hand its find back.
        Games.Achievements.load(new GoogleApiClient(player), false).setResultCallback(
                new ResultCallback<Achievements.LoadAchievementsResult>() {
                    public void onResult(Achievements.LoadAchievementsResult result) {
                        for (Achievement a : result.getAchievements()) {
                            if (a.getAchievementId().equals(AchievementId.WINNER.idValue)) {
                                winner[0] = a;
                            }
                        }
                    }
                });
        TestSupport.idleFor(20);
        // The win itself must have unlocked Winner in the service.
        assertEquals(Achievement.STATE_UNLOCKED, winner[0].getState());

        // The signed-out note is hidden and a row titled Winner is somewhere in the list; the
        // order of rows is checked by the next test.
        assertEquals(View.GONE, dialog.findViewById(R.id.achieves_signed_out).getVisibility());
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.achievementsContainer);
        boolean winnerShown = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            winnerShown |= "Winner".equals(get(rows.getChildAt(i), "titleText"));
        }
        assertTrue(winnerShown);

        // Tapping a row opens the service's achievements screen, seen as the next activity started
        // for a result with that action.
        TestSupport.tap(rows.getChildAt(0), 5, 5);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS,
                shadowOf(board).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void stepsThatCompleteAnAchievementThisRoundListItAsNew() throws Exception {
        // Four steps are added before the round, so the steps from this round complete Just Lucky
        // and it counts among the newly achieved.
        Games.Achievements.increment(new GoogleApiClient(player), AchievementId.JUST_LUCKY.idValue, 4);
        humanBeatsTheAi();
        Dialog dialog = waitForDialog(R.id.achievementsContainer);

        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.achievementsContainer);
        // The new ones come first: the first game's, the win's, then the completed steps.
        assertEquals("Starting Off", get(rows.getChildAt(0), "titleText"));
        assertEquals("Winner", get(rows.getChildAt(1), "titleText"));
        assertEquals("Just Lucky", get(rows.getChildAt(2), "titleText"));
        // The check mark in the status text shows the achievement as complete.
        assertEquals("\u2714", get(rows.getChildAt(2), "statusText"));
    }

    @Test
    public void signedOutTheDialogSaysSo() throws Exception {
        // With the player marked as signed out, the dialog must show the note and no rows at all.
        SimpleGameActivity.setManuallySignedOut(true);
        humanBeatsTheAi();
        Dialog dialog = waitForDialog(R.id.achievementsContainer);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.achieves_signed_out).getVisibility());
        assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.achievementsContainer)).getChildCount());
    }
}
