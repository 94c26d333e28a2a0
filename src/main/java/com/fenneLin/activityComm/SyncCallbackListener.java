/*
 * Share result callback for the detail activity that reports a share of the topic when a result
 * arrives; the success and failure callbacks do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download.TaskReporter;
import com.fenneLin.misc.ShareCallback2;

final class SyncCallbackListener implements ShareCallback2 {
    final BookBarDetailBaseActivity activity;
    
    SyncCallbackListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess() {
    }
    
    @Override
    public void onResult(int status) {
        // The status value is not read, so every result is reported.
        TaskReporter.reportSharePostType1(activity.topicId);
    }
    
    @Override
    public void onFailure() {
    }
}
