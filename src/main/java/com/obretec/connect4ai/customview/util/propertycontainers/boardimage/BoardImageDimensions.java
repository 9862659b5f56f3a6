/*
 * Works out the pixel layout of the board and of the centred message boxes drawn over it.
 * setupSizes picks a square column size that fits the board's columns and rows into the view,
 * centres the board with an offset, and derives the border, counter and win-dot radii from that
 * size. It then measures each message string with the given Paint to size a padded box centred in
 * the view. The results are written into public fields here and into the two nested holders, which
 * drawing code reads.
 */
package com.obretec.connect4ai.customview.util.propertycontainers.boardimage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obretec.connect4ai.customview.util.UnitPixelConverter;
import com.obretec.connect4ai.game.GameBoard;

public class BoardImageDimensions {
	
	/*** Public Fields *******************************************************************************/
	
	public Rect backgroundRectangle;
	/**
	 * These defaults stay in place until setupSizes runs with a non-null board.
	 */
	public int colWidth = 10;
	public int borderWidth = 5;
	public int counterRadius = 3;
	public int winDotRadius = 2;
	/**
	 * Number of board columns and rows, copied from the board by setupSizes.
	 */
	public int bxs = 0;
	public int bys = 0;
	public int yOffset = 0;
	public int xOffset = 0;
	public final AiVsAiDrawDimensions aiVsAiDimens;
	public final MultiplayerDrawDimensions multiplayerDimens;
	
	/*** Constructor *********************************************************************************/
	
	public BoardImageDimensions() {
		aiVsAiDimens = new AiVsAiDrawDimensions();
		multiplayerDimens = new MultiplayerDrawDimensions();
	}
	
