package com.obretec.lib.ttballoons;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.artytooltipballoons.R;

/**
 * A CM-Tooltip style Balloon with tip.
 */
public class ArtyTooltipBalloon {

	/*
	 * This tooltip generator should be able to find whether the anchor is on
	 * the left of the right in the screen. It would be able to show
	 * automatically on top or bottom of the anchor view. It will point the tip
	 * of the Tooltip balloon (Tip/Arrow) to the anchor view for all cases.
	 */

	/**
	 * Determines where the little Arrow figure of the balloon will appear on
	 * the balloon boundary.
	 */
	public enum ArrowAlignment {
		START, MIDDLE, END;
	}

	/**
	 * Determines where the balloon will be shown/positioned horizontally in the
	 * screen.
	 */
	public enum FloatAlignment {
		START, MIDDLE, END;
	}

	/**
	 * The listener for widget displaying (or showing) events.
	 */
	public interface ShowListener {
		/**
		 * Called before other {@link ShowListener} methods, when {@code show}
		 * method is called on {@link ArtyTooltipBalloon} object.
		 */
		public void onPreShow();

		/**
		 * Called at the end of {@code show} method, when all calculations and
		 * positionings and displaying instructions are done.
		 */
		public void onShow();

		/**
		 * Called on dismiss events of ArtyTooltipBalloon
		 */
		public void onDismiss();
	}

	private View contentView;

	private int colour;
	private int textColour;

	private ArrowView.ArrowDirection direction = ArrowView.ArrowDirection.UP;

	private ArrowAlignment arrowAlign = ArrowAlignment.MIDDLE;

	private FloatAlignment floatOnAnchor = FloatAlignment.MIDDLE;

	private final ArrowView[] arrows = new ArrowView[4];

	protected Drawable backgroundDrawable = null;

	protected final Context context;
	protected final PopupWindow popupWindow;
	protected final WindowManager windowManager;
	protected final View popupView;
	private final LinearLayout contentContainer;
	private final TextView defaultTextView;

	// The distance between every ArrowView drawing and its respective balloon
	// side
	private int arrowMargin;

	// The distance between ArrowView drawing and its respective balloon side
	// or corner, when balloon is in START/END (not MIDDLE) mode, that is
	// floats and aligns on Left/Right side of the balloon
	private int floatMargin;

	protected View anchorView;

	private boolean anchorViewTouchable = false;

	protected ShowListener showListener;

	/**
	 * @param context
	 *            The context used to inflate and show the balloon.
	 */
	public ArtyTooltipBalloon(Context context) {
		this.context = context;

		colour = context.getResources().getColor(android.R.color.white);

		arrowMargin = context.getResources().getDimensionPixelOffset(
				R.dimen.balloon_arrow_margin);
		floatMargin = arrowMargin;

		popupWindow = new PopupWindow(context.getApplicationContext());
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The throwaway parent makes the inflater create layout params for the root.
		// show_calculateRootDimens reads and changes those params.
		popupView = inflater.inflate(R.layout.popup, new LinearLayout(context),
				false);
		contentContainer = (LinearLayout) popupView
				.findViewById(R.id.balloon);
		defaultTextView = (TextView) popupView.findViewById(R.id.text);

		// The array holds 4 entries, so every ArrowDirection value must be a distinct index from 0
		// to 3.
		arrows[ArrowView.ArrowDirection.UP.value] = (ArrowView) popupView
				.findViewById(R.id.arrow_up);
		arrows[ArrowView.ArrowDirection.RIGHT.value] = (ArrowView) popupView
				.findViewById(R.id.arrow_right);
		arrows[ArrowView.ArrowDirection.DOWN.value] = (ArrowView) popupView
				.findViewById(R.id.arrow_down);
		arrows[ArrowView.ArrowDirection.LEFT.value] = (ArrowView) popupView
				.findViewById(R.id.arrow_left);

		defaultTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		defaultTextView.setSelected(true);
	}

	/**
	 * Does nothing while no anchor is set.
	 */
	public void show() {
		if (anchorView != null) {
			show(anchorView);
		}
	}

