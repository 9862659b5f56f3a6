/*
 * Keeps the round number and the two players' scores, and mirrors each change to an attached
 * ScoresView. The view is optional: every update checks for null, so counting goes on with no
 * view, and setView pushes the current values to a newly attached one. Player 1 shows the red
 * score and player 2 the yellow.
 */
package com.obretec.connect4ai.game.guihelpers;

import com.obretec.connect4ai.customview.ScoresView;

// Score keeping logic.
public class ScoreKeeping
{
	// VARIABLES ---------------------------------------------------------------------------------
	
	private ScoresView view;
	
	/**
	 * Rounds count from 1 and scores from 0, the values reset() restores.
	 */
	private int round = 1;
	private int redScore = 0;
	private int yellowScore = 0;
	
	// CONSTRUCTOR -------------------------------------------------------------------------------
	
	public ScoreKeeping(ScoresView view)
	{
		this.view = view;
	}
	
	// FUNCTIONS ---------------------------------------------------------------------------------
	
	public void reset()
	{
		this.round = 1;
		this.redScore = 0;
		this.yellowScore = 0;
			
		if(view != null)
		{
			view.updateRoundText(String.valueOf(round));
			view.updatePlayer1ScoreText(String.valueOf(redScore));
			view.updatePlayer2ScoreText(String.valueOf(yellowScore));
		}
	}
	
	public void incrementRound()
	{
		this.round++;
		if(view != null) view.updateRoundText(String.valueOf(round));
	}
	
	public void incrementRedScore()
	{
		this.redScore++;
		if(view != null) view.updatePlayer1ScoreText(String.valueOf(redScore));
	}
	
	public void incrementYellowScore()
	{
		this.yellowScore++;
		if(view != null) view.updatePlayer2ScoreText(String.valueOf(yellowScore));
	}
	
	// Sets the info text of the scores view.
	public void setInfoText(final String text)
	{
		if(view != null) view.setInfoText(text);
	}
	
	// Current player shown in the scores view.
	public void setCurrentPlayer(final int currentPlayer)
	{
		if(view != null) view.setCurrentPlayer(currentPlayer);
	}
	
	public void setView(ScoresView view)
	{
		// Pushing all three values on attach makes a newly attached view show the current totals
		// at once.
		this.view = view;
		
		if(view != null)
		{
			view.updateRoundText(String.valueOf(round));
			view.updatePlayer1ScoreText(String.valueOf(redScore));
			view.updatePlayer2ScoreText(String.valueOf(yellowScore));
		}
	}
	
	// GETTERS -----------------------------------------------------------------------------------
	
	public int getRound()
	{
		return round;
	}
	
	public int getRedScore()
	{
		return redScore;
	}
	
	public int getYellowScore()
	{
		return yellowScore;
	}
	
	// SETTERS -----------------------------------------------------------------------------------
	
	public void setRound(final int round)
	{
		// Setters store values as given, with no range checks.
		this.round = round;
		if(view != null) view.updateRoundText(String.valueOf(round));
	}

	public void setRedScore(final int redScore)
	{
		this.redScore = redScore;
		if(view != null) view.updatePlayer1ScoreText(String.valueOf(redScore));
	}

	public void setYellowScore(final int yellowScore)
	{
		this.yellowScore = yellowScore;
		if(view != null) view.updatePlayer2ScoreText(String.valueOf(yellowScore));
	}

}
