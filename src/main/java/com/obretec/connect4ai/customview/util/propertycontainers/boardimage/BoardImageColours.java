/*
 * Holds colour values for each player's counters, empty spaces, the background and the win dots;
 * all are zero until assigned.
 */
package com.obretec.connect4ai.customview.util.propertycontainers.boardimage;

public class BoardImageColours {
	
	/*** Public Fields *******************************************************************************/
	
	public int player1;
	public int player2;
	public int emptySpace;
	public int background;
	public int winDot;
	
	/*** Constructor *********************************************************************************/
	
	public BoardImageColours() {}
	
}
