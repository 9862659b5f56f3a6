package com.obretec.lib.ttballoons;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.EnumSet;

/**
 * A useful way of constructing {@code ArtyTooltipBalloon} objects
 * that use the same basic properties.
 * @see ArtyTooltipBalloon
 */
public class ArtyTooltipBalloonTemplate {
    private final Context context;
    private final boolean canUseIDs;
    private EnumSet<SetterStatusFlag> setterStatusFlags;
    private View anchorView;
    private View contentView;
    private int anchorViewID, contentViewID;
    private String text;
    private int colour;
    private int textColour;
    private ArtyTooltipBalloon.ArrowAlignment arrowAlignment;
    private ArtyTooltipBalloon.FloatAlignment floatAlignment;

    /**
     * Constructs an empty template.
     * @param context the {@code Context} of the application.
     */
    public ArtyTooltipBalloonTemplate(Context context) {
        // Records which setters have been called, separately from the field values. A field cannot
        // show this alone: a colour of -1 is the ARGB value 0xFFFFFFFF (opaque white), so -1 can
        // be set on purpose.
        this.setterStatusFlags = EnumSet.noneOf(SetterStatusFlag.class);
        this.anchorView = null;
        this.contentView = null;
        // -1 means unset for both IDs and both colours. The set flags decide which one applies.
        this.anchorViewID = -1;
        this.contentViewID = -1;
        this.text = null;
        this.colour = -1;
        this.textColour = -1;
        this.arrowAlignment = null;
        this.floatAlignment = null;
        this.context = context;
        // Fixed at construction because the context is final. When false, both ID setters throw
        // and leave the template unchanged.
        this.canUseIDs = (context instanceof Activity);
    }

    /**
     * Get the value of the anchor {@code View}
     * @return the anchor {@code View}, or {@code null} 
     * if this value has not been set
     * @see #setAnchorView(View)
     */
    public View getAnchorView() {
        return this.anchorView;
    }

    /**
     * Set the anchor {@code View}. 
     * Only one of the anchor {@code View} 
     * or anchor {@code View} ID may be set. 
     * @param anchorView a {@code View} within the visible layout 
     * that the {@code ArtyTooltipBalloon} should appear above, 
     * below, to the right or to the left of
     * @see #getAnchorView()
     * @see #setAnchorViewID(int)
     */
    public void setAnchorView(View anchorView) {
        // Storing null here still adds the ANCHOR_VIEW flag, so the flag means the setter was
        // called, not that a view is present.
        this.anchorView = anchorView;
        // Clearing the ID and its flag keeps at most one anchor source set. Whichever setter ran
        // last wins.
        this.anchorViewID = -1;
        this.setterStatusFlags.add(SetterStatusFlag.ANCHOR_VIEW);
        this.setterStatusFlags.remove(SetterStatusFlag.ANCHOR_VIEW_ID);
    }

    /**
     * Get the value of the content {@code View}
     * @return the content {@code View}, or {@code null} 
     * if this value has not been set
     * @see #setContentView(View)
     */
    public View getContentView() {
        return this.contentView;
    }

    /**
     * Set the content {@code View}. 
     * Only one of the content {@code View} 
     * or content {@code View} ID may be set. 
     * @param contentView the {@code View} 
     * containing custom content to display 
     * within the {@code ArtyTooltipBalloon}'s main layout
     * @see #getContentView()
     * @see #setContentViewID(int)
     */
    public void setContentView(View contentView) {
        // As with the anchor, the last of setContentView and setContentViewID to run wins, and the
        // other value and flag are cleared.
        this.contentView = contentView;
        this.contentViewID = -1;
        this.setterStatusFlags.add(SetterStatusFlag.CONTENT_VIEW);
        this.setterStatusFlags.remove(SetterStatusFlag.CONTENT_VIEW_ID);
    }

    /**
     * Get the value of the anchor {@code View} ID
     * @return the anchor {@code View} ID, or 
     * -1 if this value has not been set
     * @see #setAnchorViewID(int)
     */
    public int getAnchorViewID() {
        return this.anchorViewID;
    }

