/*
 * Shows the daily sign-in screen, which hosts a PushMessageFragment list under a header that
 * collapses as the list scrolls. onCreate measures the top and header layouts and derives
 * stickyHeight from them. It then either starts a login with request code 100 or shows the
 * fragment and calls requestStrength right away. onActivityResult continues after login: it shows
 * the fragment on RESULT_OK and finishes the screen otherwise. onResume gives the fragment's list
 * a spacer header stickyHeight tall, and onScroll then shifts the top and bottom layouts by
 * padding. OnNewDataArrived handles action 100118 by updating the tips and the points, recording
 * the sign-in and setting RESULT_OK.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.SignInTipsLayout;

import java.util.HashMap;

public class Activity_SignIn extends BaseFragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, DataListener {

	private ImageView backButton;
	private RelativeLayout topLayout;
	private LinearLayout headerLayout;
	private LinearLayout bottomLayout;
	private ImageView bannerImage;

	private SignInTipsLayout tipsLayout;
	private TextView pointsText;
	private TextView signInButton;
	private ImageView closeIcon;
	private PullToRefreshListView listView = null;

	/**
	 * Measured pixel height of headerLayout: how far the top and bottom layouts shift when fully
	 * collapsed.
	 */
	private int headerHeight;
	/**
	 * Measured pixel height of topLayout, used to detect the fully expanded state in onScroll.
	 */
	private int topHeight;

	private PushMessageFragment signInFragment;

	private int tipsOffset;
	/**
	 * topHeight plus tipsOffset; the banner height, the spacer header height and the scroll
	 * threshold for full expansion.
	 */
	private int stickyHeight;
	private AlignedTextView titleView;
	private long totalPoints;

	@Override
	public boolean OnNewDataArrived(int iAction,int iResultID,final Object iUserData,Object...IObjects)
	{
		switch (iAction) 
		{
		case 100118:
		{
			if(!isFinishing())
			{
				// Result IDs 0 and 1 both count as success; any other value shows the failure tip
				// and leaves the points untouched.
				if(iResultID!=0&&iResultID!=1)
				{
					tipsLayout.setContent("签到失败 !\n请稍后再重试~~", SkinManager.getThemeDrawable(R.drawable.v4_common_gray_frown_gray, 0),null);
				}
				else
				{
					String amount = null;
					// With null user data the tip and points are not updated, but the sign-in is
					// still recorded and RESULT_OK is still set.
					if(iUserData!=null)
					{
						HashMap<String, Object> hashMap = (HashMap<String, Object>)iUserData;
						amount = "" + hashMap.get("amount");
						tipsLayout.setContent(String.format("今日已领取 %s 积分 !\n连续签到有更多惊喜哦~~", amount), SkinManager.getThemeDrawable(R.drawable.v4_common_red_smile_red, 0),amount);
						totalPoints = (Integer)hashMap.get("total");
						pointsText.setText("当前积分 : " + totalPoints);
					}
					AppUtils.recordSignIn();
					setResult(Activity.RESULT_OK);
				}
			}
			break;
		}
		}
		// Returns true for every action, including ones this switch ignores.
		return true;
	}

	private void showSignInFragment(){
		signInFragment = new PushMessageFragment();
		signInFragment.setArguments(this.getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.sign_in_fragment_container,
						signInFragment).commit();
	}

	@Override
	public final void onSetup() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v4_common_dark_bkg_1));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v4_common_top_img, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.menuwhite));
		pointsText.setTextColor(SkinManager.getInstance().colors[7].iValue);
		signInButton.setTextColor(SkinManager.getInstance().colors[7].iValue);
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		// Builds an outlined pill for the sign-in button: 1dp stroke in the same color as its
		// text, transparent fill, 15dp corner radius.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(AppUtils.dpToPx(1), SkinManager.getInstance().colors[7].iValue);
		drawable.setColor(Color.TRANSPARENT);
		drawable.setCornerRadius(AppUtils.dpToPx(15));
		signInButton.setBackgroundDrawable(drawable);
		// Only the horizontal padding changes to 15dp; the vertical padding from the layout is
		// kept.
		signInButton.setPadding(AppUtils.dpToPx(15), signInButton.getPaddingTop(), AppUtils.dpToPx(15), signInButton.getPaddingBottom());
		bannerImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.check_in_pic, 0));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:{
			if(resultCode==Activity.RESULT_OK){
				showSignInFragment();
				// Called directly so the list wiring in onResume runs now that signInFragment is
				// set; on first resume it was still null.
				onResume();
				BookStoreRequester.getInstance().requestStrength(this);
			}else{
				// A cancelled or failed login closes the screen, because nothing can be shown
				// without it.
				finish();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == signInButton) {
			ActivityStack.getInstance().startTopActivity(new Intent(this, ShoppingMallWebView.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		backButton = (ImageView) findViewById(R.id.title_back_button);
		backButton.setOnClickListener(this);
		closeIcon = (ImageView) findViewById(R.id.title_tools_button);
		closeIcon.setVisibility(View.INVISIBLE);
		titleView = (AlignedTextView)findViewById(R.id.text_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText("每日签到");

		tipsLayout = (SignInTipsLayout) findViewById(R.id.sign_in_tips_layout);
		pointsText = (TextView) findViewById(R.id.sign_in_points_text);
		signInButton = (TextView) findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(this);
		
		topLayout = (RelativeLayout) findViewById(R.id.sign_in_top_layout);
		headerLayout = (LinearLayout) findViewById(R.id.sign_in_header_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_sticky_layout);
		bannerImage = (ImageView) findViewById(R.id.banner_image);
		
		//加载完headerLayout后，才能获取高度; 否则，高度为0
		PullToRefreshListView.measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		
		//加载完topLayout后，才能获取高度; 否则，高度为0
		PullToRefreshListView.measureView(topLayout);
		topHeight = topLayout.getMeasuredHeight();
		
		tipsOffset = getResources().getDimensionPixelSize(R.dimen.sign_in_top_height_offset);
		// For example, topHeight 120 and offset 30 give stickyHeight 150, and the banner is sized
		// to match.
		stickyHeight = topHeight + tipsOffset;
		LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerImage
				.getLayoutParams();
		bannerLp.height = stickyHeight;
		bannerImage.setLayoutParams(bannerLp);

		onSetup();
		// Code 100 is the request code that onActivityResult checks when the login returns.
		if (!InforSyn.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(Activity_SignIn.this, "all", 100);
		} else {
			showSignInFragment();
			BookStoreRequester.getInstance().requestStrength(Activity_SignIn.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listView null check makes the spacer header and scroll listener attach only once
		// across resumes. While a login is pending, signInFragment is null and this does nothing.
		if (signInFragment != null && listView == null) {
			listView = signInFragment.getListView();
			LinearLayout padddingHeader = new LinearLayout(Activity_SignIn.this);
			padddingHeader.setBackgroundColor(0x80FF0000);
			// The spacer is stickyHeight tall, so the first list row starts below the header area.
			padddingHeader.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, stickyHeight));
			listView.addHeaderTop(padddingHeader);
			listView.setOnScrollListener(this);
		}
	}

	// Shifts the top and bottom layouts by padding so the header collapses as the list scrolls
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once the spacer row has scrolled off, both layouts are held fully collapsed. The height
		// checks skip setPadding when the layouts are already in that state.
		if(firstVisibleItem>0){
			if (bottomLayout.getHeight() != stickyHeight - headerHeight) {
				bottomLayout.setPadding(0, 0, 0, -headerHeight);
				bottomLayout.invalidate();
			}
			if(topLayout.getHeight()!=0){
				topLayout.setPadding(0, -headerHeight, 0, 0);
				topLayout.invalidate();
			}
			
		}else if(firstVisibleItem==0){
			View sub = view.getChildAt(0);
			// Bottom edge of the first visible row, here the spacer, in list coordinates; it
			// shrinks as the user scrolls up.
			int top = sub.getBottom();
			if (top >= stickyHeight) {
				if (bottomLayout.getHeight() != stickyHeight) {
					bottomLayout.setPadding(0, 0, 0, 0);
					bottomLayout.invalidate();
				}
				if(topLayout.getHeight() != topHeight){
					topLayout.setPadding(0, 0, 0, 0);
					topLayout.invalidate();
				}
			} else if (top <= stickyHeight - headerHeight) {
				if (bottomLayout.getHeight() != stickyHeight - headerHeight) {
					bottomLayout.setPadding(0, 0, 0, -headerHeight);
					bottomLayout.invalidate();
				}
				if(topLayout.getHeight()!=0){
					topLayout.setPadding(0, -headerHeight, 0, 0);
					topLayout.invalidate();
				}
			} else {
				// Partial collapse, e.g. stickyHeight 150, headerHeight 60 and top 120 give
				// padding -30, so both layouts follow the spacer between 90 and 150.
				bottomLayout.setPadding(0, 0, 0, top - stickyHeight);
				bottomLayout.invalidate();
				topLayout.setPadding(0, top-stickyHeight, 0, 0);
				topLayout.invalidate();
			}
		}
	}

	/**
	 * Scroll state is not used; the collapse follows row positions alone in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
