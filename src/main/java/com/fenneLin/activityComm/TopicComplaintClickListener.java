/*
 * Toggles one complaint option on each click. The ComplaintViewState flips its selected flag, and
 * the complaint screen then redraws that option's check icon from the new state.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class TopicComplaintClickListener implements View.OnClickListener {
	final Activity_ShuBar_Topic_Complaint complaint;
    /**
     * Each listener is bound to one option's state object, given at construction.
     */
    private final ComplaintViewState complaintViewState;

	TopicComplaintClickListener(Activity_ShuBar_Topic_Complaint host, ComplaintViewState viewState) {
    	complaint = host;
        complaintViewState = viewState;
    }
	@Override
    public final void onClick(View view) {
        // toggle the selection and redraw its check icon
        complaintViewState.selected = !complaintViewState.selected;
        Activity_ShuBar_Topic_Complaint.refreshCheckIcon(complaintViewState);
    }
}
