/*
 * Shows the three game buttons, each opening its screen with a slide-in from the right, and, when
 * started with the immediate action value 0, launches the remove-ads purchase at once. A purchase
 * of that item that succeeds clears the static adsEnabled flag, which other screens read through
 * isAdsEnabled, and then finishes. A failure shows an error dialog and finishes when that dialog
 * is dismissed. The flag lives only in memory, so it is true again on every process start.
 */
package com.obretec.connect4ai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.IabHelper;
import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.IntentResponseCodes;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;

/**
 * The main menu: quick game, custom game and online game. Started with the immediate action
 * ACTION_REMOVE_ADS, it runs the remove-ads purchase at once and goes back when it ends.
 */
public class MainActivity extends SimpleGameActivity {

	/** Value of MAIN_MENU_IMMEDIATE_ACTION that starts the remove-ads purchase. */
	private static final int ACTION_REMOVE_ADS = 0;
	/**
	 * The product id sent to the billing helper and compared with the sku of the finished
	 * purchase.
	 */
	private static final String SKU_REMOVE_ADS = "remove_ads";

	/** Ads are shown until the remove-ads item is owned. */
	private static boolean adsEnabled = true;

	public static boolean isAdsEnabled() {
		return adsEnabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.startDefaultGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quick game is started through GameBoardActivity's own starter rather than an
				// intent built here.
				GameBoardActivity.startQuickGame(MainActivity.this);
				new ActivityAnimator(MainActivity.this).enterFromRight();
			}
		});
		findViewById(R.id.startCustomGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CustomGameActivity.class));
				new ActivityAnimator(MainActivity.this).enterFromRight();
			}
		});
		findViewById(R.id.startMultiplayerGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MultiplayerLauncherActivity.class));
				new ActivityAnimator(MainActivity.this).enterFromRight();
			}
		});

		// The default of -1 means an intent without the extra never starts the purchase; only the
		// exact value ACTION_REMOVE_ADS does.
		if (getIntent().getIntExtra(IntentExtraKeys.MAIN_MENU_IMMEDIATE_ACTION, -1) == ACTION_REMOVE_ADS) {
			startRemoveAdsPurchase();
		}
	}

	private void startRemoveAdsPurchase() {
		// The outcome arrives later through the listener below; REMOVE_ADS_PURCHASE_FLOW is the
		// request code of the purchase flow.
		new IabHelper().launchPurchaseFlow(this, SKU_REMOVE_ADS, IntentResponseCodes.REMOVE_ADS_PURCHASE_FLOW,
				new IabHelper.OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(IabHelper.IabResult result, String sku) {
				// Both a success status and the expected sku are required; any other outcome, even
				// a success for another sku, takes the error path.
				if (result.isSuccess() && SKU_REMOVE_ADS.equals(sku)) {
					adsEnabled = false;
					goBack();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
							.setTitle(R.string.iab_title_message)
							.setMessage(R.string.iab_error_message)
							.setPositiveButton(R.string.ok, null)
							.create();
					// Going back on dismiss rather than on the button covers the OK button and any
					// other way the dialog is closed.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							goBack();
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * Finishing returns to whichever screen started this one, such as the custom game screen's
	 * remove-ads request.
	 */
	private void goBack() {
		finish();
		new ActivityAnimator(this).exitToLeft();
	}

}
