package com.fenneLin.views;

import android.widget.ImageView;

final class ImageTextItem extends AlignedTextViewItemBase
{
    final AlignedTextView textView;
    public ImageView imageView;
    public String imageUrl;
    public int rank;
    public int index;

    public ImageTextItem(AlignedTextView view, String text, String loadUrl, int iRank, int iIndex)
    {
        super(view);
        textView = view;
        this.text = text;
        imageUrl = loadUrl;
        rank = iRank;
        index = iIndex;
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
        {
            imageView = new ImageView(view.getContext());
        }
    }
}
