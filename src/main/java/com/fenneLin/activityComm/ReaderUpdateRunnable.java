/*
 * Deferred task whose run calls TextReader.refreshViewNow for its reader.
 */
package com.fenneLin.activityComm;

final class ReaderUpdateRunnable implements Runnable {
	final TextReader reader;

	ReaderUpdateRunnable(TextReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		TextReader.refreshViewNow(this.reader);
	}
}
