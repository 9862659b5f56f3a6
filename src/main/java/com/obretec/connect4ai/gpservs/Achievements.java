package com.obretec.connect4ai.gpservs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obretec.connect4ai.activityutil.IntentResponseCodes;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementGroup;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementId;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sends the game's achievement events to the achievements service of the signed-in player and
 * keeps the player's achievements as last loaded from it. Events made before sign-in are sent once
 * the player has signed in. What the events gained while this activity ran is recorded for the
 * round-finish dialog.
 */
public class Achievements {

	public interface LoadAchievementIconCallback {
		void onLoaded(Bitmap icon);
	}

	/** Achievements unlocked, or completed by their last steps, that were not unlocked before. */
	public final Set<AchievementId> achieved = new LinkedHashSet<>();
	/** Steps added, summed per achievement. */
	public final Map<AchievementId, Integer> incremented = new HashMap<>();
	public final Set<AchievementId> revealed = new LinkedHashSet<>();

	public final AchievementEvents events = new AchievementEvents() {

		@Override
		protected void achievementGet(final AchievementId id) {
			send(new Runnable() {
				public void run() {
					Achievement a = getAchievement(id);
					if (a == null || a.getState() != Achievement.STATE_UNLOCKED) {
						achieved.add(id);
					}
					Games.Achievements.unlock(activity.getApiClient(), id.idValue);
				}
			});
		}

		@Override
		protected void achievementIncrement(final AchievementId id, final int steps) {
			send(new Runnable() {
				public void run() {
					Integer sum = incremented.get(id);
					incremented.put(id, sum == null ? steps : sum + steps);
					Achievement a = getAchievement(id);
					if (a != null && a.getState() != Achievement.STATE_UNLOCKED
							&& a.getCurrentSteps() + steps >= a.getTotalSteps()) {
						achieved.add(id);
					}
					Games.Achievements.increment(activity.getApiClient(), id.idValue, steps);
				}
			});
		}

		@Override
		protected void achievementReveal(final AchievementId id) {
			send(new Runnable() {
				public void run() {
					revealed.add(id);
					Games.Achievements.reveal(activity.getApiClient(), id.idValue);
				}
			});
		}
	};

	private final SimpleGameActivity activity;
	private final List<Runnable> pending = new ArrayList<>();
	private volatile Achievement[] all = null;

	public Achievements(SimpleGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loads the player's achievements, then sends the events that waited for the sign-in.
	 */
	public void onSignedIn() {
		load(true);
	}

	private synchronized void send(Runnable event) {
		if (activity.isSignedIn() && all != null) {
			event.run();
			load(false);
		} else {
			pending.add(event);
		}
	}

	private void load(final boolean sendPending) {
		Games.Achievements.load(activity.getApiClient(), true).setResultCallback(
				new ResultCallback<com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult>() {
			@Override
			public void onResult(com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult result) {
				if (!result.getStatus().isSuccess()) {
					return;
				}
				all = result.getAchievements();
				if (sendPending) {
					List<Runnable> events;
					synchronized (Achievements.this) {
						events = new ArrayList<>(pending);
						pending.clear();
					}
					for (Runnable event : events) {
						send(event);
					}
				}
			}
		});
	}

	public Achievement[] getAllAchievements() {
		return all == null ? new Achievement[0] : all;
	}

	public Achievement getAchievement(AchievementId id) {
		for (Achievement a : getAllAchievements()) {
			if (id != null && a.getAchievementId().equals(id.idValue)) {
				return a;
			}
		}
		return null;
	}

	public String getAchivementTitle(AchievementId id) {
		Achievement a = getAchievement(id);
		return a == null ? "" : a.getName();
	}

	/**
	 * Whether some group holds both achievements; with sequentialOnly, only sequential groups
	 * count. A null id is in no group.
	 */
	public boolean areAchievementsInSameGroup(AchievementId id1, AchievementId id2, boolean sequentialOnly) {
		for (AchievementGroup g : AchievementGroup.values()) {
			List<AchievementId> members = Arrays.asList(g.achievements);
			if ((g.isSequential || !sequentialOnly) && id1 != null && members.contains(id1) && members.contains(id2)) {
				return true;
			}
		}
		return false;
	}

	public Bitmap loadDefaultAchievementIcon(AchievementId id) {
		return BitmapFactory.decodeResource(activity.getResources(), id.iconResId);
	}

	/**
	 * Hands the service's image of the achievement to the callback, on a background thread, when
	 * the service offers one; otherwise the default icon stays.
	 */
	public void loadUsableAchievementIcon(AchievementId id, final LoadAchievementIconCallback callback) {
		Achievement a = getAchievement(id);
		final Uri uri = a == null ? null
				: a.getState() == Achievement.STATE_UNLOCKED ? a.getUnlockedImageUri() : a.getRevealedImageUri();
		if (uri == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = activity.getContentResolver().openInputStream(uri);
					Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					if (icon != null) {
						callback.onLoaded(icon);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void showAchievements() {
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getApiClient()),
				IntentResponseCodes.ACHIEVEMENTS);
	}
}
