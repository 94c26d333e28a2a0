/*
 * Closes the complaint screen with result code -1, the value of Activity.RESULT_OK, so the calling
 * screen sees success.
 */
package com.fenneLin.activityComm;

final class ComplaintFinishTask implements Runnable {
    final Activity_ShuBar_Topic_Complaint complaintActivity;

    ComplaintFinishTask(Activity_ShuBar_Topic_Complaint complaint) {
        this.complaintActivity = complaint;
    }

    public final void run() {
        this.complaintActivity.setResult(-1);
        this.complaintActivity.finish();
    }
}
