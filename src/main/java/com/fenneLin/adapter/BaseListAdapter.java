package com.fenneLin.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

	/**
	 * Starts false; subclasses read it to switch row behaviour.
	 */
	protected boolean editMode = false;

	public final void setEditMode(boolean mode) {
		editMode = mode;
	}
}
