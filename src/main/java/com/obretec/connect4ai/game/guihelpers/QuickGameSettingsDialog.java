/*
 * Shows a dialog of five check boxes that control what the quick game remembers and whether its
 * tooltip is shown, each backed by a boolean in the default shared preferences. Check changes are
 * staged in one editor as they happen and written by commit() when OK is pressed or the dialog is
 * dismissed. Checking remember-AI-tactics forces remember-difficulty on and locks it; unchecking
 * it restores the user's own choice. After saving, a toast appears once if the tooltip went from
 * enabled to disabled.
 */
package com.obretec.connect4ai.game.guihelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.SharedPreferencesKeys;
import com.obretec.connect4ai.debug.Debug;

/**
 * Dialog with settings for what should be done when the player taps the "Quick Game" button on the main activity.
 */
public class QuickGameSettingsDialog implements Runnable, CompoundButton.OnCheckedChangeListener
{
	// Variables
	final Activity activity;
	final String title;
	final String positiveButton;
	final int layoutID;
	
	/**
	 * One editor collects every change for the life of the dialog, so nothing is saved until
	 * commit() runs.
	 */
	final SharedPreferences sharedPrefs;
	final SharedPreferences.Editor prefsEditor;
	
	/**
	 * Whether the tooltip was on when the dialog was created. It is compared with the saved value
	 * to decide on the toast.
	 */
	boolean tooltipInitiallyEnabled;
	
	/**
	 * Kept as a field because onCheckedChanged must update it when the AI tactics box changes. It
	 * is null until run() has inflated the layout.
	 */
	CheckBox rememberDifficultyCB = null;
	/**
	 * The user's own remember-difficulty choice, restored when AI tactics is unchecked, because
	 * the locked box shows checked whatever was saved.
	 */
	boolean rememberDifficultyOldValue = true;
	
	/**
	 * Creates a quick game settings dialogue using the provided parent activity.
	 * @param activity the activity the dialog is shown on
	 */
	public QuickGameSettingsDialog(Activity activity)
	{
		this.activity = activity;
		
		title = getResources().getString(R.string.quick_game_settings_title);
		positiveButton = getResources().getString(android.R.string.ok);
		layoutID = R.layout.dialog_quick_game_settings;
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		prefsEditor = sharedPrefs.edit();
		
		// Captured before any edits, so a change made in this dialog can be detected later.
		tooltipInitiallyEnabled = sharedPrefs.getBoolean(SharedPreferencesKeys.SHOW_QUICK_GAME_TOOLTIP, GameCustomisation.SHOW_QUICK_GAME_TOOLTIP_DEFAULT);
	}
	
