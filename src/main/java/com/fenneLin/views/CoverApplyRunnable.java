/*
 * Deferred step of a name search: it puts back the name captured before editing, which also sets
 * the loading hint, then asks the callback to search the keyword.
 */
package com.fenneLin.views;

final class CoverApplyRunnable implements Runnable {

	final CoverInputClickListener listener;
	private final String newName;
	private final String keyword;

	CoverApplyRunnable(CoverInputClickListener listener, String newName, String keyword) {
		this.listener = listener;
		this.newName = newName;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		listener.manager.setBookName(newName);
		listener.manager.callback.onSearchKeyword(keyword);
	}
}
