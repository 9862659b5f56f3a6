/*
 * Builds ArtyTooltipBalloon objects either from a template or from an anchor plus one kind of
 * content. The template path reads an EnumSet of setter flags and calls only the flagged setters
 * on a new balloon, in a fixed order. It then resolves anchor and content views by ID from the
 * template's context, cast to an Activity. The overloads each pair one anchor (a View or an
 * Activity view ID) with text, a layout resource or a View.
 */
package com.obretec.lib.ttballoons;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obretec.lib.ttballoons.ArtyTooltipBalloonTemplate.SetterStatusFlag;

import java.util.EnumSet;

public class ArtyTooltipBalloonFactory {

	/**
	 * The function will look for {@link EnumSet} of
	 * {@link ArtyTooltipBalloonTemplate.SetterStatusFlag} and invoke
	 * {@link ArtyTooltipBalloon} object's corresponding property setter methods.
	 * 
	 * @param template
	 *            The Balloon template object which its state flags
	 *            {@link EnumSet}s initial values has been set.
	 * @return The Balloon object.
	 */
	public static ArtyTooltipBalloon createBalloon(
			ArtyTooltipBalloonTemplate template) {

		final Context context = template.getContext();

		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(context);

		EnumSet<SetterStatusFlag> flags = template.getSetterStatusFlags();

		// TEXT is applied before CONTENT_VIEW, so when both flags are set the content view
		// replaces the default text view in the balloon's container and the text is not shown.
		if (flags.contains(SetterStatusFlag.TEXT)) {
			b.setText(template.getText());
		}

		if (flags.contains(SetterStatusFlag.COLOUR)) {
			b.setColour(template.getColour());
		}

		if (flags.contains(SetterStatusFlag.TEXT_COLOUR)) {
			b.setTextColour(template.getTextColour());
		}

		if (flags.contains(SetterStatusFlag.ANCHOR_VIEW)) {
			b.setAnchorView(template.getAnchorView());
		}

		if (flags.contains(SetterStatusFlag.CONTENT_VIEW)) {
			b.setContentView(template.getContentView());
		}

		if (flags.contains(SetterStatusFlag.ARROW_ALIGNMENT)) {
			b.setArrowAlignment(template.getArrowAlignment());
		}

		if (flags.contains(SetterStatusFlag.FLOAT_ALIGNMENT)) {
			b.setFloatAlignment(template.getFloatAlignment());
		}

		// These ID lookups run after the direct setters, so ANCHOR_VIEW_ID overrides ANCHOR_VIEW
		// and CONTENT_VIEW_ID overrides CONTENT_VIEW, even when the lookup yields null.
		if (template.acceptsViewIDs()) {
			// When the template accepts view IDs, its context must be an Activity, or this cast
			// throws ClassCastException.
			Activity activity = (Activity) context;

			if (flags.contains(SetterStatusFlag.ANCHOR_VIEW_ID)) {
				final int anchorViewID = template.getAnchorViewID();
				b.setAnchorView(activity.findViewById(anchorViewID));
			}

			if (flags.contains(SetterStatusFlag.CONTENT_VIEW_ID)) {
				final int contentViewID = template.getContentViewID();
				View view = activity.findViewById(contentViewID);
				// A null result means the ID names no view in the activity's hierarchy, so the
				// same ID is inflated as a layout resource instead.
				if (view == null) {
					b.setContentView(contentViewID);
				} else {
					b.setContentView(view);
				}
			}
		}

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(final Context context,
			final View anchorView, String text) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(context);
		b.setAnchorView(anchorView);
		b.setText(text);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(final Activity parentActivity,
			int anchorViewID, String text) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(parentActivity);
		// findViewById may return null here, in which case the balloon's no-argument show() does
		// nothing until another anchor is set.
		b.setAnchorView(parentActivity.findViewById(anchorViewID));
		b.setText(text);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(Activity parentActivity,
			int anchorViewID, int contentResource) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(parentActivity);
		b.setAnchorView(parentActivity.findViewById(anchorViewID));
		b.setContentView(contentResource);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(final Context context,
			final View anchorView, int contentResource) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(context);
		b.setAnchorView(anchorView);
		b.setContentView(contentResource);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(Activity parentActivity,
			int anchorViewID, View contentView) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(parentActivity);
		b.setAnchorView(parentActivity.findViewById(anchorViewID));
		b.setContentView(contentView);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(final Context context,
			final View anchorView, View contentView) {
		final ArtyTooltipBalloon b = new ArtyTooltipBalloon(context);
		b.setAnchorView(anchorView);
		b.setContentView(contentView);

		return b;
	}

	public static ArtyTooltipBalloon createBalloon(final Context context, String text) {
		// With a null anchor, the no-argument show() returns without showing, so callers must pass
		// an anchor to show(View).
		return createBalloon(context, null, text);
	}

	public static ArtyTooltipBalloon createBalloon(final Context context) {
		return createBalloon(context, "");
	}

}