	/**
	 * This method can be called when anchorView is only set during popup
	 * showing event calls.
	 * 
	 * @param anchorView
	 */
	public void show(final View anchorView) {
		this.anchorView = anchorView;

		preShow();

		final Point scrDimens = getScrDimens();

		final Rect anchorRect = show_getAnchorRect(scrDimens);

		// This must run before show_arrows, because it measures popupView and so the arrows, whose
		// measured sizes show_arrows reads.
		final Point rootDimens = show_calculateRootDimens(scrDimens);
		// The popup window sets its own layout params on the content, so it is given the width.
		popupWindow.setWidth(rootDimens.x);

		// Vertical side depends on the anchor's top edge. If it is in the upper half of the
		// screen, the balloon goes below the anchor; otherwise it goes above. Example: screen
		// height 1920 and anchor top 1200, which is at least 960, so the balloon goes above; a
		// root height of 300 gives yPos 900.
		int yPos = anchorRect.top - rootDimens.y;
		boolean onTop = true;
		if (anchorRect.top < scrDimens.y / 2) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		final show_arrows arrowInfo = new show_arrows(anchorRect, onTop, yPos);
		final Point arrowDimens = arrowInfo.arrowDimens;
		final ViewGroup.MarginLayoutParams arrowParams = arrowInfo.params;

		// The balloon's x must be known before the arrow is placed, because the arrow's margin is
		// relative to xPos.
		int xPos = show_position(rootDimens, arrowDimens, scrDimens, anchorRect);

		// position the arrow horizontally
		show_arrowPosition(xPos, anchorRect, rootDimens, arrowDimens,
				arrowParams);

		// With gravity 0, xPos and yPos are offsets from the top-left corner of the window.
		popupWindow.showAtLocation(anchorView, 0, xPos, yPos);

		int anim;
		if (onTop) {
			anim = R.anim.float_anim_reverse;
		} else {
			anim = R.anim.float_anim;
		}
		popupView.setAnimation(AnimationUtils.loadAnimation(context, anim));

		// Called only after showAtLocation, so the listener sees the balloon on screen.
		if (showListener != null)
			showListener.onShow();
	}

