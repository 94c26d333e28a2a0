/*
 * Handles a pick in the share-type dialog: it closes the dialog, records the chosen type on the
 * book-set activity, asks the book store for a share link with the activity as receiver, and shows
 * a loading dialog while the link is fetched.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.dialog.AnimatedDialog;

final class ShareTypeItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_BookSet activity;
    private final AnimatedDialog dialog;

    ShareTypeItemClickListener(Activity_BookSet activity, AnimatedDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first so the loading dialog opened below does not sit on top of the chooser.
        dialog.dismiss();
        // Positions 0 to 4 map one-to-one to shareType; any other position keeps the previous
        // value and still sends a request.
        switch (position) {
            case 0:
                activity.shareType = 0;
                break;
            case 1:
                activity.shareType = 1;
                break;
            case 2:
                activity.shareType = 2;
                break;
            case 3:
                activity.shareType = 3;
                break;
            case 4:
                activity.shareType = 4;
                break;
        }

        // The numeric type is turned into a status label before sending, and the activity is
        // passed so it gets the reply.
        BookStoreRequester.getInstance().requestShare(activity.bookInfo.id, Ydx_BsBookDetail_v2.getStatusLabel(activity.shareType), activity);
        activity.showLoadingDialog(new String[]{
            "获取分享链接..."
        });
    }
}
