/*
 * Shows the files found by a file search, lets the user open or act on a single entry, and offers
 * a multi-select mode for batch delete, copy, add-to-shelf and share. onCreate builds the views
 * and fills the list from FileList.foundFiles through loadFiles, which turns each File into a map
 * row rendered by the adapter. Row i of items and fileBrowser.files.get(i) describe the same file,
 * so every batch action depends on both lists being built in the same sorted order. Static helpers
 * take the activity as a parameter so listener and dialog classes can drive it. Delete and
 * copy-to-target run through BackgroundTask, with doInBackground and onTaskFinished dispatching on
 * a shared "type" key.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.BookDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.misc.CatalogDbReader;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.CornerShapeDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as click listener for the back button and menu text, as SelectionListener for the selection
 * bar's commands, and as TaskCallback for background delete and copy work.
 */
public class FileSearchResult extends BaseActivity implements View.OnClickListener, SelectionListener, TaskCallback {
    private ImageView backButton;
    /**
     * Passed to sortEntries; 0 marks the directories-first choice in the sort menu, and any other
     * value marks directories-last.
     */
    int displayMode;
    int groupId;
    FileList fileBrowser;
    /**
     * One map per entry with keys image, path, name, is_dir, check_type, plus info for files only;
     * the adapter holds this same list object, so it is refilled in place rather than replaced.
     */
    List<Map<String, Object>> items = null;
    ListView listView;
    Dialog popupDialog;
    TextView menuText;
    private ImageView menuIcon;
    /**
     * True while checkboxes are shown; flipped only by toggleSelectAll, and forced to true by
     * toggleCheck(-1).
     */
    boolean selectMode = false;
    /**
     * Records which row the long-press item menu was opened for.
     */
    int selectedIndex;
    boolean sortAscending;
    /**
     * Values 0 to 3 match the four sort-mode rows in the sort menu, which highlights the current
     * one.
     */
    int sortMode;
    Toast toast;
    AlignedTextView titleView;
    View bottomBar;