	@Override
	public void run()
	{
		// run() is started on a background thread by show(), so it posts the dialog construction
		// to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// Create alert dialog box
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				// Get the layout inflater
				LayoutInflater inflater = activity.getLayoutInflater();
				
				// Inflate the dialog layout
				View view = inflater.inflate(layoutID, null);
				builder.setView(view);

				// Get references to check boxes
				CheckBox showTooltipCB = (CheckBox) view.findViewById(R.id.quickGameShowTooltip);
				CheckBox rememberPlayersCB = (CheckBox) view.findViewById(R.id.quickGameRememberPlayers);
				rememberDifficultyCB = (CheckBox) view.findViewById(R.id.quickGameRememberDifficulty);
				CheckBox rememberBoardSizeCB = (CheckBox) view.findViewById(R.id.quickGameRememberBoardSize);
				CheckBox rememberAITacticsCB = (CheckBox) view.findViewById(R.id.quickGameRememberAiTactics);
				
				// Retrieve shared preferences
				boolean showTooltip = sharedPrefs.getBoolean(SharedPreferencesKeys.SHOW_QUICK_GAME_TOOLTIP, GameCustomisation.SHOW_QUICK_GAME_TOOLTIP_DEFAULT);
				boolean rememberPlayersMode = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_PLAYERS_MODE, GameCustomisation.REMEMBER_PLAYERS_MODE_DEFAULT);
				boolean rememberDifficulty = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_DIFFICULTY, GameCustomisation.REMEMBER_DIFFICULTY_DEFAULT);
				boolean rememberBoardSize = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_BOARD_SIZE, GameCustomisation.REMEMBER_BOARD_SIZE_DEFAULT);
				boolean rememberAITactics = sharedPrefs.getBoolean(SharedPreferencesKeys.REMEMBER_AI_TACTICS, GameCustomisation.REMEMBER_AI_TACTICS_DEFAULT);
				
				// Set initial states
				showTooltipCB.setChecked(showTooltip);
				rememberPlayersCB.setChecked(rememberPlayersMode);
				rememberDifficultyCB.setChecked(rememberDifficulty);
				rememberBoardSizeCB.setChecked(rememberBoardSize);
				rememberAITacticsCB.setChecked(rememberAITactics);
				
				// The lock is applied before listeners are attached, so this forced check is not
				// staged as the user's choice.
				if(rememberAITactics)
				{
					rememberDifficultyCB.setChecked(true);
					rememberDifficultyCB.setEnabled(false);
				}
				
				// Holds the stored value, not the forced one, so unchecking AI tactics later
				// restores what the user had saved.
				rememberDifficultyOldValue = rememberDifficulty;
				
				// Add check listeners
				showTooltipCB.setOnCheckedChangeListener(QuickGameSettingsDialog.this);
				rememberPlayersCB.setOnCheckedChangeListener(QuickGameSettingsDialog.this);
				rememberDifficultyCB.setOnCheckedChangeListener(QuickGameSettingsDialog.this);
				rememberBoardSizeCB.setOnCheckedChangeListener(QuickGameSettingsDialog.this);
				rememberAITacticsCB.setOnCheckedChangeListener(QuickGameSettingsDialog.this);
				
				// Set positive button
				builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						commit();
						handleTooltipDisabledAlert();
					}
				});

				// Set title and icon
				builder.setTitle(title);
				builder.setIcon(R.drawable.ic_settings_black_36dp);

				// Finalise
				AlertDialog dialog = builder.create();
				
				// Saving on dismiss also covers leaving without OK, such as back or an outside
				// touch.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						commit();
						handleTooltipDisabledAlert();
					}
				});
				
				dialog.show();
			 }
		 });
	}
	
	public void show()
	{
		// The new thread only posts the dialog to the UI thread, so show() can be called from any
		// thread.
		new Thread(this).start();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Each box maps to its own preference key by view ID; other IDs are ignored.
		switch(buttonView.getId())
		{
			case R.id.quickGameShowTooltip: prefsEditor.putBoolean(SharedPreferencesKeys.SHOW_QUICK_GAME_TOOLTIP, isChecked); break;
			case R.id.quickGameRememberPlayers: prefsEditor.putBoolean(SharedPreferencesKeys.REMEMBER_PLAYERS_MODE, isChecked); break;

			case R.id.quickGameRememberDifficulty:
			{
				// While the box is disabled, its state is driven by the AI tactics box, so those
				// changes are neither staged nor kept as the user's choice.
				if(rememberDifficultyCB.isEnabled())
				{
					rememberDifficultyOldValue = isChecked;
					prefsEditor.putBoolean(SharedPreferencesKeys.REMEMBER_DIFFICULTY, isChecked);
				}
				
				break;
			}
			
			case R.id.quickGameRememberBoardSize: prefsEditor.putBoolean(SharedPreferencesKeys.REMEMBER_BOARD_SIZE, isChecked); break;
			case R.id.quickGameRememberAiTactics:
			{
				prefsEditor.putBoolean(SharedPreferencesKeys.REMEMBER_AI_TACTICS, isChecked);
				
				// Example: checking AI tactics disables the difficulty box and then checks it, and
				// that change is ignored because the box is disabled. Unchecking AI tactics
				// re-enables the box first, then sets it to the old value, say false, and that
				// change is staged because the box is enabled again.
				if(rememberDifficultyCB != null)
				{
					rememberDifficultyCB.setEnabled(!isChecked);
					rememberDifficultyCB.setChecked(isChecked || rememberDifficultyOldValue);
				}
				
				break;
			}
			
			default: break;
		}
	}
	
	protected void commit()
	{
		// Writes every change staged in the editor, synchronously.
		prefsEditor.commit();
	}
	
	protected void handleTooltipDisabledAlert()
	{
		// Reads the saved value, so this must run after commit(). The toast shows only when the
		// tooltip was enabled on opening and is now saved as disabled.
		if(tooltipInitiallyEnabled && !sharedPrefs.getBoolean(SharedPreferencesKeys.SHOW_QUICK_GAME_TOOLTIP, GameCustomisation.SHOW_QUICK_GAME_TOOLTIP_DEFAULT))
		{
			String text = getResources().getString(R.string.quick_game_no_tooltip_alert);
			Debug.showToast(getContext(), text);
			// OK saves and alerts, then the dismiss that follows does both again; one alert is enough.
			tooltipInitiallyEnabled = false;
		}
	}
	
	// Utility
	private Resources getResources() { return getContext().getResources(); }
	/**
	 * The activity serves as the context for resources, preferences and the toast.
	 */
	private Context getContext() { return activity; }
	
	// Static helpers
	
	public static void showDialog(Activity activity)
	{
		// Each call builds a new dialog object, so its starting state is read fresh from
		// preferences.
		QuickGameSettingsDialog settingsDialog = new QuickGameSettingsDialog(activity);
		settingsDialog.show();
	}
}
