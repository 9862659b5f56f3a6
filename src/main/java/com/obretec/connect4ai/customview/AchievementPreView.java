/*
 * Draws one achievement row: a background strip, a square icon at the left, the achievement title,
 * and a status text aligned to the right edge. The public init fills the title, status and icon
 * from an Achievements object, first with a default icon that is greyed out when the achievement
 * exists but is locked. It then replaces that icon with whatever the load callback delivers and
 * redraws. setupSizes turns dp values into pixel positions on every measure and size change, and
 * onDraw only reads those positions. Releasing a touch on the row calls showAchievements.
 */
package com.obretec.connect4ai.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obretec.connect4ai.R;
import com.obretec.connect4ai.customview.util.UnitPixelConverter;
import com.obretec.connect4ai.gpservs.AchievementConstants;
import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.games.achievement.Achievement;

public class AchievementPreView extends View {
	
	/**
	 * One Paint serves the background, the text and the icon, so onDraw sets its colour before
	 * each step.
	 */
	private Paint paint = null;
	
	/**
	 * These positions are placeholders until setupSizes runs on the first measure.
	 */
	Rect backgroundRectangle = new Rect(0, 0, 0, 0);
	int textY = 0;
	int textX = 10;
	int statusTextX = 10;
	
	int padding = 5;
	int iconWidth = 32;
	
	
	Rect srcIconRect = new Rect();
	Rect dstIconRect = new Rect();
	
	private Achievements achievements = null;
	private String titleText = "";
	private String statusText = "";
	private Bitmap icon = null;
	
	private int backgroundColour;
	private int textColour;
	
	/**
	 * With no XML attributes available, the text size comes from a dimension resource instead.
	 */
	public AchievementPreView(Context context) {
		super(context);
		init(context);
		int textSize = getResources().getDimensionPixelSize(R.dimen.aivai_text_size);
		paint.setTextSize(textSize);
	}
	
