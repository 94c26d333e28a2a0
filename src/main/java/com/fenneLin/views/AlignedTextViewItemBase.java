package com.fenneLin.views;

import android.graphics.Rect;

/*package*/ class AlignedTextViewItemBase {
    /**
     * Mutable holder for one item's tag, target, bounds and index inside an AlignedTextView.
     */
    public String tag;
    public ActionTarget target;
    public Rect bounds;
    public int index;

    /*package*/ final AlignedTextView view;
    
    AlignedTextViewItemBase(AlignedTextView view)
    {
    	this.view = view;
    }

}
