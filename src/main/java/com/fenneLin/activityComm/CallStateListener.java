/*
 * Watches call state: ringing (1) or an answered call (2) pauses speech if it is playing, and idle
 * (0) resumes it only when the popup was marked with state 5.
 */
package com.fenneLin.activityComm;

import android.telephony.PhoneStateListener;

import com.fenneLin.config.Config;
import com.fenneLin.util.DebugLog;

final class CallStateListener extends PhoneStateListener {
	final ReaderPopup popup;

	CallStateListener(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void onCallStateChanged(int state, String phoneNumber) {
		super.onCallStateChanged(state, phoneNumber);
		switch (state) {
		// State 0 is idle. Speech paused for the call with auto-resume on (state 5) resumes.
		case 0:
			DebugLog.logWithCaller("挂机");
			if (this.popup.state == 5) {
				this.popup.resumeSpeech();
			}
			break;
		case 1:
		case 2:
			DebugLog.logWithCaller("来电响铃或接听");
			if (this.popup.isSpeaking()) {
				this.popup.pauseIfPlaying();
				if (Config.ReaderSec.iTtsAutoResumeWhenHangup) {
					// The popup is marked only when auto-resume is configured; otherwise speech
					// stays paused after the call.
					this.popup.state = 5;
				}
			}
			break;
		default:
			break;
		}
	}
}
