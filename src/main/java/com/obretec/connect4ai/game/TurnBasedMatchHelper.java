/*
 * Keeps a turn-based Google Play Games match in step with the local Connect Four board and the
 * shared score holder. Match data travels as a serialized HashMap that holds the board, a scores
 * array, a first-player swapping request and a setup flag. retrieveData decodes that map, or
 * builds a default one, and updateFromLatestData copies it into the board and scores. finishTurn
 * writes the current board and scores back and submits the turn. The constructor runs both reads
 * once, then registers a listener that repeats them for each update of this match; the swapping
 * methods edit the map in place, so their changes travel only with the next finishTurn.
 */
package com.obretec.connect4ai.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.widget.Toast;

import com.obretec.connect4ai.MultiplayerLauncherActivity;
import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.obretec.connect4ai.game.players.OnlineLocalPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.UpdateMatchResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

public class TurnBasedMatchHelper {

	/**
	 * Keys of the shared match-data map: the GameBoard, an int[3] of round, red score and yellow
	 * score, an int[2] swapping request, and a Boolean setup flag.
	 */
	private static final String GAME_BOARD = "board";
	private static final String SCORES = "scores";
	/**
	 * Request codes kept in the first slot of the swapping array; the second slot holds the
	 * swapping value itself.
	 */
	private static final int EQUALS_CURRENTLY = 0;
	private static final String FIRST_PLAYER_SWAPPING_REQUEST = "swapping";
	private static final int REQUEST_CHANGE_TO = 1;
	private static final int REQUEST_DENIED = 2;
	private static final String SETUP_COMPLETE = "setup";

	private final BoardImage image;
	private final MainGame game;
	private final GameBoard board;
	/**
	 * Replaced by each update of this match that the listener receives, so status and turn queries
	 * read the latest server state.
	 */
	private TurnBasedMatch match;
	/**
	 * Null until the first retrieveData, which leaves it non-null.
	 */
	private HashMap<String, Object> data = null;
	private int firstPlayerSwapping;
	/**
	 * Both start at (-1, -1), which no real cell equals. lastAnimated is the last drop shown;
	 * lastUpdatedPlay is the last position read, so a repeated read of the same move is not
	 * animated again.
	 */
	private Point lastAnimated = new Point(-1, -1);
	private Point lastUpdatedPlay = new Point(-1, -1);

	public TurnBasedMatchHelper(final MainGame game,
			final TurnBasedMatch givenMatch, final GameBoard board,
			int initialSwap, final BoardImage image) {
		this.game = game;
		this.match = givenMatch;
		this.board = board;
		this.firstPlayerSwapping = initialSwap;
		this.image = image;

		// retrieveData must run first because updateFromLatestData reads the map it fills; the
		// initial sync passes false for the drop animation.
		retrieveData(givenMatch);
		updateFromLatestData(false);

		Games.TurnBasedMultiplayer
				.registerMatchUpdateListener(
						getApiClient(),
						new OnTurnBasedMatchUpdateReceivedListener() {

							@Override
							public void onTurnBasedMatchReceived(
									TurnBasedMatch m) {
								// Updates of the player's other matches are not this board's.
								// This one's is kept, so status and turn are read from it.
								if (!m.getMatchId().equals(match.getMatchId())) {
									return;
								}
								match = m;
								retrieveData(m);
								updateFromLatestData(true);
							}

							@Override
							public void onTurnBasedMatchRemoved(String matchId) {
								if (isCancelled()) {
									image.showMatchCancelledDialog();
								} else if (isExpired()) {
									image.showMatchExpiredDialog();
								}
							}
						});
	}

	private GoogleApiClient getApiClient() {
		// The game's parent context must be a SimpleGameActivity, or this cast throws
		// ClassCastException.
		SimpleGameActivity parent = (SimpleGameActivity) game.parentActivityContext;
		return parent.getApiClient();
	}

	/**
	 * 
	 * @return the current TurnBasedMatch reference
	 */
	public TurnBasedMatch getMatchObject() {
		return match;
	}

