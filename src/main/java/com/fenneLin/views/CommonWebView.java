package com.fenneLin.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.free.xsw.reader.R;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web view of the app's own pages. The pages reach the app through the "ibook" script object: to
 * log in (then going on to the success or fail address they give), to share a page (type -1 asks
 * the user where), and to download a file after asking. Links in the app's own scheme (iScheme)
 * open the store.
 */
public class CommonWebView extends WebView implements HttpCallback, FileSynHelper.MLoginObserver {
	public String iLoginSuccessUrl = "";
	public String iLoginFailUrl = "";
	public final String iScheme;
	private ProgressDialog waitDialog;

	public CommonWebView(Context context) {
		this(context, null);
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iScheme = context.getString(R.string.uri_pwa_scheme) + "://";
		getSettings().setJavaScriptEnabled(true);
		// Every page this view loads can call the ibook bridge.
		addJavascriptInterface(new Bridge(), "ibook");
	}

	/**
	 * The calls a page can make; they arrive off the main thread and are handed to it.
	 */
	private final class Bridge {
		@JavascriptInterface
		public void login() {
			post(new FileSynLoginRunnable(CommonWebView.this));
		}

		@JavascriptInterface
		public void login(String successUrl, String failUrl) {
			post(new FileSynLoginWithUrlsRunnable(CommonWebView.this, successUrl, failUrl));
		}

		@JavascriptInterface
		public void share(int type, String title, String url, String description, String imageUrl) {
			post(new ShareRunnable(CommonWebView.this, type, title, url, description, imageUrl));
		}

		@JavascriptInterface
		public void download(String url, String name, long size, boolean autoAdd) {
			post(new DownloadConfirmRunnable(CommonWebView.this, url, name, size, autoAdd));
		}
	}

	public final void ShowNetWaitDlg(String message) {
		// One dialog is reused; later calls only change its message.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(getContext());
			waitDialog.setCancelable(true);
		}
		waitDialog.setMessage(message);
		waitDialog.show();
	}

	private void hideNetWaitDlg() {
		// Dismiss is called only on a dialog that is showing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Offers the share targets (Weibo, WeChat friends, WeChat moments, QQ, Qzone) for a page.
	 */
	public final void ShowShareDlg(String title, String url, String description, String imageUrl) {
		AnimatedDialog dialog = new AnimatedDialog(getContext(), R.layout.custom_share_activity);
		// The context must be an Activity, or the cast throws.
		View content = ((Activity)getContext()).findViewById(android.R.id.content);
		// The dialog is shown at the bottom, offset by the screen content's height. This view's
		// height is used when there is no content view.
		dialog.show(Gravity.BOTTOM, 0, content != null ? content.getHeight() : getHeight(), true);
		dialog.show();
		String[] names = {"微博", "微信好友", "朋友圈", "QQ", "QQ空间"};
		int[] images = {R.drawable.share_icon_1, R.drawable.share_icon_2, R.drawable.share_icon_3, R.drawable.share_icon_4, R.drawable.share_icon_5};
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", names[i]);
			item.put("image", Integer.valueOf(images[i]));
			items.add(item);
		}
		// The share layout's content view must be a GridViewContainer.
		GridViewContainer grid = (GridViewContainer)dialog.getContentView();
		grid.setItems(items);
		// Item positions follow the order of the names array, 0 to 4.
		grid.setOnItemClickListener(new ShareMenuItemClickListener(this, dialog, title, description, url, imageUrl));
	}

	/**
	 * The picture for a WeChat share has been fetched (request 100): the share goes on with it.
	 */
	@Override
	public void onComplete(int reqType, int retCode, Object retObj, Object extra) {
		// Other request types are ignored.
		if (reqType != 100) {
			return;
		}
		// extra holds the share type at 0 and strings at 1, 2 and 3. share() receives the strings
		// in the order 2, 3, 1.
		final Object[] args = (Object[])extra;
		// The fetched picture is read back from this fixed file.
		final String path = AppPaths.rootDir + "/.iBook_tmp123/wxshare";
		// The rest runs on the UI thread, where the dialog has to be dismissed.
		post(new Runnable() {
			@Override
			public void run() {
				hideNetWaitDlg();
				// decodeFile gives null for a missing or unreadable file, and that null is passed
				// on.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				ShareManager2.getInstance().share((Activity)getContext(), ((Integer)args[0]).intValue(),
						(String)args[2], (String)args[3], (String)args[1], null, bitmap, null);
			}
		});
	}

	@Override
	public void onUpdate(int reqType, int dlReaded, int dlTotal, Object extra) {
	}

	/**
	 * After a login the page goes on to the address it gave for the outcome, or reloads.
	 */
	@Override
	public void OnLogin(boolean success) {
		String next = success ? iLoginSuccessUrl : iLoginFailUrl;
		// With no address for the outcome, a success reloads the page and a failure leaves it as
		// is.
		if (next != null && next.length() > 0) {
			loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(next));
		} else if (success) {
			reload();
		}
	}

	/**
	 * A screen the page opened has returned with a result: the page is loaded again.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads; a cancelled screen leaves the page as is.
		if (resultCode == Activity.RESULT_OK) {
			reload();
		}
	}
}
