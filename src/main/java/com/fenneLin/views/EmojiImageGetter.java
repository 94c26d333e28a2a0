/*
 * Resolves image sources in HTML text to drawables for the emoji edit text. Each source is looked
 * up by resource name in the app's package, and its bounds are scaled by the editor's imageScale.
 */
package com.fenneLin.views;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmojiImageGetter implements Html.ImageGetter {
   final EmojiAutoNightEditText editor;

   EmojiImageGetter(EmojiAutoNightEditText editor) {
      this.editor = editor;
   }

    //参数是drawable资源的名字。
    @Override
    public final Drawable getDrawable(String source) {
        int identifier = editor.getResources().getIdentifier(source, "drawable", editor.context.getPackageName());
        Drawable drawable = editor.getResources().getDrawable(identifier);
        // Example: a 40×40 drawable with imageScale 1.5 gets bounds 60×60; the float products are
        // truncated to int.
        drawable.setBounds(0, 0, (int) ((float) drawable.getIntrinsicWidth() * editor.imageScale), (int) ((float) drawable.getIntrinsicHeight() * editor.imageScale));
        return drawable;
    }
}
