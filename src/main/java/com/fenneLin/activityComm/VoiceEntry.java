/*
 * Plain holder for one voice choice, tied to its popup: label, position, mode and an enabled flag.
 */
package com.fenneLin.activityComm;

final class VoiceEntry {
	final ReaderPopup popup;
	String label;
	int position;
	int mode;
	boolean enabled;

	VoiceEntry(ReaderPopup readerPopup, String label, int position, int mode,
			boolean enabled) {
		this.popup = readerPopup;
		this.label = label;
		this.position = position;
		this.mode = mode;
		this.enabled = enabled;
	}
}
