package com.obretec.connect4ai.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obretec.connect4ai.R;

/**
 * A {@link ScrollView} to which any height we wish may be applied to but will only be increased to a maximum height.
 * Any height lower than the maximum height that is applied will be setup correctly inside though.
 */
public class MaxHeightScrollView extends ScrollView {
	
	private int maxHeight = Integer.MAX_VALUE;  // default so that we don't interfere (too much).
	
	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		int[] maxHeightAttrs = new int[] {R.attr.maxHeight};
		
		TypedArray a = context.obtainStyledAttributes(attrs, maxHeightAttrs);
		try {
			// Without the maxHeight attribute, the limit stays at Integer.MAX_VALUE.
			maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced by AT_MOST maxHeight. Shorter content keeps its own
		// height, and taller content is capped and scrolls.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}
}
