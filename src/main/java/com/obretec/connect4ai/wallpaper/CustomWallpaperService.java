/*
 * Runs an endless computer-versus-computer game as a live wallpaper. Each engine reads its
 * settings from the default shared preferences, builds a GameBuilder around a BoardImageWallpaper,
 * and creates a game from it. When a game restarts, its listener discards the old game and builds
 * the next one from whichever builder is current at that moment. Drawing is done by drawRunner on
 * the engine's handler: the board image posts or runs it to request a frame, and draw locks the
 * surface, paints the background and then the board, and clears any further queued draws. Becoming
 * visible reloads preferences and colours, while hiding the wallpaper or destroying the surface
 * cancels pending draws.
 */
package com.obretec.connect4ai.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.SharedPreferencesKeys;
import com.obretec.connect4ai.customview.ScoresView;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageColours;
import com.obretec.connect4ai.game.GameBuilder;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.GameCustomisation;
import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class CustomWallpaperService extends WallpaperService {
	
	
    
    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    
    private class MyWallpaperEngine extends Engine {
    	
        /**
         * Bound to the looper of the thread that creates the engine, so every draw request runs on
         * that thread.
         */
        private final Handler handler = new Handler();
                
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        
        private Paint paint = new Paint();
        private int width = 0;
        private int height = 0;

        private boolean visible = true;
        
        private BoardImageWallpaper bi; 
        private GameBuilder gameBuilder;
        private MainGame gameManager;
        
        private int difficultyChoice;
        private int firstPlayerSwapping;
        private int nextFirstPlayer = 0;
        private int backgroundColour;
        private int player1Colour;
        private int player2Colour;
        private int emptySpaceColour;
        
        /**
         * The order of steps matters: colours must be loaded before setBoardImageColours, bi must
         * exist before createGameBuilder hands it to the builder, and the builder must exist
         * before init calls create. The initial draw is posted before bi exists, but the handler
         * runs on this same thread, so the draw cannot fire until the constructor has returned.
         */
        public MyWallpaperEngine() {
        	super();
        	
        	loadPreferences();
        	
        	/* Initialise the paint object. */
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);
            
            // Post an initial draw.
            handler.post(drawRunner);        
            
            // Initialise the boardimage object.
            bi = new BoardImageWallpaper(CustomWallpaperService.this, handler, drawRunner);
            
            // Set the board image's colours.
            setBoardImageColours();
            
            // Create the game builder.
            createGameBuilder(0);
            
            // Initialise the game controller.
            init();
        }
        

        /* Initialise the game controller. */
        private synchronized void init() {
        	// Each call builds a fresh game from whatever builder is current at that moment.
        	gameManager = gameBuilder.create();
        	
        	// The listener belongs to this game only: on restart it detaches every listener from
        	// the old game, clears the win markers, and recurses into init to build and wire up a
        	// fresh game, so each game carries one listener.
        	gameManager.addGameRestartListener(new MainGame.GameRestartListener() {

    			@Override
    			public void onGameRestart() {
    				gameManager.removeAllGameRestartListeners();
    				bi.resetWinPoints();
    	        	init();
    			}

    			
    			@Override
    			public void setFirstPlayer(int nextPlayer) {
    				// Only replaces the builder; the new first player takes effect when the next
    				// init calls create.
    				createGameBuilder(nextPlayer);
    			}
        		
        	});
        }
        
        
        private void loadPreferences() {    
            // Colours are stored as ints, with defaults taken from the app's colour resources.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CustomWallpaperService.this);
        	
        	// Both settings are stored as strings, so a stored value that is not a whole number
        	// makes parseInt throw NumberFormatException.
        	difficultyChoice 		= Integer.parseInt(prefs.getString(SharedPreferencesKeys.LIVEW_DIFFICULTY,String.valueOf(GameCustomisation.DIFFICULTY_DEFAULT)));
        	firstPlayerSwapping 	= Integer.parseInt(prefs.getString(SharedPreferencesKeys.LIVEW_FIRST_PLAYER_SWAPPING,String.valueOf(GameCustomisation.FIRST_PLAYER_SWAPPING_DEFAULT)));
        	
        	// Load colours.
        	backgroundColour	= prefs.getInt(SharedPreferencesKeys.LIVEW_BACKGROUND_COLOUR, 	getResources().getColor(R.color.background));
        	player1Colour		= prefs.getInt(SharedPreferencesKeys.LIVEW_PLAYER1_COLOUR, 		getResources().getColor(R.color.player1counter));
        	player2Colour		= prefs.getInt(SharedPreferencesKeys.LIVEW_PLAYER2_COLOUR, 		getResources().getColor(R.color.player2counter));
        	emptySpaceColour	= prefs.getInt(SharedPreferencesKeys.LIVEW_EMPTY_COLOUR, 			getResources().getColor(R.color.White));
        }
        
        
        /* Change the board image's colours. */
        private void setBoardImageColours() {
            BoardImageColours bic = new BoardImageColours();
	        
	        bic.background = 	backgroundColour;
	        bic.emptySpace = 	emptySpaceColour;
	        bic.player1 = 		player1Colour;
	        bic.player2 = 		player2Colour;
	        // Win markers are always black, whatever the preferences say.
	        bic.winDot =		Color.BLACK;
	        
	        bi.setColours(bic);
        }
        
                
        /* Reload the game builder. */
        private void createGameBuilder(int nextPlayer) {
            // Remembered so that onVisibilityChanged can rebuild the builder without losing which
            // player starts the next game.
            nextFirstPlayer = nextPlayer;
            AIWeightings ai = new AIWeightings(difficultyChoice);
            Achievements achievements = null;
            TurnBasedMatch m = null;
            ScoresView sv = null;
            
            // The board image is shared: each game created from this builder draws through bi, and
            // the score view, achievements and turn-based match are passed as null.
            gameBuilder = new GameBuilder(CustomWallpaperService.this, GameCustomisation.AI_VS_AI, difficultyChoice, GameCustomisation.BOARD_SIZE_X_DEFAULT, GameCustomisation.BOARD_SIZE_Y_DEFAULT, ai, bi, sv, achievements, true, firstPlayerSwapping, nextPlayer, m);       	
        }
        
        

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
            	// Settings are reloaded each time the wallpaper is shown, but the replaced builder
            	// only affects the game created at the next restart; the running game keeps its
            	// old settings, while the new colours are set on bi before the draw posted below.
            	loadPreferences();
            	
                /* Reload the game builder.
                 * This will pick up on any option differences.
                 */
                createGameBuilder(nextFirstPlayer);
                
                /* Set the board image's colours.
                 * This will pick up on any colour differences.
                 */
                setBoardImageColours();
                
                handler.post(drawRunner);
            } else {
                // Drops any queued draw so that nothing locks the canvas while the wallpaper is
                // hidden.
                handler.removeCallbacks(drawRunner);
            }
        }

        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Makes any draw that is already queued, or requested later, skip locking the surface.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }
       
        
        
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        	bi.setWidth(width);
        	bi.setHeight(height);
        	// Passed before the fields are updated, so doSizeChanged receives the previous size;
        	// on the first call the old size is 0 by 0.
        	bi.doSizeChanged(width, height, this.width, this.height);
        	this.width = width;
        	this.height = height;
        	super.onSurfaceChanged(holder, format, width, height);
        }

                
        
        @Override
        public void onTouchEvent(MotionEvent event) {
        	super.onTouchEvent(event);
        }

        
        
        /* The main function that draws on the wallpaper.
         * Draws the background and the board image when visible.
         */
        private void draw() {
            if (visible) {
                SurfaceHolder holder = getSurfaceHolder();
                
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready, so both drawing
                    // and unlocking are guarded.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        drawGraphics(canvas);
                    }
                } 
                finally {
                    // Unlocking in finally posts the frame even if drawing throws, so the surface
                    // is never left locked.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
            // Discards draws queued while this frame was being drawn, such as posts from bi, so a
            // burst of requests yields a single frame; a new frame needs a new post.
            this.handler.removeCallbacks(drawRunner);
        }

        
        
        /* Draw the bg and the board onto the canvas. */
        private void drawGraphics(Canvas canvas) {
            // Fill canvas with same colour as bg.
        	canvas.drawColor(backgroundColour);   
        	// The background fill comes first so that the board is painted over it.
        	bi.doDraw(canvas);
        	
        }
    }
}
