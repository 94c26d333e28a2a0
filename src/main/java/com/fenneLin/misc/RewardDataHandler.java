/*
 * Requests sign entry data from the book store, with at most one request in flight, and stores its
 * image, name and id through AppUtils. requestSync sends a request only when the user has neither
 * signed in nor recorded an entry today. The reply arrives in OnNewDataArrived, which saves the
 * data, refreshes the bookshelf if one exists and clears the in-flight flag.
 */
package com.fenneLin.misc;

import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.AppUtils;

import java.util.HashMap;

/**
 * Requests reward data from the book store and stores the result.
 */
public class RewardDataHandler implements DataListener {

    private static RewardDataHandler instance;
    /**
     * True from the moment a request is sent until a reply of the matching type arrives.
     */
    private boolean syncing = false;

    public static RewardDataHandler getInstance() {
        if (instance == null) {
            synchronized (RewardDataHandler.class) {
                if (instance == null) {
                    instance = new RewardDataHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean OnNewDataArrived(int type, int result, Object data, Object... args) {
        if (type == 100119) {
            if (result == 0 && data != null) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) data;
                String benefit = (String) map.get("image");
                String tip = (String) map.get("name");
                long id = ((Long) map.get("id")).longValue();
                AppUtils.saveUserSign(benefit, tip, id);
                if (BookshelfFragment.getInstance() != null) {
                    BookshelfFragment.getInstance().refreshAll();
                }
            }
            // Cleared after failed replies too, so that a later requestSync can retry.
            syncing = false;
        }
        return true;
    }

    public final void requestSync() {
        if (syncing) return;
        if (!AppUtils.isSignedInToday() && !AppUtils.isEntryRecordedToday()) {
            BookStoreRequester.getInstance().requestSignEntry(this);
            syncing = true;
        }
    }
}
