/*
 * Record for one line of an AlignedTextView, holding its character range, highlight and color
 * styling, span index, space and word counts, text and measured width. The -1 defaults of start
 * and end are always replaced, because the only constructor assigns both.
 */
package com.fenneLin.views;

final class AlignedLine extends AlignedTextViewItemBase {
    public int start = -1;
    public int end = -1;
    public boolean isLastLine;
    public boolean highlighted;
    public int spanIndex;
    public int color;
    public int backgroundColor;
    public boolean clickable;
    public int spaceCount = 0;
    public int wordCount = 0;
    public String text;
    public int textWidth;
    final AlignedTextView view;
    
    public AlignedLine(AlignedTextView view, int start, int end, boolean highlighted) {
        super(view);
        this.view = view;
        this.start = start;
        this.end = end;
        this.highlighted = highlighted;
    }
}
