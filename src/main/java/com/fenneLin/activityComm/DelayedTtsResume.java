package com.fenneLin.activityComm;

final class DelayedTtsResume implements Runnable {
	final ReaderPopup popup;

	DelayedTtsResume(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void run() {
		// Falls back to the system engine (0) if the speech engine never became active and is still
		// only initialised (state 2) when this runs.
		if (!this.popup.active && this.popup.state == 2) {
			this.popup.switchEngine(0);
		}
	}
}
