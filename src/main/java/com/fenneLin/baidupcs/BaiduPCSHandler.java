/*
 * Runs on the main looper and passes two kinds of message from BaiduPCS to its listener: the total
 * size found by a directory sync, and a failed block upload with its request id in arg1.
 */
package com.fenneLin.baidupcs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class BaiduPCSHandler extends Handler{
	
	/**
	 * A weak reference, so a message is dropped once the instance is gone.
	 */
	private WeakReference<BaiduPCS> baiduPCSInstance;
	
	public BaiduPCSHandler(BaiduPCS m) {
		super(Looper.getMainLooper());
		baiduPCSInstance = new WeakReference<BaiduPCS>(m);
	}
	
	@Override
	public void handleMessage (Message msg){
		BaiduPCS baiduPCS = null;
		switch(msg.what){
		case BaiduPCS.BaiduPCS_RequestId_synDir:
			baiduPCS = baiduPCSInstance.get();
			if(baiduPCS!=null&&baiduPCS.mRequestListener!=null)
				baiduPCS.mRequestListener.onReceiveSynDir((Long)msg.obj);
			break;
		case BaiduPCS.BaiduPCS_RequestId_uploadFileSeg:
			baiduPCS = baiduPCSInstance.get();
			if(baiduPCS!=null&&baiduPCS.mRequestListener!=null)
				baiduPCS.mRequestListener.onUploadError((SegmentFileUploadTask)msg.obj, msg.arg1);
			break;
		}
	}

}
