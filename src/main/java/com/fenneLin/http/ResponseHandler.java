/*
 * Runs on the given Looper and turns HttpManager messages into HttpCallback calls. message.what
 * chooses the case: 0 completion, 1 download progress, 2 upload progress carrying
 * [ProgressCounter, HttpRequest], -1 error, 3 a titled floating toast with the message text. A
 * cancelled request gets no completion or error call; progress is still delivered after cancel
 * when updates are enabled.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenneLin.activityComm.FloatingToast;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.DebugLog;

final class ResponseHandler extends Handler {
	final HttpManager manager;
	
	public ResponseHandler(HttpManager manager, Looper looper)
	{
		super(looper);
		this.manager = manager;
	}

	@Override
    public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
			{
				HttpRequest req = (HttpRequest) message.obj;
				HttpCallback callback = req.getCallback();
				if (req.isCancelled()) {
					//如果取消了，不要再回调了
					break;
				}
				
				if (callback != null) 
				{
					Object result = req.getResult();
					// When there is no result, the error object is passed in its place, so the
					// callback receives one or the other.
					if (result == null) {
						result = req.getError();
					}
					callback.onComplete(req.getId(), req.getCode(), result, req.extra);
				}
				break;
			}
			
			case 1:
			{
				HttpRequest req = (HttpRequest) message.obj;
				HttpCallback callback = req.getCallback();
				if (!req.isCancelled() || req.isUpdateEnabled()) {
					if (callback != null)
						callback.onUpdate(req.getId(), req.getTotal(), req.getReceived(), req.extra);
				}
				break;
			}
			
			//notify http sending progress
			case 2:
			{
				Object arr[] = (Object[]) message.obj;
				HttpRequest req = (HttpRequest) arr[1];
				HttpCallback callback = req.getCallback();
				ProgressCounter counter = (ProgressCounter) arr[0];
				if (!req.isCancelled()) { 
					if (callback != null)
						callback.onUpdate(req.getId(), (int)counter.total, (int)counter.transferred, req.extra);
				}
				break;
			}
			
			case -1:
			{
				HttpRequest req = (HttpRequest) message.obj;
				HttpCallback callback = req.getCallback();
				if (!req.isCancelled()) { 
					if (callback != null) 
					{
						int code = req.getCode();
						Object error = req.getError();
						
                        int id = req.getId();
                        // Code -1000 with an abort message is the trace of a cancel and is dropped
                        // without notifying.
                        if(-1000 == code && error.toString().contains("Request already aborted"))
                        {
                            Log.d("pr", "ERROR_EXCEPTION,cancel");
                            break;
                        }
						DebugLog.logWithCaller("will notify error");
						callback.onComplete(id, code, req.getError(), req.extra);
					}
				}
				break;
			}
			
			case 3:
			{
				
				FloatingToast.makeTitled(MyApplication.getInstance(), "阅读任务完成提醒",(String) message.obj, 5000).show();
				break;
			}
		}
		return;
	}
}
