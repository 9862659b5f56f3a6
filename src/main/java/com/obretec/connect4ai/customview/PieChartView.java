/*
 * Draws a two-colour pie. A full circle in player 1's colour comes first, then a player 2 wedge
 * from twelve o'clock whose sweep setPlayer2Degrees sets. Square sizing comes from
 * SquareRatioView.
 */
package com.obretec.connect4ai.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obretec.connect4ai.R;
import com.obretec.connect4ai.customview.util.UnitPixelConverter;

public class PieChartView extends SquareRatioView {
	
	/**
	 * Defaults to an even half. A value of -1 makes onDraw skip the chart entirely.
	 */
	private int player2degrees = 180;
	
	// Size of views
	private Point circleCentre = new Point(0, 0);
	private int circleRadius = 0;
	RectF ovalRectF = new RectF(0, 0, 0, 0);
	
	// Colours
	private final int player1Colour;
	private final int player2Colour;
	
	// Paint setup
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor, fixed colours are used instead of the app's colour resources.
		if (!isInEditMode()) {
			player1Colour = getResources().getColor(R.color.player1counter);
			player2Colour = getResources().getColor(R.color.player2counter);
		} else {  // colours to present in the designer
			player1Colour = 0xffff00ff;  // magenta
			player2Colour = 0xff00ff00;  // green
		}
	}
	
	// Call to set how much of the pie view represents Player 2.
	// Remainder will be drawn as representing Player 1.
	public void setPlayer2Degrees(int degrees) {
		this.player2degrees = degrees;
	}
	
	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.circleCentre = new Point(w/2, h/2);
		int inset = Float.valueOf(new UnitPixelConverter(getContext()).toPixels(UnitPixelConverter.UnitType.DP, 10)).intValue();
		// The radius uses the width alone, which matches the oval only while the view stays
		// square. Example: w = 400 and a 20 px inset give radius 180 and an oval from 20 to 380.
		this.circleRadius = (w/2) - inset;
		this.ovalRectF = new RectF(inset, inset, w - inset, h - inset);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (-1 != player2degrees) {
			
			paint.setColor(player1Colour);
			canvas.drawCircle(circleCentre.x, circleCentre.y, circleRadius, paint);
			paint.setColor(player2Colour);
			// -90 degrees is the top. A positive sweep runs clockwise, and useCenter fills the
			// wedge back to the centre.
			canvas.drawArc(ovalRectF, -90f, player2degrees, true, paint);
		}
	}
}
