/*
 * Hosts one game board: onCreate works out players mode, difficulty, board size and AI weights,
 * then hands them with the board and score views to GameBuilder. A custom game takes these from
 * intent extras and saves them as the "last" settings. A quick game reads them back from those
 * saved preferences, according to the remember flags. Local games are built at once, while an
 * online game is built only in onSignInSucceeded, so gameManager can be null and most handlers
 * check it. Leaving, restarting or switching game runs through
 * gameManager.createGameEnder(...).endGame(), and the follow-up step runs in onGameEnded.
 * Interstitial ads use counters that are static and so shared by every instance of the activity.
 */
package com.obretec.connect4ai;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.IntentResponseCodes;
import com.obretec.connect4ai.activityutil.SharedPreferencesKeys;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.activityutil.StoredEventValues;
import com.obretec.connect4ai.customview.BoardImageView;
import com.obretec.connect4ai.customview.ScoresView;
import com.obretec.connect4ai.game.GameBuilder;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.obretec.connect4ai.game.guihelpers.BoardImageGame;
import com.obretec.connect4ai.game.guihelpers.GameCustomisation;
import com.obretec.connect4ai.game.guihelpers.QuickGameSettingsDialog;
import com.obretec.connect4ai.game.guihelpers.QuickGameTooltipInitiator;
import com.obretec.lib.ttballoons.ArtyTooltipBalloon;
import com.obretec.lib.ttballoons.ArtyTooltipBalloonTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

/**
 * Extends SimpleGameActivity, which supplies getAchievements, getApiClient and the
 * onSignInSucceeded callback used below.
 */
public class GameBoardActivity extends SimpleGameActivity {

	/**
	 * Counts of ad opportunities since the last interstitial was shown, one count for new games
	 * and one for restarts; being static, they outlive a single board and are set back to 0 only
	 * in displayIntAd.
	 */
	private static int intAdOpportunityTimesNew = 0;
	private static int intAdOpportunityTimesRestart = 0;
	/**
	 * Thresholds for those counters: for example, with 5 the fifth new-game opportunity since the
	 * last ad shows the interstitial if it has loaded.
	 */
	public static final int intAdRepeatEveryNew = 5;
	public static final int intAdRepeatEveryRestart = 10;
	private AdView adView;
	/**
	 * Stays null when ads are disabled, and displayIntAd checks for that.
	 */
	private InterstitialAd interstitial = null;
	
	int playersChoice;
	int difficultyChoice;
	int boardSizeX;
	int boardSizeY;
	/**
	 * Null for an online game until sign-in succeeds.
	 */
	MainGame gameManager = null;
	GameBuilder gameBuilder;
	SharedPreferences sharedPrefs;
	
	/**
	 * Read in onConfigurationChanged, which closes a showing dialog and asks gameManager to show
	 * it again.
	 */
	public AlertDialog gameWinDialog = null;
	
	/**
	 * At most one balloon is shown per board: onWindowFocusChanged prefers the quick-game template
	 * over the custom-game tip.
	 */
	QuickGameTooltipInitiator quickGameBalloonTemplate = null;
	ArtyTooltipBalloonTemplate customGameTipBalloonTemplate = null;
	
	boolean isViaQuickGame = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set content
		setContentView(R.layout.activity_game_board);
		
		// Set up the action bar
        setupActionBar();
		
		// Set up variables
		difficultyChoice = GameCustomisation.DIFFICULTY_DEFAULT;
		
		// Get intent
		Intent intent = getIntent();
		
		// Check for quick game
		isViaQuickGame = intent.getBooleanExtra(IntentExtraKeys.IS_VIA_QUICK_GAME, false);
		
