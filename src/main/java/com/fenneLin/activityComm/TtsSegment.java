package com.fenneLin.activityComm;

/**
 * One sentence of the page being read aloud: its text, where it starts and ends in the page's
 * content, and whether it ends with a sentence mark (an unterminated one runs on into the next
 * page).
 */
final class TtsSegment {
	/**
	 * The popup reading the page this sentence comes from.
	 */
	final ReaderPopup owner;
	final String displayText;
	final int offset;
	final int end;
	final boolean terminated;

	/**
	 * offset and end index the page's content, not the displayed text.
	 */
	TtsSegment(ReaderPopup owner, String text, int offset, int end, boolean terminated) {
		this.owner = owner;
		this.displayText = text;
		this.offset = offset;
		this.end = end;
		this.terminated = terminated;
	}
}
