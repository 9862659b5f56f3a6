/*
 * A LinearLayout whose height is always half its given width; for example, a width of 600 gives a
 * height of 300. The orientation attribute is read when the view is built, but measuring does not
 * consult it.
 */
package com.obretec.connect4ai.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Ratio2to1View extends LinearLayout {
	
	/*
	 * Orientation should be set to "vertical" or "horizontal" as attributes.
	 */
	
	private boolean isOrientationHorizontal = true;

	public Ratio2to1View(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int[] orientationAttr = new int[] { android.R.attr.orientation };

		@SuppressLint("ResourceType") TypedArray a = getContext().obtainStyledAttributes(attrs, orientationAttr);
		
		try {
		    isOrientationHorizontal = a.getString(0).equals("horizontal");
		} finally {
		    a.recycle();
		}
		
	}
	
	/*
	 * The height is always set to half of the given width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int nsd = (width / 2);
		setMeasuredDimension(width, nsd);
		
		// The children are measured against exact specs of the same size, and this super call sets
		// the measured dimension again to those values.
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(nsd, MeasureSpec.EXACTLY)
		);
	}

}
