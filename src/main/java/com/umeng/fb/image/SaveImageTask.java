/*
 * Saves an image uri to a file in the background through BitmapUtils.saveImage. Only on success,
 * it sends a message with what 4 and the path to the feedback activity's reply handler; failures
 * send nothing.
 */
package com.umeng.fb.image;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import com.umeng.fb.conversation.FeedbackActivity;

final class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
	final Context context;
	final Uri uri;
	final String path;
	SaveImageTask(Context context, Uri uri, String path) {
		this.context = context;
		this.uri = uri;
		this.path = path;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		return BitmapUtils.saveImage(context, uri, path);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		if (result.booleanValue()) {
			Message m = new Message();
			m.what = 4;
			m.obj = path;
			FeedbackActivity.getReplyHandler().sendMessage(m);
		}
	}
}