		// A custom game takes its settings from the launching intent; a quick game leaves them to
		// be filled from preferences further down.
		if (!isViaQuickGame) {
			playersChoice = intent.getIntExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.PLAYERS_DEFAULT);
			difficultyChoice = intent.getIntExtra(IntentExtraKeys.DIFFICULTY_CHOICE, GameCustomisation.DIFFICULTY_DEFAULT);
			boardSizeX = intent.getIntExtra(IntentExtraKeys.BOARD_SIZE_X, GameCustomisation.BOARD_SIZE_X_DEFAULT);
			boardSizeY = intent.getIntExtra(IntentExtraKeys.BOARD_SIZE_Y, GameCustomisation.BOARD_SIZE_Y_DEFAULT);
		}
		// Defaults to true; it decides which interstitial counter and threshold this board uses.
		boolean isNewGame = intent.getBooleanExtra(IntentExtraKeys.IS_NEW_GAME, true);
		int firstPlayer = intent.getIntExtra(IntentExtraKeys.FIRST_PLAYER, 0);
		// Null unless the board was opened for an online match.
		TurnBasedMatch multiMatch = intent.getParcelableExtra(IntentExtraKeys.MULTIPLAYER_MATCH);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		int firstPlayerSwapping = sharedPrefs.getInt(SharedPreferencesKeys.FIRST_PLAYER_SWAPPING, GameCustomisation.FIRST_PLAYER_SWAPPING_DEFAULT);
		
		// First time event
		boolean firstTimeAlreadyPlayed = sharedPrefs.getBoolean(SharedPreferencesKeys.EVENT_FIRST_TIME_PLAYED, StoredEventValues.FIRST_TIME_PLAYED_DEFAULT);
		
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putBoolean(SharedPreferencesKeys.EVENT_FIRST_TIME_PLAYED, StoredEventValues.VALUE_TRUE);
		prefsEditor.commit();
		
		boolean rememberAITactics = false;
		if (playersChoice != GameCustomisation.ONLINE_MULTIPLAYER) {
			if (isViaQuickGame) {
				boolean showQuickGameTooltip = sharedPrefs.getBoolean(SharedPreferencesKeys.SHOW_QUICK_GAME_TOOLTIP, GameCustomisation.SHOW_QUICK_GAME_TOOLTIP_DEFAULT);
				boolean rememberPlayersMode = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_PLAYERS_MODE, GameCustomisation.REMEMBER_PLAYERS_MODE_DEFAULT);
				boolean rememberDifficulty = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_DIFFICULTY, GameCustomisation.REMEMBER_DIFFICULTY_DEFAULT);
				boolean rememberBoardSize = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_BOARD_SIZE, GameCustomisation.REMEMBER_BOARD_SIZE_DEFAULT);
				rememberAITactics = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_AI_TACTICS, GameCustomisation.REMEMBER_AI_TACTICS_DEFAULT);
				
				if (rememberPlayersMode) {
					playersChoice = sharedPrefs.getInt(SharedPreferencesKeys.LAST_PLAYERS_MODE, GameCustomisation.PLAYERS_DEFAULT);
				} else {
					playersChoice = GameCustomisation.PLAYERS_DEFAULT;
				}
				
				// The last difficulty is also restored when only the AI tactics are remembered,
				// because the stored tactics string is parsed against that difficulty further
				// down.
				if (rememberDifficulty || rememberAITactics) {
					difficultyChoice = sharedPrefs.getInt(SharedPreferencesKeys.LAST_DIFFICULTY, GameCustomisation.DIFFICULTY_DEFAULT);
				} else {
					difficultyChoice = GameCustomisation.DIFFICULTY_DEFAULT;
				}
				
				if (rememberBoardSize) {
					boardSizeX = sharedPrefs.getInt(SharedPreferencesKeys.LAST_BOARD_SIZE_X, GameCustomisation.BOARD_SIZE_X_DEFAULT);
					boardSizeY = sharedPrefs.getInt(SharedPreferencesKeys.LAST_BOARD_SIZE_Y, GameCustomisation.BOARD_SIZE_Y_DEFAULT);
				} else {
					boardSizeX = GameCustomisation.BOARD_SIZE_X_DEFAULT;
					boardSizeY = GameCustomisation.BOARD_SIZE_Y_DEFAULT;
				}
				
				// The quick-game tooltip is set up only when the user has not turned it off and
				// has played before; it is told which settings were remembered.
				if (showQuickGameTooltip && firstTimeAlreadyPlayed) {
					quickGameBalloonTemplate = new QuickGameTooltipInitiator(this);
					
					quickGameBalloonTemplate.rememberPlayersMode = rememberPlayersMode;
					quickGameBalloonTemplate.rememberDifficulty = rememberDifficulty;
					quickGameBalloonTemplate.rememberBoardSize = rememberBoardSize;
					quickGameBalloonTemplate.rememberAITactics = rememberAITactics;
				}
			} else {
				// A custom game records its choices so that a later quick game can reuse them when
				// the matching remember flags are on.
				prefsEditor.putInt(SharedPreferencesKeys.LAST_PLAYERS_MODE, playersChoice);
				prefsEditor.putInt(SharedPreferencesKeys.LAST_DIFFICULTY, difficultyChoice);
				prefsEditor.putInt(SharedPreferencesKeys.LAST_BOARD_SIZE_X, boardSizeX);
				prefsEditor.putInt(SharedPreferencesKeys.LAST_BOARD_SIZE_Y, boardSizeY);
				prefsEditor.commit();
			}
		}
		
		boolean aivaiAutoPlayEnabled = false;
		if (playersChoice == GameCustomisation.AI_VS_AI) {
			aivaiAutoPlayEnabled = sharedPrefs.getBoolean(SharedPreferencesKeys.AI_V_AI_AUTOPLAY, false);
		}
		// Starts as the preset weights for the difficulty; the branches below may replace them.
		AIWeightings aiWeights = new AIWeightings(difficultyChoice);
		if (playersChoice != GameCustomisation.ONLINE_MULTIPLAYER) {
			if (isViaQuickGame) {
				if (rememberAITactics) {
					// The sentinel tells a missing key apart from stored tactics; when the key is
					// missing, the preset weights stay.
					String errorString = "ERROR";
					String encodedAIWeights = sharedPrefs.getString(SharedPreferencesKeys.LAST_AI_TACTICS, errorString);
					if (!(encodedAIWeights.equals(errorString))) {
						aiWeights = AIWeightings.parseFromString(encodedAIWeights, difficultyChoice);
					}
				}
			} else {
				// A custom game may bring its own weights. Either way the weights in use are
				// saved, so a quick game that remembers AI tactics gets the same ones back.
				AIWeightings customAIWeights = (AIWeightings) intent.getSerializableExtra(IntentExtraKeys.AI_WEIGHTS);
	
				if (customAIWeights != null) {
					aiWeights = customAIWeights;
				}
				
				prefsEditor.putString(SharedPreferencesKeys.LAST_AI_TACTICS, aiWeights.compileToString());
				prefsEditor.commit();
			}
		}
		
		// Achievements
		if (getAchievements() != null) getAchievements().events.onGameOpened(playersChoice, difficultyChoice, isViaQuickGame);
		
		// Declare the views
		BoardImageView boardImageView = (BoardImageView) findViewById(R.id.boardImage);
		ScoresView scoresView = (ScoresView) findViewById(R.id.scoresView);
		
		// Declare BoardImageGame - connects boardImageView to the game
		BoardImage boardImage = new BoardImageGame(boardImageView);
		
		// Create the game
        gameBuilder = new GameBuilder(this,
    			playersChoice, difficultyChoice, boardSizeX, boardSizeY, aiWeights, 
    			boardImage, scoresView, getAchievements(), aivaiAutoPlayEnabled, firstPlayerSwapping, firstPlayer,
    			multiMatch);

        // The online game is created after sign-in instead, in onSignInSucceeded.
        if (playersChoice != GameCustomisation.ONLINE_MULTIPLAYER) {
        	gameManager = gameBuilder.create();
        }
        
        if (isViaQuickGame) {
        	if (quickGameBalloonTemplate != null) {
	        	// The balloon text takes the board's background colour, and the template gets the
	        	// final settings so the tooltip can describe them.
	        	int colour = boardImage.props.colours.background;
				quickGameBalloonTemplate.setTextColour(colour);
				
				quickGameBalloonTemplate.playersChoice = playersChoice;
				quickGameBalloonTemplate.difficultyChoice = difficultyChoice;
				quickGameBalloonTemplate.boardSizeX = boardSizeX;
				quickGameBalloonTemplate.boardSizeY = boardSizeY;
				quickGameBalloonTemplate.aiWeights = aiWeights;
        	}
        }
        
        if (playersChoice != GameCustomisation.ONLINE_MULTIPLAYER) {
			// Custom game tip
			if (MainGame.getRound() >= 3 && aiWeights.equalsDifficultyPreset(difficultyChoice)) {
				boolean eventCustomGameTooltipShown = sharedPrefs.getBoolean(SharedPreferencesKeys.EVENT_CUSTOM_GAME_TOOLTIP_SHOWN, StoredEventValues.CUSTOM_GAME_TOOLTIP_SHOWN_DEFAULT);
				
				if (!eventCustomGameTooltipShown) {
					customGameTipBalloonTemplate = new ArtyTooltipBalloonTemplate(this);
					int colour = getResources().getColor(R.color.Gold);
					String text = getResources().getString(R.string.custom_game_tooltip);
		
					customGameTipBalloonTemplate.setColour(colour);
					customGameTipBalloonTemplate.setText(text);
					customGameTipBalloonTemplate.setFloatAlignment(ArtyTooltipBalloon.FloatAlignment.END);
					customGameTipBalloonTemplate.setArrowAlignment(ArtyTooltipBalloon.ArrowAlignment.END);
				}
			}
		}
        
        // Load the banner
		setupBannerAd();
        
        // Load the interstitial
        setupInterstitialAd(isNewGame);

	}
	
	/**
	 * Runs on every focus change, but both templates are cleared once a balloon is shown, so it
	 * appears at most once per activity instance; while scoresView is missing, the templates are
	 * kept for a later call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		final ArtyTooltipBalloonTemplate balloonTemplate = quickGameBalloonTemplate != null? quickGameBalloonTemplate : customGameTipBalloonTemplate;
		
		if (balloonTemplate != null) {
			View sV = findViewById(R.id.scoresView);
			
			if (sV != null) {
	        	final ArtyTooltipBalloon balloon = balloonTemplate.createBalloon();
				
				// Only the custom-game tip gets listeners here: tapping it opens the custom game
				// flow, and any dismissal records that the tip has been seen.
				if (balloonTemplate == customGameTipBalloonTemplate) {
					balloon.setAnchorViewTouchable(true);
					
					balloon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Dismissing first also fires the dismiss listener below, so the shown
							// flag is saved before the game is ended and the custom game screen
							// opens.
							balloon.dismiss();
							
							startCustomGameAction();
						}
						
					});
					
					balloon.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Set event as already displayed
							SharedPreferences.Editor editor = sharedPrefs.edit();
							
							editor.putBoolean(SharedPreferencesKeys.EVENT_CUSTOM_GAME_TOOLTIP_SHOWN, StoredEventValues.VALUE_TRUE);
							editor.commit();
						}
						
					});
				}
	        	
	        	balloon.show(sV);
	        	
	        	customGameTipBalloonTemplate = null;
				quickGameBalloonTemplate = null;
			}
		}
	}
	
	/**
	 * Builds a smart-size banner inside the adBanner layout and loads it with a request that marks
	 * the emulator and the configured device as test devices.
	 */
	private void setupBannerAd() {
		if (MainActivity.isAdsEnabled()) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.adBanner);
			layout.addView(adView);
			
			final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getResources().getString(R.string.ad_test_device_id))
				.build();
			
			// Fall back to a standard banner when the smart banner gets no fill
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					
					// Only a no-fill error triggers the retry, which uses the same request with
					// the fixed standard banner size; other errors leave the banner empty.
					if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
						adView.setAdSize(AdSize.BANNER);
						adView.loadAd(adRequest);
					}
				}
				
			});
			
			adView.loadAd(adRequest);
		} else if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads a fresh interstitial for this board and counts the opening as one opportunity. The
	 * threshold is checked when the ad has loaded, because displayIntAd does nothing while the ad
	 * is not ready. For example, a new-game counter at 4 becomes 5, and onAdLoaded then finds 5 >=
	 * 5 and shows the ad.
	 */
	private void setupInterstitialAd(final boolean isNewGame) {
		if (MainActivity.isAdsEnabled()) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.ad_int_unit_id));
	        
	        AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getResources().getString(R.string.ad_test_device_id))
				.build();
	
	        interstitial.loadAd(adRequest);
	        
	        intAdOpportunityIncrease(isNewGame);
	        
	        // Listener to display ad if qualifies after issuing each opportunity increase
			interstitial.setAdListener(new AdListener() {

	        	@Override
	    	    public void onAdLoaded() {
	        		intAdOpportunityDisplay(isNewGame);
	    	    }
			});
		}
	}
	
	/**
	 * If the ad has not loaded, the counters are left as they are, so a later opportunity can try
	 * again.
	 */
	public void displayIntAd() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
				
				// Start the waiting times again from the beginning
	        	intAdOpportunityTimesNew = 0;
	        	intAdOpportunityTimesRestart = 0;
			}
		}
	}
	
	/**
	 * Public entry that counts one opportunity and shows the ad at once if the threshold is met
	 * and the ad is ready.
	 */
	public void intAdOpportunity(boolean isNewGame) {
		intAdOpportunityIncrease(isNewGame);
        intAdOpportunityDisplay(isNewGame);
	}
	
	public void intAdOpportunityIncrease(boolean isNewGame) {
		if (isNewGame) {
			intAdOpportunityTimesNew++;
		} else {
			intAdOpportunityTimesRestart++;
		}
	}
	
	/**
	 * The threshold and counter are chosen by the same flag: with isNewGame false, the restart
	 * counter must reach 10.
	 */
	public void intAdOpportunityDisplay(boolean isNewGame) {
		int intAdOpportunityTimesNeeded = (isNewGame? intAdRepeatEveryNew : intAdRepeatEveryRestart);
		int intAdOpportunityTimes = (isNewGame? intAdOpportunityTimesNew : intAdOpportunityTimesRestart);

        if (intAdOpportunityTimes >= intAdOpportunityTimesNeeded) {
        	displayIntAd();
        }
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	// Select the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Online games inflate a separate menu. Both menu resources must contain remove_ads_item,
		// because its findItem result is used without a null check.
		if (playersChoice != GameCustomisation.ONLINE_MULTIPLAYER) {
			getMenuInflater().inflate(R.menu.game_board, menu);
			
			// Prevent advanced AI options from being clicked when an AI does not exist
			MenuItem advancedAISettingsMenuItem = menu.findItem(R.id.advanced_ai_settings);
			// Advanced AI settings are disabled when both players are human, since there is no AI
			// to tune.
			advancedAISettingsMenuItem.setEnabled(playersChoice != GameCustomisation.HUMAN_VS_HUMAN);
			
			// Read from preferences each time the menu is built, so the checkmark matches the
			// stored autoplay setting.
			boolean aivaiAutoPlayEnabled = false;
			if (playersChoice == GameCustomisation.AI_VS_AI) {
				aivaiAutoPlayEnabled = sharedPrefs.getBoolean(SharedPreferencesKeys.AI_V_AI_AUTOPLAY, false);
			}
			
			MenuItem aivaiAutoPlayItem = menu.findItem(R.id.aivai_autoplay_item);
			aivaiAutoPlayItem.setEnabled(playersChoice == GameCustomisation.AI_VS_AI);
			aivaiAutoPlayItem.setVisible(playersChoice == GameCustomisation.AI_VS_AI);
			aivaiAutoPlayItem.setChecked(aivaiAutoPlayEnabled);
			
			MenuItem quickGameSettingsItem = menu.findItem(R.id.quick_game_settings_item);
			// Quick-game settings are shown only on boards opened through a quick game.
			quickGameSettingsItem.setEnabled(isViaQuickGame);
			quickGameSettingsItem.setVisible(isViaQuickGame);
		} else {
			getMenuInflater().inflate(R.menu.game_board_multiplayer, menu);
		}

		MenuItem adsItem = menu.findItem(R.id.remove_ads_item);
		adsItem.setEnabled(MainActivity.isAdsEnabled());
		adsItem.setVisible(MainActivity.isAdsEnabled());
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every handled item breaks to return true; unknown items go to the superclass. Actions
		// that leave the board pass their next step to a GameEnderAction, so it runs only from
		// onGameEnded.
		switch (item.getItemId()) {
			case android.R.id.home:		// Up button in the action bar
				if (gameManager != null) {
					gameManager.createGameEnder(new MainGame.GameEnderAction() {

						@Override
						protected void onGameEnded() {
							gameManager.resetScores();
							
							NavUtils.navigateUpFromSameTask(GameBoardActivity.this);
							
							new ActivityAnimator(GameBoardActivity.this).exitToRight();
						}
						
					}).endGame();
				}
				break;
			case R.id.advanced_ai_settings:
				if (gameManager != null) {
					Intent intent = new Intent(this, AIWeightsActivity.class);
					// The current weights go to the AI settings screen; the edited weights come
					// back in onActivityResult under the same request code.
					intent.putExtra(IntentExtraKeys.AI_WEIGHTS, gameManager.weights);
					
					// Start the activity
					startActivityForResult(intent, IntentResponseCodes.AI_WEIGHTS_OPTIONS);
					
					new ActivityAnimator(this).enterFromTop();
				}
				break;
			case R.id.restart_game_item:
				if (gameManager != null) {
					gameManager.createGameEnder(new MainGame.GameEnderAction() {

						@Override
						protected void onGameEnded() {
							gameManager.restart(true, false);
							
							// The entry animation is played only when the restarted round is still
							// in progress.
							if (!gameManager.isRoundFinished()) {
								new ActivityAnimator(GameBoardActivity.this).enterFromLeft();
							}
						}
						
					}).endGame();
				}
				break;
			case R.id.custom_game_item:
				startCustomGameAction();
				break;
			case R.id.multiplayer_game_item:
				if (gameManager != null) {
					gameManager.createGameEnder(new MainGame.GameEnderAction() {

						@Override
						protected void onGameEnded() {
							gameManager.resetScores();
							
							Intent intent = new Intent(GameBoardActivity.this, MultiplayerLauncherActivity.class);
							// Finishing before starting the launcher keeps this board off the back
							// stack.
							finish();
	            			startActivity(intent);
	            			
							new ActivityAnimator(GameBoardActivity.this).enterFromLeft();
						}
						
					}).endGame();
				}
				break;
			case R.id.resetScoresItem:
				if (gameManager != null) {
					gameManager.resetScores();
					
					Context context = getApplicationContext();
					CharSequence text = getResources().getString(R.string.scores_reset);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				break;
			case R.id.quick_game_settings_item:
				QuickGameSettingsDialog.showDialog(this);
				break;
			case R.id.first_player_swapping_item:
				runOnUiThread(new Runnable() {
					public void run() {
						String titleString = getResources().getString(R.string.first_player_swapping);
						String[] itemsArray = getResources().getStringArray(R.array.first_player_swapping_array);
						AlertDialog.Builder adBuilder;
						
						// The stored swapping mode is preselected in the list, so it must be a
						// valid index into first_player_swapping_array.
						int firstPlayerSwapping = sharedPrefs.getInt(SharedPreferencesKeys.FIRST_PLAYER_SWAPPING, GameCustomisation.FIRST_PLAYER_SWAPPING_DEFAULT);
						
						adBuilder = new AlertDialog.Builder(GameBoardActivity.this);
						
				        adBuilder.setTitle(titleString);
				        adBuilder.setSingleChoiceItems(itemsArray, firstPlayerSwapping, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// Save the chosen first player swapping type
				        		SharedPreferences.Editor editor = sharedPrefs.edit();
				        		
				        		// Only indices from 0 to FIRST_PLAYER_SWAPPING_MAX are written to
				        		// preferences; the running game is updated as well, so the change
				        		// applies to it straight away.
				        		if (which >= 0 && which <= GameCustomisation.FIRST_PLAYER_SWAPPING_MAX) {
					        		editor.putInt(SharedPreferencesKeys.FIRST_PLAYER_SWAPPING, which);
				        		}
								
								editor.commit();
								
								if (gameManager != null) {
									// Apply the change to the current game
									gameManager.updateFirstPlayerSwapping(which);
								}
							}
				        });
				        
				        AlertDialog alert = adBuilder.create();
				        alert.show();
					}
				});
				break;
			case R.id.remove_ads_item:
				// Opens the main menu for a result under the remove-ads request code, with an
				// immediate-action extra.
				Intent rememberPlayers = new Intent(this, MainActivity.class);
				rememberPlayers.putExtra(IntentExtraKeys.MAIN_MENU_IMMEDIATE_ACTION, 0);
				startActivityForResult(rememberPlayers, IntentResponseCodes.DO_REMOVE_ADS_PURCHASE);
        		
        		new ActivityAnimator(this).enterFromLeft();
				break;
			case R.id.aivai_autoplay_item:
				// Options menus do not toggle checkable items on their own, so the new state is
				// set here and then read back.
				item.setChecked(!item.isChecked());
				
				boolean aivaiAutoPlayEnabled = item.isChecked();
				
				// Save the option
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(SharedPreferencesKeys.AI_V_AI_AUTOPLAY, aivaiAutoPlayEnabled);
				editor.commit();
				
				if (gameManager != null) {
					gameManager.updateAivaiAutoPlayEnabled(aivaiAutoPlayEnabled);
				}
				break;
			case R.id.matches_item:
				showInvitesUI();
				
				break;
			case R.id.cancel_match_item:
				if (gameManager != null) {
					// The online match is cancelled first; the local game is then ended, and the
					// multiplayer launcher replaces this board.
					gameManager.cancelOnlineMatch();
					
					gameManager.createGameEnder(new MainGame.GameEnderAction() {

						@Override
						protected void onGameEnded() {
							gameManager.resetScores();
							
							Intent intent = new Intent(GameBoardActivity.this, MultiplayerLauncherActivity.class);
							finish();
	            			startActivity(intent);
	            			
							new ActivityAnimator(GameBoardActivity.this).enterFromLeft();
						}
						
					}).endGame();
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Ends the game and resets scores, then opens the custom game screen with the current players
	 * mode, difficulty and board size. The AI weights are not passed on.
	 */
	public void startCustomGameAction() {
		if (gameManager != null) {
			gameManager.createGameEnder(new MainGame.GameEnderAction() {

				@Override
				protected void onGameEnded() {
					gameManager.resetScores();
					
					Intent intent = new Intent(GameBoardActivity.this, CustomGameActivity.class);
					
					// Tell the custom game the previous settings
					intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, playersChoice);
					intent.putExtra(IntentExtraKeys.DIFFICULTY_CHOICE, difficultyChoice);
					intent.putExtra(IntentExtraKeys.BOARD_SIZE_X, boardSizeX);
					intent.putExtra(IntentExtraKeys.BOARD_SIZE_Y, boardSizeY);
					
					finish();
					startActivity(intent);
					
					new ActivityAnimator(GameBoardActivity.this).enterFromLeft();
				}
				
			}).endGame();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the AI settings screen returns OK, its weights are applied to the running game and
		// saved as the last tactics. If no weights came back, the current ones are kept and saved
		// again.
		if (requestCode == IntentResponseCodes.AI_WEIGHTS_OPTIONS) {
	        if (resultCode == RESULT_OK && gameManager != null) {
	        	AIWeightings passedInAIWeights = gameManager.weights;
	        	AIWeightings newAIWeights = (AIWeightings) data.getSerializableExtra(IntentExtraKeys.AI_WEIGHTS);
	        	
	        	if (newAIWeights == null) {
		    		newAIWeights = passedInAIWeights;
		    	}
	        	
	            // Apply the returned weights to the current game
	            gameManager.updateWeights(newAIWeights);
	            
	            SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(SharedPreferencesKeys.LAST_AI_TACTICS, newAIWeights.compileToString());
				editor.commit();
	        }
	    } else if (requestCode == IntentResponseCodes.INVITATION_INBOX) {
	    	 if (resultCode == RESULT_OK) { 
	    		 // The inbox returns the chosen match under this key, and a new online board is
	    		 // opened for it; this board is not finished, so it stays on the back stack.
	    		 final TurnBasedMatch match = data.getExtras().getParcelable("turn_based_match");
	    		 
				 	Intent intent = new Intent(this, GameBoardActivity.class);
					intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.ONLINE_MULTIPLAYER);
					
					intent.putExtra(IntentExtraKeys.MULTIPLAYER_MATCH, match);
					
					startActivity(intent);
					
					new ActivityAnimator(this).enterFromBottom();
	    	 }
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The banner is paused before super.onPause and destroyed before super.onDestroy,
		// following the activity's lifecycle.
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// An online board has no game before sign-in, so there is nothing to end.
		if (gameManager == null) {
			super.onBackPressed();
			return;
		}
		// Scores are reset and the board is finished only after the game has ended.
		gameManager.createGameEnder(new MainGame.GameEnderAction() {

			@Override
			protected void onGameEnded() {
				// Terminate the session with the current game
				if (gameManager != null) {
					gameManager.resetScores();
				}
				
				// Go back to the menu
				finish();
				
				new ActivityAnimator(GameBoardActivity.this).exitToRight();
			}
			
		}).endGame();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Adjust banner advert size accordingly
	    if (adView != null) {
	    	// A new layout pass lets the smart banner pick a size that suits the new
	    	// configuration.
	    	adView.requestLayout();
	    }
	    
	    // A showing win dialog is closed and rebuilt by gameManager, so it is drawn for the new
	    // configuration; gameManager must be set whenever this dialog is showing.
	    if (gameWinDialog != null && gameWinDialog.isShowing()) {
			gameWinDialog.dismiss();
			
			gameManager.redisplayWinDialog();
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();
		
		// The online game is only created once the user has signed in
		if (playersChoice == GameCustomisation.ONLINE_MULTIPLAYER) {
			// The GameBuilder set up in onCreate is reused, so the match from the intent is the
			// one that gets built.
			gameManager = gameBuilder.create();
		}
	}
	
	public void showInvitesUI() {
		// Show the matches inbox
		Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(getApiClient());
		startActivityForResult(intent, IntentResponseCodes.INVITATION_INBOX);
		
		new ActivityAnimator(this).enterFromTop();
	}
	
	/**
	 * Opens a new online board for the given match, in the same way as a match picked from the
	 * inbox.
	 */
	public void startRematch(TurnBasedMatch match) {
		Intent intent = new Intent(this, GameBoardActivity.class);
		intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.ONLINE_MULTIPLAYER);
		
		intent.putExtra(IntentExtraKeys.MULTIPLAYER_MATCH, match);
		
		startActivity(intent);
		
		new ActivityAnimator(this).enterFromBottom();
	}
	
	public boolean isMultiplayer() {
		return playersChoice == GameCustomisation.ONLINE_MULTIPLAYER;
	}
	
	/**
	 * Sends only the quick-game flag, so onCreate takes every other setting from the saved
	 * preferences.
	 */
	public static void startQuickGame(Context ctx) {
		Intent intent = new Intent(ctx, GameBoardActivity.class);
		intent.putExtra(IntentExtraKeys.IS_VIA_QUICK_GAME, true);
		
		ctx.startActivity(intent);
	}
	
}
