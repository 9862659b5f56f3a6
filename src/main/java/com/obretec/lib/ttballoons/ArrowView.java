/*
 * Draws a filled triangular arrow that fills its bounds and points in a direction read from the
 * view's XML attributes. The triangle path is built in onSizeChanged from the current width and
 * height and painted in onDraw, so nothing shows until the view has been sized. Its colour starts
 * as a shade resource, or grey in the layout editor. setColour replaces it with a tint multiplied
 * channel by channel with that fixed shade.
 */
package com.obretec.lib.ttballoons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.example.artytooltipballoons.R;

@SuppressLint("RtlHardcoded") 
public class ArrowView extends View {
    
	/**
	 * The base colour that every tint is multiplied with; it stays fixed after construction.
	 */
	private final int shade;
	private final Paint paint;
    private int colour;
    private final ArrowDirection direction;
    private Path path = null;
              

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        /* For the colour, we use the resource shade colour if not in edit mode;
         * the UI editor gets plain grey instead.
         */
        if(!isInEditMode()) {
            colour = getResources().getColor(R.color.balloon_arrow_shade);
        }
        else {
            colour = Color.GRAY;
        }
        shade = colour;
        
        /*
         * Read the arrow direction from the attributes, then create the paint.
         */
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ArrowView);
        try {
        		// Index 0 is the first attribute of the ArrowView styleable; a missing attribute
        		// yields UP, while an integer matching no direction leaves direction null.
        		int directionVal = typedArray.getInteger(0, ArrowDirection.UP.value);
        		this.direction = ArrowDirection.forValue(directionVal);
        }
        finally {
        		// Recycled in finally so the TypedArray is returned even if reading it fails.
        		typedArray.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    		super.onSizeChanged(w, h, oldw, oldh);
    		
    		/*
    		 * Find where to draw the little triangle. 
    		 */
    		 Point o; 
    		 Point a; 
    		 Point b; 
    		 
    		 // In each case o and b lie on one edge and a sits at the midpoint of the opposite
    		 // edge; for UP in a 20 by 10 view the points are (0,10), (10,0) and (20,10).
    		 if(direction == ArrowDirection.UP) {	
    			 o = new Point(0, h);
        		 a = new Point(w / 2, 0);
        		 b = new Point(w, h);
    		 }
    		 else if(direction == ArrowDirection.RIGHT) {
    			 o = new Point(0, 0);
        		 a = new Point(w, h / 2);
        		 b = new Point(0, h);
    		 }
    		 else if(direction == ArrowDirection.DOWN) {
    			 o = new Point(0, 0);
        		 a = new Point(w / 2, h);
        		 b = new Point(w, 0);
    		 }
    		 else if(direction == ArrowDirection.LEFT) {
    			 o = new Point(w, 0);
        		 a = new Point(0, h / 2);
        		 b = new Point(w, h);
    		 }
    		 else if(direction == null) {
    			 // Reached when forValue found no match for the attribute in the constructor.
    			 throw new RuntimeException("Direction is invalid: " + direction);
    		 }
    		 else {
    			 return;
    		 }
    		 
    		 
    		 path = new Path();
    		 path.setFillType(Path.FillType.EVEN_ODD);
    		 path.moveTo(o.x, o.y);
    		 path.lineTo(a.x, a.y);
    		 path.lineTo(b.x, b.y);
    		 path.lineTo(o.x, o.y);
    		 path.close(); 
    }

    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(path != null) {
        		// The colour is read at each draw, so a setColour call shows at the next redraw.
        		paint.setColor(colour);
        		canvas.drawPath(path, paint);
        }
    }
    
    
    
    public void setColour(int tintToApply) {
        // For example, a tint of (200,100,50) with a shade of (128,128,128) gives (100,50,25).
        this.colour = ArrowView.multiplyColours(tintToApply, shade);
    }
    
    
    
    private static int multiplyColours(int c1, int c2) {
    		  int c1r = Color.red(c1);
    		  int c1g = Color.green(c1);
    		  int c1b = Color.blue(c1);

    		  int c2r = Color.red(c2);
    		  int c2g = Color.green(c2);
    		  int c2b = Color.blue(c2);

    		  // Each channel is scaled by the shade's fraction of 255, so a white shade leaves the
    		  // tint unchanged and a black one gives black; results stay within 0 to 255.
    		  int r = Math.round(c1r * (c2r / 255f));
    		  int g = Math.round(c1g * (c2g / 255f));
    		  int b = Math.round(c1b * (c2b / 255f));
    		  
    		  // The alpha of both inputs is dropped, so the result is always opaque.
    		  return Color.argb(255, r, g, b);
    }
    
    
    
    
    public static enum ArrowDirection {
    		UP(0), RIGHT(1), DOWN(2), LEFT(3);
    		
    		public int value;
    		
    		private ArrowDirection(int value) {
    			this.value = value;
    		}

			public static ArrowDirection forValue(int value) {
				for(ArrowDirection ad : ArrowDirection.values()) {
					if(ad.value == value) {
						return ad;
					}
				}
				// Callers get null rather than an exception for unknown values.
				return null;
			}
    }
}
