/*
 * Turns a tapped bookshelf search row into publish arguments and then closes the search screen.
 * The static publishConfig mode picks the route: mode 1 hands the book back to the caller through
 * setResult, and any other mode fills the remaining publish fields from the config and opens the
 * publish page. On both routes, a book with online type 0 becomes the current upload task in
 * BookSharePublishManager, and any other book clears that task.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookSearchItem;

final class BookShelfSearchItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_ShuBar_BookShelfSearch activity;

    BookShelfSearchItemClickListener(Activity_ShuBar_BookShelfSearch host) {
        activity = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The loader is released first, ahead of the finish call at the end of this method.
        activity.releaseLoader();
        Bundle bundle = new Bundle();
        BookSearchItem item = activity.allItems.get(position);
        String bookName = item.iName;
        String bookID   = item.iBookId;
        int onlineType = item.iOnlineType;
        {
            MBookBarPublishArgs mPublishArgs = new MBookBarPublishArgs();
            // If iBookId is not a decimal number, Long.parseLong throws NumberFormatException. The
            // click then ends before the screen closes.
            mPublishArgs.iBid = Long.parseLong(bookID);
            mPublishArgs.iBookStore = onlineType;
            mPublishArgs.iBookName = bookName;
            // When publish data is already held statically, its favorite flag follows the mode:
            // true for mode 1, false otherwise.
            if(BookBarBookSharePublish.sPublishData != null){
                if (Activity_ShuBar_BookShelfSearch.publishConfig.mode==1)
                    BookBarBookSharePublish.sPublishData.isFavorite=true;
                else
                    BookBarBookSharePublish.sPublishData.isFavorite=false;
            }
            // mode 1 returns the chosen book to the caller, otherwise the publish page is opened
            if (Activity_ShuBar_BookShelfSearch.publishConfig.mode == 1) {
                Intent intent = new Intent();
                // The caller receives aType 1 and the args under default_intent_key in the result
                // intent.
                bundle.putInt("aType", 1);
                bundle.putSerializable("default_intent_key", mPublishArgs);
                intent.putExtras(bundle);
                if (onlineType == 0) {
                    // A local book gets an upload task aimed at a fixed remote folder, with -10 as
                    // the task's first argument.
                    FileSynHelper.BookSynTask currentUpload = new FileSynHelper.BookSynTask(-10, BookManager.createUploadBookFromMap(
                            item, "/apps/ibook/books/默认上传/"));
                    BookSharePublishManager.getInstance().setCurrentUploadBook(currentUpload);
                } else {
                    BookSharePublishManager.getInstance().setCurrentUploadBook(null);
                }
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                mPublishArgs.iOrginalType = Activity_ShuBar_BookShelfSearch.publishConfig.originalType;
                mPublishArgs.iTypeStr = Activity_ShuBar_BookShelfSearch.publishConfig.typeName;
                mPublishArgs.iForumId = Activity_ShuBar_BookShelfSearch.publishConfig.forumId;
                mPublishArgs.iCreaterStr = Activity_ShuBar_BookShelfSearch.publishConfig.createrName;
                mPublishArgs.iStrColor = Activity_ShuBar_BookShelfSearch.publishConfig.color;
                mPublishArgs.iType = Activity_ShuBar_BookShelfSearch.publishConfig.type;
                mPublishArgs.iFromSrc = Activity_ShuBar_BookShelfSearch.publishConfig.fromSource;
                bundle.putSerializable("default_intent_key", mPublishArgs);
                if (onlineType == 0) {
                    // Same task as the mode 1 route, but with a null upload path.
                    FileSynHelper.BookSynTask currentUpload = new FileSynHelper.BookSynTask(-10, BookManager.createUploadBookFromMap(item, null));
                    BookSharePublishManager.getInstance().setCurrentUploadBook(currentUpload);
                    ActivityStack.getInstance();
                    // Both branches open the same publish page and differ only in the upload task
                    // they register.
                    ActivityStack.startTopActivityOfClass(BookBarBookSharePublish.class, bundle);
                } else {
                    BookSharePublishManager.getInstance().setCurrentUploadBook(null);
                    ActivityStack.getInstance();
                    ActivityStack.startTopActivityOfClass(BookBarBookSharePublish.class, bundle);
                }
            }
            // finish runs on both routes. In mode 1 it comes after setResult, which must be set
            // before finishing for the caller to get the result.
            activity.finish();
        }
    }
}
