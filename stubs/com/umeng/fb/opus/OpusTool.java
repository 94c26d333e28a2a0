// Stand-in for the feedback SDK's Opus audio coder (com.umeng.fb.opus.OpusTool): its native library is not here.
package com.umeng.fb.opus;

public final class OpusTool
{
	private OpusTool()
	{
	}

	/** Whether voice replies can be encoded: not without the native Opus library. */
	public static boolean isSupported()
	{
		return false;
	}
}
