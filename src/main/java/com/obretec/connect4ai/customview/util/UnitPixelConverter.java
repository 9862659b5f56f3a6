/*
 * Converts amounts in density-independent, scaled, millimetre, inch or point units into pixels
 * using the display metrics of the Context given at construction. Each enum constant carries its
 * TypedValue unit code, which toPixels hands to TypedValue.applyDimension.
 */
package com.obretec.connect4ai.customview.util;

import android.content.Context;
import android.util.TypedValue;

public class UnitPixelConverter {

	public static enum UnitType {
		
		DP (TypedValue.COMPLEX_UNIT_DIP),
		SP (TypedValue.COMPLEX_UNIT_SP),
	    MM (TypedValue.COMPLEX_UNIT_MM),
	    IN (TypedValue.COMPLEX_UNIT_IN),
	    PT (TypedValue.COMPLEX_UNIT_PT);
		
		private int complexUnit;
		
		private UnitType(int complexUnit) {
			this.complexUnit = complexUnit;
		}

		int getComplexUnit() {
			return complexUnit;
		}
		
	}
	
	private final Context context;
	
	public UnitPixelConverter(Context context) {
		this.context = context;
	}
	
	/**
	 * The result is a float; callers that need whole pixels truncate it themselves.
	 */
	public float toPixels(UnitType unit, int amount) {
		int unitAdv = unit.getComplexUnit();
		return TypedValue.applyDimension(unitAdv,amount, context.getResources().getDisplayMetrics());
	}

}
