package com.fenneLin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The web view an ad page is drawn from. The page's script calls the "adpage" bridge to hand over
 * its click regions and to start its display timer; the view tells the page when it is shown.
 */
public class GameWebView extends WebView {
	private AdStateListener listener;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public GameWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "adpage");
	}

	public final void SetListener(AdStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Tells the page it has been drawn on a reader page.
	 */
	public final void NotifyAdShow() {
		// onAdShow is called only if the page defines it, so a page without it raises no script
		// error.
		loadUrl("javascript:if(window.onAdShow)window.onAdShow()");
	}

	private final class Bridge {
		@JavascriptInterface
		public void setRegions(String regions) {
			// These calls arrive on the WebView's bridge thread, not the UI thread. Calls made
			// before a listener is set are dropped, and the offsets then read 0.
			if (listener != null)
				listener.onRegionsReceived(regions);
		}

		@JavascriptInterface
		public void startTimer() {
			if (listener != null)
				listener.startTimeout();
		}

		@JavascriptInterface
		public int getOffsetX() {
			return listener != null ? listener.getOffsetX() : 0;
		}

		@JavascriptInterface
		public int getOffsetY() {
			return listener != null ? listener.getOffsetY() : 0;
		}
	}
}
