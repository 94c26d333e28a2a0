/*
 * Shows a titled screen around one PushMessageFragment, which receives the intent extras as
 * arguments. The fragment reports back through onValueChanged to set the title, and tapping the
 * title scrolls its list to the top. Activity results are passed on to the fragment, and each new
 * intent replaces it with a fresh instance.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import com.fenneLin.util.StringUtils;

public class Activity_Subject extends BaseFragmentActivity implements View.OnClickListener, TitleCallback{

	private ImageView backButton;
	private AlignedTextView titleView;
	/**
	 * Set on every loadFragment call and used by onActivityResult and onClick; onCreate always
	 * fills it before either can run.
	 */
	private PushMessageFragment contentFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		titleView = (AlignedTextView)findViewById(R.id.titlebar_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.titlebar_back_btn);
		backButton.setOnClickListener(this);
		ImageView imageview = (ImageView)findViewById(R.id.titlebar_right_icon);
		imageview.setVisibility(View.INVISIBLE);
		loadFragment();
		// Runs after the title and back button are looked up, because the theme step uses both.
		onSetup();
	}

	private void loadFragment(){
		PushMessageFragment fragment;
		fragment = new PushMessageFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.framelayout, fragment).commit();
		contentFragment = fragment;
		// The callback is set after commit; commit is asynchronous, so it is in place before the
		// fragment reports a title.
		fragment.setCallback(this);
	}
	@Override
	public final void onValueChanged(String value) {
		// Empty or null values leave the current title unchanged.
		if(StringUtils.isNotEmpty(value)){
			titleView.setRichText(value);
		}
	}
	@Override
	public final void onSetup(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_bg));
		 findViewById(R.id.title).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg));
		 backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_bg,0));
		 backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back));
		 titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		contentFragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Builds a new fragment from getIntent() extras, replacing the current one.
		loadFragment();
	}
	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==titleView){
			contentFragment.getListView().smoothScrollToPosition(0);
		}
	}
}
