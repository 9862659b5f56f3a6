/*
 * Adapts the board drawing to a live wallpaper, which has no View behind it. The context, handler
 * and draw runnable passed in stand in for the view's resources and redraw mechanism. Width and
 * height are pushed in through the setters rather than measured. postInvalidate queues the
 * runnable on the handler, invalidate runs it at once, and the dialog hooks do nothing.
 */
package com.obretec.connect4ai.wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;

import com.obretec.connect4ai.customview.util.propertycontainers.WinDialogProperties;
import com.obretec.connect4ai.game.TurnBasedMatchHelper;
import com.obretec.connect4ai.game.guihelpers.BoardImage;

public class BoardImageWallpaper extends BoardImage {

	private Context context;
	private Handler drawHandler;
	private Runnable drawRunner;
	
	private int width = 0;
	private int height = 0;
	
	
	public BoardImageWallpaper(Context context, Handler drawHandler, Runnable drawRunner) {
		// The array order must match the indices cast in onBeforeConstruct: context at 0, handler
		// at 1, runnable at 2.
		super(new Object[]{context, drawHandler, drawRunner});

		this.construct();
	}
	
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	
	/**
	 * Clearing both references turns postInvalidate and invalidate into no-ops from then on.
	 */
	public void surfaceDestroyed() {
		drawHandler = null;
		drawRunner = null;
		this.setInitialised(false);
	}
	
	
	
	@Override
	protected void onBeforeConstruct(Object[] vars) {
		context = (Context) vars[0];
		drawHandler = (Handler) vars[1];
		drawRunner = (Runnable) vars[2];
	}
	
	
	
	@Override
	public Resources getResources() {
		return context.getResources();
	}
	
	
	@Override
	protected Context getContext() {
		return context;
	}
	
	
	@Override
	protected AttributeSet getAttributes() {
		// A board that is not inflated from a layout has no XML attributes to supply.
		return null;
	}
	
	
	@Override
	protected void enableCustomDrawing() {
		
	}

	
	@Override
	protected int getWidth() {
		return width;
	}

	
	@Override
	protected int getHeight() {
		return height;
	}

	
	@Override
	public void postInvalidate() {
		// Queued on the handler's thread, so the draw happens later and not on the caller's stack.
		if(drawHandler != null && drawRunner != null)
			drawHandler.post(drawRunner);
	}

	
	@Override
	public void invalidate() {
		// Runs the draw synchronously on the calling thread, unlike postInvalidate.
		if(drawRunner != null)
			drawRunner.run();
	}

	@Override
	public void showWinDialog(WinDialogProperties wdprops) {
		
	}

	
	@Override
	public void showMultiplayerWinDialog(String message, TurnBasedMatchHelper matchHelper) {
		
	}

	
	@Override
	public void showMatchCancelledDialog() {
		
	}


	@Override
	public void showMatchExpiredDialog() {
		
	}


	@Override
	public void showMoveFailedDialog() {
		
	}
	
	
	
	
}
