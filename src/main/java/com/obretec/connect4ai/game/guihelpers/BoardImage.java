/*
 * Draws a grid of counters and turns touches on it into column moves; concrete subclasses supply
 * the view side (size, context, resources, redraw requests, dialogs). The constructor runs
 * onBeforeConstruct, construct() then loads strings, colours and the paint, and init() binds the
 * game, board and control and computes sizes. Until init sets initialised, drawing, previews and
 * animations return early. A finger moving over the grid previews a column and lifting it calls
 * game.playerMakeMove. animateDrop runs on its own thread, briefly rewriting board cells and
 * holding the animating flag, which holds back input handling, previews and overlay messages until
 * the drop ends.
 */
package com.obretec.connect4ai.game.guihelpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obretec.connect4ai.R;
import com.obretec.connect4ai.customview.util.UnitPixelConverter;
import com.obretec.connect4ai.customview.util.propertycontainers.BoardImageProperties;
import com.obretec.connect4ai.customview.util.propertycontainers.WinDialogProperties;
import com.obretec.connect4ai.customview.util.propertycontainers.boardimage.BoardImageColours;
import com.obretec.connect4ai.game.Control;
import com.obretec.connect4ai.game.GameBoard;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.TurnBasedMatchHelper;
import com.obretec.connect4ai.game.players.AIPlayer;
import com.obretec.connect4ai.game.players.HumanPlayer;
import com.obretec.connect4ai.game.players.OnlineLocalPlayer;
import com.obretec.connect4ai.game.players.OnlinePlayer;

public abstract class BoardImage {
	/**
	 * The game, board and control are null until init and are read by the touch handler and
	 * doDraw.
	 */
	protected MainGame game = null;
	public GameBoard board = null;
	private Control control = null;

	public BoardImageProperties props = new BoardImageProperties();
	public Paint boardPaint;

	private boolean initialised = false;
	/**
	 * Written by the animateDrop thread and read by the touch and draw code on other threads.
	 */
	private boolean animating = false;
	/**
	 * -1 means no preview is shown; otherwise this is a column index.
	 */
	private int previewColumn = -1;
	/**
	 * When non-null, a dot is drawn on each of these cells in board coordinates.
	 */
	private Point[] winPoints = null;

	/**
	 * Runs the hook from the superclass constructor, before any subclass field initialisers, so
	 * the hook should rely only on beforeVars.
	 */
	public BoardImage(Object[] beforeVars) {
		onBeforeConstruct(beforeVars);
	}

	/**
	 * Needs getResources and getContext to work, so it runs after construction.
	 */
	public void construct() {
		this.props.strings.aiVsAiStartMsg = getResources().getString(R.string.aivai_tap_to_start);
		this.props.strings.multiMakeFirstMove = getResources().getString(R.string.multiplayer_make_first_move);
		this.props.strings.multiSending = getResources().getString(R.string.multiplayer_sending);
		this.props.strings.multiWaitingForOpponent = getResources().getString(R.string.multiplayer_waiting_for_opponent);

		this.boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.props.colours.background = getResources().getColor(R.color.background);
		this.props.colours.player1 = getResources().getColor(R.color.player1counter);
		this.props.colours.player2 = getResources().getColor(R.color.player2counter);
		this.props.colours.emptySpace = getResources().getColor(R.color.White);
		this.props.colours.winDot = getResources().getColor(R.color.Black);

		// Set up the paint objects
		boardPaint.setColor(this.props.colours.background);
		boardPaint.setStyle(Paint.Style.FILL);

		UnitPixelConverter unitPixelConverter = new UnitPixelConverter(getContext());
		// Converts 18 sp to pixels so the overlay text scales with the user's font setting.
		float textSize = unitPixelConverter.toPixels(UnitPixelConverter.UnitType.SP, 18);
		this.boardPaint.setTextSize(textSize);

		enableCustomDrawing();
	}

