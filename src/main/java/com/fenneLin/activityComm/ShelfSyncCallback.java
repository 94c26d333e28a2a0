/*
 * Routes book cover menu events to the bookshelf fragment. Most events map directly to one
 * fragment call. The local-cover request uploads the book file to cloud storage, starting a login
 * first when needed.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.views.BookCoverCallback;

final class ShelfSyncCallback extends BookCoverCallback {
   ShelfSyncCallback(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   /**
    * Item remembered when a login had to start, so that a later request with a null item uploads
    * it.
    */
   BookShelfItem pendingItem;
   final BookshelfFragment owner;

   @Override
   public final void onCoverCleared() {
      owner.notifyAdapters();
   }

   @Override
   public final void onOnlineCoverRequested(long itemId, String bookName, String author, int onlineType, int netType) {
      BookshelfFragment.openBookDetail(owner, itemId, bookName, author, onlineType, netType);
   }

   @Override
   public final void onCoverDownloadRequested(BookShelfItem item) {
      BookshelfFragment.showMissingBook(owner, item);
   }

   @Override
   public final void onSearchKeyword(String keyword) {
      BookshelfFragment.requestBookInfo(owner, keyword);
   }

   @Override
   public final void onLocalCoverRequested(BookShelfItem item) {
      BookShelfItem target = item;
      if (target == null && pendingItem != null) {
         target = pendingItem;
      }
      // When logged in, the book is wrapped in an upload task that compares by type. If an equal
      // transfer task is already queued, only a toast is shown. Otherwise a loading dialog
      // appears, shelfObserver is registered for sync callbacks with the book as pending, and the
      // remote file info is requested.
      if (FileSynHelper.getInstance().isLogin(owner.hostActivity)) {
         FileSynHelper.BookSynTask dt = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, BookManager.createUploadBookFromMap(target, null));
         dt.isCompareType = true;
         TransferTask rfItem = new TransferTask(-10, 11, 0, dt);
         if (TransferManager.getInstance().containsTask(rfItem)) {
            Toast.makeText(MyApplication.getInstance(), "书籍文件已在上传中", Toast.LENGTH_SHORT).show();
         } else {
            owner.showLoadingDialog(new String[]{"准备上传书籍..."});
            FileSynHelper.getInstance().addDelegate(owner.shelfObserver);
            owner.shelfObserver.setPendingBook(dt.book);
            FileSynHelper.getInstance().getFileInfo(dt.book.getRemoteFullPath());
         }
      } else {
         // When not logged in, the target is kept for the next request and login starts with
         // request code 105.
         pendingItem = target;
         FileSynHelper.getInstance().login(owner.hostActivity, "baidu", 105);
      }
   }
}
