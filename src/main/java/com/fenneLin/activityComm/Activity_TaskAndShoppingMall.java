package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.PairChangeListener;

import java.util.ArrayList;

/**
 * Hosts a two-tab pager: a web page for tasks and a mall fragment. The tab indicator and the pager
 * keep each other in step: a tab change moves the pager, and a page swipe selects the tab. Key
 * presses go first to the visible page, and the activity handles them only when that page
 * declines.
 */
public class Activity_TaskAndShoppingMall extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PairChangeListener{

	private ImageView backButton;
	private AlignedTextView titleView;

	private ImageView rightIcon;
	/**
	 * Tab index i shows page i of pages, so this order must match the order in which pages are
	 * added in onCreate.
	 */
	private static final String[] TAB_TITLES = new String[]{"任务中心","积分商城"};
	
	private IntereptableTextIndicator tabIndicator;
	private IntereptableViewPage viewPager;
	
	/**
	 * Index 0 is the web fragment and index 1 is the mall fragment; onKeyDown indexes this list by
	 * the pager's current item.
	 */
	ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskmall);
		titleView = (AlignedTextView)findViewById(R.id.titlebar_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText("任务商城");
		backButton = (ImageView) findViewById(R.id.titlebar_back_btn);
		backButton.setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.titlebar_right_icon);
		rightIcon.setVisibility(View.INVISIBLE);
		
		tabIndicator = (IntereptableTextIndicator)findViewById(R.id.viewpagetab);
		tabIndicator.setTitles(TAB_TITLES, null, 0);
		tabIndicator.setPairChangeListener(this);
		viewPager = (IntereptableViewPage)findViewById(R.id.viewpager);

		WebBrowserFragment fragment = new WebBrowserFragment();
		Bundle args = new Bundle();
		args.putString("url", "http://task.reader.example:19998/html/task-center.html");
		// The web page URL and the "opennew" flag are passed as fragment arguments.
		args.putBoolean("opennew", true);
		fragment.setArguments(args);
		pages.add(fragment);
		pages.add(new MallFragment());
		// The adapter is given this activity along with the fragment manager; pages is filled
		// before this point.
		viewPager.setAdapter(new TaskMallPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		onSetup();
	}
	@Override
	  public boolean onKeyDown(int keyCode,KeyEvent event){
		  // A page that consumes the key (returns true) stops the default handling, such as back
		  // closing the activity.
		  if(pages.get(viewPager.getCurrentItem()).onKeyEvent(keyCode, event))return true;
		  return super.onKeyDown(keyCode, event);
	  }

	@Override public final void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
	}
	@Override public final void onValuesChanged(int newIndex, int oldIndex) {
		// The guard skips re-selecting the page that is already showing.
		if(newIndex != oldIndex){
			viewPager.setCurrentItem(newIndex);
		}
	}
	@Override public final void onPageScrollStateChanged(int state) {
	}
	@Override public final void onPageSelected(int position) {
		// Keeps the indicator in step when the user swipes rather than taps a tab.
		tabIndicator.selectTab(position);
	}

	@Override
	public final void onSetup(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_bg));
		findViewById(R.id.title).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg));
		// The title gets both day and night colours, while the tabs get entries 4 and 2 of the day
		// colour table.
		titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		tabIndicator.setTextColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().colors[2].iValue);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
	}
}
