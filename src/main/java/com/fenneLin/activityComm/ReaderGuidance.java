/*
 * Full-screen overlay that shows a guidance image chosen by the int extra "default_intent_key" and
 * closes when that image is tapped. All key presses are consumed, including back, so dismissal
 * goes through the image's click handler.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;

public class ReaderGuidance extends BaseActivity implements View.OnClickListener {
	private ImageView tipImage;
	private int guidanceType;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Returning true for every key, without calling super, keeps back from closing the
		// overlay.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Types 0 and 2 each store their own seen flag in Config on dismissal; types 1 and 3 store
		// none.
		if(guidanceType == 0)
			Config.PutBoolean("reader_guidance_tip", true);
		else if(guidanceType == 2)
			Config.PutBoolean("tts_guidance_tip_v2", true);
		finishWithExitAnim(R.anim.no_anim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_guidance);
		guidanceType = getIntent().getIntExtra("default_intent_key", 0);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		AppUtils.setFullScreen(params, Config.ReaderSec.iFullScreen);
		AppUtils.enableTranslucentStatus(params);
		window.setAttributes(params);
		tipImage = ((ImageView)findViewById(R.id.reader_guidance));
		tipImage.setOnClickListener(this);
		// Types 2 and 3 share one image; any other value sets no image here.
		if(guidanceType == 0)
			tipImage.setImageResource(R.drawable.reader_guidance_1);
		else if(guidanceType == 1)
			tipImage.setImageResource(R.drawable.reader_guidance_2);
		else if(guidanceType == 2 || guidanceType == 3)
			tipImage.setImageResource(R.drawable.reader_guidance_3);
	}
}
