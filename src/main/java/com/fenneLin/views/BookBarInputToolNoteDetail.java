/*
 * Builds a reply bar made of an emoji-aware edit field, a toggle tab and a paged emoji panel,
 * built the same way as in the input tool. The text is held in the list chars, one string per
 * element. The static helpers insert into or remove from that list, then rebuildText joins it into
 * text, syncEditor pushes that to the field as HTML, and the helper places the cursor.
 * setPanelVisible shows or hides the panel with a CollapseAnimation and swaps the toggle icon,
 * with keepPanel choosing the value used for hiding. dispatchTouchEvent turns a short tap inside
 * the field into a callback on touchListener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.anim.CollapseAnimation;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.EmojiItem;
import com.fenneLin.util.EmojiManager;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BookBarInputToolNoteDetail extends BaseCustomDefinedView
{
	private ViewPager pager;
	private AutoNightImageView toggleButton;
	View panelView,toggleView;
	private View backgroundView;
	NumberIndicator indicator;
	BookBarInputToolNoteDetailSendCallback noteListener;
	boolean expanded=false;
	/**
	 * Set to 100 when showing, and to 0 or 100 when hiding depending on keepPanel; the hide path
	 * passes it to CollapseAnimation.
	 */
	private int panelHeight=0;
	private int animDuration=300;
	private int maxLength=3;
	EmojiAutoNightEditText inputEdit;
	
	public BookBarInputToolNoteDetail(Context context,AttributeSet attrs){
		super(context, attrs);
		// Each constructor only sets locked, which is declared further down, to false.
		locked=false;
	}

	public BookBarInputToolNoteDetail(Context context)
	{
		super(context);
		locked=false;
	}

	public BookBarInputToolNoteDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		locked=false;
	}
	
	// removes count chars ending at start+count-1 and moves the cursor to start
	static void removeChars(BookBarInputToolNoteDetail detail, int start, int count)
	{
		// Removal walks down from the last element of the range, so lower indices stay valid:
		// start 3 and count 2 remove index 4, then index 3; the loop also stops at index 0.
		int index=start+count-1;
		for(;index>=0&&count>0;count--,index--)
		{
			detail.chars.remove(index);
		}
		// rebuildText must run before syncEditor, which pushes the text field exactly as it
		// stands.
		detail.rebuildText();
		detail.syncEditor();
		detail.inputEdit.setSelection(start);
	}
	
	static void insertChar(BookBarInputToolNoteDetail detail, int index, String s)
	{
		// s is stored as a single element even when it has several chars; the cursor then lands at
		// index+1.
		detail.chars.add(index, s);
		detail.rebuildText();
		detail.syncEditor();
		detail.inputEdit.setSelection(index+1);
	}
	
	private boolean keepPanel=false;
	private BookBarInputToolNoteDetailViewCallback panelListener;
	/**
	 * Shows the panel when b is true and hides it otherwise; both paths swap the toggle icon
	 * between the keyboard and emoji images.
	 */
	private void setPanelVisible(boolean b) {
		if(b)
		{
			animDuration=200;
			CollapseAnimation a=new CollapseAnimation(panelView,animDuration);
			if(panelListener!=null)
			{
				hideKeyboard();
				BookBarInputToolNoteDetailViewCallback listener=panelListener;
			}
			panelHeight=100;
			// The show animation starts 50 ms later through a posted runnable, so the focus and
			// keyboard calls below run first.
			panelView.postDelayed(new BookBarInputToolNoteDetailAnimationRunnable(this,a),50);
			// Focus is cleared and then requested again, which leaves it on the field while the
			// keyboard is hidden.
			inputEdit.clearFocus();
			inputEdit.requestFocus();
			hideKeyboard();
			toggleButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.keybord,new int[]{0}));
		}
		else
		{
			// keepPanel, set by collapse, makes this hide use 0 instead of 100; it is cleared
			// right after, so only one hide uses 0.
			if(keepPanel)
				panelHeight=0;
			else
				panelHeight=100;
			CollapseAnimation a=new CollapseAnimation(panelView,panelHeight);
			// Unlike the show path, this animation starts at once on the bar itself rather than
			// being posted.
			startAnimation(a);
			keepPanel=false;
			toggleButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.emoji,new int[]{0}));
		}
	}
	
	// inserts each char of s separately, starting at index
	static void insertChars(BookBarInputToolNoteDetail detail, int index, String s)
	{
		for(int x=0;x<s.length();x++)
		{
			String c=String.valueOf(s.charAt(x));
			// Each char becomes its own element: index 2 with "ab" puts "a" at 2 and "b" at 3, and
			// the cursor goes to 4.
			detail.chars.add(index+x, c);
		}
		detail.rebuildText();
		detail.syncEditor();
		detail.inputEdit.setSelection(s.length()+index);
	}
	
	static void showPanel(BookBarInputToolNoteDetail detail, boolean visible)
	{
		detail.setPanelVisible(visible);
	}
	
	InputMethodManager inputMethodManager;
	private void hideKeyboard()
	{
		// inputMethodManager is set only in initViews, so before that this call does nothing.
		if(inputMethodManager!=null)
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0); 
	}
	TextView.OnEditorActionListener editorActionListener=new BookBarInputToolNoteDetailEditorActionListener(this);
	
	OnClickListener toggleClickListener=new BookBarInputToolNoteDetailToggleListener(this);
	
	OnClickListener sendClickListener=new BookBarInputToolNoteDetailKeyClickListener(this);
	
	List<View> pages=new ArrayList<View>();
	
	/**
	 * Same grid setup as the input tool, but with this class's emoji adapter.
	 */
	private void addPage(List<EmojiItem> emoji){
		int p=AppUtils.dpToPx(10);
		GridView g=new GridView(getContext());
		g.setNumColumns(7);
		g.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		g.setVerticalSpacing((int)(p*1.5));
		g.setSelector(getResources().getDrawable(R.drawable.transparent));
		g.setPadding(p,p*2,p,p*2);
		BookBarInputToolNoteDetailEmojiAdapter h=new BookBarInputToolNoteDetailEmojiAdapter(this,getContext(),emoji);
		g.setAdapter(new ItemListAdapter(h,R.layout.engine_pinyin_words_item));
		pages.add(g);
	}
	
	public final void setSendListener(BookBarInputToolNoteDetailSendCallback listener){
		noteListener=listener;
	}
	
	String text="";
	@Override
	public final void setData(Object data,int pos)
	{
		this.data=data;
		super.setData(data,pos);
		// For a comment item the hint becomes "Reply:" followed by the nickname; other data leaves
		// the hint unchanged.
		if(data instanceof MBookBarCommentItem)
		{
			String nick=((MBookBarCommentItem)data).iNickName;
			inputEdit.setHint("回复:"+nick);
		}
	}
	
	@Override
	public final void initViews() {
		toggleButton=(AutoNightImageView) findViewById(R.id.image_two);
		toggleView=findViewById(R.id.tab_two);
		panelView=findViewById(R.id.panel_view);
		backgroundView=findViewById(R.id.background_view);
		pager=(ViewPager) findViewById(R.id.pager);
		indicator=(NumberIndicator) findViewById(R.id.indicator);
		inputEdit=(EmojiAutoNightEditText) findViewById(R.id.key_edit);
		// Fetched here so that hideKeyboard can work from this point on.
		inputMethodManager=(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputEdit.addTextChangedListener(textWatcher);
		inputEdit.setOnEditorActionListener(editorActionListener);
		panelView.setPadding(0, 0, 0, 0);
		toggleView.setOnClickListener(toggleClickListener);
		indicator.disable();
		indicator.setSizes(AppUtils.dpToPx(6), AppUtils.dpToPx(6));
		List<EmojiItem> emojis=EmojiManager.getEmojiList();
		int pageCount=(int) Math.ceil(emojis.size()/21);
		List<EmojiItem> tempEmoji=new ArrayList<EmojiItem>();
    	// Same paging as the input tool: each page holds 20 emojis and a trailing delete item, and
    	// the leftover items are padded with blanks up to 20.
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
		pager.setOnPageChangeListener(new BookBarInputToolNoteDetailPageChangeListener(this));
		indicator.setCount(pages.size());
		// The panel starts hidden; setPanelVisible(true) is what brings it in.
		panelView.setVisibility(View.GONE);
		inputEdit.setOnFocusChangeListener(new BookBarInputToolNoteDetailFocusListener(this));
		
		// Created last; before initViews runs, touchListener is null and the tap check skips the
		// callback.
		touchListener=new BookBarInputToolNoteDetailViewClickListener(this);
	}
	/** The field the reply is typed in, for the soft keyboard. */
	public final EmojiAutoNightEditText getEditText()
	{
		return inputEdit;
	}

	public final void setHint(String hint)
	{
		inputEdit.setHint(hint);
	}
	public final Drawable getEmojiDrawable(String s)
	{
		int id=getResources().getIdentifier(s, "drawable", getContext().getPackageName());
		Drawable d=getResources().getDrawable(id);
		d.setBounds(0, 0, d.getIntrinsicWidth()*1, d.getIntrinsicHeight()*1);
		return d;
	}
	boolean locked;
	
	@Override
	protected final void applyDefaultPadding() 
	{
		int p=AppUtils.dpToPx(0);
		int p1=AppUtils.dpToPx(0);
		setPadding(p, p1, p, p1);
	}
	@Override
	public final void applyPadding() 
	{
		panelView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.image_bar,new int[]{0}));
		backgroundView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tabbar_background,new int[]{0}));
		toggleButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.emoji,new int[]{0}));
        indicator.setColors(AppUtils.adjustAlpha(0xff000000, 30),AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue,90));
		super.applyPadding();
	}
	public final void collapse(){
		// A locked bar does nothing. An expanded one is hidden, and in either case keepPanel is
		// set after the hide has already cleared it, so the next hide uses 0.
		if(!locked)
			{
			if(expanded)
			{
				expanded=!expanded;
				setPanelVisible(expanded);
			}
			keepPanel=true;
		}
	}
	private BookBarInputToolNoteDetailViewCallback touchListener;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// x and y are relative to this view and are tested against the field's layout bounds.
		float x=ev.getX();
		float y=ev.getY();
		if(inputEdit!=null)
		{
			Rect rect=new Rect(inputEdit.getLeft(), inputEdit.getTop(), inputEdit.getRight(), inputEdit.getBottom());
			// Only events inside the field are tracked; every event is still passed on to the
			// superclass at the end.
			if(rect.contains((int)x, (int)y)){
				if(ev.getAction()==MotionEvent.ACTION_UP)
				{
					// A release counts as a tap only if the total movement since the last down
					// stayed within touchSlop.
					if(touchListener!=null&&!touchMoved)
					{
						touchListener.onViewClick(inputEdit);
						touchStartX=0;
						touchStartY=0;
					}
				}
				else  if(ev.getAction()==MotionEvent.ACTION_MOVE)
				{
					// Adds the straight-line distance since the last point, so a move from (10,10)
					// to (13,14) adds 5; once the sum exceeds touchSlop, the gesture counts as
					// moved.
					touchDistance+=(int)Math.sqrt((x-touchStartX)*(x-touchStartX)+(y-touchStartY)*(y-touchStartY));
					touchMoved=touchDistance>touchSlop?true:false;
					touchStartX=(int)x;
					touchStartY=(int)y;
				}
				else  if(ev.getAction()==MotionEvent.ACTION_CANCEL)
				{
					// A cancelled gesture is marked as moved, so a later release is not reported
					// as a tap.
					touchMoved=true;
				}
				else if(ev.getAction()==MotionEvent.ACTION_DOWN)
				{
					touchStartX=(int)x;
					touchStartY=(int)y;
					touchDistance=0;
					touchMoved=false;
				}
			}	
		}
		return super.dispatchTouchEvent(ev);
	}
	boolean touchMoved;
	int touchStartX;
	int touchStartY;
	int touchDistance=0;
	
	/**
	 * 20 dp in pixels: the total travel allowed before a touch stops counting as a tap.
	 */
	int touchSlop=AppUtils.dpToPx(20);
	/**
	 * The text model, one string per element, joined by rebuildText; the static helpers index into
	 * it by element, not by character.
	 */
	List<String> chars=new ArrayList<String>();
	StringBuilder builder=new StringBuilder();
	boolean flagOne=false;
	boolean dirty=false;
	final void syncEditor(){
		// In this class, dirty is raised on every programmatic update and cleared only by reset.
		dirty=true;
		inputEdit.setHtmlText(text);
	}
	final void rebuildText(){
		// An empty list gives an empty string.
		String t="";
		for(int x=0;x<chars.size();x++){
			t+=chars.get(x);
		}
		text=t;
	}
	TextWatcher textWatcher=new BookBarInputToolNoteDetailTextWatcher(this);
	
	public final void reset(){
		// Sets the editor directly rather than through syncEditor, so dirty stays false after a
		// reset; the final collapse also sets keepPanel when the bar is unlocked.
		text="";
		inputEdit.setHtmlText(text);
		flagOne=false;
		dirty=false;
		chars.clear();
		builder = new StringBuilder();
		pager.setCurrentItem(0);
		collapse();
	}
}
