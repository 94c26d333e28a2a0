package com.fenneLin.views;

final class AlignedTextItem
{
    final AlignedTextView view;
    public int align;
    public boolean checked;
    public int id;
    public int leftMargin;
    public int rightMargin;
    public String text;

    public AlignedTextItem(AlignedTextView alignedtextview, int i)
    {
        view = alignedtextview;
        id = i;
    }

    public AlignedTextItem(AlignedTextView alignedtextview, String s, boolean flag, int i, int j, int k)
    {
        view = alignedtextview;
        id = 0;
        text = s;
        checked = flag;
        leftMargin = i;
        rightMargin = j;
        align = k;
    }
}
