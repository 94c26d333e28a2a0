/*
 * Detaches the settings panel's root view from its container, empties its content layout, then has
 * the reader refresh its view.
 */
package com.fenneLin.activityComm;

final class RemoveViewRunnable implements Runnable {
	final ReaderSettingsPanel panel;
	RemoveViewRunnable(ReaderSettingsPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.container.removeView(panel.rootView);
		panel.contentLayout.removeAllViews();
		TextReader.refreshViewNow(panel.reader);
     }
}
