/*
 * Removes the bar's root view from its parent if still attached, then clears the view and the
 * static instance so show can build a new bar.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;
import android.view.ViewParent;

final class SelectionBarRemover implements Runnable {
	final SelectionBarHideListener hideListener;
	SelectionBarRemover(SelectionBarHideListener hideListener)
	{
		this.hideListener = hideListener;
	}
	@Override
	public final void run()
	{
		ViewParent pp = hideListener.bar.rootView.getParent();
		if(pp != null) ((ViewGroup) pp).removeView(hideListener.bar.rootView);
		hideListener.bar.rootView = null;
		SelectionBar.instance = null;
	}
}
