/*
 * Holder for a button row. An instance built with a context and list acts as the prototype.
 * createHolder makes a bare per-view holder and finds its btn_more button, and bindData configures
 * that button from a map entry.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.views.AutoSkinButton;

import java.util.List;
import java.util.Map;

public final class ButtonHolder extends ItemHolderBase {

	private AutoSkinButton button;

	public ButtonHolder() {
		super(null, null);
	}

	public ButtonHolder(Context paramContext, List<?> paramList) {
		super(paramContext, paramList);
	}
	
	@Override
	public final ItemHolderBase createHolder(View view) {
		ButtonHolder holder = new ButtonHolder();
		holder.button = (AutoSkinButton) view.findViewById(R.id.btn_more);
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void bindData(int position, Object entry) {
		// The entry must be a Map; a missing or null "disable" value leaves the button enabled,
		// and "text" is cast to CharSequence.
		Map<String,Object> info = (Map<String, Object>) entry;
		Boolean disabled = (Boolean) info.get("disable");
		if (disabled != null && disabled)
			button.setEnabled(false);
		else 
			button.setEnabled(true);
		button.setText((CharSequence) info.get("text"));
	}

	@Override
	public final void onViewCreated(View view) {
		// Uses the button found by createHolder, so it only works on a holder returned from
		// createHolder.
		button.refreshNightMode();
	}
}
