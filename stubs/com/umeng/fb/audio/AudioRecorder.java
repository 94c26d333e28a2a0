// Stand-in for the feedback SDK's voice recorder (com.umeng.fb.audio.AudioRecorder): records a voice reply with Android's MediaRecorder into the reply's file.
package com.umeng.fb.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.umeng.fb.util.ConversationUtils;

import java.io.File;
import java.io.IOException;

public final class AudioRecorder
{
	private static AudioRecorder instance;

	private final Context context;
	private MediaRecorder recorder;
	private String path;
	private long startedAt;
	private float duration;

	private AudioRecorder(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized AudioRecorder getInstance(Context context)
	{
		if (instance == null)
			instance = new AudioRecorder(context);
		return instance;
	}

	/** The file a recording is kept in. */
	public static String recordPath(Context context, String recordId)
	{
		return ConversationUtils.getFilePath(context, recordId + ".amr");
	}

	/** Starts recording under the id; false when the microphone cannot be had. */
	public synchronized boolean start(String recordId)
	{
		cancel();
		path = recordPath(context, recordId);
		MediaRecorder r = new MediaRecorder();
		try
		{
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
		}
		catch (IOException | RuntimeException e)
		{
			r.release();
			new File(path).delete();
			return false;
		}
		recorder = r;
		startedAt = SystemClock.elapsedRealtime();
		duration = 0;
		return true;
	}

	/** Stops and keeps the recording; false when it could not be finished. */
	public synchronized boolean stop()
	{
		if (recorder == null)
			return false;
		duration = getDuration();
		boolean ok = true;
		try
		{
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			ok = false;
		}
		recorder.release();
		recorder = null;
		return ok;
	}

	/** Stops and drops the recording. */
	public synchronized void cancel()
	{
		if (recorder == null)
			return;
		try
		{
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			// nothing was recorded yet
		}
		recorder.release();
		recorder = null;
		new File(path).delete();
	}

	public synchronized boolean isRecording()
	{
		return recorder != null;
	}

	/** Seconds recorded: so far while recording, else of the last recording. */
	public synchronized float getDuration()
	{
		return recorder != null ? (SystemClock.elapsedRealtime() - startedAt) / 1000f : duration;
	}

	/** Bytes of the last recording's file. */
	public synchronized long getFileSize()
	{
		return path == null ? 0 : new File(path).length();
	}
}
