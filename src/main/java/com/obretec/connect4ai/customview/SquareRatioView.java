package com.obretec.connect4ai.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout forced to be square.
 */
public class SquareRatioView extends RelativeLayout {
	
	/*
	 * Orientation should be set to "vertical" or "horizontal" as attributes.
	 */
	
	private boolean isOrientationHorizontal = true;

	public SquareRatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int[] orientationAttr = new int[] { android.R.attr.orientation };

		@SuppressLint("ResourceType") TypedArray a = getContext().obtainStyledAttributes(attrs, orientationAttr);
		
		try {
		    // The orientation enum is stored as its number; without it the view stays horizontal.
		    isOrientationHorizontal = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.HORIZONTAL;
		} finally {
		    a.recycle();
		}
		
	}
	
	/*
	 * Makes the view square, sized by the dimension the orientation names.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nsd;
		
		// Horizontal takes the side length from the width and vertical from the height. The other
		// spec is ignored, so width 500 gives 500x500.
		if (isOrientationHorizontal) {
			
			// Cause the height to be the same as the width.
			nsd = MeasureSpec.getSize(widthMeasureSpec);
			
		} else {
			
			// Cause the width to be the same as the height.
			nsd = MeasureSpec.getSize(heightMeasureSpec);
		}
		
		// This is what we actually need to set ...
		setMeasuredDimension(nsd, nsd);
		
		// Passing both sizes as EXACTLY makes RelativeLayout measure its children within the
		// square and keep the square as its own size.
		super.onMeasure(
			MeasureSpec.makeMeasureSpec(nsd, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(nsd, MeasureSpec.EXACTLY)
		);
	}

}
