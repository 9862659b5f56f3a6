/*
 * Drives CustomGameActivity and AIWeightsActivity under Robolectric, checking the extras handed to
 * the board, how edited tactics travel between the editor, the custom game screen and a running
 * board, and that bad sizes block the start. Activity results are delivered by hand with
 * receiveResult, and the captured intents are then started for real to check what the receiving
 * activity reads from them.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.boardImage;
import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.get;
import static com.obretec.connect4ai.TestSupport.start;
import static com.obretec.connect4ai.TestSupport.startBoard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.obretec.connect4ai.game.guihelpers.AIWeightings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomGameActivityTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    /**
     * Each setText fires the size watcher, so the warning's visibility can be checked right after.
     */
    private static void setSize(Activity custom, String x, String y) {
        ((EditText) custom.findViewById(R.id.boardSizeXField)).setText(x);
        ((EditText) custom.findViewById(R.id.boardSizeYField)).setText(y);
    }

    @Test
    public void startsABoardWithTheChosenModeDifficultyAndSize() throws Exception {
        // Spinner positions 2 and 4 set the players mode and difficulty; 9 by 5 is a sensible
        // size, so the warning stays hidden.
        CustomGameActivity custom = start(CustomGameActivity.class, new Intent());
        ((Spinner) custom.findViewById(R.id.playersSpinner)).setSelection(2);
        ((Spinner) custom.findViewById(R.id.difficultiesSpinner)).setSelection(4);
        setSize(custom, "9", "5");
        assertEquals(View.GONE, custom.findViewById(R.id.sillyBoardSizeTextView).getVisibility());

        custom.findViewById(R.id.startGameButton).performClick();
        Intent intent = shadowOf(custom).getNextStartedActivity();
        // No tactics were edited, so the weights sent must equal the preset of difficulty 4.
        assertEquals(4, intent.getIntExtra("com.obretec.connect4ai.DIFFICULTY_CHOICE", -1));
        assertTrue(((AIWeightings) intent.getSerializableExtra("com.obretec.connect4ai.AI_WEIGHTS")).equalsDifficultyPreset(4));

        // Starting the captured intent checks that the board reads the mode and both size extras.
        GameBoardActivity board = start(GameBoardActivity.class, intent);
        assertEquals(2, board.playersChoice);
        assertEquals(9, boardImage(board).board.getXSize());
        assertEquals(5, boardImage(board).board.getYSize());
    }

    @Test
    public void editedTacticsOutliveTheScreensRecreation() {
        // setup() runs the whole create, start and resume cycle, so recreate() later saves and
        // restores instance state like a real configuration change.
        ActivityController<CustomGameActivity> controller =
                Robolectric.buildActivity(CustomGameActivity.class, new Intent()).setup();
        CustomGameActivity custom = controller.get();
        ((Spinner) custom.findViewById(R.id.difficultiesSpinner)).setSelection(1);
        setSize(custom, "9", "6");
        custom.onOptionsItemSelected(new RoboMenuItem(R.id.advanced_ai_settings));
        ShadowActivity.IntentForResult request = shadowOf(custom).getNextStartedActivityForResult();
        // The editor is opened from the intent the custom screen asked to start, so it shows the
        // tactics for difficulty 1.
        AIWeightsActivity editor = start(AIWeightsActivity.class, request.intent);
        ((EditText) editor.findViewById(R.id.aiwRandomField)).setText("777");
        editor.onBackPressed();
        // The result is delivered before recreation, so the edited tactics can only survive
        // through onSaveInstanceState.
        shadowOf(custom).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // After recreation the size field's saved 9 replaces the default set in onCreate, and the
        // tactics still carry the random weight 777.
        custom = controller.recreate().get();
        custom.findViewById(R.id.startGameButton).performClick();
        Intent intent = shadowOf(custom).getNextStartedActivity();
        assertEquals(9, intent.getIntExtra("com.obretec.connect4ai.BOARD_SIZE_X", -1));
        assertEquals(777, ((AIWeightings) intent.getSerializableExtra("com.obretec.connect4ai.AI_WEIGHTS")).randomWeight);
    }

    @Test
    public void aSizeOutOfRangeOrMissingStartsNothing() {
        CustomGameActivity custom = start(CustomGameActivity.class, new Intent());
        // 31 is above the range and the empty field reads as -1, so the warning shows.
        setSize(custom, "31", "");
        assertEquals(View.VISIBLE, custom.findViewById(R.id.sillyBoardSizeTextView).getVisibility());

        custom.findViewById(R.id.startGameButton).performClick();

        // Nothing starts, and both fields carry an error because both are checked before either
        // result is used.
        assertNull(shadowOf(custom).getNextStartedActivity());
        assertNotNull(((EditText) custom.findViewById(R.id.boardSizeXField)).getError());
        assertNotNull(((EditText) custom.findViewById(R.id.boardSizeYField)).getError());
    }

    @Test
    public void editedWeightsComeBackToTheRunningGame() throws Exception {
        // The board opens with the Regular preset, as its info text shows.
        GameBoardActivity board = startBoard(0, 7, 6);
        assertEquals("Human vs AI (Regular)", get(board.findViewById(R.id.scoresView), "infoText"));
        board.onOptionsItemSelected(new RoboMenuItem(R.id.advanced_ai_settings));
        ShadowActivity.IntentForResult request = shadowOf(board).getNextStartedActivityForResult();

        AIWeightsActivity editor = start(AIWeightsActivity.class, request.intent);
        // The editor is filled from the board's tactics, here 5000 as the connect-four weight.
        assertEquals("5000", ((EditText) editor.findViewById(R.id.aiwConnect4Field)).getText().toString());
        ((EditText) editor.findViewById(R.id.aiwConnect4Field)).setText("1234");
        ((EditText) editor.findViewById(R.id.aiwBlock4Field)).setText("10001");
        ((EditText) editor.findViewById(R.id.aiwRandomField)).setText("");
        // Leaving returns the shown tactics: 1234 is accepted, while 10001 is out of range and the
        // empty random field is unreadable, so those two keep their opened weights, 658 and 80 as
        // asserted below.
        editor.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        shadowOf(board).receiveResult(request.intent, Activity.RESULT_OK, result);

        AIWeightings weights = board.gameManager.weights;
        assertEquals(1234, weights.connect4Weight);
        assertEquals(658, weights.block4Weight);
        assertEquals(80, weights.randomWeight);
        // After the edit the info text gains an asterisk, and the compiled tactics are stored
        // under LAST_AI_TACTICS.
        assertEquals("Human vs AI (Regular*)", get(board.findViewById(R.id.scoresView), "infoText"));
        assertEquals(weights.compileToString(), PreferenceManager.getDefaultSharedPreferences(board)
                .getString("com.obretec.connect4ai.LAST_AI_TACTICS", null));
    }
}
