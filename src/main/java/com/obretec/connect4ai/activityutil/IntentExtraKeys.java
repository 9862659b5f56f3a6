package com.obretec.connect4ai.activityutil;

/**
 * Intent extra keys used to pass data between activities.
 * Seriously, don't change any of these.
 *
 */
public final class IntentExtraKeys {

	/**
	 * Every key is PACKAGE_PREFIX plus a suffix, for example
	 * "com.obretec.connect4ai.PLAYERS_CHOICE". SharedPreferencesKeys builds its keys from the
	 * same prefix, so changing it also renames every stored preference.
	 */
	public static final String
		/** To prepend for every extra name */
		PACKAGE_PREFIX = "com.obretec.connect4ai",

		PLAYERS_CHOICE = PACKAGE_PREFIX + ".PLAYERS_CHOICE",
		BOARD_SIZE_X = PACKAGE_PREFIX + ".BOARD_SIZE_X",
		BOARD_SIZE_Y = PACKAGE_PREFIX + ".BOARD_SIZE_Y",
		FIRST_PLAYER = PACKAGE_PREFIX + ".FIRST_PLAYER",
		AI_WEIGHTS = PACKAGE_PREFIX + ".AI_WEIGHTS",
		MAIN_MENU_IMMEDIATE_ACTION = PACKAGE_PREFIX + ".MAIN_MENU_IMMEDIATE_ACTION",
		IS_NEW_GAME = PACKAGE_PREFIX + ".IS_NEW_GAME",
		DIFFICULTY_CHOICE = PACKAGE_PREFIX + ".DIFFICULTY_CHOICE",
		IS_VIA_QUICK_GAME = PACKAGE_PREFIX + ".IS_VIA_QUICK_GAME",
		ORIGINAL_PRESET_WEIGHTS = PACKAGE_PREFIX + ".ORIGINAL_PRESET_WEIGHTS",
		MULTIPLAYER_MATCH = PACKAGE_PREFIX + ".MULTIPLAYER_MATCH";

}
