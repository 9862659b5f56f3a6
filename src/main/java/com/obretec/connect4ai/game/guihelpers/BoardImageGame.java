/*
 * Adapts the shared board-image logic to an on-screen BoardImageView by forwarding size, context,
 * resources, attributes and redraw requests to the hosting view. It also supplies the end-of-round
 * dialogs. Local games get a round-finish dialog whose callbacks feed back into the game. Online
 * matches get alert dialogs whose buttons end the game through a game-ender and then rematch,
 * return to the main screen or return to the multiplayer launcher. The online dialogs wait the win
 * delay on a background thread and then build the dialog on the UI thread.
 */
package com.obretec.connect4ai.game.guihelpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.obretec.connect4ai.MainActivity;
import com.obretec.connect4ai.MultiplayerLauncherActivity;
import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.customview.BoardImageView;
import com.obretec.connect4ai.customview.util.propertycontainers.WinDialogProperties;
import com.obretec.connect4ai.game.MainGame;
import com.obretec.connect4ai.game.TurnBasedMatchHelper;

// Board image logic that is drawn through
// the BoardImageView hosting it.
public class BoardImageGame extends BoardImage
{
	// VARIABLES ---------------------------------------------------------------------------------
	
	// Reference to the image view plugin that calls this class
	private BoardImageView image;
	
	// CONSTRUCTOR -------------------------------------------------------------------------------
	
	public BoardImageGame(BoardImageView image)
	{
		// The view is handed to the superclass as a construct parameter, which onBeforeConstruct
		// reads back. construct() is called only after image is assigned, so the getters below
		// that forward to image have a view to use.
		super(new Object[] {image});
		this.image = image;
		construct();
	}
	
	// In the constructor, do stuff before the original construct
	// function is called, so that preliminary vars can be set
	@Override
	protected void onBeforeConstruct(Object[] constructParams)
	{
		// Links the view back to this object so the view can reach the board logic it hosts. The
		// cast assumes element 0 is the BoardImageView passed in by the constructor.
		BoardImageView boardImageView = (BoardImageView) constructParams[0];
		boardImageView.setBoardImageObject(this);
	}
	
	// GETTERS -----------------------------------------------------------------------------------
	
	@Override
	public Resources getResources()
	{
		return image.getResources();
	}
	
	/**
	 * Context, attributes and size are read from the hosting view each time rather than stored, so
	 * they follow its current state. Width and height are 0 until the view has been laid out.
	 */
	@Override
	protected Context getContext()
	{
		return image.getContext();
	}
	
	@Override
	protected AttributeSet getAttributes()
	{
		return image.getAttributes();
	}
	
	@Override
	protected void enableCustomDrawing()
	{
		// Clearing the will-not-draw flag makes Android call the view's onDraw, which some view
		// types skip by default. Without it the custom board drawing would not appear.
		image.setWillNotDraw(false);
	}
	
	@Override
	protected int getWidth()
	{
		return image.getWidth();
	}
	
	@Override
	protected int getHeight()
	{
		return image.getHeight();
	}
	
	// FUNCTIONS ---------------------------------------------------------------------------------
	
	@Override
	public void postInvalidate()
	{
		// postInvalidate may be called from any thread and schedules a redraw on the UI thread,
		// while invalidate below must be called on the UI thread.
		image.postInvalidate();
	}
	
