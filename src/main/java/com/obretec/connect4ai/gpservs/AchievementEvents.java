/*
 * Turns game events into calls to abstract hooks that unlock, increment or reveal achievements,
 * and a subclass supplies those hooks. Each public handler checks the game mode, the level, the
 * player types or the move count. It then calls a hook directly or advances a whole
 * AchievementGroup, whose first member may be unlocked while the rest are incremented. The class
 * keeps no state, so every call sends its unlocks and increments again.
 */
package com.obretec.connect4ai.gpservs;

import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.players.AIPlayer;
import com.obretec.connect4ai.game.players.HumanPlayer;
import com.obretec.connect4ai.game.players.Player;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementGroup;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementId;

public abstract class AchievementEvents {
	
	
	//	Abstract methods to implement in subclasses
	
	protected abstract void achievementGet(AchievementId id);
	/**
	 * Every increment in this class passes one step, either directly or through the one-argument
	 * overload.
	 */
	protected abstract void achievementIncrement(AchievementId id, int steps);
	protected abstract void achievementReveal(AchievementId id);
	
	
	//	Real methods
	
	
	public void onWin(int gameMode, int theLevel, boolean usingDefaultPresetWeights, GameBoard gameBoard, int movesExecuted) {
		// Only modes 0 and 1 count: WINNER is unlocked, and JUST_LUCKY, IN_THE_MONEY and JACKPOT
		// go up by one.
		if (gameMode==1 || gameMode==0) {
			groupIncrement( AchievementGroup.WINNER );
			//	WINNER was incremented here

			//	check difficulty level
			if (usingDefaultPresetWeights && gameBoard.isSensibleSize()) {
				// This is reached only with default weights on a sensibly sized board; level 4
				// unlocks, levels 1 to 3 increment, and level 0 adds nothing.
				switch (theLevel) {
				case 4:
					achievementGet(AchievementId.RIDICULOUSLY_SMART);
					break;
				case 3:
					achievementIncrement(AchievementId.HARDCORE, 1);
					break;
				case 2:
					achievementIncrement(AchievementId.REGULAR_JOE, 1);
					break;
				case 1:
					achievementIncrement(AchievementId.EASY_MONEY, 1);
					break;
				}
				
				//	check number of moves on difficulty 2 or higher
				if (theLevel >= 2) {
					// Only exact counts match: a level-3 win in 10 moves unlocks ACCURATELY_QUICK,
					// while 12 moves unlocks nothing.
					switch (movesExecuted) {
					case 10:
						achievementGet(AchievementId.ACCURATELY_QUICK);
						break;
					case 15:
						achievementGet(AchievementId.ACCURATELY_AVERAGE);
						break;
					case 20:
						achievementGet(AchievementId.ACCURATELY_LASTING);
						break;
					}
				}
			}
		}
	}

	public void onLose(int gameMode, int theLevel, boolean usingDefaultPresetWeights, GameBoard gameBoard) {
		if (gameMode==1 || gameMode==0) {
			// Unlocks LOSER and increments POOR_SHOW and OOPS.
			groupIncrement( AchievementGroup.LOSER );
			//	LOSER was incremented here

			//	check difficulty level
			if (usingDefaultPresetWeights && gameBoard.isSensibleSize()) {
				// Level 0 unlocks DUMBER_THAN_DUMB and increments DUMB_LOSER, and levels 1 to 3
				// add nothing.
				switch (theLevel) {
				case 0:
					achievementGet(AchievementId.DUMBER_THAN_DUMB);
					achievementIncrement(AchievementId.DUMB_LOSER, 1);
					break;
				case 4:
					achievementIncrement(AchievementId.RIDICULOUS_LOSER, 1);
					break;
				}
			}
		}
	}

	public void onGameOver(Player p1, Player p2, int gameMode) {
		// This counts in every mode: STARTING_OFF is unlocked and N00B through MLG_L33T_PRO are
		// incremented; mode 4 also unlocks MULTI_PLAYER and increments DECA_PLAYER.
		groupIncrement(AchievementGroup.PLAYTHROUGH);
		if (gameMode==4) {
			groupIncrement(AchievementGroup.MULTIPLAYER);
		}
		if (p1 instanceof AIPlayer && p2 instanceof AIPlayer) {
			achievementGet(AchievementId.I_CANT_BE_BOTHERED);
		}
	}

	public void onGameOpened(int gameMode, int theLevel, boolean quickGame) {
		achievementGet(AchievementId.STARTING_OFF);

		// Mode 0 at level 3, or mode 1 at level 2 without a quick game, falls to the else branch
		// and unlocks TINKERING_A_BIT.
		if (gameMode==4 || quickGame || (gameMode==0 && theLevel==2)) {
			//	Default mode (level), multiplayer or quick game
			if (gameMode == 4) {
				achievementGet(AchievementId.MULTI_PLAYER);
			}
		} else {
			//	Any other than default
			achievementGet(AchievementId.TINKERING_A_BIT);
		}
	}

	public void onOpenAIWeightsSettings() {
		achievementGet(AchievementId.TINKERING_A_LOT);
	}
	
	public void onDropCounter(Player p1, Player p2) {
		// Needs at least one human, and then each call increments all five drop achievements.
		if (p1 instanceof HumanPlayer || p2 instanceof HumanPlayer) {
			groupIncrement(AchievementGroup.DROP_COUNTER);
		}
	}
	
	
	//
	//	private methods
	//
	
	private void groupIncrement(AchievementGroup g) {
		groupIncrement(g, 1);
	}
	
	private void groupIncrement(AchievementGroup g, int steps) {
		// Cleared after the first pass, so only the group's first member can take the unlock
		// branch.
		boolean isFirst = true;
		for (AchievementId a : g.achievements) {
			if (isFirst && g.isFirstItemNonIncremental) {
				achievementGet(a);
			} else {
				achievementIncrement(a);
			}
			isFirst = false;
		}
	}
	
	private void groupGet(AchievementGroup g) {
		for (AchievementId a : g.achievements) {
			achievementGet(a);
		}
	}
	
	private void groupReveal(AchievementGroup g) {
		for (AchievementId a : g.achievements) {
			achievementReveal(a);
		}
	}
	
	private void achievementIncrement(AchievementId a) {
		achievementIncrement(a, 1);
	}

}
