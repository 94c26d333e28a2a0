/*
 * Debug logging helpers that write to the platform log only while the static enabled flag is true;
 * otherwise each method returns at once. Three of them find the code that called them by creating
 * a Throwable and reading its stack frames. close releases the shared instance's file stream and
 * drops the instance.
 */
package com.fenneLin.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <code>DebugLog</code>  调试类
 */
public final class DebugLog
{
	private static boolean enabled = false;
	private static  DebugLog 	dbg = null;
	private static final String TAG = "<iBook_debug>";
	private FileOutputStream  outputStream = null;

	public static void close() {
		if (dbg != null) {
			if (dbg.outputStream != null) {
				try {
					dbg.outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			dbg = null;
		}
	}

	public static void logWithClass(Class<?> cls, String str) {
		if (!enabled)
			return;
		StringBuffer msg = new StringBuffer(str);
		Log.d(cls.getSimpleName(), msg.toString());

	}
	
	public static void logWithCaller(String str) {
		if (!enabled)
			return;
		StringBuffer msg = new StringBuffer(str);
		StringBuffer caller = new StringBuffer();
		// Frame 0 is this method and frame 1 its direct caller, so frame 2 names the caller's
		// caller. The package prefix is stripped, e.g. com.a.B becomes B.
		StackTraceElement[] ste = (new Throwable()).getStackTrace();
		String cls = ste[2].getClassName();
		int idx = cls.lastIndexOf('.');
		if (idx != -1)
			cls = cls.substring(idx + 1);
		caller.append(" 【cls=")
		.append(cls).append("】");
		msg.append(caller.toString());
		Log.d(TAG, msg.toString());
	}
	
	public static void logWithMethodInfo(String... args) {
		if (!enabled)
			return;
		StringBuffer msg = new StringBuffer();
		if (args.length > 0) {
			msg.append(args[0]);
			msg.append("  ");
		}
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		int i;
		// 取第一个 android. 帧之前的调用者
		for (i = 0; i < trace.length; i += 1)
			if (trace[i].getClassName().startsWith("android."))
				break;
		// Frame 0 is always this class, so i is at least 1. If no android. frame exists, i ends at
		// trace.length and the bottom frame is used. Only the first argument goes into the
		// message.
		String cls = trace[i - 1].getClassName();
		int idx = cls.lastIndexOf('.');
		if (idx != -1)
			cls = cls.substring(idx + 1);
		msg.append("【method=")
				.append(trace[i - 1].getMethodName())
				.append("  cls=").append(cls)
				.append("  line=").append(trace[i - 1].getLineNumber())
				.append("】");
		Log.d(TAG, msg.toString());
	}

	public static void logWarning(String str) {
		if (!enabled)
			return;
		StringBuffer msg = new StringBuffer(str);
		StringBuffer caller = new StringBuffer();
		StackTraceElement[] ste = (new Throwable()).getStackTrace();
		// Frame 2 is the caller's caller, clamped to the last frame when the stack is shorter.
		int idx = 2;
		if (idx > ste.length - 1)
			idx = ste.length - 1;
		caller.append(" [class: ").append(ste[idx].getClassName())
				.append("; method: ").append(ste[idx].getMethodName())
				.append("; number: ").append(ste[idx].getLineNumber())
				.append(']');
		msg.append(caller.toString());
		Log.w(TAG, msg.toString());
	}
}
