package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.DebugLog;

public class WBShareActivity extends BaseActivity implements com.sina.weibo.sdk.api.a.g{
	private com.sina.weibo.sdk.api.a.h weiboApi = null;
	private com.sina.weibo.sdk.c.d_2 shareHandler = null;
	private com.sina.weibo.sdk.a.b_2 authInfo;
	com.sina.weibo.sdk.a.a_2 accessToken;
    com.sina.weibo.sdk.a.a.a_2 ssoHandler = null;
    int shareType;
    final void sendShare(){
    	boolean textOnly = this.getIntent().getBooleanExtra("istext", false);
        boolean webPage = this.getIntent().getBooleanExtra("iswebpage", false);
        shareHandler = new com.sina.weibo.sdk.c.d_2(accessToken);
        if (textOnly){
        	String text = this.getIntent().getStringExtra("wbcontent");
        	shareHandler.a(text, requestListener);
        	return;
        }else if (webPage){
        	String desc = this.getIntent().getStringExtra("desc");
        	String url = this.getIntent().getStringExtra("url");
        	if (com.fenneLin.util.StringUtils.isNotEmpty(desc)){
        		if (desc.length() > 140-url.length()){
            		desc = desc.substring(0, 140-url.length()-3);
            		desc += "...";
            	}
        	}
        	desc += url;
        	if (this.getIntent().hasExtra("imageUrl")){
        		String imageUrl = this.getIntent().getStringExtra("imageUrl");
        		shareHandler.a(desc, imageUrl, requestListener);
        	}else{
        		final Bitmap thumb = (Bitmap) this.getIntent().getParcelableExtra("thumb");
            	shareHandler.a(desc, thumb, requestListener);
        	}
        	return;
        }
    }
    
    private com.sina.weibo.sdk.net.g requestListener = new ShareRequestListener(this);
	@Override
	public final void a(com.sina.weibo.sdk.api.a.d_2 baseResp) {
		DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onResponse");
        switch (baseResp.b) {
            case 0:
                Toast.makeText(this, "微博分享成功", Toast.LENGTH_SHORT).show();
                ShareManager2.getInstance().notifyResult(0);
                this.setResult(RESULT_OK);
                break;
            case 1:
                Toast.makeText(this, "微博分享取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "微博分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
	}
	/**
     * @see {@link android.app.Activity#onActivityResult}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onCreate");
		shareType = this.getIntent().getIntExtra("type", 0);
		if (1 == shareType){
			String appid = getIntent().getStringExtra("appid");
	        String scope = getIntent().getStringExtra("scope");
	        authInfo = new com.sina.weibo.sdk.a.b_2(this, appid, "https://api.weibo.com/oauth2/default.html", scope);
	        ssoHandler = new com.sina.weibo.sdk.a.a.a_2(WBShareActivity.this, authInfo);
	        ssoHandler.a(new ShareAuthListener(this));
		}else if (shareType == 0){
			String WB_APP_KEY = this.getString(R.string.wb_appid);
			weiboApi = com.sina.weibo.sdk.api.a.n.a(this, WB_APP_KEY);
			/**
			 * 注册第三方应用 appKey 到微博开
			 */
			weiboApi.a();
			
			authInfo = new com.sina.weibo.sdk.a.b_2(WBShareActivity.this, WB_APP_KEY, 
					"https://api.weibo.com/oauth2/default.html",
			
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new com.sina.weibo.sdk.a.a.a_2(WBShareActivity.this, authInfo);
            /**
             * 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
             * 第一次启动本应用，AccessToken 不可用
             */
            if (savedInstanceState == null) {
                com.sina.weibo.sdk.a.a_2 token;
                if (this == null) {
                    token = null;
                } else {
                    token = new com.sina.weibo.sdk.a.a_2();
                    SharedPreferences prefs = getSharedPreferences("com_weibo_sdk_android", MODE_APPEND);
                    token.a(prefs.getString("uid", ""));
                    token.b(prefs.getString("access_token", ""));
                    token.a(prefs.getLong("expires_in", 0L));
                }
                accessToken = token;
                if (!accessToken.a()) {
                	ssoHandler.a(new ShareAuthListener(this));
                }else{
                	sendShare();
                }
            }else{
            	weiboApi.a(getIntent(), this);
            }
		}
		this.setResult(RESULT_CANCELED);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.a(intent, this);
    	DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onNewIntent");
	}
}
