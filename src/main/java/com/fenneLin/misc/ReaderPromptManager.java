package com.fenneLin.misc;

import android.app.Activity;
import android.content.Context;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;

/**
 * The reader's prompts: once ever, an invitation to rate the app in the market with a message
 * that fits the moment; and after a book is finished, the store's recommendation for finished
 * readers (request 210, kept until it is shown).
 */
public final class ReaderPromptManager implements DataListener {
	private static final String KEY_COMMENT_PROMPTED = "syspref_comment_prompted";
	private static final String KEY_READ_OVER_VERSION = "syspref_read_over_version";
	private static ReaderPromptManager instance;
	private BookMeta.MBookStoreStyle readOverStyle;

	private ReaderPromptManager() {
	}

	public static synchronized ReaderPromptManager getInstance() {
		if (instance == null) {
			instance = new ReaderPromptManager();
		}
		return instance;
	}

	/**
	 * Shows the rating invitation unless it has been shown before; true when it was shown.
	 */
	public final boolean showCommentPrompt(String message, Activity activity) {
		// A missing or finishing activity returns false without setting the flag, so the
		// invitation can still come later.
		if (Config.GetBoolean(KEY_COMMENT_PROMPTED, false) || activity == null || activity.isFinishing()) {
			return false;
		}
		// The flag is written before the dialog opens, so it counts as shown however the user
		// leaves the dialog.
		Config.PutBoolean(KEY_COMMENT_PROMPTED, true);
		ReaderDialog.showDefault(activity, true).setTitle(message)
				.setButtonTexts("去好评", "以后再说")
				.setListener(new MarketOpener(activity));
		return true;
	}

	/**
	 * Shows the store's recommendation for finished readers, if one has arrived.
	 */
	public final void showReadOverPrompt(Context context) {
		// Without a live activity the recommendation is kept for a later call.
		if (readOverStyle == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
			return;
		}
		BookMeta.MBookStoreStyle style = readOverStyle;
		// Cleared before the dialog opens, so each recommendation is shown at most once.
		readOverStyle = null;
		Activity activity = (Activity)context;
		ReaderDialog.showDefault(activity, true).setTitle(style.name)
				.setButtonTexts("去看看", null)
				.setListener(new StoreStyleClickHandler(this, style, activity));
	}

	/**
	 * The recommendation (request 210) and its version, which the next request sends back.
	 */
	@Override
	public boolean OnNewDataArrived(int requestCode, int errCode, Object data, Object... extra) {
		if (requestCode == 210 && errCode == 0 && data instanceof BookMeta.MBookStoreStyle) {
			readOverStyle = (BookMeta.MBookStoreStyle)data;
			// The version is stored only when it comes as an Integer; the recommendation is kept
			// either way.
			if (extra.length > 0 && extra[0] instanceof Integer) {
				Config.PutInt(KEY_READ_OVER_VERSION, ((Integer)extra[0]).intValue());
			}
		}
		return true;
	}

	/**
	 * The left button (0) opens the app's page in the market.
	 */
	private static final class MarketOpener implements ButtonClickListener {
		private final Activity activity;

		MarketOpener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(int which) {
			if (which == 0) {
				FileUtils.openMarketPage(activity);
			}
		}
	}
}
