package com.fenneLin.adapter;

public abstract class ListEntry {

	public int position = 0;
	/**
	 * The row view type of the entry in a sectioned list.
	 */
	public int viewType;
	/**
	 * Entries start enabled; no method here re-enables one after disable.
	 */
	protected boolean enabled = true;

	protected ListEntry() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void disable() {
		enabled = false;
	}
}
