/*
 * Builds a five-tab input bar with a paged emoji panel. initViews finds the tabs and icons, then
 * splits EmojiManager's list into pages of twenty emojis plus a delete item, one seven-column
 * GridView per page, and places the pages in a ViewPager with a number indicator. Tab clicks go to
 * itemClickListener until setTabStyle switches them to tabClickListener. The expanded and locked
 * flags decide when collapse runs toggleAnimation, and only the expanded branch of that animation
 * calls the dismiss callback.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.anim.CollapseAnimation;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.EmojiItem;
import com.fenneLin.util.EmojiManager;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BookBarInputTool extends BaseCustomDefinedView {
	
	private ViewPager pager;
	private int tabIndex;
	private AutoNightImageView imageOne,imageTwo,imageThree,imageFour,imageFive;
	List<View> pages;
	private View panelView,backgroundView;
	View tabOne,tabTwo,tabThree,tabFour,tabFive;
	NumberIndicator indicator;
	/**
	 * The setters below only store their callbacks; of these, this class itself calls only
	 * toggleListener, from toggleAnimation.
	 */
	BookBarInputToolActionCallback styleListener;
	BookBarInputToolTextCallback sourceListener;
	BookBarInputToolDismissCallback toggleListener;
	BookBarInputToolSendCallback sizeListener;
	BookBarInputToolCloseCallback selectListener;
	BookBarInputToolClearCallback pageListener;
	BookBarInputToolToggleCallback itemListener;
	/**
	 * While false, toggleAnimation takes its 100 branch and calls no callback.
	 */
	boolean expanded=false;
	
	public BookBarInputTool(Context context) {
		super(context);
		// All three constructors set the same start state: first tab, unlocked, and an empty page
		// list.
		tabIndex=0;
		locked=false;
		pages=new ArrayList<View>();
	}

	public BookBarInputTool(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabIndex=0;
		locked=false;
		pages=new ArrayList<View>();
	}

	public BookBarInputTool(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tabIndex=0;
		locked=false;
		pages=new ArrayList<View>();
	}
	
	/**
	 * Field initializers like this run after the superclass constructor returns and before the
	 * rest of the constructor body; each passes this view to its listener.
	 */
	OnClickListener tabClickListener=new BookBarInputToolSecondaryClickListener(this);
	
	OnClickListener itemClickListener=new BookBarInputToolClickListener(this);
	
	private void addPage(List<EmojiItem> emoji){
		int p=AppUtils.dpToPx(10);
		GridView g=new GridView(getContext());
		// Seven columns hold the 21 items of each page in exactly three rows.
		g.setNumColumns(7);
		g.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// With p at 10 dp, rows are 15 dp apart, the sides are padded 10 dp, and the top and
		// bottom 20 dp.
		g.setVerticalSpacing((int)(p*1.5));
		g.setSelector(getResources().getDrawable(R.drawable.transparent));
		g.setPadding(p,p*2,p,p*2);
		BookBarInputToolEmojiAdapter h=new BookBarInputToolEmojiAdapter(this,getContext(),emoji);
		g.setAdapter(new ItemListAdapter(h,R.layout.engine_pinyin_words_item));
		pages.add(g);
	}
	OnClickListener toggleClickListener=new BookBarInputToolTagClickListener(this);
	
	final void toggleAnimation(){
		// The expanded branch runs the 200 animation and calls toggleListener.onDismiss, so that
		// listener must be set before this branch is reached.
		if(expanded)
		{
			CollapseAnimation a=new CollapseAnimation(panelView,200);
			startAnimation(a);
			toggleListener.onDismiss();
		}
		else
		{
			CollapseAnimation a=new CollapseAnimation(panelView,100);
			startAnimation(a);
		}
	}
	
	public final void setItemListener(BookBarInputToolToggleCallback listener){
		itemListener=listener;
	}
	
	public final Drawable getEmojiDrawable(String s){
		// The name is resolved as a drawable in this app's package; an unknown name yields id 0,
		// and getDrawable then throws Resources.NotFoundException.
		int id=getResources().getIdentifier(s, "drawable", getContext().getPackageName());
		Drawable d=getResources().getDrawable(id);
		// Bounds are set to the intrinsic size, so callers get a drawable sized for drawing at its
		// natural size.
		d.setBounds(0, 0, d.getIntrinsicWidth()*1, d.getIntrinsicHeight()*1);
		return d;
	}
	
	@Override
	public final void initViews() {
		imageOne=(AutoNightImageView) findViewById(R.id.image_one);
		imageTwo=(AutoNightImageView) findViewById(R.id.image_two);
		imageThree=(AutoNightImageView) findViewById(R.id.image_three);
		imageFour=(AutoNightImageView) findViewById(R.id.image_four);
		imageFive=(AutoNightImageView) findViewById(R.id.image_five);
		tabOne=findViewById(R.id.tab_one);
		tabTwo=findViewById(R.id.tab_two);
		tabThree=findViewById(R.id.tab_three);
		tabFour=findViewById(R.id.tab_four);
		tabFive=findViewById(R.id.tab_five);
		panelView=findViewById(R.id.panel_view);
		backgroundView=findViewById(R.id.background_view);
		pager=(ViewPager) findViewById(R.id.pager);
		indicator=(NumberIndicator) findViewById(R.id.indicator);
		// Until setTabStyle is called, every tab sends its clicks to itemClickListener.
		tabOne.setOnClickListener(itemClickListener);
		tabTwo.setOnClickListener(itemClickListener);
		tabThree.setOnClickListener(itemClickListener);
		tabFour.setOnClickListener(itemClickListener);
		tabFive.setOnClickListener(itemClickListener);
		panelView.setPadding(0, 0, 0, 0);
		indicator.disable();
		indicator.setSizes(AppUtils.dpToPx(6), AppUtils.dpToPx(6));
		List<EmojiItem> emojis=EmojiManager.getEmojiList();
		int pageCount=(int) Math.ceil(emojis.size()/21);
		List<EmojiItem> tempEmoji=new ArrayList<EmojiItem>();
    	// Every 20 emojis close a page, with a delete item appended as the 21st; for example, 45
    	// emojis make two full pages and leave 5 in tempEmoji.
    	for(int x=0;x<emojis.size();x++)
    	{
    		tempEmoji.add(emojis.get(x));
    		if(tempEmoji.size()==20)
			{
    			tempEmoji.add(new EmojiItem("删除", "emoji_delete"));
				addPage(tempEmoji);
				tempEmoji=new ArrayList<EmojiItem>();
			}
		}
		// The leftover items are padded with blank items up to 20 and closed with the delete item,
		// so 5 leftovers become 5 emojis, 15 blanks and the delete item.
		if(tempEmoji.size()<20)
			{
    			int len=tempEmoji.size();
    			for(int y=len;y<20;y++)
    			{
    				tempEmoji.add(new EmojiItem("", ""));
    			}
    			tempEmoji.add(new EmojiItem("删除", "emoji_delete"));
				addPage(tempEmoji);
			}
		EmojiPagerAdapter b=new EmojiPagerAdapter(pages); 
		pager.setAdapter(b);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new BookBarInputToolPageChangeListener(this));
		// The indicator count matches the pages built above, which is three for 45 emojis.
		indicator.setCount(pages.size());
		// Runs while expanded is still false, so the 100 branch animates and no dismiss callback
		// is needed yet.
		toggleAnimation();
	}
	public final void setTabStyle(int style){
		// Switches all five tabs to tabClickListener and sets the first two icons to emoji and
		// link; a later applyPadding puts the at and emoji icons back, so the call order decides
		// which icons show.
		tabIndex=style;
		tabOne.setOnClickListener(tabClickListener);
		tabTwo.setOnClickListener(tabClickListener);
		tabThree.setOnClickListener(tabClickListener);
		tabFour.setOnClickListener(tabClickListener);
		tabFive.setOnClickListener(tabClickListener);
		imageOne.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.emoji,new int[]{0}));
		imageTwo.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.link,new int[]{0}));
	}
	boolean locked;
	public final void setStyleListener(BookBarInputToolActionCallback listener){
		styleListener=listener;
	}
	public final void setSourceListener(BookBarInputToolTextCallback listener){
		sourceListener=listener;
	}
	public final void setToggleListener(BookBarInputToolDismissCallback listener){
		toggleListener=listener;
	}
	public final void setSizeListener(BookBarInputToolSendCallback listener){
		sizeListener=listener;
	}
	public final void setSelectListener(BookBarInputToolCloseCallback listener){
		selectListener=listener;
	}
	public final void setPageListener(BookBarInputToolClearCallback listener){
		pageListener=listener;
	}
	@Override
	public final void setData(Object data,int pos){
		this.data=data;
		super.setData(data,pos);
	}
	
	@Override
	protected final void applyDefaultPadding() {
		// Both values are zero, so the bar adds no padding of its own.
		int p=AppUtils.dpToPx(0);
		int p1=AppUtils.dpToPx(0);
		setPadding(p, p1, p, p1);
	}
	@Override
	public final void applyPadding() {
		panelView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.image_bar,new int[]{0}));
		backgroundView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tabbar_background,new int[]{0}));
		imageOne.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.at,new int[]{0}));
		imageTwo.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.emoji,new int[]{0}));
		imageThree.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.photo,new int[]{0}));
		imageFour.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.camera,new int[]{0}));
		imageFive.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.series,new int[]{0}));
        // Two indicator colors: black with its alpha adjusted by 30, and skin color 4 with its
        // alpha adjusted by 90.
        indicator.setColors(AppUtils.adjustAlpha(0xff000000, 30),AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue,90));
		super.applyPadding();
	}
	
	public final void collapse(){
		// Only an unlocked, expanded bar collapses; expanded is cleared before toggleAnimation
		// runs, so the call takes the 100 branch and onDismiss is not called from here.
		if(!locked&&expanded)
		{
			expanded=!expanded;
			toggleAnimation();
		}
	}
}
