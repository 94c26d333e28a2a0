/*
 * Lists the book files found on local storage in one of two arrangements, by initial letter or by
 * folder, and lets the user open, rename, delete, add to a shelf or bulk-select them. The
 * arrangeByInitial flag picks which of the two row lists every position-based operation reads.
 * Rows are maps whose keys, such as name, path, is_dir, check_type and imported, drive the
 * behaviour here. Scanning and loading go through the LocalBookImporter singleton, which onResume
 * re-initialises with this activity, its handler and two callbacks; the refresh methods then
 * rebuild a MyBooksSectionAdapter over a new list of the current rows. Static helpers that take
 * the activity as a parameter expose its private methods and package-private state to outside
 * callers, and onSelectionChanged handles the action codes of the SelectionBar this activity
 * registers with.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.filebrowser.BookListCallback;
import com.fenneLin.filebrowser.LocalBookImporter;
import com.fenneLin.filebrowser.ScanCallback;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.NetRequestEmptyViewForMyBook;
import com.fenneLin.views.OnPinnedClickListener;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBooksActivity extends BaseActivity implements View.OnClickListener, SelectionListener 
{
    /**
     * Singleton importer fetched in onCreate and given the shelf id there; onResume re-initialises
     * it, closeActivity cancels its task and onDestroy releases it.
     */
    LocalBookImporter bookController;
    PinnedHeaderPullToRefreshListView bookList;
    /**
     * True while rows show checkboxes. toggleSelectAll flips it, while toggleSectionSelection and
     * updateCheck(-1) force it on.
     */
    boolean selectMode;
    /**
     * Rows for the initial-letter arrangement; null until filled elsewhere, and onResume starts a
     * scan while it or the folder list is null.
     */
    List<Map<String, Object>> initialOrderList;
    /**
     * Rows for the folder arrangement; indexes passed to the item helpers address this list
     * whenever arrangeByInitial is false.
     */
    List<Map<String, Object>> folderOrderList;
    NetRequestEmptyViewForMyBook emptyView;
    View sortButton;
    ImageView iconFirst;
    ImageView iconSecond;
    ImageView iconThird;
    ImageView iconFourth;
    private AutoNightTextView pathText;
    private View bottomBar;
    private AutoNightTextView sortText;
    /**
     * Row index last handed to handleItemAction, kept on the activity so anything holding the
     * activity can read the same position.
     */
    int selectedPosition;
    /**
     * Copied into a fresh list for each folder-mode adapter, so clearing that copy leaves this
     * list untouched.
     */
    List<String> selectedPaths = new ArrayList<String>();
    /**
     * State map handed to the initial-letter adapter; it is the same object that
     * refreshInitialList clears in its empty branch.
     */
    Map<String,Object> folderStates = new HashMap<String,Object>();
    ImageView menuButton;
    private ImageView backButton;
    private LayoutAnimationController listAnimation;
    /**
     * Shelf id read from the intent, defaulting to Integer.MAX_VALUE; it goes to the importer, to
     * the reader bundles and to AddReadRecord.
     */
    int groupId;
    
    /**
     * Created with the activity and recreated in onResume if null; it runs the delayed load tasks
     * and is passed to the importer.
     */
    private MyBooksHandler handler = new MyBooksHandler(this);
    
    private View switchModeButton;
    private View moreButton;
    /**
     * Labels shown in sortText; each names the arrangement currently in use, as set in onCreate
     * and on every switch.
     */
    private final String sortByFolderLabel = "按文件夹";
    private final String sortByInitialLabel = "按首字母";
    private View pathSelectButton;
    /**
     * Prepended to Config.SystemSec.iBeginSearchPath whenever the path line is written.
     */
    private String pathPrefix = "路径: ";

    /**
     * Tags of the options preselected in the sort dialog; the default of 1 marks the second option
     * of each group.
     */
    int nameSortType = 1;
    int folderSortType = 1;
    /**
     * Overwritten in onCreate from the saved preference, which defaults to true.
     */
    boolean arrangeByInitial = false;
    int scanDelay = 8000;
    boolean scanning = false;

    /**
     * Callback objects built once per activity instance; the first two are reattached to the
     * importer on each resume and the others are set on bookList.
     */
    BookListCallback loadListener = new MyBooksCallbacks(this);
    ScanCallback scanListener = new ImportResultCallback(this);
    private AbsListView.OnScrollListener scrollListener = new MyBooksScrollListener(this);
    OnPinnedClickListener refreshListener = new MyBooksTagClickHandler(this);

    // Rounded transparent rectangle with a 1dp border in the given color
    static Drawable createBorderDrawable(int color)
    {
        // One dp converted to pixels, so the corner radius and stroke width keep the same physical
        // size on any screen density.
        int unit = AppUtils.dpToPx(1.0f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(unit * 1);
        drawable.setColor(0);
        drawable.setStroke(unit * 1, color);
        return drawable;
    }

    /**
     * Forwards to updateCheck, where -1 checks every file row, -2 unchecks them all, and any other
     * value toggles that one row.
     */
    static void checkItem(MyBooksActivity activity, int index)
    {
        activity.updateCheck(index);
    }

    static void handleItemAction(MyBooksActivity activity, int position, int action)
    {
        // Action codes: 0 deletes the row through the importer, 3 opens a rename dialog, 5 opens
        // the file if it still exists, and 6 adds it to the shelf record; any other code does
        // nothing.
        activity.selectedPosition = position;
        switch (action) {
            case 0:
                activity.bookController.deleteBook(activity.selectedPosition);
                break;
            case 3:
            {
                int index = activity.selectedPosition;
                ReaderDialog dialog = ReaderDialog.showNameDialog(activity, 0).setTitle("重命名")
                        .setButtonTexts("确定", "取消").setLeftButtonColors(0xff4c4c4c, 0xff888888).dismiss();
                EditText editText = (EditText) dialog.getDialog().findViewById(R.id.rename_edit);
                Map<String, Object> item;
                // The position indexes whichever list the current arrangement shows, so the same
                // index means different books in the two modes.
                if (!activity.arrangeByInitial) {
                    item = activity.folderOrderList.get(index);
                } else {
                    item = activity.initialOrderList.get(index);
                }
                // A row without a name starts the rename field empty instead of showing the text
                // null.
                editText.setText((String) item.get("name") == null ? "" : (String) item.get("name"));
                dialog.setListener(new MyBooksRenameHandler(activity, editText));
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard toggle is posted on emptyView's queue 300 ms later rather than run
                // at once, so it executes after this dialog setup has returned.
                activity.emptyView.postDelayed(new ToggleKeyboardRunnable(activity, imm), 300);
                break;
            }
            case 5:
            {
                Map<String, Object> item;
                if (!activity.arrangeByInitial) {
                    item = activity.folderOrderList.get(activity.selectedPosition);
                } else {
                    item = activity.initialOrderList.get(activity.selectedPosition);
                }
                // Path and name are joined with no separator, so path must already end with one,
                // as in "/sdcard/books/" plus "a.txt".
                String fullPath = (String) item.get("path") + (String) item.get("name");
                // A row whose file has vanished gets a toast instead of an open attempt.
                if (new File(fullPath).exists()) {
                    FileUtils.openFile(fullPath);
                    break;
                }
                Toast.makeText(activity.getApplicationContext(), "~该书不存在~", Toast.LENGTH_SHORT).show();
                break;
            }
            case 6:
            {
                Map<String, Object> item;
                if (!activity.arrangeByInitial) {
                    item = activity.folderOrderList.get(activity.selectedPosition);
                } else {
                    item = activity.initialOrderList.get(activity.selectedPosition);
                }
                // An imported value of 1 means the row is already marked as on the shelf, and
                // nothing is recorded.
                if (item.get("imported") != null && ((Integer) item.get("imported")).intValue() == 1) {
                    break;
                }
                String dir = (String) item.get("path");
                String name = (String) item.get("name");
                int fileType = FileUtils.getFileTypeByPath(name);
                String fullPath = dir + name;
                // The novel name falls back to an empty string when no info map or no novel_name
                // entry comes back.
                Map<String, Object> info = AppUtils.fetchUcNovelInfoSafely(fullPath, name);
                long[] result = Config.AddReadRecord(-1L, fullPath,
                        info != null && info.containsKey("novel_name") ? (String) info.get("novel_name") : "", fileType,
                        0.0, (String) item.get("info"), null, false, false, 0, 0, Integer.valueOf(activity.groupId));
                // result[0] of -10 counts as a new record: the helper service is stopped, a
                // success toast shown and the row marked imported.
                if (result[0] == -10L) {
                    MyApplication.getInstance().stopHelperService();
                    Toast.makeText(activity.getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
                    activity.bookController.markImported(activity.arrangeByInitial, item);
                    break;
                }
                // Any other value except -1 either marks a row whose flag is 0 as imported
                // silently, or, if the flag is absent or not 0, reports the book as already on the
                // shelf; -1 gives no feedback.
                if (result[0] != -1L) {
                    if (item.get("imported") != null && ((Integer) item.get("imported")).intValue() == 0) {
                        activity.bookController.markImported(activity.arrangeByInitial, item);
                        break;
                    }
                    Toast.makeText(activity.getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    // Selects or deselects all files between the section's start and end index
    static void toggleSectionSelection(MyBooksActivity activity, Map<String, Object> section)
    {
        // Each call flips select_type between 1 and 0, since abs(1-1) is 0 and abs(0-1) is 1; a
        // section with no value starts at 1, so the first tap selects.
        int start = (Integer) section.get("start_index");
        int end = (Integer) section.get("end_index");
        int selectType;
        if (section.get("select_type") != null) {
            selectType = Math.abs(((Integer) section.get("select_type")).intValue() - 1);
        } else {
            selectType = 1;
        }
        section.put("select_type", selectType);
        List<Map<String, Object>> tList;
        if (activity.arrangeByInitial) {
            tList = activity.initialOrderList;
        } else {
            tList = activity.folderOrderList;
        }
        // Tapping a section header enters select mode even if it was off, without the per-row
        // reset that toggleSelectAll does.
        activity.selectMode = true;
        int size = tList.size();
        // An end_index of -1 runs to the end of the list: start 3 with 10 rows visits rows 3 to 9.
        int limit = end != -1 ? end : size;
        for (; start < limit; start++) {
            Map<String, Object> item = tList.get(start);
            boolean isDir;
            // A row lacking is_dir is treated as a directory here, so it is never checked or
            // unchecked.
            if (item.containsKey("is_dir")) {
                isDir = (Boolean) item.get("is_dir");
            } else {
                isDir = true;
            }
            int cCheck = (Integer) item.get("check_type");
            // Only file rows whose state differs from the target change, so rows already checked
            // are not counted again. Each change sends SelectionBar the same single-row sentinels
            // that updateCheck uses.
            if (cCheck == R.drawable.check_box_empty) {
                if (!isDir && selectType == 1) {
                    item.put("check_type", R.drawable.check_box_checked);
                    SelectionBar.setSelectedCount(Integer.MAX_VALUE);
                }
            } else if (cCheck == R.drawable.check_box_checked && !isDir && selectType == 0) {
                item.put("check_type", R.drawable.check_box_empty);
                SelectionBar.setSelectedCount(Integer.MIN_VALUE);
            }
        }
        // Refreshes the adapter so the new checkbox states are drawn; a null adapter is skipped.
        BaseAdapter adapter = (BaseAdapter) activity.bookList.getDataAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    static void showInitialList(MyBooksActivity activity, boolean empty)
    {
        activity.refreshInitialList(empty);
    }

    private void collectFiles(List<Map<String, Object>> cList)
    {
        // Copies every row, directories included, but empties the result when no file row is
        // present: two header rows and no files give an empty list. A missing is_dir counts as not
        // a file.
        int fileCount = 0;
        for(int i=0;i<initialOrderList.size();i++)
        {
            Map<String, Object> item = initialOrderList.get(i);
            boolean isFile = item.containsKey("is_dir") ? !((Boolean)item.get("is_dir")).booleanValue() : false;
            if(isFile)
                fileCount++;
            cList.add(item);
       }
        if(fileCount == 0)
            cList.clear();
    }

    /**
     * Passes the arrangement straight to isFeatureAvailable, so outside callers share the same
     * loading check.
     */
    static boolean canOperate(boolean arrangeSequence)
    {
        return isFeatureAvailable(arrangeSequence);
    }

    /**
     * Queues a load task 300 ms out through the same path as delayRefresh.
     */
    static void scheduleShortRefresh(MyBooksActivity activity)
    {
        activity.delayRefresh(300);
    }

    static void openBook(MyBooksActivity activity, int position)
    {
        Map<String, Object> item;
        if (activity.arrangeByInitial) {
            item = activity.initialOrderList.get(position);
        } else {
            item = activity.folderOrderList.get(position);
        }
        // Only rows marked is_dir false are opened; directories and rows without the key are
        // ignored.
        if (item.containsKey("is_dir") ? !((Boolean) item.get("is_dir")).booleanValue() : false) {
            String fullPath = (String) item.get("path") + (String) item.get("name");
            if (FileUtils.isNovelFile(fullPath)) {
                // The extension check ignores case, so both umd and UMD go through ContentsLoader.
                // Loader status 1 opens the text reader, status 2 the cartoon reader, and any
                // other status shows an unsupported-format toast.
                if (PathUtils.getExtension(fullPath).equalsIgnoreCase("umd")) {
                    // A non-zero result from open leaves the UMD file unopened with no message.
                    if (ContentsLoader.getInstance().open(fullPath) == 0) {
                        if (ContentsLoader.getInstance().status == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("filename", fullPath);
                            bundle.putInt("groupid", activity.groupId);
                            TextReader.openReader(bundle);
                        } else if (ContentsLoader.getInstance().status == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("default_intent_key", fullPath);
                            ActivityStack.getInstance().startTopActivityOfClass(ReaderOfUmdCartoon.class, bundle);
                        } else {
                            Toast.makeText(activity, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Other novel files go straight to the text reader with the file name and the
                    // shelf id.
                    Bundle bundle = new Bundle();
                    bundle.putString("filename", fullPath);
                    bundle.putInt("groupid", activity.groupId);
                    TextReader.openReader(bundle);
                }
                // This runs for every novel file after the open branch, whatever the UMD branch
                // did. It sets imported to 1 and redraws only when the flag was 0 or absent.
                if (item.get("imported") != null) {
                    if (((Integer) item.get("imported")).intValue() == 0) {
                        item.put("imported", 1);
                        BaseAdapter adapter = (BaseAdapter) activity.bookList.getDataAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    item.put("imported", 1);
                    BaseAdapter adapter = (BaseAdapter) activity.bookList.getDataAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    static void showImportDialog(MyBooksActivity activity, Map<String, Object> item)
    {
        // Confirming hands the row and the switch to CheckBoxConfirmCallback, which can read
        // whether the sub-shelf option, preset on here, is still checked.
        ReaderDialog dialog = ReaderDialog.showWithLayout(activity, R.layout.selectmode_bookshelf_dialog, true).setButtonTexts("导入", null).setLeftButtonColors(0xff4c4c4c, 0xff888888).dismiss();
        CheckSwitchBox box = (CheckSwitchBox) dialog.getDialog().findViewById(R.id.cb_addinsameshelf);
        box.setChecked(true);
        box.setLabelText("创建同名子书架");
        box.setLabelColor(0xff4c4c4c);
        box.setTrackColor(SkinManager.getInstance().colors[4].iValue);
        dialog.setListener(new CheckBoxConfirmCallback(activity, item, box));
    }

    static void showFolderList(MyBooksActivity activity, boolean empty)
    {
        // Gives outside callers access to the private folder-list rebuild.
        activity.refreshFolderList(empty);
    }

    private void refreshInitialList(boolean empty)
    {
    	List<Map<String, Object>> oList = new ArrayList<Map<String, Object>>();

    	// Without the initial-letter arrangement or its list nothing is rebuilt, and only the
    	// importer's loading flag is reset.
    	if(arrangeByInitial && initialOrderList != null)
    	{
			Map<String, Object> states = folderStates;
	    	if(arrangeByInitial && initialOrderList != null)
	    	{
	    		collectFiles(oList);
	    	}
	    	
	    	// Finds and sets up bookList again if it has been lost, using the same settings as
	    	// onCreate plus the item listeners.
	    	if(bookList == null) {
		    	bookList = (PinnedHeaderPullToRefreshListView) findViewById(R.id.listview1);
		    	bookList.setLongClickable(true);
		    	bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_ticker,
	                bookList, false));
		    	bookList.notifyRefreshState(15);    
		    	bookList.setDividerHeight(0);
		        bookList.setSelector(R.drawable.common_btn_list_item);
		        bookList.setEmptyView(emptyView);
	    		setListListeners();
	    	}
	    	// Set again before each new adapter so the rows replay the fade-in slide.
	    	bookList.setLayoutAnimation(listAnimation);
	    	if(!empty) {
				bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_ticker,
						bookList, false));
		    	// The adapter gets the filtered copy from collectFiles together with the shared
		    	// folderStates map.
		    	MyBooksSectionAdapter adapter = new MyBooksSectionAdapter(this,this, oList, states);
				bookList.setAdapter(adapter);
				
				bookList.setOnScrollListener(scrollListener);
				// An empty result schedules another load 800 ms later instead of leaving the list
				// blank.
				if(oList.size() <= 0) {
					delayRefresh(800);
				}
			
				LocalBookImporter.resetLoadingFlag(arrangeByInitial);
	    	} else {
				// The empty branch installs an adapter with no rows and, because states is
				// folderStates itself, clears the activity's state map as well. Unlike the other
				// branch, it does not reset the loading flag.
				oList.clear();
				states.clear();
				bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_ticker,
						bookList, false));
		    	MyBooksSectionAdapter adapter = new MyBooksSectionAdapter(this,this, oList, states);
				bookList.setAdapter(adapter);
				
				bookList.setOnScrollListener(scrollListener);
	    	}
    	} else {
    		LocalBookImporter.resetLoadingFlag(arrangeByInitial);
    	}
    }

    static void showItemMenu(MyBooksActivity activity, int position)
    {
        // Builds a cancelable menu with no buttons; each of the three entries gets its own click
        // object carrying the row position and the dialog.
        AnimatedDialog dialog = ReaderDialog.showWithLayout(activity, R.layout.item_menu_dialog, false).setButtonTexts(null, null).dismiss()
                .setCancelable(true).getDialog();
        dialog.findViewById(R.id.menu_line1).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.dialog_divider));
        dialog.findViewById(R.id.menu_line2).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.dialog_divider));
        dialog.findViewById(R.id.menu_line3).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.dialog_divider));
        AutoNightTextView firstItem = (AutoNightTextView) dialog.findViewById(R.id.menu_item_first);
        // Night switching is turned off for these entries so the fixed dark and light grey pair
        // set next is used in both themes.
        firstItem.setAutoNight(false);
        firstItem.setColors(0xff4c4c4c, 0xff888888);
        firstItem.setOnClickListener(new ImportTypeZeroClick(activity, position, dialog));
        AutoNightTextView secondItem = (AutoNightTextView) dialog.findViewById(R.id.menu_item_second);
        secondItem.setAutoNight(false);
        secondItem.setColors(0xff4c4c4c, 0xff888888);
        secondItem.setOnClickListener(new ImportTypeThreeClick(activity, position, dialog));
        AutoNightTextView thirdItem = (AutoNightTextView) dialog.findViewById(R.id.menu_item_third);
        thirdItem.setAutoNight(false);
        thirdItem.setColors(0xff4c4c4c, 0xff888888);
        thirdItem.setOnClickListener(new ImportTypeFiveClick(activity, position, dialog));
    }

    private void refreshFolderList(boolean empty)
    {
        List<Map<String, Object>> oList = new ArrayList<Map<String, Object>>();
        List<String> pList = new ArrayList<String>();
        // selectedPaths is copied so the adapter and the empty branch work on their own list.
        pList.addAll(selectedPaths);

        // Unlike the initial-letter rebuild, nothing at all happens outside folder mode, and rows
        // are used unfiltered, directories included.
        if(!arrangeByInitial && folderOrderList != null) {
        	oList.addAll(folderOrderList);
        	
        	if(bookList == null) {
		    	bookList = (PinnedHeaderPullToRefreshListView) findViewById(R.id.listview1);
		    	bookList.setLongClickable(true);
		    	bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_selectitem,
	                bookList, false));
		    	bookList.notifyRefreshState(15);
		    	bookList.setDividerHeight(0);
		        bookList.setSelector(R.drawable.common_btn_list_item);
		        bookList.setEmptyView(emptyView);
	    		setListListeners();
	    	}
        	bookList.setLayoutAnimation(listAnimation);
	    	if(!empty) {
				// Folder mode uses the header_selectitem pinned header, while the initial-letter
				// list uses header_ticker.
				bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_selectitem,
						bookList, false));
				bookList.notifyRefreshState(15);
				MyBooksSectionAdapter adapter = new MyBooksSectionAdapter(this,this, oList, pList);
				bookList.setAdapter(adapter);
				
				bookList.setOnScrollListener(scrollListener);
				// As in the other arrangement, an empty list retries the load after 800 ms.
				if(oList.size() <= 0) {
					delayRefresh(800);
				}
				LocalBookImporter.resetLoadingFlag(arrangeByInitial);
	    	} else {
				oList.clear();
				pList.clear();
				bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_selectitem,
						bookList, false));
				bookList.notifyRefreshState(15);
				MyBooksSectionAdapter adapter = new MyBooksSectionAdapter(this,this, oList, pList);
				bookList.setAdapter(adapter);
				
				bookList.setOnScrollListener(scrollListener);
	    	}
        }
    }

    // -1 checks all files, -2 unchecks all files, otherwise toggles the item at index
    private void updateCheck(int index)
    {
    	// Example: five rows of which three are files. Index -1 checks those three and reports 3
    	// to SelectionBar; index -2 empties them and reports 0 but leaves selectMode as it was.
    	int checked = 0;
    	List<Map<String, Object>> tList;
		if(arrangeByInitial) {
			tList = initialOrderList;
		} else {
			tList = folderOrderList;
		}
    	if(-1 == index)
    	{
    		selectMode = true;
    		for(Map<String, Object> item : tList) {
				boolean isFile = item.containsKey("is_dir") ? !((Boolean)item.get("is_dir")).booleanValue() : false;
				if(isFile){
					checked++;
					item.put("check_type", R.drawable.check_box_checked);
				}
    		}
    		SelectionBar.setSelectedCount(checked);
	    }
    	else if(-2 == index)
    	{
    		for(Map<String, Object> item : tList) {
				boolean isFile = item.containsKey("is_dir") ? !((Boolean)item.get("is_dir")).booleanValue() : false;
				if(isFile)
					item.put("check_type", R.drawable.check_box_empty);
    		}
    		SelectionBar.setSelectedCount(0);
	    }
	    else
	    {
	    	// A single index must point at a row with check_type set, as toggleSelectAll does for
	    	// every row, or unboxing the null value throws. Rows in any other state, such as 0
	    	// outside select mode, are left alone.
	    	Map<String, Object> item = tList.get(index);
	    	int cCheck = (Integer)item.get("check_type");
	    	if(cCheck == R.drawable.check_box_empty)
	    	{
				boolean isFile = item.containsKey("is_dir") ? !((Boolean)item.get("is_dir")).booleanValue() : false;
				if(isFile)
				{
					// Only file rows toggle; MAX_VALUE and MIN_VALUE are the single-row signals
					// sent to SelectionBar, as opposed to the exact totals above.
					cCheck = R.drawable.check_box_checked;
					item.put("check_type", cCheck);
		    		SelectionBar.setSelectedCount(Integer.MAX_VALUE);
				}
	    	}
	    	else if(cCheck == R.drawable.check_box_checked)
	    	{
				boolean isFile = item.containsKey("is_dir") ? !((Boolean)item.get("is_dir")).booleanValue() : false;
				if(isFile)
				{
					cCheck = R.drawable.check_box_empty;
					item.put("check_type", cCheck);
		    		SelectionBar.setSelectedCount(Integer.MIN_VALUE);
				}
	    	}
	    }
	
		BaseAdapter adapter = (BaseAdapter)bookList.getDataAdapter();
		if(null != adapter)
			adapter.notifyDataSetChanged();
		
    }

    final boolean closeSelectMode()
    {
    	// Returns true only when select mode was on, which onKeyDown uses to decide whether back
    	// leaves the mode or closes the screen.
    	boolean ret = false;
    	if(selectMode)
    	{
    		ret = true;
    		bottomBar.setVisibility(View.GONE);
    		// toggleSelectAll flips selectMode back to false and resets every row to the browsing
    		// state before the bar is hidden.
    		toggleSelectAll();
    		SelectionBar.hide();
    	}
    	return ret;
    }
    
    private static boolean isFeatureAvailable(boolean arrangeSequence)
    {
		// The flag pairs are swapped against the argument: true, used for the initial-letter
		// arrangement, is blocked by the dirs flags, and false by the chars flags. A value of 1 in
		// either flag of the pair disables sorting, selecting, refreshing and opening the sort
		// dialog.
		boolean available = true;
		if(arrangeSequence) {
			if(LocalBookImporter.dirsLoaded == 1 || LocalBookImporter.dirsLoading == 1)
				available = false;
		} else {
			if(LocalBookImporter.charsLoaded == 1 || LocalBookImporter.charsLoading == 1)
				available = false;
		}
		
		return available;
    }
    
    private void toggleSelectAll() 
    {
    	// Any earlier check marks are discarded both ways. Entering select mode gives every row an
    	// empty checkbox, and leaving it sets check_type to 0 with an arrow header. Both
    	// directions collapse opened and head_opened to 0.
    	selectMode = !selectMode;
    	List<Map<String, Object>> tList;
    	if(!arrangeByInitial)
    		tList = folderOrderList;
    	else
    	tList = initialOrderList;
    	if(selectMode)
    	{
    		for(Map<String, Object> item : tList)
    		{
    			item.put("check_type", R.drawable.check_box_empty);
    			item.put("header_type", R.drawable.check_box_empty);
    			item.put("opened", 0);
    			item.put("head_opened", 0);
    		}
    	}
    	else
    	{
    		for(Map<String, Object> item : tList)
    		{
    			item.put("check_type", 0);
    			item.put("header_type", R.drawable.arrow);
    			item.put("opened", 0);
    			item.put("head_opened", 0);
    		}
    	}
		BaseAdapter adapter = (BaseAdapter)bookList.getDataAdapter();
		if(null != adapter)
			adapter.notifyDataSetChanged();
	}

	private void setListListeners()
	{
   		// Used by onCreate and by both rebuild paths when bookList has to be set up again.
   		bookList.setOnItemClickListener(new MyBooksItemClickListener(this));		
        bookList.setOnItemLongClickListener(new MyBooksItemLongClickListener(this));
	}

	final void delayRefresh(int delay)
	{
	    // Every call queues a new load task and none removes an earlier one, so quick repeated
	    // calls run several loads.
	    handler.postDelayed(new MyBooksLoadTask(this), delay);
	}

	static void showScanning(MyBooksActivity activity)
	{
		// The list is emptied first so the empty view, now showing a zero count and a tap-to-stop
		// action, becomes visible.
		MyBooksSectionAdapter adapter = (MyBooksSectionAdapter) activity.bookList.getDataAdapter();
		if (adapter != null) {
			adapter.clearSections();
			adapter.notifyDataSetChanged();
		}
		activity.emptyView.setMessage("正在扫描(0本)");
		activity.emptyView.setSubMessage("设置扫描路径可大大节省时间");
		activity.emptyView.setActionText("点击停止扫描");
		activity.emptyView.setState(1, new String[0]);
	}

	private void closeActivity()
	{
		if(null != bookController)
		{
            // The importer's running task is cancelled before finish so it does not keep working
            // for a closed screen.
            bookController.cancelTask();
        }
		MyBooksActivity.this.finish();
	}

	static void postActionFour(MyBooksActivity activity)
	{
		// Both forwarders send their code only when the importer exists, so an early call is
		// ignored rather than failing.
		if (activity.bookController != null) {
			activity.bookController.postAction(4);
		}
	}

	static void refreshAdapter(MyBooksActivity activity)
	{
		// Redraws the current rows without rebuilding the adapter.
		MyBooksSectionAdapter adapter = (MyBooksSectionAdapter) activity.bookList.getDataAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	static void postActionSix(MyBooksActivity activity)
	{
		if (activity.bookController != null) {
			activity.bookController.postAction(6);
		}
	}

	/**
	 * Reads sortText, pathText, backButton, menuButton and the four icons, so it can only run
	 * after onCreate has found them, which is why onCreate calls it last.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void applyTheme()
	{
		View titlebar = findViewById(R.id.titlebar);
		titlebar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[]{}));
		((AlignedTextView)titlebar.findViewById(R.id.title_text)).setTextColor(SkinManager.getInstance().colors[0].iValue);
    	// The same title colour is used for the bottom-bar texts, the sort label and the four
    	// tinted icons.
    	int normalColor = SkinManager.getInstance().titleColors[1];
		findViewById(R.id.mybook_bottombar).setBackgroundColor(SkinManager.getTopBarColor());
         ((AutoNightTextView)findViewById(R.id.import_text)).setColors(normalColor, normalColor);
         ((AutoNightTextView)findViewById(R.id.selectpath_text)).setColors(normalColor, normalColor);
         ((AutoNightTextView)findViewById(R.id.merge_text)).setColors(normalColor, normalColor);
         sortText.setColors(normalColor, normalColor);
         // The path line is rewritten from the saved search path on each theme pass.
         pathText.setText(pathPrefix + Config.SystemSec.iBeginSearchPath);
         pathText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
         
         backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_btn_bg, new int[]{0}));
         backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_navigation_back, new int[]{}));
          
         menuButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_btn_bg, new int[]{0}));
         menuButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_refresh, new int[]{}));
         getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg, new int[]{}));

         iconFirst.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.arrow, normalColor));
         iconSecond.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.view_type_list, normalColor));
         iconThird.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.checkbox_list, normalColor));
         iconFourth.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.checkbox_0, normalColor));
	}

	/**
	 * MIN_VALUE and MAX_VALUE uncheck or check all files, -1 leaves select mode, and 0, 1 and 2
	 * delete, import or share. Delete and import first need at least one selected book and
	 * otherwise only show a toast.
	 */
	@Override
	public final void onSelectionChanged(int type) {
			switch (type) {
			case Integer.MIN_VALUE:
			{
				updateCheck(-2);
			}
				break;
			case -1:
				closeSelectMode();
				break;
			case 0:
				if(SelectionBar.getSelectedCount() > 0) {
					ReaderDialog.showDefault(this, true).setTitle("确定删除所标记的全部文件？").setButtonTexts("删除", null).setLeftButtonColors(0xffffffff, 0xffdcdcdc).setListener(new RefreshBooksCallback(this));
				} else {
					Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if(SelectionBar.getSelectedCount() > 0) {
					ReaderDialog dialog = ReaderDialog.showWithLayout(this, R.layout.selectmode_bookshelf_dialog, true).setButtonTexts("导入", null).setLeftButtonColors(0xffffffff, 0xffdcdcdc).dismiss();
					CheckSwitchBox box = (CheckSwitchBox) dialog.getDialog().findViewById(R.id.cb_addinsameshelf);
					box.setChecked(true);
					box.setLabelText("创建同名子书架");
					box.setLabelColor(0xff4c4c4c);
					box.setTrackColor(SkinManager.getInstance().colors[4].iValue);
					// The same-name sub-shelf switch is hidden when rows are arranged by folder.
					if(!arrangeByInitial)
						box.setVisibility(View.GONE);
					dialog.setListener(new CheckSwitchCallback(this, box));
				} else {
					Toast.makeText(this, "请先选择书籍", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Share goes to the importer without checking the selected count.
				bookController.startShare();
				break;
			case Integer.MAX_VALUE:
			{
				updateCheck(-1);
			}
			break;
			default:
				break;
			}
	}
	
	
	/**
	 * Request 100 is the path picker launched from onClick; on success the new start path is
	 * stored, shown, saved and passed to the importer. A cancelled pick changes nothing, and an OK
	 * result must carry an intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)//判断返回来的requestCode  
        {  
        case 100:
            if(resultCode == RESULT_OK)  
            {
          		Config.SystemSec.iBeginSearchPath = data.getStringExtra("default_intent_key");
              	pathText.setText(pathPrefix + Config.SystemSec.iBeginSearchPath);
              	Config.Save();
                bookController.sendEmptyMessage();
            }
            break;
       }		
	}

	/**
	 * The order of checks matters: back always wins, and any other click while selecting only
	 * leaves select mode, so no other action runs in that state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) 
	{ 
		if(v == backButton)
		{
                closeActivity();
		}
		else if(selectMode)
		{
                closeSelectMode();
		}
		else if(v == menuButton && LocalBookImporter.sorting != 1)
		{
				// While the importer's sorting flag is 1 the menu button does nothing. The dialog
				// opens below the title bar, and each option pair is tagged 0 and 1 so the one
				// matching the saved config value can be found by tag and marked selected.
				AnimatedDialog dialog = ReaderDialog.showAnchored(this, R.layout.mybook_more_dialog, findViewById(R.id.titlebar).getHeight(), true).getDialog();
				dialog.findViewById(R.id.sftext_group2_header).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
				ColorStateList cl = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleColors[1], SkinManager.getInstance().titleColors[2]);
				NameMatchModeClick listener = new NameMatchModeClick(this, dialog);
				((TextView)dialog.findViewById(R.id.sort_label)).setTextColor(SkinManager.getInstance().titleColors[0]);
				TextView textView = (TextView)dialog.findViewById(R.id.sort_label1);
				textView.setTag(0);
				textView.setTextColor(cl);
				textView.setOnClickListener(listener);
				textView = (TextView)dialog.findViewById(R.id.sort_label2);
				textView.setTag(1);
				textView.setTextColor(cl);
				textView.setOnClickListener(listener);
				dialog.findViewById(R.id.sftext_group4).findViewWithTag(Config.SystemSec.iNameMatchMode).setSelected(true);
				
				SmartScanModeClick ssc = new SmartScanModeClick(this, dialog);
				((TextView)dialog.findViewById(R.id.scan_label)).setTextColor(SkinManager.getInstance().titleColors[0]);
				textView = (TextView)dialog.findViewById(R.id.scan_label1);
				textView.setTag(0);
				textView.setTextColor(cl);
				textView.setOnClickListener(ssc);
				textView = (TextView)dialog.findViewById(R.id.scan_label2);
				textView.setTag(1);
				textView.setTextColor(cl);
				textView.setOnClickListener(ssc);
				dialog.findViewById(R.id.sftext_group3).findViewWithTag(Config.SystemSec.iSmartScan).setSelected(true);
				
				AutoSkinButton btn = (AutoSkinButton) dialog.findViewById(R.id.start_bookscan);
				// The dialog's start-scan button gets a click object holding the dialog.
				btn.setOnClickListener(new DialogDismissRefreshClick(this, dialog));
		}
		else if(v == sortButton)
		{
            // The sort dialog opens only while the current arrangement is not loading; otherwise
            // the tap is ignored.
            if(isFeatureAvailable(arrangeByInitial)) {
				AnimatedDialog dialog = ReaderDialog.showAnchored(this, R.layout.sortoptions_dialog, findViewById(R.id.titlebar).getHeight(), true).getDialog();
				dialog.findViewById(R.id.sftext_group1_header).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
				dialog.findViewById(R.id.sftext_group2_header).setBackgroundColor(SkinManager.getInstance().titleColors[1]);
				ColorStateList cl = AppUtils.createSelectedColorStateList(SkinManager.getInstance().titleColors[1], SkinManager.getInstance().titleColors[2]);
				SortOptionClick sort = new SortOptionClick(this, dialog);
				((TextView)dialog.findViewById(R.id.sort_label)).setTextColor(SkinManager.getInstance().titleColors[0]);
				TextView textView = (TextView)dialog.findViewById(R.id.group_1_item1_tv);
				textView.setTag(0);
				textView.setTextColor(cl);
				textView.setOnClickListener(sort);
				textView = (TextView)dialog.findViewById(R.id.group_1_item2_tv);
				textView.setTag(1);
				textView.setTextColor(cl);
				textView.setOnClickListener(sort);
				textView = (TextView)dialog.findViewById(R.id.group_1_item3_tv);
				textView.setTag(2);
				textView.setTextColor(cl);
				textView.setOnClickListener(sort);
				textView = (TextView)dialog.findViewById(R.id.group_1_item4_tv);
				textView.setTag(3);
				textView.setTextColor(cl);
				textView.setOnClickListener(sort);
				((View)textView.getParent()).findViewWithTag(nameSortType).setSelected(true);
				
				((TextView)dialog.findViewById(R.id.scan_label)).setTextColor(SkinManager.getInstance().titleColors[0]);

				((CheckBox)dialog.findViewById(R.id.fuzzy_check1)).setTextColor(cl);
				((CheckBox)dialog.findViewById(R.id.fuzzy_check2)).setTextColor(cl);
				((CheckBox)dialog.findViewById(R.id.fuzzy_check3)).setTextColor(cl);
				((CheckBox)dialog.findViewById(R.id.fuzzy_check4)).setTextColor(cl);
				
				// Name options are tagged 0 to 3 and folder options 0 to 2, and nameSortType and
				// folderSortType pick the preselected ones by tag.
				SortOptionGroupClick group = new SortOptionGroupClick(this, dialog);
				((TextView)dialog.findViewById(R.id.sftext_label)).setTextColor(SkinManager.getInstance().titleColors[0]);
				textView = (TextView)dialog.findViewById(R.id.group_3_item1_tv);
				textView.setTag(0);
				textView.setTextColor(cl);
				textView.setOnClickListener(group);
				textView = (TextView)dialog.findViewById(R.id.group_3_item2_tv);
				textView.setTag(1);
				textView.setTextColor(cl);
				textView.setOnClickListener(group);
				textView = (TextView)dialog.findViewById(R.id.group_3_item3_tv);
				textView.setTag(2);
				textView.setTextColor(cl);
				textView.setOnClickListener(group);
				((View)textView.getParent()).findViewWithTag(folderSortType).setSelected(true);
				
				CheckSwitchBox ckb = (CheckSwitchBox)dialog.findViewById(R.id.cb_addinsubshelf);
				ckb.setLabelColor(SkinManager.getInstance().colors[10].iValue);
				ckb.setChecked(true);
				ckb.setTrackColor(SkinManager.getInstance().colors[4].iValue);
				ckb.setLabelText("创建同目录子书架");

				AutoSkinButton btn = (AutoSkinButton) dialog.findViewById(R.id.start_bookscan);
				// The scan button's click object gets the dialog and the sub-shelf switch, preset
				// on, so it can read the switch when scanning starts.
				btn.setOnClickListener(new TextFileScanClick(this, dialog, ckb));
			}
		}
		else if (v == moreButton) {
			// Select mode is offered only when nothing is loading, both lists exist and the
			// adapter has at least one row; the inner selectMode check repeats the outer one.
			if(isFeatureAvailable(arrangeByInitial) && !selectMode && folderOrderList != null && initialOrderList != null && bookList.getDataAdapter() != null && bookList.getDataAdapter().getCount() > 0) {
				if (!selectMode) {
					bottomBar.setVisibility(View.VISIBLE);
					toggleSelectAll();
					SelectionBar.show(this);
					SelectionBar.setMaxCount(arrangeByInitial ? folderOrderList.size() : initialOrderList.size());
					// Entries are listed as delete, import and share, the same three actions that
					// onSelectionChanged handles as codes 0, 1 and 2.
					ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
					final boolean isNight = Config.ReaderSec.iNightmode;
					Map<String,Object> item = new HashMap<String, Object>();
					item.put("text", "删除");
					item.put("image", R.drawable.delete);
					// Night mode uses light grey text, otherwise white.
					item.put("color", isNight ? 0xffc0c0c0 : 0xffffffff);
					items.add(item);
					item = new HashMap<String, Object>();					
					item.put("text", "导入书籍");
					item.put("image", R.drawable.check);
					item.put("color", isNight ? 0xffc0c0c0 : 0xffffffff);
					items.add(item);
					item = new HashMap<String, Object>();					
					item.put("text", "分享");
					item.put("image", R.drawable.share);
					item.put("color", isNight ? 0xffc0c0c0 : 0xffffffff);
					items.add(item);
					SelectionBar.setItems(items, this);
				}
			}
		} else if (v == pathSelectButton && LocalBookImporter.sorting != 1) {
				// Ignored while sorting is 1; the picker starts at the saved path and reports back
				// through onActivityResult under code 100.
				Bundle bundle = new Bundle();
				bundle.putString("begin_path", Config.SystemSec.iBeginSearchPath);
				ActivityStack.getInstance().launchActivity(this, FilePathSelect.class, 100, bundle);
		} else if (v == switchModeButton) {
			// Shows the loading state, saves the arrangement being switched to under
			// my_book_arrange_sequence, where true means by initial, then flips the flag. The
			// importer and list are then rebuilt for the new mode.
			emptyView.setState(1, new String[0]);
			emptyView.setMessage("正在加载书籍");
			if(arrangeByInitial) {
				sortText.setText(sortByFolderLabel);
				Config.PutBoolean("my_book_arrange_sequence", false);
			} else {
				sortText.setText(sortByInitialLabel);
				Config.PutBoolean("my_book_arrange_sequence", true);
			}
			arrangeByInitial = !arrangeByInitial;
			bookController.setDirMode(arrangeByInitial);
			if(arrangeByInitial) {
	      		// The empty argument comes from the dirs flag when switching to initial order and
	      		// from the chars flag for folder order.
	      		refreshInitialList(LocalBookImporter.dirsLoaded == 1 ? true : false);
			} else {
				refreshFolderList(LocalBookImporter.charsLoaded == 1 ? true : false);
			}
		} else if (v == emptyView && isFeatureAvailable(arrangeByInitial)) {
				// Tapping the empty view asks the importer to run again, but only while the
				// current arrangement is not loading.
				bookController.sendEmptyMessage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Without the extra the shelf id is Integer.MAX_VALUE.
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
	    AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);
        // Each row fades in and slides down from one row height above over 100 ms; a delay of 0.5
        // of that duration starts each next row 50 ms later.
        listAnimation = new LayoutAnimationController(set, 0.5f);
		setContentView(R.layout.activity_mybooks);
		AlignedTextView sTextView = (AlignedTextView) findViewById(R.id.title_text);
		sTextView.disableTags();
		sTextView.setLayoutMode(2);
		sTextView.setRichText("本地书库");
		sortButton = findViewById(R.id.sortbuttons_group);
		moreButton = findViewById(R.id.morebuttons_group);
		pathSelectButton = findViewById(R.id.selectpathbuttons_group);
		switchModeButton = findViewById(R.id.switchbuttons_group);
		sortText = (AutoNightTextView)findViewById(R.id.switch_sorttext);
		// With no saved choice the list starts in initial-letter order.
		arrangeByInitial = Config.GetBoolean("my_book_arrange_sequence", true);
		sortText.setText(arrangeByInitial ? sortByInitialLabel : sortByFolderLabel);

	    emptyView = (NetRequestEmptyViewForMyBook) findViewById(R.id.empty_forbooklist);
	    emptyView.setMessage("正在准备书籍");

	    emptyView.setOnRetryClickListener(this);
	    emptyView.setCallback(new MyBooksRefreshHandler(this));

	    bookList = (PinnedHeaderPullToRefreshListView) findViewById(R.id.listview1);
	    bookList.setEmptyView(emptyView);
    	bookList.setLongClickable(true);
    	bookList.notifyRefreshState(15);    
    	bookList.setDividerHeight(0);
        bookList.setSelector(R.drawable.common_btn_list_item);
        bookList.setEmptyView(emptyView);
        bookList.resetStickHeader();
        bookList.setFastScrollEnabled(false);
        bookList.setOnPinnedClickListener(refreshListener);
        
    	// The pinned header layout matches the starting arrangement, as the rebuild paths do.
    	if(arrangeByInitial) {
    		bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_ticker,
                    bookList, false));
    	} else {
    		bookList.setPinnedView(LayoutInflater.from(this).inflate(R.layout.header_selectitem,
                    bookList, false));
    	}
        
        // The footer hint is added as a non-selectable row, padded 15 dp above and 18 dp below.
        AutoNightTextView footerView = new AutoNightTextView(this);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_xxlargefontsize));
		footerView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        footerView.setText("没有找到心爱的书籍？\n使用右上角的刷新功能试试");
        footerView.setGravity(Gravity.CENTER);
        int pad = AppUtils.dpToPx(15.0f);
        int padb = AppUtils.dpToPx(18.0f);
        footerView.setPadding(footerView.getPaddingLeft(), pad,
        		footerView.getPaddingRight(), padb);
        bookList.addFooterView(footerView, null, false);

        setListListeners();
        sortButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        pathSelectButton.setOnClickListener(this);
        switchModeButton.setOnClickListener(this);
        backButton = (ImageView) this.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        menuButton = (ImageView) this.findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.mybook_bottom_layout);
        
        pathText = (AutoNightTextView)findViewById(R.id.mybook_path_text);
        pathText.setClickable(false);
        // The shelf id is set here, before onResume calls init on the importer.
        bookController = LocalBookImporter.getInstance();
        bookController.setShelfId(groupId);
        
        iconFirst = (ImageView)findViewById(R.id.menu_first_icon);
        iconSecond = (ImageView)findViewById(R.id.menu_second_icon);
        iconThird = (ImageView)findViewById(R.id.menu_third_icon);
        iconFourth = (ImageView)findViewById(R.id.menu_fourth_icon);
        
    	// Called last, because theming reads views that are only found in the lines above.
    	applyTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the importer after the activity's own teardown.
		bookController.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press leaves select mode, and only a back press outside it closes the
			// screen. Every key code returns true, so no key event reaches the default handling.
			if(!closeSelectMode())
				closeActivity();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reattaches handler and callbacks on every resume with the current arrangement, and
		// starts a scan when either list is missing or both are empty.
		if(handler == null)
			handler = new MyBooksHandler(this);
	    bookController.init(this, arrangeByInitial, handler);
		bookController.setImportCallback(scanListener);
		bookController.setProgressListener(loadListener);
		if(folderOrderList == null || initialOrderList == null || (folderOrderList.size() == 0 && initialOrderList.size() == 0))
			bookController.startScan();
    }

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
}
