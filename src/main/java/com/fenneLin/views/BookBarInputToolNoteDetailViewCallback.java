package com.fenneLin.views;

import android.view.View;

/**
 * Callback notified with the view that was clicked.
 */
public abstract interface BookBarInputToolNoteDetailViewCallback
{
	public abstract void onViewClick(View v);
}
