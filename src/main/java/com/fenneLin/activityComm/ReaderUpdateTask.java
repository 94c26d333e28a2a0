/*
 * Runnable that, when run, calls closeReader on the reader it holds.
 */
package com.fenneLin.activityComm;

/*
*Runnable
*调用阅读器更新
 */
final class ReaderUpdateTask implements Runnable  {
	ReaderUpdateTask(TextReader reader){
		this.reader = reader;
	}
	@Override
	public final void run() {
		reader.closeReader();
	}
	final TextReader reader;
}
