/*
 * Builds the quick game tooltip balloon from its layout and fills in what the quick game will
 * reuse: the remembered players mode, the difficulty, a non-default board size, and whether the AI
 * tactics are customised. Callers set the public fields before the balloon is created, because
 * createBalloon reads them at that point. Each line in the layout is made visible only when its
 * setting applies, and the settings button opens QuickGameSettingsDialog.
 */
package com.obretec.connect4ai.game.guihelpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretec.connect4ai.R;
import com.obretec.lib.ttballoons.ArtyTooltipBalloon;
import com.obretec.lib.ttballoons.ArtyTooltipBalloonTemplate;

public class QuickGameTooltipInitiator extends ArtyTooltipBalloonTemplate implements View.OnClickListener
{
	public int playersChoice = 0;
	public int difficultyChoice = 0;
	
	public int boardSizeX = 0;
	public int boardSizeY = 0;
	
	public AIWeightings aiWeights = null;
	
	public boolean rememberPlayersMode = false;
	public boolean rememberDifficulty = false;
	public boolean rememberBoardSize = false;
	public boolean rememberAITactics = false;
	
	public QuickGameTooltipInitiator(Context context)
	{
		super(context);
		this.setContentViewID(R.layout.tooltip_quick_game);
		this.setFloatAlignment(ArtyTooltipBalloon.FloatAlignment.END);
		this.setArrowAlignment(ArtyTooltipBalloon.ArrowAlignment.END);
	}

	@Override
	public ArtyTooltipBalloon createBalloon()
	{
		ArtyTooltipBalloon balloon = super.createBalloon();
		
		View contentView = balloon.getContentView();
		
		// Lines are filled only when the content is a LinearLayout; otherwise the balloon is
		// returned as built, with no settings button listener.
		if(contentView instanceof LinearLayout)
		{
			LinearLayout viewCont = (LinearLayout) contentView;
			TextView playersText = (TextView) viewCont.findViewById(R.id.quick_remember_players);
			TextView difficultyText = (TextView) viewCont.findViewById(R.id.quick_remember_difficulty);
			TextView boardSizeText = (TextView) viewCont.findViewById(R.id.quick_remember_board_size);
			TextView aiTacticsText = (TextView) viewCont.findViewById(R.id.quick_remember_ai_tactics);
			ImageButton settingsButton = (ImageButton) viewCont.findViewById(R.id.settingsButton);
			
			if(rememberPlayersMode)
			{
				// The [players] placeholder in the layout text is replaced by the mode's label. A
				// choice above PLAYERS_MAX falls back to the default mode, so 7 shows the human
				// versus AI label.
				String text = playersText.getText().toString();
				String[] playersStrings = getContext().getResources().getStringArray(R.array.players_array);
				String value = playersStrings[playersChoice <= GameCustomisation.PLAYERS_MAX ? playersChoice : GameCustomisation.PLAYERS_DEFAULT];
				text = text.replace("[players]", value);
				
				playersText.setText(text);
				playersText.setVisibility(View.VISIBLE);
			}
			
			// Difficulty is also shown when only AI tactics are remembered, matching the settings
			// dialog, where remembering tactics forces difficulty on.
			if(rememberDifficulty || rememberAITactics)
			{
				String text = difficultyText.getText().toString();
				String[] difficultyStrings = getContext().getResources().getStringArray(R.array.difficulties_array);
				String value = difficultyStrings[difficultyChoice <= GameCustomisation.DIFFICULTY_MAX ? difficultyChoice : GameCustomisation.DIFFICULTY_DEFAULT];
				text = text.replace("[difficulty]", value);
				
				difficultyText.setText(text);
				difficultyText.setVisibility(View.VISIBLE);
			}
			
			// The size line appears only when the size differs from 7 by 6. For example, 8 by 6 is
			// shown with [w] as 8 and [h] as 6, while 7 by 6 stays hidden.
			if(rememberBoardSize && (boardSizeX != GameCustomisation.BOARD_SIZE_X_DEFAULT || boardSizeY != GameCustomisation.BOARD_SIZE_Y_DEFAULT))
			{
				String text = boardSizeText.getText().toString();
				text = text.replace("[w]", String.valueOf(boardSizeX));
				text = text.replace("[h]", String.valueOf(boardSizeY));
				
				boardSizeText.setText(text);
				boardSizeText.setVisibility(View.VISIBLE);
			}
			
			// aiWeights must be set whenever rememberAITactics is true. The line appears only when
			// the weights differ from the chosen difficulty's preset.
			if(rememberAITactics && !aiWeights.equalsDifficultyPreset(difficultyChoice))
			{
				aiTacticsText.setVisibility(View.VISIBLE);
			}
			
			settingsButton.setOnClickListener(this);
		}
		
		return balloon;
	}

	@Override
	public void onClick(View v)
	{
		// The settings dialog needs an Activity, so a click does nothing when the balloon's
		// context is not one.
		if(v.getId() == R.id.settingsButton && getContext() instanceof Activity)
		{
			QuickGameSettingsDialog.showDialog((Activity) getContext());
		}
	}

}
