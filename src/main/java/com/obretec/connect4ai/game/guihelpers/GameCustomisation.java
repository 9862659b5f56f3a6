/*
 * Holds the constant codes and defaults for game setup: board size bounds with a default 7 by 6
 * board, and players modes, difficulty levels and first-player-swapping rules, each coded as
 * consecutive ints from 0. It also holds the defaults for the quick game preferences.
 * getInfoString turns a players mode and difficulty into a display label.
 */
package com.obretec.connect4ai.game.guihelpers;

import android.content.Context;

import com.obretec.connect4ai.R;

public class GameCustomisation
{
	/**
	 * A board side is bounded between 1 and 30 inclusive.
	 */
	public static final int BOARD_SIZE_MIN = 1;
	public static final int BOARD_SIZE_MAX = 30;
	
	public static final int BOARD_SIZE_X_DEFAULT = 7;
	public static final int BOARD_SIZE_Y_DEFAULT = 6;
	
	// Turns ---------------------------------------------------------------------------------------------------------------
	
	public static final int PLAYERS_MAX = 4;
	
	/**
	 * Players codes 0 to 4 are used directly as indexes into the players string array, so their
	 * order must match it; PLAYERS_MAX equals ONLINE_MULTIPLAYER.
	 */
	public static final int HUMAN_VS_AI = 0;
	public static final int AI_VS_HUMAN = 1;
	public static final int HUMAN_VS_HUMAN = 2;
	public static final int AI_VS_AI = 3;
	public static final int ONLINE_MULTIPLAYER = 4;
	public static final int PLAYERS_DEFAULT = HUMAN_VS_AI;
	
	// Difficulty ----------------------------------------------------------------------------------------------------------
	
	public static final int DIFFICULTY_MAX = 4;
	
	/**
	 * Difficulty codes 0 to 4 index the difficulties string array the same way; DIFFICULTY_MAX
	 * equals RIDICULOUS.
	 */
	public static final int DUMB = 0;
	public static final int EASY = 1;
	public static final int REGULAR = 2;
	public static final int HARD = 3;
	public static final int RIDICULOUS = 4;
	public static final int DIFFICULTY_DEFAULT = REGULAR;
	
	// First player swapping -----------------------------------------------------------------------------------------------
	
	public static final int FIRST_PLAYER_SWAPPING_MAX = 4;
	
	/**
	 * First-player-swapping codes run 0 to 4, with FIRST_PLAYER_SWAPPING_MAX equal to RANDOM.
	 */
	public static final int DISABLED = 0;
	public static final int SWAP = 1;
	public static final int WINNER = 2;
	public static final int LOSER = 3;
	public static final int RANDOM = 4;
	public static final int FIRST_PLAYER_SWAPPING_DEFAULT = SWAP;
	
	// Quick game settings -------------------------------------------------------------------------------------------------
	
	public static final boolean REMEMBER_PLAYERS_MODE_DEFAULT = true;
	public static final boolean REMEMBER_DIFFICULTY_DEFAULT = true;
	public static final boolean REMEMBER_BOARD_SIZE_DEFAULT = false;
	public static final boolean REMEMBER_AI_TACTICS_DEFAULT = false;
	public static final boolean SHOW_QUICK_GAME_TOOLTIP_DEFAULT = true;
	
	// Utility methods -----------------------------------------------------------------------------------------------------
	
	public static String getInfoString(Context parentActivityContext, int playersChoice, int difficultyChoice, AIWeightings weights)
	{
		String info = "";
		
		String[] playersStrings = parentActivityContext.getResources().getStringArray(R.array.players_array);
		String[] difficultyStrings = parentActivityContext.getResources().getStringArray(R.array.difficulties_array);

		// Online multiplayer uses its own string instead of an array entry and never shows a
		// difficulty; human versus human shows the players label alone.
		if(playersChoice != ONLINE_MULTIPLAYER)
		{
			info += playersStrings[playersChoice];
			
			if(playersChoice != HUMAN_VS_HUMAN)
			{
				// Appends the difficulty in parentheses, with an asterisk when the weights differ
				// from that difficulty's preset. For example, REGULAR with tweaked weights gives
				// the players label, then " (", the regular label, "*)".
				info += " (" + difficultyStrings[difficultyChoice] + (weights.equalsDifficultyPreset(difficultyChoice) ? "" : "*") + ")";
			}
		}
		else
		{
			info += parentActivityContext.getResources().getString(R.string.players_online_multiplayer);
		}
		
		return info;
	}

}
