/*
 * Share channel picker. Positions 1 to 5 close the dialog and set the activity's shareType to the
 * position minus one. It then requests a share URL for the topic with that type's label and shows
 * a progress message.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookshare.BookShareAPI;

final class ShareChannelClickListener implements AdapterView.OnItemClickListener {
    final BookBarDetailBaseActivity activity;
    private final com.fenneLin.dialog.AnimatedDialog shareDialog;
    
    ShareChannelClickListener(BookBarDetailBaseActivity activity, com.fenneLin.dialog.AnimatedDialog shareDialog) {
        this.activity = activity;
        this.shareDialog = shareDialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            // Position 0 returns before any request and leaves the dialog open.
            case 0:
                return;
            case 1:
                shareDialog.dismiss();
                activity.shareType = 0;
                break;
            case 2:
                shareDialog.dismiss();
                activity.shareType = 1;
                break;
            case 3:
                shareDialog.dismiss();
                activity.shareType = 2;
                break;
            case 4:
                shareDialog.dismiss();
                activity.shareType = 3;
                break;
            case 5:
                shareDialog.dismiss();
                activity.shareType = 4;
                break;
        }
        
        // Example: position 3 sets shareType 2, and the label Ydx_BsBookDetail_v2 gives for 2 is
        // sent with the topic id; the activity is passed along too.
        BookShareAPI.getInstance().GetShareSocialUrlForTopic(
            activity.topicId, Ydx_BsBookDetail_v2.getStatusLabel(activity.shareType), activity);
        activity.showProgress(new String[]{"获取分享链接..."});
    }
}