	public AchievementPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
		int[] textSizeAttr = new int[] { android.R.attr.textSize };
		@SuppressLint("ResourceType") TypedArray a = context.obtainStyledAttributes(attrs, textSizeAttr);
		try {
			// Falls back to 43 px when the layout gives no android:textSize.
			int textSize = a.getDimensionPixelSize(0, 43 /*default*/);
			paint.setTextSize(textSize);
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading the size throws.
			a.recycle();
		}
		
	}
	
	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundColour = getResources().getColor(R.color.background);
		textColour = getResources().getColor(R.color.White);
		paint.setColor(backgroundColour);
		paint.setStyle(Paint.Style.FILL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 74);
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The 74 passed above is overwritten here, giving a 42dp row with a 5dp bottom margin
		// between stacked rows.
		lp.height = Float.valueOf(new UnitPixelConverter(getContext()).toPixels(UnitPixelConverter.UnitType.DP, 42)).intValue();
		lp.setMargins(0, 0, 0, Float.valueOf(new UnitPixelConverter(getContext()).toPixels(UnitPixelConverter.UnitType.DP, 5)).intValue());
		setLayoutParams(lp);
		setWillNotDraw(false);
	}
	
	/**
	 * achievements must be non-null. Example: newSteps 2 on a locked incremental achievement at 3
	 * of 10 gives "(+2)  3/10". An unlocked one replaces the whole status with the tick string, so
	 * the step gain is dropped.
	 */
	public void init(Achievements achievements, AchievementConstants.AchievementId achievementID, int newSteps) {
		this.achievements = achievements;
		this.titleText = achievements.getAchivementTitle(achievementID);
		if (newSteps > 0) {
			this.statusText = "(+" + newSteps + ")  ";
		} else {
			this.statusText = "";
		}
		Achievement achievement = achievements.getAchievement(achievementID);
		boolean unlocked = false;
		if (null != achievement) {
			unlocked = (Achievement.STATE_UNLOCKED == achievement.getState());
			if (unlocked) {
				this.statusText = getResources().getString(R.string.ach_unlocked_tick);
			} else {
				if (Achievement.TYPE_INCREMENTAL == achievement.getType()) {
					this.statusText += achievement.getCurrentSteps() + "/" + achievement.getTotalSteps();
				}
			}
		}
		// The returned bitmap must be non-null, because its size is read on the next line.
		this.icon = achievements.loadDefaultAchievementIcon(achievementID);
		// The source rect spans the whole bitmap, so drawBitmap scales any icon size into the 32dp
		// destination.
		this.srcIconRect = new Rect(0, 0, this.icon.getWidth(), this.icon.getHeight());
		if (null != achievement) {
			// Only a known, locked achievement is greyed. A null achievement keeps the coloured
			// default.
			if (!unlocked) {
				Bitmap gsIcon = toGrayscale(this.icon);
				// The coloured original is recycled once its grey copy exists and must not be
				// drawn again.
				this.icon.recycle();
				this.icon = gsIcon;
			}
		}
		achievements.loadUsableAchievementIcon(achievementID, new Achievements.LoadAchievementIconCallback() {
			
			@Override
			public void onLoaded(Bitmap icon) {
				// The loaded bitmap replaces the current icon, including a greyed one, as it is
				// delivered.
				AchievementPreView.this.icon = icon;
				AchievementPreView.this.srcIconRect = new Rect(0, 0, AchievementPreView.this.icon.getWidth(), AchievementPreView.this.icon.getHeight());
				// postInvalidate rather than invalidate, so this callback may run off the UI
				// thread.
				postInvalidate();
			}
		});
	}
	
	/**
	 * Draws the bitmap through a zero-saturation colour matrix into a new RGB_565 bitmap, which
	 * has no alpha channel.
	 */
	private Bitmap toGrayscale(Bitmap bmpOriginal) {
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean success = super.onTouchEvent(e);
		int action = e.getAction();
		if (MotionEvent.ACTION_DOWN == action) {
			// Claiming ACTION_DOWN keeps the gesture, so the matching ACTION_UP reaches this view.
			success = true;
			
		} else if (MotionEvent.ACTION_UP == action) {
			// achievements stays null until the public init runs, so earlier taps only redraw.
			if (null != achievements) {
				achievements.showAchievements();
			}
			invalidate();
			success = true;
		}
		return success;
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setupSizes();
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupSizes();
	}
	
	private void setupSizes() {
		int width = getWidth();
		int height = getHeight();
		
		UnitPixelConverter upc = new UnitPixelConverter(getContext());
		
		backgroundRectangle = new Rect(0, 0, width, height);
		padding = Float.valueOf(upc.toPixels(UnitPixelConverter.UnitType.DP, 5)).intValue();
		// The baseline goes half the text size below the vertical centre, then 2dp back up.
		// Example: height 84, text size 40 and 2dp = 4 px give 42 + 20 - 4 = 58.
		textY = height / 2 + Double.valueOf(Math.floor(paint.getTextSize() / 2)).intValue() - Float.valueOf(upc.toPixels(UnitPixelConverter.UnitType.DP, 2)).intValue();
		// A 47dp start leaves room for the 5dp padding and the 32dp icon.
		textX = Float.valueOf(upc.toPixels(UnitPixelConverter.UnitType.DP, 47)).intValue();
		// Right-aligns the status text. Example: width 600, padding 10 and text width 80 give 510.
		statusTextX = width - padding - Float.valueOf(paint.measureText(statusText)).intValue();
		
		iconWidth = Float.valueOf(upc.toPixels(UnitPixelConverter.UnitType.DP, 32)).intValue();
		// The icon is a square of iconWidth, inset by padding from the top-left corner.
		dstIconRect = new Rect(padding, padding, padding + iconWidth, padding + iconWidth);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null != paint) {
			paint.setColor(backgroundColour);
			canvas.drawRect(backgroundRectangle, paint);
			paint.setColor(textColour);
			canvas.drawText(titleText, textX, textY, paint);
			canvas.drawText(statusText, statusTextX, textY, paint);
			if (null != icon) {
				// Drawn last, so the icon sits over the background and any text it overlaps.
				canvas.drawBitmap(icon, srcIconRect, dstIconRect, paint);
			}
		}
	}

}
