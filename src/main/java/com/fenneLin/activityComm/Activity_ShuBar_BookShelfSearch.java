/*
 * Lets the user pick a book to share in a book-bar post. The screen shows a list of books with a
 * letter index rail and a filter box, plus two buttons that open a bookstore search (request 201)
 * or a cloud-library picker (request 202). onCreate copies the publish settings from the launching
 * intent into the static publishConfig, then starts a load thread and the BookSearchFilter worker,
 * which replies to loadListener. Typing goes through onSearchTextChanged to the filter, and
 * touching the rail goes through the PasswordCallback methods to selectLetter. A returned pick is
 * either handed back to the caller or forwarded to BookBarBookSharePublish, depending on
 * publishConfig.mode.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.download.BookSearchFilter;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PasswordCallback;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class Activity_ShuBar_BookShelfSearch extends BaseActivity implements View.OnClickListener, PasswordCallback
{
	ImageView backButton;
	EditText searchInput;
	ImageView clearButton;
	LetterIndexView letterIndex;
	NetRequestEmptyView emptyView;
	boolean isSearching = false;
	boolean inputEnabled = false;
	/**
	 * Static, so it lasts across activity instances and across buildLetterIndex calls; onCreate
	 * resets it to empty so each screen starts comparing from no letter.
	 */
	static String lastAlpha = "";
	private PullToRefreshListView resultList;
	ItemListAdapter adapter;
	BookShelfSearchHandler loadListener = new BookShelfSearchHandler(this);
	List<BookSearchItem> allItems;
	List<BookSearchItem> filteredItems;
	/**
	 * Maps an index letter to the list position of its header item; buildLetterIndex fills it and
	 * selectLetter reads it.
	 */
	Map<String, Integer> letterPositions;
	View headerView;
	View searchButton;
	View yunShareButton;
	AutoNightTextView shelfTab;
	AutoNightTextView cloudTab;
	private AutoNightTextView hintText;
	private AutoNightImageView searchIcon;
	private AutoNightImageView hintIcon;
	/**
	 * Static map from an index letter to its slot in sectionLetters; scrollToNearestLetter starts
	 * its outward search from that slot.
	 */
	static Map<String, Integer> indexByTitle;
	String[] sectionLetters;
	BookSearchFilter dataLoader;
	private AdapterView.OnItemClickListener itemClickListener = new BookShelfSearchItemClickListener(this);
	private TextWatcher textWatcher = new BookShelfSearchTextWatcher(this);
	/**
	 * Static and created only once, then overwritten field by field in every onCreate from the
	 * intent extra, so it holds the settings of the latest launch.
	 */
	public static BookBarPublishConfig publishConfig;
	
	/**
	 * Called by the text watcher on each edit. Null or whitespace-only text counts as not
	 * searching and re-enables the letter rail; any other text disables rail touches. The keyword
	 * is trimmed and lower-cased in the default locale (null stays null) before BookSearchFilter
	 * is given allItems and filteredItems.
	 */
	static void onSearchTextChanged(Activity_ShuBar_BookShelfSearch search, CharSequence text)
	{
		search.isSearching = text != null && text.toString().trim().length() > 0;
		String keyword = text == null ? null : text.toString().trim().toLowerCase(Locale.getDefault());
		search.letterIndex.setTouchEnabled(!search.isSearching);
		search.dataLoader.filterBooks(search.allItems, search.filteredItems, keyword);
	}
	
	// marks the first item of each initial letter and remembers its position
	static void buildLetterIndex(Activity_ShuBar_BookShelfSearch search, List list)
	{
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				BookSearchItem item = (BookSearchItem) list.get(i);
				String fullSpelling = item.iFullSpelling;
				// Index letter of the first spelling character, or empty when the item has no
				// spelling; an empty letter never turns an unmarked item into a header.
				String letter = "";
				if(fullSpelling != null && fullSpelling.length() > 0)
					letter = toIndexLetter(fullSpelling.substring(0, 1));
				boolean isHeader;
				// An unmarked item becomes a header when its letter differs from the previous
				// letter. Example: spellings an, ai, bo give A at 0 and B at 2, and item 1 stays
				// unmarked.
				if(!item.isABC)
				{
					if(letter.length() > 0)
					{
						letter = toIndexLetter(fullSpelling.substring(0, 1));
						if(!lastAlpha.equals(letter))
						{
							item.isABC = true;
							isHeader = true;
						}
						else
						{
							item.isABC = false;
							isHeader = false;
						}
						lastAlpha = letter;
					}
					else
						isHeader = false;
				}
				else if(lastAlpha.equals(letter))
				{
					item.isABC = false;
					isHeader = false;
				}
				else
					isHeader = item.isABC;
				// Only headers record a position; if a letter comes back after another letter, as
				// in a, b, a, its later header overwrites the map entry.
				if(isHeader)
				{
					lastAlpha = letter;
					search.letterPositions.put(letter, i);
					item.iAlpha = letter;
				}
			}
		}
	}
	
	/**
	 * Only sets the flag; onCreate reads it once when it sets focusability, so setting it later
	 * does not by itself change the input field.
	 */
	static void markInputEnabled(Activity_ShuBar_BookShelfSearch search)
	{
		search.inputEnabled = true;
	}
	
	/**
	 * Appends every item of allItems to filteredItems without clearing the target first, so a
	 * second call duplicates entries.
	 */
	static void copyAllItems(Activity_ShuBar_BookShelfSearch search)
	{
		for(BookSearchItem item : search.allItems)
		{
			search.filteredItems.add(item);
		}
	}
	
	/**
	 * An out-of-range position returns false instead of throwing, so scrollToNearestLetter can
	 * probe both sides without bounds checks.
	 */
	private boolean selectLetterAt(int pos)
	{
		return pos >= 0 && pos < sectionLetters.length && selectLetter(sectionLetters[pos]);
	}
	
	/**
	 * Accepts exactly one character. An ASCII letter is returned upper-cased in the default
	 * locale, any other single character becomes #, and null or a longer string gives empty.
	 * Example: z gives Z, 3 gives #.
	 */
	static String toIndexLetter(String alpha)
	{
		if(alpha==null || alpha.length()!=1)
			return "";
		if(Pattern.compile("[A-Za-z]+$").matcher(alpha).matches())
		{
			return alpha.toUpperCase(Locale.getDefault());
		}
		return "#";
	}
	
	/**
	 * When the touched letter has no books, searches outward in sectionLetters from its slot,
	 * trying the slot below before the slot above at each distance, and stops at the first letter
	 * that has a position. Example: from slot 3 it tries 2, 4, 1, 5 and so on. The letter must be
	 * a key of indexByTitle.
	 */
	private void scrollToNearestLetter(String letter)
	{
		if(!selectLetter(letter))
		{
			int index = indexByTitle.get(letter);
			int length = sectionLetters.length;
			for(int i = 1; i < length; i++)
			{
				if(selectLetterAt(index - i) || selectLetterAt(index + i))
					break;
			}
		}
	}
	
	/**
	 * Stops the filter worker before finishing. The back key and a touch outside the window both
	 * exit through here.
	 */
	private void exitSearch()
	{
		releaseLoader();
		finish();
		return;
	}
	
	/**
	 * Returns true whenever the letter has a recorded position, even when that position is beyond
	 * the adapter's current count and no scroll happens; that true result still ends the
	 * nearest-letter search.
	 */
	private boolean selectLetter(String alpha)
	{
		boolean findAlpha = false;
		if(letterPositions.containsKey(alpha))
		{
			Integer position = letterPositions.get(alpha);
			if(position >= 0 && position < resultList.getDataAdapter().getCount())
			{
				resultList.setSelectionFromTop(position, 0);
			}
			findAlpha = true;
		}
		return findAlpha;
	}
	
	/**
	 * Restyles the themed views from SkinManager. It uses the views found in onCreate, so it must
	 * run after them, and it hides the clear button each time it runs.
	 */
	@Override
	public final void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuyuantext_background_color, new int[0]));
		findViewById(R.id.shuba_topbar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.fav_future_bg, new int[0]));
		hintText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		resultList.setSelector(SkinManager.getThemeDrawable(R.drawable.selector_bg, new int[]{0}));
		resultList.setDivider(SkinManager.getThemeDrawable(R.drawable.line_horizontal, new int[]{0}));
		resultList.invalidateViews();
		if(Config.ReaderSec.iNightmode)
			searchInput.setHintTextColor(getResources().getColor(R.color.hint_night));
		else
			searchInput.setHintTextColor(getResources().getColor(R.color.hint));
		searchInput.setTextColor(SkinManager.getInstance().colors[3].iValue);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backgroundx, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuyuan_back, new int[0]));
		clearButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.backgroundx, new int[]{0}));
		clearButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shandiao_sousuo, new int[0]));
		clearButton.setVisibility(View.INVISIBLE);
		headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.load_bg, new int[0]));
		searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_newmenu_bg, new int[]{0}));
		yunShareButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_newmenu_bg, new int[]{0}));
		shelfTab.setTextSize(16f);
		cloudTab.setTextSize(16f);
		AutoNightImageView img1 = (AutoNightImageView)findViewById(R.id.shubar_share_shelf_tab_img);
		AutoNightImageView img2 = (AutoNightImageView)findViewById(R.id.shubar_share_backup_tab_img);
		img1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shubayuan_fenxiang_shujia, new int[]{0}));
		img2.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shubayuan_fenxiang_yunshujia, new int[]{0}));
		shelfTab.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		cloudTab.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		shelfTab.setText("书城选书");
		cloudTab.setText("云书库选书");
		
		searchIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.sousuo, SkinManager.getInstance().colors[4].iValue));
		AlignedTextView tv = (AlignedTextView)findViewById(R.id.title);
		tv.disableTags();
		tv.setTextColor(SkinManager.getInstance().colors[0].iValue);
		tv.setLayoutMode(2);
		tv.setRichText("选择分享书籍");
		letterIndex.setSelectedBackground(SkinManager.getThemeDrawable(R.drawable.shuba_alpha_bg, new int[0]));
		// In night mode the rail uses the day color table entry, otherwise the night entry; the
		// search box border uses the same swap, with 30 or 50 passed to adjustAlpha.
		int normalColor = Config.ReaderSec.iNightmode?SkinManager.getInstance().colors[3].iValue:SkinManager.getInstance().nightColors[3].iValue;
		letterIndex.setNormalColor(normalColor);
		int strokeColor = Config.ReaderSec.iNightmode?
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30):
				AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50);
		// Outlined search box: transparent fill, 5dp corners, a 1dp border, then 6dp top and
		// bottom padding.
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setShape(GradientDrawable.RECTANGLE);
        gd1.setCornerRadius(AppUtils.dpToPx(5f));
        gd1.setColor(Color.TRANSPARENT);
        gd1.setStroke(AppUtils.dpToPx(1f), strokeColor);
        View v = findViewById(R.id.search_box);
        v.setBackgroundDrawable(gd1);
		v.setPadding(v.getPaddingLeft(), AppUtils.dpToPx(6f), v.getPaddingRight(), AppUtils.dpToPx(6f));
	}
	
	/**
	 * Index rail callback: shows the letter overlay and its icon, then scrolls; onPatternCleared
	 * hides them again.
	 */
	@Override
	public final void onPasswordSet(String letter)
	{
		hintText.setText(letter);
		hintText.setVisibility(View.VISIBLE);
		hintIcon.setVisibility(View.VISIBLE);
		scrollToNearestLetter(letter);
		return;
	}
	
	/**
	 * Updates the overlay text and scrolls without changing visibility, so the overlay stays as
	 * onPasswordSet left it.
	 */
	@Override
	public final void onPasswordCheck(String letter)
	{
		hintText.setText(letter);
		scrollToNearestLetter(letter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shubar_bookshelf_search);
		// Reset for each instance; lastAlpha is static and would otherwise carry the previous
		// screen's last letter into buildLetterIndex.
		isSearching = false; inputEnabled = false;
		lastAlpha = ""; 
		resultList = (PullToRefreshListView)findViewById(R.id.shubar_search_booklist);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netRequestEmptyView);
		emptyView.setOnRetryClickListener(this);
		resultList.setEmptyView(emptyView);
		hintText = (AutoNightTextView) findViewById(R.id.item_shubar_search_book_alpha_label);
		hintIcon = (AutoNightImageView) findViewById(R.id.shubar_search_hint_icon);
		backButton = (ImageView)findViewById(R.id.shuba_exit_button);
		clearButton = (ImageView)findViewById(R.id.shuba_share_button);
		backButton.setOnClickListener(this);
		letterIndex = (LetterIndexView) findViewById(R.id.shubar_search_book_alpha);
		letterIndex.setListener(this);
		shelfTab = (AutoNightTextView)findViewById(R.id.shubar_share_backup_booksearch_tab1);
		cloudTab = (AutoNightTextView)findViewById(R.id.shubar_share_backup_pansearch_tab2);
		searchButton = findViewById(R.id.shubar_share_backup_booksearch);
		yunShareButton = findViewById(R.id.shubar_share_backup_pansearch);
		findViewById(R.id.shubar_bookshelf_search_tag).setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		yunShareButton.setOnClickListener(this);
		searchInput = (EditText)findViewById(R.id.shuba_search_input);
		
		searchInput.addTextChangedListener(textWatcher);
		// inputEnabled is still false here, so the search field starts unfocusable.
		searchInput.setFocusable(inputEnabled);
		searchIcon = (AutoNightImageView)findViewById(R.id.shubar_search_icon);
		searchIcon.setNightModeEnabled(false);
		letterPositions = new HashMap<>();
		allItems = new ArrayList<>();
		filteredItems = new ArrayList<>();
		// The view holder is given allItems, so the list shows that list and not filteredItems.
		BookShelfSearchGroupViewHolder holder = new BookShelfSearchGroupViewHolder(this, this, allItems);
		adapter = new ItemListAdapter(holder, R.layout.shubar_bookshelf_search_group);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(itemClickListener);
		headerView = findViewById(R.id.type_layout);
		// Created only on the first launch in the process; later launches reuse the same object.
		if(publishConfig == null){
			publishConfig = new BookBarPublishConfig(this);
		}
		// The launching intent must carry these args under default_intent_key, because their
		// fields are read directly.
		BookShareMeta.MBookBarPublishArgs in = (BookShareMeta.MBookBarPublishArgs) getIntent().
				getSerializableExtra("default_intent_key");
		publishConfig.type = in.iType;
		publishConfig.originalType = in.iOrginalType;
		publishConfig.typeName = in.iTypeStr;
		publishConfig.forumId = in.iForumId;
		publishConfig.createrName = in.iCreaterStr;
		publishConfig.color = in.iStrColor;
		publishConfig.fromSource = in.iFromSrc;
		// iTopicFromSrc becomes mode. In onActivityResult, mode 1 returns a pick to the caller and
		// any other mode forwards it to the publish screen.
		publishConfig.mode = in.iTopicFromSrc;
		applyTheme();
		new BookShelfSearchLoadThread(this).start();
		dataLoader = BookSearchFilter.getInstance();
		// The worker sends its replies to loadListener and runs on its own thread.
		dataLoader.setReplyHandler(loadListener);
		new Thread(dataLoader).start();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Only the first back press (repeat count 0) exits and is consumed; repeats of a held key
		// and all other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			exitSearch();
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = true;
		// A press outside the window exits and reports the event as unhandled.
		if(event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInsideWindow(event))
		{
			exitSearch();
			result = false;
		}
		else
		{
			result = super.onTouchEvent(event);
		}
		return result;
	}
	@Override
	protected void onDestroy()
	{
		releaseLoader();
		super.onDestroy();
	}
	/**
	 * Clears the field after stopping, so a second call, from onDestroy after exitSearch, does
	 * nothing.
	 */
	public final void releaseLoader()
	{
		if(dataLoader != null)
		{
			dataLoader.stop();
			dataLoader = null;
		}
		return;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onPatternCleared()
	{
		hintText.setVisibility(View.INVISIBLE);
		hintIcon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Handles picks from the two screens opened in onClick. resultCode -1 is Activity.RESULT_OK;
	 * any other code or request leaves this screen open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
		case 201: 
			if(resultCode ==-1){
				BookMeta.MBookSimpleInfo bookinfo = (BookMeta.MBookSimpleInfo) data.getParcelableExtra("bookinfo");
				BookShareMeta.MBookBarPublishArgs mParmas =new BookShareMeta.MBookBarPublishArgs();
				// Mode 1 clears the current upload book and returns the pick to the caller with
				// aType 0 for a bookstore pick (the cloud branch uses 2).
				if(publishConfig.mode == 1){
					BookSharePublishManager.getInstance().setCurrentUploadBook(null);
					data.putExtra("aType", 0);
					this.setResult(-1, data);
					finish();
				}else{
					// Other modes build fresh publish args from the picked book's id, store and
					// name plus the saved publishConfig, open the publish screen through
					// ActivityStack and close this one.
					Bundle bd = new Bundle();
					mParmas.iBid =bookinfo.bookId;
					mParmas.iBookStore = bookinfo.bookstore;
					mParmas.iBookName = bookinfo.name;
					mParmas.iOrginalType = publishConfig.originalType;
					mParmas.iTypeStr = publishConfig.typeName;
					mParmas.iForumId = publishConfig.forumId;
					mParmas.iCreaterStr = publishConfig.createrName;
					mParmas.iStrColor = publishConfig.color;
					mParmas.iType = publishConfig.type;
					mParmas.iFromSrc = publishConfig.fromSource;
					bd.putSerializable("default_intent_key", mParmas);
					if(BookBarBookSharePublish.sPublishData!=null)
					{
						if(publishConfig.mode == 1){
							BookBarBookSharePublish.sPublishData.isFavorite = true;
						}
						else
							BookBarBookSharePublish.sPublishData.isFavorite = false;
					}
					ActivityStack.getInstance()
							.startTopActivityOfClass(
							BookBarBookSharePublish.class, bd);
					finish();
				}
			}
			break;
			case 202:
				if(resultCode == -1){
					if(publishConfig.mode == 1){
						BookSharePublishManager.getInstance().setCurrentUploadBook(null);
						data.putExtra("aType", 2);
						this.setResult(-1, data);
						finish();
					}else{
						// Reuses the returned extras and args, keeping the book fields the cloud
						// picker set and overwriting only the publish settings.
						Bundle bd =data.getExtras();
						BookShareMeta.MBookBarPublishArgs mParmas  = (BookShareMeta.MBookBarPublishArgs)data.getSerializableExtra("default_intent_key");
						mParmas.iOrginalType = publishConfig.originalType;
						mParmas.iTypeStr = publishConfig.typeName;
						mParmas.iForumId = publishConfig.forumId;
						mParmas.iCreaterStr = publishConfig.createrName;
						mParmas.iStrColor = publishConfig.color;
						mParmas.iType = publishConfig.type;
						mParmas.iFromSrc = publishConfig.fromSource;
						bd.putSerializable("default_intent_key", mParmas);
						if(BookBarBookSharePublish.sPublishData!=null)
						{
							if(publishConfig.mode == 1){
								BookBarBookSharePublish.sPublishData.isFavorite = true;
							}else{
								BookBarBookSharePublish.sPublishData.isFavorite = false;
							}
						}
						ActivityStack.getInstance()
						.startTopActivityOfClass(
								BookBarBookSharePublish.class, bd);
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
		// The back button finishes directly, so the filter worker is stopped by onDestroy rather
		// than by exitSearch.
		if(backButton==v){
			finish();
		}
		else if(searchButton==v){
			// Opens the bookstore search with request 201 and from set to 0.
			Bundle  bd = new Bundle();
			bd.putInt("from", 0);
			ActivityStack.getInstance().
				launchActivity(this, Cmcc_BsGoSearch.class, 201,bd);
		}
		else if(yunShareButton==v){
			// When not logged in, only the login starts; the picker opens on a later tap.
			if (!FileSynHelper.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "baidu");
		    }else{
		    	Bundle bd = new Bundle();
				BookShareMeta.MBookBarPublishArgs arg = new BookShareMeta.MBookBarPublishArgs();
				// Fresh args carry only the mode; the pick comes back as request 202.
				arg.iTopicFromSrc = publishConfig.mode;
				bd.putSerializable("default_intent_key", arg);
				ActivityStack.getInstance().
						launchActivity(this, Activity_Shubar_YunBookShare.class, 202,bd);
		    }
		}
	}

}
