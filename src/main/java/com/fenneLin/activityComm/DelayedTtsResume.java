package com.fenneLin.activityComm;

final class DelayedTtsResume implements Runnable {
	final ReaderPopup popup;

	DelayedTtsResume(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void run() {
		// Revert to mode 0 only if no resume is pending and the mode is still 2 when this runs.
		if (!this.popup.resumePending && this.popup.mode == 2) {
			ReaderPopup.setTtsMode(this.popup, 0);
		}
	}
}
