package com.obretec.connect4ai.activityutil;

import android.app.Activity;

import com.obretec.connect4ai.R;

/**
 * Animates activity transitions to look like sliding from different
 * directions.
 *
 */
public class ActivityAnimator {

	/** The context to overridePendingTransition() */
	private final Activity activity;

	/**
	 * @param activity Activity context to overridePendingTransition()
	 */
	public ActivityAnimator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For entering from right and leaving to left, reversible.
	 */
	public void enterFromRight() {
		// Each method must run right after startActivity or finish, because it only affects the
		// transition that is pending.
		activity.overridePendingTransition(R.anim.activity_slide_in_from_right,
				R.anim.activity_slide_out_to_left);
	}

	/**
	 * For entering from left and leaving to right, reversible.
	 */
	public void enterFromLeft() {
		activity.overridePendingTransition(R.anim.activity_slide_in_from_left,
				R.anim.activity_slide_out_to_right);
	}

	/**
	 * For entering from top and leaving to bottom, reversible.
	 */
	public void enterFromTop() {
		activity.overridePendingTransition(R.anim.activity_slide_in_from_top,
				R.anim.activity_slide_out_to_bottom);
	}

	/**
	 * For entering from bottom and leaving to top, reversible.
	 */
	public void enterFromBottom() {
		activity.overridePendingTransition(R.anim.activity_slide_in_from_bottom,
				R.anim.activity_slide_out_to_top);
	}

	/**
	 * For exiting to the left, enter from the right.
	 */
	public void exitToLeft() {
		enterFromRight();
	}

	/**
	 * For exiting to the right, enter from the left.
	 */
	public void exitToRight() {
		// The exit methods reuse the opposite enter pair. For example, exitToRight makes the
		// incoming screen slide in from the left while the current one leaves to the right.
		enterFromLeft();
	}

	/**
	 * For exiting to the top, enter from the bottom.
	 */
	public void exitToTop() {
		enterFromBottom();
	}

	/**
	 * For exiting to the bottom, enter from the top.
	 */
	public void exitToBottom() {
		enterFromTop();
	}

}