    /**
     * Set the anchor {@code View} based on its ID in the 
     * {@code Activity} to which it is attached. 
     * Only one of the anchor {@code View} 
     * or anchor {@code View} ID may be set. 
     * <br/>
     * This can only be used 
     * if the context passed to the constructor 
     * is an {@code Activity} instance; 
     * in all other cases this method will 
     * throw an {@code IDNotAcceptableException}.
     * @param anchorViewID the ID of a {@code View} 
     * within the main layout of the 
     * {@code Activity} associated with this template 
     * that the {@code ArtyTooltipBalloon} should appear above, 
     * below, to the right or to the left of
     * @throws IDNotAcceptableException
     * if this template was not created with an 
     * {@code Activity} context
     * @see #getAnchorViewID()
     * @see #setAnchorView(View)
     */
    public void setAnchorViewID(int anchorViewID) throws IDNotAcceptableException {
        // Checked before any field changes, so a rejected call keeps the existing anchor view and
        // flags.
        if(!this.canUseIDs)
            throw new IDNotAcceptableException();
        // The ID is stored unchecked. Any int is accepted, including -1, which then reads back the
        // same as unset although the flag is present.
        this.anchorViewID = anchorViewID;
        this.anchorView = null;
        this.setterStatusFlags.add(SetterStatusFlag.ANCHOR_VIEW_ID);
        this.setterStatusFlags.remove(SetterStatusFlag.ANCHOR_VIEW);
    }

    /**
     * Get the value of the content {@code View} ID
     * @return the content {@code View} ID, or 
     * -1 if this value has not been set
     * @see #setContentViewID(int)
     */
    public int getContentViewID() {
        return this.contentViewID;
    }

    /**
     * Set the content {@code View} based on its ID in the 
     * {@code Activity} to which it is attached. 
     * Only one of the content {@code View} 
     * or content {@code View} ID may be set. 
     * <br/>
     * This can only be used 
     * if the context passed to the constructor 
     * is an {@code Activity} instance; 
     * in all other cases this method will 
     * throw an {@code IDNotAcceptableException}.
     * @param contentViewID the ID of a {@code View} 
     * containing custom content to display 
     * within the {@code ArtyTooltipBalloon}'s main layout
     * @throws IDNotAcceptableException
     * if this template was not created with an 
     * {@code Activity} context
     * @see #getContentViewID()
     * @see #setContentView(View)
     */
    public void setContentViewID(int contentViewID) throws IDNotAcceptableException {
        // Checked first, so a rejected call keeps the existing content view and flags.
        if(!this.canUseIDs)
            throw new IDNotAcceptableException();
        this.contentViewID = contentViewID;
        this.contentView = null;
        this.setterStatusFlags.add(SetterStatusFlag.CONTENT_VIEW_ID);
        this.setterStatusFlags.remove(SetterStatusFlag.CONTENT_VIEW);
    }

    /**
     * Get the value of the text
     * @return the currently set text, or {@code null}
     * if this value has not been set
     * @see #setText(String)
     */
    public String getText() {
        return this.text;
    }

    /**
     * Set the text to display as the content of the {@code ArtyTooltipBalloon}'s 
     * main layout
     * @param text the text to display
     */
    public void setText(String text) {
        this.text = text;
        // The flag is added even when the text is null. Text is independent of the content view
        // fields, so both can be set at once.
        this.setterStatusFlags.add(SetterStatusFlag.TEXT);
    }

    /**
     * Get the {@code ArtyTooltipBalloon}'s background's colour
     * @return a colour constant or ARGB value, or -1 
     * if this value has not been set
     * @see #setColour(int)
     * @see android.graphics.Color
     */
    public int getColour() {
        return this.colour;
    }

    /**
     * Set the colour of the {@code ArtyTooltipBalloon}'s background
     * @param colour a colour constant or ARGB value
     * @see android.graphics.Color
     */
    public void setColour(int colour) {
        this.colour = colour;
        // Setting -1 still adds the flag, which is how an explicit -1 is told apart from the unset
        // default.
        this.setterStatusFlags.add(SetterStatusFlag.COLOUR);
    }

    /**
     * Get the {@code ArtyTooltipBalloon}'s text's colour
     * @return a colour constant or ARGB value, or -1 
     * if this value has not been set
     * @see #setTextColour(int)
     * @see android.graphics.Color
     */
    public int getTextColour() {
        return this.textColour;
    }

    /**
     * Set the colour of the {@code ArtyTooltipBalloon}'s text
     * @param textColour a colour constant or ARGB value
     * @see android.graphics.Color
     */
    public void setTextColour(int textColour) {
        this.textColour = textColour;
        // Same as the background colour: the flag, not the value, shows that a text colour was
        // chosen.
        this.setterStatusFlags.add(SetterStatusFlag.TEXT_COLOUR);
    }

