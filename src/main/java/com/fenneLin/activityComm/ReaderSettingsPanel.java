/*
 * Builds the reader's bottom settings panel in code and attaches it to the given container,
 * aligned to its bottom edge. The constructor inflates a base layout and adds four rows to its
 * content area. These are a preference row with landscape and immersive switches and a more
 * button, a row of three page-turn area cells, a tiled divider, and a row of three turn-mode
 * buttons. Every clickable cell carries an integer tag and shares one click listener, and the
 * current Config.ReaderSec values decide which cells start checked or selected. hide animates the
 * panel and posts RemoveViewRunnable, and containsPoint tests screen coordinates against the
 * panel's bounds.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.OnCheckSwitchChangedListener;

final class ReaderSettingsPanel {
	/**
	 * Label colors for the area and mode cells, built from the fixed grey 0xFF545353 and the page
	 * text color. A cell whose label is set selected draws from this list.
	 */
	private ColorStateList textColor;
	LinearLayout contentLayout;
	RelativeLayout container;
	/**
	 * The inflated panel root. It is the view added to the container, animated on show and hide,
	 * and measured in containsPoint.
	 */
	View rootView;
	private View shadowView;
	Context context;
	private int textColorIndex;
	private LinearLayout sectionLayout;
	/**
	 * One click listener serves every tagged cell. The tag set on each cell (50, 3, 5, 2, 60, 63,
	 * 62) is the only value that differs between them.
	 */
	private View.OnClickListener itemClickListener;
	private OnCheckSwitchChangedListener checkChangeListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    final TextReader reader;
    
    public ReaderSettingsPanel(TextReader txtReader, Context _context, RelativeLayout _container) {
        reader = txtReader;
        
        textColorIndex = 0;
        
        // The listeners are created first because the switches and cells built below are wired to
        // them.
        itemClickListener = new ReadModeClickListener(this);
    	
    	checkChangeListener = new SwitchBoxListener(this);
    	
    	checkedChangeListener = new CheckedChangeListener(this);
    	
    	context = _context;
    	container = _container;

    	// This must exist before the area and mode cells are built, since every one of their
    	// labels is given this state list.
    	textColor = AppUtils.createSelectedColorStateList(0xFF545353, reader.bookView.getPageTextColor());
    	rootView = reader.getLayoutInflater().inflate(R.layout.layer_readersettings_panel, null);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.panel_whole_content);
        sectionLayout = (LinearLayout)rootView.findViewById(R.id.panel_content);
        sectionLayout.setVisibility(View.GONE);
        shadowView = rootView.findViewById(R.id.topshadow);
		
		// Full width with wrapped height, pinned to the container's bottom edge. The rows below
		// are then added into the already attached root.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(rootView, lp);
		
		if (Config.ReaderSec.iNightmode) {
			shadowView.setBackgroundResource(R.drawable.r_topshadow_black);
		} else {
			shadowView.setBackgroundResource(R.drawable.r_topshadow);
		}
		// Preference row: a 偏好 (preference) label, then two switches that share the free width,
		// then the more button at the end.
		LinearLayout ll_like_holder = new LinearLayout(reader);
		ll_like_holder.setOrientation(LinearLayout.HORIZONTAL);
		ll_like_holder.setGravity(Gravity.CENTER_VERTICAL);
		ll_like_holder.setPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(10), AppUtils.dpToPx(5));
		LinearLayout.LayoutParams ll_like_holderlp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_like_holder.setLayoutParams(ll_like_holderlp);
		contentLayout.addView(ll_like_holder);
		
		TextView textView = new TextView(reader);
    	textView.setTextSize(16F);
    	textView.setTextColor(0xFF545353);
    	textView.setText("偏好");
        LinearLayout.LayoutParams lp_textView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp_textView.rightMargin = AppUtils.dpToPx(20);
		ll_like_holder.addView(textView, lp_textView);
		LinearLayout like_holder = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.reader_preference_subitem_checkbox, null);
		LinearLayout.LayoutParams like_holder_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		like_holder_lp.weight = 1;
		like_holder.setLayoutParams(like_holder_lp);
		// One params object with weight 1 and wrapped width goes to both switches, so they share
		// the row's leftover width equally.
		LinearLayout.LayoutParams lp_swich = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	    CheckSwitchBox fullScreenBtn = new CheckSwitchBox(reader);
	    // The landscape switch, id 1, starts checked only when iLayoutOrientation is 2; any other
	    // value leaves it off.
	    fullScreenBtn.setId(1);
	    fullScreenBtn.setChecked(Config.ReaderSec.iLayoutOrientation == 2);
	    fullScreenBtn.setListener(checkChangeListener);
	    fullScreenBtn.setLabelText("横屏阅读");
	    fullScreenBtn.setLabelColor(0xFF545353);
	    fullScreenBtn.setTrackColor(reader.bookView.getPageTextColor());
	    ll_like_holder.addView(fullScreenBtn, lp_swich);
	    
	    CheckSwitchBox immersiveBtn = new CheckSwitchBox(reader);
	    immersiveBtn.setId(2);
	    // The immersive switch, id 2, starts from iFullScreen. Both switches report to the same
	    // checkChangeListener.
	    immersiveBtn.setChecked(Config.ReaderSec.iFullScreen);
	    immersiveBtn.setListener(checkChangeListener);
	    immersiveBtn.setLabelText("沉浸阅读");
	    immersiveBtn.setLabelColor(0xFF545353);
	    immersiveBtn.setTrackColor(reader.bookView.getPageTextColor());
	    ll_like_holder.addView(immersiveBtn, lp_swich);
	    
	    // The more button is tagged 50. Its first child is taken as the label, so the item layout
	    // must begin with a TextView, as it must for every cell below.
	    LinearLayout moreBtn = (LinearLayout) reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    moreBtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    moreBtn.setGravity(Gravity.CENTER_VERTICAL);
	    moreBtn.setTag(50);
        moreBtn.setOnClickListener(itemClickListener);
        TextView moreBtnTv = (TextView) moreBtn.getChildAt(0);
        moreBtnTv.setGravity(Gravity.CENTER);
	    moreBtnTv.setTextColor(0xFF545353);
	    moreBtnTv.setCompoundDrawablePadding(AppUtils.dpToPx(3));
	    moreBtnTv.setText("更多");
	    moreBtnTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readermore_down_indicator, 0, 0, 0);
	    ll_like_holder.addView(moreBtn);
	    
        // Area row: a 区域 label and three cells, 左右翻页, 全屏下翻 and 上下翻页. They are tagged 3, 5 and 2
        // from left to right, weighted equally, with left, centered and right text.
        LinearLayout area_holder = new LinearLayout(reader);
        area_holder.setOrientation(LinearLayout.HORIZONTAL);
        area_holder.setGravity(Gravity.CENTER_VERTICAL);
        area_holder.setPadding(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(10), 0);
        LinearLayout.LayoutParams ll_area_holderlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        area_holder.setLayoutParams(ll_area_holderlp);
        contentLayout.addView(area_holder);
        
    	textView = new TextView(reader);
    	textView.setTextSize(16F);
    	textView.setTextColor(0xFF545353);
    	textView.setText("区域");
        lp_textView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp_textView.rightMargin = AppUtils.dpToPx(20);
    	area_holder.addView(textView, lp_textView);
	    
        LinearLayout section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    LinearLayout.LayoutParams like_area_holder_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    like_area_holder_lp.weight = 1;
        section.setLayoutParams(like_area_holder_lp);
        section.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        section.setTag(3);
        section.setOnClickListener(itemClickListener);
        TextView sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setText("左右翻页");
        area_holder.addView(section);

        section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    like_area_holder_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    like_area_holder_lp.weight = 1;
        section.setLayoutParams(like_area_holder_lp);
        section.setGravity(Gravity.CENTER);
        section.setTag(5);
        section.setOnClickListener(itemClickListener);
        sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setText("全屏下翻");
        area_holder.addView(section);

        section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    like_area_holder_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    like_area_holder_lp.weight = 1;
        section.setLayoutParams(like_area_holder_lp);
        section.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        section.setTag(2);
        section.setOnClickListener(itemClickListener);
        sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setText("上下翻页");
        // This is the last of the three area tags. The next statement selects the label of the
        // cell whose tag equals iMovePageAction, so that setting must hold 3, 5 or 2. Otherwise
        // findViewWithTag returns no view to cast and use.
        area_holder.addView(section);
        
        ((LinearLayout)area_holder.findViewWithTag(Config.ReaderSec.iMovePageAction)).getChildAt(0).setSelected(true);
        
        // Divider strip with 6 dp margins on every side, placed between the area row and the mode
        // row.
        area_holder = new LinearLayout(reader);
        area_holder.setOrientation(LinearLayout.HORIZONTAL);
	    lp_swich = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    lp_swich.leftMargin = lp_swich.rightMargin = AppUtils.dpToPx(6);
	    lp_swich.topMargin = lp_swich.bottomMargin = AppUtils.dpToPx(6);
        area_holder.setLayoutParams(lp_swich);
		// The cast requires the themed drawable to be a BitmapDrawable. REPEAT on x tiles it
		// across the strip's width.
		BitmapDrawable holderbk = (BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.r_panelpanel_bkg, new int[] { 0 });
		holderbk.setTileModeX(Shader.TileMode.REPEAT);
		area_holder.setBackgroundDrawable(holderbk);
        contentLayout.addView(area_holder);
        
    	// Two layers for the mode buttons: a grey rectangle with zero corner radius, and a
    	// transparent rectangle with a 2 pixel border in the page text color. Both go to
    	// buildStateList.
    	GradientDrawable defusual = SkinManager.createRoundRect(0xFF545353, 0, 0F);
    	GradientDrawable mChecked = new GradientDrawable();
    	mChecked.setShape(GradientDrawable.RECTANGLE);
    	mChecked.setColor(0);
    	mChecked.setStroke(2, reader.bookView.getPageTextColor());
    	Drawable[] dd = new Drawable[] {defusual, mChecked};
    	
    	Drawable simulationSource;
    	Drawable popSource;
    	Drawable fPushSource;
    	
		// Each mode button is given the result of its own call rather than one shared drawable,
		// since a drawable holds its state inside itself.
		simulationSource = SkinManager.buildStateList(dd);
		SkinManager.buildStateList(dd);
		popSource = SkinManager.buildStateList(dd);
		fPushSource = SkinManager.buildStateList(dd);

        // Mode row: 仿真翻页, 手势平推 and 节电单击, tagged 60, 63 and 62. The outer two wrap their text,
        // while the middle one has weight 1 and fills the space between them.
        area_holder = new LinearLayout(reader);
        area_holder.setOrientation(LinearLayout.HORIZONTAL);
        area_holder.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = AppUtils.dpToPx(12);
        area_holder.setPadding(padding, AppUtils.dpToPx(10), padding, AppUtils.dpToPx(10));
        contentLayout.addView(area_holder);

        section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        section.setTag(60);
        section.setOnClickListener(itemClickListener);
        sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setBackgroundDrawable(simulationSource);
        sectionTextView.setText("仿真翻页");
        sectionTextView.setGravity(Gravity.CENTER);
        // Each mode label is at least five ems wide, whatever its text.
        sectionTextView.setMinEms(5);
        area_holder.addView(section);

        section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    like_area_holder_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    like_area_holder_lp.weight = 1;
        section.setLayoutParams(like_area_holder_lp);
        section.setTag(63);
        section.setOnClickListener(itemClickListener);
        sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setBackgroundDrawable(fPushSource);
        sectionTextView.setText("手势平推");
        sectionTextView.setGravity(Gravity.CENTER);
        sectionTextView.setMinEms(5);
        area_holder.addView(section);

        section = (LinearLayout)reader.getLayoutInflater().inflate(R.layout.item_readermore_bottom, null);
	    section.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        section.setTag(62);
        section.setOnClickListener(itemClickListener);
        sectionTextView = (TextView) section.getChildAt(0);
        sectionTextView.setTextColor(textColor);
        sectionTextView.setBackgroundDrawable(popSource);
        sectionTextView.setText("节电单击");
        sectionTextView.setGravity(Gravity.CENTER);
        sectionTextView.setMinEms(5);
        // The next statement selects the mode cell tagged iReadMode + 60, so iReadMode must be 0,
        // 2 or 3. For example, 3 gives tag 63 and selects 手势平推.
        area_holder.addView(section);

        ((LinearLayout)area_holder.findViewWithTag(Config.ReaderSec.iReadMode+60)).getChildAt(0).setSelected(true);
		
		// The entry animation starts only once the panel is fully built and attached.
		rootView.startAnimation(SkinManager.getInstance().animSlideOut);
	}

	/**
	 * Starts the panel's animation, then posts RemoveViewRunnable with this panel 300 ms later, so
	 * the animation gets that long to play first.
	 */
	public final void hide() {
		rootView.startAnimation(SkinManager.getInstance().animFadeIn);
		rootView.postDelayed(new RemoveViewRunnable(this), 300);
	}

	/**
	 * Tests a point in screen coordinates, such as a raw touch position, against the panel's
	 * current on-screen bounds.
	 */
	public final boolean containsPoint(int x, int y) {
		int[] l = new int[2];
		rootView.getLocationOnScreen(l);
		// Rect.contains includes the left and top edges but not the right and bottom. For example,
		// a panel at (0, 1500) sized 1080 by 420 ends at 1920, so y 1919 is inside and y 1920 is
		// not.
		Rect rt = new Rect(l[0], l[1], l[0]+rootView.getWidth(), l[1]+rootView.getHeight());
		if (rt.contains(x, y)) return true;
		return false;
	}
}
