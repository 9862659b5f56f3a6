/*
 * Bundles the four containers of board-image settings, namely colours, dimensions, durations and
 * strings, into one object and creates each of them at construction. The dimensions, durations and
 * strings references are final, so only their contents change. The colours reference is not final
 * and can be swapped for a whole new BoardImageColours.
 */
package com.obretec.connect4ai.customview.util.propertycontainers;

import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageColours;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageDimensions;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageDurations;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageStrings;

public class BoardImageProperties {
	
	/*** Public Fields *******************************************************************************/
	
	public BoardImageColours colours;
	public final BoardImageDimensions dimens;
	public final BoardImageDurations durations;
	public final BoardImageStrings strings;
	
	/*** Constructor *********************************************************************************/
	
	public BoardImageProperties() {
		// Every container exists as soon as the object is built, so callers can fill in fields
		// without null checks on the containers.
		colours = new BoardImageColours();
		dimens = new BoardImageDimensions();
		durations = new BoardImageDurations();
		strings = new BoardImageStrings();
	}
	
}
