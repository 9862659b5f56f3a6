package com.obretec.connect4ai.game.guihelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obretec.lib.ttballoons.ArtyTooltipBalloon;
import com.obretec.lib.ttballoons.ArtyTooltipBalloonFactory;

public class TooltipTouchListener implements View.OnTouchListener {
    private final Context context;
    private final String text;
    private final int colour;
    private final int textColour;

    /**
     * Creates a Tooltip Touch Event Interpreter.
     * @param context A Context instance for this balloon factory to use.
     * @param text The text that will appear inside the balloon.
     * @param colour The colour of the background of the balloon.
     * @param textColour The text colour of the text in the balloon.
     */
    public TooltipTouchListener(final Context context, final String text, final int colour, final int textColour) {
        this.context = context;
        this.text = text;
        this.colour = colour;
        this.textColour = textColour;
    }

    /**
     * Overrides the onTouch method. Converts a touch event into a click for use with tooltips.
     * @param v The view that was the target of the touch.
     * @param e The touch event.
     * @return true if the event was consumed. Any further interest in the event will not be made.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent e) {
        boolean processed = false;

        // ACTION_DOWN must return true, or the view is not sent the ACTION_UP that shows the
        // balloon. Moves, cancels and other actions return false.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                processed = true;
                break;
            case MotionEvent.ACTION_UP:
                processed = true;

                // A new balloon is built on every release, and nothing here keeps it.
                final ArtyTooltipBalloon tooltipBalloon = ArtyTooltipBalloonFactory.createBalloon(context, text);
                tooltipBalloon.setColour(colour);
                tooltipBalloon.setTextColour(textColour);
                tooltipBalloon.show(v);

                v.invalidate();
                // The touch is consumed here, so performClick keeps click listeners and
                // accessibility seeing a click. This is why the lint warning is suppressed.
                v.performClick();
                break;
        }

        return processed;
    }
}