    /**
     * Starts with sort mode 0, ascending order and directories first.
     */
    public FileSearchResult() {
        this.sortMode = 0;
        this.sortAscending = true;
        this.displayMode = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filesearchview);
        // Falls back to Integer.MAX_VALUE when the extra is absent; the value is passed on to the
        // reader bundles and to BatchAddReadRecord.
        this.groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
        // A single toast is created up front and kept for reuse.
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        this.toast.setGravity(17, 0, 0);
        this.titleView = (AlignedTextView) findViewById(R.id.title_main);
        this.titleView.disableTags();
        this.titleView.setLayoutMode(2);
        this.titleView.setRichText("");
        ((TextView) findViewById(R.id.title_mcategory)).setText("");
        ((TextView) findViewById(R.id.title_category)).setText(FileList.filterExtension);
        this.bottomBar = findViewById(R.id.file_bottom_bar);
        this.menuText = (TextView) findViewById(R.id.menu_text);
        this.menuText.setOnClickListener(this);
        // The arrow's height is taken from the text size so the drawable matches the label; for
        // example, 8 dp at density 2 gives a 16 px wide arrow.
        int s = (int) this.menuText.getTextSize();
        CornerShapeDrawable arrow = new CornerShapeDrawable();
        arrow.setColor(SkinManager.getInstance().colors[4].iValue);
        int arrowSize = AppUtils.dpToPx(this, 8.0f);
        arrow.setCornerSize(arrowSize, arrowSize);
        arrow.setBounds(0, 0, arrowSize, s);
        this.menuText.setCompoundDrawables(null, null, arrow, null);
        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.backButton.setOnClickListener(this);
        this.menuIcon = (ImageView) findViewById(R.id.menu_button);
        this.menuIcon.setVisibility(View.INVISIBLE);
        // Must run after menuText and backButton are assigned, because applyTheme styles both.
        applyTheme();
        // The list is wired up only once, so a repeat call does not stack new listeners.
        if (this.listView == null) {
            this.listView = (ListView) findViewById(R.id.file_listview);
            this.listView.setSelector(SkinManager.getThemeDrawable(R.drawable.item_selector, new int[]{0}));
            this.listView.setDivider(SkinManager.getThemeDrawable(R.drawable.menu_ui_line, new int[]{0}));
            this.listView.setLongClickable(true);
            this.listView.setOnItemClickListener(new FileSearchItemClickListener(this));
            this.listView.setOnItemLongClickListener(new FileSearchItemLongClickListener(this));
        }
        // Passing false builds a fresh FileList from the search results before any rows exist.
        loadFiles(false);
        // Reuses an existing adapter when there is one; otherwise wraps a new row adapter around
        // the shared items list.
        BaseAdapter adapter = (BaseAdapter) this.listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            FileSearchResultAdapter fileBrowserAdapter = new FileSearchResultAdapter(this, this, this.items);
            this.listView.setAdapter(new ItemListAdapter(fileBrowserAdapter, R.layout.filesearchitem));
        }
    }

    /**
     * With reserved true, the existing fileBrowser is only re-sorted, so a call with false must
     * come first or fileBrowser is null. Rows are cleared and rebuilt in place so the adapter sees
     * the new contents.
     */
    private void loadFiles(boolean reserved) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        if (!reserved) {
            this.fileBrowser = new FileList(FileList.foundFiles);
        }
        // Sorting happens before rows are built, which keeps row i aligned with files.get(i).
        this.fileBrowser.sortEntries(this.sortMode, this.displayMode, this.sortAscending);
        for (File entry : this.fileBrowser.files) {
            Map<String, Object> item = new HashMap();
            String itemName = entry.getName();
            if (entry.isDirectory()) {
                item.put("image", Integer.valueOf(R.drawable.file_directory));
                // Stores the containing directory, so path followed by name rebuilds the full path
                // used by openItem and the batch actions.
                item.put("path", PathUtils.getDirectory(entry.getAbsolutePath()));
                item.put("is_dir", Boolean.valueOf(true));
            } else {
                // The icon id is the file_documents resource id plus the offset returned by
                // getFileType, so those drawables must stay consecutive in that order.
                item.put("image", Integer.valueOf(R.drawable.file_documents + FileUtils.getFileType(itemName)));
                item.put("info", FileUtils.formatFileSize(entry.length()));
                item.put("path", PathUtils.getDirectory(entry.getAbsolutePath()));
                item.put("is_dir", Boolean.valueOf(false));
            }
            item.put("name", itemName);
            // 0 means no checkbox is drawn; toggleSelectAll swaps in the unchecked drawable when
            // select mode starts.
            item.put("check_type", Integer.valueOf(0));
            this.items.add(item);
        }
    }

    /**
     * Collects URIs for the one path into a new list and hands them to the share helper.
     */
    static void shareFile(FileSearchResult result, String path) {
        FileUtils.shareFiles(result, FileList.collectFileUris(path, (ArrayList) null));
    }

    /**
     * Gives the item listeners access to the private toggleCheck.
     */
    static boolean toggleItemCheck(FileSearchResult result, int whichOne) {
        return result.toggleCheck(whichOne);
    }

    /**
     * Chooses an action from the entry's kind: a directory reopens the file manager there, novel
     * files go to a reader, zip archives go to ZipFileView, and anything unmatched is handed to
     * FileUtils.openFile.
     */
    static void openItem(FileSearchResult result, int index) {
        String fullPath = new StringBuilder(String.valueOf((String) result.items.get(index).get("path")))
                .append((String) result.items.get(index).get("name")).toString();
        // Directories are recognised by their icon id rather than by the is_dir flag.
        if (((Integer) result.items.get(index).get("image")).intValue() == R.drawable.file_directory) {
            // The trailing slash opens the folder itself, not its parent.
            Fileman.openFromPath(fullPath + "/");
            // Closes this result list after handing the folder path on.
            result.finish();
        } else if (FileUtils.isNovelFile(fullPath)) {
            if (PathUtils.getExtension(fullPath).equalsIgnoreCase("")) {
                // Continues only when open returns 0; any other return value does nothing and
                // shows no message.
                if (ContentsLoader.getInstance().open(fullPath) == 0) {
                    // 1: text content, 2: cartoon content
                    if (ContentsLoader.getInstance().status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("filename", fullPath);
                        bundle.putInt("groupid", result.groupId);
                        TextReader.openReader(bundle);
                    } else if (ContentsLoader.getInstance().status == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("default_intent_key", fullPath);
                        ActivityStack.getInstance().startTopActivityOfClass(ReaderOfUmdCartoon.class, bundle);
                    } else {
                        // Reached when the loader opened the file but its status is neither 1 nor
                        // 2.
                        Toast.makeText(result, "\u4e0d\u652f\u6301\u7684UMD\u683c\u5f0f", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("filename", fullPath);
                bundle.putInt("groupid", result.groupId);
                TextReader.openReader(bundle);
            }
        } else if (PathUtils.getExtension(fullPath).equalsIgnoreCase("")) {
            ReaderDialog.showDefault(result, true).setTitle("\u5bfc\u5165\u5e76\u542f\u7528\u76ae\u80a4\u5305?")
                    .setButtonTexts("", null, new String[0]).setListener(new ThemeImportCallback(result, fullPath));
        } else if (PathUtils.getExtension(fullPath).equalsIgnoreCase("")) {
            String fontName = new PathUtils(fullPath).getFileName();
            ReaderDialog.showDefault(result, true)
                    .setTitle("" + fontName
                    + "\"\u5230\u9605\u8bfb\u5b57\u4f53\u5e93\uff1f\n\u63d0\u793a: \u5c06\u5b57\u4f53\u653e\u4e8e/sdcard/iBook/fonts/\u76ee\u5f55\u4e0b\u53ef\u81ea\u52a8\u52a0\u8f7d")
                    .setButtonTexts("", null, new String[0]).setListener(new FontImportCallback(result, fullPath, fontName));
        } else if (PathUtils.getExtension(fullPath).equalsIgnoreCase("zip")) {
            // Passes the archive path and a compress_type of zip to the archive viewer.
            Bundle bundle = new Bundle();
            bundle.putString("filename", fullPath);
            bundle.putString("compress_type", "zip");
            ActivityStack.getInstance().startTopActivityOfClass(ZipFileView.class, bundle);
        } else if (PathUtils.getExtension(fullPath).equalsIgnoreCase("")) {
            Bundle bundle = new Bundle();
            bundle.putString("filename", fullPath);
            bundle.putString("compress_type", "");
            ActivityStack.getInstance().startTopActivityOfClass(ZipFileView.class, bundle);
        } else if (!FileUtils.openFile(fullPath)) {
            Toast.makeText(result,
                    "\u65e0\u6cd5\u6253\u5f00\uff1a\u627e\u4e0d\u5230\u5408\u9002\u7684\u5e94\u7528\u7a0b\u5e8f", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the rows of a list dialog, each holding up to four itemN/opN pairs. Op codes 0 to 5
     * are always present, at most one extra row is added by file kind, and a highlighted cancel
     * row with op -1 comes last. The dialog is kept in popupDialog.
     */
    static void showItemMenu(FileSearchResult result, int index) {
        result.selectedIndex = index;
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
        String fullPath = new StringBuilder(String.valueOf((String) result.items.get(index).get("path")))
                .append((String) result.items.get(index).get("name")).toString();
        // Only the first matching kind adds a row, so an image file gets op 9 even if another test
        // would also match.
        if (PictureBrowser.isImageFile(fullPath)) {
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("item1", "\u8bbe\u4e3a\u9605\u8bfb\u80cc\u666f");
            extra.put("op1", 9);
            menuItems.add(extra);
        } else if (FileUtils.isNovelFile(fullPath)) {
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("item1", "");
            extra.put("op1", 6);
            menuItems.add(extra);
        } else if (fullPath.toLowerCase().endsWith("")) {
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("item1", "");
            extra.put("op1", 7);
            menuItems.add(extra);
        } else if (fullPath.toLowerCase().endsWith("")) {
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("item1", "");
            extra.put("op1", 8);
            menuItems.add(extra);
        }
        Map<String, Object> cancelRow = new HashMap<String, Object>();
        cancelRow.put("item1", "");
        cancelRow.put("op1", -1);
        cancelRow.put("highlight", true);
        menuItems.add(cancelRow);
        result.popupDialog = DialogUtils.showListDialog(result, menuItems, new FileSearchMenuCallback(result));
    }

    /**
     * Sets the shared file-manager operation to 2 and records the entry's path in fileBrowser;
     * markItemForCopy is identical except that it uses operation 1.
     */
    static void markItemForMove(FileSearchResult result, int index) {
        Fileman.operation = 2;
        result.fileBrowser.copyPathAt(index);
    }

    static void markItemForCopy(FileSearchResult result, int index) {
        Fileman.operation = 1;
        result.fileBrowser.copyPathAt(index);
    }

    /**
     * Enters select mode only when the list has rows and is not already selecting, and returns
     * whether it did. The menu text is disabled meanwhile, and exitSelectMode re-enables it.
     */
    static boolean enterSelectMode(FileSearchResult result) {
        boolean entered = false;
        if (result.listView.getAdapter() != null && result.listView.getAdapter().getCount() > 0 && !result.selectMode) {
            result.menuText.setEnabled(false);
            result.bottomBar.setVisibility(View.VISIBLE);
            // Because selectMode is false here, this flips it to true and shows an unchecked box
            // on every row.
            result.toggleSelectAll();
            SelectionBar.show(result);
            // The row count is the selection bar's upper bound for its selected count.
            SelectionBar.setMaxCount(result.listView.getAdapter().getCount());
            ArrayList<Map<String, Object>> buttons = new ArrayList<Map<String, Object>>();
            // Buttons are added in the order delete, copy, add, share, which lines up with
            // commands 0 to 3 in onSelectionChanged.
            Map<String, Object> deleteButton = new HashMap<String, Object>();
            deleteButton.put("text", "");
            deleteButton.put("image", R.drawable.toolbar_delete);
            // Button colour depends on the reader's night-mode flag.
            deleteButton.put("color", Config.ReaderSec.iNightmode ? -4144960 : -1);
            buttons.add(deleteButton);
            Map<String, Object> copyButton = new HashMap<String, Object>();
            copyButton.put("text", "");
            copyButton.put("image", R.drawable.toolbar_copy);
            copyButton.put("color", Config.ReaderSec.iNightmode ? -4144960 : -1);
            buttons.add(copyButton);
            Map<String, Object> addButton = new HashMap<String, Object>();
            addButton.put("text", "");
            addButton.put("image", R.drawable.toolbar_add);
            addButton.put("color", Config.ReaderSec.iNightmode ? -4144960 : -1);
            buttons.add(addButton);
            Map<String, Object> shareButton = new HashMap<String, Object>();
            shareButton.put("text", "");
            shareButton.put("image", R.drawable.toolbar_share);
            shareButton.put("color", Config.ReaderSec.iNightmode ? -4144960 : -1);
            buttons.add(shareButton);
            SelectionBar.setItems(buttons, result);
            entered = true;
        }
        return entered;
    }

    /**
     * Prefills the current name for the entry at index and lets FileSearchRenameCallback apply the
     * edit.
     */
    static void showRenameDialog(FileSearchResult result, int index) {
        View view = LayoutInflater.from(result).inflate(R.layout.rename_dialog, null);
        EditText nameEdit = (EditText) view.findViewById(R.id.rename_edit);
        String name = result.fileBrowser.getFileName(index);
        nameEdit.setText(name);
        // select the name without its extension
        nameEdit.setSelection(0, PathUtils.getBaseNameLength(name));
        FileSearchRenameCallback renameCallback = new FileSearchRenameCallback(result, nameEdit, index);
        BookDialog dialog = DialogFactory.createDialog(result, 0, "", view,
                new String[]{}, renameCallback);
        // Places the dialog just below the title bar by using the title bar's height as the
        // offset.
        dialog.getController().setGravity(48, ((View) result.titleView.getParent()).getHeight());
        dialog.setFullWidth();
        dialog.getWindow().setWindowAnimations(R.style.dialog_slide_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Re-reads skin drawables and colours for the title bar, back button, window background and
     * labels.
     */
    @Override
    public final void applyTheme() {
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_title_bg, new int[0]));
        ((AlignedTextView) titleBar.findViewById(R.id.title_main)).setTextColor(SkinManager.getInstance().colors[0].iValue);
        this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_gray_btn_selector, new int[]{0}));
        this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_back_button, new int[0]));
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.main_ui_bg, new int[0]));
        ((TextView) findViewById(R.id.title_mcategory)).setTextColor(SkinManager.getInstance().colors[2].iValue);
        ((TextView) findViewById(R.id.title_category)).setTextColor(SkinManager.getInstance().colors[4].iValue);
        this.menuText.setTextColor(SkinManager.getInstance().colors[2].iValue);
    }

    /**
     * Back closes the activity; the menu text opens the sort popup, with the current sort mode,
     * order and directory placement shown as selected.
     */
    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            finish();
        } else if (v == this.menuText) {
            AnimatedDialog menuDlg = new AnimatedDialog(this, R.layout.filesearch_menu);
            menuDlg.setBackgroundRes(SkinManager.nightModeId(R.drawable.pop_sub_bg));
            // The popup starts below the title bar and path row and fills the rest of the content
            // area; for example, 48 + 40 px gives a top of 88, and the height is the content
            // height minus 88.
            int top = findViewById(R.id.title_bar).getHeight() + findViewById(R.id.file_path_layout).getHeight();
            menuDlg.show(48, top, getWindow().getDecorView().findViewById(android.R.id.content).getHeight() - top, true);
            menuDlg.findViewById(R.id.menu_sort_mode_line1).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_ui_line, new int[0]));
            menuDlg.findViewById(R.id.menu_sort_order_line1).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_ui_line, new int[0]));
            menuDlg.show();
            FileSearchSortTypeClickListener sortListener = new FileSearchSortTypeClickListener(this, menuDlg);
            View modeView0 = menuDlg.findViewById(R.id.menu_sort_mode_0);
            modeView0.setTag(Integer.valueOf(0));
            modeView0.setOnClickListener(sortListener);
            View modeView1 = menuDlg.findViewById(R.id.menu_sort_mode_1);
            modeView1.setTag(Integer.valueOf(1));
            modeView1.setOnClickListener(sortListener);
            View modeView2 = menuDlg.findViewById(R.id.menu_sort_mode_2);
            modeView2.setTag(Integer.valueOf(2));
            modeView2.setOnClickListener(sortListener);
            View modeView3 = menuDlg.findViewById(R.id.menu_sort_mode_3);
            modeView3.setTag(Integer.valueOf(3));
            modeView3.setOnClickListener(sortListener);
            // A sortMode outside 0 to 3 leaves no mode highlighted.
            if (this.sortMode == 0) {
                modeView0.setSelected(true);
            } else if (this.sortMode == 1) {
                modeView1.setSelected(true);
            } else if (this.sortMode == 2) {
                modeView2.setSelected(true);
            } else if (this.sortMode == 3) {
                modeView3.setSelected(true);
            }
            // Ascending and descending share one listener that receives the dialog.
            FileSearchToggleClickListener filterListener = new FileSearchToggleClickListener(this, menuDlg);
            View ascView = menuDlg.findViewById(R.id.menu_sort_order_asc);
            ascView.setOnClickListener(filterListener);
            View descView = menuDlg.findViewById(R.id.menu_sort_order_desc);
            descView.setOnClickListener(filterListener);
            if (this.sortAscending) {
                ascView.setSelected(true);
            } else {
                descView.setSelected(true);
            }
            FileSearchOrderClickListener orderListener = new FileSearchOrderClickListener(this, menuDlg);
            View dirFirst = menuDlg.findViewById(R.id.menu_sort_order_dir_first);
            dirFirst.setOnClickListener(orderListener);
            View dirLast = menuDlg.findViewById(R.id.menu_sort_order_dir_last);
            dirLast.setOnClickListener(orderListener);
            if (this.displayMode == 0) {
                dirFirst.setSelected(true);
            } else {
                dirLast.setSelected(true);
            }
        }
    }

    /**
     * Back first leaves select mode and finishes the activity only if select mode was not active.
     * Returning true for every key also consumes all other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && !exitSelectMode()) {
            finish();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK (-1) carries a destination path; a type 1 background task
        // then copies the checked files there.
        switch (requestCode) {
            case 100:
                if (resultCode == -1) {
                    String reservedStr = data.getStringExtra("default_intent_key");
                    Map<String, Object> params = new HashMap();
                    params.put("type", Integer.valueOf(1));
                    params.put("path", reservedStr);
                    new BackgroundTask(this, "", 2, this, 0).execute(new Object[]{params});
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Re-sorts the existing FileList without reloading it from the search results, then refreshes
     * the view; used after a delete has changed fileBrowser.
     */
    final void reloadList() {
        loadFiles(true);
        ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Returns whether select mode was active, so onKeyDown can tell whether Back was used up.
     * toggleSelectAll flips selectMode back to false and clears every checkbox.
     */
    private boolean exitSelectMode() {
        boolean inSelectMode = this.selectMode;
        if (this.selectMode) {
            this.menuText.setEnabled(true);
            this.bottomBar.setVisibility(View.GONE);
            toggleSelectAll();
            SelectionBar.hide();
        }
        return inSelectMode;
    }

    /**
     * -1 checks every row, -2 unchecks every row, and any other value toggles that row. The
     * selection bar receives the full count, 0, or Integer.MAX_VALUE / Integer.MIN_VALUE for a
     * single change. An empty list returns false without a refresh. A row whose check_type is 0
     * stays as it is, but the method still refreshes and returns true.
     */
    private boolean toggleCheck(int whichOne) {
        if (this.items == null || this.items.size() <= 0) {
            return false;
        }
        int i;
        if (-1 == whichOne) {
            this.selectMode = true;
            i = this.items.size();
            for (Map<String, Object> item : this.items) {
                item.put("check_type", Integer.valueOf(R.drawable.checkbox_checked));
            }
            SelectionBar.setSelectedCount(i);
        } else if (-2 == whichOne) {
            for (Map<String, Object> item2 : this.items) {
                item2.put("check_type", Integer.valueOf(R.drawable.checkbox_unchecked));
            }
            SelectionBar.setSelectedCount(0);
        } else {
            Map<String, Object> item3 = (Map) this.items.get(whichOne);
            int checkType = ((Integer) item3.get("check_type")).intValue();
            if (checkType == R.drawable.checkbox_unchecked) {
                item3.put("check_type", Integer.valueOf(R.drawable.checkbox_checked));
                SelectionBar.setSelectedCount(Integer.MAX_VALUE);
            } else if (checkType == R.drawable.checkbox_checked) {
                item3.put("check_type", Integer.valueOf(R.drawable.checkbox_unchecked));
                SelectionBar.setSelectedCount(Integer.MIN_VALUE);
            }
        }
        ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        return true;
    }

    /**
     * Gathers the File at each checked index, using the row-to-file alignment. Returns false when
     * nothing is checked or when the copy throws.
     */
    private boolean copySelected(String target) {
        ArrayList<File> selectedFiles = null;
        for (int i = 0; i < this.items.size(); i++) {
            if (((Integer) ((Map) this.items.get(i)).get("check_type")).intValue() == R.drawable.checkbox_checked) {
                if (selectedFiles == null) {
                    selectedFiles = new ArrayList<File>();
                }
                selectedFiles.add(this.fileBrowser.files.get(i));
            }
        }
        if (selectedFiles == null) {
            return false;
        }
        boolean done = false;
        try {
            ZipUtils.copyFiles(selectedFiles, target);
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * Entering select mode gives every row an unchecked box; leaving sets check_type back to 0 so
     * no box is drawn.
     */
    final void toggleSelectAll() {
        this.selectMode = !this.selectMode;
        if (this.selectMode) {
            for (Map<String, Object> item : this.items) {
                item.put("check_type", Integer.valueOf(R.drawable.checkbox_unchecked));
            }
        } else {
            for (Map<String, Object> item2 : this.items) {
                item2.put("check_type", Integer.valueOf(0));
            }
        }
        ((BaseAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Only rows that are both checked and novel files are added; other checked rows are skipped.
     * Each added file gets a record fetched through the catalog reader, which is released in the
     * finally block. Returns BatchAddReadRecord's result, or -1 when no row qualified.
     */
    private int addCheckedToShelf() {
        Map<String, Object> item;
        Vector<File> selectedFiles = new Vector();
        int total = this.items.size();
        List<Map<String, Object>> readRecords = new ArrayList();
        CatalogDbReader dbReader = new CatalogDbReader();
        try {
            for (int i = 0; i < total; i++) {
                item = (Map) this.items.get(i);
                if (((Integer) item.get("check_type")).intValue() == R.drawable.checkbox_checked
                        && FileUtils.isNovelFile(item.get("name").toString())) {
                    selectedFiles.add(this.fileBrowser.files.get(i));
                    readRecords.add(AppUtils.fetchUcNovelInfo(dbReader, item.get("path").toString(), item.get("name").toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CatalogDbReader.release(dbReader);
        } finally {
            CatalogDbReader.release(dbReader);
        }
        if (selectedFiles.size() > 0) {
            return Config.BatchAddReadRecord(selectedFiles, readRecords, this.groupId);
        }
        return -1;
    }

    /**
     * The URI list is threaded through each collectFileUris call so URIs from all checked rows
     * build up in one list. Returns false and shares nothing when the list ends up null or empty.
     */
    private boolean shareChecked() {
        ArrayList<Uri> uris = null;
        for (Map<String, Object> item : this.items) {
            if (((Integer) item.get("check_type")).intValue() == R.drawable.checkbox_checked) {
                uris = FileList.collectFileUris(new StringBuilder(String.valueOf(item.get("path").toString())).append(item.get("name").toString()).toString(), uris);
            }
        }
        boolean shared = uris != null && uris.size() > 0;
        if (shared) {
            FileUtils.shareFiles(this, uris);
        }
        return shared;
    }

    /**
     * Echoes the command type into the result map. Type 0 deletes the checked entries and stores
     * the deleted count under the key onTaskFinished reads; type 1 copies to the given path, and
     * its success is not reported.
     */
    @Override
    public final Object doInBackground(Object... params) {
        Map<String, Object> cmd = (Map) params[0];
        Integer type = (Integer) cmd.get("type");
        Map<String, Object> res = new HashMap();
        res.put("type", type);
        if (type.intValue() == 0) {
            res.put("", Integer.valueOf(getCheckedSize()));
        } else if (type.intValue() == 1) {
            copySelected((String) cmd.get("path"));
        }
        return res;
    }

    @Override
    public final void onTaskProgress(Object... arg) {
    }

    /**
     * After a delete, the list is reloaded and select mode ends only if at least one entry was
     * removed. After a copy, select mode ends whether or not the copy succeeded.
     */
    @Override
    public final void onTaskFinished(Object result, boolean interrupted) {
        Map<String, Object> cmd = (Map) result;
        Integer type = (Integer) cmd.get("type");
        if (type.intValue() == 0) {
            if (((Integer) cmd.get("")).intValue() > 0) {
                exitSelectMode();
                reloadList();
            }
        } else if (type.intValue() == 1) {
            exitSelectMode();
        }
    }

    /**
     * Despite returning an int, this performs the delete: it pushes each checked index, sums the
     * item counts under those entries as the progress total, then calls deleteSelected and returns
     * its result. For example, checked rows with counts 1 and 5 set a total of 6.
     */
    private int getCheckedSize() {
        IntStack itemList = new IntStack();
        int total = this.items.size();
        int totalSize = 0;
        for (int i = 0; i < total; i++) {
            if (((Integer) ((Map) this.items.get(i)).get("check_type")).intValue() == R.drawable.checkbox_checked) {
                itemList.push(i);
                totalSize += this.fileBrowser.countItemsAt(i);
            }
        }
        BackgroundTask.setTotalCount(totalSize);
        return this.fileBrowser.deleteSelected(itemList);
    }

    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE uncheck or check every row, -1 leaves select mode,
     * and 0 to 3 run delete, copy, add-to-shelf and share on the checked rows.
     */
    @Override
    public final void onSelectionChanged(int command) {
        switch (command) {
            case Integer.MIN_VALUE:
                toggleCheck(-2);
                return;
            case Integer.MAX_VALUE:
                toggleCheck(-1);
                return;
            case -1:
                exitSelectMode();
                return;
            case 0:
                if (SelectionBar.getSelectedCount() > 0) {
                    // Only asks for confirmation; FileSearchDeleteCallback handles the answer.
                    ReaderDialog.showDefault(this, true).setTitle("确定删除所标记的全部文件？").setButtonTexts("", null, new String[0]).setLeftButtonColors(-1, -2302756).setListener(new FileSearchDeleteCallback(this));
                    return;
                } else {
                    Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
                    return;
                }
            case 1:
                if (SelectionBar.getSelectedCount() > 0) {
                    // Sets the file-manager operation to copy and puts the checked paths on the
                    // clipboard, each followed by "`~", with directories given a trailing slash.
                    // For directory /a/b and file /a/c.txt this gives "/a/b/`~/a/c.txt`~".
                    Fileman.operation = 1;
                    StringBuilder buf = new StringBuilder();
                    for (Map<String, Object> item : this.items) {
                        if (((Integer) item.get("check_type")).intValue() == R.drawable.checkbox_checked) {
                            if (((Boolean) item.get("is_dir")).booleanValue()) {
                                buf.append(item.get("path").toString());
                                buf.append(item.get("name").toString());
                                buf.append("/");
                            } else {
                                buf.append(item.get("path").toString());
                                buf.append(item.get("name").toString());
                            }
                            buf.append("`~");
                        }
                    }
                    AppUtils.copyToClipboard(buf.toString());
                    exitSelectMode();
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, "请先选择要复制的文件", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                if (SelectionBar.getSelectedCount() > 0) {
                    // A negative result means none of the checked rows was a novel file, so select
                    // mode stays on.
                    int ret = addCheckedToShelf();
                    if (ret >= 0) {
                        exitSelectMode();
                        MyApplication.getInstance().stopHelperService();
                        Toast.makeText(this, "" + ret + "", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // Leaves select mode only when something was shared.
                if (shareChecked()) {
                    exitSelectMode();
                    return;
                } else {
                    Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }
}
