// Stand-in for the Baidu OAuth SDK's authorization callback.
package com.fenneLin.baiduoauth;

import android.os.Bundle;

public interface BaiduAuthListener {
	void onComplete(Bundle values);

	void onBaiduException(BaiduException e);

	void onError(BaiduAuthError e);

	void onCancel();
}
