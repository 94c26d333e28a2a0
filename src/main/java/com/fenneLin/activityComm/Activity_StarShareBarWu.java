/*
 * Shows a user card and a list of introduction entries for the user id passed in the launching
 * intent. onCreate binds the views and reads the id from "default_intent_key". It then calls
 * applyTheme, which also sets the placeholder state: a default avatar, a placeholder nickname, the
 * empty text shown and the badge, gender and level icons hidden. Finally it calls
 * GetBookShareSmallBarWu with this activity as the listener. OnNewDataArrived handles action 50
 * with result 0, filling the header from the "header" map entry and appending a title and text
 * view pair for each "intro" entry.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.IndexSelectionListener;

import java.util.List;
import java.util.Map;

public class Activity_StarShareBarWu extends BaseActivity implements View.OnClickListener,DataListener,IndexSelectionListener {

	/**
	 * Read once in onCreate; a missing extra leaves it 0, and that value is still sent to the
	 * request.
	 */
	long userId;
	ImageView backButton;
	ImageView moreIcon;
	RelativeLayout headerLayout;
	AlignedTextView titleView;
	View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener moreClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	AutoNightTextView nicknameText;
	AutoNightTextView followText;
	AutoNightTextView fansText;
	AutoNightImageView badgeImage;
	AutoNightImageView genderImage;
	AutoNightImageView levelImage;
	AutoNightTextView emptyText;
	LinearLayout introContainer;
	CircleImageView avatarImage;
	View.OnClickListener headerClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			
		}
	};
	
	@Override
	public final void onIndexChanged(int iIndex){
		
	}
	
	@Override
	public final void applyTheme() {
		// Each AutoNight view gets a day and night color pair taken from the same SkinManager
		// index.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v4_common_dark_bkg_1));
		headerLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v6_common_top_bkg));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v4_common_top_img, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.menuwhite));
		moreIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v4_common_top_img, 0));
		moreIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.v5_common_top_more));
		findViewById(R.id.follow_bkg).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.v5_common_bkg_4, 0));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		emptyText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		nicknameText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		followText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		fansText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		emptyText.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.inbookbkg, 0));
		// Every view the data callback may change is reset here to its placeholder state, so the
		// screen looks complete before data arrives.
		moreIcon.setVisibility(View.INVISIBLE);
		avatarImage.setImageResource(R.drawable.v5_default_avatar);
		nicknameText.setText("空缺");
		emptyText.setVisibility(View.VISIBLE);
		badgeImage.setVisibility(View.INVISIBLE);
		genderImage.setVisibility(View.INVISIBLE);
		levelImage.setVisibility(View.INVISIBLE);
		AppUtils.updateCurrentTime();
	}
	
	@Override
	public boolean OnNewDataArrived(int iAction,int iResultID,final Object iUserData,Object...IObjects)
	{
		// Any non-zero result is ignored, leaving the placeholders from applyTheme on screen.
		if(iResultID==0)
		{
			switch(iAction){
			case 50:{
                Map<String, Object> params = (Map<String, Object>) iUserData;
                final List<BookShareMeta.MbookBarWuIntro> intro;
                // A missing "intro" or "header" key is treated the same as a null value, and the
                // matching section is skipped.
                if (params.get("intro") != null) {
                    intro = (List<BookShareMeta.MbookBarWuIntro>) params
                            .get("intro");
                } else {
                    intro = null;
                }
                final BookShareMeta.MbookBarWuMain header;
                if (params.get("header")!=null) {
                    header = (BookShareMeta.MbookBarWuMain) params.get("header");
                } else {
                	header = null;
                }
                if(header!=null){
                	// The avatar is loaded only for a non-empty portrait string. displayAsync
                	// receives just the view, so the URL and flag travel in its two tags, which
                	// must be set before the call.
                	if(header.iPortrait!=null&&header.iPortrait.length()>0){
                    	avatarImage.setTag(R.id.tag_first, header.iPortrait);
                    	avatarImage.setTag(R.id.tag_second, MyApplication.featureFlag);
                        ImageCache.getInstance().displayAsync(avatarImage);
                	}
                	nicknameText.setText(header.iNickName);
                	// Gender 0 selects the boy icon; any other value, including unknown ones,
                	// selects the girl icon.
                	if(header.iGender == 0){
                		genderImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.v5_common_boy_brown, 0));
                	}else{
                		genderImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.v5_common_girl_brown, 0));
                	}
                	badgeImage.setImageDrawable(BookBarAdapter.getTypeDrawable(header.iBadgeIndex));
                	badgeImage.setVisibility(View.VISIBLE);
                	genderImage.setVisibility(View.VISIBLE);
                }
                if(intro!=null){
                	// An empty list keeps the empty text visible; only a non-empty list hides it.
                	if(!intro.isEmpty()){
                		emptyText.setVisibility(View.GONE);
                	}
                	// Views are only appended and never cleared, so a second callback would stack
                	// its entries below the first ones.
                	for(int i=0;i<intro.size();i++){
                		BookShareMeta.MbookBarWuIntro entry = intro.get(i);
                		String titleStr = entry.iTitle;
                		String contentStr = entry.iContent;
                		AutoNightTextView intro_title = new AutoNightTextView(this);
                		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                		intro_title.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
                		// The title and the body text below both take the dimension in pixels.
                		intro_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.defalut_text_big_size));
                		intro_title.setLayoutParams(ll);
                		intro_title.setText(titleStr);
                		
                		AlignedTextView intro_text = new AlignedTextView(this);
                		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                		intro_text.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
                		intro_text.setTextSize(this.getResources().getDimension(R.dimen.defalut_text_big_size));
                		// The 12dp top margin separates the body from its title, and the 20dp
                		// bottom margin separates one entry from the next.
                		ll2.topMargin = AppUtils.dpToPx(12);
                		ll2.bottomMargin = AppUtils.dpToPx(20);
                		intro_text.setLayoutParams(ll2);
                		intro_text.setRichText(contentStr);
                		
                		introContainer.addView(intro_title);
                		introContainer.addView(intro_text);
                	}
                }
			}
			break;
			}
		}
		// Always returns false, whatever the action or result.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The title and the empty text also route clicks here, but only the back button's id
		// finishes the activity.
		if(v.getId()==R.id.title_back_button){
			finish();
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_wu);
		headerLayout = (RelativeLayout)findViewById(R.id.top_layout);
		titleView = (AlignedTextView)headerLayout.findViewById(R.id.text_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		titleView.setRichText("吧务团队");
		backButton = (ImageView)headerLayout.findViewById(R.id.title_back_button);
		moreIcon = (ImageView)headerLayout.findViewById(R.id.title_tools_button);
		badgeImage = (AutoNightImageView)findViewById(R.id.badge_image);
		genderImage = (AutoNightImageView)findViewById(R.id.user_gender_image);
		levelImage = (AutoNightImageView)findViewById(R.id.user_level_image);
		nicknameText = (AutoNightTextView)findViewById(R.id.user_name_text);
		followText = (AutoNightTextView)findViewById(R.id.follow_text);
		emptyText = (AutoNightTextView)findViewById(R.id.wu_empty);
		introContainer = (LinearLayout)findViewById(R.id.intro_container);
		fansText = (AutoNightTextView)findViewById(R.id.super_fans);
		avatarImage = (CircleImageView)findViewById(R.id.user_avatar_image);
		
		backButton.setOnClickListener(this);
		emptyText.setOnClickListener(this);
		// The id must be read before the request below, which sends it.
		userId = this.getIntent().getLongExtra("default_intent_key", 0);
		applyTheme();
		BookShareAPI.getInstance().GetBookShareSmallBarWu(userId, this);
	}
	

	/**
	 * Only calls super; userId and the loaded content stay as they were set from the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


}
