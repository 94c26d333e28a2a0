/*
 * Shows the read-over prompt if TextReader.bookFinished is set, then clears the flag so later runs
 * do not show it again.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.ReaderPromptManager;

final class TextReaderResetRunnable implements Runnable {
	final BookshelfFragment owner;
	
	TextReaderResetRunnable(BookshelfFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (TextReader.bookFinished) {
			ReaderPromptManager.getInstance().showReadOverPrompt(owner.hostActivity);
			TextReader.bookFinished = false;
		}
	}
}
