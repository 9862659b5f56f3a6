/*
 * Defines the fixed set of achievements and the groups in which they are advanced together. Each
 * AchievementId pairs an identifier string with a drawable icon and can be found again from that
 * string. Each AchievementGroup holds an ordered list of AchievementIds and flags that decide
 * whether the first member is unlocked or incremented when the whole group is advanced.
 */
package com.obretec.connect4ai.gpservs;

import com.obretec.connect4ai.R;

public class AchievementConstants {

	/**
	 * Each constant carries the identifier string that toString returns and forIdValue matches,
	 * plus the drawable resource used as its icon.
	 */
	public static enum AchievementId {
		
		STARTING_OFF ("CgkIha6c24cDEAIQAQ", R.drawable.cach_startingoff_32),
		TINKERING_A_BIT ("CgkIha6c24cDEAIQAg", R.drawable.cach_tinkeringabit_32),
		TINKERING_A_LOT ("CgkIha6c24cDEAIQAw", R.drawable.cach_tinkeringalot_32),
		DUMBER_THAN_DUMB ("CgkIha6c24cDEAIQBA", R.drawable.cach_dumberthandumb_32),
		RIDICULOUSLY_SMART ("CgkIha6c24cDEAIQBQ", R.drawable.cach_ridiculouslysmart_32),
		WINNER ("CgkIha6c24cDEAIQBg", R.drawable.cach_winner_32),
		LOSER ("CgkIha6c24cDEAIQBw", R.drawable.cach_loser_32),
		I_CAN_DO_IT_MYSELF ("CgkIha6c24cDEAIQCA", R.drawable.cach_icandoitmyself_32),
		I_CANT_BE_BOTHERED ("CgkIha6c24cDEAIQCQ", R.drawable.cach_icantbebotheredjoiningin_32),
		
		N00B ("CgkIha6c24cDEAIQCg", R.drawable.cach_n00b_32),
		SCRUB ("CgkIha6c24cDEAIQCw", R.drawable.cach_scrub_32),
		GAMER ("CgkIha6c24cDEAIQDA", R.drawable.cach_gamer_32),
		EXPERT ("CgkIha6c24cDEAIQDQ", R.drawable.cach_expert_32),
		MLG_L33T_PRO ("CgkIha6c24cDEAIQDg", R.drawable.cach_mlgl33tpro_32),
		
		MULTI_PLAYER ("CgkIha6c24cDEAIQDw", R.drawable.cach_multiplayer_32),
		DECA_PLAYER ("CgkIha6c24cDEAIQEA", R.drawable.cach_decaplayer_32),
		
		JUST_LUCKY ("CgkIha6c24cDEAIQEQ", R.drawable.cach_justlucky_32),
		IN_THE_MONEY ("CgkIha6c24cDEAIQEg", R.drawable.cach_inthemoney_32),
		JACKPOT ("CgkIha6c24cDEAIQEw", R.drawable.cach_jackpot_32),
		EASY_MONEY ("CgkIha6c24cDEAIQFA", R.drawable.cach_easymoney_32),
		REGULAR_JOE ("CgkIha6c24cDEAIQFQ", R.drawable.cach_regularjoe_32),
		HARDCORE ("CgkIha6c24cDEAIQFg", R.drawable.cach_hardcore_32),
		
		POOR_SHOW ("CgkIha6c24cDEAIQFw", R.drawable.cach_poorshow_32),
		OOPS ("CgkIha6c24cDEAIQGA", R.drawable.cach_oops_32),
		DUMB_LOSER ("CgkIha6c24cDEAIQGQ", R.drawable.cach_dumbloser_32),
		RIDICULOUS_LOSER ("CgkIha6c24cDEAIQGg", R.drawable.cach_ridiculousloser_32),
		
		MULTI_TAP ("CgkIha6c24cDEAIQGw", R.drawable.cach_multitap_32),
		SPINAL_TAP ("CgkIha6c24cDEAIQHA", R.drawable.cach_spinaltap_32),
		HEADBANGER ("CgkIha6c24cDEAIQHQ", R.drawable.cach_headbanger_32),
		DROP_THE_BASS ("CgkIha6c24cDEAIQHg", R.drawable.cach_dropthebass_32),
		DROPPED_A_KILO ("CgkIha6c24cDEAIQHw", R.drawable.cach_droppedakilo_32),
		
