package com.fenneLin.views;

import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;

/**
 * A horizontal rule in an AlignedTextView, one pixel high; mode 1 draws it dashed, a color of 0
 * takes the text's.
 */
final class LineDecoration extends AlignedTextViewItemBase
{

    final AlignedTextView textView;
    public int mode;
    public int height;
    public int color;
    public int top;
    PathEffect pathEffect;
    Path path;

    public LineDecoration(AlignedTextView alignedtextview, String s, int i, int j)
    {
        super(alignedtextview);
        textView = alignedtextview;
        // Only mode 1 gets a path effect (dashes 16 on, 8 off, phase 1); any other mode leaves it
        // null.
        mode = i;
        tag = s;
        height = 1;
        color = j;
        path = new Path();
        // mode 1 draws a dashed line
        if (mode == 1)
            pathEffect = new DashPathEffect(new float[] {
                16.0F, 8.0F, 16.0F, 8.0F
            }, 1.0F);
    }
}
