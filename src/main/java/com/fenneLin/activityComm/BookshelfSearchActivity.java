/*
 * Runs a search dialog over the books on the shelf: a top-anchored window with a text box, a
 * result list and a side letter index. onCreate builds the views and starts ShelfSearchIndexThread
 * and the shared BookSearchFilter worker, which reports back through searchListener; typed text is
 * watched by SearchQueryWatcher and passed on to applyFilter. buildLetterIndex marks the first
 * book of each initial letter and records its row in letterIndexMap. The letter index callbacks
 * use that map to scroll the list, falling back to the nearest letter that has books. The search
 * button hands the query to Activity_SearchAll and closes this window, which stops the worker.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.download.BookSearchFilter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.PasswordCallback;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookshelfSearchActivity extends BaseActivity implements View.OnClickListener, PasswordCallback{
	private ListView resultList;
	private ImageView clearButton;
	private TextView searchButton; 
	ItemListAdapter resultAdapter;

	EditText searchInput;
	TextView emptyText;
	LetterIndexView letterIndex;
	String[] sectionLetters;
	/**
	 * Static, so its value carries over between buildLetterIndex calls; onCreate resets it to
	 * start a fresh index.
	 */
	static String currentLetter = "";
	private TextView letterHint;
	private ImageView hintBackground;
	/**
	 * Maps each section letter to the row of its first book; filled by buildLetterIndex.
	 */
	Map<String, Integer> letterIndexMap;

	List<BookSearchItem> allItems; 
	List<BookSearchItem> filteredItems; 
	
	/**
	 * True while the query has non-blank text; the letter index accepts touches only when this is
	 * false.
	 */
	boolean filtering = false;
	/**
	 * Gates the clear button and whether the search box can take focus; onCreate starts it at
	 * false.
	 */
	boolean searchReady = false;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Maps each letter to its slot in sectionLetters; scrollToLetter reads it to start its
	 * nearest-section search, so it must hold every letter the index can report.
	 */
	static Map<String, Integer> letterPositions = null;

	private BookSearchFilter searchWorker = null;
	SearchResultHandler searchListener = new SearchResultHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new SearchResultClickListener(this);
	private TextWatcher textWatcher = new SearchQueryWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Window w = getWindow();
        windowParams = w.getAttributes();
        // Full screen width; the height leaves out twice mainviewCbaHeight, and the window is
        // pinned to the top.
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        windowParams.height = getResources().getDisplayMetrics().heightPixels - SkinManager.mainviewCbaHeight * 2;
        windowParams.gravity = Gravity.TOP;
        w.setAttributes(windowParams);
		setContentView(R.layout.bookshelfsearch);

		filtering = false;
		searchReady = false;
		// Reset before any indexing, because the static value survives from an earlier instance.
		currentLetter = "";

        resultList = (ListView) findViewById(R.id.bookselfResultList);
		emptyText = (TextView) findViewById(R.id.emptyView);
		resultList.setEmptyView(emptyText);
		letterHint = (TextView) findViewById(R.id.letter);
		hintBackground = (ImageView) findViewById(R.id.letterbackgound);
		
		letterIndex = (LetterIndexView) findViewById(R.id.letterIndex);
		letterIndex.setListener(this);

        searchButton = (TextView) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.searchText);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setFocusable(searchReady);

		clearButton = (ImageView) findViewById(R.id.searchClean);
		clearButton.setOnClickListener(this);

		letterIndexMap = new HashMap<String, Integer>();
		allItems = new ArrayList<BookSearchItem>();

		filteredItems = new ArrayList<BookSearchItem>();
		// The adapter starts on allItems; filteredItems is a separate buffer that is handed to the
		// worker.
		SearchResultAdapter listAdapter = new SearchResultAdapter(this, this, allItems);
		resultAdapter = new ItemListAdapter(listAdapter, R.layout.searchbookitem);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);

		applyTheme();

		// Indexing runs on its own thread, and the filter worker runs on another thread and
		// replies through searchListener.
		new ShelfSearchIndexThread(this).start();

		searchWorker = BookSearchFilter.getInstance();
		searchWorker.setReplyHandler(searchListener);
		new Thread(this.searchWorker).start();

		searchInput.setOnEditorActionListener(new SearchKeyActionListener(this));
    }

	@Override
    public final void applyTheme() {

		findViewById(R.id.titlebar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_bt, new int[]{}));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popup_bg, new int[]{}));
		((RoundRectLayout) findViewById(R.id.container_group)).setColors(
				225270311,
				201326591
		);
        searchButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
        searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toc_selector, new int[]{}));

		findViewById(R.id.SearchEditBackgound).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.eidt_bt, new int[]{}));
		emptyText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		Drawable searchIcon = SkinManager.getThemeDrawable(R.drawable.search, new int[]{1, SkinManager.getInstance().colors[0].iValue});
		searchInput.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
		searchInput.setTextColor(SkinManager.getInstance().colors[0].iValue);
		// The hint uses the main text colour with a lowered alpha.
		searchInput.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue, 60));

		resultList.setSelector(SkinManager.getThemeDrawable(R.drawable.toc_selector, new int[]{0}));
		resultList.setDivider(SkinManager.getThemeDrawable(R.drawable.list_divider, new int[]{0}));
		resultList.invalidateViews();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onClick(View paramView) {
		// Clearing is ignored until searchReady is set. Passing null runs the filter with no
		// keyword and re-enables the letter index.
		if (clearButton == paramView && searchReady) {
			searchInput.setText("");
			applyFilter(null);
		} else if(paramView == searchButton) {
			// An empty query only shows a toast, and the dialog stays open.
			if (com.fenneLin.util.StringUtils.isEmpty(searchInput.getText().toString())){
				Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is closed first, so the worker stops before the full search screen is
			// brought up.
			closeSearch();
			Bundle b = new Bundle();
			b.putString("default_intent_key", searchInput.getText().toString().toString());
			ActivityStack.getInstance().startTopActivityOfClass(Activity_SearchAll.class, b);
		} 
	}

	/**
	 * Stops the worker before finishing, then applies the exit animation through reflection; a
	 * failed lookup or call is only logged.
	 */
	final void closeSearch() {
		stopSearchWorker();
		finish();
		
		try {
			Activity.class.getMethod("overridePendingTransition", new Class[] {
					int.class, int.class }
			).invoke(this, 0, R.anim.exit_anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whitespace-only text counts as no filter. Example: "  Ab " sets filtering, disables the
	 * letter index and sends the keyword "ab", while null sends a null keyword.
	 */
	void applyFilter(CharSequence s) {
		if(s != null && s.toString().trim().length() > 0) {
			filtering = true;
		} else {
			filtering = false;
		}
		String keyword = s == null? null : s.toString().trim().toLowerCase(Locale.getDefault());
		letterIndex.setTouchEnabled(!filtering? true : false);
		searchWorker.filterBooks(allItems, filteredItems, keyword);
	}

	@Override
	public void onPasswordSet(String color) {
		letterHint.setText(color);
		letterHint.setVisibility(View.VISIBLE);
		hintBackground.setVisibility(View.VISIBLE);
		scrollToLetter(color);
	}

	@Override
	public void onPasswordCheck(String color) {
		letterHint.setText(color);
		scrollToLetter(color);
	}

	@Override
	public void onPatternCleared() {
		letterHint.setVisibility(View.INVISIBLE);
		hintBackground.setVisibility(View.INVISIBLE);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			closeSearch();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTouchInsideWindow(event)) {
				closeSearch();
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false only when the letter has no section. A known letter whose row is outside the
	 * list counts as found but does not scroll.
	 */
	private boolean selectSection(String key) {
		boolean ret = true;
		if (this.letterIndexMap.containsKey(key)) {
			ListView listView = this.resultList;
			int requestIdx = this.letterIndexMap.get(key).intValue();
			if (requestIdx >= 0 && requestIdx < listView.getCount()) {
				listView.setSelectionFromTop(requestIdx, 0);
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Maps one character to its section letter: a letter becomes upper case, any other single
	 * character becomes "#", and null or a string that is not of length one gives "". Example: "b"
	 * gives "B" and "3" gives "#".
	 */
	static String toSectionLetter(String color) {
		String ret = "";
		if (color != null && color.length() == 1) {
			Pattern pattern = Pattern.compile("[A-Za-z]+$");
			Matcher matcher = pattern.matcher(color);
			if (matcher.matches()) {
				ret = color.toUpperCase(Locale.getDefault());
			} else {
				ret = "#";
			}
		}
		return ret;
	}

	/**
	 * Translates a slot in sectionLetters to its letter; slots outside the array report false.
	 */
	private boolean scrollToSection(int requestIdx) {
		boolean ret = false;
		int len = this.sectionLetters.length;
		if (requestIdx >= 0 && requestIdx < len) {
			ret = selectSection(this.sectionLetters[requestIdx]);
		}
		return ret;
	}

	/**
	 * When the letter has no books, searches outward from its slot, trying one below and then one
	 * above at each distance. Example: slot 5 tries 4, 6, 3, 7 and so on, stopping at the first
	 * slot whose letter has a section. Needs letterPositions and sectionLetters to be set.
	 */
	private void scrollToLetter(String letter) {
		if (!selectSection(letter)) {
			int offset = letterPositions.get(letter);
			int _len = this.sectionLetters.length;
			int requestIdx = offset;
			for (int i = 1; i < _len; i++) {
				if (scrollToSection(requestIdx - i)
						|| scrollToSection(requestIdx + i)) {
					break;
				}
			}
		}
	}
	
	/**
	 * Nulling the field keeps a second call from stopping the worker again.
	 */
	public final void stopSearchWorker(){
		if (searchWorker != null) {
			searchWorker.stop();
			searchWorker = null;
		}
	}

	// 为每个首字母分组的第一项打上标记，并记录其在列表中的位置
	void buildLetterIndex(List<BookSearchItem> list) {
		// A null list is skipped. Example with currentLetter "": the spellings "anna", "apple" and
		// "bob" mark rows 0 and 2, record A at 0 and B at 2, and set iAlpha on those two rows.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			BookSearchItem item = list.get(i);
			String spelling = item.iFullSpelling;
			String letter = "";
			if (spelling != null && spelling.length() > 0) {
				letter = toSectionLetter(spelling.substring(0, 1));
			}
			boolean isHeader;
			// A row that is not yet marked becomes a header when its letter differs from the
			// previous row's letter; a row with no spelling never becomes one.
			if (!item.isABC) {
				if (letter.length() > 0) {
					letter = toSectionLetter(spelling.substring(0, 1));
					if (!currentLetter.equals(letter)) {
						item.isABC = true;
						isHeader = true;
					} else {
						item.isABC = false;
						isHeader = false;
					}
					currentLetter = letter;
				} else {
					isHeader = false;
				}
			} else if (currentLetter.equals(letter)) {
				item.isABC = false;
				isHeader = false;
			} else {
				isHeader = item.isABC;
			}
			// A letter that appears in more than one run gets a header for each run, and the map
			// keeps the last one.
			if (isHeader) {
				currentLetter = letter;
				letterIndexMap.put(letter, i);
				item.iAlpha = letter;
			}
		}
	}

	/**
	 * Appends without clearing, so any books already in filteredItems stay there.
	 */
	void copyAllToFiltered() {
		for (BookSearchItem item : allItems) {
			filteredItems.add(item);
		}
	}
}
