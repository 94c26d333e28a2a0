// Stand-in for iFlytek's native speech library loader (com.iflytek.msc.MSC): the native library is not here.
package com.iflytek.msc;

public final class MSC
{
	private MSC()
	{
	}

	/** Whether the native MSC library is loaded: it never is in the stand-in. */
	public static boolean isLoaded()
	{
		return false;
	}
}
