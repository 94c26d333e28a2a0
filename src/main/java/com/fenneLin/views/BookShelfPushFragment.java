/*
 * Shows a bookshelf top bar with four shortcut icons, each with a "new" badge, and a navigation
 * bar that can replace the icons with a pushed store style. After inflation the entries come from
 * a saved JSON file or, if that fails, from four built-in ones. They are replaced when a network
 * list with more than three items arrives. Clicking an icon opens its entry and records its
 * version in Config so its badge clears. openStyle needs setScrollLayout to have been called, and
 * indices 0 to 3 of entries are read without checks, so the list must keep at least four items.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.image.ImageCache;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BookShelfPushFragment extends RelativeLayout implements View.OnClickListener, DataListener
{
	LinearLayout navLayout;
	ScrollableLinearLayout scrollLayout;
	RelativeLayout container;
	private AutoNightImageView icon1, icon2, icon3, icon4, badge1, badge2, badge3, badge4;
	TextView titleView;
	/**
	 * Indices 0 to 3 map to icon1 to icon4 and to the Config keys key_entry_1_version to
	 * key_entry_4_version; every path that fills this list keeps four or more items, since
	 * refreshBadges and onClick read those indices without a size check.
	 */
	private ArrayList<BookMeta.MBookStoreStyle> entries=new ArrayList<BookMeta.MBookStoreStyle>();
	/**
	 * Static, so every instance reads the same values in applyTheme; they start at 0, which gives
	 * the icons no extra margin.
	 */
	public static int topMargin1, leftMargin1, topMargin2, leftMargin2, topMargin3, leftMargin3, topMargin4, leftMargin4;
	View shadowView;
	/**
	 * When non-null, isEnabled and createNavView work from this style; while null, isEnabled falls
	 * back to the plain View flag.
	 */
	BookMeta.MBookStoreStyle style;
	public BookShelfPushFragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BookShelfPushFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public BookShelfPushFragment(Context context)
	{
		super(context);
	}
	
	/**
	 * With a negative idx, resets all four icons to their skin images, starts loading any remote
	 * cover and redraws every badge; with 0 to 3 it redraws only that badge, and any other value
	 * does nothing. The cover URL and two options are stored in the icon's tags, so displayAsync
	 * is handed only the view.
	 */
	@SuppressWarnings("deprecation")
	private void refreshBadges(int idx)
	{
		if(idx<0)
		{
			// The skin image is set first, so it stays in place when the entry has no cover URL.
			icon1.setImageDrawable(SkinManager.getDrawableForSkin(R.drawable.entry_xxyl));
			if(StringUtils.isNotEmpty(entries.get(0).bigCoverUrl))
			{
				icon1.setTag(R.id.tag_first, entries.get(0).bigCoverUrl);
				icon1.setTag(R.id.tag_eight, true);
				icon1.setTag(R.id.tag_nine, 320);
				ImageCache.getInstance().displayAsync(icon1);
			}
			// A badge shows while the entry's dynamicFieldType is greater than the stored version. The default of
			// -1 means any value of 0 or more shows a badge on first run.
			if(entries.get(0).dynamicFieldType>Config.GetInt("key_entry_1_version", -1))
				badge1.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
			else
				badge1.setImageDrawable(null);
			icon2.setImageDrawable(SkinManager.getDrawableForSkin(R.drawable.entry_jfrw));
			if(StringUtils.isNotEmpty(entries.get(1).bigCoverUrl))
			{
				icon2.setTag(R.id.tag_first, entries.get(1).bigCoverUrl);
				icon2.setTag(R.id.tag_eight, true);
				icon2.setTag(R.id.tag_nine, 320);
				ImageCache.getInstance().displayAsync(icon2);
			}
			if(entries.get(1).dynamicFieldType>Config.GetInt("key_entry_2_version", -1))
				badge2.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
			else
				badge2.setImageDrawable(null);
			icon3.setImageDrawable(SkinManager.getDrawableForSkin(R.drawable.entry_shdb));
			if(StringUtils.isNotEmpty(entries.get(2).bigCoverUrl))
			{
				icon3.setTag(R.id.tag_first, entries.get(2).bigCoverUrl);
				icon3.setTag(R.id.tag_eight, true);
				icon3.setTag(R.id.tag_nine, 320);
				ImageCache.getInstance().displayAsync(icon3);
			}
			if(entries.get(2).dynamicFieldType>Config.GetInt("key_entry_3_version", -1))
				badge3.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
			else
				badge3.setImageDrawable(null);
			icon4.setImageDrawable(SkinManager.getDrawableForSkin(R.drawable.entry_mfsc));
			if(StringUtils.isNotEmpty(entries.get(3).bigCoverUrl))
			{
				icon4.setTag(R.id.tag_first, entries.get(3).bigCoverUrl);
				icon4.setTag(R.id.tag_eight, true);
				icon4.setTag(R.id.tag_nine, 320);
				ImageCache.getInstance().displayAsync(icon4);
			}
			if(entries.get(3).dynamicFieldType>Config.GetInt("key_entry_4_version", -1))
				badge4.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
			else
				badge4.setImageDrawable(null);
		}
		else
		{
			switch(idx)
			{
			case 0:
				if(entries.get(0).dynamicFieldType>Config.GetInt("key_entry_1_version", -1))
					badge1.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
				else
					badge1.setImageDrawable(null);
				break;
			case 1:
				if(entries.get(1).dynamicFieldType>Config.GetInt("key_entry_2_version", -1))
					badge2.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
				else
					badge2.setImageDrawable(null);
				break;
			case 2:
				if(entries.get(2).dynamicFieldType>Config.GetInt("key_entry_3_version", -1))
					badge3.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
				else
					badge3.setImageDrawable(null);
				break;
			case 3:
				if(entries.get(3).dynamicFieldType>Config.GetInt("key_entry_4_version", -1))
					badge4.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.entry_shortcut, new int[0]));
				else
					badge4.setImageDrawable(null);
				break;
			}
		}
	}
	/**
	 * Starts or stops the animation of the title's left compound drawable; the cast has no check,
	 * so the navTabTitle view must carry an AnimationDrawable on its left.
	 */
	private void setAnimating(boolean animating)
	{
		Drawable[] drawables = titleView.getCompoundDrawables();//drawables of LEFT, TOP, RIGHT, BOTTOM
		if(animating)
			((AnimationDrawable)drawables[0]).start();
		else
			((AnimationDrawable)drawables[0]).stop();
	}
	/**
	 * Handles only request code 539 and returns true for every call; on an error the current
	 * entries are kept and only a log line is written.
	 */
	@Override
	public boolean OnNewDataArrived(int requestCode, int errorCode,
			Object obj, Object... params)
	{
		if(requestCode==539)
		{
			if(errorCode!=0)
				DebugLog.logWithCaller("网络异常或服务器繁忙");
			else
			{
				@SuppressWarnings("unchecked")
				ArrayList<MBookStoreStyle> navis=(ArrayList<MBookStoreStyle>) obj;
				// Lists of three or fewer items are ignored because refreshBadges(-1) reads
				// indices 0 to 3; for example, a two-item reply leaves the saved or built-in
				// entries in place.
				if(navis.size()>3)
				{
					entries.clear();
					entries.addAll(navis);
					refreshBadges(-1);
				}
			}
		}
		return true;
	}
	@Override
	public void onClick(View v)
	{
		// While the view is not clickable, taps on the icons and on the nav bar are all ignored.
		if(!isClickable())
			return;
		if(v==navLayout)
		{
			// Child 2 of navLayout, when present, receives the tap, but only while isEnabled
			// allows it.
			View container=navLayout.getChildAt(2);
			if(container!=null&&isEnabled())
				container.performClick();
		}
		else if(v==icon3)
		{
			// Opens the entry first, then stores its dynamicFieldType as the seen version so the badge clears.
			// Stats are reported last using the entry name.
			BookStoreStyleBaseFragment.startStyle(getContext(), entries.get(2), Integer.MAX_VALUE);
			// The stored version only moves forward: with newsVersion 5 against a stored 4, Config
			// gets 5 and refreshBadges(2) clears badge3; an equal or lower value leaves Config
			// untouched.
			if(entries.get(2).dynamicFieldType>Config.GetInt("key_entry_3_version", -1))
			{
				Config.PutInt("key_entry_3_version", entries.get(2).dynamicFieldType);
				refreshBadges(2);
			}
			StatReporter.reportFuncClick(getContext(), entries.get(2).name);
		}
		else if(v==icon2)
		{
			BookStoreStyleBaseFragment.startStyle(getContext(), entries.get(1), Integer.MAX_VALUE);
			if(entries.get(1).dynamicFieldType>Config.GetInt("key_entry_2_version", -1))
			{
				Config.PutInt("key_entry_2_version", entries.get(1).dynamicFieldType);
				refreshBadges(1);
			}
			StatReporter.reportFuncClick(getContext(), entries.get(1).name);
		}
		else if(v==icon4)
		{
			BookStoreStyleBaseFragment.startStyle(getContext(), entries.get(3), Integer.MAX_VALUE);
			if(entries.get(3).dynamicFieldType>Config.GetInt("key_entry_4_version", -1))
			{
				Config.PutInt("key_entry_4_version", entries.get(3).dynamicFieldType);
				refreshBadges(3);
			}
			StatReporter.reportFuncClick(getContext(), entries.get(3).name);
		}
		else if(v==icon1)
		{
			BookStoreStyleBaseFragment.startStyle(getContext(), entries.get(0), Integer.MAX_VALUE);
			if(entries.get(0).dynamicFieldType>Config.GetInt("key_entry_1_version", -1))
			{
				Config.PutInt("key_entry_1_version", entries.get(0).dynamicFieldType);
				refreshBadges(0);
			}
			StatReporter.reportFuncClick(getContext(), entries.get(0).name);
		}
	}
	/**
	 * With a style set, the enabled state follows BookListAdapter2's rule for that style's view
	 * type instead of the View flag; onClick checks it before forwarding a tap on the nav bar.
	 */
	@Override
	public boolean isEnabled()
	{
		if(style==null)
			return super.isEnabled();
		else
			return BookListAdapter2.isEnabledType(BookListAdapter2.getViewType(style), style);
	}
	public final void setScrollLayout(ScrollableLinearLayout slayout)
	{
		scrollLayout=slayout;
	}
	/**
	 * Builds a one-off style that shows tip as its name; the subtitle is the first extra argument
	 * when one is given, otherwise a default prompt, and any further arguments are ignored.
	 */
	public final void showTip(String tip, String... tips)
	{
		String tips2="读书助手小星提示您";
		if(tips.length>0)
			tips2=tips[0];
		MBookStoreStyle tipStyle=new MBookStoreStyle();
		tipStyle.displayStyle=9;
		tipStyle.name=tip;
		tipStyle.itemType=5;
		tipStyle.contentType=30;
		tipStyle.dividerType=2;
		tipStyle.subTitle=tips2;
		openStyle(tipStyle);
	}
	/**
	 * Does nothing for null or for a style whose view type BookListAdapter2 rejects. If the scroll
	 * layout is open, it is closed first and the show task is posted 1000 ms later; otherwise it
	 * is posted with no delay. scrollLayout must already be set, or this throws a
	 * NullPointerException.
	 */
	public final void openStyle(MBookStoreStyle info)
	{
		if(info!=null&&BookListAdapter2.isValidType(BookListAdapter2.getViewType(info)))
		{
			boolean tOpen=scrollLayout.isOpen();
			if(tOpen)
				scrollLayout.setOpen(false);
			scrollLayout.postDelayed(new BookStoreStyleShowTask(this, info), tOpen?1000:0);
		}
	}
	
	/**
	 * Inflates a view for the current style's view type and binds style at position 0; the cast
	 * requires BookListAdapter2 to return a BookStoreStyleBaseFragment for that type.
	 */
	public final View createNavView()
	{
		View container=BookListAdapter2.inflateView(LayoutInflater.from(getContext()),
				BookListAdapter2.getViewType(style),null);
		((BookStoreStyleBaseFragment)container).bind(style, 0);
		return container;
	}
	
	/**
	 * Stops the title animation, then, if the nav bar is visible, hides it and shows the icon
	 * container and shadow again; returns true only when that swap happened and false when the bar
	 * was already hidden.
	 */
	public final boolean collapseNav()
	{
		setAnimating(false);
		if(navLayout.getVisibility()==VISIBLE)
		{
			container.setVisibility(VISIBLE);
			shadowView.setVisibility(VISIBLE);
			navLayout.setVisibility(GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * True while the nav bar with a pushed style is shown in place of the icons.
	 */
	public final boolean isShowing()
	{
		return navLayout.getVisibility() == VISIBLE;
	}

	/**
	 * Counterpart to the stop in collapseNav; it needs titleView, so it works only after
	 * onFinishInflate has run.
	 */
	public final void startAnimation()
	{
		setAnimating(true);
	}
	/**
	 * Reapplies skin drawables, colors and icon margins, and redraws icons and badges through
	 * refreshBadges(-1), so every view must already be found and entries must hold four items. The
	 * margins are written into each icon's existing layout params from the shared static fields.
	 */
	@SuppressWarnings("deprecation")
	public final void applyTheme()
	{
		// While activities are being recreated, the icon container's padding is cleared and, at
		// the end, the scroll layout's content is shown again in its current open state.
		if(MyApplication.recreatingActivities)
			container.setPadding(0, 0, 0, 0);
		Drawable drawable=SkinManager.getThemeDrawable(R.drawable.bookshelf_topbg_v3, 
				new int[]{1, SkinManager.getTopBarColor(), 0});
		container.setBackgroundDrawable(drawable);
		refreshBadges(-1);
		shadowView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookshelf_topbg_mask, new int[0]));
		navLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookshelf_topbg_msg, new int[0]));
		RelativeLayout.LayoutParams rParams=(LayoutParams) icon1.getLayoutParams();
		rParams.topMargin=topMargin1;
		rParams.leftMargin=leftMargin1;
		rParams=(LayoutParams) icon2.getLayoutParams();
		rParams.topMargin=topMargin2;
		rParams.leftMargin=leftMargin2;
		rParams=(LayoutParams) icon3.getLayoutParams();
		rParams.topMargin=topMargin3;
		rParams.leftMargin=leftMargin3;
		rParams=(LayoutParams) icon4.getLayoutParams();
		rParams.topMargin=topMargin4;
		rParams.leftMargin=leftMargin4;
		GradientDrawable gd=new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);  
		gd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 20));
		View upCover=findViewById(R.id.upCover);
		upCover.setBackgroundDrawable(gd);
		titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
		// A style view sitting at child 2 of the nav bar gets its layout reapplied so it follows
		// the new theme too.
		View container=navLayout.getChildAt(2);
		if(container!=null&&container instanceof BookStoreStyleBaseFragment)
			((BookStoreStyleBaseFragment)container).applyLayout();
		if(MyApplication.recreatingActivities&&scrollLayout!=null)
			scrollLayout.showContent(scrollLayout.isOpen());
	}
	@Override
	protected void onFinishInflate()
	{
	    super.onFinishInflate();
	    // Local alias for the field; the fallback below uses this.entries, which is the same list.
	    List<MBookStoreStyle> entries=this.entries;
	    try
	    {
	    	entries.clear();
	    	// Each object in the saved array becomes one entry. name, labelId, url, bookstore and
	    	// contentType fall back to defaults, while image, id and newsVersion are read with
	    	// plain getters; newsVersion becomes the badge version.
	    	String bookShelfNav=Config.ReadText(MyApplication.getInstance(), "bookshelfnavi.json");
	    	if(StringUtils.isNotEmpty(bookShelfNav))
	    	{
	    		JsonArray arr1=new JsonArray(bookShelfNav);
	    		if (arr1.length() > 0) 
	    		{
					for (int i = 0; i < arr1.length(); i++) 
					{
						MBookStoreStyle bookshelfNav=new MBookStoreStyle();
						JsonObject2 item=arr1.getObject(i);
						bookshelfNav.name=item.optString("name", "");
						bookshelfNav.subTitle=bookshelfNav.name;
						bookshelfNav.labelId = item.optLong("labelId", 0L);
						bookshelfNav.bigCoverUrl = item.getString("image");
						bookshelfNav.linkUrl = item.optString("url", "");
						bookshelfNav.bookId = item.getLong("id");
						bookshelfNav.bookstore = item.optInt("bookstore", 1);
						bookshelfNav.contentType=item.optInt("contentType", -1);
						bookshelfNav.dynamicFieldType=item.getInt("newsVersion");
						bookshelfNav.itemType=5;
						bookshelfNav.categoryId = bookshelfNav.labelId;
						bookshelfNav.chapterCount = 1;
						bookshelfNav.subjectId = 9223372036854775800L;
						bookshelfNav.source = 1;
						entries.add(bookshelfNav);
					}
	    		}
	    	}
	    }
	    catch(Exception e)
	    {
	    	// A failure is printed and swallowed, and the entries added before it stay. For
	    	// example, a six-object file whose third object throws while being read leaves two
	    	// entries, which the fallback below then replaces.
	    	e.printStackTrace();
	    }
	    // fall back to the built-in entries when fewer than four were loaded
	    if(this.entries.size()<4)
	    {
	    	// Clearing first keeps a partial load of one to three items from mixing with the
	    	// built-in four. Each built-in entry has dynamicFieldType 0, which is greater than the
	    	// default stored version of -1, so all four badges show until each is clicked.
	    	this.entries.clear();
	    	MBookStoreStyle game_center=new MBookStoreStyle();
	    	game_center.name="";
	    	game_center.contentType=25;
	    	game_center.labelId=9210;
	    	game_center.itemType=5;
	    	game_center.linkUrl="http://task.readerapp.example:19998/html/game-center.html";
	    	game_center.dynamicFieldType=0;
	    	game_center.categoryId = game_center.labelId;
	    	game_center.chapterCount = 1;
	    	game_center.subjectId = 9223372036854775800L;
	    	game_center.source = 1;
	    	this.entries.add(game_center);
	    	MBookStoreStyle task_center=new MBookStoreStyle();
	    	task_center.name="";
	    	task_center.contentType=25;
	    	task_center.labelId=9211;
	    	task_center.itemType=5;
	    	task_center.linkUrl="http://task.readerapp.example:19998/html/task-center.html";
	    	task_center.dynamicFieldType=0;
	    	task_center.categoryId = task_center.labelId;
	    	task_center.chapterCount = 1;
	    	task_center.subjectId = 9223372036854775800L;
	    	task_center.source = 1;
	    	this.entries.add(task_center);
	    	MBookStoreStyle mall=new MBookStoreStyle();
	    	mall.name="";
	    	mall.contentType=25;
	    	mall.labelId=9212;
	    	mall.itemType=5;
	    	mall.linkUrl="http://mall.readerapp.example/1/list";
	    	mall.dynamicFieldType=0;
	    	mall.categoryId = mall.labelId;
	    	mall.chapterCount = 1;
	    	mall.subjectId = 9223372036854775800L;
	    	mall.source = 1;
	    	this.entries.add(mall);
	    	MBookStoreStyle challenge=new MBookStoreStyle();
	    	challenge.name="积分商城";
	    	challenge.contentType=17;
	    	challenge.labelId=9213;
	    	challenge.itemType=5;
	    	challenge.linkUrl="com.fenneLin.activityComm.ShoppingMallWebView";
	    	challenge.dynamicFieldType=0;
	    	challenge.categoryId = challenge.labelId;
	    	challenge.chapterCount = 1;
	    	challenge.subjectId = 9223372036854775800L;
	    	challenge.source = 1;
	    	this.entries.add(challenge);
	    }
	    // Views are looked up before applyTheme and the data request, because both reach
	    // refreshBadges, which touches every icon and badge; setAnimating needs titleView, so it
	    // comes right after that lookup.
	    titleView=(TextView) findViewById(R.id.navTabTitle);
	    setAnimating(false);
	    icon1 = (AutoNightImageView) findViewById(R.id.iconTab1);
	    icon1.bringToFront();
	    icon1.setOnClickListener(this);
	    badge1 = (AutoNightImageView) findViewById(R.id.badgeTab1);
	    badge1.bringToFront();
	    icon2 = (AutoNightImageView) findViewById(R.id.iconTab2);
	    icon2.setOnClickListener(this);
	    badge2 = (AutoNightImageView) findViewById(R.id.badgeTab2);
	    badge2.setNightModeEnabled(false);
	    badge2.bringToFront();
	    icon3 = (AutoNightImageView) findViewById(R.id.iconTab3);
	    icon3.bringToFront();
	    icon3.setOnClickListener(this);
	    badge3 = (AutoNightImageView) findViewById(R.id.badgeTab3);
	    badge3.setNightModeEnabled(false);
	    badge3.bringToFront();
	    icon4 = (AutoNightImageView) findViewById(R.id.iconTab4);
	    icon4.setOnClickListener(this);
	    badge4 = (AutoNightImageView) findViewById(R.id.badgeTab4);
	    badge4.setNightModeEnabled(false);
	    shadowView=findViewById(R.id.logoShadow);
	    container=(RelativeLayout) findViewById(R.id.navContainer);
	    navLayout=(LinearLayout)findViewById(R.id.topBarNavigation);
	    navLayout.setOnClickListener(this);
	    // Draws icons and badges from the entries chosen above, before any network data has
	    // arrived.
	    applyTheme();
	    setClickable(true);
        // Requested last, once every view that refreshBadges touches is set; a reply with more
        // than three items then replaces the entries and redraws them.
        BookStoreDataLoader.getInstance().requestBookshelfNav(this);
	}
}
