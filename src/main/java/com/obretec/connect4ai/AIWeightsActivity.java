package com.obretec.connect4ai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;

/**
 * Edits the AI tactics passed in as AI_WEIGHTS. Leaving the screen returns RESULT_OK with the
 * tactics shown; a field left empty or out of range keeps the weight it was opened with.
 */
public class AIWeightsActivity extends SimpleGameActivity {

	/** The weight fields in the order of AIWeightings.compileToString(). */
	private static final int[] WEIGHT_FIELD_IDS = {
		R.id.aiwConnect2Field, R.id.aiwConnect3Field, R.id.aiwConnect4Field,
		R.id.aiwBlock2Field, R.id.aiwBlock3Field, R.id.aiwBlock4Field,
		R.id.aiwPlanAheadField, R.id.aiwCentricField, R.id.aiwElevationField, R.id.aiwRandomField
	};

	private AIWeightings openedWeights;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aiweights);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		openedWeights = (AIWeightings) getIntent().getSerializableExtra(IntentExtraKeys.AI_WEIGHTS);
		if (openedWeights == null) {
			openedWeights = new AIWeightings();
		}

		String[] parts = openedWeights.compileToString().split(",");
		for (int i = 0; i < WEIGHT_FIELD_IDS.length; i++) {
			((EditText) findViewById(WEIGHT_FIELD_IDS[i])).setText(parts[i]);
		}
		((CheckBox) findViewById(R.id.aiwBinaryBlockFirst4Field)).setChecked(openedWeights.binaryBlockFirst4);

		getAchievements().events.onOpenAIWeightsSettings();
	}

	/** The tactics as shown, each bad field keeping its opened weight. */
	private AIWeightings getShownWeights() {
		String[] parts = openedWeights.compileToString().split(",");
		for (int i = 0; i < WEIGHT_FIELD_IDS.length; i++) {
			String text = ((EditText) findViewById(WEIGHT_FIELD_IDS[i])).getText().toString();
			try {
				int weight = Integer.parseInt(text);
				if (weight >= AIWeightings.MIN_WEIGHT && weight <= AIWeightings.MAX_WEIGHT) {
					parts[i] = String.valueOf(weight);
				}
			} catch (NumberFormatException e) {
				// An empty or unreadable field keeps the opened weight.
			}
		}
		parts[WEIGHT_FIELD_IDS.length] = String.valueOf(((CheckBox) findViewById(R.id.aiwBinaryBlockFirst4Field)).isChecked());

		AIWeightings shown = AIWeightings.parseFromString(TextUtils.join(",", parts), 2);
		shown.sessionBestTime = openedWeights.sessionBestTime;
		return shown;
	}

	private void leave() {
		Intent data = new Intent();
		data.putExtra(IntentExtraKeys.AI_WEIGHTS, getShownWeights());
		setResult(RESULT_OK, data);
		finish();
		new ActivityAnimator(this).exitToTop();
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			leave();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
