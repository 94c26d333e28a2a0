/*
 * Shows the files and folders of one storage directory as a list, where the user can open, select,
 * copy, move, delete, zip, share and search them, or add book files to a bookshelf group.
 * reloadList rebuilds displayItems from a FileList for currentDir, with one map per entry, and row
 * i is always built from fileList.files at index i; the selection helpers rely on that when they
 * read files back by row index. Slow work goes through BackgroundTask. The caller passes an
 * integer action code first, doInBackground does the work and returns a map tagged with that code,
 * and onTaskFinished switches on the code to refresh rows, show messages or ask about overwriting.
 * The static currentDir, selectName, operation and instance fields let openFromPath and other
 * screens steer a browser that is already open.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.speech.RecognizerIntent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.misc.CatalogDbReader;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.FileFilters;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullToRefreshListView;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Fileman  extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, SelectionListener, TaskCallback {
	/**
	 * Pending clipboard action: 0 none, 1 copy, 2 move. Copy and move actions set it,
	 * setBottomBarVisible(false) resets it to 0, and onResume shows the paste bar again while it
	 * is non-zero.
	 */
	public static int operation;
	/**
	 * Set to the live screen in onCreate and cleared in onDestroy, and in onPause when the
	 * activity is finishing; openFromPath restarts the activity when it finds null here.
	 */
	private static Fileman instance = null;public static Fileman getInstance() { return instance; }
	/**
	 * Fade plus slide-down applied to the list rows. Entering a folder sets ORDER_NORMAL and goUp
	 * sets ORDER_REVERSE before reloadList.
	 */
	LayoutAnimationController layoutAnim;
	/**
	 * Fed every touch by dispatchTouchEvent so that onFling can see a leftward swipe.
	 */
	private GestureDetector mDetector;
	
	/*current selected directory*/
	static String currentDir = null;
	/*file name to focus after reloading*/
	static String selectName = null;
	
	/**
	 * Entries of currentDir. reloadList creates it on first use and after that only calls
	 * changeDirectory on it.
	 */
	FileList fileList;
	PullToRefreshListView listView;
	private LinearLayout stickyHeader;
	private ImageView backButton, searchButton;
	/**
	 * emptyView is the list's empty view built in onCreate; onClick sends a tap on it to goUp.
	 */
	private TextView emptyView,copyButton,moveButton,closeButton;
	
	/**
	 * Toolbar grid holding the eight buttons built in onCreate; it is disabled while select mode
	 * is on.
	 */
	NoScrollGridView gridView;
	/**
	 * Receives the free-space message written by updateFreeSpace.
	 */
	TextView pathText;
	private boolean loaded;
	/**
	 * Bookshelf group taken from the launching intent, defaulting to Integer.MAX_VALUE. It is used
	 * when books are added and passed to the reader as "groupid".
	 */
	int groupId;
	View topBar;
	/**
	 * The open search dialog, or null once onItemMenuDismiss has run; onActivityResult fills in a
	 * voice result only while this is non-null.
	 */
	AnimatedDialog inputDialog;
	Dialog itemMenuDialog;
	/**
	 * Row index of the last long-pressed entry, stored by showItemMenu for use after the menu
	 * returns.
	 */
	int menuPosition;
	
	StringBuilder searchFilter = new StringBuilder("*.txt");
	Toast freeSptoast;
	
	/**
	 * Formats each file row's modification time as year.month.day hour:minute:second.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * One map per row, in the same order as fileList.files. check_type is 0 outside select mode;
	 * inside it, check_type is the checked or the unchecked checkbox drawable ID, and every check
	 * in this class compares against those IDs.
	 */
	List<Map<String, Object>> displayItems = null;
	/**
	 * Receives the codes 0, 1, 2 and 4 that onTaskFinished sends for action 7.
	 */
	private Handler msgHandler = new FilemanMessageHandler(this);
	/** Reports the storage being mounted and unmounted to this screen while it is open. */
	private final MediaBroadcastReceiver mediaReceiver = new MediaBroadcastReceiver();
	/**
	 * True while rows show checkboxes. toggleSelectAll flips it; enterSelectMode and
	 * clearSelection go through toggleSelectAll.
	 */
	boolean selectMode = false;
	
	/**
	 * Opens path's directory and focuses its file. With no live screen, it stores both parts in
	 * the statics and restarts the activity; onCreate keeps a non-null currentDir, so the new
	 * screen starts there. With a live screen, it navigates that screen directly, or shows a
	 * failure toast when path is null.
	 */
	public static void openFromPath(String path)
	{
		String strNewDir,strNewName;
		if(instance==null)
		{	
			PathUtils pu = new PathUtils(path);
	     	strNewDir = pu.getDirectory();
	     	strNewName = pu.getFileName();
			currentDir = strNewDir;
			selectName = strNewName; 
			// The directory and name must be stored before the restart, because onCreate and
			// reloadList read them from the statics.
			ActivityStack.getInstance().restartTopActivity(Fileman.class);
		}
		else
		{
			Fileman instance = Fileman.getInstance();
			if(path!=null)
	        {
	        	PathUtils pu = new PathUtils(path);
	        	strNewDir = pu.getDirectory();
	        	strNewName = pu.getFileName();
	        	currentDir = strNewDir;
				selectName = strNewName; 
	        	instance.setCurrentDir(currentDir);
				// Uses the forward row animation, the same one used when entering a folder.
				instance.layoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
	        	instance.reloadList();
	        	MainSlidingActivity.getInstance().showFirstPanel();
	        }
	        else
	        {
	        	Toast.makeText(instance,R.string.file_open_failed,Toast.LENGTH_SHORT).show();
	        }
		}
	}
	/**
	 * 设置当前目录
	 * @param newDir 
	 */
    void setCurrentDir(String newDir) {
    	// Also saved as the last directory, which onCreate reuses when the start directory is not
    	// locked.
    	Config.FilemanSec.sLastDir = newDir;
        TextView tv = (TextView) findViewById(R.id.tv_cur_dir);
        tv.setText(newDir);
	}
    /**
     * 改变项目的选中状态
     * @param position -1 全选; -2 全不选; 其他为相应序号条目
     */
    boolean setCheckState(int position) {
    	boolean changed = false;
		if (null == displayItems || displayItems.size() <= 0) {
			return false;
		}
		if (-1 == position) {
			selectMode = true;			
			int size = displayItems.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> item = displayItems.get(i);
				item.put("check_type", R.drawable.ic_cab_checked_holo_dark);
			}
			SelectionBar.setSelectedCount(size);
		} else if(-2 == position){
			int size = displayItems.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> item = displayItems.get(i);
				item.put("check_type", R.drawable.ic_cab_unchecked_holo_light);
			}
			SelectionBar.setSelectedCount(0);
		}else {
			Map<String, Object> item = displayItems.get(position);
			// Every row builder stores check_type as an Integer, so this unboxing cast holds.
			int checkType = (Integer) item.get("check_type");
			if (checkType == R.drawable.ic_cab_unchecked_holo_light) {
				item.put("check_type", R.drawable.ic_cab_checked_holo_dark);
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
			} else if (checkType == R.drawable.ic_cab_checked_holo_dark) {
				item.put("check_type", R.drawable.ic_cab_unchecked_holo_light);
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
			}
		}
		((BaseAdapter)this.listView.getDataAdapter()).notifyDataSetChanged();
		changed = true;
		return changed;
	}
	/**
	 * Pastes the clipboard paths into currentDir. operation 1 passes true and any other value
	 * passes false. force is true only when the user has agreed to overwrite. onTaskFinished reads
	 * the returned code: 1 is a name clash, 0 is success.
	 */
	private static int applyOperation(boolean force)
	{
		String strNewFolder = currentDir;
		return FileList.copyOrMoveFiles(strNewFolder, operation==1?true:false, force);
	}
	
	
	
	/**
	 * Free bytes on the external storage root are available blocks times block size. The value is
	 * divided by 1024 until it drops below 1024 and is printed with exactly two decimals. Example:
	 * 3,221,225,472 bytes gives 3 after three divisions, shown as "3.00". Counts under 1024 print
	 * as a plain integer, a negative count is clamped to 0, and 1024 or more after four divisions
	 * prints as an empty string.
	 */
	private void updateFreeSpace(){	
		String strFormat = this.getString(R.string.app_cur_dir_free_space);
		String strSpace="";
		long freeSp = -1;
		String dirpath = android.os.Environment.getExternalStorageDirectory().getPath();
		if(TextUtils.isEmpty(dirpath))
		{
			freeSp = -1;
		}
		else
		{
			StatFs sf = new StatFs(dirpath);
	        long blockSize = sf.getBlockSize();
	        long availCount = sf.getAvailableBlocks();
	       
	        // Both factors are long, so the product is taken in 64 bits.
	        freeSp = availCount*blockSize;
		}
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		if(freeSp<0)
			freeSp=0;
		strSpace = (freeSp<1024)?(freeSp+""):
			(((freeSp/1024.0f)<1024)?(nf.format(freeSp/1024.0)+""):
				(((freeSp/1024.0f/1024.0f)<1024)?(nf.format(freeSp/1024.0/1024.0)+""):
					(((freeSp/1024.0f/1024.0f/1024.0f)<1024)?(nf.format(freeSp/1024.0/1024.0/1024.0)+""):
						(((freeSp/1024.0f/1024.0f/1024.0f/1024.0f)<1024)?(nf.format(freeSp/1024.0/1024.0/1024.0/1024.0)+""):"")
						)
					)
				);
		String strMsg = String.format(strFormat, strSpace);
		pathText.setText(strMsg);
	}
	
	/**
	 * 压缩单个选项
	 * @param pos 条目序号
	 */
	private boolean compressItem(int pos) {
		ArrayList<File> zipFiles = new ArrayList<File>();
		zipFiles.add(fileList.files.get(pos));
		boolean r = false;
		try {
			ZipUtils.zipFiles(zipFiles, currentDir);
			r = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/**
	 * params[0] picks the action, and the map always carries it under "type" for onTaskFinished. 0
	 * zips the checked rows, 1 deletes them, 2 pastes (params[1] 0 means no overwrite), 4 zips one
	 * row, 5 deletes one row, 6 searches by name, and 7 searches by extension. Each of 1, 2, 5, 6
	 * and 7 also stores a result code, which onTaskFinished reads back under the same key.
	 */
	@Override
	public final Object doInBackground(Object...params)
	{
		Map<String,Object> obj = new HashMap<String,Object>();
		Integer actype = (Integer)params[0];
		obj.put("type", actype);
		switch (actype) {
			case 0:{
					zipSelected();
				}
				break;
			case 1:{
					int iRet = deleteSelected();
					// The stored code is the number of checked rows whose deletion succeeded.
					obj.put("",iRet);
				}
				break;
			
			case 2:{
					int copyorover = (Integer)params[1];
					int iRet = -1;
					if(copyorover==0)
						iRet = applyOperation(false);
					else
						iRet = applyOperation(true);
					// Passes the copyOrMoveFiles code straight through; case 2 of onTaskFinished
					// interprets it.
					obj.put("",iRet);
				}
				break;
			case 4:{				    
				    int pos = (Integer)params[1];
				    compressItem(pos);
				}
				break;
			case 5:{				    
				    Integer pos = (Integer)params[1];
				    // Succeeds or fails for the single entry. The index is kept so onTaskFinished
				    // can remove the same row, and success is encoded as 1 and failure as 0.
				    boolean ef = fileList.deleteEntry(pos);
					obj.put("index",pos); 
					if(ef)
						obj.put("",1); 
					else
						obj.put("",0); 
				}
				break;
			case 6:{
					/* search novels */
					String dir = params[1].toString();
					String filter = params[2].toString();
					// Matches go into FileList.foundFiles, which case 6 of onTaskFinished reads
					// and then clears.
					int iRet = FileList.searchFilesByName(dir,filter);
					obj.put("", iRet);
				}
				break;
			case 7:{
					/* search novels */
					String dir = params[1].toString();
					String filter = params[2].toString();
					// Only the status code is used afterwards, and case 7 of onTaskFinished passes
					// it to msgHandler.
					int iRet = FileList.searchByExtension(dir,filter);
					obj.put("", iRet);
				}
				break;
			default:
				break;
		}
		return obj;
	}
	
	@Override
	public final void applyTheme()
	{
		// Uses topBar, gridView, the buttons and listView, so it can only run after onCreate has
		// looked these views up.
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_main, new int[] {}));
		((TextView)this.findViewById(R.id.textView1)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)this.findViewById(R.id.tv_cur_dir)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)this.findViewById(R.id.tv_free_space)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		topBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.app_client_top_title_bg,new int[]{}));
		AlignedTextView sv = (AlignedTextView)this.topBar.findViewById(R.id.app_client_top_title);
		sv.setTextColor(SkinManager.getInstance().colors[0].iValue);	
		gridView.setBackgroundColor(SkinManager.getTopBarColor());
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.app_client_bt_back,new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_btn_back,new int[]{}));
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.app_client_listview_item_selector_bg,new int[]{0}));
		listView.setDivider(SkinManager.getThemeDrawable(R.drawable.listview_divider,new int[]{0}));
		searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.app_client_bt_back,new int[]{0}));
		searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_btn_search,new int[]{}));
		listView.invalidateViews();
		
		// The parent of copyButton is the paste bar, the same container that setBottomBarVisible
		// shows and hides.
		LinearLayout vlrly = (LinearLayout) copyButton.getParent();
		if(Config.ReaderSec.iNightmode)
		{
			vlrly.setBackgroundResource(R.drawable.toolbar_bg_n);
		}
		else
		{
			vlrly.setBackgroundResource(R.drawable.toolbar_bg);
		}
	}
	
	/**
	 * Runs with the map from doInBackground, once the task ends or is cancelled, and switches on
	 * its "type" code. The cancelled flag mostly suppresses user prompts and toasts; the list and
	 * free-space refreshes still happen.
	 */
	@Override
	public final void onTaskFinished(Object result,boolean cancelled)
	{
		Map<String,Object> obj = (Map<String,Object>)result;
		int actype = (Integer)obj.get("type");
		switch (actype) {
			case 0:{
				// true rereads the directory from disk so the new archive shows up in the list.
				reloadEntries(true);
				clearSelection();
				updateFreeSpace();
				break;
			}
			case 1:{
					int iRet=(Integer)obj.get("");
					// Reloads only if at least one deletion succeeded. Free space is refreshed
					// either way.
					if(iRet>0)
					{
						reloadEntries(true);
						clearSelection();
					}
					updateFreeSpace();
				}
				break;
			case 2:{
					int iRet=(Integer)obj.get("");
					// 1 means a file of the same name already exists in the target. Unless the
					// task was cancelled, a confirmation dialog is shown and its answer goes to
					// PasteConfirmCallback; after a cancel the paste bar just closes.
					if(iRet==1)
					{
						if(!cancelled)
						{
							ReaderDialog dialog = ReaderDialog.showDefault(this, true);
							dialog.setTitle("同名文件已存在，是否覆盖？").setButtonTexts("", "", new String[0]).
								setLeftButtonColors(Color.WHITE, -2302756).
								setListener( new PasteConfirmCallback(this));
						}
						else
						{
							this.setBottomBarVisible(false);
						}
					}
					else if(iRet==0)
					{
						// selectName is taken from the clipboard text so that reloadList scrolls
						// to the pasted entry.
						String opfile = AppUtils.getClipboardText();
						
						PathUtils pu = new PathUtils(opfile);
				     	String name = pu.getFileName();
						selectName = name; 
						this.reloadList();
						if(!cancelled)
							Toast.makeText(this, operation == 1 ? "" : "", Toast.LENGTH_SHORT).show();
						this.setBottomBarVisible(false);
					}
					else
					{
						if(!cancelled)
							Toast.makeText(this, operation == 1 ? "" : "", Toast.LENGTH_SHORT).show();
						this.setBottomBarVisible(false);
					}
					updateFreeSpace();
				}
				break;
			
			case 4:{
					if(!cancelled)
					{
						Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
					}
					reloadEntries(true);
					updateFreeSpace();
				}
				break;
			case 5:{
					int iRet=(Integer)obj.get("");
					if(iRet==1)
					{
						Integer pos = (Integer)obj.get("index");
						// Removes only this row and does not reread the directory. Row indexes
						// after pos shift down by one.
						displayItems.remove(pos.intValue());
						((BaseAdapter)this.listView.getDataAdapter()).notifyDataSetChanged();
					}
					updateFreeSpace();
				}
				break;
			case 6:{
					int iRet = (Integer)obj.get("");
					if(iRet == -1001) {
						Toast.makeText(this, "搜索完成,找不到符合的书籍", Toast.LENGTH_SHORT).show();
					}
					else if(iRet==-1002)
					{
						
					}
					else if(iRet == 0) {
						// The new shelf is named after the scanned root. When AddBookshelf returns
						// -1, the names with a suffix 1 to 10 are tried in turn, e.g. "Books1"
						// then "Books2". After the tenth failure it falls back to this screen's
						// groupId.
						String groupName = FileList.rootName;
				        int groupId = Config.AddBookshelf(groupName,true);
						
						int trytime = 0;
						while (groupId == -1) {
							trytime++;
							if (trytime > 10) {
								break;
							}
							groupId = Config.AddBookshelf(groupName + trytime,
									true);
						}
						List<Map<String, Object>> ucinfo = new ArrayList<Map<String, Object>>();
						CatalogDbReader cdbcr = new CatalogDbReader();
						try
						{
							// The catalog reader is released in finally even when a lookup throws
							// part way through the loop.
							for (File of : FileList.foundFiles) {
								Map<String, Object> bi = AppUtils.fetchUcNovelInfo(cdbcr,
												of.getAbsolutePath(), of
														.getName());
								ucinfo.add(bi);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally 
						{
							CatalogDbReader.release(cdbcr);
						}
						int count = -1;
						if (groupId != -1) {
							count = Config.BatchAddReadRecord(
									FileList.foundFiles, ucinfo, groupId);
						}
						else
						{
							count = Config.BatchAddReadRecord(
									FileList.foundFiles, ucinfo, this.groupId);
						}
						// A non-negative count means the records were added. foundFiles is cleared
						// so the next scan starts empty.
						if (count >= 0)
						{
							MyApplication.getInstance().stopHelperService();
							Toast.makeText(this, ""+count + "", Toast.LENGTH_SHORT).show();
							FileList.foundFiles.clear();
							System.gc();
						}
					}
				}
				break;
			case 7:
			{
				int iRet = (Integer)obj.get("");
				// Codes sent to msgHandler: 4 after a cancel, 0 when nothing matched (-1001), 1
				// for -1002, and 2 for any other result.
				if(cancelled)
				{
					msgHandler.sendEmptyMessage(4);
				}
				else
				{
					if(iRet==-1001)//找不到符合的书籍
					{
						msgHandler.sendEmptyMessage(0);
					}
					else if(iRet==-1002)
					{
						msgHandler.sendEmptyMessage(1);
					}
					else//搜到
					{
						msgHandler.sendEmptyMessage(2);
					}
				}
			}
			break;
			default:
				break;
			}
	}
	
	/**
	 * Acts and animates only on a real change of visibility. Hiding also resets operation to 0, so
	 * onResume will not bring the bar back.
	 */
	public final void setBottomBarVisible(boolean visible)
	{
		LinearLayout vlrly = (LinearLayout) copyButton.getParent();
		if (visible && vlrly.getVisibility() != View.VISIBLE) {
			vlrly.setVisibility(View.VISIBLE);
			vlrly.startAnimation(SkinManager.getInstance().animBottomIn);
		} else if (!visible && vlrly.getVisibility() == View.VISIBLE) {
			operation = 0;
			vlrly.setVisibility(View.GONE);
			vlrly.startAnimation(SkinManager.getInstance().animZoomOut);
		}
	}
	
	/**
	 * When storage is mounted and rows already exist, reloadEntries(false) only re-sorts and
	 * rebuilds from the entries FileList already holds; otherwise reloadList does a full load.
	 * When storage goes away, all rows are dropped.
	 */
	public final void onSdcardStateChanged(boolean mounted)
	{
		if(mounted)
		{
			DebugLog.logWarning("2 Sdcard is mounted");
			if(displayItems!=null)
				reloadEntries(false);
			else
				reloadList();
		}
		else
		{
			DebugLog.logWarning("1 Sdcard is removed");
			displayItems.clear();
			((BaseAdapter)this.listView.getDataAdapter()).notifyDataSetChanged();
		}
	}
	@Override
	public final void onTaskProgress(Object... params) {
		// The first parameter is the progress number, shown after an opening parenthesis.
		String operation = "(" + ((Integer) params[0]).intValue() + "";
		BackgroundTask.setProgressText(operation);
	}
	
	/**
	 * Codes come from SelectionBar. Integer.MAX_VALUE selects all and Integer.MIN_VALUE selects
	 * none. -1 leaves select mode. 0 to 3 match the four bar items enterSelectMode adds (delete,
	 * copy, add to shelf, zip), and 4 shares. Each action that needs a selection checks
	 * SelectionBar's count first and otherwise shows a toast.
	 */
	@Override
	public final void onSelectionChanged(int index) {
		switch (index) {
		case Integer.MAX_VALUE:{// 全选
				setCheckState(-1);
			}
			;
			break;
		case Integer.MIN_VALUE:{// 全不选
				setCheckState(-2);
			}
			;
			break;
		case -1:{// 取消
				clearSelection();
			}
			;
			break;
		case 0:{// 删除，弹出确认删除对话框
				int selectedCount = SelectionBar.getSelectedCount();
				if (selectedCount > 0) {
					// The deletion itself runs only after the user confirms in this dialog,
					// through DeleteFilesCallback.
					ReaderDialog dialog = ReaderDialog.showDefault(this, true);
					dialog.setTitle("确定删除所标记的全部文件？").setButtonTexts("", null, new String[0]).
						setLeftButtonColors(Color.WHITE, -2302756).
						setListener( new DeleteFilesCallback(this));
				} else {
					Toast
							.makeText(this, "请先选择要删除的文件",
									Toast.LENGTH_SHORT).show();
				}
			}
			;
			break;
		case 1:{// 复制，需判断选中的项目非空
				int selectedCount = SelectionBar.getSelectedCount();
				if (selectedCount > 0) {
					operation = 1;
					// Clipboard text is every checked path followed by "`~", with a trailing "/"
					// on folders. Example: currentDir "/sdcard/a/" with folder b and file c.txt
					// checked gives "/sdcard/a/b/`~/sdcard/a/c.txt`~". Selection then ends and the
					// paste bar is shown, so the user can change folder and paste.
					StringBuilder sb = new StringBuilder();
					for (Map<String, Object> item : displayItems) {
						int checkType = (Integer) item.get("check_type");
						if (checkType == R.drawable.ic_cab_checked_holo_dark) {
							boolean isDir = (Boolean) item.get("is_dir");
							if (isDir) {
								String selectedItem = currentDir
										+ item.get("name").toString() + "/";
								sb.append(selectedItem);
							} else {
								String selectedItem = currentDir
										+ item.get("name").toString();
								sb.append(selectedItem);
							}
							sb.append("`~");
						}
					}
					AppUtils.copyToClipboard(sb.toString());
					this.clearSelection();
					this.setBottomBarVisible(true);
				} else {
					Toast
							.makeText(this, "请先选择要复制的文件",
									Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:{// 添加书架
			if(SelectionBar.getSelectedCount() > 0) {
				int count = addToBookshelf();
				// addToBookshelf returns -1 when no checked row is a book file. Selection is kept
				// in that case.
				if (count < 0) {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}
				else
				{
					clearSelection();
					MyApplication.getInstance().stopHelperService();
					Toast.makeText(this, ""+count + "", Toast.LENGTH_SHORT).show();
					
				}
			}
			else {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
			break;
			}
		case 3:{// 压缩
				if (SelectionBar.getSelectedCount() > 0) {
					// Action 0 zips every checked row on the background thread.
					new BackgroundTask(this,"",2,this,0).execute(0);					
				} else {
					Toast
					.makeText(this, "请先选择要压缩的文件",
							Toast.LENGTH_SHORT).show();
				}				
			}
			break;
		case 4:{// 分享
				if (shareSelected()) {
					clearSelection();
				} else {
					Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT)
							.show();
				}				
			}
			break;
		}
	}
	/**
	 * 刷新当前目录
	 * @param refresh 是否重新读取
	 */
	public final void reloadEntries(boolean refresh){
		displayItems.clear();
		if (refresh) {			
			fileList.refreshList(Config.FilemanSec.iHideFilesVisible);
		}
		fileList.sortEntries(Config.FilemanSec.iSortType, Config.FilemanSec.iFileFolderOrderType, Config.FilemanSec.iSortAscend);
		Vector<File> files = fileList.files;				
		for(int i=0;i<files.size();i++)
		{
			File f = files.get(i);
			String name = f.getName();
			Map<String, Object> item = new HashMap<String, Object>();
			// New rows start with no checkbox, even if select mode is still on.
			item.put("check_type", 0);
			if (f.isDirectory()) {
				item.put("image", R.drawable.icon_list_folder);
				// list() returns null when the folder cannot be read, which shows as "(0)".
				String[] dirlist = f.list();
				if (dirlist != null) {
					// 目录内文件个数
					item.put("extrainfo", "(" + dirlist.length + ")");
				}
				else
				{
					item.put("extrainfo", "(0)");					
				}
			} else {
				// The icon ID is file_ic_file plus the type index from FileUtils, so the type
				// drawables must follow file_ic_file in that order.
				item.put("image", R.drawable.file_ic_file + FileUtils.getFileType(name));
				item.put("info", FileUtils.formatFileSize(f.length()));
				item.put("extrainfo", sdf.format(Long.valueOf(f.lastModified())));
			}
			item.put("is_dir", f.isDirectory());
			String newname = name;
			item.put("name", newname);
			displayItems.add(item);
		}
		((BaseAdapter)this.listView.getDataAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before normal dispatch, including touches that list rows
		// consume. Its return value is ignored, so flings never block clicks.
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Request 100 returns a chosen directory in "default_intent_key". A trailing "/" is added
	 * because paths elsewhere are built as currentDir + name. Request 101 returns speech results,
	 * and only the first one is put into the search box.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				if(resultCode==RESULT_OK) {
					currentDir = data.getStringExtra("default_intent_key");
					if(!currentDir.endsWith("/")) {
						currentDir += "/";
					}
					setCurrentDir(currentDir);
					layoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
					reloadList();
				}
				break;
			case 101:
				if (resultCode == RESULT_OK) {
					ArrayList<String> results = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS);
					if (null != results && results.size() > 0) {
						// 识别一个返回一个，故不必依次显示多条识别结果
						String recognized = results.get(0);
						if (recognized.length() > 0) {
							if (null != this.inputDialog) {
								EditText editer = (EditText) this.inputDialog.findViewById(R.id.et_search_keyword);
								editer.setText(recognized);
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onClick(View v) {
	      // A tap on the empty view moves up one folder and handles nothing else.
	      if(v == emptyView)
	      {
		      goUp();
		      return;
	      }
	      if(v==searchButton)
	      {
	    	  this.showSearchDialog();
	      }
	      else if(v==this.backButton)
	      {
	    	  this.finish();
	      }
	      else if(v==this.copyButton)
	      {
	    	  operation = 1;
	    	  this.startOperation();
	      }
	      else if(v==this.moveButton)
	      {
	    	  operation = 2;
	    	  this.startOperation();
	      }
	      else if(v==this.closeButton)
	      {
	    	  this.setBottomBarVisible(false);
	      }
	}
	/**
	 * Order matters. It registers the media receiver, then resolves the start folder, then builds
	 * the views, and only then runs applyTheme, setCurrentDir and reloadList, which all need those
	 * views. A currentDir left by openFromPath or an unfinished screen is kept. Otherwise the
	 * locked start folder or the last folder is used, and "" replaces a null or missing path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetector = new GestureDetector(this);
        instance = this;
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);
        operation = 0;
        freeSptoast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    	freeSptoast.setGravity(Gravity.CENTER, 0, 0);
        if(currentDir==null)
        {
        	if(Config.FilemanSec.iLockStartDirectory)
        	{
        		currentDir = Config.FilemanSec.iUserInitDir;
        	}
        	else
        	{
        		currentDir = Config.FilemanSec.sLastDir;
        	}
        	if(currentDir==null)
        		currentDir = "";
        	else
        	{
        		File _tempd = new File(currentDir);
        		if(!_tempd.exists())
        			currentDir = "";
        	}
        }
    	loaded = false;

        Intent intent = this.getIntent();
        // Integer.MAX_VALUE is the fallback when the intent carries no group.
        groupId = intent.getIntExtra("default_intent_key", Integer.MAX_VALUE);
        			
        AnimationSet set = new AnimationSet(true);    
        Animation animation = new AlphaAnimation(0.0f, 1.0f);    
        animation.setDuration(100);    
        set.addAnimation(animation);     
        animation = new TranslateAnimation(
    			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,    
    			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f  ); 
        animation.setDuration(100);   
        set.addAnimation(animation); 
        // Each row starts half an animation later than the one before it: 0.5 × 100 ms = 50 ms.
        layoutAnim = new LayoutAnimationController(set, 0.5f);
        
        setContentView(R.layout.filemain);
        
        topBar = this.findViewById(R.id.topbar);
        backButton = (ImageView) topBar.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) topBar.findViewById(R.id.iv_edit);
        searchButton.setOnClickListener(this);
        AlignedTextView tv = (AlignedTextView) topBar.findViewById(R.id.app_client_top_title);
        tv.disableTags();
        tv.setLayoutMode(2);
        tv.setRichText("");
        
    	copyButton =(TextView) this.findViewById(R.id.tv_clip_do_op);
        copyButton.setOnClickListener(this);
        moveButton =(TextView) this.findViewById(R.id.tv_clip_move);
        moveButton.setOnClickListener(this);
        closeButton =(TextView) this.findViewById(R.id.tv_clip_cancel);
        closeButton.setOnClickListener(this);

    	
    	listView = (PullToRefreshListView) this.findViewById(R.id.app_client_lv_main);
    	
    	View ev = new TextView(this);
    	emptyView = ((TextView)ev);
    	((TextView)ev).setClickable(true);
    	((TextView)ev).setGravity(android.view.Gravity.CENTER);
    	((TextView)ev).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.TextSizeMedium));
    	((TextView)ev).setTextColor(SkinManager.getInstance().colors[3].iValue);
    	((TextView)ev).setPadding(16,0,6,0);
    	((TextView)ev).setLineSpacing(0f, 1.2f);
    	// The text depends on whether storage was mounted when the screen was created; later mount
    	// changes do not update it.
    	if(AppPaths.getInstance().storageMounted)
    	{
    		((TextView)ev).setText("(空)\n点击返回上层");
    	}
    	else
    	{
    		((TextView)ev).setText("(USB模式下无法加载存储卡)");
    	}
    	((TextView)ev).setOnClickListener(this);
    	listView.setEmptyView(ev);
    	listView.setLongClickable(true);
    	this.stickyHeader = (LinearLayout) this.findViewById(R.id.header_layout);
    	 pathText = (TextView)this.findViewById(R.id.tv_free_space);
    	listView.setOnItemClickListener(new FilemanItemClickListener(this));
    	listView.setOnItemLongClickListener(new FilemanItemLongClickListener(this));
    	
    	// The click listener is given the grid position, and the positions run 0 to 7: zip, share,
    	// bookshelf, delete, copy, move, sort, settings.
    	ArrayList<Map<String,Object>> buttonItems = new ArrayList<Map<String,Object>>();
    	Map<String,Object> menuitem = new HashMap<String,Object>();
    	menuitem.put("text","");
    	menuitem.put("image",R.drawable.toolbar_btn_zip);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text", "");
    	menuitem.put("image",R.drawable.toolbar_btn_share);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text","");
    	menuitem.put("image",R.drawable.toolbar_btn_bookshelf);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text","");
    	menuitem.put("image",R.drawable.toolbar_btn_del);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text", "");
    	menuitem.put("image",R.drawable.toolbar_btn_copy);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text", "");
    	menuitem.put("image",R.drawable.toolbar_btn_move);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text","");
    	menuitem.put("image",R.drawable.toptool_sort);
    	buttonItems.add(menuitem);
    	menuitem = new HashMap<String,Object>();
    	menuitem.put("text", "");
    	menuitem.put("image",R.drawable.toptool_pref);
    	buttonItems.add(menuitem);
    	
    	gridView = (NoScrollGridView) this.findViewById(R.id.gv_clip_menu);
    	
    	ImageTextViewHolder viewHolder = new ImageTextViewHolder(this,this,buttonItems);
    	android.widget.ListAdapter mAdapter = new ItemListAdapter(viewHolder, R.layout.item_imageview_textview);
		gridView.setAdapter(mAdapter);
		// The header scrolls with the list as a sticky header.
		this.listView.setStickHeader(this.stickyHeader);
        gridView.setOnItemClickListener(new FileMenuItemClickListener(this));
        applyTheme();
        setCurrentDir(currentDir);
        reloadList();
	}
	 @Override
		protected void onDestroy() {
		 	super.onDestroy();
		 	// Pairs with the registerReceiver call in onCreate. Clearing instance makes
		 	// openFromPath restart the screen next time.
		 	unregisterReceiver(mediaReceiver);
		 	instance = null;
		}
	 @Override
	 public boolean onDown(MotionEvent e) {
			return false;
		}
	 @Override
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Outside select mode, goUp runs for a fling faster than 100 px/s horizontally that
			// moved more than 50 dp to the left and further sideways than up or down. Example: x
			// goes from 400 to 200 and y moves 60 at density 2. The 200 px shift beats the 100 px
			// threshold and the 60 px vertical move, so goUp runs.
			if (!selectMode) {
				if(Math.abs(velocityX) > 100.0f)
				{
					if(e1.getX()-e2.getX()>AppUtils.dpToPx(this, 50.0f))
					{//move Right to Left
						if(Math.abs(e1.getY()-e2.getY())<(e1.getX()-e2.getX()))
						goUp();
					}
				}
			}
			return false;
		}
	 
		@Override
		public boolean onKeyDown(int keyCode,KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_SEARCH)
			{
				this.showSearchDialog();
			}
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back first ends select mode. Only when select mode was off does it go up a
				// folder (iBackAction 1) or close the screen.
				if (!clearSelection()) {
					if (com.fenneLin.config.Config.FilemanSec.iBackAction == 1) {// 返回上层目录
						goUp();
					} else {// 返回前一個Acitivity
						finish();
					}
				}
			}
			else
				return super.onKeyDown(keyCode, event);
			
			// Search and back are always consumed; other keys go to the superclass.
			return true;

		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		
		@Override
		protected void onPause() {
			super.onPause();
			
			// When the screen is finishing, clearing currentDir and instance makes the next launch
			// use the configured start folder.
			if (this.isFinishing()) {
				this.currentDir = null;
				instance = null;
			}
			
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Free space may have changed while another screen was on top. A copy or move still
			// pending after returning brings the paste bar back.
			this.updateFreeSpace();
			if (operation != 0) {
				this.setBottomBarVisible(true);
			}
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		/**
	     * 加载列表
	     */
	    final void reloadList() {
	        if (this.selectMode) {
	            toggleSelectAll();
	        }
	        String dir = currentDir;
	        /*
	         * 装入data ivector中，包括目录和文件
	         */
	        String newName=null;
	        newName = selectName;
	        
	        int itemToFocus = 0;
	        if(displayItems==null)
	        	displayItems = new ArrayList<Map<String, Object>>();
	        displayItems.clear();
	        if(fileList==null)
	        	fileList = new FileList(dir,Config.FilemanSec.iHideFilesVisible);
	        else
	        	fileList.changeDirectory(dir);
	        if (fileList.loaded&&fileList.files!=null) {
	        	fileList.sortEntries(Config.FilemanSec.iSortType, Config.FilemanSec.iFileFolderOrderType, Config.FilemanSec.iSortAscend);
	        	itemToFocus =-1;
				Vector<File> files = fileList.files;				
				for(int i=0;i<files.size();i++)
				{
					File f = files.get(i);
					String name = f.getName();
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("check_type", 0);
					if (f.isDirectory()) {
						item.put("image", R.drawable.icon_list_folder);
						// Folders whose name starts with this prefix are not listed, and their
						// count shows as "(0)".
						if(!name.startsWith("UCDownloads")) {
							String[] dirlist = f.list();
							if (dirlist != null) {
								// 目录内文件个数
								item.put("extrainfo", "(" + dirlist.length + ")");
							}
							else {
							  item.put("extrainfo", "(0)");
							}
						}
						else {
						  item.put("extrainfo", "(0)");
						}
					} else {
						item.put("image", R.drawable.file_ic_file + FileUtils.getFileType(name));
						item.put("info", FileUtils.formatFileSize(f.length()));
						item.put("extrainfo", sdf.format(Long.valueOf(f.lastModified())));
					}
					item.put("is_dir", f.isDirectory());
					String newname = name;
					item.put("name", newname);
					if(newName!=null&&itemToFocus==-1&&newName.equalsIgnoreCase(name))
						itemToFocus = i;
					displayItems.add(item);
				}
				if(itemToFocus==-1)
					itemToFocus = 0;
	        }
	        if (itemToFocus == Integer.MAX_VALUE) {
	        	displayItems.clear();
	        	emptyView.setTextColor(this.getResources().getColor(R.color.new_theme_color));
	        	SpannableStringBuilder builder=new SpannableStringBuilder(this.getString(R.string.new_txtfile_search_notsmb));
	        	builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.txt_alpha)), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 15,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	emptyView.setText(builder, TextView.BufferType.SPANNABLE); 
	        	emptyView.setMovementMethod(LinkMovementMethod.getInstance());  
	        }
	        else
	        {
	        	if(!AppPaths.getInstance().storageMounted)
	        	{
	        		displayItems.clear();
	        	}
	        }
	        BaseAdapter mAdapter = (BaseAdapter) this.listView.getDataAdapter();
	    	boolean adapterees =false;	 
	        if(mAdapter!=null)
	        	mAdapter.notifyDataSetChanged();
	        else
	        {
	        	adapterees=true;
		        FileItemViewHolder viewHolder = new FileItemViewHolder(this,displayItems);
		    	ListAdapter listAdapter = new ItemListAdapter(viewHolder, R.layout.filemain_item);	    	
		        listView.setAdapter(listAdapter);	        
	        }
	        // The focus moves back two rows so that the target is not pinned to the top, e.g. a
	        // match at 7 selects 5. A match at 0 or 1 stays where it is.
	        if(itemToFocus>=2)
	        	itemToFocus-=2;
	        // A freshly created adapter has no laid-out rows yet, so the scroll is posted 50 ms
	        // later. Otherwise it is applied at once.
	        if(adapterees && itemToFocus > 0)
	        {
	        	this.listView.postDelayed(new DeferredRunnable(this,itemToFocus), 50);
	        }
	        else
	        {
	        	scrollToItem(itemToFocus);
	        }
	        this.listView.setLayoutAnimation(layoutAnim);        
	    }

	    private void scrollToItem(int position){
	        // Positions that fall on header views scroll to the top instead.
	        if (position < this.listView.getHeaderViewsCount()) {
	        	this.listView.setSelection(0);
	        } else {
	        	this.listView.setSelection(position);
	        }
	        
	    }
	    /**
	     * 返回上层目录
	     */
	    final void goUp() {
	    	// splitPath returns the parent and the child name, or null at the top, where nothing
	    	// happens. The child becomes selectName, so the folder just left is focused, and the
	    	// rows animate in reverse.
	    	String[] newdirs = PathUtils.splitPath(currentDir);
	        if(newdirs!=null)
	        {
	        	currentDir = newdirs[0];
	            selectName = newdirs[1];
	        	setCurrentDir(currentDir);
				layoutAnim.setOrder(LayoutAnimationController.ORDER_REVERSE);
	        	reloadList();
	        }
	    }

	    private void startOperation()
	    {
	    	// Starts a paste only when a copy or move is pending, always without overwrite first.
	    	// A name clash then asks the user before trying again.
	    	if (operation != 0) {
	    		Integer[] dt = new Integer[]{2,0};
	    		new BackgroundTask(this,"",2,this,0).execute(dt);
			}
	    }
	    /**
	     * The dialog opens below the top bar and fills the rest of the content height. Its minimum
	     * content height is the free-space row plus the toolbar plus 8 px. Enter, the accept icon
	     * and the voice icon each get their own listener, and dismissal runs onItemMenuDismiss.
	     */
	    void showSearchDialog()
	    {
	    	inputDialog = new AnimatedDialog(this, R.layout.dialog_text_input);
			inputDialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.dialog_bg_4));	
			int padlen = topBar.getHeight();
			int frameHeight = this.getWindow().getDecorView().findViewById(android.R.id.content).getHeight()-padlen;
			inputDialog.show(Gravity.TOP, padlen,frameHeight, true);
			int gridH = this.gridView.getHeight();
			int contentH = ((View)pathText.getParent()).getHeight() + gridH + 8;
			inputDialog.setContentMinHeight(contentH);
			
			EditText editer = (EditText)inputDialog.findViewById(R.id.et_search_keyword);
			View contentContainer = inputDialog.findViewById(R.id.rl_input_container);
			if(Config.ReaderSec.iNightmode)
			{
				editer.setTextColor(this.getResources().getColor(R.color.f_text_night));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text_night));
				contentContainer.setBackgroundResource(R.drawable.input_edit_red);
				contentContainer.setPadding(0, 0, 0, 0);
			}
			else
			{
				editer.setTextColor(this.getResources().getColor(R.color.f_text));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text));
				contentContainer.setBackgroundResource(R.drawable.input_edit_blue);
				contentContainer.setPadding(0, 0, 0, 0);
			}
			editer.setHint("");
			ImageView voiceButton = (ImageView)inputDialog.findViewById(R.id.iv_dialog_voice_icon);
			ImageView acceptButton = (ImageView)inputDialog.findViewById(R.id.iv_dialog_tell_icon);
			RadioGroup rg = (RadioGroup)inputDialog.findViewById(R.id.radioGroup1);
			inputDialog.show();
			inputDialog.setOnDismissListener(new MenuDismissListener(this));
			editer.setOnKeyListener(new EnterKeyListener(this,editer,rg));
			acceptButton.setOnClickListener(new InputConfirmClickListener(this,editer,rg));
			voiceButton.setOnClickListener(new OpenFilePickerClickListener(this));
	    }
	    
	    
		
		
		/** The search dialog is gone; the voice result has no field to fill. */
		void onItemMenuDismiss() {
			inputDialog = null;
		}

		/**
		 * Collects the checked rows whose names are book files, reading each file from
		 * fileList.files at the same row index and looking up catalog details. The catalog reader
		 * is released in finally. It returns the number of records added, or -1 when no checked
		 * row qualifies.
		 */
		private int addToBookshelf() {
			Vector<File> items = new Vector<File>();
			int itemssize = displayItems.size();
			List<Map<String, Object>> ucinfo = new ArrayList<Map<String, Object>>();
			CatalogDbReader cdbcr = new CatalogDbReader();
			try
			{
				for (int i = 0; i < itemssize; i++) {
					Map<String, Object> item = displayItems.get(i);
					int checkType = (Integer) item.get("check_type");
					if (checkType == R.drawable.ic_cab_checked_holo_dark) {
						boolean extended = FileUtils.isNovelFile(item.get("name")
								.toString());
						if (extended) {
							File of = fileList.files.get(i);
							items.add(of);
							Map<String, Object> bi = AppUtils.fetchUcNovelInfo(cdbcr,
									currentDir + item.get("name").toString(),
									PathUtils.getBaseName(item.get("name").toString()));
							ucinfo.add(bi);
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				CatalogDbReader.release(cdbcr);
			}
			if (items.size() > 0) {
				return Config.BatchAddReadRecord(items, ucinfo, groupId);
			}
	        return -1;
		}
		
		/**
	     * 清除所有选中状态
	     */
	    private boolean clearSelection() {
	    	boolean clIt = this.selectMode;
	        if (this.selectMode) {	        	
	            this.gridView.setEnabled(true);
	            this.listView.getLayoutParams().height += SkinManager.mainviewCbaHeight;
	            toggleSelectAll();
	            SelectionBar.hide();
	        }
	        return clIt;
	    }
	    
	    /**
	     * 切换选择模式
	     */
	    final void toggleSelectAll() {
	        selectMode = !selectMode;
	        if(selectMode) {
	        	int size = displayItems.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> item = displayItems.get(i);
					item.put("check_type", R.drawable.ic_cab_unchecked_holo_light);
				}
			} else {
				int size = displayItems.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> item = displayItems.get(i);
					item.put("check_type", 0);
				}
			}
			((BaseAdapter)this.listView.getDataAdapter()).notifyDataSetChanged();
	    }
		
	    
	 
	    
	    /**
	     * collectFileUris is handed the list built so far and returns it, starting from null.
	     * Sharing happens only when at least one URI was found, and the false result makes the
	     * caller show a toast.
	     */
	    private boolean shareSelected() {
			boolean shared = false;
			ArrayList<Uri> shareFiles = null;
			for (Map<String, Object> item : displayItems) {
				int checkType = (Integer) item.get("check_type");
				if (checkType == R.drawable.ic_cab_checked_holo_dark) {
					String file = currentDir
							+ item.get("name").toString();
					shareFiles = FileList.collectFileUris(file, shareFiles);
				}
			}
			if (null != shareFiles && shareFiles.size() > 0) {
				shared = true;
			}
			if (shared) {
				FileUtils.shareFiles(this, shareFiles);
			}
			return shared;
		}

		/**
		 * First pass: the items under each checked row are summed to size the progress bar. Second
		 * pass: the checked rows are deleted, with a cancel check before each row and one progress
		 * step per checked row. The result counts deleted rows, not nested files.
		 */
		private int deleteSelected() {
			int deletedFileCount = 0;
			int itemssize = displayItems.size();
			{
				int deleteItemCount = 0;
				for (int i = 0; i < itemssize; i++) {
					Map<String, Object> item = displayItems.get(i);
					int checkType = (Integer) item.get("check_type");
					if (checkType == R.drawable.ic_cab_checked_holo_dark) {
						deleteItemCount += fileList.countItemsAt(i);
					}
				}
				BackgroundTask.setProgressMax(deleteItemCount);
			}
			for (int i = 0; i < itemssize; i++) {
				if(BackgroundTask.isCancelled())
					break;
				Map<String, Object> item = displayItems.get(i);
				int checkType = (Integer) item.get("check_type");					
				if (checkType == R.drawable.ic_cab_checked_holo_dark) {
					boolean isDir = (Boolean) item.get("is_dir");
					if (isDir) {
						if(fileList.deleteDirectoryAt(i))
							deletedFileCount++;
					} else {
						if(fileList.deleteFileAt(i))
							deletedFileCount++;
					}
					BackgroundTask.advanceProgress();
				} 							
			}
			return deletedFileCount;
		}
		/**
		 * All checked rows go into one archive in currentDir. Returns false when nothing is
		 * checked or ZipUtils throws.
		 */
		private boolean zipSelected() {
			boolean re = false;
			ArrayList<File> zipFiles = null;
			for (int i = 0; i < displayItems.size(); i++) {
				Map<String, Object> item = displayItems.get(i);
				int checkType = (Integer) item.get("check_type");
				if (checkType == R.drawable.ic_cab_checked_holo_dark) {
					if (zipFiles == null) {
						zipFiles = new ArrayList<File>();
					}
					zipFiles.add(fileList.files.get(i));
				}						
			}
			try {
				if (zipFiles != null) {
					ZipUtils.zipFiles(zipFiles, currentDir);
					re = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return re;
		}

		/**
		 * 在当前目录或存储卡根目录中按过滤条件搜索
		 */
		void startFileSearch(String filter, boolean fromRoot) {
			// fromRoot searches from the external storage root instead of the current folder; the
			// results come back through action 7.
			String dir = fromRoot ? Environment.getExternalStorageDirectory().getAbsolutePath() : currentDir;
			Object[] params = {7, dir, filter};
			new BackgroundTask(this, "", 2, this, 0).execute(params);
		}

		void shareItem(String path) {
			// Shows a toast instead of sharing when the path yields no URIs.
			ArrayList<Uri> shareFiles = FileList.collectFileUris(path, (ArrayList) null);
			if (shareFiles != null && shareFiles.size() > 0) {
				FileUtils.shareFiles(this, shareFiles);
			} else {
				Toast.makeText(this, "请选择文件或者非空文件夹", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 打开列表中的条目：进入目录、阅读书籍或交给其他程序
		 */
		void openItem(int position) {
			String path = currentDir + (String) displayItems.get(position).get("name");
			if ((Boolean) displayItems.get(position).get("is_dir")) {
				selectName = null;
				currentDir = path + "/";
				setCurrentDir(currentDir);
				layoutAnim.setOrder(LayoutAnimationController.ORDER_NORMAL);
				reloadList();
			} else if (FileUtils.isNovelFile(path)) {
				if (PathUtils.getExtension(path).equalsIgnoreCase("")) {
					if (ContentsLoader.getInstance().open(path) == 0) {
						if (ContentsLoader.getInstance().status == 1) {
							Bundle bundle = new Bundle();
							bundle.putString("filename", path);
							bundle.putInt("groupid", groupId);
							TextReader.openReader(bundle);
						} else if (ContentsLoader.getInstance().status == 2) {
							Bundle bundle = new Bundle();
							bundle.putString("default_intent_key", path);
							ActivityStack.getInstance().startTopActivityOfClass(ReaderOfUmdCartoon.class, bundle);
						} else {
							Toast.makeText(this, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("filename", path);
					bundle.putInt("groupid", groupId);
					TextReader.openReader(bundle);
				}
			} else if (PathUtils.getExtension(path).equalsIgnoreCase("")) {
				ReaderDialog.showDefault(this, true).setTitle("导入并启用皮肤包?")
						.setButtonTexts("", null, new String[0]).setListener(new ImportThemeCallback(this, path));
			} else if (PathUtils.getExtension(path).equalsIgnoreCase("")) {
				String fontName = new PathUtils(path).getShortName();
				ReaderDialog.showDefault(this, true)
						.setTitle("" + fontName
								+ "\"到阅读字体库？\n提示: 将字体放于/sdcard/iBook/fonts/目录下可自动加载")
						.setButtonTexts("", null, new String[0]).setListener(new AddFontCallback(this, path, fontName));
			} else if (PathUtils.getExtension(path).equalsIgnoreCase("zip")) {
				Bundle bundle = new Bundle();
				bundle.putString("filename", path);
				bundle.putString("compress_type", "zip");
				ActivityStack.getInstance().startTopActivityOfClass(ZipFileView.class, bundle);
			} else if (PathUtils.getExtension(path).equalsIgnoreCase("")) {
				Bundle bundle = new Bundle();
				bundle.putString("filename", path);
				bundle.putString("compress_type", "");
				ActivityStack.getInstance().startTopActivityOfClass(ZipFileView.class, bundle);
			} else if (!FileUtils.openFile(path)) {
				Toast.makeText(this, "无法打开：找不到合适的应用程序", Toast.LENGTH_SHORT).show();
			}
		}

		void scanNovels(String dir) {
			// Action 6 searches with the fourth filter pattern, and its results are added to a new
			// bookshelf in onTaskFinished.
			String filter = FileFilters.patterns[3];
			Object[] params = {6, dir, filter};
			new BackgroundTask(this, "正在扫描书籍", 2, this, 0).execute(params);
		}

		/**
		 * Uses the same layout rules as the search dialog; PathInputClickListener handles the name
		 * once OK is tapped.
		 */
		void showNewFolderDialog() {
			AnimatedDialog dialog = new AnimatedDialog(this, R.layout.single_new_edit);
			dialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.dialog_bg_4));
			int padlen = topBar.getHeight();
			dialog.show(Gravity.TOP, padlen, this.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - padlen,
					true);
			int gridH = this.gridView.getHeight();
			dialog.setContentMinHeight(((View) pathText.getParent()).getHeight() + gridH + 8);
			((TextView) dialog.findViewById(R.id.app_client_top_title)).setText("创建新文件夹");
			View contentContainer = dialog.findViewById(R.id.rl_input_container);
			EditText editer = (EditText) dialog.findViewById(R.id.name_et);
			editer.setHint("新文件夹名称");
			if (Config.ReaderSec.iNightmode) {
				editer.setTextColor(this.getResources().getColor(R.color.f_text_night));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text_night));
				contentContainer.setBackgroundResource(R.drawable.input_edit_red);
				contentContainer.setPadding(0, 0, 0, 0);
			} else {
				editer.setTextColor(this.getResources().getColor(R.color.f_text));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text));
				contentContainer.setBackgroundResource(R.drawable.input_edit_blue);
				contentContainer.setPadding(0, 0, 0, 0);
			}
			AutoNightTextView okButton = (AutoNightTextView) dialog.findViewById(R.id.action_tv);
			dialog.show();
			okButton.setOnClickListener(new PathInputClickListener(this, editer, dialog));
		}

		/**
		 * 长按条目时弹出的操作菜单
		 */
		void showItemMenu(int position) {
			// The first two rows are always present, with op codes 0 to 5. At most one extra group
			// follows, from the first test that matches: image (12), book file (7), one name
			// suffix (9), another (11), or folder (8 and 10, then 6). FileMenuCallback receives
			// these op codes.
			menuPosition = position;
			List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("item1", "");
			row.put("op1", 0);
			row.put("item2", "");
			row.put("op2", 1);
			row.put("item3", "");
			row.put("op3", 2);
			row.put("item4", "");
			row.put("op4", 3);
			menuItems.add(row);
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "");
			row2.put("op1", 4);
			row2.put("item2", "");
			row2.put("op2", 5);
			menuItems.add(row2);
			String name = (String) displayItems.get(position).get("name");
			String path = currentDir + name;
			if (PictureBrowser.isImageFile(path)) {
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("item1", "设为阅读背景");
				extra.put("op1", 12);
				menuItems.add(extra);
			} else if (FileUtils.isNovelFile(path)) {
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("item1", "");
				extra.put("op1", 7);
				menuItems.add(extra);
			} else if (name.toLowerCase().endsWith("")) {
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("item1", "");
				extra.put("op1", 9);
				menuItems.add(extra);
			} else if (name.toLowerCase().endsWith("")) {
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("item1", "");
				extra.put("op1", 11);
				menuItems.add(extra);
			} else if ((Boolean) displayItems.get(position).get("is_dir")) {
				Map<String, Object> extra = new HashMap<String, Object>();
				extra.put("item1", "");
				extra.put("op1", 8);
				extra.put("item2", "");
				extra.put("op2", 10);
				menuItems.add(extra);
				Map<String, Object> extra2 = new HashMap<String, Object>();
				extra2.put("item1", "");
				extra2.put("op1", 6);
				menuItems.add(extra2);
			}
			itemMenuDialog = DialogUtils.showListDialog(this, menuItems, new FileMenuCallback(this));
		}

		void moveItem(int position) {
			// Marks a pending move and puts this entry's path on the clipboard; the paste happens
			// later through startOperation.
			operation = 2;
			fileList.copyPathAt(position);
		}

		/**
		 * 进入多选模式并显示选择栏
		 */
		private boolean enterSelectMode() {
			// Only works when the list has rows and select mode is off. The list shrinks by
			// mainviewCbaHeight to make room for the selection bar, and clearSelection adds that
			// height back. The bar's maximum count is the row count, and its four items map to
			// onSelectionChanged codes 0 to 3.
			boolean entered = false;
			if (listView.getDataAdapter() != null && listView.getDataAdapter().getCount() > 0 && !selectMode) {
				gridView.setEnabled(false);
				listView.getLayoutParams().height = listView.getHeight() - SkinManager.mainviewCbaHeight;
				toggleSelectAll();
				SelectionBar.show(this);
				SelectionBar.setMaxCount(listView.getDataAdapter().getCount());
				ArrayList<Map<String, Object>> barItems = new ArrayList<Map<String, Object>>();
				Map<String, Object> baritem = new HashMap<String, Object>();
				baritem.put("text", "");
				baritem.put("image", R.drawable.seltool_del);
				barItems.add(baritem);
				baritem = new HashMap<String, Object>();
				baritem.put("text", "");
				baritem.put("image", R.drawable.seltool_copy);
				barItems.add(baritem);
				baritem = new HashMap<String, Object>();
				baritem.put("text", "");
				baritem.put("image", R.drawable.seltool_addtobookshelf);
				barItems.add(baritem);
				baritem = new HashMap<String, Object>();
				baritem.put("text", "");
				baritem.put("image", R.drawable.seltool_zip);
				barItems.add(baritem);
				SelectionBar.setItems(barItems, this);
				entered = true;
			}
			return entered;
		}

		void copyItem(int position) {
			// Same as moveItem but marks a copy.
			operation = 1;
			fileList.copyPathAt(position);
		}

		void showRenameDialog(int position) {
			AnimatedDialog dialog = new AnimatedDialog(this, R.layout.single_new_edit);
			dialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.dialog_bg_4));
			int padlen = topBar.getHeight();
			dialog.show(Gravity.TOP, padlen, this.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - padlen,
					true);
			int gridH = this.gridView.getHeight();
			dialog.setContentMinHeight(((View) pathText.getParent()).getHeight() + gridH + 8);
			((TextView) dialog.findViewById(R.id.app_client_top_title)).setText("");
			View contentContainer = dialog.findViewById(R.id.rl_input_container);
			EditText editer = (EditText) dialog.findViewById(R.id.name_et);
			String name = fileList.getFileName(position);
			editer.setText(name);
			// 只选中文件名，不含扩展名
			editer.setSelection(0, PathUtils.getBaseNameLength(name));
			if (Config.ReaderSec.iNightmode) {
				editer.setTextColor(this.getResources().getColor(R.color.f_text_night));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text_night));
				contentContainer.setBackgroundResource(R.drawable.input_edit_red);
				contentContainer.setPadding(0, 0, 0, 0);
			} else {
				editer.setTextColor(this.getResources().getColor(R.color.f_text));
				editer.setHintTextColor(this.getResources().getColor(R.color.f_hint_text));
				contentContainer.setBackgroundResource(R.drawable.input_edit_blue);
				contentContainer.setPadding(0, 0, 0, 0);
			}
			dialog.show();
			((AutoNightTextView) dialog.findViewById(R.id.action_tv)).setOnClickListener(new RenameClickListener(this, editer, position, dialog));
		}

		void showSortDialog() {
			AnimatedDialog dialog = ReaderDialog.showAnchored(this, R.layout.file_sort_prop, topBar.getHeight(), true).getDialog();
			int gridH = this.gridView.getHeight();
			dialog.setContentMinHeight(((View) pathText.getParent()).getHeight() + gridH + 8);
			dialog.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
			dialog.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
			GradientDrawable drawable = SkinManager.createRoundRect(SkinManager.getInstance().titleColors[0], new Object[0]);
			Drawable[] drawables = new Drawable[2];
			drawables[1] = drawable;
			ColorStateList textColors = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleColors[1], SkinManager.getInstance().titleColors[0]);
			SortTypeClickListener2 sortListener = new SortTypeClickListener2(this, dialog);
			((TextView) dialog.findViewById(R.id.category_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			View sortOption0 = dialog.findViewById(R.id.byname_tv);
			// The tags 0 to 3 match the values of iSortType, so SortTypeClickListener2 can read
			// the chosen sort from the clicked view.
			sortOption0.setTag(Integer.valueOf(0));
			((TextView) sortOption0).setTextColor(textColors);
			sortOption0.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			sortOption0.setOnClickListener(sortListener);
			View sortOption1 = dialog.findViewById(R.id.bytype_tv);
			sortOption1.setTag(Integer.valueOf(1));
			((TextView) sortOption1).setTextColor(textColors);
			sortOption1.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			sortOption1.setOnClickListener(sortListener);
			View sortOption2 = dialog.findViewById(R.id.bysize_tv);
			sortOption2.setTag(Integer.valueOf(2));
			((TextView) sortOption2).setTextColor(textColors);
			sortOption2.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			sortOption2.setOnClickListener(sortListener);
			View sortOption3 = dialog.findViewById(R.id.bytime_tv);
			sortOption3.setTag(Integer.valueOf(3));
			((TextView) sortOption3).setTextColor(textColors);
			sortOption3.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			sortOption3.setOnClickListener(sortListener);
			// Preselects the saved options in all three groups: sort field, ascending or
			// descending, and folders-first or files-first.
			if (Config.FilemanSec.iSortType == 0) {
				sortOption0.setSelected(true);
			} else if (Config.FilemanSec.iSortType == 1) {
				sortOption1.setSelected(true);
			} else if (Config.FilemanSec.iSortType == 2) {
				sortOption2.setSelected(true);
			} else if (Config.FilemanSec.iSortType == 3) {
				sortOption3.setSelected(true);
			}
			SortAscendClickListener orderListener = new SortAscendClickListener(this, dialog);
			((TextView) dialog.findViewById(R.id.sort_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			View ascendButton = dialog.findViewById(R.id.ascsort_tv);
			((TextView) ascendButton).setTextColor(textColors);
			ascendButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			ascendButton.setOnClickListener(orderListener);
			View descendButton = dialog.findViewById(R.id.dessort_tv);
			((TextView) descendButton).setTextColor(textColors);
			descendButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			descendButton.setOnClickListener(orderListener);
			if (Config.FilemanSec.iSortAscend) {
				ascendButton.setSelected(true);
			} else {
				descendButton.setSelected(true);
			}
			FolderOrderClickListener2 folderListener = new FolderOrderClickListener2(this, dialog);
			((TextView) dialog.findViewById(R.id.priority_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			View folderOrderButton0 = dialog.findViewById(R.id.fold_first_tv);
			((TextView) folderOrderButton0).setTextColor(textColors);
			folderOrderButton0.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			folderOrderButton0.setOnClickListener(folderListener);
			View folderOrderButton1 = dialog.findViewById(R.id.file_first_tv);
			((TextView) folderOrderButton1).setTextColor(textColors);
			folderOrderButton1.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			folderOrderButton1.setOnClickListener(folderListener);
			if (Config.FilemanSec.iFileFolderOrderType == 0) {
				folderOrderButton0.setSelected(true);
			} else {
				folderOrderButton1.setSelected(true);
			}
		}

		/**
		 * Builds three on/off pairs: locking the start folder, the back-key action and hidden-file
		 * visibility. Each pair preselects the current Config value and shares one listener.
		 */
		void showSettingsDialog() {
			AnimatedDialog dialog = ReaderDialog.showAnchored(this, R.layout.file_pref_prop, topBar.getHeight(), true).getDialog();
			int gridH = this.gridView.getHeight();
			dialog.setContentMinHeight(((View) pathText.getParent()).getHeight() + gridH + 8);
			dialog.findViewById(R.id.horiline_0).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
			dialog.findViewById(R.id.horiline_1).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
			LockStartDirectoryClickListener startDirListener = new LockStartDirectoryClickListener(this, dialog);
			GradientDrawable drawable = SkinManager.createRoundRect(SkinManager.getInstance().titleColors[0], new Object[0]);
			Drawable[] drawables = new Drawable[2];
			drawables[1] = drawable;
			ColorStateList textColors = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleColors[1], SkinManager.getInstance().titleColors[0]);
			((TextView) dialog.findViewById(R.id.group_1_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			TextView lockOnButton = (TextView) dialog.findViewById(R.id.group_1_item1_tv);
			lockOnButton.setTextColor(textColors);
			lockOnButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			lockOnButton.setOnClickListener(startDirListener);
			TextView lockOffButton = (TextView) dialog.findViewById(R.id.group_1_item2_tv);
			lockOffButton.setTextColor(textColors);
			lockOffButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			lockOffButton.setOnClickListener(startDirListener);
			if (Config.FilemanSec.iLockStartDirectory) {
				lockOnButton.setSelected(true);
			} else {
				lockOffButton.setSelected(true);
			}
			BackActionClickListener backListener = new BackActionClickListener(this, dialog);
			((TextView) dialog.findViewById(R.id.group_2_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			TextView backUpButton = (TextView) dialog.findViewById(R.id.group_2_item1_tv);
			backUpButton.setTextColor(textColors);
			backUpButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			backUpButton.setOnClickListener(backListener);
			TextView backExitButton = (TextView) dialog.findViewById(R.id.group_2_item2_tv);
			backExitButton.setTextColor(textColors);
			backExitButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			backExitButton.setOnClickListener(backListener);
			if (Config.FilemanSec.iBackAction == 1) {
				backUpButton.setSelected(true);
			} else {
				backExitButton.setSelected(true);
			}
			HideFilesClickListener hiddenListener = new HideFilesClickListener(this, dialog);
			((TextView) dialog.findViewById(R.id.group_3_tv)).setTextColor(SkinManager.getInstance().titleColors[0]);
			TextView showHiddenButton = (TextView) dialog.findViewById(R.id.group_3_item1_tv);
			showHiddenButton.setTextColor(textColors);
			showHiddenButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			showHiddenButton.setOnClickListener(hiddenListener);
			TextView hideHiddenButton = (TextView) dialog.findViewById(R.id.group_3_item2_tv);
			hideHiddenButton.setTextColor(textColors);
			hideHiddenButton.setBackgroundDrawable(SkinManager.buildStateList(drawables));
			hideHiddenButton.setOnClickListener(hiddenListener);
			if (Config.FilemanSec.iHideFilesVisible) {
				showHiddenButton.setSelected(true);
			} else {
				hideHiddenButton.setSelected(true);
			}
		}

}
