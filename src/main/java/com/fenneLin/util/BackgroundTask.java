package com.fenneLin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a TaskCallback's work on its own thread, behind a progress dialog while an activity shows
 * it, and hands the result back on the UI thread. One task runs at a time: the work reports its
 * progress and checks for a cancel through the static members.
 */
public class BackgroundTask {

	private static volatile BackgroundTask current;

	private final Context context;
	private final String title;
	private final String message;
	private final int style;
	private final boolean quiet;
	private final TaskCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;
	private volatile boolean cancelled;
	private volatile int progress;
	private volatile int max;

	/**
	 * style 3 shows a spinning dialog, any other a bar; flags 1 runs without a dialog. A blank
	 * title shows no title.
	 */
	public BackgroundTask(Context context, String title, int style, TaskCallback callback, int flags) {
		this(context, title, null, style, callback, flags == 1);
	}

	public BackgroundTask(Context context, String title, String message, TaskCallback callback) {
		this(context, title, message, 3, callback, false);
	}

	/** A task without a dialog, for a screen that shows its own progress. */
	public <T extends Context & TaskCallback> BackgroundTask(T host) {
		this(host, null, null, 3, host, true);
	}

	private BackgroundTask(Context context, String title, String message, int style, TaskCallback callback,
			boolean quiet) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.style = style;
		this.callback = callback;
		this.quiet = quiet;
	}

	public void execute(Object... params) {
		current = this;
		showDialog();
		new Thread(() -> {
			Object result = null;
			try {
				result = callback.doInBackground(params);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			Object done = result;
			handler.post(() -> {
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						// the activity's window is already gone
					}
				}
				if (current == this)
					current = null;
				callback.onTaskFinished(done, cancelled);
			});
		}, "BackgroundTask").start();
	}

	public void startTask(Object... params) {
		execute(params);
	}

	public void start(Object... params) {
		execute(params);
	}

	public void runBackgroundTask(Object... params) {
		execute(params);
	}

	private void showDialog() {
		if (quiet || !(context instanceof Activity) || ((Activity) context).isFinishing())
			return;
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(style == 3 ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
		if (title != null && title.trim().length() > 0)
			dialog.setTitle(title);
		if (message != null)
			dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled = true;
			}
		});
		dialog.show();
	}

	private void updateDialog(final String text) {
		final ProgressDialog d = dialog;
		if (d == null)
			return;
		handler.post(() -> {
			d.setMax(max);
			d.setProgress(progress);
			if (text != null)
				d.setMessage(text);
		});
	}

	/** Asks the running task to stop; its work sees isCancelled() and ends early. */
	public static void cancel() {
		BackgroundTask t = current;
		if (t != null)
			t.cancelled = true;
	}

	public static boolean isCancelled() {
		BackgroundTask t = current;
		return t != null && t.cancelled;
	}

	/** The number of steps the work will take. */
	public static void setProgressMax(int max) {
		BackgroundTask t = current;
		if (t != null) {
			t.max = max;
			t.progress = 0;
			t.updateDialog(null);
		}
	}

	public static void setTotalCount(int max) {
		setProgressMax(max);
	}

	public static void verifyEntries(int max) {
		setProgressMax(max);
	}

	/** One more step done. */
	public static void stepProgress() {
		BackgroundTask t = current;
		if (t != null) {
			t.progress++;
			t.updateDialog(null);
		}
	}

	public static void advanceProgress() {
		stepProgress();
	}

	public static void reportProgress() {
		stepProgress();
	}

	/** Hands value to the callback's onTaskProgress on the UI thread. */
	public static void publishProgress(final int value) {
		final BackgroundTask t = current;
		if (t != null)
			t.handler.post(() -> t.callback.onTaskProgress(value));
	}

	public static void setProgressText(String text) {
		BackgroundTask t = current;
		if (t != null)
			t.updateDialog(text);
	}

	/** Sets how many steps are done. */
	public static void setProgressState(int done) {
		BackgroundTask t = current;
		if (t != null) {
			t.progress = done;
			t.updateDialog(null);
		}
	}
}
