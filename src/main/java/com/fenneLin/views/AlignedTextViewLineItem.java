package com.fenneLin.views;

import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;

/**
 * A line item for AlignedTextView; the stroke width starts at 1.
 */
final class AlignedTextViewLineItem extends AlignedTextViewItemBase
{

    final AlignedTextView textView;
    public int mode;
    public int strokeWidth;
    public int spacing;
    PathEffect effect;
    Path path;

    public AlignedTextViewLineItem(AlignedTextView alignedtextview, String s, int i, int j)
    {
        super(alignedtextview);
        textView = alignedtextview;
        mode = i;
        text = s;
        strokeWidth = 1;
        spacing = j;
        path = new Path();
        // mode 1 draws a dashed line
        if (mode == 1)
            effect = new DashPathEffect(new float[] {
                16.0F, 8.0F, 16.0F, 8.0F
            }, 1.0F);
    }
}