	/**
	 * Actions taken before the whole Balloon is shown on screen
	 */
	protected void preShow() {

		if (showListener != null) {
			showListener.onPreShow();
		}

		// A non-null background is always set. PopupWindow relies on one to dismiss on outside
		// touches and the back key on older platforms.
		if (backgroundDrawable == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(backgroundDrawable);
		}

		popupWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Update this in case {@link anchorView} has been changed
		if (anchorViewTouchable && anchorView != null) {
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View pv, MotionEvent motionEvent) {

					if (!anchorViewTouchable)
						return false;

					final Point scrDimens = getScrDimens();
					final Rect anchorRect = show_getAnchorRect(scrDimens);

					final Rect popupRect = getPopupRect();

					int touchX = Float.valueOf(motionEvent.getRawX())
							.intValue();
					int touchY = Float.valueOf(motionEvent.getRawY())
							.intValue();
					// Touches outside both rectangles return false, leaving PopupWindow's
					// outside-touch handling unchanged.
					if (!anchorRect.contains(touchX, touchY)
							&& !popupRect.contains(touchX, touchY))
						return false;

					// redirect each touch event of anchor rectangle to
					// 'anchorView' touch
					// handling part
					// Determines whether ACTION_UP is present or not.
					boolean actionUpCaptured = motionEvent.getActionMasked() == MotionEvent.ACTION_UP;
					// Dismiss only on ACTION_UP
					if (actionUpCaptured) {
						dismiss();
					}

					// A copy is offset and dispatched so the caller's event is untouched. The copy
					// is recycled in finally even if dispatch throws.
					MotionEvent injectEvent = MotionEvent.obtain(motionEvent);
					try {
						// Re-map touch location to actual anchor view location
						int dX = popupRect.left - anchorRect.left;
						int dY = popupRect.top - anchorRect.top;
						injectEvent.offsetLocation(dX, dY);

						if (!anchorView.dispatchTouchEvent(injectEvent)) {
							// Since returning false from here does not cause
							// the execution of
							// {@link #setOnClickListener(OnClickListener)}
							// functions on the views in anchor rectangle, we
							// apply the same
							// behaviour
							// by simulating call of overriden performClick
							// tri-method.
							if (actionUpCaptured) {
								// Click fallback order on an unconsumed ACTION_UP: the anchor,
								// then the touched popup view, then the content container. A touch
								// on the anchor that nothing clicks returns false.
								if (!anchorView.performClick()) {
									if (popupRect.contains(touchX, touchY)) {
										if (!pv.performClick()) {
											/*
											 * It wasnt even ACTUALLY CLICKED!!!
											 */
											contentContainer.performClick();
											return true;
										}
									} else {
										return false;
									}
								}
								dismiss();
							}
						}
					} finally {
						injectEvent.recycle();
					}

					return true;
				}
			});
		}

		// Clicks on the default text are forwarded to the container only when it has a listener.
		// Below API 15 a listener is always assumed.
		if (defaultTextView != null && defaultTextView.isClickable()
				&& hasViewGotOnClickListeners(contentContainer)) {
			defaultTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					contentContainer.performClick();
				}
			});
		}

		popupWindow.setContentView(popupView);
	}

	/**
	 * Anchor bounds in window coordinates, using the anchor's last measured size.
	 */
	private Rect show_getAnchorRect(final Point scrDimens) {
		Rect anchorRect = null;
		final int[] location = new int[2];
		if (anchorView != null) {
			anchorView.getLocationInWindow(location);
			anchorRect = new Rect(location[0], location[1], location[0]
					+ anchorView.getMeasuredWidth(), location[1]
					+ anchorView.getMeasuredHeight());
		}

		// fall back to a small 4x4 rectangle in the middle of the screen
		if (anchorView == null || location[0] < 0 || location[1] < 0
				|| location[0] >= scrDimens.x || location[1] >= scrDimens.y) {
			location[0] = scrDimens.x / 2 - 2;
			location[1] = scrDimens.y / 2 - 2;
			anchorRect = new Rect(location[0], location[1], location[0] + 4,
					location[1] + 4);
		}

		return anchorRect;
	}

	/**
	 * Unlike the anchor rectangle, this uses screen coordinates.
	 */
	private Rect getPopupRect() {
		int[] location = new int[2];
		contentContainer.getLocationOnScreen(location);
		Rect popupRect = new Rect(location[0], location[1], location[0]
				+ contentContainer.getMeasuredWidth(), location[1]
				+ contentContainer.getMeasuredHeight());
		return popupRect;
	}

	/**
	 * Measures up to three times: natural size, then width capped, then height capped. The last
	 * measure gives the returned size.
	 */
	private Point show_calculateRootDimens(final Point scrDimens) {
		// popup root/container dimension calculation
		ViewGroup.LayoutParams lp = popupView.getLayoutParams();
		int lpWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int lpHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The layout values are turned into measure specs as a screen-sized parent would.
		final int wSpec = View.MeasureSpec.makeMeasureSpec(scrDimens.x, View.MeasureSpec.AT_MOST);
		final int hSpec = View.MeasureSpec.makeMeasureSpec(scrDimens.y, View.MeasureSpec.AT_MOST);
		lp.width = lpWidth;
		lp.height = lpHeight;
		popupView.setLayoutParams(lp);
		popupView.measure(ViewGroup.getChildMeasureSpec(wSpec, 0, lpWidth), ViewGroup.getChildMeasureSpec(hSpec, 0, lpHeight));
		int rootWidth = popupView.getMeasuredWidth();

		// Reduce root dimensions if they are too large

		int max = Double.valueOf(scrDimens.x * 0.9).intValue();
		if (rootWidth > max)
			lpWidth = max;

		lp.width = lpWidth;
		lp.height = lpHeight;
		popupView.setLayoutParams(lp);
		popupView.measure(ViewGroup.getChildMeasureSpec(wSpec, 0, lpWidth), ViewGroup.getChildMeasureSpec(hSpec, 0, lpHeight));
		int rootHeight = popupView.getMeasuredHeight();

		// A balloon as tall as the screen or taller switches to FILL_PARENT height.
		if (rootHeight >= scrDimens.y) {
			lpHeight = ViewGroup.LayoutParams.FILL_PARENT;
		}
		lp.width = lpWidth;
		lp.height = lpHeight;
		popupView.setLayoutParams(lp);
		popupView.measure(ViewGroup.getChildMeasureSpec(wSpec, 0, lpWidth), ViewGroup.getChildMeasureSpec(hSpec, 0, lpHeight));
		rootWidth = popupView.getMeasuredWidth();
		rootHeight = popupView.getMeasuredHeight();
		final Point rootDimens = new Point(rootWidth, rootHeight);
		return rootDimens;
	}

	/**
	 * Calculates where to float on screen with respect to anchor view
	 * 
	 * @param rootDimens
	 * @param arrowDimens
	 * @param scrDimens
	 * @param anchorRect
	 * @return
	 */
	private int show_position(final Point rootDimens, final Point arrowDimens,
			final Point scrDimens, Rect anchorRect) {
		int xPos = 0;
		if (floatOnAnchor == FloatAlignment.MIDDLE) {

			// MIDDLE centres on the anchor but clamps to the screen. Example: anchor centre 1000,
			// root width 400, screen 1080. Since 1200 exceeds 1080, xPos becomes 680.
			if (anchorRect.centerX() + rootDimens.x / 2 > scrDimens.x) { // on
																			// right
																			// side
				xPos = scrDimens.x - rootDimens.x;
			} else if (anchorRect.centerX() - rootDimens.x / 2 < 0) { // on left
																		// side
				xPos = 0;
			} else {
				xPos = anchorRect.centerX() - rootDimens.x / 2;
			}

		} else if (floatOnAnchor == FloatAlignment.START) {
			if (anchorRect.left > 0) {
				xPos = anchorRect.left;
			} else {
				xPos = 0;
			}

			// The float margin is applied only when the balloon is wider than the margin itself.
			if (rootDimens.x > floatMargin)
				xPos += floatMargin;
		} else if (floatOnAnchor == FloatAlignment.END) {
			if (anchorRect.right < scrDimens.x) {
				xPos = anchorRect.right - rootDimens.x;
			} else {
				xPos = scrDimens.x - rootDimens.x;
			}

			if (rootDimens.x > floatMargin)
				xPos -= floatMargin;
		}
		return xPos;
	}

	/**
	 * Adjusting arrow view position horizontally
	 * 
	 * @param xPos
	 * @param anchorRect
	 * @param rootDimens
	 * @param arrowDimens
	 * @param arrowParams
	 */
	private void show_arrowPosition(int xPos, Rect anchorRect,
			final Point rootDimens, final Point arrowDimens,
			final ViewGroup.MarginLayoutParams arrowParams) {
		if (floatOnAnchor == FloatAlignment.MIDDLE) {
			int arrowX;
			switch (arrowAlign) {
			case START:
				arrowX = anchorRect.left + arrowMargin;
				break;
			case END:
				arrowX = anchorRect.right - arrowMargin - arrowDimens.x;
				break;
			default:
			case MIDDLE:
				arrowX = anchorRect.centerX() - arrowDimens.x / 2;
				break;
			}

			// Arrow x converted from screen to balloon-relative. It is kept between arrowMargin
			// and rootWidth - arrowMargin - arrowWidth, so it never sits past a balloon edge.
			int margin = arrowX - xPos;

			final int limitIfLeft = arrowMargin;
			final int limitIfRight = rootDimens.x - arrowMargin - arrowDimens.x;
			if (margin < limitIfLeft) {
				margin = limitIfLeft;
			} else if (margin > limitIfRight) {
				margin = limitIfRight;
			}

			arrowParams.leftMargin = margin;
		} else { // for START/END we want to align it to left/right only.
			switch (arrowAlign) {
			case START:
				arrowParams.leftMargin = arrowMargin;
				break;
			case END:
				arrowParams.leftMargin = rootDimens.x - arrowDimens.x
						- arrowMargin;
				break;
			default:
			case MIDDLE:
				arrowParams.leftMargin = rootDimens.x / 2 - arrowDimens.x / 2;
				break;
			}
		}
	}

	public void dismiss() {
		// Only this method calls ShowListener.onDismiss. A dismissal by PopupWindow itself, e.g.
		// an outside touch, reaches only the listener set through setOnDismissListener.
		popupWindow.dismiss();

		if (showListener != null)
			showListener.onDismiss();
	}

	/**
	 * Default display size, using getSize from API 13 and the width and height getters below it.
	 */
	private Point getScrDimens() {
		Point sc;
		if (Build.VERSION.SDK_INT >= 13) {
			sc = getScrDimens_atleastAPI13();
		} else {
			sc = getScrDimens_underAPI13();
		}
		return sc;
	}

	@TargetApi(13)
	private Point getScrDimens_atleastAPI13() {
		final Point sc = new Point();
		windowManager.getDefaultDisplay().getSize(sc);
		return sc;
	}

	private Point getScrDimens_underAPI13() {
		final Point sc = new Point();
		@SuppressWarnings("deprecation")
		int width = windowManager.getDefaultDisplay().getWidth();
		sc.x = width;
		@SuppressWarnings("deprecation")
		int height = windowManager.getDefaultDisplay().getHeight();
		sc.y = height;
		return sc;
	}

	private boolean hasViewGotOnClickListeners(View view) {
		boolean ret = true;
		if (Build.VERSION.SDK_INT >= 15) {
			ret = hasViewGotOnClickListeners_atleastAPI15(view);
		} else {
			ret = hasViewGotOnClickListeners_underAPI15(view);
		}
		return ret;
	}

	@TargetApi(15)
	private boolean hasViewGotOnClickListeners_atleastAPI15(View view) {
		return view.hasOnClickListeners();
	}

	private boolean hasViewGotOnClickListeners_underAPI15(View view) {
		return true;
	}

	public void setAnchorView(View anchor) {
		this.anchorView = anchor;
	}

	public void setArrowAlignment(ArrowAlignment align) {
		this.arrowAlign = align;
	}

	public void setFloatAlignment(FloatAlignment floatOnAnchor) {
		this.floatOnAnchor = floatOnAnchor;
	}

	/**
	 * If a custom content view replaced the default text view, the text view is put back and
	 * contentView is cleared. Otherwise contentView stays null.
	 */
	public void setText(String text) {
		if (defaultTextView != null) {
			if (contentView != null) {
				setContentView(defaultTextView);
				contentView = null;
			}
			defaultTextView.setText(text);
		}
	}

	public void setContentView(View view) {
		this.contentView = view;
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent, the root layout attributes of the inflated resource are ignored.
		setContentView(inflater.inflate(layoutResID, null));
	}

	/**
	 * You may not set this after Popup showed
	 * 
	 * @param background
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.backgroundDrawable = background;
	}

	public void setColour(int colour) {
		this.colour = colour;

		// An existing balloon background is multiplied by the colour. Without one, a plain colour
		// fill is used. All four arrows are tinted either way.
		Drawable ccbg = contentContainer.getBackground();
		if (ccbg != null) {
			// tint the existing background of R.id.balloon
			ccbg.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
		} else {
			// background is not yet set
			contentContainer.setBackgroundColor(colour);
		}

		for (ArrowView av : arrows) {
			av.setColour(colour);
		}

		// Redraws only while the balloon is visible. Otherwise the new colour appears on the next
		// show.
		if (this.popupView != null && this.popupView.isShown())
			this.popupView.postInvalidate();
	}

	public int getColour() {
		return colour;
	}

	public void setTextColour(int colour) {
		textColour = colour;
		if (defaultTextView != null)
			defaultTextView.setTextColor(colour);

		if (this.popupView != null && this.popupView.isShown())
			this.popupView.postInvalidate();
	}

	public int getTextColour() {
		return textColour;
	}

	public View getContentView() {
		return contentView;
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		contentContainer.setOnTouchListener(listener);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		contentContainer.setOnClickListener(listener);
	}

	public void setAnchorViewTouchable(boolean touchable) {
		this.anchorViewTouchable = touchable;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Sets the {@code showListener} property. To remove any attached listener,
	 * you may simply pass {@code null} to remove.
	 * 
	 * @param showListener
	 */
	public void setShowListener(ShowListener showListener) {
		this.showListener = showListener;
	}

	/**
	 * Handles calculation and creation of ArrowView and its position.
	 */
	private class show_arrows {
		final Point arrowDimens;
		final ViewGroup.MarginLayoutParams params;

		/**
		 * The arrow pointing at the anchor is shown: down when the balloon is above, up when
		 * below. The others are INVISIBLE, so they still take layout space.
		 */
		public show_arrows(Rect anchorRect, boolean onTop, int yPos) {
			int whichArrow;

			if (onTop) {
				whichArrow = R.id.arrow_down;
			} else {
				whichArrow = R.id.arrow_up;
			}
			final View arrow;
			if (whichArrow == R.id.arrow_up) {
				arrow = arrows[ArrowView.ArrowDirection.UP.value];
			} else {
				arrow = arrows[ArrowView.ArrowDirection.DOWN.value];
			}

			final View hideArrow;
			if (whichArrow == R.id.arrow_up) {
				hideArrow = arrows[ArrowView.ArrowDirection.DOWN.value];
			} else {
				hideArrow = arrows[ArrowView.ArrowDirection.UP.value];
			}

			final View[] otherHideArrows = new View[2];
			otherHideArrows[0] = arrows[ArrowView.ArrowDirection.LEFT.value];
			otherHideArrows[1] = arrows[ArrowView.ArrowDirection.RIGHT.value];

			arrow.setVisibility(View.VISIBLE);
			hideArrow.setVisibility(View.INVISIBLE);
			for (View view : otherHideArrows) {
				view.setVisibility(View.INVISIBLE);
			}

			final int arrowWidth;
			final int arrowHeight;
			// For a sideways direction the measured width and height swap roles. The returned
			// point is always horizontal extent first.
			if (direction == ArrowView.ArrowDirection.UP
					|| direction == ArrowView.ArrowDirection.DOWN) {
				arrowWidth = arrow.getMeasuredWidth();
				arrowHeight = arrow.getMeasuredHeight();
			} else {
				arrowWidth = arrow.getMeasuredHeight();
				arrowHeight = arrow.getMeasuredWidth();
			}
			arrowDimens = new Point(arrowWidth, arrowHeight);

			// The view's own params are returned, so leftMargin changes apply at the next layout.
			params = (ViewGroup.MarginLayoutParams) arrow
					.getLayoutParams();

		}
	}
}
