/*
 * Holds one text span of an AlignedTextView: its text, start and end, offset, checked flag and id.
 */
package com.fenneLin.views;

final class AlignedTextItem
{
    final AlignedTextView view;
    public int offset;
    public boolean checked;
    public int id;
    public int start;
    public int end;
    public String text;

    public AlignedTextItem(AlignedTextView alignedtextview, int i)
    {
        view = alignedtextview;
        id = i;
    }

    /**
     * Sets id to 0; the other constructor sets only view and id.
     */
    public AlignedTextItem(AlignedTextView alignedtextview, String s, boolean flag, int i, int j, int k)
    {
        view = alignedtextview;
        id = 0;
        text = s;
        checked = flag;
        start = i;
        end = j;
        offset = k;
    }
}
