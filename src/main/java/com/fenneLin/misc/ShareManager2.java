/*
 * Starts a share to one of five targets chosen by type and keeps the given callback so that result
 * screens can report back through notifyResult, notifySuccess and notifyFailure. Only one callback
 * is held, so each share or shareBookBar call replaces the listener of the one before.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenneLin.activityComm.Activity_StarShare_SelectBar;
import com.fenneLin.activityComm.WBShareActivity;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.WeChatShare;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;

public class ShareManager2 {

	private static ShareManager2 instance = null;
	private ShareCallback2 callback = null;

	public static ShareManager2 getInstance() {
		if (instance == null) {
			synchronized (ShareManager2.class) {
				instance = new ShareManager2();
			}
		}
		return instance;
	}

	public final void notifyResult(int result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public final void notifySuccess() {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public final void notifyFailure() {
		if (callback != null) {
			callback.onFailure();
		}
	}

	public final void share(Activity activity, int type, String title, String content, String url, String imageUrl, Bitmap bitmap, ShareCallback2 cb) {
		callback = cb;
		switch (type) {
		case 0:		//微博
			// Type 0 hands the data to WBShareActivity; an image URL is sent when present,
			// otherwise the bitmap goes as thumb.
			Intent intent = new Intent(activity, WBShareActivity.class);
			intent.putExtra("iswebpage", true);
			intent.putExtra("title", title);
			intent.putExtra("desc", content);
			intent.putExtra("url", url);
			if (StringUtils.isNotEmpty(imageUrl)) {
				intent.putExtra("imageUrl", imageUrl);
			} else {
				intent.putExtra("thumb", bitmap);
			}
			ActivityStack.getInstance();
			// The activity is started from the top of ActivityStack with request code 1000, not
			// from the passed activity.
			ActivityStack.startTopActivityForResult(intent, 1000);
			break;
		case 1:		//微信
			WeChatShare.registerApi(activity);
			// When WeChat is unusable a toast is shown and nothing is shared, but the callback set
			// above stays in place.
			if (!WeChatShare.isApiAvailable(activity)) {
				Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				return;
			}
			// The last argument picks the target: false for a chat here, true for the circle share
			// of type 2.
			WeChatShare.shareWebpage(activity, url, title, content, bitmap, false);
			break;
		case 2:		//微信圈子
			WeChatShare.registerApi(activity);
			if (!WeChatShare.isApiAvailable(activity)) {
				Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				return;
			}
			WeChatShare.shareWebpage(activity, url, title, content, bitmap, true);
			break;
		case 3:		//qq
			// QQ gets the app title as an extra argument; the Qzone branch does not pass it.
			QqShareManager.shareToQq(activity, title, content, url, imageUrl, MyApplication.getInstance().getResources().getString(R.string.app_title));
			break;
		case 4:		//qzone
			String appName = MyApplication.getInstance().getResources().getString(R.string.app_title);
			QqShareManager.shareToQzone(activity, title, content, url, imageUrl);
			break;
		default:
			break;
		}
	}

	public final void shareBookBar(Activity activity, BookShareMeta.MBookBarPublishArgs intentArgs, ShareCallback2 cb) {
		callback = cb;
		Intent intent = new Intent(activity, Activity_StarShare_SelectBar.class);
		intent.putExtra("default_intent_key", intentArgs);
		activity.startActivity(intent);
	}
}
