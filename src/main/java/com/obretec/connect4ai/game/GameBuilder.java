/*
 * Gathers every setting a MainGame needs (player mode, difficulty, board size, AI weightings, the
 * board and scores views, achievements, auto-play, first-player rules and an optional turn-based
 * match) and hands them over in one call to create. Each create call builds a new MainGame, but
 * all of them receive the same view, achievements and match objects held here.
 */
package com.obretec.connect4ai.game;

import android.content.Context;

import com.obretec.connect4ai.customview.ScoresView;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameBuilder {
	
	private Context parentContext;
	private int playersChoice;
	private int difficultyChoice;
	private int firstPlayerSwapping;
	private int firstPlayer;
	private int boardSizeX, boardSizeY;
	private AIWeightings aiWeights;
	private boolean aivaiAutoPlayEnabled;
	private BoardImage biv;
	private ScoresView sv;
	private Achievements achievements;
	private TurnBasedMatch multiMatch;

	
	public GameBuilder(Context parentContext, int playersChoice,
			int difficultyChoice, int boardSizeX, int boardSizeY,
			AIWeightings aiWeights, BoardImage biv, ScoresView sv,
			Achievements achievements, boolean aivaiAutoPlayEnabled,
			int firstPlayerSwapping, int firstPlayer, TurnBasedMatch multiMatch) {
		super();
		this.parentContext = parentContext;
		this.playersChoice = playersChoice;
		this.difficultyChoice = difficultyChoice;
		this.boardSizeX = boardSizeX;
		this.boardSizeY = boardSizeY;
		this.aiWeights = aiWeights;
		this.biv = biv;
		this.sv = sv;
		this.achievements = achievements;
		this.aivaiAutoPlayEnabled = aivaiAutoPlayEnabled;
		this.firstPlayerSwapping = firstPlayerSwapping;
		this.firstPlayer = firstPlayer;
		this.multiMatch = multiMatch;
	}

	public MainGame create(){
		// The values are passed in the same order that this builder's constructor takes them, so
		// adding a setting means extending both parameter lists in step.
		return new MainGame(parentContext, playersChoice,difficultyChoice,boardSizeX,boardSizeY,aiWeights,biv,sv,achievements,aivaiAutoPlayEnabled,firstPlayerSwapping,firstPlayer,multiMatch);
	}
	
}
