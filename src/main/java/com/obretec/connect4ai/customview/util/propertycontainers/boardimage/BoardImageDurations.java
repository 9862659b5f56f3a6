/*
 * Holds the timing values for the counter drop animation, the delay between drops and the pause on
 * a win, with defaults of 600, 100 and 1000.
 */
package com.obretec.connect4ai.customview.util.propertycontainers.boardimage;

public class BoardImageDurations {
	
	/*** Public Fields *******************************************************************************/
	
	public int maxDropAnimationDuration = 600;
	public int dropAnimationDelay = 100;
	public int winDelay = 1000;
	
	public BoardImageDurations() {}
	
}
