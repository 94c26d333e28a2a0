/*
 * Obtains a bookstore order link, first making the user log in when InforSyn reports no login. A
 * logged-in user triggers requestOrderUrl straight from onCreate. Otherwise FileSynHelper.login
 * runs with request code 100, and onActivityResult asks for the link on success or closes the
 * screen on failure. The reply for request type 100003 arrives in OnNewDataArrived, which passes
 * codes 0, MAX_VALUE and MAX_VALUE - 1 on to BookContentCache and then finishes.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DebugLog;

public class Ydx_Login extends BaseActivity implements DataListener
{
	private String encryptKey;
	
	@Override
	public boolean OnNewDataArrived(int aRequestType,int aErrCode, Object aReuslt, Object... aAttachment) {
		// Replies of other request types are ignored and leave the screen open.
		if (aRequestType == 100003) {
			if (aErrCode == Integer.MIN_VALUE)
				Toast.makeText(this, "登录验证失败", Toast.LENGTH_SHORT).show();
			else if (aErrCode == 0){
				DebugLog.logWithCaller("login success and do order");
				BookContentCache.getInstance().OnNewDataArrived(aRequestType,aErrCode,aReuslt,aAttachment);
			}
			else if (aErrCode == Integer.MAX_VALUE){
				DebugLog.logWithCaller("login success and get charpter content ok");
				BookContentCache.getInstance().OnNewDataArrived(aRequestType,Integer.MAX_VALUE,aReuslt,aAttachment);
			} else if (aErrCode == 2147483646) {
				DebugLog.logWithCaller("login success and 需要充值");
				BookContentCache.getInstance().OnNewDataArrived(aRequestType,2147483646,aReuslt,aAttachment);
			} 
			else {
				DebugLog.logWithCaller("****aErrCode = "+aErrCode);
				Toast.makeText(this, "登录服务异常，请重试", Toast.LENGTH_SHORT).show();
			}
			// Every reply of this type closes the screen, whether it was forwarded or shown as a
			// failure toast.
			finish();
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, final Intent data) {
		super.onActivityResult(aRequestCode, aResultCode, data);
		if (aRequestCode == 100) {
			if (aResultCode == Activity.RESULT_OK) {
				BookStoreRequester.getInstance().requestOrderUrl(false, this);
			} else {
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		encryptKey = getIntent().getStringExtra("encrypt_key");
		if (InforSyn.getInstance().isLogin(this)) {
			BookStoreRequester.getInstance().requestOrderUrl(false, this);
		} else {
			FileSynHelper.getInstance().login(this, "all", 100);
		}
	}
}
