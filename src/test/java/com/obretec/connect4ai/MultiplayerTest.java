/*
 * Robolectric tests of turn-based online play between the signed-in player alice and a second
 * client, bob, on the games service. aliceInvitesBob takes the launcher through the player picker
 * and returns the intent that opens alice's board. bobPlays acts as bob's device: it decodes the
 * match data, drops a counter and sends the data back as a turn. waitFor and waitForMessage run
 * the main looper until the board or a dialog reaches the expected state. The tests cover a match
 * played to a win and a rematch, a match the opponent cancels, and the launcher's cancel, failure
 * and sign-in paths.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.boardImage;
import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.get;
import static com.obretec.connect4ai.TestSupport.idleFor;
import static com.obretec.connect4ai.TestSupport.play;
import static com.obretec.connect4ai.TestSupport.start;
import static com.obretec.connect4ai.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    /**
     * alice holds the id that freshStart signed in; bob is a separate client on the same service.
     */
    private String alice;
    private GoogleApiClient bob;

    @Before
    public void setUp() throws Exception {
        alice = freshStart();
        // freshStart makes alice's id unique, so prefixing it gives each test a bob that no
        // earlier test has used.
        bob = new GoogleApiClient("bob_" + alice);
    }

    /** The launcher signs alice in, she picks bob, and the match opens on her board. */
    private Intent aliceInvitesBob() throws Exception {
        // Started with an empty intent, the launcher opens the player picker for a result.
        MultiplayerLauncherActivity launcher = start(MultiplayerLauncherActivity.class, new Intent());
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        ArrayList<String> invitees = new ArrayList<>();
        invitees.add(bob.getPlayerId());
        // The picker's result is faked: OK, with bob's id as the only entry in "players".
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", invitees));
        // The idle gives the match-creation callback time to run and start the board activity.
        idleFor(20);
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Bob drops a counter into the column of the match's board and sends it as a turn of the match id. */
    @SuppressWarnings("unchecked")
    private void bobPlays(TurnBasedMatch match, String matchId, int column) throws Exception {
        // The match data is a Java-serialized HashMap, with the GameBoard under "board".
        HashMap<String, Object> data = (HashMap<String, Object>)
                new ObjectInputStream(new ByteArrayInputStream(match.getData())).readObject();
        GameBoard board = (GameBoard) data.get("board");
        // y climbs from row 0 past filled cells to the first empty one. For example, with rows 0
        // and 1 of the column filled, y ends at 2.
        int y = 0;
        while (board.get_state(column, y) != 0) {
            y++;
        }
        // 2 is the value bob's counters hold on the board.
        board.set_state(column, y, 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole map is written back, so any keys besides "board" go back unchanged.
        new ObjectOutputStream(bytes).writeObject(data);
        // The turn is sent under matchId, which need not be the id of the match whose data was
        // read; a later step relies on this. "p_1" is passed as the pending participant.
        assertTrue(Games.TurnBasedMultiplayer.takeTurn(bob, matchId, bytes.toByteArray(), "p_1") != null);
    }

    private static AlertDialog waitForMessage(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // String.valueOf turns a null message into "null", so a dialog with no message
                // never matches.
                return d instanceof AlertDialog && d.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMatchIsPlayedToAWinAgainstAnOpponentOnTheService() throws Exception {
        Intent boardIntent = aliceInvitesBob();
        // The launcher hands the board players choice 4.
        assertEquals(4, boardIntent.getIntExtra("com.obretec.connect4ai.PLAYERS_CHOICE", -1));
        final TurnBasedMatch match = boardIntent.getParcelableExtra("com.obretec.connect4ai.MULTIPLAYER_MATCH");
        final GameBoardActivity board = start(GameBoardActivity.class, boardIntent);
        // Zeroing the animation and win delays lets the waits below finish sooner.
        final BoardImage image = boardImage(board);

        // Both fill column 2 first, then alice plays column 0 and bob column 1.
        for (int i = 0; i < 6; i++) {
            // Trace: for i = 0 to 2 both players drop into column 2, so alice fills rows 0, 2 and
            // 4 and bob fills rows 1, 3 and 5 (row 2i+1). For i = 3 to 5 alice plays column 0 and
            // bob column 1, rows 0 to 2 (row i-3). This leaves column 2 full and three of alice's
            // counters in column 0.
            final int column = i < 3 ? 2 : 1;
            final int row = i < 3 ? 2 * i + 1 : i - 3;
            play(board, i < 3 ? 2 : 0);
            // Once alice's counter has landed, the match must wait on bob.
            assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, match.getTurnStatus());
            bobPlays(match, match.getMatchId(), column);
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // The wait ends when bob's counter shows at the expected cell, no animation is
                    // running, and the scores view's currentPlayer field is back to 1.
                    return image.board.get_state(column, row) == 2 && !image.isBusy()
                            && Integer.valueOf(1).equals(get(board.findViewById(R.id.scoresView), "currentPlayer"));
                }
            });
        }
        // A tap on the full column places nothing and keeps alice's turn.
        TestSupport.tapColumn(board, 2);
        idleFor(20);
        // The tap on full column 2 must not pass the turn to bob.
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, match.getTurnStatus());

        // A turn in another match of alice's leaves this board alone.
        final TurnBasedMatch[] other = new TurnBasedMatch[1];
        // Bob opens a second match that invites alice.
        ArrayList<String> invitees = new ArrayList<>();
        invitees.add(alice);
        Games.TurnBasedMultiplayer.createMatch(bob, TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).build())
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                        other[0] = result.getMatch();
                    }
                });
        // The idle lets the callback store the new match in other[0].
        idleFor(20);
        // Data from the first match is sent as a turn of the second match, into column 6.
        bobPlays(match, other[0].getMatchId(), 6);
        idleFor(20);
        // Cell (6, 0) is still empty, so this board ignored the other match's turn.
        assertEquals(0, image.board.get_state(6, 0));

        // Alice's fourth counter in column 0 (rows 0 to 3) wins.
        play(board, 0);

        AlertDialog dialog = waitForMessage("The purple player won!");
        // The win also marks the match complete on the service.
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, match.getStatus());
        assertEquals("Rematch", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("New opponent", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        // The rematch opens a new board with a different match, and alice moves first.
        Intent rematch = shadowOf(board).getNextStartedActivity();
        TurnBasedMatch next = rematch.getParcelableExtra("com.obretec.connect4ai.MULTIPLAYER_MATCH");
        assertNotEquals(match.getMatchId(), next.getMatchId());
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, next.getTurnStatus());
    }

    @Test
    public void aMatchCancelledByTheOpponentShowsTheExitDialog() throws Exception {
        Intent boardIntent = aliceInvitesBob();
        TurnBasedMatch match = boardIntent.getParcelableExtra("com.obretec.connect4ai.MULTIPLAYER_MATCH");
        GameBoardActivity board = start(GameBoardActivity.class, boardIntent);
        // Called only to zero the animation delays; the image it returns is not needed.
        boardImage(board);

        Games.TurnBasedMultiplayer.cancelMatch(bob, match.getMatchId());

        AlertDialog dialog = waitForMessage("This match was cancelled.");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(20);
        // Confirming the cancel dialog sends alice back to the multiplayer launcher.
        assertEquals(MultiplayerLauncherActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLauncherHandlesACancelledPickerAFailedMatchAndAFailedSignIn() throws Exception {
        MultiplayerLauncherActivity launcher = start(MultiplayerLauncherActivity.class, new Intent());
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        // With a cancelled picker, the launcher opens the main screen and finishes.
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        launcher = start(MultiplayerLauncherActivity.class, new Intent());
        picker = shadowOf(launcher).getNextStartedActivityForResult();
        // An OK result with no players must bring up the setup error text.
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<String>()));
        idleFor(20);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.multiplayerSetupErrorTextView).getVisibility());

        // From here on, activities start as though the player had signed out.
        SimpleGameActivity.setManuallySignedOut(true);
        // Back on a match board before sign-in leaves it.
        GameBoardActivity board = start(GameBoardActivity.class, new Intent()
                .putExtra("com.obretec.connect4ai.PLAYERS_CHOICE", 4));
        board.onBackPressed();
        assertTrue(board.isFinishing());

        // The controller is kept so that controller.get() can reach the activity after sign-in
        // recreates it.
        ActivityController<MultiplayerLauncherActivity> controller =
                Robolectric.buildActivity(MultiplayerLauncherActivity.class, new Intent()).setup();
        launcher = controller.get();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.signInbutton).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.loadingProgressBar).getVisibility());
        assertTrue(!launcher.isSignedIn());

        launcher.findViewById(R.id.signInbutton).performClick();
        idleFor(20);
        // After sign-in the controller holds a new activity instance, which is signed in and has
        // hidden its sign-in button.
        assertTrue(controller.get() != launcher);
        assertTrue(controller.get().isSignedIn());
        assertEquals(View.GONE, controller.get().findViewById(R.id.signInbutton).getVisibility());
    }
}