		ACCURATELY_QUICK ("CgkIha6c24cDEAIQIA", R.drawable.cach_accuratelyquick_32),
		ACCURATELY_AVERAGE ("CgkIha6c24cDEAIQIQ", R.drawable.cach_accuratelyaverage_32),
		ACCURATELY_LASTING ("CgkIha6c24cDEAIQIg", R.drawable.cach_accuratelylasting_32);
		
		/**
		 * Must be unique across constants, because forIdValue returns the first match in
		 * declaration order.
		 */
		public final String idValue;
		public final int iconResId;
		
		/**
		 * Uses the generic achievements drawable when a constant supplies no icon of its own.
		 */
		AchievementId(String idValue) {
			this(idValue, R.drawable.ic_action_achievements);
		}
		
		AchievementId(String idValue, int iconResId) {
			this.idValue = idValue;
			this.iconResId = iconResId;
		}
		
		/**
		 * Gives the identifier string rather than the constant name, so concatenation or logging
		 * yields the identifier.
		 */
		@Override
		public String toString() {
			return idValue;
		}
		
		/**
		 * Scans all constants in order using equals; an unknown or null argument returns null, so
		 * callers must check the result.
		 */
		public static AchievementId forIdValue(String idValue) {
			for (AchievementId aid : values()) {
				if (aid.idValue.equals(idValue)) {
					return aid;
				}
			}
			return null;
		}
		
	};
	
	/**
	 * Member order matters, because only the first member can be unlocked instead of incremented.
	 */
	public static enum AchievementGroup {
		
		/**
		 * In the two-argument form, isSequential also sets the first-item flag, so advancing
		 * PLAYTHROUGH unlocks STARTING_OFF and increments the other five.
		 */
		PLAYTHROUGH (true, new AchievementId[] {
			AchievementId.STARTING_OFF,
			AchievementId.N00B,
			AchievementId.SCRUB,
			AchievementId.GAMER,
			AchievementId.EXPERT,
			AchievementId.MLG_L33T_PRO
		}),
		
		MULTIPLAYER (true, new AchievementId[] {
			AchievementId.MULTI_PLAYER,
			AchievementId.DECA_PLAYER
		}),
		
		WINNER (true, new AchievementId[] {
			AchievementId.WINNER,
			AchievementId.JUST_LUCKY,
			AchievementId.IN_THE_MONEY,
			AchievementId.JACKPOT
		}),
		
		/**
		 * With false in both flags, advancing this group would increment all three members and
		 * unlock none directly.
		 */
		WINNER_ON_DIFFICULTIES (false, new AchievementId[] {
			AchievementId.EASY_MONEY,
			AchievementId.REGULAR_JOE,
			AchievementId.HARDCORE
		}),
		
		LOSER (true, new AchievementId[] {
			AchievementId.LOSER,
			AchievementId.POOR_SHOW,
			AchievementId.OOPS
		}),
		
		/**
		 * The three-argument form sets the flags separately: DUMBER_THAN_DUMB would be unlocked
		 * and the other two incremented, although the group is not sequential.
		 */
		LOSER_ON_DIFFICULTIES (false, true, new AchievementId[] {
			AchievementId.DUMBER_THAN_DUMB,
			AchievementId.DUMB_LOSER,
			AchievementId.RIDICULOUS_LOSER
		}),
		
		/**
		 * Sequential but with an incremental first item, so advancing it increments all five
		 * members, MULTI_TAP included.
		 */
		DROP_COUNTER (true, false, new AchievementId[] {
			AchievementId.MULTI_TAP,
			AchievementId.SPINAL_TAP,
			AchievementId.HEADBANGER,
			AchievementId.DROP_THE_BASS,
			AchievementId.DROPPED_A_KILO
		}),
		
		WIN_IN_MOVES (false, new AchievementId[] {
			AchievementId.ACCURATELY_QUICK,
			AchievementId.ACCURATELY_AVERAGE,
			AchievementId.ACCURATELY_LASTING
		});
		
		public final AchievementId[] achievements;
		public final boolean isSequential;
		public final boolean isFirstItemNonIncremental;	//	Set true if the first item should be unlocked instead of incremented
		
		AchievementGroup(boolean isSequential, AchievementId[] achievements) {
			this(isSequential, isSequential, achievements);
		}

		AchievementGroup(boolean isSequential, boolean isFirstItemNonIncremental, AchievementId[] achievements) {
			this.achievements = achievements;
			this.isSequential = isSequential;
			this.isFirstItemNonIncremental = isFirstItemNonIncremental;
		}
		
	}
	
}
