/*
 * Drives the start of an online turn-based match. Once the base activity reports a successful
 * sign-in, it opens the Play Games opponent picker. On a positive result it builds a match config
 * from the chosen invitees and auto-match counts, creates the match and hands it to
 * GameBoardActivity. A failed sign-in shows the sign-in button; pressing it clears the
 * manually-signed-out flag, disconnects the client and recreates the activity so that the game
 * helper connects on start. Request code 2 links the picker launch in onSignInSucceeded to
 * onActivityResult, and most screen changes play a sliding transition.
 */
package com.obretec.connect4ai;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.game.guihelpers.GameCustomisation;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;

public class MultiplayerLauncherActivity extends SimpleGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiplayer_launcher);
		setupActionBar();

		// The null check lets the layout leave out the button; in that case no listener is
		// attached.
		View signInButton = findViewById(R.id.signInbutton);
		if(signInButton != null)
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signInAction(v);
				}
			});
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		if (Build.VERSION.SDK_INT >= 11) {
			// Show the Up button in the action bar.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.multiplayer_launcher, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button.
			NavUtils.navigateUpFromSameTask(this);
			// Runs right after navigating up, so the parent slides in from the left and this
			// screen leaves to the right, the same transition onBackPressed plays.
			new ActivityAnimator(this).exitToRight();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		new ActivityAnimator(this).exitToRight();
	}

	@Override
	public void onSignInFailed() {
		super.onSignInFailed();

		// Hides the spinner that onSignInSucceeded shows and offers the manual sign-in button
		// again.
		findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
		findViewById(R.id.signInbutton).setVisibility(View.VISIBLE);
	}

	@Override
	public void onSignInSucceeded() {
		super.onSignInSucceeded();

		// Sign-in successful, play game

		findViewById(R.id.signInbutton).setVisibility(View.GONE);
		findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);

		// Exactly one opponent is allowed, since min and max are both 1, and the final true passed
		// to the picker permits auto-matching. The request code 2 must match the case in
		// onActivityResult, or the picker's result is ignored.
		final int MAX_OPPONENTS = 1, MIN_OPPONENTS = 1, CHOOSE_OPPONENTS_REQUEST_CODE = 2;
		Intent selectOpponentsIntent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(
				getApiClient(), MIN_OPPONENTS, MAX_OPPONENTS, true);
		startActivityForResult(selectOpponentsIntent, CHOOSE_OPPONENTS_REQUEST_CODE);
		new ActivityAnimator(this).enterFromRight(); // Play back-and-forth animation
	}

	public void signInAction(View view) {
		// Clearing the flag first makes getGameHelper turn connect-on-start back on, so the
		// recreated instance signs in by itself; disconnecting ends the current client connection
		// before that restart.
		instanceSetManuallySignedOut(false);

		if(getApiClient() != null)
			getApiClient().disconnect();

		restartActivity();
	}

	/**
	 * Posting to a Handler defers the restart until the current callback, such as the click that
	 * triggered it, has returned.
	 */
	public void restartActivity() {
		// Restart on the next pass of the message loop
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// recreate() exists only from API 11 onward; older devices finish and relaunch the
				// same intent instead.
				if (android.os.Build.VERSION.SDK_INT >= 11)
					restartActivity_atleastAPI11();
				else
					restartActivity_underAPI11();
			}
		});
	}

	@TargetApi(11)
	private void restartActivity_atleastAPI11() {
		// The no-animation flag together with overridePendingTransition(0, 0) makes the restart
		// show no transition.
		getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		recreate();
		overridePendingTransition(0, 0);
	}

	private void restartActivity_underAPI11() {
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Finishing before starting the same intent keeps one instance on the stack, and the zero
		// transitions after both calls suppress the exit and enter animations.
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * After selecting opponents, this happens.
	 */
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Must equal the request code passed in onSignInSucceeded; results for any other request
		// code fall through with no action.
		final int CHOOSE_OPPONENTS_REQUEST_CODE = 2;

		switch(request) {
		case CHOOSE_OPPONENTS_REQUEST_CODE:
			if(response == Activity.RESULT_OK) {
				// Create new multiplayer game and launch game board

				// Get the invitee list.
				final ArrayList<String> invitees = data.getStringArrayListExtra("players");

				// get automatch criteria
				Bundle autoMatchCriteria = null;
				// Extras missing from the result default to 0, and a minimum of 0 leaves
				// autoMatchCriteria null, so the match holds only the invited players. For
				// example, min 1 and max 1 build criteria for one auto-matched opponent with an
				// exclusive bit mask of 0.
				int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0),
						maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

				if(minAutoMatchPlayers > 0)
					autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);

				// Create the match configuration.
				final TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).setAutoMatchCriteria(autoMatchCriteria).build();

				// Create and start the match.
				Games.TurnBasedMultiplayer.createMatch(getApiClient(), tbmc).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {

							@Override
							public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
								// Any status other than STATUS_OK hides both the button and the
								// spinner and shows only the setup error text, while the activity
								// stays open.
								if(result.getStatus().getStatusCode() != com.google.android.gms.games.GamesStatusCodes.STATUS_OK) {
									findViewById(R.id.signInbutton).setVisibility(View.GONE);
									findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
									findViewById(R.id.multiplayerSetupErrorTextView).setVisibility(View.VISIBLE);
								}
								else {
									// Start match
									final TurnBasedMatch match = result.getMatch();
									MultiplayerLauncherActivity.startGameBoardActivity(MultiplayerLauncherActivity.this, match);
								}
							}

						});

			}
			else {
				// User canceled. Go back to the main screen.
				findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
				// Any result other than RESULT_OK finishes this screen and starts MainActivity
				// afresh instead of returning to the previous screen.
				Intent goToMainActivity = new Intent(this, MainActivity.class);
				finish();
				startActivity(goToMainActivity);
			}

			break;
		}

	}

	/**
	 * Marks the intent as an online multiplayer game and carries the match as an extra. The
	 * calling activity is finished before the board starts, so going back from the board does not
	 * return to it.
	 */
	static void startGameBoardActivity(Activity context, TurnBasedMatch match) {
		Intent gameBoardActivityIntent = new Intent(context, GameBoardActivity.class);
		gameBoardActivityIntent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.ONLINE_MULTIPLAYER);
		gameBoardActivityIntent.putExtra(IntentExtraKeys.MULTIPLAYER_MATCH, match);

		context.finish();
		context.startActivity(gameBoardActivityIntent);
		new ActivityAnimator(context).enterFromRight(); // Play back-and-forth animation
	}

}
