/*
 * Receives the cover menu's photo and clear choices.
 */
package com.fenneLin.views;

import android.view.View;

public interface CoverMenuCallback {
	void onCoverPicked(View cover);
	
	void onCoverCleared();
}
