package com.fenneLin.views;

import android.graphics.Rect;

/*package*/ class AlignedTextViewItemBase {
    /**
     * Mutable holder for one item's text, target, bounds and index inside an AlignedTextView.
     */
    public String text;
    public ActionTarget layout;
    public Rect bounds;
    public int index;

    /*package*/ final AlignedTextView view;
    
    AlignedTextViewItemBase(AlignedTextView view)
    {
    	this.view = view;
    }

}