	public void init(MainGame game, GameBoard board, Control control) {
		this.game = game;
		this.board = board;
		this.control = control;

		this.props.dimens.setupSizes(getContext(), boardPaint, getWidth(), getHeight(), board, this.props.strings);
		// The row-step delay splits the maximum drop duration over the board height. For example,
		// a 600 maximum with 6 rows gives 100 per row, so a drop from the top row takes at most
		// about the maximum.
		this.props.durations.dropAnimationDelay = this.props.durations.maxDropAnimationDuration / board.getYSize();
		initialised = true;
	}

	public void setColours(BoardImageColours bic) {
		this.props.colours = bic;
	}

	/**
	 * Both this and doSizeChanged ignore their arguments and recompute sizes from the current
	 * getWidth and getHeight.
	 */
	public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.props.dimens.setupSizes(getContext(), boardPaint, getWidth(), getHeight(), board, this.props.strings);
	}

	public void doSizeChanged(int w, int h, int oldw, int oldh) {
		this.props.dimens.setupSizes(getContext(), boardPaint, getWidth(), getHeight(), board, this.props.strings);
	}

	public boolean doTouchEvent(MotionEvent e, boolean success) {
		int action = e.getAction();
		// Returning true on ACTION_DOWN lets the view keep receiving the MOVE and UP events of the
		// same gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			success = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Show the column that will be played
			if (control.gameRunning && !animating && (((control.p1go() && (game.player1 instanceof HumanPlayer ||
					game.player1 instanceof OnlineLocalPlayer)) ||
					(!control.p1go() && (game.player2 instanceof HumanPlayer ||
							game.player2 instanceof OnlineLocalPlayer))))) {
				float x = e.getX();
				int col = getColumnAt(x);
				if (col != -1) showColumnPreview(col);
			}
			success = true;
		} else if (action == MotionEvent.ACTION_UP) {
			if (control.gameRunning && !animating && (((control.p1go() && (game.player1 instanceof HumanPlayer ||
					game.player1 instanceof OnlineLocalPlayer)) ||
					(!control.p1go() && (game.player2 instanceof HumanPlayer ||
							game.player2 instanceof OnlineLocalPlayer))))) {
				hideColumnPreview();
				float x = e.getX();
				int col = getColumnAt(x);
				if (col != -1) {
					// Marks the game as started before the move so the start overlays stop
					// drawing.
					control.started = true;
					game.playerMakeMove(col);
				}
				success = true;
			} else if (control.gameRunning && game.player1 instanceof AIPlayer && game.player2 instanceof AIPlayer) {
				// Start an AI vs AI game, or remove the delays from AI moves once it has started
				if (!control.started && !animating) {
					control.started = true;
					postInvalidate();
					game.playerMakeMove(-1);
				} else {
					game.player1.setDelayEnabled(false);
					game.player2.setDelayEnabled(false);
					props.durations.maxDropAnimationDuration = 0;
					props.durations.dropAnimationDelay = 0;
				}
			}
		}

		return success;
	}

	private int getColumnAt(float x) {
		// Math.floor keeps small negative offsets negative. With xOffset 20 and colWidth 100, x
		// 250 gives column 2, while x 10 gives floor(-0.1) = -1 and is rejected rather than
		// truncated to 0.
		int col = (int) Math.floor((x - this.props.dimens.xOffset) / this.props.dimens.colWidth);
		if (col < 0 || col >= this.props.dimens.bxs) col = -1;
		return col;
	}

	public void doDraw(Canvas canvas) {
		if (!initialised) return;

		// Paint the background
		boardPaint.setColor(this.props.colours.background);
		canvas.drawRect(this.props.dimens.backgroundRectangle, this.boardPaint);

		// Iterate over board, painting each one differently
		for (int y = 0; y < this.props.dimens.bys; y++) {
			for (int x = 0; x < this.props.dimens.bxs; x++) {
				// Screen rows count down from the top and board rows up from the bottom. With bys
				// 6, screen row 0 reads board row 5.
				int p = board.get_state(x, this.props.dimens.bys - 1 - y);
				int c = 0;

				if (p == 1) c = this.props.colours.player1;
				else if (p == 2) c = this.props.colours.player2;
				else c = this.props.colours.emptySpace;

				boardPaint.setColor(c);

				// Paint counter
				int cx = x * this.props.dimens.colWidth + (this.props.dimens.colWidth / 2) + this.props.dimens.xOffset;
				// Rows are spaced by colWidth too, so each cell is square.
				int cy = y * this.props.dimens.colWidth + (this.props.dimens.colWidth / 2) + this.props.dimens.yOffset;

				canvas.drawCircle(cx, cy, this.props.dimens.counterRadius, this.boardPaint);
			}
		}

		// Draw the position the next counter would be dropped in if a player's go
		if (previewColumn != -1) {
			// Work out position to draw circle in
			int cx = previewColumn * this.props.dimens.colWidth + (this.props.dimens.colWidth / 2) +
					this.props.dimens.xOffset;
			int cy = this.props.dimens.colWidth / 2 + this.props.dimens.yOffset;
			int c;
			if (control.p1go()) c = this.props.colours.player1;
			else c = this.props.colours.player2;
			boardPaint.setColor(c);
			canvas.drawCircle(cx, cy, this.props.dimens.winDotRadius, this.boardPaint);
		}

		// Draw winning connected 4 dots
		if (winPoints != null) {
			for (Point p : winPoints) {
				int cx = p.x * this.props.dimens.colWidth + (this.props.dimens.colWidth / 2) +
						this.props.dimens.xOffset;
				// Win points use the same bottom-up flip as the counters.
				int cy = (this.props.dimens.bys - 1 - p.y) * this.props.dimens.colWidth +
						(this.props.dimens.colWidth / 2) + this.props.dimens.yOffset;
				boardPaint.setColor(this.props.colours.winDot);
				canvas.drawCircle(cx, cy, this.props.dimens.winDotRadius, this.boardPaint);
			}
		}

		// Tap-to-start message, shown only before an AI-versus-AI game has been started.
		if (control.gameRunning && !animating && game.player1 instanceof AIPlayer && game.player2 instanceof AIPlayer &&
				!control.started) {
			boardPaint.setColor(this.props.colours.background);
			canvas.drawRect(this.props.dimens.aiVsAiDimens.backgroundRectangle, this.boardPaint);
			boardPaint.setColor(this.props.colours.emptySpace);
			canvas.drawText(this.props.strings.aiVsAiStartMsg, this.props.dimens.aiVsAiDimens.textX,
					this.props.dimens.aiVsAiDimens.textY, this.boardPaint);
		}

		// Shown while an all-online game has not started and the board is still empty.
		if (control.gameRunning && !animating &&
				(game.player1 instanceof OnlinePlayer && game.player2 instanceof OnlinePlayer) &&
				!control.started && board.isEmpty()) {
			boardPaint.setColor(this.props.colours.background);
			canvas.drawRect(this.props.dimens.multiplayerDimens.makeFirstMoveBackgroundRectangle, this.boardPaint);
			boardPaint.setColor(this.props.colours.emptySpace);
			canvas.drawText(this.props.strings.multiMakeFirstMove, this.props.dimens.multiplayerDimens.makeFirstMoveTextX,
					this.props.dimens.multiplayerDimens.makeFirstMoveTextY, this.boardPaint);
		}

		// Shown when the side to move is not the local online player, for example player 2 to move
		// while player 1 is local.
		if (control.gameRunning && !animating &&
				((!control.p1go() && game.player1 instanceof OnlineLocalPlayer) ||
						(control.p1go() && game.player2 instanceof OnlineLocalPlayer))) {
			boardPaint.setColor(this.props.colours.background);
			canvas.drawRect(this.props.dimens.multiplayerDimens.waitingForOpponentBackgroundRectangle,
					this.boardPaint);
			boardPaint.setColor(this.props.colours.emptySpace);
			canvas.drawText(this.props.strings.multiWaitingForOpponent,
					this.props.dimens.multiplayerDimens.waitingForOpponentTextX,
					this.props.dimens.multiplayerDimens.waitingForOpponentTextY, this.boardPaint);
		}
	}

	private void showColumnPreview(int col) {
		if (!initialised) return;

		// A redraw is requested only when the column changes, not on every move event.
		if (!animating && col != previewColumn) {
			previewColumn = col;
			postInvalidate();
		}
	}

	/**
	 * No redraw is requested here; the cleared preview disappears at the next draw.
	 */
	private void hideColumnPreview() {
		if (!initialised) return;

		previewColumn = -1;
	}

	/**
	 * Keeps the given array as it is and asks for a redraw.
	 */
	public void drawWinPoints(Point[] winPoints, GameBoard board) {
		if (!initialised) return;

		this.winPoints = winPoints;
		postInvalidate();
	}

	/**
	 * Does not redraw, so the dots stay until the next draw.
	 */
	public void resetWinPoints() {
		this.winPoints = null;
	}

	/**
	 * Expects the counter to be on the board already at lastPlayed. The thread lifts it off, then
	 * shows it once in each row from the top down to its own row, restoring each row's old state
	 * after a sleep of dropAnimationDelay. For example, with topY 5 and y 2 it shows four frames,
	 * at rows 5, 4, 3 and 2, before placing it back.
	 */
	public void animateDrop(Point lastPlayed, GameBoard board, boolean handleAsGo) {
		if (!initialised) return;

		animating = true;
		new Thread(new Runnable() {
			public void run() {
				// Move the counter down the column one row per frame, restoring each cell it passes, and finish
				//  by placing it in its resting position.

				int x = lastPlayed.x, y = lastPlayed.y;
				int topY = board.getYSize() - 1;

				// Take the counter off the board so it can appear at the top
				int p = board.get_state(x, y);
				// Clearing the resting cell first keeps it empty while the counter is shown in the
				// rows above it.
				board.set_state(x, y, 0);
				for (int tmpY = topY; tmpY >= y; tmpY--) {
					int oldState = board.get_state(x, tmpY);
					board.set_state(x, tmpY, p);
					postInvalidate();
					try {
						Thread.sleep(props.durations.dropAnimationDelay);
					} catch (InterruptedException ie) {}
					board.set_state(x, tmpY, oldState);
				}
				board.set_state(x, y, p);

				animating = false;
				// The follow-up move handling runs on this animation thread, and it is skipped if
				// initialised was cleared while the drop ran.
				if (handleAsGo && initialised) game.afterPlayerMadeMove(lastPlayed);
				else postInvalidate();
			}
		}).start();
	}

	public boolean isStarted() {
		// The short-circuit avoids reading control before init has set it.
		return this.initialised && this.control.started;
	}

	public boolean isBusy() {
		return this.animating;
	}

	/**
	 * Only the current per-row delay is cleared; a later init recomputes it from the maximum
	 * duration.
	 */
	public void removeDropAnimationDelay() {
		this.props.durations.dropAnimationDelay = 0;
	}

	/**
	 * Clearing it makes drawing, previews and new animations return early.
	 */
	public void setInitialised(boolean b) {
		initialised = b;
	}

	protected abstract int getWidth();

	protected abstract int getHeight();

	protected abstract void onBeforeConstruct(Object[] beforeVars);

	protected abstract Context getContext();

	protected abstract AttributeSet getAttributes();

	public abstract Resources getResources();

	protected abstract void enableCustomDrawing();

	public abstract void postInvalidate();

	public abstract void invalidate();

	public abstract void showMultiplayerWinDialog(String message, TurnBasedMatchHelper matchHelper);

	public abstract void showMatchCancelledDialog();

	public abstract void showMatchExpiredDialog();

	public abstract void showMoveFailedDialog();

	public abstract void showWinDialog(WinDialogProperties p);

	/**
	 * Passes run one of the POSITIVE, NEUTRAL or NEGATIVE codes to tell which dialog button was
	 * chosen.
	 */
	public abstract class DialogCallback {
		public static final int POSITIVE = 0;
		public static final int NEUTRAL = 1;
		public static final int NEGATIVE = 2;

		public abstract void run(int which);
	}
}
