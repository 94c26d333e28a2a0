/*
 * When run, sets RESULT_OK on BookSharePublish and finishes it, so the screen that started it
 * receives a success result.
 */
package com.fenneLin.activityComm;

import android.app.Activity;

final class PublishFinishRunnable implements Runnable {
	PublishFinishRunnable(BookSharePublish publish) {
		this.publish = publish;
	}

	@Override
	public void run() {
		this.publish.setResult(Activity.RESULT_OK);
		this.publish.finish();
	}

	final BookSharePublish publish;

}
