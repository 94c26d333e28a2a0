/*
 * Hosts one list fragment chosen by the page index in the launching intent: index 0 or 2 gets
 * BookShareTopicFragment, 1 gets MyCommentsFragment, and any other value logs an error and closes
 * the screen. The bar id, bar name and page index are passed to the fragment as arguments. onSetup
 * themes the window and title once the views are bound.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.free.xsw.reader.R;

public class Activity_Shubar_PersonHome_More extends BaseFragmentActivity {
	private AlignedTextView titleView;
	private BaseFragment fragment;
	/**
	 * Reads titleView, so it runs only after onCreate has bound it.
	 */
	@Override
	public final void onSetup()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shubar_personhome_more);
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		if(getIntent()==null){
			DebugLog.logWithCaller("参数错误");
			finish();
			return;
		}
		// Missing extras default to page 0 and bar id -1; the name may be null.
		int mPageIndex = getIntent().getIntExtra("default_intent_key", 0);
		long mShuBarId = getIntent().getLongExtra("default_intent_key2", -1);
		String mShuBarName = getIntent().getStringExtra("default_intent_key3");
		if(mPageIndex==0||mPageIndex==2){
			fragment =  new BookShareTopicFragment();
		}
		else if(mPageIndex==1){
			fragment = new MyCommentsFragment();
		}
		else{
			DebugLog.logWithCaller("参数错误");
			finish();
			return;
		}
		Bundle args = new Bundle();
		args.putLong("default_intent_key", mShuBarId);
		args.putString("default_intent_key2", mShuBarName);
		args.putInt("default_intent_key3", mPageIndex);
		fragment.setArguments(args);
		// On recreation the fragment manager restores the fragment it already holds, so the
		// fragment is added only on first creation.
		if(savedInstanceState==null){
			getSupportFragmentManager().beginTransaction().add(R.id.content_fl, fragment).commit();
		}
		onSetup();
	}
}