	/**
	 * Must be called again whenever the view size, text size or message strings change, because
	 * every result depends on them.
	 */
	public void setupSizes(Context cxt, Paint boardPaint, int width, int height, GameBoard board, BoardImageStrings propStrings) {
		
		// With a null board nothing is recomputed and all fields keep their earlier values.
		if (board != null) {
			
			// A square view counts as portrait.
			boolean portrait = width <= height;
			
			bxs = board.getXSize();
			bys = board.getYSize();
			
			final UnitPixelConverter upc = new UnitPixelConverter(cxt);
			
			// Columns minus rows, for example 1 on a 7 by 6 board; the offset formulas use it to
			// correct for the board not being square.
			final int colWidthNumDifference = bxs - bys;
			
			// Find the minimum colWidth value
			if (portrait) {
				// The first guess fits the columns across a portrait view, or the rows down a
				// landscape one.
				colWidth = width/bxs;
			} else {
				colWidth = height/bys;
			}
			
			// See if colWidth (alt) must change
			if (colWidth * bxs > width) {
				// The first guess overflowed one axis, so the size is refitted to the other axis
				// and the orientation is flipped to match. For example, 1000 by 900 with 7 by 6
				// first gives 900/6 = 150, but 150*7 = 1050 > 1000, so colWidth becomes 142 and
				// the layout is treated as portrait.
				colWidth = width/bxs;
				portrait = !portrait;
			} else if (colWidth * bys > height) {
				colWidth = height/bys;
				portrait = !portrait;
			}
			
			// Set offsets
			if (portrait) {
				// This centres the board vertically. For 700 by 1000 with 7 by 6 and colWidth 100,
				// yOffset = (1000-700+100)/2 = 200, leaving 200 above and below the 600 pixel
				// board.
				yOffset = (height - width + (colWidth * colWidthNumDifference))/2;
				xOffset = 0;
			} else {
				// This centres the board horizontally. For 1000 by 600 with 7 by 6 and colWidth
				// 100, xOffset = (1000-600-100)/2 = 150.
				xOffset = (width - height - (colWidth * colWidthNumDifference))/2;
				yOffset = 0;
			}
			
			// Border width is 10% of colWidth
			borderWidth = Double.valueOf(colWidth * 0.1d).intValue();
			
			// The counter fills the cell less one border. With colWidth 100 the border is 10 and
			// the radius is 45.
			counterRadius = (colWidth - borderWidth) / 2;
			
			// The board background covers exactly bxs by bys cells starting at the offsets.
			backgroundRectangle = new Rect(xOffset, yOffset, xOffset + colWidth * bxs, yOffset + colWidth * bys);
			
			// Find the optimum size for the win dots
			winDotRadius = Double.valueOf(counterRadius * 0.1d).intValue(); // 10% of counterRadius
			
			// This is 3dp in whole pixels, for example 6 at a density of 2.
			final int smallestVisibleSize = Float.valueOf(upc.toPixels(UnitPixelConverter.UnitType.DP,3)).intValue();
			
			if (winDotRadius < smallestVisibleSize) // Place a minimum tolerance
				winDotRadius = smallestVisibleSize;
			
			// The cap keeps the dot inside the counter. With radius 45 it is 33; here the cap
			// applies after the minimum, so it wins if the two conflict.
			if (winDotRadius > counterRadius * 0.75) // Place a maximum tolerance
				winDotRadius = Double.valueOf(counterRadius * 0.75).intValue();
			
			final float textSize = boardPaint.getTextSize();
			// Padding around message text: 6sp above and below, 12sp left and right.
			float vertBorder = upc.toPixels(UnitPixelConverter.UnitType.SP,6);
			float horBorder = upc.toPixels(UnitPixelConverter.UnitType.SP,12);
			
			// For the AI vs AI start message
			int rh = Float.valueOf(textSize + (2*vertBorder)).intValue();
			// The box is centred in the whole view, not on the board rectangle. Its height is the
			// text size plus both vertical borders.
			float tw = boardPaint.measureText(propStrings.aiVsAiStartMsg);
			int r1 = Float.valueOf((width/2)-(tw/2)-horBorder).intValue();
			int r2 = (height/2)-(rh/2);
			int r3 = Float.valueOf((width/2)+(tw/2)+horBorder).intValue();
			int r4 = (height/2)+(rh/2);
			aiVsAiDimens.backgroundRectangle = new Rect(r1,r2,r3,r4);
			
			// Text x and y offsets
			aiVsAiDimens.textX = Float.valueOf((width/2)-(tw/2)).intValue();
			// The y value is the text baseline. With textSize 40, vertBorder 12 and height 1000,
			// rh is 64, the box runs from 468 to 532, and textY is 468+40+6 = 514.
			aiVsAiDimens.textY = Float.valueOf(((height/2)-(rh/2))+textSize+(vertBorder/2)).intValue();
			
			// For the make first move message
			rh = Float.valueOf(textSize + (2*vertBorder)).intValue();
			// The same box and text placement is repeated for each multiplayer message, each
			// measured from its own string.
			tw = boardPaint.measureText(propStrings.multiMakeFirstMove);
			r1 = Float.valueOf((width/2)-(tw/2)-horBorder).intValue();
			r2 = (height/2)-(rh/2);
			r3 = Float.valueOf((width/2)+(tw/2)+horBorder).intValue();
			r4 = (height/2)+(rh/2);
			multiplayerDimens.makeFirstMoveBackgroundRectangle = new Rect(r1,r2,r3,r4);
			
			// Text x and y offsets
			multiplayerDimens.makeFirstMoveTextX = Float.valueOf((width/2)-(tw/2)).intValue();
			multiplayerDimens.makeFirstMoveTextY = Float.valueOf(((height/2)-(rh/2))+textSize+(vertBorder/2)).intValue();
			
			// For the sending message
			rh = Float.valueOf(textSize + (2*vertBorder)).intValue();
			tw = boardPaint.measureText(propStrings.multiSending);
			r1 = Float.valueOf((width/2)-(tw/2)-horBorder).intValue();
			r2 = (height/2)-(rh/2);
			r3 = Float.valueOf((width/2)+(tw/2)+horBorder).intValue();
			r4 = (height/2)+(rh/2);
			multiplayerDimens.sendingBackgroundRectangle = new Rect(r1,r2,r3,r4);
			
			// Text x and y offsets
			multiplayerDimens.sendingTextX = Float.valueOf((width/2)-(tw/2)).intValue();
			multiplayerDimens.sendingTextY = Float.valueOf(((height/2)-(rh/2))+textSize+(vertBorder/2)).intValue();
			
			// For the waiting for opponent message
			rh = Float.valueOf(textSize + (2*vertBorder)).intValue();
			tw = boardPaint.measureText(propStrings.multiWaitingForOpponent);
			r1 = Float.valueOf((width/2)-(tw/2)-horBorder).intValue();
			r2 = (height/2)-(rh/2);
			r3 = Float.valueOf((width/2)+(tw/2)+horBorder).intValue();
			r4 = (height/2)+(rh/2);
			multiplayerDimens.waitingForOpponentBackgroundRectangle = new Rect(r1,r2,r3,r4);
			
			// Text x and y offsets
			multiplayerDimens.waitingForOpponentTextX = Float.valueOf((width/2)-(tw/2)).intValue();
			multiplayerDimens.waitingForOpponentTextY = Float.valueOf(((height/2)-(rh/2))+textSize+(vertBorder/2)).intValue();
			
		}
	}
	
	// Dimensions for aiVsAiDimens
	
	public static class AiVsAiDrawDimensions {
		
		/*** Public Fields ***************************************************************************/
		
		public Rect backgroundRectangle;
		/**
		 * Left x and baseline y of the AI vs AI start text, set by setupSizes.
		 */
		public int textX = 0;
		public int textY = 0;
		
	}
	
	// Dimensions for multiplayerDimens
	
	public static class MultiplayerDrawDimensions {
		
		/*** Public Fields ***************************************************************************/
		
		public Rect makeFirstMoveBackgroundRectangle;
		/**
		 * All three multiplayer boxes share the same vertical span and differ only in width.
		 */
		public Rect sendingBackgroundRectangle;
		public Rect waitingForOpponentBackgroundRectangle;
		public int makeFirstMoveTextX = 0;
		public int makeFirstMoveTextY = 0;
		public int sendingTextX = 0;
		public int sendingTextY = 0;
		public int waitingForOpponentTextX = 0;
		public int waitingForOpponentTextY = 0;
		
	}
	
}
