package com.obretec.connect4ai.activityutil;

/**
 * Stored values of several game-relevant events that may persist across
 * app instances.
 *
 */
public class StoredEventValues {

    /** The value for a stored event set to true. */
	public static final boolean VALUE_TRUE = true,

    /** The value for a stored event set to false. */
	VALUE_FALSE = false,

    /** Default for whether the custom game tooltip was shown. */
	CUSTOM_GAME_TOOLTIP_SHOWN_DEFAULT = VALUE_FALSE,

    /** Default for whether the user has played a game. */
	FIRST_TIME_PLAYED_DEFAULT = VALUE_FALSE;

    /** The stored value for an event that never occurred. */
    public static final int VALUE_NEVER = 0;

}
