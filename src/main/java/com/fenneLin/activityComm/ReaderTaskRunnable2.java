/*
 * Runnable that, when run, calls TextReader.finishDirectly on the reader it was built with.
 */
package com.fenneLin.activityComm;

/*
*Runnable
*转调阅读器的内部任务
 */
final class ReaderTaskRunnable2 implements Runnable {
	ReaderTaskRunnable2(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void run() {
		TextReader.finishDirectly(reader);
	}
	final TextReader reader;
}
