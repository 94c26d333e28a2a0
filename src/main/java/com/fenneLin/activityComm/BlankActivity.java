/*
 * Handles an incoming link: when its scheme matches uri_pwa_scheme, ignoring case, it starts
 * Splash with the link's query parameters, and it always finishes without showing anything.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;
import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.util.DebugLog;

public class BlankActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>>>>BlankActivity = " + getIntent().getDataString());
		try{
			String pwaScheme = getString(R.string.uri_pwa_scheme);
			Intent actIntent = getIntent();
			String scheme = actIntent.getScheme();
			if(StringUtils.isNotEmpty(scheme) && scheme.equalsIgnoreCase(pwaScheme))
			{
				Intent splHint = new Intent(this, Splash.class);
				splHint.putExtra("fromweb", true);
				// A missing data URI or a bad query throws here and is swallowed below.
				Bundle params = UrlUtil.decodeQuery(getIntent().getData().getEncodedQuery());
				splHint.putExtras(params);
				// These flags reuse a Splash already on top, or bring an existing one forward,
				// instead of stacking a new copy.
				splHint.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(splHint);
			}
		}
		catch(Exception e){//uri参数解析会出现异常
		}
		finish();
	}
	
}
