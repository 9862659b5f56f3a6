/*
 * Thin View shell that forwards measuring, size changes, touches and drawing to a BoardImage.
 * setBoardImageObject must be called before the first measure, because every callback dereferences
 * bi without a null check. The XML attributes are kept so they can be read back through
 * getAttributes.
 */
package com.obretec.connect4ai.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obretec.connect4ai.game.guihelpers.BoardImage;

public class BoardImageView extends View {
	
	private BoardImage bi;
	
	private final AttributeSet attributes;
	
	public BoardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attributes = attrs;
	}
	
	public void setBoardImageObject(BoardImage image) {
		bi = image;
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		bi.doMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bi.doSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean success = super.onTouchEvent(e);
		// The base class result is passed along, and the BoardImage decides the value actually
		// returned.
		return bi.doTouchEvent(e, success);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		bi.doDraw(canvas);
	}
	
	public AttributeSet getAttributes() {
		return attributes;
	}

}