	/**
	 * 
	 * @return 0 if no one, 1 if player 1, 2 if player 2
	 */
	public int getCurrentPlayer() {
		// Maps turn status to a seat: if the local player is 2, MY_TURN gives 2 and THEIR_TURN
		// gives 1; any other status falls through to 0.
		int turn = match.getTurnStatus();
		int me = getLocalPlayer();
		int ret = 0;
		switch (turn) {
		case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
			if (me == 1) {
				ret = 1;
			} else {
				ret = 2;
			}
			break;
		case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
			if (me == 1) {
				ret = 2;
			} else {
				ret = 1;
			}
		}

		return ret;
	}

	public int getLocalPlayer() {
		// The local seat is 1 exactly when player1 is an OnlineLocalPlayer, and 2 otherwise.
		return (game.player1 instanceof OnlineLocalPlayer) ? 1 : 2;
	}

	public boolean isCancelled() {
		return match.getStatus() == TurnBasedMatch.MATCH_STATUS_CANCELED;
	}

	public boolean isExpired() {
		return match.getStatus() == TurnBasedMatch.MATCH_STATUS_EXPIRED;
	}

	/**
	 * Returns true if the game is complete (either won, lost,
	 * or  draw).
	 */
	public boolean isComplete() {
		return match.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE;
	}

	/**
	 * Returns whether the game is in auto-matching status. There is no
	 * opponent yet.
	 */
	public boolean isAutoMatching() {
		return match.getStatus() == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
	}

	/**
	 * Returns whether the game is currently in progress.
	 */
	public boolean isActive() {
		return match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE;
	}
	
	public Participant getLocalParticipant() {
		// Only the first two participants are checked; the result is null when no signed-in ID is
		// available or it matches neither of them.
		final String currentID = Games.Players
				.getCurrentPlayerId(getApiClient());
		final Participant local;

		if (currentID == null) {
			local = null;
		} else {
			ArrayList<Participant> participants = match.getParticipants();

			if (currentID.equals(participants.get(0).getPlayer()
					.getPlayerId())) {
				local = participants.get(0);
			} else if (currentID.equals(participants.get(1).getPlayer()
					.getPlayerId())) {
				local = participants.get(1);
			} else {
				local = null;
			}
		}

		return local;
	}

	/**
	 * The first of the two participants whose player ID differs from the signed-in one is
	 * returned; the result is null while auto-matching, with fewer than two participants, or with
	 * no signed-in ID.
	 */
	public Participant getOpponentParticipant() {
		final String currentID = Games.Players
				.getCurrentPlayerId(getApiClient());
		final Participant opponent;
		if (currentID == null) {
			opponent = null;
		} else {
			ArrayList<Participant> participants = match.getParticipants();

			if (isAutoMatching() || participants.size() < 2) {
				opponent = null;
			} else {
				if (!currentID
						.equals(participants.get(0).getPlayer().getPlayerId())) {
					opponent = participants.get(0);
				} else if (!currentID.equals(participants.get(1).getPlayer()
						.getPlayerId())) {
					opponent = participants.get(1);
				} else {
					opponent = null;
				}
			}
		}
		return opponent;
	}
	
	public boolean isLocalPlayerCreator() {
		// Expects getLocalParticipant to find the signed-in player, since its result is
		// dereferenced directly.
		return match.getCreatorId().equals(getLocalParticipant().getParticipantId());
	}
	
