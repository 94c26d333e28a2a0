/*
 * Subclasses give a layout id, and inflate builds that layout against the parent without attaching
 * it. inflate also keeps the view in rootView, which is null until inflate is called.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewInflater {
	
	protected View rootView;
	
	protected abstract int getLayoutId();
	
	public final View inflate(LayoutInflater inflater, ViewGroup parent) {
		rootView = inflater.inflate(getLayoutId(), parent, false);
		return rootView;
	}
}
