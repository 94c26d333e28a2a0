/*
 * On any button selection, reads the checked ids from the notifications activity and passes them
 * to deleteNotifies; the button index is not checked.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

final class ReplyDetailRefreshCallback implements ButtonClickListener {
    final Activity_StarShareTopicPersonalNotifies owner;

    ReplyDetailRefreshCallback(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies) {
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    @Override
    public final void onSelected(int n) {
        Activity_StarShareTopicPersonalNotifies.deleteNotifies(this.owner, Activity_StarShareTopicPersonalNotifies.getCheckedIds(this.owner));
    }
}