	/**
	 * A null or empty payload, or any decoding failure, is only logged and leaves the previous map
	 * in place. Defaults are built only when no map exists yet, from this board, the current
	 * static scores, and setup set to false.
	 */
	public HashMap<String, Object> retrieveData(TurnBasedMatch m) {
		try {
			byte[] ser = m.getData();
			if (ser.length > 0) {
				try {
					data = deserializeData(ser);
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException ex) {
			// The byte array is null.
		}

		if (data == null) {
			int redScore = MainGame.scores.getRedScore();
			int yellowScore = MainGame.scores.getYellowScore();
			int round = MainGame.scores.getRound();

			data = new HashMap<String, Object>();
			data.put(GAME_BOARD, this.board);
			int[] swapping = { EQUALS_CURRENTLY, firstPlayerSwapping };
			data.put(FIRST_PLAYER_SWAPPING_REQUEST, swapping);
			int[] scores = { round, redScore, yellowScore };
			data.put(SCORES, scores);
			data.put(SETUP_COMPLETE, false);
		}
		// For example, a stored {REQUEST_DENIED, 0} sets firstPlayerSwapping to 0, while
		// {REQUEST_CHANGE_TO, 1} leaves it unchanged until the request is answered.
		int[] request = (int[]) data.get(FIRST_PLAYER_SWAPPING_REQUEST);
		// A pending change request does not alter the current value yet.
		if (request[0] != REQUEST_CHANGE_TO) {
			firstPlayerSwapping = request[1];
		}
		return data;
	}

	/**
	 * Writes the whole map with Java serialization; errors while closing the streams are ignored.
	 */
	private byte[] serializeData() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		byte[] ser;

		try {
			out = new ObjectOutputStream(bos);
			out.writeObject(data);
			ser = bos.toByteArray();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				bos.close();
			} catch (IOException ex) {
				// ignore close exception
			}
		}
		return ser;
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> deserializeData(byte[] ser)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(ser);
		ObjectInput in = null;
		try {
			in = new ObjectInputStream(bis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isMatchDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in match data");
					}
					return super.resolveClass(desc);
				}
			};
			Object o = in.readObject();
			// The cast is unchecked; a top-level object that is not a HashMap throws
			// ClassCastException, which retrieveData does not catch.
			return (HashMap<String, Object>) o;
		} finally {
			try {
				bis.close();
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				// ignore close exception
			}
		}
	}

	/**
	 * Strips array prefixes first. A single remaining character is a primitive array, so "[[I"
	 * passes. "[Ljava.lang.String;" is reduced to java.lang.String before the list check, and
	 * names that are not arrays are compared unchanged.
	 */
	private static boolean isMatchDataClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (name.startsWith("[")) {
			if (n.length() == 1) {
				return true;
			}
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			}
		}
		return n.equals("java.util.HashMap") || n.equals("java.lang.String")
				|| n.equals("java.lang.Boolean")
				|| n.equals("java.lang.Integer")
				|| n.equals("java.lang.Long")
				|| n.equals("java.lang.Number")
				|| n.equals("java.lang.Enum")
				|| n.startsWith("com.obretec.connect4ai.");
	}

	public PendingResult<UpdateMatchResult> finishMatch() {
		return Games.TurnBasedMultiplayer.finishMatch(getApiClient(),
				match.getMatchId());
	}

	public void finishMatchWithDialog(final String msg) {
		// Both outcomes show the same dialog, so the message appears whether or not finishing
		// succeeded.
		final PendingResult<UpdateMatchResult> pend = finishMatch();

		pend.setResultCallback(new ResultCallback<UpdateMatchResult>() {

			public void onResult(UpdateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					image.showMultiplayerWinDialog(msg, TurnBasedMatchHelper.this);
				} else {
					image.showMultiplayerWinDialog(msg, TurnBasedMatchHelper.this);
				}
			}
		});
	}

	/**
	 * On success the game starts the new match. On failure, scores are reset and the current
	 * activity is replaced by the multiplayer launcher, which slides in from the left.
	 */
	public void rematch() {
		final PendingResult<TurnBasedMultiplayer.InitiateMatchResult> pend = Games.TurnBasedMultiplayer
				.rematch(getApiClient(), match.getMatchId());

		pend.setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {

			@Override
			public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					// This local shadows the field, so the helper's own match reference is not
					// changed here.
					TurnBasedMatch match = result.getMatch();
					Resources res = image.getResources();
					String msg = res
							.getString(R.string.multiplayer_rematch_started);
					showToast(msg);
					game.startRematch(match);
				} else {
					game.resetScores();
					showToast("Rematch failed!");
					Activity activity = (Activity) game.parentActivityContext;
					Intent i = new Intent(activity,
							MultiplayerLauncherActivity.class);
					activity.finish();
					activity.startActivity(i);
					ActivityAnimator anim = new ActivityAnimator(activity);
					anim.enterFromLeft();
				}
			}

			private void showToast(CharSequence text) {
				Context context = game.parentActivityContext
						.getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		});
	}

	public void cancelMatch() {
		// The returned result is not observed.
		Games.TurnBasedMultiplayer.cancelMatch(getApiClient(),
				match.getMatchId());
	}

	/**
	 * Marks setup complete and stores the current board and scores before serializing, so any
	 * swapping request already in the map travels with this turn. If serializing fails, no turn is
	 * sent; nextPid names the participant who moves next.
	 */
	public void finishTurn(String nextPid) {
		int redScore = MainGame.scores.getRedScore();
		int yellowScore = MainGame.scores.getYellowScore();
		int round = MainGame.scores.getRound();

		data.put(SETUP_COMPLETE, true);
		data.put(GAME_BOARD, this.board);
		int[] scores = { round, redScore, yellowScore };
		data.put(SCORES, scores);

		byte[] ser;
		try {
			ser = serializeData();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		PendingResult<UpdateMatchResult> pend = Games.TurnBasedMultiplayer
				.takeTurn(getApiClient(), match.getMatchId(), ser, nextPid);

		pend.setResultCallback(new ResultCallback<UpdateMatchResult>() {

			public void onResult(UpdateMatchResult result) {
				if (!result.getStatus().isSuccess()) {
					image.showMoveFailedDialog();
				}
			}
		});
	}

	/**
	 * 
	 * @param animate
	 *            passed on to the drop animation of the last played piece;
	 *            true for updates received from the match listener.
	 */
	public void updateFromLatestData(boolean animate) {
		// Requires retrieveData to have filled data. Copies the received board into the local one,
		// then animates the last move only if it is inside the board, has not been shown yet,
		// differs from the previous read, and is not the local player's piece.
		GameBoard retrBoard = (GameBoard) data.get(GAME_BOARD);
		int[] scores = (int[]) data.get(SCORES);
		int round = scores[0];
		int redScore = scores[1];
		int yellowScore = scores[2];

		// The position is read from the received board; the piece is then read from the local
		// board after setAll, so both describe the same state.
		Point lastPlayed = retrBoard.getLastPlayedPosition();
		board.setAll(retrBoard);

		if (lastPlayed.x >= 0 && lastPlayed.y >= 0
				&& lastPlayed.x < retrBoard.getXSize()
				&& lastPlayed.y < retrBoard.getYSize()) {
			int piece = board.get_state(lastPlayed.x, lastPlayed.y);
			// For example, opponent piece at (3,5) read for the first time: it animates. Reading
			// the same board again finds lastUpdatedPlay equal, so there is no second drop.
			if (!lastPlayed.equals(lastAnimated) && !(lastPlayed.equals(lastUpdatedPlay)) && piece != getLocalPlayer()) {
				image.animateDrop(lastPlayed, retrBoard, animate);
				lastAnimated = lastPlayed;
			}
		}
		// Recorded whether or not a drop was animated, so the next read of the same move is
		// skipped.
		lastUpdatedPlay = lastPlayed;
		
		// Received values overwrite the static score holder that finishTurn later reads back.
		MainGame.scores.setRound(round);
		MainGame.scores.setRedScore(redScore);
		MainGame.scores.setYellowScore(yellowScore);
	}

	// -------------> For the first player swapping option: <---------------

	public void requestToChangeSwappingValue(int swap) {
		// Only records the request; firstPlayerSwapping stays unchanged until a read sees a code
		// other than REQUEST_CHANGE_TO.
		int[] swapping = { REQUEST_CHANGE_TO, swap };
		data.put(FIRST_PLAYER_SWAPPING_REQUEST, swapping);
	}

	public void denyRequestToChangeSwappingValue() {
		// The denial carries the current value back, so the requester's next retrieveData restores
		// it.
		int[] swapping = { REQUEST_DENIED, firstPlayerSwapping };
		data.put(FIRST_PLAYER_SWAPPING_REQUEST, swapping);
	}

	public boolean hasRequestToChangeSwappingValue() {
		int[] request = (int[]) data.get(FIRST_PLAYER_SWAPPING_REQUEST);
		return request[0] == REQUEST_CHANGE_TO;
	}

	public boolean wasRequestToChangeSwappingValueDenied() {
		int[] request = (int[]) data.get(FIRST_PLAYER_SWAPPING_REQUEST);
		return request[0] == REQUEST_DENIED;
	}

	public int getSwappingValue() {
		int[] swapping = (int[]) data.get(FIRST_PLAYER_SWAPPING_REQUEST);
		return swapping[1];
	}

	// ------------

	public Point getLastPlayedPosition() {
		return this.board.getLastPlayedPosition();
	}

	public boolean isSetupComplete() {
		// Unboxes the flag, so a decoded map lacking this key would throw NullPointerException.
		return (Boolean) data.get(SETUP_COMPLETE);
	}
}
