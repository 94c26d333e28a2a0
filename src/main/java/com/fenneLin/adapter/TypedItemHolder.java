package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one view type of a sectioned list: it makes its own row view.
 */
public abstract class TypedItemHolder {
	/**
	 * Makes a fresh row view for this holder's type; parent is given for layout parameters.
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup parent);
}
