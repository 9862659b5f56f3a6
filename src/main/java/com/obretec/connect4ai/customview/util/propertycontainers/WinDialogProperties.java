/*
 * Carries the values a win dialog reads as plain public fields with defaults. These include the
 * winner, the player and difficulty choices, the scores, achievement lists and counts, the first
 * player, player swapping, current and best times, and two flags.
 */
package com.obretec.connect4ai.customview.util.propertycontainers;

import com.obretec.connect4ai.game.guihelpers.ScoreKeeping;
import com.obretec.connect4ai.gpservs.AchievementConstants;

import java.util.HashMap;

public class WinDialogProperties {
	
	/*** Public Fields *******************************************************************************/
	
	public int winner = 0;
	public int playersChoice = 0;
	public int difficultyChoice = 2;
	/**
	 * Stays null until a caller assigns it.
	 */
	public ScoreKeeping scores = null;
	/**
	 * The achievement arrays and the map start empty rather than null, so they can be iterated
	 * without checks.
	 */
	public AchievementConstants.AchievementId[] newAchieves = new AchievementConstants.AchievementId[]{};
	public HashMap<AchievementConstants.AchievementId,Integer> incrementedAchieves = new HashMap<AchievementConstants.AchievementId,Integer>();
	public AchievementConstants.AchievementId[] revealedAchieves = new AchievementConstants.AchievementId[]{};
	public int playerSwapping = 1;
	public int firstPlayer = 1;
	/**
	 * Both times start at Integer.MAX_VALUE until a caller sets real values.
	 */
	public int currentTime = Integer.MAX_VALUE;
	public int bestTime = Integer.MAX_VALUE;
	public boolean areWeightsModified = false;
	public boolean delayEnabled = true;
	
	/*** Constructor *********************************************************************************/
	
	public WinDialogProperties() {}
	
}
