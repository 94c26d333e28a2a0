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

	/**
	 * True while the gallery showing the adapter is flinging.
	 */
	protected boolean flinging = false;

	public final void setFlinging(boolean flinging) {
		this.flinging = flinging;
	}
}
