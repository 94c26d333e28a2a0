package com.fenneLin.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityComm.WBShareActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Signs the user in through WeChat or Weibo for a web login page and hands the result to the
 * page's callback; a cancelled or failed sign-in is dropped.
 */
public final class ShareManager {
	private static ShareManager instance;
	/**
	 * One pending sign-in at a time: a new start replaces the callback, and the earlier caller is
	 * never answered.
	 */
	private ShareCallback callback;

	private ShareManager() {
	}

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/**
	 * The answer comes back through WXEntryActivity to onResultData.
	 */
	public final void startWeChatAuth(Activity activity, String appId, String scope, String state, ShareCallback cb) {
		callback = cb;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
		api.registerApp(appId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = scope;
		req.state = state;
		api.sendReq(req);
	}

	/**
	 * WBShareActivity signs in (type 1) and answers through notifyAuthComplete, notifyCancel or
	 * notifyFailure.
	 */
	public final void startWeiboAuth(Activity activity, String appId, String scope, ShareCallback cb) {
		callback = cb;
		Intent intent = new Intent(activity, WBShareActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("appid", appId);
		intent.putExtra("scope", scope);
		activity.startActivity(intent);
	}

	public final void onResultData(String code, String state) {
		if (callback != null) {
			callback.onShareResult(new String[] {code, state}, 0);
			// Cleared after delivery, so a repeated result reaches no one.
			callback = null;
		}
	}

	public final void notifyAuthComplete(Bundle token) {
		if (callback != null) {
			callback.onShareResult(token, 1);
			callback = null;
		}
	}

	/**
	 * Cancel and failure only drop the callback; the caller hears nothing.
	 */
	public final void notifyCancel() {
		callback = null;
	}

	public final void notifyFailure() {
		callback = null;
	}
}
