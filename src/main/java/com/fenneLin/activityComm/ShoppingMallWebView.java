/*
 * Hosts a MallFragment in a common title-bar container and serves as its ThemeableView callback.
 * The fragment receives the launching intent's extras, can set the title and can reveal the
 * refresh button. The back button, the refresh button and key presses are all forwarded to it, so
 * navigation inside the mall is handled by the fragment.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class ShoppingMallWebView extends BaseFragmentActivity implements OnClickListener,ThemeableView
{
	private AlignedTextView titleView;
	private ImageView backButton,rightButton;
	private MallFragment mallFragment;
	@Override
	public void onClick(View v)
	{
		// The back button asks the fragment to go back rather than finishing the activity; the
		// right button refreshes it.
		if (v == backButton)
			mallFragment.goBack();
		else if (v == rightButton)
			mallFragment.refresh();
	}
	/**
	 * The refresh button starts invisible in onCreate and becomes visible only when this callback
	 * runs.
	 */
	@Override
	public final void showRightButton()
	{
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_ic_refresh, new int[0]));
	}
	@Override
	public final void setTitle(String aTitle)
	{
		titleView.setText(aTitle);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.common_fragment_container);

		titleView = (AlignedTextView)findViewById(R.id.bar_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setText("积分商城");
		
		backButton = (ImageView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.ic_right);
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(this);
		// Runs after backButton and rightButton are found, since it themes both, and before the
		// fragment is added.
		onSetup();
		
		mallFragment = new MallFragment();
		mallFragment.setCallback(this);
		// getExtras() is null when the intent carries no extras, and that value is passed on
		// unchanged.
		mallFragment.setExtras(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mallFragment).commit();
	}
	@Override
	public final void onSetup()
	{
		View topLayout = findViewById(R.id.top_layout);
		topLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_bg, new int[0]));
		((AlignedTextView)topLayout.findViewById(R.id.bar_title)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_bg, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_back, new int[0]));
		rightButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_ibtn_bg, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_ic_refresh,new int[0]));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees each key first; only keys it does not handle reach the default
		// activity handling, such as back finishing the screen.
		if (mallFragment.handleKeyDown(keyCode, event))
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
}
