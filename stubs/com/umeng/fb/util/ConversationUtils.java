// Stand-in for the feedback SDK's file helpers (com.umeng.fb.util.ConversationUtils): the audio and image files of replies, under the app's files.
package com.umeng.fb.util;

import android.content.Context;

import com.umeng.fb.audio.AudioRecorder;

import java.io.File;

public final class ConversationUtils
{
	private ConversationUtils()
	{
	}

	/** Where the file of a reply (an audio record or an image) is kept. */
	public static String getFilePath(Context context, String fileName)
	{
		File dir = new File(context.getFilesDir(), "umeng_fb");
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}

	public static boolean fileExists(String path)
	{
		return path != null && new File(path).exists();
	}

	/** Deletes a recording. */
	public static void deleteRecord(Context context, String recordId)
	{
		new File(AudioRecorder.recordPath(context, recordId)).delete();
	}

	/** Releases the recorder when the conversation closes. */
	public static void release(Context context)
	{
		AudioRecorder.getInstance(context).cancel();
	}
}
