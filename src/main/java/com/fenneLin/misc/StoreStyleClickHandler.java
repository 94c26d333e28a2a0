/*
 * Button listener that opens a book store style screen for one style in the given activity,
 * passing Integer.MAX_VALUE as the last argument of startStyle.
 */
package com.fenneLin.misc;

import android.app.Activity;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class StoreStyleClickHandler implements ButtonClickListener {
    final ReaderPromptManager outer;
    private final BookMeta.MBookStoreStyle style;
    private final Activity activity;

   StoreStyleClickHandler(ReaderPromptManager manager, BookMeta.MBookStoreStyle style, Activity activity) {
      this.outer = manager;
      this.style = style;
      this.activity = activity;
   }

   /**
    * The index of the pressed button is ignored, so every button opens the same style.
    */
   @Override
   public final void onSelected(int which) {
      // open the first nested style if there is one, otherwise the style itself
      if(this.style.children != null && this.style.children.size() > 0) {
         BookStoreStyleBaseFragment.startStyle(this.activity, this.style.children.get(0), Integer.MAX_VALUE);
      } else {
         BookStoreStyleBaseFragment.startStyle(this.activity, this.style, Integer.MAX_VALUE);
      }

   }
}
