/*
 * Asks ReaderPromptManager to show its comment prompt. If that returns false, a tip is shown
 * instead, built from text with the read days of the book with the given id inserted.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.ReaderPromptManager;

import java.util.Iterator;

final class ShelfReadDaysRunnable implements Runnable {
   ShelfReadDaysRunnable(BookshelfFragment bookshelfActivity, String text, long id) {
      owner = bookshelfActivity;
      this.text = text;
      this.id = id;
   }

   final BookshelfFragment owner;
   private final String text;
   private final long id;

   @Override
   public final void run() {
      if (!ReaderPromptManager.getInstance().showCommentPrompt(
            "\u606d\u559c\u60a8\u9605\u8bfb\u5b8c\u4e86\u4e00\u672c\u5de8\u4f5c\uff0c\u6211\u4eec\u975e\u5e38\u8d34\u5fc3\u7684\u5c06\u4e66\u7c4d\u7ed9\u60a8\u5f52\u7c7b\u5230\u5386\u53f2\u4e66\u67b6\u4e2d\uff0c\u4ee5\u5907\u60a8\u540e\u7eed\u67e5\u9605\u3002\u5bf9\u4e8e\u6211\u4eec\u7684\u8d34\u5fc3\u670d\u52a1\uff0c\u80fd\u6362\u60a8\u7684\u4e00\u4e2a\u597d\u8bc4\u5417\uff1f", owner.hostActivity)) {
         StringBuilder content = new StringBuilder(text);
         // A non-positive id skips the lookup. The loop stops at the first book in allBooks whose
         // id matches, and leaves item null when none does.
         if (id > 0) {
            Iterator<BookShelfItem> it = owner.allBooks.iterator();
            BookShelfItem item;
            while (true) {
               if (it.hasNext()) {
                  item = it.next();
                  if (item.iId == id) {
                     break;
                  }
               } else {
                  item = null;
                  break;
               }
            }
            if (item != null) {
               int lastIndexOf = content.lastIndexOf("，");
               if (lastIndexOf != -1) {
                  // The day count and a full-width comma are inserted right after the last
                  // full-width comma, so "A，B" with 5 read days becomes "A，5，B". Text without such
                  // a comma is shown unchanged.
                  content.insert(lastIndexOf + 1, item.iReadDays + "，");
               }
            }
         }
         owner.pushFragment.showTip(content.toString());
      }
   }
}
