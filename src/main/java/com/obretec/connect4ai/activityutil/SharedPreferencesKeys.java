/*
 * Holds the string keys under which game options, best times, one-off events and live wallpaper
 * settings are stored. Every key except EMPTY is the shared package prefix followed by a dot and
 * an upper-case suffix, so keys stay distinct as long as their suffixes differ.
 */
package com.obretec.connect4ai.activityutil;

import static com.obretec.connect4ai.activityutil.IntentExtraKeys.PACKAGE_PREFIX;

/**
 * Key names for shared preferences.
 *
 */
public final class SharedPreferencesKeys {

	/**
	 * Renaming a suffix changes the stored key, so values saved under the old name are no longer
	 * found by lookups that use the new one.
	 */
	public static final String
		EMPTY = "",

		/** Shall options be remembered at all? */
		REMEMBER_DIFFICULTY = PACKAGE_PREFIX + ".REMEMBER_DIFFICULTY",
		REMEMBER_BOARD_SIZE = PACKAGE_PREFIX + ".REMEMBER_BOARD_SIZE",
		REMEMBER_AI_TACTICS = PACKAGE_PREFIX + ".REMEMBER_AI_TACTICS",
		REMEMBER_PLAYERS_MODE = PACKAGE_PREFIX + ".REMEMBER_PLAYERS_MODE",

		/** Last game settings */
		LAST_DIFFICULTY = PACKAGE_PREFIX + ".LAST_DIFFICULTY",
		LAST_BOARD_SIZE_X = PACKAGE_PREFIX + ".LAST_BOARD_SIZE_X",
		LAST_BOARD_SIZE_Y = PACKAGE_PREFIX + ".LAST_BOARD_SIZE_Y",
		LAST_AI_TACTICS = PACKAGE_PREFIX + ".LAST_AI_TACTICS",
		LAST_PLAYERS_MODE = PACKAGE_PREFIX + ".LAST_PLAYERS_MODE",
		FIRST_PLAYER_SWAPPING = PACKAGE_PREFIX + ".FIRST_PLAYER_SWAPPING-NEW";

	/**
	 * Differs from FIRST_PLAYER_SWAPPING only by lacking the -NEW suffix, so the two keys address
	 * separate stored values; the annotation makes the compiler warn on any use.
	 */
	@Deprecated
	public static final String
		FIRST_PLAYER_SWAPPING_OLD = PACKAGE_PREFIX + ".FIRST_PLAYER_SWAPPING";

	/**
	 * Best times get one key per difficulty level, from DUMB to RIDICULOUS. The LIVEW_ keys keep
	 * the live wallpaper's settings apart from the in-app ones; for example,
	 * LIVEW_FIRST_PLAYER_SWAPPING and FIRST_PLAYER_SWAPPING are separate values.
	 */
	public static final String
		/** Best times for each difficulty */
		BEST_TIME_DUMB = PACKAGE_PREFIX + ".BEST_TIME_DUMB",
		BEST_TIME_EASY = PACKAGE_PREFIX + ".BEST_TIME_EASY",
		BEST_TIME_REGULAR = PACKAGE_PREFIX + ".BEST_TIME_REGULAR",
		BEST_TIME_HARD = PACKAGE_PREFIX + ".BEST_TIME_HARD",
		BEST_TIME_RIDICULOUS = PACKAGE_PREFIX + ".BEST_TIME_RIDICULOUS",
		AI_V_AI_AUTOPLAY = PACKAGE_PREFIX + ".AI_V_AI_AUTOPLAY",

		/** Stored events */
		EVENT_FIRST_TIME_PLAYED = PACKAGE_PREFIX + ".EVENT_FIRST_TIME_PLAYED",
		EVENT_CUSTOM_GAME_TOOLTIP_SHOWN = PACKAGE_PREFIX + ".EVENT_CUSTOM_GAME_TOOLTIP_SHOWN",

		/** Whether or not to show quick game button tooltip */
		SHOW_QUICK_GAME_TOOLTIP = PACKAGE_PREFIX + ".SHOW_QUICK_GAME_TOOLTIP",

		/* Live wallpaper state */
		LIVEW_ENABLE = PACKAGE_PREFIX + ".LIVEW_ENABLE",
		LIVEW_DIFFICULTY = PACKAGE_PREFIX + ".LIVEW_DIFFICULTY",
		LIVEW_PLAYER1_COLOUR = PACKAGE_PREFIX + ".LIVEW_PLAYER1_COLOUR",
		LIVEW_PLAYER2_COLOUR = PACKAGE_PREFIX + ".LIVEW_PLAYER2_COLOUR",
		LIVEW_EMPTY_COLOUR = PACKAGE_PREFIX + ".LIVEW_EMPTY_COLOUR",
		LIVEW_BACKGROUND_COLOUR = PACKAGE_PREFIX + ".LIVEW_BACKGROUND_COLOUR",
		LIVEW_FIRST_PLAYER_SWAPPING = PACKAGE_PREFIX + ".LIVEW_FIRST_PLAYER_SWAPPING";

}
