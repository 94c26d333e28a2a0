/*
 * Shares a link to QQ friends or Qzone through the Tencent SDK. The first share call creates the
 * one instance, which holds the Tencent client. Each share sets shareTarget, fills a Bundle and
 * passes the shared QqShareListener, which reads shareTarget later. Results returned through the
 * activity must be forwarded with onActivityResult.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import com.free.xsw.reader.R;

/**
 * Shares to QQ friends and Qzone through the Tencent SDK.
 */
public final class QqShareManager
{
    /**
     * QqShareListener reads this to pick its message and the reported target; every share call
     * overwrites it.
     */
    static int shareTarget=3;// 3:QQ好友 4:QQ空间
    /** * Listener to the sharing library */
    private static IUiListener listener = new QqShareListener();
    
    private Tencent tencent;

    private static QqShareManager instance = null;
    
    /**
     * Constructor
     * 
     */
    private QqShareManager()
    {
                // The app id comes from the string resource qq_appid, and the application object
                // serves as the context.
                tencent =  Tencent.createInstance(MyApplication.getInstance().getString(R.string.qq_appid), MyApplication.getInstance());
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(instance!=null){
    		// Nothing is forwarded until a share call has created the instance, and only these two
    		// request codes reach the SDK.
    		if(requestCode == 10103||requestCode == 10104)
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    	}
    }
    
    public static void shareToQzone(Activity activity,String title, String summary, String targetUrl,String imageUrl){
    	if(instance==null)
    		ensureInstance();
    	shareTarget=4;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		ArrayList<String> urls = new ArrayList<String>();
		// Qzone takes a list of image URLs, so the single URL is wrapped; shareToQq passes it as a
		// plain string.
		urls.add(imageUrl);
		params.putStringArrayList("imageUrl", urls);
		instance.tencent.shareToQzone(activity, params, listener);
		
    }
    
    public static void shareToQq(Activity activity,String title, String summary, String targetUrl,String imageUrl,String appName){
    	if(instance==null)
    		ensureInstance();
    	shareTarget=3;
		final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//标题
        params.putString("summary", summary);//摘要
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        instance.tencent.shareToQQ(activity, params, listener);
    }
    
    /**
     * Inits the instance
     */
    private static void ensureInstance()
    {
        if (instance == null)
        {
            instance = new QqShareManager();
        }
    }

}
