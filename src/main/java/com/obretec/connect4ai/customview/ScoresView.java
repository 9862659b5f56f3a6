/*
 * Single-line score bar with the round, player 1's score and player 2's score from the left, and
 * an info text right-aligned. Setters store new text and post a redraw. Each draw recomputes where
 * the info text starts, and onTouchEvent uses that x as the tap boundary. A press there highlights
 * the text, and a release there calls into the hosting GameBoardActivity.
 */
package com.obretec.connect4ai.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obretec.connect4ai.GameBoardActivity;
import com.obretec.connect4ai.R;

public class ScoresView extends View {
	
	private Paint scoresPaint = null;
	
	private boolean clicking = false;
	
	// Stuff we need to calculate
	int texty = 0;
	int rtx = 10;
	int p1tx = 30;
	int p2tx = 50;
	int itxm = 100;
	/**
	 * Float.MAX_VALUE means no tap counts as an info-text tap until the first draw sets the real
	 * start.
	 */
	float textStart = Float.MAX_VALUE;
	
	private String infoText = "Human vs AI (Regular)";
	private String roundText = "1";
	private String player1Text = "0";
	private String player2Text = "0";
	/**
	 * Only 1 or 2 get the highlight. Any other value leaves both scores plain.
	 */
	private int currentPlayer = 1;
	
	// Colours used
	private int backgroundColour;
	private int player1Colour;
	private int player2Colour;
	private int blackColour;
	private int clickableColourDefault;
	private int clickableColourHover;
	private int highlightShadowColour;
	
	// Shadow
	private int shadowWidth;
	private int shadowOffset;
	
	public ScoresView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scoresPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundColour = getResources().getColor(R.color.background);
		player1Colour = getResources().getColor(R.color.player1counter);
		player2Colour = getResources().getColor(R.color.player2counter);
		blackColour = getResources().getColor(R.color.Black);
		clickableColourDefault = blackColour;
		clickableColourHover = getResources().getColor(R.color.White);
		scoresPaint.setColor(backgroundColour);
		scoresPaint.setStyle(Paint.Style.FILL);
		highlightShadowColour = getResources().getColor(R.color.textHighlightShadow);
		shadowWidth = getResources().getDimensionPixelOffset(R.dimen.text_shadow_radius);
		shadowOffset = getResources().getDimensionPixelOffset(R.dimen.text_shadow_offset);
		
		int[] textSizeAttr = new int[] { android.R.attr.textSize };
		@SuppressLint("ResourceType") TypedArray a = context.obtainStyledAttributes(attrs, textSizeAttr);
		try {
			// Falls back to 43 px when the layout gives no android:textSize.
			int textSize = a.getDimensionPixelSize(0, 43 /*default*/);
			scoresPaint.setTextSize(textSize);
		} finally {
			a.recycle();
		}
		
		setWillNotDraw(false);
		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean success = super.onTouchEvent(e);
		int action = e.getAction();
		
		if (MotionEvent.ACTION_DOWN == action) {
			float x = e.getX();
			// Only presses at or right of the info text's start turn on the hover colour and
			// underline.
			if (x >= textStart) {
				clicking = true;
				invalidate();
			}
			success = true;
			
		} else if (MotionEvent.ACTION_UP == action) {
			float x = e.getX();
			// Cleared on every release, so the highlight ends whether or not the tap landed on the
			// info text.
			clicking = false;
			
			if (x >= textStart) {  // info text tapped
				// The cast throws ClassCastException if this view is hosted by any other context.
				GameBoardActivity parentActivity = (GameBoardActivity) getContext();
				if (parentActivity.isMultiplayer()) {
					parentActivity.showInvitesUI();
				} else {
					parentActivity.startCustomGameAction();
				}
				invalidate();
				success = true;
			} else {
				invalidate();
			}
		}
		return success;
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setupSizes();
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupSizes();
	}
	
	private void setupSizes() {
		int width = getWidth();
		int height = getHeight();
		
		// Columns are sized from three-digit sample strings, plus a 5 px gap. Example: widths 120
		// and 140 give p1tx 125 and p2tx 270.
		int trws = Float.valueOf(scoresPaint.measureText("R: 000")).intValue();
		int tws = Float.valueOf(scoresPaint.measureText("P1: 000")).intValue();
		// The baseline sits at half the height, so the glyphs rise above the centre line.
		texty = height / 2;
		rtx = 0;
		p1tx = rtx + trws + 5;
		p2tx = p1tx + tws + 5;
		
		itxm = width + 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null != scoresPaint) {
			scoresPaint.setColor(blackColour);
			
			// Now write the texts
			canvas.drawText("R: " + roundText, rtx, texty, scoresPaint);
			
			// Player 1
			scoresPaint.setColor(player1Colour);
			if (1 == currentPlayer) {
				// The current player's score gets a shadow and fake bold. The other gets both
				// cleared, since the Paint is shared.
				scoresPaint.setShadowLayer(shadowWidth, shadowOffset, shadowOffset, highlightShadowColour);
			} else {
				scoresPaint.setShadowLayer(0f, 0f, 0f, 0);
			}
			scoresPaint.setFakeBoldText(1 == currentPlayer);
			canvas.drawText("P1: " + player1Text, p1tx, texty, scoresPaint);
			
			// Player 2
			scoresPaint.setColor(player2Colour);
			if (2 == currentPlayer) {
				scoresPaint.setShadowLayer(shadowWidth, shadowOffset, shadowOffset, highlightShadowColour);
			} else {
				scoresPaint.setShadowLayer(0f, 0f, 0f, 0);
			}
			scoresPaint.setFakeBoldText(2 == currentPlayer);
			canvas.drawText("P2: " + player2Text, p2tx, texty, scoresPaint);
			// Reset so the info text is never drawn bold.
			scoresPaint.setFakeBoldText(false);
			
			// Info-Text
			if (clicking) {
				scoresPaint.setColor(clickableColourHover);
				scoresPaint.setUnderlineText(true);
			} else {
				scoresPaint.setColor(clickableColourDefault);
			}
			float textWidth = scoresPaint.measureText(infoText);
			scoresPaint.setShadowLayer(0f, 0f, 0f, 0);  // ensure no shadow
			// Right-aligns the info text against the width. Example: width 800 and text width 300
			// give a start of 500.
			textStart = itxm - textWidth;
			canvas.drawText(infoText, textStart, texty, scoresPaint);
			// Reset so the next draw's round and score texts are not underlined.
			scoresPaint.setUnderlineText(false);
		}
	}
	
	public void setInfoText(String infoText) {
		this.infoText = infoText;
		// postInvalidate lets this setter and the ones below be called from threads other than the
		// UI thread.
		this.postInvalidate();
	}
	
	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
		this.postInvalidate();
	}
	
	public void updateRoundText(String roundText) {
		this.roundText = roundText;
		this.postInvalidate();
	}
	
	public void updatePlayer1ScoreText(String player1Text) {
		this.player1Text = player1Text;
		this.postInvalidate();
	}
	
	public void updatePlayer2ScoreText(String player2Text) {
		this.player2Text = player2Text;
		this.postInvalidate();
	}

}
