package com.obretec.connect4ai.game;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Tracks whose turn it is and how many moves were made, and looks for four in a row through the
 * last placed tile.
 */
public class Control {
	public boolean gameRunning = false;
	public boolean started = false;
	public int movesOccurred = 0;
	private boolean p1turn = true;
	private boolean noScores = false;
	
	public Control(boolean noScores) {
		this.noScores = noScores;
	}
	
	/**
	 * Call once per move. Player 1 is shown as 1 and player 2 as 2, and the scores view is only
	 * updated when scores are enabled.
	 */
	public void change() {
		p1turn = !p1turn;
		movesOccurred++;

		if (!noScores){
			MainGame.scores.setCurrentPlayer(p1turn?1:2);
		}
	}
	public boolean p1go() {
		return p1turn;
	}

    public boolean check_game_win(GameBoard board) {
        return false;
    }
    
    public Point[] checkForWinFromLastPlayed(GameBoard board, Point lastPlayed) {
    	//return null if there is no win pattern of four tiles
    	//return a list of four tiles for the win pattern diagonal, vertical or horizontal   	
    	//only the point that the player just played is checked
    	int x_center = lastPlayed.x;
    	int y_center = lastPlayed.y;
    	
    	System.out.println("WIN CHECK");
    	System.out.println("Checking for win at: "+x_center+" "+y_center);
    	ArrayList<Point> matches;
    	// The owner of the last placed tile is read from the board. An empty cell returns null
    	// without any scan.
    	int player = board.get_state(x_center, y_center); //assume last move from this player
    	System.out.println("Player is: "+player);
    	if (player != 0){//if it isn't empty
    		System.out.println("Not empty");
    		int x_size = board.getXSize();
    		int y_size = board.getYSize();
    		System.out.println("Board size - x: "+x_size+" y: "+y_size);
    		
    		// A line of four through the centre lies within three cells of it on each axis, so
    		// only this window, clamped to the board, is scanned.
    		int x_max = x_center +3;
    		int x_min = x_center-3;
    		int y_max = y_center +3;
    		int y_min = y_center-3;
    		
        	//verify arguments, do not check outside board
        	if (x_min<0) x_min = 0;
        	if (x_max>=x_size) x_max=x_size-1;
        	if (y_min<0) y_min = 0;
        	if (y_max>=y_size) y_max = y_size-1;

        	System.out.println("Horizontal Max: "+x_max+" Min: "+x_min);
        	System.out.println("Vertical Max: "+y_max+" Min: "+y_min);
        	
        	//Horizontal
        	matches = new ArrayList<Point>();
        	// Any cell not owned by the player resets the run, so only an unbroken run counts. It
        	// returns as soon as the run reaches four, so exactly four points come back.
        	for (int x=x_min;x<=x_max;x++){
        		if (board.get_state(x, y_center) != player){
        			matches.clear();
        		} else {
        			matches.add(new Point(x, y_center));
        		}
        		if (matches.size() >= 4){//win
        			// A win is the only place where gameRunning is cleared here.
        			gameRunning = false;
        			return matches.toArray(new Point[matches.size()]); //return the matching tiles as an array
        		}
        	}
        	//Vertical
        	matches = new ArrayList<Point>();
        	for (int y=y_min;y<=y_max;y++){
        		if (board.get_state(x_center, y) != player){
        			matches.clear();
        		} else {
        			matches.add(new Point(x_center, y));
        		}
        		if (matches.size() >= 4){//win
        			gameRunning = false;
        			return matches.toArray(new Point[matches.size()]); //return the matching tiles as an array
        		}
        	}
   
        	
        	//Diagonal \
        	//find minimum top left for diagonal
        	int xMin = x_center;
        	int yMin = y_center;
        	// Step back along the \ diagonal until either clamped minimum is hit. For example,
        	// centre (5,2) with minimums (2,0) starts at (3,0).
        	while (xMin>x_min && yMin>y_min){
        		xMin--;
        		yMin--;
        	}
        	System.out.println("Diagonal bl-tr MinX: "+xMin+" MinY: "+yMin);
        	matches = new ArrayList<Point>();
        	int x = xMin;
        	int y = yMin;
        	// The scan stops at whichever maximum comes first, so it stays inside the window.
        	while (x<=x_max && y<=y_max){
        		if (board.get_state(x, y) != player){
        			matches.clear();
        		} else {
        			matches.add(new Point(x, y));
        		}
        		if (matches.size() >= 4){//win
        			gameRunning = false;
        			return matches.toArray(new Point[matches.size()]); //return the matching tiles as an array
        		}
        		x++;
        		y++;
        	}
        	//Diagonal /
        	//find minimum top right for inverse diagonal
        	xMin = x_center;
        	yMin = y_center;
        	// For the / diagonal, start at high x and low y, then move x down and y up.
        	while (xMin<x_max && yMin>y_min){
        		xMin++;
        		yMin--;
        	}
        	System.out.println("Diagonal br-tl MaxX: "+xMin+" MinY: "+yMin);
        	matches = new ArrayList<Point>();
        	x = xMin;
        	y = yMin;
        	while (x>=x_min && y<=y_max){
        		if (board.get_state(x, y) != player){
        			matches.clear();
        		} else {
        			matches.add(new Point(x, y));
        		}
        		if (matches.size() >= 4){//win
        			gameRunning = false;
        			return matches.toArray(new Point[matches.size()]); //return the matching tiles as an array
        		}
        		x--;
        		y++;
        	}
        	
        	System.out.println("No winning pattern matches");
        	return null;//did not find a winning pattern
        		
    	}
        return null;//no win
    }
}
