/*
 * Posts install reports one at a time. reportInstall lazily creates one shared instance, appends
 * the report to its list and sends the head entry. Each completion of request id 0 then sends the
 * next entry.
 */
package com.fenneLin.ad;

import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public final class AdInstallReporter implements HttpCallback{
	private static AdInstallReporter instance = null;
	private List<String> pendingInstalls = new ArrayList<String>();
	
	private void sendNextInstall() {
		if(pendingInstalls.size() > 0){
			try{
				// The entry leaves the list before it is posted, so a failed encode or queue call
				// drops it.
				String install = pendingInstalls.remove(0);
				HttpRequest req = new HttpRequest(0,"http://ad.reader.example/api/ad/install/",HttpMethod.METHOD_POST,this);
				req.setBody(install.getBytes("UTF-8"));
				HttpManager.getInstance().queueTask(req,false);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void reportInstall(String install){
		if(null == instance){
			instance = new AdInstallReporter();
		}
		instance.pendingInstalls.add(install);
		instance.sendNextInstall();
	}

	@Override
	public final void onComplete(int id, int code, Object obj,Object held){
		// Runs for any status code, so the list keeps draining after a failed post.
		if(id == 0){
			sendNextInstall();
		}
	}

	@Override
	public final void onUpdate(int id, int begin, int now,Object held) {}

}
