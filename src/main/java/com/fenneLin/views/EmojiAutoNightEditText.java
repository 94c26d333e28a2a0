/*
 * Edit text that displays emoji as inline images by turning the text into HTML and rendering it
 * with Html.fromHtml and an EmojiImageGetter.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenneLin.util.EmojiManager;

public class EmojiAutoNightEditText extends EditText {

    protected String htmlText;
    float imageScale = 0.8f;
    Context context;
    private  android.text.Html.ImageGetter imageGetter;

    public EmojiAutoNightEditText(Context context) {
        super(context);
        imageGetter = new EmojiImageGetter(this);
        this.context = context;
    }

    public EmojiAutoNightEditText(Context context,AttributeSet attrs) {
        super(context, attrs);
        imageGetter = new EmojiImageGetter(this);
        this.context = context;
    }

    public EmojiAutoNightEditText(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        imageGetter = new EmojiImageGetter(this);
        this.context = context;
    }
    
    /**
     * The raw text is kept in htmlText. The text is then HTML-escaped and its emoji are replaced
     * with image tags, which the getter turns into drawables; a null argument throws at the copy.
     */
    public final void setHtmlText(String s) {
        htmlText = new String(s);
        s = EmojiManager.escapeHtml(s);
        s = EmojiManager.replaceEmojiWithImg(s);
        setText(Html.fromHtml(s, imageGetter, null));
    }

    
}
