package com.fenneLin.adapter;

public abstract class ListEntry {

	public int position = 0;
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
