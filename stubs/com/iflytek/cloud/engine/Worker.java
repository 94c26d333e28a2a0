// Stand-in for iFlytek's work session (com.iflytek.cloud.engine.Worker): active from its creation until it finishes or is cancelled.
package com.iflytek.cloud.engine;

import android.content.Context;
import android.os.Message;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.param.ParamStore;

public abstract class Worker
{
	protected final Context context;
	protected final Object lock = new Object();
	protected ParamStore params = new ParamStore();
	protected volatile boolean cancelled = false;
	private volatile boolean active = true;

	protected Worker(Context context)
	{
		this.context = context;
	}

	/** Keeps a copy of the parameters; null clears them. */
	public void setParams(ParamStore params)
	{
		this.params = params == null ? new ParamStore() : params.copy();
	}

	/** Handles one step of the work; a subclass does the work and calls finish when done. */
	protected void handleMessage(Message msg) throws Exception
	{
		if (cancelled)
			throw new SpeechError(SpeechError.ERROR_ENGINE_BUSY);
	}

	/** A step failed: the work ends with the error. */
	protected void onError(SpeechError error)
	{
		finish(error);
	}

	/** The work is over, with no error (null) or the one it ended with. */
	protected void finish(SpeechError error)
	{
		active = false;
	}

	/** Stops the work; it ends at once. */
	public void cancel(boolean paused)
	{
		cancelled = true;
		finish(null);
	}

	public boolean isActive()
	{
		return active;
	}

	public abstract String getName();
}
