package com.fenneLin.misc;

import android.content.Context;

import com.allenia.dict.sdk.tool.AlleniaManager;
import com.allenia.dict.sdk.tool.AlleniaSplitResult;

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
		return AlleniaManager.splitWord(context, text, 0);
	}
}
