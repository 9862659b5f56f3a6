package com.obretec.connect4ai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.customview.BoardImageView;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageDimensions;
import com.obretec.connect4ai.game.Control;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.google.example.games.basegameutils.GameHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** What the tests share: a clean start, waiting for the game's threads, and touches on the board. */
final class TestSupport {

    private static final AtomicInteger players = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * Clears what the app keeps in static fields between screens, and signs in a player that no
     * earlier test has used. Returns that player's id.
     */
    static String freshStart() throws Exception {
        setStatic(MainGame.class, "scores", null);
        setStatic(GameBoardActivity.class, "intAdOpportunityTimesNew", 0);
        setStatic(GameBoardActivity.class, "intAdOpportunityTimesRestart", 0);
        SimpleGameActivity.setManuallySignedOut(false);
        String player = "player" + players.incrementAndGet() + "_" + System.nanoTime();
        System.setProperty(GameHelper.PLAYER_SETTING, player);
        return player;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Runs the main looper and lets the game's threads work until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting");
    }

    static void idleFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static GameBoardActivity startBoard(int players, int sizeX, int sizeY) {
        Intent intent = new Intent()
                .putExtra("com.obretec.connect4ai.PLAYERS_CHOICE", players)
                .putExtra("com.obretec.connect4ai.BOARD_SIZE_X", sizeX)
                .putExtra("com.obretec.connect4ai.BOARD_SIZE_Y", sizeY);
        return start(GameBoardActivity.class, intent);
    }

    /** Two humans drop counters by touch until player 1 has four in column 0. */
    static GameBoardActivity playerOneWinsAgainstAFriend() throws Exception {
        GameBoardActivity board = startBoard(2, 7, 6);
        for (int i = 0; i < 3; i++) {
            play(board, 0);
            play(board, 1);
        }
        play(board, 0);
        return board;
    }

    /**
     * A human against an AI whose weights are all zero: it always takes the leftmost free column,
     * so four in column 3 win.
     */
    static GameBoardActivity humanBeatsTheAi() throws Exception {
        Intent intent = new Intent()
                .putExtra("com.obretec.connect4ai.PLAYERS_CHOICE", 0)
                .putExtra("com.obretec.connect4ai.AI_WEIGHTS", new AIWeightings(-1));
        GameBoardActivity board = start(GameBoardActivity.class, intent);
        final Control control = control(board);
        for (int i = 0; i < 4; i++) {
            play(board, 3);
            // The AI's answer.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return control.p1go() || !control.gameRunning;
                }
            });
        }
        return board;
    }

    /** The board image of the screen, with its drop animation and win delays taken out. */
    static BoardImage boardImage(Activity activity) throws Exception {
        BoardImage image = (BoardImage) get(activity.findViewById(R.id.boardImage), "bi");
        image.props.durations.maxDropAnimationDuration = 0;
        image.props.durations.dropAnimationDelay = 0;
        image.props.durations.winDelay = 0;
        return image;
    }

    /** A finger put down and lifted over the column. */
    static void tapColumn(Activity activity, int column) throws Exception {
        BoardImageView view = (BoardImageView) activity.findViewById(R.id.boardImage);
        BoardImageDimensions d = boardImage(activity).props.dimens;
        float x = d.xOffset + column * d.colWidth + d.colWidth / 2f;
        float y = d.yOffset + d.colWidth / 2f;
        tap(view, x, y);
    }

    /** A finger put down and lifted at x, y of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Control control(Activity board) throws Exception {
        return (Control) get(get(board, "gameManager"), "control");
    }

    /** Taps the column and waits until the counter has landed and the turn has passed on. */
    static void play(final Activity activity, int column) throws Exception {
        final BoardImage image = boardImage(activity);
        final Control control = control(activity);
        final int before = control.movesOccurred;
        tapColumn(activity, column);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (control.movesOccurred > before || !control.gameRunning || image.board.full()) && !image.isBusy();
            }
        });
    }

    static int counters(BoardImage image) {
        int n = 0;
        for (int x = 0; x < image.board.getXSize(); x++) {
            for (int y = 0; y < image.board.getYSize(); y++) {
                if (image.board.get_state(x, y) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Waits for a shown dialog whose view holds the id, or any new dialog for id 0. */
    static Dialog waitForDialog(final int viewId) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                for (Dialog d : dialogs) {
                    if (d.isShowing() && (viewId == 0 || d.findViewById(viewId) != null)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
