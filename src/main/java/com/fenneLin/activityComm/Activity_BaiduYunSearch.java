/*
 * Searches the user's cloud book folder "/apps/ibook/books/" through the FileSynHelper singleton
 * and lists the matches. A query can come from the search box's editor action, from voice input
 * returned under request code 1, or from the "transfersearchkey" intent extra, which is searched
 * 200 ms after creation. The activity registers as a FileSynHelper delegate in onResume, and
 * onSearchFilesFinish fills the list with the returned BookSynTask items. The static helpers act
 * on one chosen task: confirm an overwrite, confirm a cloud delete, load a preview, or open the
 * bar-sharing screen. pendingTask names the row that onDeleteFinish removes from the list.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.speech.FilePicker;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullExpandListView;
import com.fenneLin.views.RoundRectLayout;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_BaiduYunSearch extends BaseActivity implements View.OnClickListener, FileSynHelper.FileSynDelegate
{
	private RoundRectLayout searchBox;
	EditText searchEdit;
	private AutoNightImageView clearButton;
	protected ImageView backButton;
	protected ImageView voiceButton;
	PullExpandListView resultListView;
	private NetRequestEmptyView emptyView;
	/**
	 * Read from the "default_intent_key" extra, with Integer.MAX_VALUE when the extra is absent,
	 * and passed unchanged to the preview loader.
	 */
	int previewId;
	//云端删除完成后从结果列表中移除的任务
	BookSynTask pendingTask;
	
	/**
	 * The dialog's listener receives the task, so the overwrite decision applies to that one file.
	 */
	static void confirmOverwrite(Activity_BaiduYunSearch search, BookSynTask task)
	{
		ReaderDialog.showDefault(search, true).setTitle("本地已有相同文件,是否覆盖?")
			.setButtonTexts("覆盖", "取消").setLeftButtonColors(-1, -2302756).dismiss().setListener(new BaiduYunOverwriteCallback(search, task));
	}
	
	/**
	 * An empty word only shows a toast. Otherwise the box shows the word with the cursor at its
	 * end, old results are cleared, the empty view enters state 1, the search starts, and the
	 * keyboard is hidden.
	 */
	void startSearch(String word)
	{
		if(StringUtils.isNotEmpty(word))
		{
			searchEdit.setText(word);
			searchEdit.setSelection(searchEdit.length());
			ItemListAdapter sladapter = (ItemListAdapter)resultListView.getDataAdapter();
			if(sladapter != null)
			{
				// Clearing first keeps results from the previous query out of view while the new
				// search is running.
				sladapter.host.items.clear();
				sladapter.notifyDataSetChanged();
			}
			emptyView.setState(1);
			FileSynHelper.getInstance().searchFile("/apps/ibook/books/", word, true);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		    if (imm != null)  
		        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		else
			Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The delete confirmation hands the task to BaiduYunDeleteCallback, which decides what happens
	 * after the user answers.
	 */
	static void confirmDelete(Activity_BaiduYunSearch search, BookSynTask task)
	{
		ReaderDialog.showDefault(search, true).setTitle("是否将文件在云端删除?")
			.setButtonTexts("删除", "取消").setLeftButtonColors(-1, -2302756).dismiss().setListener(new BaiduYunDeleteCallback(search, task));
	}
	
	/**
	 * Builds a preview request for the task. The title is the local download path plus the file's
	 * full name, and the book name is used as the hash. The preview file goes under
	 * BAIDU_PREVIEW_DIR, and prepareFilePath is called on that path before the loader receives it.
	 */
	static void previewBook(Activity_BaiduYunSearch search, BookSynTask task)
	{
		BookPreviewInfo request = new BookPreviewInfo();
		request.title = FileUtils.getDownloadPath() + task.book.getFullName();
		request.url = FileSynHelper.getInstance().getReviewUrl(task);
		request.size = task.totalFileSize;
		request.hash = task.book.getName();
		request.coverUrl = "百度云";
		request.type = 1;
		String previewPath = FileSynHelper.BAIDU_PREVIEW_DIR + task.book.getFullName();
		FileUtils.prepareFilePath(previewPath);
		request.localPath = previewPath;
		BookPreviewLoader.getInstance().loadPreview(search, request, search.previewId);
	}
	
	static void shareToBar(Activity_BaiduYunSearch search, BookSynTask task)
	{
		BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
		// The book-title brackets 《 and 》 are stripped from the name, so 《Book》 is sent as Book.
		args.iBookName = task.book.getName().replaceAll("《|》", "");
		args.iBookStore = 0;
		args.iCloudPath = task.book.getRemoteFullPath();
		args.iFileSize = task.book.getFilesize();
		args.iAttachmentChanged = false;
		args.iTypeStr = "分享";
		args.iStrColor = SkinManager.getInstance().colors[20].iValue;
		args.iType = 2;
		// The publish arguments travel to the bar-selection screen under the same
		// "default_intent_key" extra name.
		Intent intent = new Intent(search, Activity_StarShare_SelectBar.class);
		intent.putExtra("default_intent_key", args);
		search.startActivity(intent);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == backButton)
			finish();
		else if(v == voiceButton)
			FilePicker.startVoiceInput(this, 1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results are handled. Request code 1 matches
		// FilePicker.startVoiceInput(this, 1), and only the first non-empty recognition candidate
		// starts a search.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 1:
				{
					ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if(words != null && words.size() > 0)
					{
						String word = words.get(0);
						if(word.length() > 0)
							startSearch(word);
					}
				}
				break;
			}
		}
		// super still runs for every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baiduyunsearch);
    	// Opens with the keyboard showing and pans the window instead of resizing it.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	
    	Intent intent = getIntent();
		previewId = intent.getIntExtra("default_intent_key", Integer.MAX_VALUE);
	    String transferkey = intent.getStringExtra("transfersearchkey");
	    
	    searchBox = (RoundRectLayout)findViewById(R.id.search_search_border);
        searchEdit = (EditText)findViewById(R.id.search_search);
        searchEdit.setSelectAllOnFocus(true);
        clearButton = (AutoNightImageView)findViewById(R.id.search_clear);
        
        backButton = (ImageView)findViewById(R.id.title_reback);
		backButton.setOnClickListener(this);
		
		voiceButton = (ImageView)findViewById(R.id.title_rightimg1);
		voiceButton.setOnClickListener(this);
		
		resultListView = (PullExpandListView)findViewById(R.id.result_list);
		resultListView.setDivider(null);
		emptyView = (NetRequestEmptyView)findViewById(R.id.search_empty_view);
		// State 0 with a hint text is the idle look. startSearch switches it to state 1 while a
		// search is running.
		emptyView.setState(0, "搜搜看，有啥好书");
		resultListView.setEmptyView(emptyView);
		applyTheme();
		
		// The search is posted on the edit box 200 ms later instead of being run immediately.
		if(StringUtils.isNotEmpty(transferkey))
			searchEdit.postDelayed(new BaiduYunSearchRunnable(this,transferkey), 200);
		
		searchEdit.setOnEditorActionListener(new BaiduYunSearchEditorListener(this));
	}
	
	@Override
	public final void applyTheme()
	{
		findViewById(R.id.default_titlebar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[]{}));
      	getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.app_background,new int[]{}));
      	searchBox.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,20),
      			AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,35));
      	searchEdit.setTextColor(SkinManager.getInstance().colors[0].iValue);
      	searchEdit.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue,80));
      	clearButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.search_close_btn,new int[]{}));
      	backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_btn, new int[]{}));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_background, new int[]{0}));
      	voiceButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_voice, new int[]{}));
      	voiceButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_background, new int[]{0}));
      	resultListView.setSelector(SkinManager.getThemeDrawable(R.drawable.item_select_shadow, new int[]{0}));
      	resultListView.setDivider(SkinManager.getThemeDrawable(R.drawable.list_divider, new int[]{0}));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering in every onResume lets this screen receive FileSynHelper callbacks while it
		// is in front.
		FileSynHelper.getInstance().addDelegate(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// A pause that is not a finish keeps the delegate registered, so a search result arriving
		// while the screen is covered still updates the list.
		if(this.isFinishing())
			FileSynHelper.getInstance().removeDelegate(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing the delegate here also covers a destroy that was not preceded by a finishing
		// pause.
		FileSynHelper.getInstance().removeDelegate(this);
	}
	
	/**
	 * The storage, listing, progress, sync, cancel and mkdir callbacks do nothing on this screen.
	 * Only search and delete results change it.
	 */
	@Override
	public void onGetUserStorageInfo(long total, long used)
	{
	}
	
	@Override
	public void onGetYunBooksFinish(boolean b)
	{
	}
	
	@Override
	public void onSearchFilesFinish(boolean succes, List<BookSynTask> objects)
	{
		// A failed search, or one with no matches, shows the not-found message. The list was
		// already cleared by startSearch.
		if(succes && objects.size() > 0)
		{
			// Later searches reuse the existing adapter, replacing its items in place. The first
			// successful search creates the adapter with the download_list_item row layout and a
			// BaiduYunSearchViewHolder over the results.
			ItemListAdapter isadapter = (ItemListAdapter)resultListView.getDataAdapter();
			if(isadapter != null)
			{
				isadapter.host.items.clear();
				((List<BookSynTask>) isadapter.host.items).addAll(objects);
				isadapter.notifyDataSetChanged();
			}
			else
			{
				BaiduYunSearchViewHolder host =  new BaiduYunSearchViewHolder(Activity_BaiduYunSearch.this,Activity_BaiduYunSearch.this,objects);
				ItemListAdapter adapter = new ItemListAdapter(host, R.layout.download_list_item);
				resultListView.setAdapter(adapter);
			}
		}
		else
			emptyView.setState(0, "没有找到你要的书~~");
	}

	@Override
	public void onGetFileInfoFinish(String pathname, List<PCSFile> objects)
	{
	}
	
	@Override
	public void onUpdateProgress(BookSynTask task)
	{
		
	}
	@Override
	public void onSynFilish(BookSynTask task)
	{
		
	}
	@Override
	public void onSynFail(BookSynTask task)
	{
		
	}
	@Override
	public void onDeleteFinish()
	{
		// pendingTask is cleared only when an adapter exists to remove it from. With no adapter,
		// it stays set.
		if(pendingTask != null)
		{
			ItemListAdapter adapter = (ItemListAdapter)resultListView.getDataAdapter();
			if(adapter != null)
			{
				adapter.host.items.remove(pendingTask);
				adapter.notifyDataSetChanged();
				pendingTask = null;
			}
		}
	}
	@Override
	public void onCancel()
	{
		
	}

	@Override
	public void onMakeDirFinish(boolean success, Object task)
	{
	}
}
