/*
 * A settings row that binds a map holding "title", "summary", an Integer "bg" and an optional
 * "imp" key, and hands that map back to its ItemClickListener when the clickable view is tapped.
 * refreshTheme applies skin colours and drawables and, once data is bound, calls setData again so
 * the row background picks up the current theme.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.Map;

public class PersonalCenterItem extends RelativeLayout implements View.OnClickListener {
	AutoNightTextView tv_title;
	AutoNightTextView tv_summary;
	AutoNightTextView arrow;
	View clickableView;
	ItemClickListener clickListener;
	public Map<String,Object> data;
	FrameLayout badgeLayout;
	RelativeLayout contentLayout;
	boolean highlighted = false;
	private int m12, m8;
	
	public PersonalCenterItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.personal_center_item_layout, this);
		initViews();
		refreshTheme();
	}
	public PersonalCenterItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.personal_center_item_layout, this);
		initViews();
		refreshTheme();
	}
	public PersonalCenterItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.personal_center_item_layout, this);
		initViews();
		refreshTheme();
	}
	/**
	 * These sizes are converted once here and reused as the row padding in setData.
	 */
	private void initViews(){
		m12=AppUtils.dpToPx(12);
		m8=AppUtils.dpToPx(8);
		tv_title = (AutoNightTextView)findViewById(R.id.title);
		tv_title.setAutoNight(true);
		tv_summary = (AutoNightTextView)findViewById(R.id.summary);
		arrow = (AutoNightTextView)findViewById(R.id.arrow);
		arrow.setAutoNight(true);
		contentLayout = (RelativeLayout)findViewById(R.id.content);
		clickableView = findViewById(R.id.clickable_view);
		clickableView.setOnClickListener(this);
		badgeLayout=(FrameLayout)findViewById(R.id.major_corner_layout);
		// The badge stays hidden until setData gets a bg of 0 or 3.
		badgeLayout.setVisibility(View.GONE);
	}
	public final void refreshTheme(){
		tv_title.setColors(SkinManager.getInstance().colors[29], SkinManager.getInstance().colors[29]);
		tv_summary.setColors(SkinManager.getInstance().colors[30], SkinManager.getInstance().colors[30]);
		Drawable top = SkinManager.getTintedDrawable(R.drawable.arrow_next, SkinManager.getInstance().colors[30].iValue);
		arrow.setCompoundDrawablesWithIntrinsicBounds(null,null, top, null);
		clickableView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_listitem_highlighted, new int[]{0}));
		// Re-binding reloads the theme drawables for the bound row; this step is skipped until
		// setData has run.
		if(data!=null){
			setData(data);
		}
	}
	public final void setClickListener(ItemClickListener l){
		clickListener = l;
	}
	public final  void setData(Map<String,Object> item){
		data = item;
		String title = (String)item.get("title");
		String summary = (String)item.get("summary");
		// bg must be present as an Integer, because the cast is unboxed into an int. It picks the
		// look: 0 shows the badge on main_list_bg, 1 plain main_list_bg, 2 plain main_list_bg_up,
		// and 3 the badge on main_list_bg_up; any other value leaves the badge and background as
		// they were.
		int bg = (Integer)item.get("bg");
		if(bg==0){
			badgeLayout.setVisibility(View.VISIBLE);
			badgeLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.unread_comment_btn_major, new int[]{1}));
			contentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_list_bg, new int[]{1}));
			// Padding is set after each background because setBackgroundDrawable can replace it
			// with the drawable's own padding.
			contentLayout.setPadding(m12, m8, m12, m8);
		}
		else if(bg==1){
			badgeLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_list_bg, new int[]{1}));
			contentLayout.setPadding(m12, m8, m12, m8);
		}
		else if(bg==2){
			badgeLayout.setVisibility(View.GONE);
			contentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_list_bg_up, new int[]{1}));
			contentLayout.setPadding(m12, m8, m12, m8);		
		}
		else if(bg==3){
			badgeLayout.setVisibility(View.VISIBLE);
			badgeLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.unread_comment_btn_major, new int[]{1}));
			contentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_list_bg_up, new int[]{1}));
			contentLayout.setPadding(m12, m8, m12, m8);		
		}
		tv_title.setText(title);
		tv_summary.setText(summary);
		// Only the presence of "imp" counts; its value is never read.
		if(item.containsKey("imp"))
			tv_summary.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.main_icon_vip,0);
		else
			tv_summary.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	}
	@Override
	public void onClick(View v) {
		if(v==clickableView){
			// Passes the whole bound map, so the listener also sees any extra keys the caller put
			// in it.
			clickListener.onResult(data);
		}
	}
}
