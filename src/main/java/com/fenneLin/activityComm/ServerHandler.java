/*
 * Handles HttpServer progress messages on the handler's thread. what==1 first stops the helper
 * service, even with no server attached. obj, a DownloadItem, goes to updateClientProgress only
 * while the server is still referenced and not finishing. The weak reference keeps queued messages
 * from holding the activity alive.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.DownloadItem;

import java.lang.ref.WeakReference;

final class ServerHandler extends Handler {
	WeakReference<HttpServer> server;
	
	ServerHandler() {
		
	}
	
	public final void setServer(HttpServer server) {
		if (server==null)
			this.server = null;
		else
			this.server = new WeakReference<HttpServer>(server);
	}
	
	@Override
	public void handleMessage(Message m) {
		if (m.what == 1)
			MyApplication.getInstance().stopHelperService();
		DownloadItem di = (DownloadItem)m.obj;
		if (server==null)
			return;
		HttpServer s = server.get();
		if (s==null || s.isFinishing())
			return;
		s.updateClientProgress(di);
	}
}
