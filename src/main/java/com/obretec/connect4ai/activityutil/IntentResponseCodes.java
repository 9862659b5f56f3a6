package com.obretec.connect4ai.activityutil;

/**
 * Request codes for starting activities for a result; since onActivityResult()
 * handles the results of all start-for-results, the codes must be unique.
 * See: {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)}
 *
 */
public class IntentResponseCodes {

	/**
	 * Codes must stay distinct among the requests a single activity handles.
	 * MultiplayerLauncherActivity uses the literal 2 rather than SELECT_PLAYERS, so editing this
	 * value does not change that activity.
	 */
	public static final int
		/** No particular request */
		NONE = 0,

		/** Request for the AI weights options */
		AI_WEIGHTS_OPTIONS = 1,

		/** Request for selecting multiplayer opponents */
		SELECT_PLAYERS = 2,

		/** Request for viewing achievements */
		ACHIEVEMENTS = 3,

		/** Request for the live wallpaper settings */
		LIVE_WALLPAPER_SETTINGS = 4,

		/** Request for the remove ads purchase */
		DO_REMOVE_ADS_PURCHASE = 5,

		/** Request for the remove ads purchase flow */
		REMOVE_ADS_PURCHASE_FLOW = 6,

		/** Request for viewing the invitation inbox */
		INVITATION_INBOX = 7;

}
