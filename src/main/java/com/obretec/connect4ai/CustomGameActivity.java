/*
 * Collects a players mode, a difficulty, a board size and optional edited AI tactics, and turns
 * them into the extras of the intent that starts the game board, or opens the online launcher
 * instead when the online mode is chosen. The first choices come from the starting intent's
 * extras, falling back to the GameCustomisation defaults. The tactics editor is opened for a
 * result, and its answer is kept in editedWeights, which is also saved across recreation; until
 * then the difficulty spinner's preset is used. A text watcher on both size fields shows a warning
 * whenever the pair is not a sensible board, while the range check that can block the start runs
 * only when the start button is pressed.
 */
package com.obretec.connect4ai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.IntentResponseCodes;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.GameCustomisation;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Lets the user choose the players, the difficulty, the board size and the AI tactics, then starts
 * the board, or the online game launcher for the online mode.
 */
public class CustomGameActivity extends SimpleGameActivity {

	/**
	 * The selected position itself is the players choice code: it is compared with
	 * ONLINE_MULTIPLAYER and sent to the board as PLAYERS_CHOICE.
	 */
	private Spinner playersSpinner;
	/**
	 * Its selected position is both the DIFFICULTY_CHOICE extra and the argument that builds the
	 * preset AIWeightings when no tactics were edited.
	 */
	private Spinner difficultiesSpinner;
	private EditText boardSizeXField;
	private EditText boardSizeYField;
	/** The tactics from the AI editor; null keeps the chosen difficulty's preset. */
	private AIWeightings editedWeights = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_game);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Restores tactics edited before the activity was recreated; onSaveInstanceState stores
		// them under the same key, so a null there brings back the preset behaviour.
		if (savedInstanceState != null) {
			editedWeights = (AIWeightings) savedInstanceState.getSerializable(IntentExtraKeys.AI_WEIGHTS);
		}

		Intent intent = getIntent();
		// A missing extra falls back to the GameCustomisation default, so an empty intent opens
		// the screen on the defaults.
		playersSpinner = setupSpinner(R.id.playersSpinner, R.array.players_array,
				intent.getIntExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.PLAYERS_DEFAULT));
		difficultiesSpinner = setupSpinner(R.id.difficultiesSpinner, R.array.difficulties_array,
				intent.getIntExtra(IntentExtraKeys.DIFFICULTY_CHOICE, GameCustomisation.DIFFICULTY_DEFAULT));

		boardSizeXField = (EditText) findViewById(R.id.boardSizeXField);
		boardSizeYField = (EditText) findViewById(R.id.boardSizeYField);
		// One watcher serves both fields and rereads both on each change, so the warning always
		// reflects the pair; an empty or non-numeric field is passed to isSensibleSize as -1.
		TextWatcher sizeWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				boolean sensible = GameBoard.isSensibleSize(readSize(boardSizeXField), readSize(boardSizeYField));
				findViewById(R.id.sillyBoardSizeTextView).setVisibility(sensible ? View.GONE : View.VISIBLE);
			}
		};
		// The watcher is attached before the fields are filled below, so those setText calls
		// already fire it and the warning starts in the right state.
		boardSizeXField.addTextChangedListener(sizeWatcher);
		boardSizeYField.addTextChangedListener(sizeWatcher);
		boardSizeXField.setText(String.valueOf(
				intent.getIntExtra(IntentExtraKeys.BOARD_SIZE_X, GameCustomisation.BOARD_SIZE_X_DEFAULT)));
		boardSizeYField.setText(String.valueOf(
				intent.getIntExtra(IntentExtraKeys.BOARD_SIZE_Y, GameCustomisation.BOARD_SIZE_Y_DEFAULT)));

		findViewById(R.id.startGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGame();
			}
		});

		// The banner is added only while ads are enabled, a static flag that MainActivity clears
		// after a successful remove-ads purchase.
		if (MainActivity.isAdsEnabled()) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
			((LinearLayout) findViewById(R.id.adBanner)).addView(adView);
			// The request marks the emulator as a test device.
			adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null value is stored as it is, so after recreation the difficulty preset is still
		// used.
		outState.putSerializable(IntentExtraKeys.AI_WEIGHTS, editedWeights);
	}

	/**
	 * Binds a spinner to a string-array resource using the platform's simple layouts and
	 * preselects the given position.
	 */
	private Spinner setupSpinner(int spinnerId, int arrayId, int selection) {
		Spinner spinner = (Spinner) findViewById(spinnerId);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(selection);
		return spinner;
	}

	/** The whole number in the field, or -1 when it holds none. */
	private static int readSize(EditText field) {
		try {
			// Empty text, spaces or other non-digits make parseInt throw, and the field then reads
			// as -1.
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Says so at the field when its size is outside the allowed range. */
	private static boolean checkSize(EditText field) {
		// For example, a field holding 31 or nothing (read as -1) fails this check, as the tests
		// show, and gets an error text giving the range as "min - max".
		int size = readSize(field);
		if (size < GameCustomisation.BOARD_SIZE_MIN || size > GameCustomisation.BOARD_SIZE_MAX) {
			field.setError(GameCustomisation.BOARD_SIZE_MIN + " - " + GameCustomisation.BOARD_SIZE_MAX);
			return false;
		}
		return true;
	}

	/**
	 * Once the editor has returned tactics, they win over the spinner, so changing the difficulty
	 * afterwards no longer changes the tactics sent.
	 */
	private AIWeightings getWeights() {
		return editedWeights != null ? editedWeights
				: new AIWeightings(difficultiesSpinner.getSelectedItemPosition());
	}

	/**
	 * The online mode skips the size checks and all extras and just opens the launcher; every
	 * other mode needs both sizes in range before the board starts with the full set of extras.
	 */
	private void startGame() {
		int playersChoice = playersSpinner.getSelectedItemPosition();
		Intent intent;
		if (playersChoice == GameCustomisation.ONLINE_MULTIPLAYER) {
			intent = new Intent(this, MultiplayerLauncherActivity.class);
		} else {
			// Both fields are checked so that each one shows its own error.
			boolean xValid = checkSize(boardSizeXField);
			if (!checkSize(boardSizeYField) || !xValid) {
				return;
			}
			intent = new Intent(this, GameBoardActivity.class);
			intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, playersChoice);
			intent.putExtra(IntentExtraKeys.DIFFICULTY_CHOICE, difficultiesSpinner.getSelectedItemPosition());
			intent.putExtra(IntentExtraKeys.BOARD_SIZE_X, readSize(boardSizeXField));
			intent.putExtra(IntentExtraKeys.BOARD_SIZE_Y, readSize(boardSizeYField));
			intent.putExtra(IntentExtraKeys.AI_WEIGHTS, getWeights());
			// Marks this as a fresh game; the board's own restart sends this extra as false.
			intent.putExtra(IntentExtraKeys.IS_NEW_GAME, true);
		}
		// This screen finishes before the next one starts, so it is not left in the back stack
		// beneath the board or the launcher.
		finish();
		startActivity(intent);
		new ActivityAnimator(this).enterFromRight();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.custom_game, menu);

		// Once ads are off, the remove-ads item is both disabled and hidden.
		MenuItem adsItem = menu.findItem(R.id.remove_ads_item);
		adsItem.setEnabled(MainActivity.isAdsEnabled());
		adsItem.setVisible(MainActivity.isAdsEnabled());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up returns to the declared parent activity, then plays the exit animation toward
				// the right.
				NavUtils.navigateUpFromSameTask(this);
				new ActivityAnimator(this).exitToRight();
				return true;
			case R.id.advanced_ai_settings:
				// The editor is given the tactics now in force, edited or preset, and its answer
				// arrives in onActivityResult under AI_WEIGHTS_OPTIONS.
				Intent weightsIntent = new Intent(this, AIWeightsActivity.class);
				weightsIntent.putExtra(IntentExtraKeys.AI_WEIGHTS, getWeights());
				startActivityForResult(weightsIntent, IntentResponseCodes.AI_WEIGHTS_OPTIONS);
				new ActivityAnimator(this).enterFromTop();
				return true;
			case R.id.remove_ads_item:
				Intent mainIntent = new Intent(this, MainActivity.class);
				// The value 0 is the one MainActivity treats as its remove-ads action, so the main
				// menu starts the purchase at once and finishes when it ends.
				mainIntent.putExtra(IntentExtraKeys.MAIN_MENU_IMMEDIATE_ACTION, 0);
				startActivityForResult(mainIntent, IntentResponseCodes.DO_REMOVE_ADS_PURCHASE);
				new ActivityAnimator(this).enterFromLeft();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and results, including the remove-ads request's, leave the tactics
		// unchanged.
		if (requestCode == IntentResponseCodes.AI_WEIGHTS_OPTIONS && resultCode == RESULT_OK) {
			editedWeights = (AIWeightings) data.getSerializableExtra(IntentExtraKeys.AI_WEIGHTS);
		}
	}

}
