/*
 * An image entry in an AlignedTextView, storing the text as tag plus the image URL and size.
 */
package com.fenneLin.views;

import android.widget.ImageView;

final class ImageTextItem extends AlignedTextViewItemBase
{
    final AlignedTextView textView;
    public ImageView imageView;
    public String imageUrl;
    public int width;
    public int height;
    public int top;

    public ImageTextItem(AlignedTextView view, String text, String loadUrl, int iWidth, int iHeight)
    {
        super(view);
        textView = view;
        this.tag = text;
        imageUrl = loadUrl;
        width = iWidth;
        height = iHeight;
        // An ImageView is made only for http or https URLs, otherwise imageView stays null;
        // loadUrl must not be null.
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))
        {
            imageView = new ImageView(view.getContext());
        }
    }
}
