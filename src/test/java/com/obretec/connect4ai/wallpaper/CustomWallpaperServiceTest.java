/*
 * Runs the live wallpaper engine end to end under Robolectric. The test stores wallpaper
 * preferences and creates the engine. It reads the engine's private fields bi and gameManager by
 * reflection to check the colour setting, to speed up the game, and to see when the engine swaps
 * its MainGame for a new one. It then draws a frame and ends the running game so that play stops.
 */
package com.obretec.connect4ai.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.guihelpers.BoardImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomWallpaperServiceTest {

    @Test
    public void theEngineDrawsAGamePlayedToItsEndAndStartsTheNext() throws Exception {
        // commit writes at once, so the engine created next reads the player-one colour and
        // difficulty "0".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.obretec.connect4ai.LIVEW_PLAYER1_COLOUR", 0xFF123456)
                .putString("com.obretec.connect4ai.LIVEW_DIFFICULTY", "0")
                .commit();
        CustomWallpaperService service = Robolectric.setupService(CustomWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // bi holds the engine's board image; its props show whether the colour preference reached
        // the engine.
        BoardImage image = ReflectionHelpers.getField(engine, "bi");
        assertEquals(0xFF123456, image.props.colours.player1);

        // What the system does when it gives the engine its window: drawing is allowed, then the
        // surface gets its size.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);

        MainGame first = ReflectionHelpers.getField(engine, "gameManager");
        // With player delays and the drop animation delay turned off, a whole game can finish
        // within the 30-second limit below.
        first.player1.setDelayEnabled(false);
        first.player2.setDelayEnabled(false);
        image.props.durations.dropAnimationDelay = 0;
        long end = System.currentTimeMillis() + 30000;
        // Each pass runs the main looper's pending tasks, then sleeps 5 ms so that time-based work
        // can come due; the loop ends when gameManager points to a new game or 30 s have passed.
        while (ReflectionHelpers.getField(engine, "gameManager") == first && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("a next game started", ReflectionHelpers.getField(engine, "gameManager") != first);

        Canvas canvas = holder.lockCanvas();
        holder.unlockCanvasAndPost(canvas);
        // 7 * 6 = 42 circle draws, one per cell of a 7-by-6 board, at the least.
        assertTrue(shadowOf(canvas).getCirclePaintHistoryCount() >= 7 * 6);

        // The wallpaper plays on for ever; end it here so that it stops with this test.
        MainGame next = ReflectionHelpers.getField(engine, "gameManager");
        // Removing the restart listeners first keeps ending this game from starting yet another;
        // the ender's action does nothing.
        next.removeAllGameRestartListeners();
        next.createGameEnder(new MainGame.GameEnderAction() {
            @Override
            protected void onGameEnded() {
            }
        }).endGame();
    }
}
