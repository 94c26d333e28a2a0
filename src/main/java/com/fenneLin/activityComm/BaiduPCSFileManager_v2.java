/*
 * Shows the user's cloud book library as a browsable folder list and lets them open folders, go
 * up, create folders, sort, search, upload and act on a multi-item selection. The activity
 * registers itself with the shared FileSynHelper singleton while resumed and reacts to its
 * asynchronous callbacks, so most actions only start a request and a later callback redraws the
 * list. The list adapter wraps FileSynHelper's shared book list, so sorting, listing and selection
 * flags all change that one list in place. A long press switches into selection mode, where a
 * SelectionBar drives download, delete and select-all or clear-all through onSelectionChanged.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.BaiduPCSError;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduPCSFileManager_v2 extends BaseActivity implements View.OnClickListener, 
	FileSynHelper.FileSynDelegate, Animation.AnimationListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SelectionListener
{
	/**
	 * Its data adapter is created lazily by refreshBookList, so it stays null until the first
	 * listing succeeds.
	 */
	PullExpandListView bookListView;
	private ImageView backButton, searchButton, fadeView;
	private TextView pathText;
	private AutoNightTextView storageText;
	
	private NetRequestEmptyView emptyView;
	
	/**
	 * Remote folder being shown. Every assignment here leaves it ending in "/", which the go-up
	 * logic relies on.
	 */
	String currentPath;
	/**
	 * True while the multi-select bar is shown; item clicks then toggle selection instead of
	 * opening folders, and the toolbar buttons are ignored.
	 */
	boolean editMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_pcs_filemanager);
		// The caller's source id defaults to Integer.MAX_VALUE when absent and is passed on to
		// search, read records and previews.
		sourceId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);

		((TextView)findViewById(R.id.title_text)).setText("我的云书库");
		backButton = (ImageView)findViewById(R.id.back_img);
		backButton.setOnClickListener(this);
		searchButton = (ImageView)findViewById(R.id.search_img);
		searchButton.setOnClickListener(this);
		findViewById(R.id.back_home_button).setOnClickListener(this);
		findViewById(R.id.add_upload_button).setOnClickListener(this);
		findViewById(R.id.more_button).setOnClickListener(this);
		findViewById(R.id.sort_button).setOnClickListener(this);
		pathText = ((TextView)findViewById(R.id.file_path));
		fadeView = (ImageView)findViewById(R.id.fade_out);
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		bookListView = (PullExpandListView)findViewById(R.id.folder_list_view);
		bookListView.setOnItemClickListener(this);
		bookListView.setOnItemLongClickListener(this);
		bookListView.setDivider(null);
		bookListView.setEmptyView(emptyView);
		storageText = (AutoNightTextView)findViewById(R.id.books_size);
		
		// Runs after every themed view above is looked up, because applyTheme dereferences them.
		applyTheme();
		
		currentPath = "/apps/ibook/books/";
		pathText.setText(pathLabel());
		
		// Request code 100 ties this login to the check in onActivityResult; both branches fetch
		// storage info, list the folder and wipe the preview folder once a session exists.
		if(!FileSynHelper.getInstance().isLogin(BaiduPCSFileManager_v2.this))
		{
			FileSynHelper.getInstance().login(BaiduPCSFileManager_v2.this, "baidu", 100);
		}
		else
		{
			FileSynHelper.getInstance().getUserStorageInfo();
			// Only a request: the adapter is built later, when onGetYunBooksFinish calls
			// refreshBookList.
			FileSynHelper.getInstance().getYunBooks(currentPath, true);
			FileUtils.deleteFolder(FileSynHelper.BAIDU_PREVIEW_DIR);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login closes the screen, since nothing can be listed without a
		// session.
		if(requestCode==100)
		{
			if(resultCode==RESULT_OK)
			{
				FileSynHelper.getInstance().getUserStorageInfo();
				FileSynHelper.getInstance().getYunBooks(currentPath, true);
				FileUtils.deleteFolder(FileSynHelper.BAIDU_PREVIEW_DIR);
			}
			else
			{
				finish();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		// On KitKat and later the title bar's first child is pushed down by the status bar height;
		// the sort and new-folder dialogs add the same height so they open just below it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			RelativeLayout ll = (RelativeLayout)findViewById(R.id.baidu_pcs_filemanager_title_layout);
			((RelativeLayout.LayoutParams)((RelativeLayout)ll.getChildAt(0)).getLayoutParams()).topMargin+=AppPaths.statusBarHeight;
		}
	}
	
	/**
	 * Turns the remote path into the text shown to the user by cutting the 18-character root
	 * prefix, e.g. "/apps/ibook/books/novels/" becomes "路径：/novels/" and the root itself becomes
	 * "路径：/".
	 */
	private String pathLabel()
	{
		if(currentPath.indexOf("/apps/ibook/books/")!=-1)
		{
			return "路径：/"+currentPath.substring(18);
		}
		else
		{
			return "路径：/";
		}
	}
	
	/**
	 * Either redraws the existing adapter or, on first use, wraps FileSynHelper's shared book list
	 * in a new adapter; in both cases an empty result updates the empty view, with the help text
	 * only at the root.
	 */
	final void refreshBookList()
	{
		ItemListAdapter itemListAdapter = (ItemListAdapter)bookListView.getDataAdapter();
		if(itemListAdapter!=null)
		{
			itemListAdapter.notifyDataSetChanged();
		}
		else
		{
			YunBookViewHolder yunBookAdapter = new YunBookViewHolder(this, this, FileSynHelper.getInstance().allYunBookList);
			itemListAdapter = new ItemListAdapter(yunBookAdapter, R.layout.yun_file_browser_item);
			bookListView.setAdapter(itemListAdapter);
			// An empty first listing asks the server to create the root folder. The flag makes the
			// next onMakeDirFinish ignore that result, so no toast appears for this silent
			// request.
			if(itemListAdapter.isEmpty())
			{
				FileSynHelper.getInstance().makeDir("/apps/ibook/books/");
				skipMakeDirResult = true;
			}
		}
		
		if(itemListAdapter.isEmpty())
		{
			if(currentPath.equalsIgnoreCase("/apps/ibook/books/"))
			{
				emptyView.setState(3, "云书库在手  免费看不完\n小星教你如何玩转云书库 >>");
			}
			else
			{
				emptyView.setState(0);
			}
		}
	}
	
	/**
	 * Set only by refreshBookList's automatic root creation and cleared by the next
	 * onMakeDirFinish, whatever its outcome.
	 */
	boolean skipMakeDirResult = false;
	@Override
	public void onMakeDirFinish(boolean success, Object ob)
	{
		if(!skipMakeDirResult)
		{
			if(success)
			{
				// The reload is only requested; refreshBookList redraws the current contents until
				// the new listing arrives.
				FileSynHelper.getInstance().getYunBooks(currentPath, true);
				refreshBookList();
				emptyView.setState(1);
				Toast.makeText(this, "新建目录成功", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				String errStr = "新建目录失败";
				if(ob instanceof BaiduPCSError)
				{
					BaiduPCSError error = (BaiduPCSError)ob;
					if(error.getError_code()==31062)
					{
						errStr = "目录名非法";
					}
					else if(error.getError_code()==31061)
					{
						errStr = "目录已经存在";
					}
				}
				Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
			}
		}
		// Reached after a skipped result or a failure; the success branch returns early but the
		// flag was already false there.
		skipMakeDirResult = false;
	}

	@Override
	public void onGetYunBooksFinish(boolean success)
	{
		if(success)
		{
			refreshBookList();
		}
		else
		{
			// A failed listing leaves the adapter as it was and switches the empty view to state
			// 2; tapping that view re-requests the listing.
			emptyView.setState(2);
		}
	}
	
	@Override
	public void onGetUserStorageInfo(long total, long used)
	{
		// A value of -1 in either number leaves the previous text in place; otherwise it reads as
		// "used / total" in formatted sizes.
		if(total!=-1&&used!=-1)
		{
			storageText.setText(String.format("%s / %s", FileUtils.formatFileSize(used), FileUtils.formatFileSize(total)));
		}
	}
	
	@Override
	public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> books)
	{
		
	}
	
	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files)
	{
		
	}
	
	@Override
	public void onDeleteFinish()
	{
		ItemListAdapter itemListAdapter = (ItemListAdapter)bookListView.getDataAdapter();
		if(itemListAdapter!=null)
		{
			itemListAdapter.notifyDataSetChanged();
		}
		if(itemListAdapter==null || itemListAdapter.isEmpty())
		{
			if(currentPath.equalsIgnoreCase("/apps/ibook/books/"))
			{
				emptyView.setState(3, "云书库在手  免费看不完\n小星教你如何玩转云书库 >>");
			}
			else
			{
				emptyView.setState(0);
			}
		}
	}
	
	@Override
	public void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.td_maintab_bg));
		((AutoNightTextView)findViewById(R.id.title_text)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.baidu_pcs_filemanager_title_layout);
		ll.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.selector_msg_bg, 0));
		((AutoNightTextView)findViewById(R.id.title_text)).setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		storageText.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		((AutoNightTextView)findViewById(R.id.add_upload_button_text)).setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		((AutoNightTextView)findViewById(R.id.sort_button_text)).setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		((AutoNightTextView)findViewById(R.id.more_button_text)).setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		((AutoNightTextView)findViewById(R.id.back_home_button_text)).setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
		// In night mode the path text gets a fixed grey instead of a skin colour.
		if(Config.ReaderSec.iNightmode)
		{
			pathText.setTextColor(0xFFC0C0C0);
		}
		else
		{
			pathText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		}
		bookListView.setSelector(SkinManager.getThemeDrawable(R.drawable.selector_list_default, 0));
		bookListView.setDivider(SkinManager.getThemeDrawable(R.drawable.divider_horizontal_bright, 0));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.selector_skin_titlebar_right_button_2, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_back_img));
		searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.selector_skin_titlebar_right_button_2, 0));
		searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_toolbar));
	}

	@Override
	public void onClick(View v)
	{
		if(backButton==v)
		{
			finish();
		}
		else if(searchButton==v)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key", sourceId);
			ActivityStack.getInstance().startTopActivityOfClass(Activity_BaiduYunSearch.class, bundle);
		}
		else if(v.getId()==R.id.empty_view)
		{
			// State 3 is the root-empty state set with help text, so a tap opens the help page;
			// any other state retries the listing and shows state 1.
			if(emptyView.getState()==3)
			{
				Intent intent = new Intent(this, SurveyWebView.class);
				intent.putExtra("title", "小星教你玩转云书库");
				intent.putExtra("url", "http://www.bookhelp.example/help/list.htm?platform=20");
				startActivity(intent);
			}
			else
			{
				FileSynHelper.getInstance().getYunBooks(currentPath, true);
				emptyView.setState(1);
			}
		}
		else if(v.getId()==R.id.sort_button)
		{
			if(!editMode)
			{
				// The returned parent is not used.
				v.getParent();
				ViewGroup titleLayout = (ViewGroup)findViewById(R.id.baidu_pcs_filemanager_title_layout);
				int topHeight = titleLayout.getChildAt(0).getHeight();
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
				{
					topHeight+=AppPaths.statusBarHeight;
				}
				// Opens the sort panel anchored just below the title bar; the minimum height makes
				// the panel reach the bottom of the title layout, plus 8.
				AnimatedDialog contentView = ReaderDialog.showAnchored(this, R.layout.baidu_pcs_sort_layout, topHeight, true).getDialog();
				contentView.setContentMinHeight(findViewById(R.id.baidu_pcs_filemanager_title_layout).getHeight() - topHeight + 8);
				contentView.findViewById(R.id.sort_field_part).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
				contentView.findViewById(R.id.sort_order_part).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
				GradientDrawable pressed = SkinManager.createRoundRect(SkinManager.getInstance().titleColors[0]);
				// each option gets its own state drawable built from these layers
				Drawable[] backgrounds = new Drawable[2];
				backgrounds[1] = pressed;
				ColorStateList csl = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleColors[1], SkinManager.getInstance().titleColors[0]);
				SortTypeClickListener sortFieldClickListener = new SortTypeClickListener(this, contentView);
				((TextView)contentView.findViewById(R.id.sort_field_hint)).setTextColor(SkinManager.getInstance().titleColors[0]);
				TextView name = (TextView)contentView.findViewById(R.id.sort_name);
				// Tags 0 to 3 match the Config.SystemSec.iYunSortType values checked below, so the
				// saved sort field is preselected.
				name.setTag(0);
				name.setTextColor(csl);
				name.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				name.setOnClickListener(sortFieldClickListener);
				TextView size = (TextView)contentView.findViewById(R.id.sort_size);
				size.setTag(1);
				size.setTextColor(csl);
				size.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				size.setOnClickListener(sortFieldClickListener);
				TextView time = (TextView)contentView.findViewById(R.id.sort_time);
				time.setTag(2);
				time.setTextColor(csl);
				time.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				time.setOnClickListener(sortFieldClickListener);
				TextView bigLittle = (TextView)contentView.findViewById(R.id.sort_big_little);
				bigLittle.setTag(3);
				bigLittle.setTextColor(csl);
				bigLittle.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				bigLittle.setOnClickListener(sortFieldClickListener);
				// Preselects the saved choice in each group, since the selected state drives the
				// colour list and background.
				if(Config.SystemSec.iYunSortType==0)
				{
					name.setSelected(true);
				}
				else if(Config.SystemSec.iYunSortType==1)
				{
					size.setSelected(true);
				}
				else if(Config.SystemSec.iYunSortType==2)
				{
					time.setSelected(true);
				}
				else if(Config.SystemSec.iYunSortType==3)
				{
					bigLittle.setSelected(true);
				}
				SortOrderClickListener sortOrderClickListener = new SortOrderClickListener(this, contentView);
				((TextView)contentView.findViewById(R.id.sort_order_hint)).setTextColor(SkinManager.getInstance().titleColors[0]);
				TextView ascend = ((TextView)contentView.findViewById(R.id.sort_ascend));
				ascend.setTextColor(csl);
				ascend.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				ascend.setOnClickListener(sortOrderClickListener);
				TextView descend = ((TextView)contentView.findViewById(R.id.sort_descend));
				descend.setTextColor(csl);
				descend.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				descend.setOnClickListener(sortOrderClickListener);
				if(Config.SystemSec.iYunSortAscend)
				{
					ascend.setSelected(true);
				}
				else
				{
					descend.setSelected(true);
				}
				final FolderOrderClickListener folderOrderClickListener = new FolderOrderClickListener(this, contentView);
				((TextView)contentView.findViewById(R.id.folder_order_hint)).setTextColor(SkinManager.getInstance().titleColors[0]);
				final TextView top = ((TextView)contentView.findViewById(R.id.folder_order_top));
				top.setTextColor(csl);
				top.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				top.setOnClickListener(folderOrderClickListener);
				final TextView follow = ((TextView)contentView.findViewById(R.id.folder_order_mixed));
				follow.setTextColor(csl);
				follow.setBackgroundDrawable(SkinManager.buildStateList(backgrounds));
				follow.setOnClickListener(folderOrderClickListener);
				// Folder order type 0 selects the "top" option and any other value selects the
				// mixed one.
				if(Config.SystemSec.iYunFileFolderOrderType==0)
				{
					top.setSelected(true);
				}
				else
				{
					follow.setSelected(true);
				}
			}
		}
		else if(v.getId()==R.id.back_home_button)
		{
			if(!editMode)
			{
				// The root is the top of the browsable tree, so going up stops there with a toast.
				if(currentPath.equalsIgnoreCase("/apps/ibook/books/"))
				{
					Toast.makeText(this, "已经到达根目录", Toast.LENGTH_SHORT).show();
					return;
				}
				// Searching from length-2 skips the trailing slash and finds the one before the
				// last segment, e.g. "/apps/ibook/books/a/b/" (length 22) finds index 19 and keeps
				// "/apps/ibook/books/a/".
				int t = currentPath.lastIndexOf('/', currentPath.length()-2);
				currentPath = currentPath.substring(0, t+1);
				FileSynHelper.getInstance().getYunBooks(currentPath, true);
				refreshBookList();
				emptyView.setState(1);
				pathText.setText(pathLabel());
			}
		}
		else if(v.getId()==R.id.more_button)
		{
			if(!editMode)
			{
				// Builds a name-entry dialog below the title bar for a new folder; the confirm
				// button's listener takes the text field and dialog, and its result comes back
				// through onMakeDirFinish.
				AnimatedDialog dialog = new AnimatedDialog(this, R.layout.input_name_layout);
				dialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.dialog_fullscreen_bg));
				ViewGroup titleLayout = (ViewGroup)findViewById(R.id.baidu_pcs_filemanager_title_layout);
				int topHeight = titleLayout.getChildAt(0).getHeight();
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
				{
					topHeight+=AppPaths.statusBarHeight;
				}
				dialog.show(Gravity.TOP, topHeight, getWindow().getDecorView().findViewById(android.R.id.content).getHeight()-topHeight, true);
				dialog.setContentMinHeight(findViewById(R.id.baidu_pcs_filemanager_title_layout).getHeight() - topHeight + 8);
				((AutoNightTextView)dialog.findViewById(R.id.title_text)).setText("创建新文件夹");
				EditText createFolderEditText = (EditText)dialog.findViewById(R.id.input_text);
				createFolderEditText.setHint("请输入文件夹名称");
				View temp = dialog.findViewById(R.id.input_loyzo);
				// Text, hint and frame colours depend on night mode; padding is zeroed in both
				// branches.
				if(Config.ReaderSec.iNightmode)
				{
					createFolderEditText.setTextColor(getResources().getColor(R.color.color_ffffffff));
					createFolderEditText.setHintTextColor(getResources().getColor(R.color.color_ff888888));
					temp.setBackgroundResource(R.drawable.input_bg_nightmode);
					temp.setPadding(0, 0, 0, 0);
				}
				else
				{
					createFolderEditText.setTextColor(getResources().getColor(R.color.black));
					createFolderEditText.setHintTextColor(getResources().getColor(R.color.color_ff666666));
					temp.setBackgroundResource(R.drawable.input_bg);
					temp.setPadding(0, 0, 0, 0);
				}
				
				AutoNightTextView sure = (AutoNightTextView)dialog.findViewById(R.id.i_sure);
				dialog.show();
				sure.setOnClickListener(new NewFolderClickListener(BaiduPCSFileManager_v2.this, createFolderEditText, dialog));
			}
		}
		else if(v.getId()==R.id.add_upload_button)
		{
			if(!editMode)
			{
				Bundle bundle = new Bundle();
				// The upload screen receives the current folder as its target.
				bundle.putString("default_intent_key", currentPath);
				ActivityStack.getInstance().startTopActivityOfClass(YunUploadBooks.class, bundle);
			}
		}
	}
	
	/**
	 * Every switch between normal and selection mode clears all selection flags, so no item stays
	 * selected when entering or leaving.
	 */
	private void toggleEditMode()
	{
		editMode = !editMode;
		List<?> books = ((ItemListAdapter)bookListView.getDataAdapter()).host.items;
		for(int i=0,size=books.size();i<size;i++)
		{
			((FileSynHelper.BookSynTask)books.get(i)).iChoiceMode = false;
		}
		((BaseAdapter)bookListView.getDataAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Reverses what onItemLongClick did, giving back the height taken for the selection bar, and
	 * reports whether selection mode was actually active.
	 */
	final boolean exitSelectionMode()
	{
		boolean handled = editMode;
		if(editMode)
		{
			bookListView.getLayoutParams().height+=SkinManager.mainviewCbaHeight;
			bookListView.setHeaderSpacerShown(true);
			toggleEditMode();
			SelectionBar.hide();
		}
		return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back first leaves selection mode and is consumed; only outside selection mode does
			// it reach the default handling.
			if(exitSelectionMode())
			{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		if(editMode)
		{
			toggleSelection(position);
		}
		else
		{
			// The position is looked up in FileSynHelper's shared list, the same list the adapter
			// shows. Only folders react here; clicking a file in normal mode does nothing.
			FileSynHelper.BookSynTask yb = FileSynHelper.getInstance().getTaskInPosition(position);
			if(yb.book.isDir())
			{
				// Appending "/" keeps currentPath in the trailing-slash form that pathLabel and
				// the go-up logic expect.
				currentPath = yb.book.getRemoteFullPath()+"/";
				FileSynHelper.getInstance().getYunBooks(currentPath, true);
				refreshBookList();
				emptyView.setState(1);
				pathText.setText(pathLabel());
			}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Selection mode only starts on a non-empty list and only from normal mode; otherwise
		// false lets the press fall through.
		if(bookListView.getDataAdapter()!=null && bookListView.getDataAdapter().getCount()>0)
		{
			if(!editMode)
			{
				// The list is shortened by the bar height before the bar appears;
				// exitSelectionMode adds the same amount back.
				bookListView.getLayoutParams().height = bookListView.getHeight()-SkinManager.mainviewCbaHeight;
				bookListView.setHeaderSpacerShown(false);
				toggleEditMode();
				SelectionBar.show(BaiduPCSFileManager_v2.this);
				SelectionBar.setMaxCount(bookListView.getDataAdapter().getCount());
				// The bar's item order sets the indexes onSelectionChanged receives: 0 is download
				// and 1 is delete.
				ArrayList<Map<String, Object>> temp = new ArrayList<Map<String,Object>>();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", "下载");
				item.put("image", R.drawable.ic_toolbar_download);
				temp.add(item);
				item = new HashMap<String, Object>();
				item.put("text", "删除");
				item.put("image", R.drawable.ic_toolbar_delete);
				temp.add(item);
				SelectionBar.setItems(temp, this);
				// The pressed item becomes the first selection, and returning true keeps the press
				// from also counting as a click.
				toggleSelection(position);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Forwarded to the search, read-record and preview calls so they know which entry point opened
	 * this screen.
	 */
	int sourceId = Integer.MAX_VALUE;
	/**
	 * Index -1 selects every item and -2 clears them all, setting the bar's count directly. Any
	 * other index flips one item and reports Integer.MIN_VALUE or Integer.MAX_VALUE to the bar,
	 * before the flag changes, depending on whether that item was selected.
	 */
	private void toggleSelection(int index)
	{
		List<?> books = ((ItemListAdapter)bookListView.getDataAdapter()).host.items;
		if(index==-1)
		{
			int size = books.size();
			for(int i=0;i<size;i++)
			{
				((FileSynHelper.BookSynTask)books.get(i)).iChoiceMode = true;
			}
			SelectionBar.setSelectedCount(size);
		}
		else if(index==-2)
		{
			int size = books.size();
			for(int i=0;i<size;i++)
			{
				((FileSynHelper.BookSynTask)books.get(i)).iChoiceMode = false;
			}
			SelectionBar.setSelectedCount(0);
		}
		else
		{
			if(((FileSynHelper.BookSynTask)books.get(index)).iChoiceMode)
			{
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
				((FileSynHelper.BookSynTask)books.get(index)).iChoiceMode = false;
			}
			else
			{
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
				((FileSynHelper.BookSynTask)books.get(index)).iChoiceMode = true;
			}
		}
		((BaseAdapter)bookListView.getDataAdapter()).notifyDataSetChanged();
	}

	/**
	 * Receives SelectionBar events: 0 and 1 are the download and delete items added in
	 * onItemLongClick, Integer.MAX_VALUE and Integer.MIN_VALUE select or clear everything, and -1
	 * leaves selection mode.
	 */
	@Override
	public void onSelectionChanged(int index)
	{
		switch(index)
		{
			case 0:
			{
				List<FileSynHelper.BookSynTask> books = new ArrayList<FileSynHelper.BookSynTask>();
				List<?> local = ((ItemListAdapter)bookListView.getDataAdapter()).host.items;
				int size = local.size();
				for(int i=0;i<size;i++)
				{
					// Folders are skipped, so only selected files are downloaded.
					if(((FileSynHelper.BookSynTask)local.get(i)).iChoiceMode && !((FileSynHelper.BookSynTask)local.get(i)).book.isDir())
					{
						books.add((FileSynHelper.BookSynTask)local.get(i));
					}
				}
				
				if(books.size()>0)
				{
					int success = 0;
					for(int i=0,size1=books.size();i<size1;i++)
					{
						FileSynHelper.BookSynTask synTask = books.get(i);
						// Font files are queued only when not already queued and not on disk, and
						// count toward success only when download returns true.
						if(synTask.book.getFullName().toLowerCase().endsWith(".ttf"))
						{
							synTask.type = -9;
							if(!FileSynHelper.getInstance().isContainTast(synTask) &&
									!FileUtils.fileExists(synTask.book.getLocalFullPath()) &&
									FileSynHelper.getInstance().download(synTask))
								success++;
						}
						else
						{
							// Other files first get a read record; only a result whose first value
							// is -10 leads to a download, with the task taking its unique id from
							// the third value.
							long[] synTaskUid = Config.AddReadRecord(-1, synTask.book.getLocalFullPath(), synTask.book.getName(), FileUtils.getFileTypeByPath(synTask.book.getLocalFullPath()), 0, FileUtils.formatFileSize(synTask.totalFileSize), null, false, false, 1, 2, sourceId);
							if(synTaskUid[0]==-10)
							{
								MyApplication.getInstance().stopHelperService();
								synTask.uniqueId = synTaskUid[2];
								synTask.type = -9;
								if(!FileSynHelper.getInstance().isContainTast(synTask))
								{
									FileSynHelper.getInstance().download(synTask);
								}
								// Counted even when the task was already queued, so re-selecting a
								// queued book still shows the download-started toast.
								success++;
							}
						}
					}
					if(success>0)
					{
						Toast.makeText(MyApplication.getInstance(), "开始下载，在任务列表查看进度", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(MyApplication.getInstance(), "书籍或字体已经存在", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "请选择要下载的书籍或字体", Toast.LENGTH_SHORT).show();
					// With nothing to download, selection mode stays on so the user can change the
					// choice.
					break;
				}
				exitSelectionMode();
				break;
			}
			case 1:
			{
				deleteSelectedBooks();
				break;
			}
			case Integer.MAX_VALUE:
			{
				toggleSelection(-1);
				break;
			}
			case Integer.MIN_VALUE:
			{
				toggleSelection(-2);
				break;
			}
			case -1:
			{
				exitSelectionMode();
				break;
			}
		}
	}
	
	/**
	 * Unlike download, this keeps selected folders too, and asks for confirmation before
	 * DeleteAllCallback acts on the chosen tasks.
	 */
	private void deleteSelectedBooks()
	{
		//删除书籍
		List<FileSynHelper.BookSynTask> books = new ArrayList<FileSynHelper.BookSynTask>();
		List<?> local = ((ItemListAdapter)bookListView.getDataAdapter()).host.items;
		for(int i=0;i<local.size();i++)
		{
			if(((FileSynHelper.BookSynTask)local.get(i)).iChoiceMode)
			{
				books.add((FileSynHelper.BookSynTask)local.get(i));
			}
		}
		if(books.size()>0)
		{
			ReaderDialog readerDialog = ReaderDialog.showDefault(this, true);
			readerDialog.setTitle("是否将文件(夹)在云端删除?");
			readerDialog.setButtonTexts("删除", "取消");
			readerDialog.setLeftButtonColors(-1, -2302756);
			readerDialog.dismiss().setListener(new DeleteAllCallback(this, books));
		}
		else
		{
			Toast.makeText(this, "请选择要删除的书籍", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static helpers that take the activity, so listener classes can open dialogs or start actions
	 * on it. This one asks before overwriting a local copy and passes the list position to
	 * DownloadConfirmCallback.
	 */
	static void confirmOverwrite(BaiduPCSFileManager_v2 manager, int position)
	{
		ReaderDialog readerDialog = ReaderDialog.showDefault(manager, true);
		readerDialog.setTitle("本地已有相同文件,是否覆盖?");
		readerDialog.setButtonTexts("覆盖", "取消");
		readerDialog.setLeftButtonColors(-1, -2302756);
		readerDialog.dismiss().setListener(new DownloadConfirmCallback(manager, position));
	}

	/**
	 * The preview file goes under FileSynHelper.BAIDU_PREVIEW_DIR, which this screen deletes
	 * whenever a session is first confirmed; prepareFilePath runs before loading so the target
	 * path is ready.
	 */
	static void previewBook(BaiduPCSFileManager_v2 manager, FileSynHelper.BookSynTask task)
	{
		BookPreviewInfo downloadTask = new BookPreviewInfo();
		downloadTask.title = FileUtils.getDownloadPath()+task.book.getFullName();
		downloadTask.url = FileSynHelper.getInstance().getReviewUrl(task);
		downloadTask.size = task.totalFileSize;
		downloadTask.hash = task.book.getName();
		downloadTask.coverUrl = "百度云";
		downloadTask.type = 1;
		String previewPath = FileSynHelper.BAIDU_PREVIEW_DIR+task.book.getFullName();
		FileUtils.prepareFilePath(previewPath);
		downloadTask.localPath = previewPath;
		BookPreviewLoader.getInstance().loadPreview(manager, downloadTask, manager.sourceId);
	}

	/**
	 * Single-file counterpart of deleteSelectedBooks; the position tells DeleteConfirmCallback
	 * which entry to remove.
	 */
	static void confirmCloudDelete(BaiduPCSFileManager_v2 manager, int position)
	{
		ReaderDialog readerDialog = ReaderDialog.showDefault(manager, true);
		readerDialog.setTitle("是否将文件在云端删除?");
		readerDialog.setButtonTexts("删除", "取消");
		readerDialog.setLeftButtonColors(-1, -2302756);
		readerDialog.dismiss().setListener(new DeleteConfirmCallback(manager, position));
	}

	static void shareToBar(BaiduPCSFileManager_v2 manager, FileSynHelper.BookSynTask task)
	{
		BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
		// The regex alternation removes every 《 and 》 from the name before it is shared.
		args.iBookName = task.book.getName().replaceAll("《|》", "");
		args.iBookStore = 0;
		args.iCloudPath = task.book.getRemoteFullPath();
		args.iFileSize = task.book.getFilesize();
		args.iAttachmentChanged = false;
		args.iTypeStr = "分享";
		args.iStrColor = SkinManager.getInstance().colors[20].iValue;
		args.iType = 2;
		Intent intent = new Intent(manager, Activity_StarShare_SelectBar.class);
		intent.putExtra("default_intent_key", args);
		manager.startActivity(intent);
	}

	/**
	 * Re-sorts the shared list in place from the saved sort field, folder order and direction,
	 * then redraws it.
	 */
	static void resortYunBooks(BaiduPCSFileManager_v2 manager)
	{
		FileSynHelper.getInstance().sortYunBookList(Config.SystemSec.iYunSortType, Config.SystemSec.iYunFileFolderOrderType, Config.SystemSec.iYunSortAscend);
		manager.refreshBookList();
	}

	@Override
	public void onUpdateProgress(FileSynHelper.BookSynTask task)
	{
		
	}
	
	
	@Override
	public void onSynFail(FileSynHelper.BookSynTask task)
	{
		ItemListAdapter itemListAdapter = (ItemListAdapter)(bookListView.getDataAdapter());
		// No adapter yet when the first listing failed: there is no list to redraw.
		if(itemListAdapter!=null)
			itemListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSynFilish(FileSynHelper.BookSynTask task)
	{
		ItemListAdapter itemListAdapter = (ItemListAdapter)(bookListView.getDataAdapter());
		// No adapter yet when the first listing failed: there is no list to redraw.
		if(itemListAdapter!=null)
			itemListAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Registered in onResume; removed here and also in onPause once finishing.
		FileSynHelper.getInstance().removeDelegate(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(isFinishing())
		{
			FileSynHelper.getInstance().removeDelegate(this);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		FileSynHelper.getInstance().addDelegate(this);
	}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
		// Hides the fade overlay when any animation reporting to this listener ends.
		fadeView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{
		
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{
		
	}

	@Override
	public void onCancel()
	{
		
	}

}