	@Override
	public void invalidate()
	{
		image.invalidate();
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void showWinDialog(final WinDialogProperties wdprops)
	{
		// The game's parent context must be an Activity; otherwise the cast throws
		// ClassCastException.
		final Activity activity = (Activity) game.parentActivityContext;
		
		// The dialog receives the win delay, and its callbacks write back into the game: the
		// session best time is taken from wdprops, first-player swapping is adjusted, and a new
		// round restarts the game.
		FancyRoundFinishDialog d = new FancyRoundFinishDialog(activity, wdprops, props.durations.winDelay) {
			@Override public void onSessionBestTimeUpdated(int newBestTime) { game.weights.sessionBestTime = wdprops.bestTime; }
			@Override public void onUpdateFirstPlayerSwapping(int adjust) {game.updateFirstPlayerSwapping(adjust);}
			@Override public void onStartNewRound() {game.restart(true);}
		};
		
		d.show();
		
	}
	
	@Override
	public void showMultiplayerWinDialog(final String winMessage, final TurnBasedMatchHelper match)
	{
		final Activity activity = (Activity) game.parentActivityContext;
		
		// Button labels are read on the calling thread before the background thread starts, and
		// captured as finals for the listeners.
		final String rematchButtonString = getResources().getString(R.string.multiplayer_rematch_button);
		final String newOppButtonString = getResources().getString(R.string.multiplayer_new_opponent_button);
		final String cancelButtonString = getResources().getString(R.string.multiplayer_cancel_button);
		
		// Sleeping on a separate thread delays the dialog by the win delay without blocking the UI
		// thread. If the sleep is interrupted, the dialog is shown at once.
		new Thread(new Runnable() {
			public void run() {
				
				try { Thread.sleep(props.durations.winDelay); }
				catch(InterruptedException e) {}
				
				// AlertDialog must be built and shown on the UI thread, so the work is posted
				// there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(getResources().getString(R.string.app_name)).setMessage(winMessage);
						
						// Each button ends the game through a game-ender and does its follow-up in
						// onGameEnded. Rematch keeps the scores, while cancel and new opponent
						// reset them first.
						builder.setPositiveButton(rematchButtonString, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								game.createGameEnder(new MainGame.GameEnderAction() {
									@Override
									protected void onGameEnded() { match.rematch(); }
								}).endGame();
							}
						});
						
						builder.setNegativeButton(cancelButtonString, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								game.createGameEnder(new MainGame.GameEnderAction() {
									@Override
									protected void onGameEnded() {
										game.resetScores();
										// Finishing before starting the next activity removes this
										// screen from the back stack, so back does not return to
										// the ended match. The animator then plays the
										// enter-from-left transition.
										Intent i = new Intent(activity, MainActivity.class);
										activity.finish();
										activity.startActivity(i);
										new ActivityAnimator(activity).enterFromLeft();
									}
								}).endGame();
							}
						});
						
						builder.setNeutralButton(newOppButtonString, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{
								game.createGameEnder(new MainGame.GameEnderAction() {
									@Override
									protected void onGameEnded() {
										game.resetScores();
										Intent i = new Intent(activity, MultiplayerLauncherActivity.class);
										activity.finish();
										activity.startActivity(i);
										new ActivityAnimator(activity).enterFromLeft();
									}
								}).endGame();
							}
						});

						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Shared by the cancelled, expired and move-failed dialogs. After the win delay it shows one
	 * OK dialog that cannot be cancelled, so leaving always goes through OK, which ends the game,
	 * resets scores and opens the multiplayer launcher.
	 */
	private void showMatchExitDialog(final String text)
	{
		final Activity activity = (Activity) game.parentActivityContext;
		
		new Thread(new Runnable() {
			public void run() {
				
				try { Thread.sleep(props.durations.winDelay); }
				catch(InterruptedException e) {}
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(text).setTitle(getResources().getString(R.string.app_name));
						
						builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{ 
								game.createGameEnder(new MainGame.GameEnderAction() {
									@Override
									protected void onGameEnded() {
										game.resetScores();
										Intent i = new Intent(activity, MultiplayerLauncherActivity.class);
										activity.finish();
										activity.startActivity(i);
										new ActivityAnimator(activity).enterFromLeft();
									}
								}).endGame();
							}
						});
						
						builder.setCancelable(false);
						
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Each of the three entry points below only chooses the message; timing and exit behaviour
	 * come from showMatchExitDialog.
	 */
	@Override
	public void showMatchCancelledDialog()
	{
		String msg = getResources().getString(R.string.online_match_cancelled);
		showMatchExitDialog(msg);
	}
	
	@Override
	public void showMatchExpiredDialog()
	{
		String msg = getResources().getString(R.string.online_match_expired);
		showMatchExitDialog(msg);
	}
	
	@Override
	public void showMoveFailedDialog()
	{
		String msg = getResources().getString(R.string.multiplayer_move_failed);
		showMatchExitDialog(msg);
	}
}
