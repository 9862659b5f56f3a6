/*
 * Robolectric tests of the launcher screen: the labels of its three buttons, the screen each
 * button opens, a remove-ads purchase that ends unpaid, and the interstitial ad that opens with a
 * new game board. Each test begins from freshStart, which clears the static scores and
 * ad-opportunity counters and signs in an unused player. Because those counters are reset, the
 * count of boards in the interstitial test starts at zero.
 */
package com.obretec.connect4ai;

import static com.obretec.connect4ai.TestSupport.freshStart;
import static com.obretec.connect4ai.TestSupport.idleFor;
import static com.obretec.connect4ai.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, the static ad counters would carry over boards started by earlier
        // tests in the same run, and the fifth-game count would be off.
        freshStart();
    }

    @Test
    public void launcherShowsItsThreeButtons() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        assertEquals("Quick Game", ((Button) main.findViewById(R.id.startDefaultGameButton)).getText().toString());
        assertEquals("Custom Game", ((Button) main.findViewById(R.id.startCustomGameButton)).getText().toString());
        assertEquals("Online Game", ((Button) main.findViewById(R.id.startMultiplayerGameButton)).getText().toString());
        // isShown also checks that every ancestor is visible, so this asserts the online button is
        // really on screen, not just present in the layout.
        assertTrue(main.findViewById(R.id.startMultiplayerGameButton).isShown());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        main.findViewById(R.id.startDefaultGameButton).performClick();
        // getNextStartedActivity takes intents off the queue in order, so each of the three reads
        // gets the intent from the click just before it.
        Intent quick = shadowOf(main).getNextStartedActivity();
        assertEquals(GameBoardActivity.class.getName(), quick.getComponent().getClassName());
        // The default of false makes the assertion fail when the extra is missing.
        assertTrue(quick.getBooleanExtra("com.obretec.connect4ai.IS_VIA_QUICK_GAME", false));

        main.findViewById(R.id.startCustomGameButton).performClick();
        assertEquals(CustomGameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.startMultiplayerGameButton).performClick();
        assertEquals(MultiplayerLauncherActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsPurchaseEndsUnpaidAndAdsStayOn() throws Exception {
        // Two human players on a board 7 columns wide and 6 rows high.
        GameBoardActivity board = TestSupport.startBoard(2, 7, 6);
        board.onOptionsItemSelected(new RoboMenuItem(R.id.remove_ads_item));
        Intent purchase = shadowOf(board).getNextStartedActivityForResult().intent;

        // The intent the menu item sent for a result is used to start MainActivity, which then
        // handles the purchase.
        MainActivity main = start(MainActivity.class, purchase);
        // Running the main looper for 50 ms lets the purchase result post its dialog.
        idleFor(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The purchase did not go through. Ads stay on.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);

        assertTrue(main.isFinishing());
        assertTrue(MainActivity.isAdsEnabled());
        // The banner still holds one child, so the ad view was not removed.
        assertEquals(1, ((android.widget.LinearLayout) board.findViewById(R.id.adBanner)).getChildCount());
    }

    @Test
    public void fifthNewGameShowsTheInterstitialAndNotTheFourth() throws Exception {
        // Four boards in a row must not bring up the interstitial; the fifth must.
        for (int i = 1; i <= 4; i++) {
            TestSupport.startBoard(2, 7, 6);
            idleFor(20);
        }
        assertFalse(interstitialShown());

        TestSupport.startBoard(2, 7, 6);
        idleFor(20);
        assertTrue(interstitialShown());
    }

    private static boolean interstitialShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dismissed dialogs, so isShowing is checked as well. The
            // interstitial is recognized by its message being exactly "Ad". Calling equals on the
            // literal also handles a null message.
            if (d.isShowing() && d instanceof AlertDialog && "Ad".equals(shadowOf((AlertDialog) d).getMessage())) {
                return true;
            }
        }
        return false;
    }
}
