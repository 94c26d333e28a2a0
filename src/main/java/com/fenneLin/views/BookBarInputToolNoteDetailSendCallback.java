package com.fenneLin.views;

/**
 * Callback receiving the note's data object and its text when the note is submitted.
 */
public abstract interface BookBarInputToolNoteDetailSendCallback
{
	public abstract void onSubmit(Object data, String text);
}