    /**
     * Get the setting for the {@code ArtyTooltipBalloon}'s 
     * arrow alignment
     * @return the {@code ArrowAlignment} value, or {@code null} 
     * if this value has not been set
     * @see #setArrowAlignment(ArtyTooltipBalloon.ArrowAlignment)
     * @see ArtyTooltipBalloon.ArrowAlignment
     */
    public ArtyTooltipBalloon.ArrowAlignment getArrowAlignment() {
        return this.arrowAlignment;
    }

    /**
     * Set the arrow alignment setting for the {@code ArtyTooltipBalloon}
     * @param arrowAlignment an {@code ArrowAlignment} value
     * @see ArtyTooltipBalloon.ArrowAlignment
     */
    public void setArrowAlignment(ArtyTooltipBalloon.ArrowAlignment arrowAlignment) {
        this.arrowAlignment = arrowAlignment;
        // The flag is added even when the value is null.
        this.setterStatusFlags.add(SetterStatusFlag.ARROW_ALIGNMENT);
    }

    /**
     * Get the setting for the {@code ArtyTooltipBalloon}'s 
     * float alignment
     * @return the {@code FloatAlignment} value, or {@code null} 
     * if this value has not been set
     * @see #setFloatAlignment(ArtyTooltipBalloon.FloatAlignment)
     * @see ArtyTooltipBalloon.FloatAlignment
     */
    public ArtyTooltipBalloon.FloatAlignment getFloatAlignment() {
        return this.floatAlignment;
    }

    /**
     * Set the float alignment setting for the {@code ArtyTooltipBalloon}
     * @param floatAlignment a {@code FloatAlignment} value
     * @see ArtyTooltipBalloon.FloatAlignment
     */
    public void setFloatAlignment(ArtyTooltipBalloon.FloatAlignment floatAlignment) {
        this.floatAlignment = floatAlignment;
        // The flag is added even when the value is null.
        this.setterStatusFlags.add(SetterStatusFlag.FLOAT_ALIGNMENT);
    }

    /**
     * Get the context associated with this template.
     * @return the {@code Context} associated with this template.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Returns whether this template supports and will accept 
     * {@code View} IDs.
     * @return {@code true} if this template supports and will accept 
     * {@code View} IDs, {@code false} if {@code set...ViewID()} 
     * methods will not work
     */
    public boolean acceptsViewIDs() {
        return this.canUseIDs;
    }

    /**
     * Get flags indicating which properties have been 
     * successfully set
     * @return an {@code EnumSet} containing flags, indicating which properties 
     * have been set using {@code set()} methods since this template was 
     * constructed
     */
    EnumSet<SetterStatusFlag> getSetterStatusFlags() {
        // Returns the live set, not a copy. Changing it changes what this template reports as set.
        return this.setterStatusFlags;
    }

    /**
     * Create a new {@code ArtyTooltipBalloon} using 
     * the properties set in this template
     * @return the new {@code ArtyTooltipBalloon} instance
     * @see ArtyTooltipBalloonFactory#createBalloon(ArtyTooltipBalloonTemplate)
     */
    public ArtyTooltipBalloon createBalloon() {
        // Each call builds a new balloon from the current properties, so the template can be
        // changed and reused between calls.
        return ArtyTooltipBalloonFactory.createBalloon(this);
    }

    /**
     * An exception thrown when the client calls any of the 
     * methods for setting {@code View} IDs but the template's 
     * context does not allow their use, i.e. it was not 
     * created with an {@code Activity} context.
     * @see ArtyTooltipBalloon
     * @see ArtyTooltipBalloonFactory
     */
    public static class IDNotAcceptableException extends IllegalStateException {
        private static final long serialVersionUID = -6462374914216535763L;

        /**
         * Private, so only this template can create the exception. It extends
         * IllegalStateException, so callers are not forced to catch it.
         */
        private IDNotAcceptableException() {
            super("To use set...ViewID methods, the context provided in the constructor must be an instance of Activity");
        }
    }

    /**
     * Package-private, so only code in this package can read which properties were set.
     */
    enum SetterStatusFlag {
        COLOUR,
        TEXT_COLOUR,
        ANCHOR_VIEW_ID,
        CONTENT_VIEW_ID,
        TEXT,
        ANCHOR_VIEW,
        CONTENT_VIEW,
        ARROW_ALIGNMENT,
        FLOAT_ALIGNMENT
    }
}
