package com.fenneLin.misc;

import android.content.Context;

import com.allenia.dict.sdk.tool.AlleniaManager;
import com.allenia.dict.sdk.tool.AlleniaSplitResult;
import com.fenneLin.application.MyApplication;

/**
 * The app's calls into the dictionary SDK.
 */
public final class AlleniaDictionary {

	private AlleniaDictionary() {
	}

	/**
	 * Splits the word at the start of text; the first split opens the SDK's word list, so a call at
	 * start-up keeps that load out of the first lookup.
	 */
	public static AlleniaSplitResult splitWord(Context context, String text) {
		// The flag is set before the call, so a split that throws is not retried by
		// ensureSplitData.
		splitReady = true;
		return AlleniaManager.splitWord(context, text, 0);
	}

	private static boolean splitReady;

	/**
	 * Opens the SDK's word list now if the start-up split has not run.
	 */
	public static void ensureSplitData() {
		if (!splitReady)
			splitWord(MyApplication.getInstance(), "\u6d77\u8bcd\u8bcd\u5178");
	}

	/**
	 * Shows the dictionary's look-up of the word; true when the dictionary app is there to show it
	 * (without it the SDK asks for it to be installed).
	 */
	public static boolean lookupWord(Context context, String word, boolean fullscreen) {
		AlleniaManager manager = AlleniaManager.getInstance(context, "YOUR_APP_SECRET", "YOUR_APP_ID");
		// A blank word, or no manager, answers false before any search.
		if (manager == null || word == null || word.trim().length() == 0)
			return false;
		manager.searchWord(context, word.trim(), null, fullscreen);
		// This is checked after searching, so the SDK has already asked for the app when it is
		// missing.
		return AlleniaManager.alleniaDictionaryInstall(context);
	}
}
