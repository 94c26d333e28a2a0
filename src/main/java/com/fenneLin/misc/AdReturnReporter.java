package com.fenneLin.misc;

import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;

/**
 * Fetches ad return report URLs and requests each of them; failures are only logged.
 */
public class AdReturnReporter implements HttpCallback {

	private static AdReturnReporter instance;

	public static AdReturnReporter getInstance() {
		if (instance == null) {
			synchronized (AdReturnReporter.class) {
				if (instance == null) {
					instance = new AdReturnReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Requests the return URLs for the given id; each returned URL is requested in onComplete.
	 */
	public final synchronized void reportAdReturn(long bookId) {
		// This reporter is the callback, so the response arrives in onComplete.
		String requestUrl = "http://ad.reader.example/api/ad/baitong/return/"+bookId;
		HttpRequest request=new HttpRequest(0,requestUrl,this);
		HttpManager.getInstance().submitDownload(request);
	}

	@Override
	public void onComplete(int error, int code, Object data, Object tag) {
		try {
			// Only an error-free HTTP 200 response is parsed. The body must be a JSON array of URL
			// strings, and any parse failure is only logged.
			if (error == 0 && code == 200) {
				JsonArray obj=new JsonArray((String) data);
				for (int j=0;j<obj.length();j++){
					String report_url = obj.getString(j);
					// No callback, so the result of each report request is ignored.
					HttpRequest request=new HttpRequest(0,report_url,null);
					HttpManager.getInstance().submitDownload(request);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(int total, int progress, int type, Object arg) {
	}
}
