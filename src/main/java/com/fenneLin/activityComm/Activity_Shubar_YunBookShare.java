/*
 * Browses the user's cloud book folder under /apps/ibook/books/ through the FileSynHelper
 * singleton and returns a chosen book to the caller for publishing. onCreate reads the publish
 * arguments, then either starts a login (request 100) or asks for the listing at currentPath and
 * starts the TaskSearchFilter thread. The listing arrives in onGetYunBooksFinish, which keeps
 * directories and novel files, builds one pinyin-keyed ShareInfo per kept entry, marks letter
 * sections and signals syncHandler. Tapping a directory or the parent button changes currentPath
 * and requests a new listing. Tapping a file sets RESULT_OK with the publish arguments and
 * finishes.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.download.TaskSearchFilter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.free.xsw.reader.R;

public class Activity_Shubar_YunBookShare extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,FileSynHelper.FileSynDelegate{
	protected AlignedTextView titleView;
	ImageView backButton;
	ImageView parentDirButton;
	private AutoNightTextView pathView;
	PullToRefreshListView listView;
	NetRequestEmptyView emptyView;
	EditText searchEdit;
	private AutoNightImageView searchButton;
	
	boolean searching = false;
	/**
	 * Read once in onCreate to set whether searchEdit can take focus; enableSearchFocus only flips
	 * this flag.
	 */
	boolean focusable = false;
	private ShareMessageHandler syncHandler = new ShareMessageHandler(this);
	private TextWatcher searchWatcher = new ShareTextWatcher(this);
	
	private int topicType;
	/**
	 * These defaults are replaced in onCreate from the intent's publish arguments. originalType
	 * keeps 1 and is copied into every result.
	 */
	private String typeStr = "书籍";
	private int forumId = 109;
	String creater = "都市书吧";
	int colorValue;
	private int originalType = 1;
	private int fromSource;
	private int topicFromSrc;
	private String currentPath;
	/**
	 * Maps a section letter (A to Z or #) to the index in bookItems where that section starts;
	 * assignSections fills it.
	 */
	private Map<String, Integer> sectionIndex;
	/**
	 * onGetYunBooksFinish fills bookItems and displayedTasks together, so index i of one describes
	 * index i of the other. filteredTasks holds the entries kept by filterBooks.
	 */
	List<ShareInfo> bookItems;
	List<FileSynHelper.BookSynTask> displayedTasks;
	List<FileSynHelper.BookSynTask> filteredTasks;
	/**
	 * Classifies one character. An ASCII letter comes back upper-cased, any other single character
	 * comes back as #, and null or a string not of length 1 gives an empty string. For example "b"
	 * gives B and "3" gives #.
	 */
	private static String pipeiString(String key)
	{
		if(key==null||key.length()!=1)
			return "";
		Pattern p = Pattern.compile("[A-Za-z]+$");
		Matcher m = p.matcher(key);
		if(m.matches()){
			return key.toUpperCase(Locale.getDefault());
		}else{
			return "#";
		}
	}
	// Filters the book list by the typed keyword.
	static void searchBooks(Activity_Shubar_YunBookShare share, CharSequence keyword)
	{
		// A keyword that is blank after trimming clears the searching flag.
		if(keyword!=null&&keyword.toString().trim().length()>0)
			share.searching = true;
		else
			share.searching = false;
		// The keyword is trimmed and lower-cased, so " Abc " is filtered as abc. syncLoader is set
		// by startSync, which must have run before this is called.
		String text = keyword==null?null:keyword.toString().trim().toLowerCase(Locale.getDefault());
		share.syncLoader.filterTasks(share.bookItems, share.filteredTasks, text);
	}
	/**
	 * Reuses the list's adapter when it has one and just notifies it; the first call builds a
	 * SyncTaskAdapter over displayedTasks. Later listings reach the screen by clearing and
	 * refilling displayedTasks in place and notifying.
	 */
	static void refreshBookList(Activity_Shubar_YunBookShare share)
	{
		ItemListAdapter adapter = (ItemListAdapter) share.listView.getDataAdapter();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		else
		{
			SyncTaskAdapter provider = new SyncTaskAdapter(share, share, share.displayedTasks);
			ItemListAdapter newAdapter = new ItemListAdapter(provider, R.layout.activity_shuba_yunbook_share_item);
			share.listView.setAdapter(newAdapter);
		}
	}
	static void enableSearchFocus(Activity_Shubar_YunBookShare share)
	{
		share.focusable = true;
	}
	/**
	 * Null until startSync assigns the shared TaskSearchFilter instance.
	 */
	TaskSearchFilter syncLoader;
	/**
	 * Keeps entries that are directories or whose full name FileUtils treats as a novel file,
	 * reusing the filteredTasks list.
	 */
	private void filterBooks(List<FileSynHelper.BookSynTask> srcItems)
	{
		if(filteredTasks==null)
			filteredTasks = new ArrayList<FileSynHelper.BookSynTask>();
		else
			filteredTasks.clear();
		for(FileSynHelper.BookSynTask synTask : srcItems)
		{
			if(!(FileUtils.isNovelFile(synTask.book.getFullName())||synTask.book.isDir()))
				continue;
			filteredTasks.add(synTask);
		}
	}
	/**
	 * Static, so the last section letter outlives a single pass and is shared by every instance of
	 * this screen.
	 */
	private static String lastLetter = "";
	/**
	 * Walks the books in order and starts a section whenever a book's letter class differs from
	 * lastLetter, recording the start index in sectionIndex and the letter in the book's remark.
	 * With lastLetter empty, titles abc, axe, bob give sections A at 0 and B at 2, and only books
	 * 0 and 2 end up checked. lastLetter is not reset here, so the first book starts a section
	 * only if its letter differs from the one left by the previous pass. A book with a null or
	 * empty title yields an empty letter and, if unchecked, is skipped.
	 */
	private void assignSections(List<ShareInfo> books)
	{
		if(books!=null)
			for(int i=0;i<books.size();i++)
			{
				boolean newsection = false;
				ShareInfo book = books.get(i);
				String key = book.title;
				String pipei = "";
				if(key!=null&&key.length()>0)
					pipei = pipeiString(key.substring(0, 1));
				if(!book.checked)
				{
					if(pipei.length()>0)
					{
						pipei = pipeiString(key.substring(0, 1));
						if(!lastLetter.equals(pipei))
						{
							newsection = true;
							book.checked = true;
						}
						else
							book.checked = false;
						lastLetter = pipei;
					}
				}
				else
				{
					// A book already checked from an earlier pass keeps its section mark only if
					// its letter still differs from lastLetter.
					if(lastLetter.equals(pipei))
					{
						book.checked = false;
						newsection = false;
					}
					else
						newsection = book.checked;
				}
				if(newsection)
				{
					lastLetter = pipei;
					sectionIndex.put(pipei, i);
					book.remark = pipei;
				}
			}
	}
	/**
	 * Attaches syncHandler to the shared filter and runs the filter on a new thread; each call
	 * starts another thread with the same instance.
	 */
	private void startSync()
	{
		syncLoader = TaskSearchFilter.getInstance();
		syncLoader.setReplyHandler(syncHandler);
		new Thread(syncLoader).start();
	} 
	/**
	 * Substring 18 drops the 18-character root prefix, so /apps/ibook/books/novels/ shows as
	 * 路径：/novels/.
	 */
	private String pathText(){
		if(currentPath.indexOf("/apps/ibook/books/")!=-1)
			return "路径：/"+currentPath.substring(18);
		else
			return "路径：/";
	}
	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		titleView.setRichText("我的云书库");
		pathView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
		parentDirButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		parentDirButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_pre_floor, new int[0]));
		listView.setDivider(SkinManager.getThemeDrawable(R.drawable.divider, new int[]{0}));
		searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_titlebar_search, new int[]{0}));
		// The border uses the day text colour in night mode and the night colour otherwise, both
		// passed through adjustAlpha with 30.
		int draw_color_n1 = Config.ReaderSec.iNightmode?AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30):
			AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 30); 
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(AppUtils.dpToPx(5.0F));
		// Colour 0 leaves the fill transparent, so only the stroke shows.
		shape.setColor(0);
		shape.setStroke(AppUtils.dpToPx(1.0F), draw_color_n1);
		View container = findViewById(R.id.searchLayout);
		container.setBackgroundDrawable(shape);
		int padv = AppUtils.dpToPx(6.0F);
		container.setPadding(container.getPaddingLeft(), padv, container.getPaddingRight(), padv);
	}
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the login started in onCreate. Success loads the root listing and starts
		// the filter thread; any other result closes the screen.
		if(requestCode==100)
		{
			if(resultCode==RESULT_OK)
			{
				FileSynHelper.getInstance().getYunBooks(currentPath,true);
				startSync();
			}
			else
			{
				finish();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) 
	{
		if(backButton==v)
			finish();
		else if(v.getId()==R.id.emptyview)
		{
			// Tapping the empty view retries the listing for the current folder.
			FileSynHelper.getInstance().getYunBooks(currentPath,true);	
			emptyView.setState(1, new String[]{});
		}
		else if(parentDirButton==v)
		{
			if(currentPath.equalsIgnoreCase("/apps/ibook/books/"))
			{
				Toast.makeText(Activity_Shubar_YunBookShare.this, "已经到达根目录", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Searching back from length-2 skips the trailing slash, so /apps/ibook/books/a/b/
				// is cut to /apps/ibook/books/a/.
				int pos = currentPath.lastIndexOf('/',currentPath.length()-2);
				currentPath = currentPath.substring(0, pos+1);
				FileSynHelper.getInstance().getYunBooks(currentPath,true);
				emptyView.setState(1, new String[]{});
				// Old entries are cleared at once; the new ones arrive through
				// onGetYunBooksFinish.
				displayedTasks.clear();
				ItemListAdapter adabter = (ItemListAdapter) listView.getDataAdapter();
				if(adabter!=null)
					(adabter).notifyDataSetChanged();
			}
			pathView.setText(pathText());
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_yunbook_share_layout);
		searching = false;
		focusable = false;
		sectionIndex = new HashMap<String, Integer>();
		displayedTasks = new ArrayList<FileSynHelper.BookSynTask>();
		filteredTasks = new ArrayList<FileSynHelper.BookSynTask>();
		bookItems = new ArrayList<ShareInfo>();
		emptyView = (NetRequestEmptyView)findViewById(R.id.emptyview);
		emptyView.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setEmptyView(emptyView);
		
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		parentDirButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		pathView = (AutoNightTextView)findViewById(R.id.path_atntv);
		
		titleView.disableTags();
		titleView.setLayoutMode(2);
		backButton.setOnClickListener(this);
		parentDirButton.setOnClickListener(this);
		// Registers for FileSynHelper callbacks. The registration is removed again in onPause when
		// finishing and in onDestroy.
		FileSynHelper.getInstance().addDelegate(this);
		searchEdit = (EditText)findViewById(R.id.searchET);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setFocusable(focusable);
		searchButton = (AutoNightImageView)findViewById(R.id.search_atnimv);
		searchButton.setOnClickListener(this);
		Intent intent = getIntent();
		// The caller must supply MBookBarPublishArgs under this key; without it the next line
		// throws a NullPointerException.
		BookShareMeta.MBookBarPublishArgs args = (BookShareMeta.MBookBarPublishArgs)intent.getSerializableExtra("default_intent_key");
		topicType = args.iType;
		typeStr = args.iTypeStr;
		forumId = args.iForumId;	
		creater = args.iCreaterStr;
		colorValue = args.iStrColor;
		fromSource = args.iFromSrc;
		topicFromSrc = args.iTopicFromSrc;
		applyTheme();
		currentPath = "/apps/ibook/books/";
		pathView.setText(pathText());
		// Without a login, the listing waits for onActivityResult with request 100.
		if(!FileSynHelper.getInstance().isLogin(this))
		{
			FileSynHelper.getInstance().login(this, "baidu", 100);
		}
		else
		{
			FileSynHelper.getInstance().getYunBooks(currentPath,true);
			startSync();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileSynHelper.getInstance().removeDelegate(this);
	}

	@Override
	public void onCancel() 
	{
	}

	@Override
	public void onDeleteFinish() 
	{

	}

	@Override
	public void onGetFileInfoFinish(String filepath, List<PCSFile> files) 
	{
	}

	@Override
	public void onGetUserStorageInfo(long used, long total) 
	{	
	}

	@Override
	public void onGetYunBooksFinish(boolean success) 
	{
		if(success)
		{
			if(displayedTasks==null)
			{
				displayedTasks = new ArrayList<FileSynHelper.BookSynTask>();
			}
			else
			{
				displayedTasks.clear();	
			}
			if(bookItems==null)
			{
				bookItems = new ArrayList<ShareInfo>();
			}
			else
			{
				bookItems.clear();
			}
			// Rebuilds both parallel lists from the helper's full cloud list, keeping only what
			// filterBooks accepts.
			filterBooks(FileSynHelper.getInstance().allYunBookList);
			for(FileSynHelper.BookSynTask synTask : filteredTasks)
			{
				ShareInfo item = new ShareInfo(this);
				item.url = synTask.book.getName();
				if(item.title==null)
				{
					// opts refers to PinyinConverter.defaultOptions itself, so these two settings
					// change the shared defaults for every later convert call.
					PinyinOptions opts = PinyinConverter.defaultOptions;
					opts.keepVariants = false;
					opts.separator = "";
					PinyinResult res = PinyinConverter.convert(item.url,opts);
					if(res!=null)
					{
						// The lower-cased pinyin of the file name becomes the title that
						// assignSections groups by, and the lower-cased abbreviation goes into
						// author.
						item.title = res.pinyin.toLowerCase(Locale.getDefault());
						item.author = res.pinyinAbbr.toLowerCase(Locale.getDefault());
					}
				}	
				bookItems.add(item);
				displayedTasks.add(synTask);
			}
			assignSections(bookItems);
			// Hands off to syncHandler with what 1 once both lists and the sections are ready.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = null;
			syncHandler.sendMessage(msg);
		}
		else
		{
			// A failed listing puts the empty view into state 2.
			emptyView.setState(2, new String[]{});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id)
	{
		FileSynHelper.BookSynTask task = displayedTasks.get(index);
		if(task.book.isDir())
		{
			// The trailing slash is what the parent-folder step and pathText expect.
			currentPath = task.book.getRemoteFullPath()+"/";
			FileSynHelper.getInstance().getYunBooks(currentPath, true);
			displayedTasks.clear();
			ItemListAdapter dapter = (ItemListAdapter) listView.getDataAdapter();
			if(dapter!=null)
				(dapter).notifyDataSetChanged();
			emptyView.setState(1, new String[]{});
			pathView.setText(pathText());
		}
		else
		{
			// Fills the publish arguments from the chosen file plus the values read from the
			// launching intent. topicFromSrc is not passed on; instead it sets isFavorite on
			// BookBarBookSharePublish.sPublishData when that exists, true only for value 1.
			Bundle bundle = new Bundle();
			BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
			args.iBookName = task.book.getName();
			args.iFileSize = task.book.getFilesize();
			args.iOrginalType = originalType;
			args.iType = topicType;
			args.iTypeStr = typeStr;
			args.iForumId = forumId;
			args.iCreaterStr = creater;
			args.iCloudPath = task.book.getRemoteFullPath();
			args.iStrColor = colorValue;
			args.iFromSrc = fromSource;
			bundle.putSerializable("default_intent_key", args);
			if(BookBarBookSharePublish.sPublishData!=null)
			{
				if(topicFromSrc==1)
					BookBarBookSharePublish.sPublishData.isFavorite = true;
				else
					BookBarBookSharePublish.sPublishData.isFavorite = false;
			}
			BookSharePublishManager.getInstance().setCurrentUploadBook(null);
			Intent data = new Intent();
			data.putExtras(bundle);
			// Returns the arguments under the same key the caller used to pass them in.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onMakeDirFinish(boolean success, Object response) 
	{

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Drops the delegate as soon as the screen is finishing, before onDestroy runs.
		if(isFinishing())
		{
			FileSynHelper.getInstance().removeDelegate(this);
		}
	}

	@Override
	public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> searchItems) 
	{
	}

	@Override
	public void onSynFail(FileSynHelper.BookSynTask synTask) 
	{
		
	}

	@Override
	public void onSynFilish(FileSynHelper.BookSynTask synTask) 
	{
		
	}

	@Override
	public void onUpdateProgress(FileSynHelper.BookSynTask synTask) 
	{
		
	}
}
