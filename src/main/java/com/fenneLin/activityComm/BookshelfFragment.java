/*
 * Runs the bookshelf screen. It loads book records from Config into allBooks, then builds the
 * display list shelfItems, which can start with a sign-in placeholder and ends with an add-book
 * placeholder. The same list backs both a grid adapter (shelvesView) and a list adapter
 * (shelfListView); the view-type setting decides which one stays visible. Group items open in a
 * DragGridFolder overlay, and whether that overlay is showing changes how selection, back key,
 * progress updates and reloads are routed. Select mode stores check drawables in iCheckType, and
 * the batch actions read them back. onCreate sets the static instance, and onPause and onDestroy
 * clear it; callbacks check it before they run.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.adapter.SectionListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download.MonthPkgManager;
import com.fenneLin.download.ReadLogManager;
import com.fenneLin.download.TaskManager;
import com.fenneLin.download.TaskReporter;
import com.fenneLin.download2.TaskListener;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.ReaderPromptManager;
import com.fenneLin.misc.RewardDataHandler;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookCoverCallback;
import com.fenneLin.views.BookCoverManager;
import com.fenneLin.views.BookShelfPushFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.CoverMenuCallback;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.views.InterceptRelativeLayout;
import com.fenneLin.views.LayerDragSlider;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.ShelfListview;
import com.fenneLin.views.ShelvesView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

/**
 * Implements many callback interfaces so that one instance receives selection-bar actions,
 * transfer progress, HTTP and data-loader results, background-task callbacks and skin changes.
 * Other classes reach it through getInstance().
 */
public final class BookshelfFragment extends BaseFragment
  implements View.OnClickListener, Animation.AnimationListener, SelectionListener, com.fenneLin.download.TaskListener, DataChangeListener, HttpCallback, TaskListener, DataListener, TaskCallback
{
  /**
   * Set in onCreate and cleared in onDestroy, or in onPause once the host activity is finishing.
   * onEvent and onTaskFinished do nothing while it is null.
   */
  private static BookshelfFragment sInstance = null;
  /**
   * Count returned by Config.getAllBooks. onCreateView requests the image load and the delayed
   * push only when this is 3 or less.
   */
  private int bookCount;
  /**
   * First output list of Config.getAllBooks. handleTaskEvent and showHintWithTips search it by
   * iId, and its size is the selection bar's maximum count.
   */
  List<BookShelfItem> allBooks = new ArrayList<BookShelfItem>();
  private Runnable flipRunnable = new ShelfFlipRunnable(this);
  int flipCount;
  boolean bindingPaused;
  DragGridFolder folderView;
  /**
   * Message 1 is posted by scheduleRefresh, either at once or after a delay, and onDestroy removes
   * any pending copy.
   */
  Handler handler = new SyncHandler(this);
  private AdapterView.OnItemClickListener itemClickListener = new ShelfItemOpenListener(this);
  private SelectionListener actionListener = new FolderActionMenuListener(this);
  ImageView leftButton;
  CircleImageView portraitView;
  /**
   * Cover lookups still waiting. onComplete(int, ...) matches entries by name, ignoring case, and
   * refreshes the active adapter once this list is empty.
   */
  private List<BookMeta.MBookSimpleInfo> pendingInfos = new ArrayList<BookMeta.MBookSimpleInfo>();
  private List<BookShelfItem> pendingCoverItems = new ArrayList<BookShelfItem>();  
  /**
   * Store style held back while primeMsgPending is true. onEvent case 1 shows it and clears it.
   */
  private BookMeta.MBookStoreStyle pendingStoreStyle = null;
  private boolean primeMsgPending = false;  
  ShelfListview shelfListView;
  /**
   * Index into shelfItems of the group chosen before request 7 returns. resetSelection sets this
   * and menuAction to -1.
   */
  private int selectedIndex;  
  /**
   * Action chosen for the selected group. In onActivityResult, 1 opens the group, 2 unlocks it and
   * 3 locks it.
   */
  private int menuAction;
  
  /**
   * Guards the one-time startup work in onResume so it runs on the first resume only.
   */
  private boolean startupDone = false;

  protected boolean refreshPending = false;

  private EditText searchEdit;

  ShelvesView shelvesView;
  ImageView rightButton;
  String[] sortLabels;
  int sortIndex = 0;
  boolean selectMode;
  /**
   * Number of checked top-level items, with group members not counted. The single-item toggle
   * enables a selection-bar item while it is 1 or less and disables it above 1.
   */
  int selectedCount = 0;
  String selectHint = "";
  View headerView;
  TextView titleView;
  Toast toast;
  BookShelfItem signInItem;
  BookShelfItem addBookItem;
  /**
   * Display list shared by both shelf adapters through adapter.items. loadBooks fills it as: the
   * optional sign-in item, then unsortedBooks, then the add-book item.
   */
  List<BookShelfItem> shelfItems = new ArrayList<BookShelfItem>();
  BookShelfPushFragment pushFragment;
  private List<BookShelfItem> unsortedBooks = new ArrayList<BookShelfItem>();
  /**
   * Static, so a single loading dialog exists across instances. showLoadingDialog creates one only
   * when this is null, and dismissDialog clears it.
   */
  protected static Dialog loadingDialog;
  BookCoverManager imageCropHelper;
  ScrollableLinearLayout scrollLayout;
  BookCoverCallback coverCallback = new ShelfSyncCallback(this);
  CoverMenuCallback coverMenuCallback = new ShelfActionListener(this);
  BookUploadDelegate shelfObserver = new BookUploadDelegate(this);

  public static BookshelfFragment getInstance()
  {
    return sInstance;
  }

  public static boolean isListViewType()
  {
    return Config.SystemSec.iBookshelfViewType == 0;
  }

  /**
   * Returns true only when a dialog was actually dismissed. It nulls the field so a later
   * showLoadingDialog can create a new dialog.
   */
  protected static boolean dismissDialog()
  {
    boolean result = true;
    if (loadingDialog != null)
    {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    else {
    	result = false;
    }
    return result;
  }

  static void hideEditModeBar()
  {
    SelectionBar.hide();
    MainSlidingActivity.getInstance();
    MainSlidingActivity.doNothing();
  }

  /**
   * Rebuilds shelfItems from Config on every reload. iFileTypeRaw -1 marks the sign-in placeholder
   * and -2 the add-book one; selection, order saving and openItem test these values to skip or
   * special-case them.
   */
  private void loadBooks()
  {
    bookCount = Config.getAllBooks(allBooks, unsortedBooks, null);
    // Progress strings are filled into allBooks before the lists are copied into shelfItems, so
    // rows show current download percents right after a reload.
    TransferManager.getInstance().fillDownloadPercent(allBooks);
    shelfItems.clear();
    // The sign-in item is added only when the user has not signed in today, which matches the
    // setTopCount(1) calls in reloadAdapters.
    if (!AppUtils.isSignedInToday()) {
      List<BookShelfItem> itemList = shelfItems;
      // placeholder item for the daily sign-in entry
      if (signInItem == null)
      {
        signInItem = new BookShelfItem();
        signInItem.iFileTypeRaw = -1;
        signInItem.iLastRead = "每日签到，好礼等你拿";
        signInItem.iFileType = 0;
        signInItem.iCheckType = 0;
        signInItem.iReadPercentRaw = 0.0D;
        signInItem.iReadPercent = "";
        signInItem.iFileFullName = "";
        signInItem.iCoverType = -1;
        signInItem.iBookId = "-1";
        signInItem.iCharpterCount = 0;
        signInItem.iOnlineType = 0;
        signInItem.iHaveNew = false;
        signInItem.iTop = 0;
        // Integer.MIN_VALUE as iPosition puts this item first in any ordering by iPosition, just
        // as Integer.MAX_VALUE puts the add-book item last.
        signInItem.iPosition = Integer.MIN_VALUE;
      }
      // Cover, name and id are read from Config on every reload, so changed values appear without
      // recreating the item. openItem passes iId to the sign-in activity.
      signInItem.iCoverPath = Config.GetString("user_sign_cover", "");
      signInItem.iName = Config.GetString("user_sign_name", "每日签到");
      signInItem.iId = Config.GetLong("user_sign_id", 2104L);
      itemList.add(signInItem);
    }
    shelfItems.addAll(unsortedBooks);
    // placeholder item for the add-book menu, after the books
    if (addBookItem == null)
    {
      addBookItem = new BookShelfItem();
      addBookItem.iFileTypeRaw = -2;
      addBookItem.iName = "添加书籍";
      addBookItem.iLastRead = "";
      addBookItem.iCoverPath = "";
      addBookItem.iFileFullName = "";
      addBookItem.iBookId = "-1";
      addBookItem.iPosition = Integer.MAX_VALUE;
    }
    shelfItems.add(addBookItem);
  }

  /**
   * Restores the normal header after folder editing: the name field is hidden, the header click
   * listener removed, title, portrait and right button shown and the left button hidden. The left
   * button icon shows the other view type (grid icon in list mode), and only the active view is
   * invalidated.
   */
  final void updateHeaderViews()
  {
    MainSlidingActivity.getInstance();
    MainSlidingActivity.doNothing();
    folderView.hideNameField();
    headerView.setOnClickListener(null);
    titleView.setVisibility(View.VISIBLE);
    leftButton.setVisibility(View.INVISIBLE);
    portraitView.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.VISIBLE);
    portraitView.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    if (isListViewType())
    {
      leftButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_grid, new int[0]));
      ListViewInvalidator.invalidateListViews(shelfListView);
    }
    else
    {
      leftButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_list, new int[0]));
      ListViewInvalidator.invalidateViews(shelvesView);
    }
    rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_searchbook, new int[0]));
  }

  /**
   * Cancels any drag in progress in the active shelf view and, when the folder is open, in its
   * grid. onStop and onConfigurationChanged call it so no drag survives a stop or rotation.
   */
  private void refreshShelves()
  {
    if (isListViewType())
    {
      shelfListView.resetDragState();
      shelfListView.hideHints();
    }
    else
    {
      shelvesView.dropItem(true);
      shelvesView.resetDragState();
    }
    if ((folderView != null) && (folderView.isShowing()))
      folderView.getGrid().dropItem(true);
  }

  /**
   * Returns true only when selectedIndex lies within shelfItems and points at a group. An in-range
   * non-group clears the selection; an out-of-range index returns false and leaves the fields as
   * they are.
   */
  private boolean isGroupSelected()
  {
    boolean result = false;
    if ((selectedIndex >= 0) && (selectedIndex < shelfItems.size()))
      if (!(shelfItems.get(selectedIndex) instanceof BookShelfGroup))
        resetSelection();
      else
        result = true;
    return result;
  }

  private void resetSelection()
  {
    selectedIndex = -1;
    menuAction = -1;
  }

  /**
   * Returns null when the file does not exist. onActivityResult uses the result only to check that
   * the cropped image decodes before applying it as a cover.
   */
  private static Bitmap decodeFile(File file)
  {
    Bitmap bitmap;
    try
    {
    	bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      bitmap = null;
    }
    return bitmap;
  }

  /**
   * Static entry point used by helper classes; it captures the cover snapshot as well as the
   * rectangle.
   */
  static Rect captureGridItemRect(BookshelfFragment shelf, int position)
  {
    return shelf.getGridItemRect(position, true);
  }

  public static void cacheBitmap(Bitmap bitmap)
  {
    MyApplication.getInstance().setCachedBitmap(bitmap);
  }

  /**
   * Sends the system crop action with aspect ratio and output size equal to the cover view's pixel
   * size. For example, a 120x160 view gives aspect 120:160 and a 120x160 output. The result is
   * written to the temp file and returns as request 103, which onActivityResult handles together
   * with 101.
   */
  private void startCrop(Uri uri, View view)
  {
    int width = view.getWidth();
    int height = view.getHeight();
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", width);
    intent.putExtra("aspectY", height);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    intent.putExtra("output", Uri.fromFile(imageCropHelper.getTempFile()));
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, 103);
  }

  static void scheduleDelayedRefresh(BookshelfFragment shelf)
  {
    shelf.scheduleRefresh(false);
  }

  /**
   * source selects the adapter: 0 the list view, 1 the grid, 2 the folder grid; any other value
   * shows nothing.
   */
  static void confirmDeleteRecord(BookshelfFragment shelf, int position, int source)
  {
    DragSortAdapter adapter;
    if (source == 0)
      adapter = (DragSortAdapter)shelf.shelfListView.getAdapter();
    else if (source == 1)
      adapter = (DragSortAdapter)shelf.shelvesView.getAdapter();
    else if (source == 2)
      adapter = (DragSortAdapter)shelf.folderView.getGrid().getAdapter();
    else
      adapter = null;
    if (adapter != null)
    {
      // A one-element array, so the confirm listener and the dismiss listener read and write the
      // same flag.
      boolean[] pending = { true };
      BookShelfItem item = (BookShelfItem)adapter.getItem(position);
      ReaderDialog.showDefault(shelf.hostActivity, true)
        .setTitle(String.format("确定删除《%s》阅读记录？", item.iName))
        .setButtonTexts("删除", "同时删除书籍文件", new String[0]).setRightButtonColor(-2302756)
        .clearContentPadding().setListener(new ShelfDeleteConfirmListener(shelf, item, source, position, pending, adapter))
        .getDialog().setOnDismissListener(new ShelfDialogDismissListener(shelf, pending, adapter));
    }
  }

  /**
   * Long.parseLong throws NumberFormatException for a non-numeric bookId. The detail screen opens
   * only when onlineType is not 0; for 0 the method does nothing.
   */
  static void openBookDetail(BookshelfFragment shelf, long localId, String bookId, String sourceName, int onlineType, int type)
  {
    BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
    info.localId = localId;
    info.bookId = Long.parseLong(bookId);
    info.sourceName = sourceName;
    info.onlineType = onlineType;
    if (onlineType != 0)
    {
      info.bookType = String.valueOf(type);
      Bundle bundle = new Bundle();
      bundle.putParcelable("bookinfo", info);
      Intent intent = new Intent(shelf.hostActivity, Ydx_BsBookDetail_v2.class);
      intent.putExtras(bundle);
      shelf.startActivity(intent);
    }
  }

  /**
   * Asks a gallery picker for an image with the same crop extras as startCrop. The result returns
   * as request 101; if no temp file was written, onActivityResult copies the returned URI and
   * starts a separate crop.
   */
  static void pickImageFromGallery(BookshelfFragment shelf, View view)
  {
    int width = view.getWidth();
    int height = view.getHeight();
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", width);
    intent.putExtra("aspectY", height);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);
    intent.putExtra("output", Uri.fromFile(shelf.imageCropHelper.getTempFile()));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    shelf.startActivityForResult(intent, 101);
  }

  /**
   * Two paths. From the open folder, the given books leave their source group and go to the front
   * of target; an emptied source group is deleted and the folder closed. From the main shelf, the
   * selected books and groups leave shelfItems, each merged group is deleted and its members are
   * appended to items. Either way the order is saved and the adapters reloaded.
   */
  static void moveItemsToGroup(BookshelfFragment shelf, BookShelfGroup target, BookShelfGroup source, boolean fromFolder,
      List<BookShelfItem> items, List<BookShelfGroup> groups)
  {
    if (fromFolder)
    {
      for (BookShelfItem item : items)
      {
        source.iItems.remove(item);
        item.iGroupId = target.iGroupId;
      }
      // addAll at index 0 puts the moved books before the target group's existing members.
      target.iItems.addAll(0, items);
      Config.updateBooksGroupAndClearTop(items, target.iGroupId);
      if (target.iTop > 0)
        shelf.resetTopItems();
      // A group left with no members is deleted both from Config and from the display list, so no
      // empty folder stays on the shelf.
      if (source.iItems.size() == 0)
      {
        Config.DeleteBookshelfById(source.iGroupId, -1, false, false);
        shelf.shelfItems.remove(source);
      }
      shelf.folderView.dismiss(false);
      shelf.updateHeaderViews();
    }
    else
    {
      for (BookShelfItem item : items)
      {
        shelf.shelfItems.remove(item);
        item.iGroupId = target.iGroupId;
      }
      for (BookShelfGroup group : groups)
      {
        shelf.shelfItems.remove(group);
        Config.DeleteBookshelfById(group.iGroupId, -1, true, false);
        // items is extended in place with each merged group's members, so the caller's list grows
        // by those members.
        items.addAll(group.iItems);
      }
      // Sorting by position before inserting keeps the books' previous relative order inside the
      // target group.
      Collections.sort(items, new BookShelfItem.positionComparator());
      target.iItems.addAll(0, items);
      Config.updateBooksGroupAndClearTop(items, target.iGroupId);
      if (target.iTop > 0)
        shelf.resetTopItems();
      shelf.exitSelectMode();
    }
    // The order is saved before reloadAdapters, which reads everything back from Config.
    shelf.saveBookOrder();
    shelf.reloadAdapters();
  }

  static void showMissingBook(BookshelfFragment shelf, BookShelfItem item)
  {
    shelf.showMissingBookDialog(item);
  }

  static void requestBookInfo(BookshelfFragment shelf, String name)
  {
    BookStoreDataLoader.getInstance().requestBookSearch(name, shelf);
  }

  static void deleteRecordsInBackground(BookshelfFragment shelf, List<BookShelfGroup> groups, List<BookShelfItem> items,
      boolean deleteFiles, boolean fromFolder)
  {
    // The array order must match the casts in doInBackground: groups, items, deleteFiles,
    // fromFolder.
    Object[] params = { groups, items, deleteFiles, fromFolder };
    new BackgroundTask(shelf.hostActivity, "正在删除书籍...", 3, shelf, 0).execute(params);
  }

  /**
   * Shared handler for download progress, completion and failure. It only handles book downloads
   * and book sync tasks. It finds the shelf item whose iId equals the task id, writes a progress
   * string and state into it, and refreshes just the visible cell that shows it.
   */
  private void handleTaskEvent(TransferTask transferTask)
  {
    if (hostActivity.isFinishing()) return;
    if (!(transferTask.task instanceof DownloadTask)&&
         !(transferTask.task instanceof FileSynHelper.BookSynTask)) return;    
    long downloadId=0;
    long downloadSize=0;
    long fileSize=0;
    boolean isDownComp=false; 
    if ((transferTask.task instanceof DownloadTask)){
      DownloadTask downloadTask = (DownloadTask)transferTask.task;
      downloadId=downloadTask.uniqueId;
      downloadSize=downloadTask.downloadedSize;
      isDownComp=(downloadTask.state == 3);
      fileSize = downloadTask.totalSize;
    }
    else if ((transferTask.task instanceof FileSynHelper.BookSynTask))
    {
      FileSynHelper.BookSynTask uploadTask = (FileSynHelper.BookSynTask)transferTask.task;
      downloadId=uploadTask.uniqueId;
      downloadSize=uploadTask.completeFileSize;
      fileSize=uploadTask.totalFileSize;
      isDownComp=(uploadTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_FINISH);
    }
    // Tasks without a positive id cannot match a shelf record, so they are ignored.
    if (downloadId <=0)  return;
    
    List<BookShelfItem> itemList;
    boolean inFolder = false;        
    // While a folder is open only its members are searched, because their cells are the ones on
    // screen.
    if (folderView.isShowing()){
      //正在显示folderView
      inFolder = true;
      itemList = folderView.getGroup().iItems;
    }
    else{
      itemList=allBooks;
    }
     
    BookShelfItem target = null;
    for(BookShelfItem tempItem:itemList){
      if (tempItem.iId == downloadId)
      {
        target = tempItem;
        break;
      }
    }
    if (target == null) return;
    // Without a total size the downloaded amount is shown in megabytes: 5,242,880 bytes gives
    // "5.0M". With a total, 3,000,000 of 12,000,000 gives "25%".
    if (fileSize<= 0)
      target.iDownloadPercentStr =String.format("%.1fM", new Object[] { Float.valueOf((float) downloadSize/ 1024.0F / 1024.0F) });
    else{
      //有总大小
      int percent= (int)((double)downloadSize * 100.0D / fileSize);
      target.iDownloadPercentStr =String.format("%d%%", percent);                
    }
    // State 0 marks the book as complete and readable; 2 marks it as still transferring, and
    // openItem sends non-zero states to another activity instead of the reader.
    target.iBookState = (isDownComp ? 0 : 2);
    if (inFolder){
      // The holder's id is compared with the item's because holders are recycled; a holder now
      // bound to another book must not be refreshed.
      if ((target.iViewHolder instanceof BookShelfViewHolder) &&(((BookShelfViewHolder)target.iViewHolder).bookId == target.iId))
      {
        GridView gridView = folderView.getGrid();
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();                
      }
      return;
    }
    //主屏幕
    if (target.iGroupId == Integer.MAX_VALUE){
      //非组元素
      if ((target.iViewHolder instanceof BookShelfViewHolder) &&(((BookShelfViewHolder)target.iViewHolder).bookId == target.iId))
        ((BookShelfViewHolder)target.iViewHolder).refreshProgress(target);
      else if ((target.iViewHolder instanceof BookShelfViewHolder2) &&
        (((BookShelfViewHolder2)target.iViewHolder).itemId == target.iId))
        ((BookShelfViewHolder2)target.iViewHolder).refreshProgress(target);
      return;
    }
    //是组员
    BookShelfGroup group=null;
    for(int i=0;i<shelfItems.size();i++){
      if (!(shelfItems.get(i) instanceof BookShelfGroup)) continue;
      if (target.iGroupId != shelfItems.get(i).iGroupId) continue;
      group=(BookShelfGroup)shelfItems.get(i);
      break;
    }
    if (group != null)
    {
      if ((group.iViewHolder instanceof BookShelfViewHolder) &&(((BookShelfViewHolder)group.iViewHolder).bookId == group.iGroupId))
        ((BookShelfViewHolder)group.iViewHolder).refreshProgress(group);
      else if ((group.iViewHolder instanceof BookShelfViewHolder2) &&
        (((BookShelfViewHolder2)group.iViewHolder).itemId == group.iGroupId))
        ((BookShelfViewHolder2)group.iViewHolder).refreshProgress(group);
    }
  }

  /**
   * Handles select-all (-1), clear-all (-2) or a toggle at index what. It updates iCheckType, the
   * selection bar's count and its item-disabled state, then refreshes the folder adapter or the
   * shelf adapters. It returns false without changes for a null or empty list.
   */
  private boolean onSelectionChanged(int what, List<BookShelfItem> items)
  {
    boolean retval = false;
    if ((items != null) && (items.size() > 0))
    {
      BookShelfGroup group;
      // Select-all counts group members instead of groups and skips placeholders. Two books plus a
      // group of 3 members gives a count of 5.
      if (-1 == what){
        int temp=0;
        for (BookShelfItem item : items){
          if (item instanceof BookShelfGroup){
            temp+=((BookShelfGroup)item).iItems.size();
            item.iCheckType=R.drawable.selected_pin;
          }
          else if ((item.iFileTypeRaw != -1) && (item.iFileTypeRaw != -2)){
            item.iCheckType=R.drawable.selected_pin;
            temp++;
          }
        }
        selectedCount=shelfItems.size();
        SelectionBar.setSelectedCount(temp);
        SelectionBar.setItemDisabled(true); 
      }
      else if(-2 == what){      
        for (BookShelfItem item : items){
          if (item instanceof BookShelfGroup){
            group=(BookShelfGroup)item;
            if (group.iCheckType==R.drawable.selected_pin)
              group.iCheckType=R.drawable.unselected;
            for (BookShelfItem subItem : group.iItems){
              if (subItem.iCheckType==R.drawable.selected_pin)
                subItem.iCheckType=R.drawable.unselected;                   
            }
          }
          else{
            if (item.iCheckType==R.drawable.selected_pin)
              item.iCheckType=R.drawable.unselected;
          }
        }
        selectedCount = 0;
        SelectionBar.setSelectedCount(0);
        SelectionBar.setItemDisabled(false);
      }
      else{
        BookShelfItem selectItem = items.get(what);
        if (selectItem.iCheckType == R.drawable.unselected)
        {
          //改为选中
          selectItem.iCheckType = R.drawable.selected_pin;
          if ((selectItem instanceof BookShelfGroup)){
            //是组，计入其子项          
            group = (BookShelfGroup)selectItem;            
            int count=SelectionBar.getSelectedCount();
            // A group adds its member count directly, while a single book passes Integer.MAX_VALUE
            // instead of a count.
            SelectionBar.setSelectedCount(group.iItems.size() + count);
          }
          else{
            SelectionBar.setSelectedCount(Integer.MAX_VALUE);
          }
          selectedCount++;//未包括组的子项数目
        }
        else if (selectItem.iCheckType == R.drawable.selected_pin)
        {
          //改为未选中
          selectItem.iCheckType = R.drawable.unselected;
          if ((selectItem instanceof BookShelfGroup)){
            //是组，减去其子项
            group = (BookShelfGroup)selectItem;
            // Removing a group subtracts its member count but stops at zero: a count of 2 with a
            // group of 3 members gives 0.
            if (SelectionBar.getSelectedCount() >= group.iItems.size())
              SelectionBar.setSelectedCount(SelectionBar.getSelectedCount() - group.iItems.size());
            else
              SelectionBar.setSelectedCount(0);
          }
          else{
            SelectionBar.setSelectedCount(Integer.MIN_VALUE);
          }
          selectedCount--;
        }
        if (selectedCount <= 1)
          SelectionBar.setItemDisabled(false);
        else{
          SelectionBar.setItemDisabled(true);
        }
      }
      if (folderView.isShowing())
        folderView.refreshAdapter();
      else{
        notifyAdapters();
      }
      retval = true;
    }
    return retval;
  }

  /**
   * Static bridge so helper classes can reach the private selection handler.
   */
  static boolean changeSelection(BookshelfFragment shelf, int what, List<BookShelfItem> items)
  {
    return shelf.onSelectionChanged(what, items);
  }

  /**
   * Queues sync uploads for checked local books (iOnlineType 0) whose file exists; checked groups
   * count as all their members. A TransferTask is built only to check whether the book is already
   * queued. Returns true when at least one book was handed to uploadBooks.
   */
  static boolean uploadBooks2(List<BookShelfItem> groupItems)
  {
    boolean retval = false;
    List<Book> books = new ArrayList<Book>();
    for (BookShelfItem checkItem : collectCheckedItems(groupItems))
    {
        if (checkItem.iOnlineType != 0)
          continue;
        String filePath = checkItem.iFileFullName;
        File file = new File(filePath);
        if (!file.exists()) continue;
        Book book = BookManager.createUploadBookFromMap(checkItem, null);
        FileSynHelper.BookSynTask bookTask = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, book);
        bookTask.isCompareType = true;
        TransferTask transfer = new TransferTask(-10, 11, 0, bookTask);
        if (!TransferManager.getInstance().containsTask(transfer)){
        books.add(bookTask.book);          
        }
    }
    if (books.size() > 0)
    {
      Book[] uploadbooks = new Book[books.size()];
      books.toArray(uploadbooks);
      FileSynHelper.getInstance().uploadBooks(true, uploadbooks);
      retval = true;
    }
    return retval;
  }

  /**
   * Returns false when not in select mode. onKeyEvent uses that result to decide whether the back
   * key is consumed.
   */
  final boolean exitSelectMode()
  {
    boolean retval = true;
    if (selectMode)
    {
      MainSlidingActivity.getInstance();
      MainSlidingActivity.doNothing();
      toggleSelectMode();
      SelectionBar.hide();
      if (!isListViewType())
        shelvesView.setDragDisabled(false);
      pushFragment.setClickable(true);
      selectedCount = 0;
    }
    else
    {
    	retval = false;
    }
    return retval;
  }

  /**
   * Opens a dialog anchored below the header with four text entries. One ShelfMenuClickListener
   * serves all four, and each icon is tinted with skin color 0 to match the text.
   */
  final void showMoreMenu()
  {
    AnimatedDialog dialog = 
      ReaderDialog.showAnchored(hostActivity, R.layout.dlg_addbook_entry, headerView.getHeight(), true).getDialog();
    ShelfMenuClickListener listener = new ShelfMenuClickListener(this, dialog);
    TextView moveToGroup = (TextView)dialog.findViewById(R.id.localadd_tv);
    moveToGroup.setOnClickListener(listener);
    moveToGroup.setTextColor(SkinManager.getInstance().colors[0].iValue);
    moveToGroup.setCompoundDrawablesWithIntrinsicBounds(
      null, 
      SkinManager.getTintedDrawable(R.drawable.addbook_local, SkinManager.getInstance().colors[0].iValue), 
      null, 
      null);
    TextView deleteBooks = (TextView)dialog.findViewById(R.id.yunadd_tv);
    deleteBooks.setOnClickListener(listener);
    deleteBooks.setTextColor(SkinManager.getInstance().colors[0].iValue);
    deleteBooks.setCompoundDrawablesWithIntrinsicBounds(
      null, 
      SkinManager.getTintedDrawable(R.drawable.addbook_yun, SkinManager.getInstance().colors[0].iValue), 
      null, 
      null);
    TextView onTop = (TextView)dialog.findViewById(R.id.wifi_tv);
    onTop.setOnClickListener(listener);
    onTop.setTextColor(SkinManager.getInstance().colors[0].iValue);
    onTop.setCompoundDrawablesWithIntrinsicBounds(
      null, 
      SkinManager.getTintedDrawable(R.drawable.addbook_wifi, SkinManager.getInstance().colors[0].iValue), 
      null, 
      null);
    TextView more = (TextView)dialog.findViewById(R.id.bookstoreadd_tv);
    more.setOnClickListener(listener);
    more.setTextColor(SkinManager.getInstance().colors[0].iValue);
    more.setCompoundDrawablesWithIntrinsicBounds(
      null, 
      SkinManager.getTintedDrawable(R.drawable.toptool_filemanager, SkinManager.getInstance().colors[0].iValue), 
      null, 
      null);
  }

  /**
   * Entering select mode marks every non-placeholder item, group members included, as unselected;
   * leaving sets every iCheckType back to 0. Because iCheckType holds the check drawable id, the
   * adapters draw the marks from it after notifyAdapters.
   */
  final void toggleSelectMode()
  {
  	selectMode=!selectMode;
    if (selectMode)
    {
      for (BookShelfItem book : shelfItems){
        if (book instanceof BookShelfGroup){
          for (BookShelfItem subBook : ((BookShelfGroup)book).iItems){
            if ((subBook.iFileTypeRaw != -1) && (subBook.iFileTypeRaw != -2))
          	  subBook.iCheckType=R.drawable.unselected;
          }               
        }
        if ((book.iFileTypeRaw == -1) || (book.iFileTypeRaw == -2)) continue;          
        book.iCheckType=R.drawable.unselected;
      }
    }
    else
    {
      for (BookShelfItem book : shelfItems){
        if ((book instanceof BookShelfGroup)){
          Iterator<BookShelfItem> subit=((BookShelfGroup)book).iItems.iterator();
          while(subit.hasNext()){
            subit.next().iCheckType=0;
          }           
        }
        book.iCheckType=0;      		
      }
    }
    notifyAdapters();
  }

  /**
   * Recomputes the active adapter's pinned items and writes that set to Config.
   */
  final void resetTopItems()
  {
    BookShelfAdapter adapter;
    if (isListViewType())
      adapter = (BookShelfAdapter)shelfListView.getAdapter();
    else
      adapter = (BookShelfAdapter)shelvesView.getAdapter();
    if (adapter != null)
    {
      adapter.refreshTopItems();
      Config.resetTopItems(adapter.topItems);
    }
  }

  /**
   * Numbers books from 0 in display order and persists them. Group members are numbered in group
   * order; pinned top-level books and placeholders are skipped and keep their stored positions.
   * For [sign-in, A, group{B, C}, pinned D], the result is A=0, B=1, C=2, and D is unchanged.
   */
  final void saveBookOrder()
  {
      List<BookShelfItem> orderedBooks = new ArrayList<BookShelfItem>();
      int poscount=-1;
      for (BookShelfItem book : shelfItems){
        if ((book instanceof BookShelfGroup)){
          for (BookShelfItem subBook : ((BookShelfGroup)book).iItems){
            subBook.iPosition = ++poscount;
            orderedBooks.add(subBook);
          }         
        }
        else{
        	 if ((book.iTop<=0)&&(book.iFileTypeRaw != -1) && (book.iFileTypeRaw != -2))
               {
                 book.iPosition = ++poscount;
                 orderedBooks.add(book);
               } 
        }
     }
      Config.updateBooksOrder(orderedBooks);
  }

  /**
   * Turns an adapter position into a child index by subtracting the first visible position, and
   * returns null when the row is off screen or has no cover view. The rectangle excludes the
   * cover's padding: a 100x140 view at window (40,200) with 5 px padding on each side gives
   * (45,205,135,335).
   */
  private Rect getListItemRect(int position, boolean isdrawin)
  {
    int truePosition = position - shelfListView.getFirstVisiblePosition();
    Rect itemRect;
    if ((truePosition < 0) || (truePosition >= shelfListView.getChildCount())){
      itemRect=null;
    }
    else{
      itemRect= new Rect();
      View parentView = shelfListView.getChildAt(truePosition);
      View coverView=parentView.findViewById(R.id.thumb_iv);
      if (coverView == null){
        return null;
      }
      int padleft = coverView.getPaddingLeft();
      int padtop = coverView.getPaddingTop();
      int padright = coverView.getPaddingRight();
      int padbotom = coverView.getPaddingBottom();
      int[] location= new int[2];
      coverView.getLocationInWindow(location);
      //获取itemView的截屏
      if (isdrawin){
        coverView.buildDrawingCache();
        Bitmap drawmap = coverView.getDrawingCache();
        //根据paddings切割边过多的部分
        Bitmap croppedMap=Bitmap.createBitmap(drawmap,padleft,padtop,
                                       (coverView.getWidth()-padright-padleft), 
                                       (coverView.getHeight()-padbotom-padtop));
        Bitmap finalmap=Bitmap.createScaledBitmap(croppedMap, croppedMap.getWidth(), croppedMap.getHeight(), false);
        MyApplication.getInstance().setCachedBitmap(finalmap);
        coverView.destroyDrawingCache();
        // The cropped copy is recycled only when the scaled bitmap is a different object, so the
        // bitmap just cached is not recycled.
        if (finalmap != croppedMap && !croppedMap.isRecycled())
         croppedMap.recycle();
      }
      int leftset=location[0]+padleft;
      int topset=location[1]+padtop;
      int rightset=location[0] + coverView.getWidth()-padright;
      int bottomset=location[1] + coverView.getHeight()-padbotom;
      itemRect.set(leftset, topset,rightset, bottomset);
    }
    return itemRect;//空或者itemRect
  }

  static Rect captureListItemRect(BookshelfFragment shelf, int position)
  {
    return shelf.getListItemRect(position, true);
  }

  /**
   * The checkbox is passed to the listener so its state can be read when the user confirms.
   */
  private void showMissingBookDialog(BookShelfItem item)
  {
      ReaderDialog readerDialog = ReaderDialog.showWithLayout(hostActivity, R.layout.dialog_invalidbook_delete_content_model, true)
        .setButtonTexts("确定", "取消", new String[0]).setLeftButtonColors(-1, -2302756);
      AnimatedDialog dialog = readerDialog.getDialog();
      AlignedTextView label=(AlignedTextView)dialog.findViewById(R.id.title_tv);
      CheckBox checkBox=(CheckBox)dialog.findViewById(R.id.txt_checkBox);
      label.setTextColor(-10066330);
      label.setRichText("当前书籍不存在或已被移除，点击\"确定\"将从书架中删除该记录");
      checkBox.setText("同时删除其他无效书籍");
      checkBox.setChecked(false);
      readerDialog.setListener(new ShelfDeleteRecordConfirmListener(this, item, checkBox));    
  }

  /**
   * For each store record, finds the shelf book with the same numeric book id; when the store has
   * more chapters, it marks the book as new and collects a Config update. When isEveryBook is
   * false only the first record is checked, with a toast if it has no update. For example, 120
   * store chapters against 115 sets the latest count to 120 and iHaveNew.
   */
  private void checkBookUpdates(boolean isEveryBook, List<BookMeta.MBookSimpleInfo> bookstoreBooks)
  {
    boolean needUpdate = false;
    int countBooks=bookstoreBooks.size();
    List<Map<String,Object>> records = new ArrayList<Map<String,Object>>();
    for (int count = 0;count < countBooks;count++){
      BookMeta.MBookSimpleInfo info=bookstoreBooks.get(count);
      int countshelf=allBooks.size();
      for(int i=0;i < countshelf;i++){
        BookShelfItem book=allBooks.get(i);
        // Long.parseLong throws on a non-numeric iBookId, so records reaching here are expected to
        // hold numeric ids.
        if (Long.parseLong(book.iBookId) != info.bookId)
            continue;
        if (info.chapterCount > book.iLatestCharpterCount)
        {
          book.iLatestCharpterCount = info.chapterCount;
          book.iHaveNew = true;
          Map<String,Object> mapBook = new HashMap<String,Object>();
          mapBook.put("uniqueid", book.iId);
          mapBook.put("latest_chapter_count", info.chapterCount);
          if (info.chapterCount > 0)
           mapBook.put("chapter_count", info.chapterCount);
          mapBook.put("lastUpdateTime", info.updateTime);
          mapBook.put("status", book.iStatus);
          records.add(mapBook);
          needUpdate = true;
        }
        break;
      }
      if (isEveryBook) continue;
      if (!needUpdate)
        Toast.makeText(hostActivity,"没有更新章节", Toast.LENGTH_SHORT).show();
      break;
    }
    
    if (needUpdate)
      Config.UpdateBookUpdateInfo(records);
    notifyAdapters();
  }

  /**
   * Grid version of getListItemRect: it returns null when off screen or when the cover views are
   * missing, and uses the full cover bounds without padding removal.
   */
  final Rect getGridItemRect(int imageIndex, boolean isdrawin)
  {
    int count = imageIndex - shelvesView.getFirstVisiblePosition();
    if ((count < 0) || (count >= shelvesView.getChildCount()))   return null;
    Rect localRect = new Rect();//itemRect
    View itemView = shelvesView.getChildAt(count);
    View viewCover =itemView.findViewById(R.id.layout_cover);
    if (viewCover==null)
    {
      return null;
    }
    ImageView coverView = (ImageView)viewCover.findViewById(R.id.cover);
    if (coverView==null){
      return null;
    }
    
    int location[]=new int[2];
    coverView.getLocationInWindow(location);
    if (isdrawin)
    {
      coverView.buildDrawingCache();
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(coverView.getDrawingCache(), coverView
        .getWidth(), coverView.getHeight(), false);
      MyApplication.getInstance().setCachedBitmap(scaledBitmap);
      coverView.destroyDrawingCache();
    }
    localRect.set(location[0], location[1], location[0] + coverView.getWidth(), location[1] + 
      coverView.getHeight());
    return localRect;
  }

  /**
   * Expands checked groups into all their members, whatever the members' own check state, and
   * skips placeholders. A null or empty list gives an empty list.
   */
  private static List<BookShelfItem> collectCheckedItems(List<BookShelfItem> list)
  {
    List<BookShelfItem> checkedList = new ArrayList<BookShelfItem>();
    if ((list != null) && (list.size() > 0))
    {
      for (BookShelfItem item : list){
      	if ((item.iFileTypeRaw==-1)||(item.iFileTypeRaw == -2))   continue;
      	if (item.iCheckType != R.drawable.selected_pin) continue;
	      if ((item instanceof BookShelfGroup)){
	        for (BookShelfItem subitem : ((BookShelfGroup)item).iItems){
	          checkedList.add(subitem);
	        }  
	      }
	      else{
	       	checkedList.add(item);
	      }      	
      }
    }
    return checkedList;
  }

  static void openFileManager(BookshelfFragment shelf, int mode)
  {
    Intent intent = new Intent(shelf.hostActivity, Fileman.class);
    intent.putExtra("default_intent_key", mode);
    shelf.startActivity(intent);
  }

  /**
   * The delayed form waits KDevReplyInternal minutes: a value of 5 gives 5 * 1000 * 60 = 300,000
   * ms.
   */
  private void scheduleRefresh(boolean immediate)
  {
    if (immediate)
      handler.sendEmptyMessage(1);
    else
      handler.sendEmptyMessageDelayed(1, 
        OnlineParams.PrimeMsg.KDevReplyInternal * 1000 * 60);
  }

  final void setButtonsEnabled(boolean enabled)
  {
    leftButton.setEnabled(enabled);
    rightButton.setEnabled(enabled);
  }

  /**
   * Sets touch interception on the content layout and the folder. onResume turns it off, and
   * openItem turns it on just before starting the reader.
   */
  private void setDragEnabled(boolean enabled)
  {
    ((InterceptRelativeLayout)contentView).setIntercepting(enabled);
    folderView.setIntercepting(enabled);
  }

  /**
   * The camera writes into the crop output file, and request 102 in onActivityResult then crops
   * that file.
   */
  static void captureFromCamera(BookshelfFragment shelf)
  {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra("output", Uri.fromFile(shelf.imageCropHelper.getCropOutputFile()));
    shelf.startActivityForResult(intent, 102);
  }

  /**
   * Enters select mode only when the active adapter has items and select mode is off; returns
   * whether it did. The three bar actions are listed in the same order as cases 0, 1 and 2 of
   * onSelectionChanged(int). Grid dragging is disabled and the push panel made unclickable until
   * exitSelectMode undoes both.
   */
  static boolean enterSelectMode(BookshelfFragment shelf)
  {
    boolean result = false;
    if ((isListViewType() ? shelf.shelfListView.getAdapter() != null && !shelf.shelfListView.getAdapter().isEmpty()
        : shelf.shelvesView.getAdapter() != null && !shelf.shelvesView.getAdapter().isEmpty()) && !shelf.selectMode)
    {
      MainSlidingActivity.getInstance();
      MainSlidingActivity.doNothing();
      shelf.toggleSelectMode();
      SelectionBar.show(shelf.hostActivity);
      SelectionBar.setMaxCount(shelf.allBooks.size());
      ArrayList<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
      Map<String, Object> moveItem = new HashMap<String, Object>();
      moveItem.put("text", "移动至");
      moveItem.put("image", R.drawable.seltool_move);
      menuItems.add(moveItem);
      Map<String, Object> deleteItem = new HashMap<String, Object>();
      deleteItem.put("text", "删除");
      deleteItem.put("image", R.drawable.seltool_del);
      menuItems.add(deleteItem);
      Map<String, Object> topItem = new HashMap<String, Object>();
      topItem.put("text", "置顶");
      topItem.put("image", R.drawable.seltool_top);
      menuItems.add(topItem);
      SelectionBar.setItems(menuItems, shelf);
      SelectionBar.showButtons();
      if (!isListViewType())
        shelf.shelvesView.setDragDisabled(true);
      shelf.pushFragment.setClickable(false);
      shelf.selectedCount = 0;
      result = true;
    }
    return result;
  }

  /**
   * Shows the selection bar with a text message only; no action items are set here.
   */
  static void showSelectHint(BookshelfFragment shelf)
  {
    SelectionBar.show(shelf.hostActivity);
    shelf.selectHint = "松手进入多选模式";
    SelectionBar.setMessage(shelf.selectHint);
    MainSlidingActivity.getInstance();
    MainSlidingActivity.doNothing();
  }

  static void enterFolderRename(BookshelfFragment shelf)
  {
    MainSlidingActivity.getInstance();
    MainSlidingActivity.doNothing();
    shelf.folderView.showNameField();
    shelf.titleView.setVisibility(View.GONE);
    shelf.leftButton.setVisibility(View.INVISIBLE);
    shelf.rightButton.setVisibility(View.INVISIBLE);
    shelf.headerView.setOnClickListener(new FolderSecondActionClickListener(shelf));
  }

  /**
   * Unlike enterFolderRename, this also hides the portrait and gives the left and right buttons
   * folder icons and listeners, although both buttons stay hidden.
   */
  static void enterFolderEditMode(BookshelfFragment shelf)
  {
    MainSlidingActivity.getInstance();
    MainSlidingActivity.doNothing();
    shelf.folderView.showNameField();
    shelf.titleView.setVisibility(View.GONE);
    shelf.portraitView.setVisibility(View.GONE);
    shelf.leftButton.setVisibility(View.GONE);
    shelf.leftButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_add, new int[0]));
    shelf.rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_ungroup, new int[0]));
    shelf.rightButton.setVisibility(View.GONE);
    shelf.leftButton.setOnClickListener(new ShelfSettingsClickListener(shelf));
    shelf.rightButton.setOnClickListener(new FolderActionClickListener(shelf));
    shelf.headerView.setOnClickListener(new FolderSecondActionClickListener(shelf));
  }

  /**
   * Collects non-group records whose file name is null or whose file is missing on disk.
   */
  static List<BookShelfItem> collectMissingBooks(BookshelfFragment shelf)
  {
    List<BookShelfItem> missingBooks = new ArrayList<BookShelfItem>();
    int size = shelf.allBooks.size();
    for (int i = 0; i < size; i++)
    {
      BookShelfItem item = shelf.allBooks.get(i);
      if (!(item instanceof BookShelfGroup)
          && (item.iFileFullName == null || !new File(item.iFileFullName).exists()))
        missingBooks.add(item);
    }
    return missingBooks;
  }

  @Override
  public final boolean interceptBackPress()
  {
    // Back presses are intercepted once the view exists, so onKeyEvent gets the key.
    if  (contentView != null)  return true; else  return false;
  }

  /**
   * Portrait priority: the user account portrait, then the cloud-storage portrait, then the
   * default logged-out icon. The tags give the image URL and a flag to ImageCache, which loads the
   * image asynchronously.
   */
  @Override
  public final void onHide()
  {
    if (com.fenneLin.util.StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait()))
    {
      portraitView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
      portraitView.setTag(R.id.tag_eight, Boolean.valueOf(false));
      ImageCache.getInstance().displayAsync(portraitView, new Object[0]);
    }
    else if (FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null)
    {
      portraitView.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
      portraitView.setTag(R.id.tag_eight, Boolean.valueOf(false));
      ImageCache.getInstance().displayAsync(portraitView, new Object[0]);
    }
    else
    {
      portraitView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.user_head_icon_logout, new int[0]));
    }
  }

  public final int getShelfPosition()
  {
    return shelvesView.getFirstVisiblePosition();
  }

  public final List<BookShelfItem> getAllBooks()
  {
    return allBooks;
  }

  /**
   * State 0 is the finished state that handleTaskEvent writes, so books still transferring are
   * left out.
   */
  public final List<BookShelfItem> getReadableBooks()
  {
    List<BookShelfItem> readableBooks = new ArrayList<BookShelfItem>();
    for (BookShelfItem item : allBooks){
      if (item.iBookState != 0) continue;
      readableBooks.add(item);
    }
    return readableBooks;
  }

  /**
   * Reloads shelfItems, then creates the grid and list adapters on first use or points the
   * existing ones at the new list. The top count is 1 while the sign-in placeholder is present and
   * 0 otherwise. The inactive view is hidden. The folder adapter is created once with an empty
   * list and slot 0 of its layouts left empty.
   */
  public final void reloadAdapters()
  {
	  loadBooks();
    if (shelvesView.getAdapter() == null)
    {
        Activity activity = hostActivity;
        List<BookShelfItem> list = shelfItems;
        BookShelfViewHolder holder = new BookShelfViewHolder(this, activity, list);
        int[] layouts = { R.layout.bookshelf_grid_fake_item, R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item, R.layout.book_group_grid_item };
        BookShelfAdapter adapter = new BookShelfAdapter(holder, layouts,
          new int[] { R.id.bookshelf_fake_grid, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid, R.id.bookshelf_group_grid });
        if (!AppUtils.isSignedInToday())
          adapter.setTopCount(1);
        shelvesView.setAdapter(adapter);
        adapter.setListener(this);
    }
    else{
        BookShelfAdapter adapter = (BookShelfAdapter)shelvesView.getAdapter();
        adapter.items = shelfItems;
        if (!AppUtils.isSignedInToday())
          adapter.setTopCount(1);
        else{
          adapter.setTopCount(0);
        }
        adapter.notifyDataSetChanged();
    }
    if (shelfListView.getAdapter() == null)
    {
      Activity activity = hostActivity;
      List<BookShelfItem> list = shelfItems;
      BookShelfViewHolder2 holder = new BookShelfViewHolder2(this, activity, list);
      int[] layouts = { R.layout.bookshelf_list_fake_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item, R.layout.book_group_list_item };
      BookShelfAdapter adapter = new BookShelfAdapter(holder, layouts,
        new int[] { R.id.bookshelf_fake_list, R.id.bookshelf_import_list, R.id.bookshelf_item_list, R.id.bookshelf_group_list });
      if (!AppUtils.isSignedInToday())
        adapter.setTopCount(1);
      shelfListView.setAdapter(adapter);
      adapter.setListener(this);
    }
    else{
      BookShelfAdapter adapter = (BookShelfAdapter)shelfListView.getAdapter();
      adapter.items = shelfItems;
      if (!AppUtils.isSignedInToday())
        adapter.setTopCount(1);
      else{
        adapter.setTopCount(0);
      }
      adapter.notifyDataSetChanged();
    }
    if (isListViewType())
      shelvesView.setVisibility(View.GONE);
    else
      shelfListView.setVisibility(View.GONE);
    if (folderView.getGrid().getAdapter() == null)
    {
        Activity activity = hostActivity;
        List<BookShelfItem> list = new ArrayList<BookShelfItem>();
        BookShelfViewHolder holder = new BookShelfViewHolder(this, activity, list);
        holder.setLayoutMode(false);
        int[] layouts = new int[4];
        layouts[1] = R.layout.bookshelf_grid_import_item;
        layouts[2] = R.layout.folder_grid_item;
        layouts[3] = R.layout.book_group_grid_item;
        int[] viewIds = new int[4];
        viewIds[1] = R.id.bookshelf_import_grid;
        viewIds[2] = R.id.folder_item_grid;
        viewIds[3] = R.id.bookshelf_group_grid;
        SectionListAdapter adapter = new SectionListAdapter(holder, layouts, viewIds);
        folderView.getGrid().setAdapter(adapter);
    }
    // After a reload the open folder is rebound to the refreshed group object when the same group
    // still sits at the folder's position. Otherwise the folder is reset and the normal header and
    // buttons restored.
    if ((folderView != null) && (folderView.isShowing()))
    {
        int position = folderView.getPosition();
        if ((shelfItems.size() > position) && (position >= 0)){
            BookShelfItem curItem = shelfItems.get(position);
            if ((folderView.getGroup() != null) && ((curItem instanceof BookShelfGroup))&&
                            (curItem.iGroupId == folderView.getGroup().iGroupId)){
                    folderView.setGroup((BookShelfGroup)curItem);
                    folderView.exitSelectMode();//多选模式则退出
                    return;
            }
        }
        folderView.reset();
        updateHeaderViews();
        setButtonsEnabled(true);
    }
  }

  /**
   * Refreshes only the active shelf adapter, plus the folder adapter.
   */
  public final void notifyAdapters()
  {
    if (isListViewType())
    {
      if (shelfListView.getAdapter() != null)
        ((BookShelfAdapter)shelfListView.getAdapter()).notifyDataSetChanged();
    }
    else if (shelvesView.getAdapter() != null)
    {
      ((BookShelfAdapter)shelvesView.getAdapter()).notifyDataSetChanged();
    }
    folderView.refreshAdapter();
  }

  /**
   * When no folder is open, scrolls to the position equal to the adapter's top item count, and
   * only when that position is outside the visible range.
   */
  public final void scrollToCurrent()
  {
    if ((folderView != null) && (folderView.isShowing())){
      folderView.scrollToBottom();
    }
    else if (isListViewType())
    {
      BookShelfAdapter adapter = (BookShelfAdapter)shelfListView.getAdapter();
      int item = adapter.getTopItemCount();
      if ((item < shelfListView.getFirstVisiblePosition()) || (item > shelfListView
        .getLastVisiblePosition()))
      {
        shelfListView.setSelection(item);
      }
    }
    else{
      BookShelfAdapter gridadapter = (BookShelfAdapter)shelvesView.getAdapter();
      int griditem = gridadapter.getTopItemCount();
      if ((griditem < shelvesView.getFirstVisiblePosition()) || (griditem > shelvesView
          .getLastVisiblePosition())){
        shelvesView.setSelection(griditem);
      }
    }
  }

  /**
   * With no folder open, the position is the top item count plus the top count, so counts of 2 and
   * 1 give position 3. The rectangle is taken without a snapshot.
   */
  public final Rect getCurrentItemRect()
  {
    Rect itemRect;
    if ((folderView != null) && (folderView.isShowing()))
    {
      itemRect = folderView.getItemRectAtPosition();
    }
    else{
      BookShelfAdapter adapter = null;
      if (isListViewType()){
        adapter = (BookShelfAdapter)shelfListView.getAdapter();
        int position = adapter.getTopItemCount() + adapter.getTopCount();
        itemRect = getListItemRect(position, false);
      }
      else{
        adapter = (BookShelfAdapter)shelvesView.getAdapter();
        int position = adapter.getTopItemCount() + adapter.getTopCount();
        itemRect = getGridItemRect(position, false);
      }
    }
    return itemRect;
  }

  /**
   * Request 26 delivers cover search results: Integer.MIN_VALUE clears the book name quietly,
   * other non-zero statuses also toast a network error. Request 17 checks the first returned book
   * for chapter updates. Request 208 shows the store style at once unless primeMsgPending holds it
   * for onEvent case 1. Returns true in every case.
   */
  @Override
  public final boolean OnNewDataArrived(int requestId, int status, Object data, Object... extras)
  {
    if (requestId == 26)
    {
      if (status == Integer.MIN_VALUE)
      {
        imageCropHelper.setBookName("");
      }
      else if (status != 0)
      {
        imageCropHelper.setBookName("");
        Toast.makeText(hostActivity, "~网络异常，请检查网络稍后再试~", Toast.LENGTH_SHORT).show();
      }
      else if (status == 0)
      {
        List covers = (List)data;
        imageCropHelper.showSearchResults(covers);
      }
    }
    else if (requestId == 17)
    {
      if (status != 0)
        Toast.makeText(hostActivity, "网络异常或服务器繁忙", Toast.LENGTH_SHORT).show();
      else
        checkBookUpdates(false, (List)data);
    }
    else if (requestId == 208 && status == 0)
    {
      pendingStoreStyle = (BookMeta.MBookStoreStyle)data;
      if (!primeMsgPending)
      {
        pushFragment.openStyle(pendingStoreStyle);
        Config.PutBoolean("show_init_primemsg", true);
        pendingStoreStyle = null;
      }
    }
    return true;
  }

  public final void refreshAll()
  {
    reloadAdapters();
  }

  @Override
  public final void onDragEnd()
  {
  }

  @Override
  public final void onDataChanged()
  {
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	  View retview=null;
	    // On re-creation the cached view is detached from its old parent, because a view cannot be
	    // added to a second parent.
	    if (contentView != null)
	    {
	      ViewParent viewParent = contentView.getParent();
	      if (viewParent != null)
	       ((ViewGroup)viewParent).removeView(contentView);
	      retview=contentView;
	    }
	    else
	    {
	    contentView = inflater.inflate(R.layout.bookshelf, null);
	    headerView = contentView.findViewById(R.id.bookshelf_title);
	    titleView = (TextView)headerView.findViewById(R.id.title_tv);
	    titleView.setText(hostActivity.getTitle());
	    portraitView = (CircleImageView)headerView.findViewById(R.id.toolbar_left_iv);
	    portraitView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.user_head_icon_logout, new int[0]));
	    leftButton = ((ImageView)headerView.findViewById(R.id.toolbar_left_btn));
	    rightButton = ((ImageView)headerView.findViewById(R.id.toolbar_right_btn));
	    imageCropHelper = new BookCoverManager(hostActivity);
	    imageCropHelper.setMenuCallback(coverMenuCallback);
	    imageCropHelper.setCallback(coverCallback);
	    folderView = DragGridFolder.create(hostActivity);
	    searchEdit = ((EditText)headerView.findViewById(R.id.et_folder_name));
	    folderView.setNameEdit(searchEdit);
	    shelfListView = ((ShelfListview)contentView.findViewById(R.id.bookshelfListView));
	    shelvesView = ((ShelvesView)contentView.findViewById(R.id.bookshelfGridView));
	    ImageView floatButton = (ImageView)contentView.findViewById(R.id.float_btn);
	    // The saved float-button position is stored as fractions of the screen and clamped so the
	    // button stays on screen. A fraction of 0.9 on a 1080 px width gives 972; with a 144 px
	    // button, 972 + 144 > 1080, so x becomes 936.
	    if (Config.ContainKey("bookshelf_floatbtn_leftpos")){
	      int floatbar_size = getResources().getDimensionPixelSize(R.dimen.floatbar_size);
	      int x= (int)(AppPaths.getDisplayMetrics().widthPixels * Config.GetFloat("bookshelf_floatbtn_leftpos", 0.0F));
	      int y= (int)(AppPaths.getDisplayMetrics().heightPixels * Config.GetFloat("bookshelf_floatbtn_bottompos", 0.0F));
	      if (x + floatbar_size > AppPaths.getDisplayMetrics().widthPixels)
	       x = AppPaths.getDisplayMetrics().widthPixels - floatbar_size;
	      if (y + floatbar_size > AppPaths.getDisplayMetrics().heightPixels)
	    	  y = AppPaths.getDisplayMetrics().heightPixels - floatbar_size;
	      RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams)floatButton.getLayoutParams();
	      layoutparam.setMargins(x, 0, 0, y);
	      floatButton.setLayoutParams(layoutparam);
	    }
	    floatButton.setOnTouchListener(new FloatButtonTouchListener2(this, floatButton));
	    updateHeaderViews();
	    shelvesView.disableAutoAnimate();
	    shelvesView.setScaleOnDrag(Boolean.valueOf(false));
	    shelvesView.setSwapEnabled(true);
	    shelvesView.resetDragState();
	    shelvesView.enableEdgeScroll();
	    pushFragment = ((BookShelfPushFragment)contentView.findViewById(R.id.top_ll));
	    scrollLayout = ((ScrollableLinearLayout)contentView.findViewById(R.id.ViewPagerLayout));
	    scrollLayout.setListViewProvider(new ShelfScrollHelper(this));
	    scrollLayout.resetDirection();
	    scrollLayout.setContent(pushFragment);
	    scrollLayout.setLongDuration();
	    scrollLayout.setSnapRatios(0.25D, 0.15D);
	    scrollLayout.resetLayout();
	    pushFragment.setScrollLayout(scrollLayout);
	    // Adapters are built after all views are found, because reloadAdapters reads folderView,
	    // shelvesView and shelfListView.
	    reloadAdapters();
	    sortLabels = getResources().getStringArray(R.array.bookshelf_list_items);
	    onUserVisibilityChanged(true);
	    shelvesView.setDragListener(new ShelfEditListener(this));
	    shelvesView.setSwapListener(new GroupMergeListener(this));
	    shelvesView.setDragEndListener(new MoveFinishListener(this));
	    shelvesView.setDragListener(new DragListener(this));
	    shelfListView.setScrollListener(new ScrollListener(this));
	    folderView.setFolderListener(new DragDropListener(this));
	    LayerDragSlider dragSlider = new LayerDragSlider(hostActivity);//拖动图标
	    shelvesView.setDragHelper(dragSlider);
	    shelfListView.setDragController(dragSlider);
	    folderView.getGrid().setDragHelper(dragSlider);
	    shelvesView.setOnItemClickListener(itemClickListener);
	    shelfListView.setOnItemClickListener(itemClickListener);
	    TaskManager.requestBookCache(this);
	    TaskManager.requestSync(this);
	    TaskManager.requestOnlineParams(this);
	    scheduleRefresh(true);
	    if (!Config.GetBoolean("show_init_primemsg", false))
	      BookStoreDataLoader.getInstance().requestPushExit(this);
	    boolean requestPush=false;
	    // The image load, and the delayed push that follows it, are requested only for a shelf of
	    // 3 books or fewer; otherwise the push check is requested at once.
	    if (bookCount <= 3)
	    {
	    primeMsgPending = TaskManager.requestImageLoad(this);
	    requestPush=primeMsgPending;
	    }
	    
	   if (requestPush)
	      contentView.postDelayed(new ShelfRefreshRunnable(this), 
	        OnlineParams.PrimeMsg.KPushMsgInternal * 1000 * 60);
	    else{
	      TaskManager.requestPushCheck(this);
	    }
	    TransferManager.getInstance();
	    TransferManager.addListener(this);
	    RewardDataHandler.getInstance().requestSync();
	    retview=contentView;
	    }
	    return retview;
  }

  /**
   * Runs on the background thread started by deleteRecordsInBackground. It returns [success,
   * fromFolder, items, removedItems]. success needs the record deletion and every group deletion
   * to succeed; &= keeps groupsDeleted false after the first failure, so later groups' members are
   * not added to removedItems.
   */
  @Override
  public final Object doInBackground(Object... params)
  {
    List<BookShelfGroup> groups = (List<BookShelfGroup>)params[0];
    List<BookShelfItem> items = (List<BookShelfItem>)params[1];
    List<BookShelfItem> removedItems = new ArrayList<BookShelfItem>();
    boolean deleteFiles = ((Boolean)params[2]).booleanValue();
    boolean fromFolder = ((Boolean)params[3]).booleanValue();
    boolean recordsDeleted = Config.DeleteReadRecord(items, deleteFiles);
    if (recordsDeleted) removedItems.addAll(items);
    boolean groupsDeleted = true;
    for (BookShelfGroup group : groups){
      groupsDeleted &= Config.DeleteBookshelfById(group.iGroupId, -1, false, deleteFiles);
      if (groupsDeleted)
        removedItems.addAll(group.iItems);
    }    
    return new Object[] { Boolean.valueOf(groupsDeleted & recordsDeleted), Boolean.valueOf(fromFolder), items, removedItems };    
  }

  /**
   * Request 7: with RESULT_CANCELED (0), a stored user token and action 3, the group is still
   * locked; with RESULT_OK (-1) menuAction opens (1), locks (3) or unlocks (2) it. The selection
   * is cleared afterwards. The other requests come from the cover and sign-in flows started in
   * this class.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (7 == requestCode)
    {
      if ((0 == resultCode) &&
        (Config.ContainKey("syspref_usertoken_v4") && Config.GetString("syspref_usertoken_v4", "").length() > 0) &&
        (menuAction == 3) && (isGroupSelected()))
      {
        BookShelfGroup group = (BookShelfGroup)shelfItems.get(selectedIndex);
        Config.UpdateBookshelfLock(group.iGroupId, true);
        group.iLocked = true;
        for (BookShelfItem item : group.iItems)
          item.iLocked = true;
      }
      else if ((-1 == resultCode) && (isGroupSelected()))
      {
        BookShelfGroup group = (BookShelfGroup)shelfItems.get(selectedIndex);
        if (menuAction == 1){
          openGroup(selectedIndex, false);
        }
        else if (menuAction == 3){
          Config.UpdateBookshelfLock(group.iGroupId, true);
          group.iLocked = true;
          for (BookShelfItem item : group.iItems)
            item.iLocked = true;
          notifyAdapters();
        }
        else if (menuAction == 2){
          Config.UpdateBookshelfLock(group.iGroupId, false);
          group.iLocked = false;
          for (BookShelfItem item : group.iItems)
            item.iLocked = false;
          notifyAdapters();
        }
      }
      resetSelection();
    }
    else if (105 == requestCode){
      if (-1 == resultCode)
        coverCallback.onLocalCoverRequested(null);
    }
    else if (-1 == resultCode){
      switch (requestCode){
      case 101:
      case 103:
        // When a crop has written the temp file, it is renamed to the capture file and applied as
        // the cover only if it decodes. Otherwise the picker's URI is copied into the crop output
        // file, and a crop is started on it.
        if (imageCropHelper.hasTempFile()){
          imageCropHelper.getTempFile().renameTo(imageCropHelper.getCaptureFile());
          if (decodeFile(imageCropHelper.getCaptureFile()) != null){
            String path = imageCropHelper.getCaptureFile().getAbsolutePath();
            imageCropHelper.applyUserDefinedCover(path, 1);
            imageCropHelper.getCropOutputFile().delete();
          }
          break;
        }
        Uri imageUri = data.getData();
        ContentResolver contentResolver = getActivity().getContentResolver();
        try{
          InputStream in = contentResolver.openInputStream(imageUri);
          boolean copyok = FileUtils.copyStreamToFile(in, imageCropHelper.getCropOutputFile());
          in.close();
          if (copyok)
            startCrop(Uri.fromFile(imageCropHelper.getCropOutputFile()), imageCropHelper.getCoverView());
        }
        catch (Exception e){}
        break;
      case 102:
        if (imageCropHelper.hasCropResult())
          startCrop(Uri.fromFile(imageCropHelper.getCropOutputFile()), imageCropHelper.getCoverView());
        break;
      // Request 104 returns from the sign-in screen started in openItem; the reload removes the
      // sign-in item once sign-in is recorded for today.
      case 104:
        reloadAdapters();
        break;
      default:
        break;
      }
    }
  }

  /**
   * Does nothing when the item at position is not a group. Otherwise it wires the folder's
   * listeners for this group, then shows the folder with or without animation.
   */
  public final void openGroup(int position, boolean animate)
  {
    BookShelfItem shelfItem = shelfItems.get(position);
    if ((shelfItem != null) && (shelfItem instanceof BookShelfGroup)){
      BookShelfGroup booksGroup=(BookShelfGroup)shelfItem;
      folderView.setPosition(position);
      folderView.setGroup(booksGroup);
      folderView.setActionListener(actionListener);
      folderView.getGrid().setDragListener(new FolderItemClickListener(this));
      folderView.getGrid().setOnItemClickListener(new ShelfItemClickListener(this));
      folderView.setDismissListener(new ShelfPopupDismissListener(this));
      folderView.setStateListener(new ShelfDismissCallback(this));
      folderView.setShowListener(new ShelfGroupActionCallback(this, booksGroup));
      if (animate){
        folderView.hideWithAnimation();
      }
      else
        folderView.show2();
    }
  }

  /**
   * Ignores events after destruction. Codes: 5 reloads; 7 opens the given store style; 1 releases
   * the held style, clears primeMsgPending and reloads; 4 checks updates for every returned book;
   * 2 refreshes the personal-center menu if that activity exists.
   */
  @Override
  public final void onEvent(int eventcode, Object... args)
  {
    if (sInstance == null){
      Log.e("Bookshelf", "Bookshelf 已经销毁，回调无效！");
      return;
    }
    switch (eventcode) {
      case 5:
        reloadAdapters();
        break;
      case 7:
      {
        BookMeta.MBookStoreStyle storeStyle = (BookMeta.MBookStoreStyle)args[0];
        pushFragment.openStyle(storeStyle);
        break;
      }
      case 1:
        if (pendingStoreStyle != null){
          pushFragment.openStyle(pendingStoreStyle);
          pendingStoreStyle = null;
          Config.PutBoolean("show_init_primemsg", true);
        }
        primeMsgPending = false;
        reloadAdapters();
        break;
      case 4:
        checkBookUpdates(true, (List)args[0]);
        break;
      case 2:
      {
        PersonalCenterActivity personalCenter = PersonalCenterActivity.getInstance();
        if (personalCenter != null)
          personalCenter.refreshMenuItems();
        break;
      }
      default:
        break;
    }
  }

  /**
   * Only pinned groups move. The group is taken out, the pinned set is recomputed, and the group
   * is put back after the pinned and header items: top item count 2 and header count 1 give index
   * 3.
   */
  public final void moveGroupToTop(BookShelfGroup group)
  {
    if ((group != null) && (group.iTop > 0))
    {
      BookShelfAdapter adapter=null;
      if (isListViewType())
        adapter = (BookShelfAdapter)shelfListView.getAdapter();
      else
        adapter = (BookShelfAdapter)shelvesView.getAdapter();
      if (adapter != null)
      {
        shelfItems.remove(group);
        adapter.refreshTopItems();
        shelfItems.add(adapter.getTopItemCount() + adapter.getHeaderCount(), 
          group);
        saveBookOrder();
      }
    }
  }

  public final void openItem(BookShelfItem item)
  {
    openItem(item, null, null);
  }

  /**
   * Items not yet downloaded open another activity, and the sign-in and add-book placeholders are
   * routed to their own screens. For real books, serial formats are checked at their cache path,
   * and a missing file shows the missing-book dialog. Text, EPUB and serial books open in
   * TextReader; other files are opened by ContentsLoader and sent by its status.
   */
  public final void openItem(BookShelfItem item, Rect openRect, Rect closeRect)
  {
    if (item == null)
        return;
    if (item.iBookState != 0)
    {
      startActivity(new Intent(hostActivity, Activity_StarShareTopicTask.class));
      return;
    }
    if (item.iFileTypeRaw == -1){
        Intent intent = new Intent(hostActivity, Activity_SignIn.class);
        intent.putExtra("default_intent_key", item.iId);
        startActivityForResult(intent, 104);
      return;
    }
    if (item.iFileTypeRaw == -2){
      showMoreMenu();
      return;
    }
  
    Bundle params = new Bundle();
    // Open and close rectangles are passed only in portrait (orientation 1), so the reader
    // animates from the cover only in that orientation.
    if ((openRect != null) && (getResources().getConfiguration().orientation == 1))
    {
      params.putParcelable("openrect", openRect);
      params.putParcelable("closerect", closeRect);
    }
    long bookId = item.iId;
    boolean isSyn = item.iHasSyn;
    String fileFullName = item.iFileFullName;
    int fileType = item.iFileType;
    int groupId = item.iGroupId;
    String groupName = item.iGroupName;
    String filePath = fileFullName;
    if ((fileType == R.drawable.format_continue) || (fileType == R.drawable.format_over))
      filePath = PathUtils.getCachePath(fileFullName);
    File file = new File(filePath);
    if (!file.exists())
    {
      showMissingBookDialog(item);
      return;
    }
    BookMeta.MBookSimpleInfo bookinfo = new BookMeta.MBookSimpleInfo();
    AppUtils.copyFromShelfItem(bookinfo, item);
    if ((fileType == R.drawable.format_txt) || (fileType == R.drawable.format_epub) || 
      (fileType == R.drawable.format_over) || (fileType == R.drawable.format_continue)){
      // Opening a serial book clears its new-chapter flag and extra value in Config and redraws
      // the active shelf, so the badge disappears.
      if (((fileType == R.drawable.format_over) || (fileType == R.drawable.format_continue)) && (
        (item.iHaveNew) || (com.fenneLin.util.StringUtils.isNotEmpty(item.iExtraValue)))){
          item.iHaveNew = false;
          item.iExtraValue = "";
          Config.UpdateReadRecord(item, new String[] { "havenew", "extraValue" });
          BaseAdapter adapter = null;
          if (isListViewType())
            adapter = (BaseAdapter)shelfListView.getAdapter();
          else
            adapter = (BaseAdapter)shelvesView.getAdapter();
          adapter.notifyDataSetChanged();
      }
      params.putLong("uniqueid", bookId);
      params.putBoolean("hasSyn", isSyn);
      params.putString("filename", fileFullName);
      params.putString("bid", item.iBookId);
      params.putInt("onlinetype", item.iOnlineType);
      params.putInt("groupid", groupId);
      params.putString("groupname", groupName);
      params.putParcelable("bookinfo", bookinfo);
      setDragEnabled(true);
      TextReader.openReader(params);    
    }
    else
    {
      // A non-zero return from open means the file could not be loaded, and the method returns
      // without a message.
      if (ContentsLoader.getInstance().open(fileFullName) != 0)
        return;
      if (ContentsLoader.getInstance().status == 1){
        params.putLong("uniqueid", bookId);
        params.putBoolean("hasSyn", isSyn);
        params.putString("filename", fileFullName);
        params.putInt("onlinetype", item.iOnlineType);
        params.putParcelable("bookinfo", bookinfo);
        setDragEnabled(true);
        TextReader.openReader(params);
      }
      else if (ContentsLoader.getInstance().status == 2){
        Bundle cartoonParams = new Bundle();
        cartoonParams.putString("default_intent_key", fileFullName);
        cartoonParams.putLong("default_intent_key2", bookId);
        cartoonParams.putBoolean("hasSyn", isSyn);
        ActivityStack.getInstance();
        ActivityStack.startTopActivityOfClass(ReaderOfUmdCartoon.class, cartoonParams);
      }
      else
        Toast.makeText(hostActivity, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Pending transfer tasks for removed books are dropped even when the deletion did not fully
   * succeed. After a success, a folder deletion removes the items from the folder grid; a shelf
   * deletion leaves select mode.
   */
  @Override
  public final void onTaskFinished(Object result, boolean cancelled)
  {
    if (sInstance != null)
    {
      Object[] results = (Object[])result;
      List removedItems = (List)results[3];
      TransferManager.getInstance().removeTasksForBooks(removedItems);
      if (((Boolean)results[0]).booleanValue())
      {
        reloadAdapters();
        if (((Boolean)results[1]).booleanValue())
        {
          List<BookShelfItem> deletedItems = (List<BookShelfItem>)results[2];
          folderView.removeItems(deletedItems);
          folderView.exitSelectMode();
        }
        else
        {
          exitSelectMode();
        }
      }
    }
  }  

  /**
   * The 500 ms delay posts the hint after the current layout pass.
   */
  public final void showHint(String text, long id)
  {
    scrollLayout.postDelayed(new ShelfReadDaysRunnable(this, text, id), 500L);
  }

  /**
   * When the book is found, its read days are inserted after the last full-width comma. With 7
   * read days, "A，B" becomes "A，7，B"; text without that comma is left unchanged.
   */
  public final void showHintWithTips(String text, long bookId, String... tips)
  {
    StringBuilder builder = new StringBuilder(text);
    if (bookId > 0L){
      BookShelfItem book=null;
      Iterator<BookShelfItem> it=allBooks.iterator();
      boolean found=false;
      while(it.hasNext()){
        book=it.next();
        if (book.iId != bookId) continue;
        found=true;
        break;
      }
      if (found)
      {
        int index = builder.lastIndexOf("，");
        if (index != -1)
          builder.insert(index + 1, 
            String.valueOf(book.iReadDays) + "，");
      }
    }
    pushFragment.showTip(builder.toString(), tips);
  }

  /**
   * Creates a dialog only when none is showing and the host is not finishing. With no message a
   * blank loader is shown, otherwise the first message.
   */
  protected final void showLoadingDialog(String... messages)
  {
    if ((loadingDialog == null) && (!hostActivity.isFinishing()))
      if (messages.length <= 0)
        loadingDialog = DialogUtils.showBlankLoading(hostActivity);
      else
        loadingDialog = DialogUtils.showLoading(hostActivity, messages[0], new Object[0]);
  }

  /**
   * 82 is the menu key: it is consumed only while a folder is open. 4 is back: it leaves folder
   * select mode, closes the folder, or leaves shelf select mode, in that order. Back returns false
   * only when none of these applied. Other keys are not consumed.
   */
  @Override
  public final boolean onKeyEvent(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      if (!folderView.isShowing())
        return false;
    }
    else if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (folderView.isShowing())
      {
        if (folderView.isMultiSelect())
          folderView.exitSelectMode();
        else
          folderView.dismiss(true);
      }
      else if (!exitSelectMode())
      {
        return false;
      }
    }
    else
    {
      return false;
    }
    return true;
  }

  /**
   * Builds the target-group picker. From the shelf, checked groups without a month-package id are
   * moved along with the checked books; from a folder only books count. Returns false when nothing
   * is selected. The list offers a new group first, then copies of other groups, leaving out the
   * open folder's group, Integer.MIN_VALUE ids and month-package groups.
   */
  final boolean showMoveToGroupDialog(List<BookShelfItem> items, boolean fromFolder)
  {
    List<BookShelfGroup> selectedGroups = new ArrayList<BookShelfGroup>();
    if (!fromFolder)
    {
      for (BookShelfItem item : items){
          if (!(item instanceof BookShelfGroup))  continue;
          if  (item.iCheckType != R.drawable.selected_pin)   continue;
          if  (item.iMonthPkgId > 0L)  continue;
          selectedGroups.add((BookShelfGroup)item);
      }
    }
    List<BookShelfItem> selectedBooks = new ArrayList<BookShelfItem>();
    for (BookShelfItem item : items){
        if ((item instanceof BookShelfGroup)) continue;
        if (item.iCheckType != R.drawable.selected_pin)  continue;
        selectedBooks.add(item);
    }
    if ((selectedBooks.isEmpty()) && (selectedGroups.isEmpty()))
      return false;
    int curpos=0;
    if (fromFolder){
      for (int x = 0; x < shelfItems.size(); x++){
        // items cannot be empty here: from a folder, no groups are collected, so passing the empty
        // check needs at least one selected book.
        if (items.get(0).iGroupId != shelfItems.get(x).iGroupId) continue;
        curpos=x;
        break;
      }   
    }
    else{
      for (int x = 0; x < shelfItems.size(); x++){
        BookShelfItem item = shelfItems.get(x);
        if (item.iCheckType != R.drawable.selected_pin)  continue;
        if  (item.iMonthPkgId > 0L)  continue;
        curpos=x;
        break;
      }
    }
    List<BookShelfItem> groups = new ArrayList<BookShelfItem>();
    BookShelfGroup newGroup = new BookShelfGroup();
    newGroup.iGroupName = "新分组";
    newGroup.iName = "新分组";
    newGroup.iFileType = -1;
    newGroup.iTop = 0;
    groups.add(newGroup);
    for (BookShelfItem item : shelfItems){
      if (!(item instanceof BookShelfGroup)) continue;
      BookShelfGroup shelfGroup = (BookShelfGroup)item;
      if ((fromFolder) && (folderView.getGroup() != null) && 
        (folderView.getGroup().iGroupId == shelfGroup.iGroupId))
        continue;
      if ((shelfGroup.iGroupId != Integer.MIN_VALUE) && (shelfGroup.iMonthPkgId <= 0L)){
        groups.add(shelfGroup.copy());
      }
    }
    Activity activity = hostActivity;
    AnimatedDialog dialog = new AnimatedDialog(activity, R.layout.dlg_choosegroup_entry);
    dialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.dlg_bottombg));
    dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
    dialog.show(80, 0, hostActivity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
    dialog.dim();
    GridView gridview = (GridView)dialog.findViewById(R.id.bookGroupGridView);
    NetRequestEmptyView emptyview = (NetRequestEmptyView)dialog.findViewById(R.id.netrequest_emptyview);
    gridview.setEmptyView(emptyview);
    emptyview.setState(1, new String[0]);
    // With 6 or more groups the adapter is attached after 400 ms, and the empty view in loading
    // state 1 is shown until then.
    if (groups.size() >= 6)
    {
        headerView.postDelayed(new ShelfGridSetupRunnable(this, groups, gridview), 400L);
    }
    else
    {
        BookShelfViewHolder holder = new BookShelfViewHolder(this, hostActivity, groups);
        int[] layouts = new int[4];
        layouts[1] = R.layout.bookshelf_grid_import_item;
        layouts[2] = R.layout.bookshelf_grid_item;
        layouts[3] = R.layout.book_group_grid_item;
        int[] viewIds = new int[4];
        viewIds[1] = R.id.bookshelf_import_grid;
        viewIds[2] = R.id.bookshelf_item_grid;
        viewIds[3] = R.id.bookshelf_group_grid;
        gridview.setAdapter(new BookShelfAdapter(holder, layouts, viewIds));
    }
    BookShelfGroup currentGroup = folderView.getGroup();
    TextView myshelf = (TextView)dialog.findViewById(R.id.bf_tv);
    // The shelf entry is shown only for moves out of a folder, because only then can books go back
    // to the main shelf.
    if (!fromFolder)
    {
        myshelf.setVisibility(View.GONE);
    }
    else
    {
        myshelf.setTextColor(SkinManager.getInstance().colors[4].iValue);
        myshelf.setText("我的书架");
        myshelf.setCompoundDrawablesWithIntrinsicBounds(
        SkinManager.getTintedDrawable(R.drawable.toolbar_bookshelf, SkinManager.getInstance().colors[4].iValue)
          , null, null, null);
        myshelf.setOnClickListener(
        new ShelfGroupCreateClickListener(this, currentGroup, fromFolder, selectedBooks, selectedGroups, dialog));
    }
    gridview.setOnItemClickListener(new ShelfGroupPickListener(this, curpos, currentGroup, fromFolder, selectedBooks, selectedGroups, dialog, groups));
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    return true;
  }

  /**
   * Splits the checked items into groups and books and asks for confirmation; the listener gets
   * both lists and the source. Returns false, with no dialog, when nothing is checked.
   */
  final boolean confirmDeleteRecords(boolean fromFolder, List<BookShelfItem> selectedItems)
  {
    boolean retval = false;
    if ((selectedItems != null) && (selectedItems.size() > 0))
    {
      List<BookShelfGroup> groups = new ArrayList<BookShelfGroup>();
      List<BookShelfItem> items = new ArrayList<BookShelfItem>();
      for (BookShelfItem item : selectedItems){
        if ((item instanceof BookShelfGroup))
        {
          if (item.iCheckType != R.drawable.selected_pin)
            continue;
          groups.add((BookShelfGroup)item);
        }
        else if (item.iCheckType == R.drawable.selected_pin)
        {
          items.add(item);
        }
      }
      if ((groups.size() <= 0) && (items.size() <= 0)) return retval;
      ReaderDialog dialog = 
      ReaderDialog.showDefault(hostActivity, true).setTitle("确定删除所标记书籍的阅读记录？").setButtonTexts(
        "删除", 
        "同时删除书籍文件", 
        new String[0]).setRightButtonColor(-2302756);
      dialog.setListener(new ShelfBatchConfirmListener(this, groups, items, fromFolder));
      retval=true;
    }
    else{
      retval=false;
    }
    return retval;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {    
    super.onCreate(savedInstanceState);
    sInstance = this;
    // One reusable centered toast (gravity 17 is Gravity.CENTER).
    toast =Toast.makeText(hostActivity, "", Toast.LENGTH_SHORT);
    toast.setGravity(17, 0, 0);
    selectMode=false;
  }

  @Override
  public final void onTaskProgress(Object... values)
  {
  }

  /**
   * Shares only local files of the checked books and groups. shareFiles is called even with an
   * empty list; the return value tells whether anything was shared.
   */
  final boolean shareBooks(List<BookShelfItem> selectedItems)
  {
    ArrayList<Uri> allBookUri= new ArrayList<Uri>();
    for (BookShelfItem bookItem : collectCheckedItems(selectedItems)){
      if (bookItem.iOnlineType == 0) 
        allBookUri.add(Uri.parse("file://" + bookItem.iFileFullName));
    }      
    boolean retval = allBookUri.size() > 0;
    FileUtils.shareFiles(hostActivity, allBookUri);
    return retval;
  }

  /**
   * Integer.MIN_VALUE and Integer.MAX_VALUE clear or select everything, and -1 leaves select mode.
   * Cases that break out of the switch (no move possible, nothing pinned, nothing uploaded) end in
   * the "select books first" toast.
   */
  @Override
  public final void onSelectionChanged(int what)
  {
    switch (what) 
    {
      case Integer.MIN_VALUE:
          onSelectionChanged(-2, shelfItems);
          return;
      case Integer.MAX_VALUE: 
          onSelectionChanged(-1, shelfItems);
          return;
      case -1:
          exitSelectMode();
          return;         
      case 0:  //移动分组
          if (showMoveToGroupDialog(shelfItems, false)) return;
          break;
      case 3:  //分享
          if (shareBooks(shelfItems)) {
            exitSelectMode();
            return;
          }
          Toast.makeText(hostActivity, "请先选择书籍", Toast.LENGTH_SHORT).show();
          return;                         
      case 2:  //置顶
      {
          // Pins or unpins the first checked item only. Unpinning reloads from Config and unchecks
          // everything. Pinning moves the item to index getTopCount, so with the sign-in
          // placeholder present (top count 1) it lands just after that placeholder.
          List<BookShelfItem> list = shelfItems;
          BookShelfItem selectedItem = null;
          for (BookShelfItem item : list){
            if (item.iCheckType == R.drawable.selected_pin)
            {
              selectedItem = item;
              break;
            }
          }
          if (selectedItem == null) break; 
          if (selectedItem.iTop > 0)
          {
            if ((selectedItem instanceof BookShelfGroup))
              Config.UpdateGroupToTop((BookShelfGroup)selectedItem, false);
            else
              Config.UpdateReadRecord(selectedItem.iId, 0);
            loadBooks();
            for (BookShelfItem book : shelfItems){
              if ((book instanceof BookShelfGroup)){
                for (BookShelfItem subBook : ((BookShelfGroup)book).iItems){
                  if ((subBook.iFileTypeRaw == -1) || (subBook.iFileTypeRaw == -2))   continue;                       
                  subBook.iCheckType=R.drawable.unselected;
                }              
              }
              if ((book.iFileTypeRaw == -1) || (book.iFileTypeRaw == -2))   continue;
              book.iCheckType=R.drawable.unselected;
            }
            notifyAdapters();             
          }
          else
          {
            int top = 0;
            if ((selectedItem instanceof BookShelfGroup))
              top = Config.UpdateGroupToTop((BookShelfGroup)selectedItem, true);
            else
              top = Config.UpdateReadRecordToTop(selectedItem.iId, -1);
            if (top > 0)
            {
              selectedItem.iTop = top;
              selectedItem.iCheckType = R.drawable.unselected;
              BookShelfAdapter adapter = null;
              if (isListViewType()){
                adapter = (BookShelfAdapter)shelfListView.getAdapter();
                list.remove(selectedItem);
                list.add(adapter.getTopCount(), selectedItem);
                adapter.notifyDataSetChanged();
              }
              else{
                adapter = (BookShelfAdapter)shelvesView.getAdapter();
                list.remove(selectedItem);
                list.add(adapter.getTopCount(), selectedItem);
                adapter.notifyDataSetChanged();
              }                  
            }
          }
          SelectionBar.setSelectedCount(0);
          SelectionBar.setItemDisabled(false);
          selectedCount = 0;
          return;
      }
      case 1:  //删除记录
          if (!confirmDeleteRecords(false, shelfItems))
            Toast.makeText(getActivity(), "请先选择书籍", Toast.LENGTH_SHORT).show();          
          return;
      case 4:  //上传书籍
          if (uploadBooks2(shelfItems)) {
            exitSelectMode();
            return;
          }
          break;      
      default:
          return;
    }
    Toast.makeText(hostActivity, "请先选择书籍", Toast.LENGTH_SHORT).show();
  }

  /**
   * Re-applies every skin drawable and color to the header, both shelf views, the folder, the push
   * panel and the float button. onCreateView calls it once with true, and onHide runs at the end
   * to reload the portrait.
   */
  @Override
  public final void onUserVisibilityChanged(boolean show)
  {
    contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
    ((RoundRectLayout) searchEdit.getParent()).setColors(
      AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 20), 
      AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 35));
    folderView.applyTheme();
    pushFragment.applyTheme();
    shelvesView.setEdgeDrawables(
      SkinManager.getThemeDrawable(R.drawable.bookshelf_bg, new int[0]), 
      SkinManager.getThemeDrawable(R.drawable.bookshelf_leftedge, new int[0]), 
      SkinManager.getThemeDrawable(R.drawable.bookshelf_rightedge, new int[0]));
    shelfListView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[] { 0 }));
    shelfListView.setDivider(SkinManager.getThemeDrawable(R.drawable.divider, new int[] { 0 }));
    if (isListViewType())
      ListViewInvalidator.invalidateListViews(shelfListView);
    else {
    	ListViewInvalidator.invalidateViews(shelvesView);
    }
    rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_searchbook, new int[0]));
    rightButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
    shelfListView.applyTheme();
    shelvesView.refreshTheme();
    headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
    titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
    onHide();
    ((ImageView)contentView.findViewById(R.id.float_btn)).setImageDrawable(
      SkinManager.getThemeDrawable(R.drawable.float_bookstore, new int[0]));
  }

  /**
   * Drag interception is switched off each time the shelf resumes. Log scheduling, task cleanup,
   * package resumes and prompt requests run only on the first resume.
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    setDragEnabled(false);
    if (!startupDone)
    {
      ReadLogManager.schedule(false, 0);
      Config.RemoveUnCompleteTaskRecord();
      MonthPkgManager.getInstance().resumeDowningBooks();
      TaskReporter.scheduleUpload(500L);
      ReaderPromptManager promptManager=ReaderPromptManager.getInstance();
      int ver=Config.GetInt("syspref_read_over_version", 0);
      BookStoreDataLoader.getInstance().requestReadOver(ver, promptManager);
      startupDone = true;
    }
    scrollLayout.postDelayed(new TextReaderResetRunnable(this), 500L);
  }

  /**
   * Listeners and sInstance are released here only when the host activity is finishing, so a plain
   * pause keeps receiving transfer callbacks.
   */
  @Override
  public final void onPause()
  {
    super.onPause();
    if (hostActivity.isFinishing())
    {
      TransferManager.getInstance();         
      TransferManager.removeListener(this);
      sInstance = null;
    }
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // The flip runnable is posted so it runs after the animation callback returns.
    scrollLayout.post(flipRunnable);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  /**
   * The search screen gets the client height without the bottom bar. overridePendingTransition is
   * called through reflection, and any failure is only printed.
   */
  @Override
  public final void onClick(View view)
  {
    if (view == portraitView)
      MainSlidingActivity.getInstance().showUserCenter(headerView.getHeight());
    else if (view == rightButton){
      Intent intent = new Intent(hostActivity, BookshelfSearchActivity.class);
      intent.putExtra("client_height", scrollLayout.getHeight() - SkinManager.mainviewCbaHeight);
      startActivity(intent);
      try
      {
        Method method = Activity.class.getMethod("overridePendingTransition", new Class[] { Integer.TYPE, Integer.TYPE });
        method.invoke(MainSlidingActivity.getInstance(), new Object[] { Integer.valueOf(R.anim.anim_bookshelfsearch_in), Integer.valueOf(0) });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * The third and fourth arguments carry the found cover path and the book name. The first pending
   * item with that name, ignoring case, gets the cover, in memory and in Config; each loop breaks
   * right after its remove, so iteration does not go on over the changed list.
   */
  @Override
  public final void onComplete(int eventCode, int something, Object BookId, Object uniqueName)
  {
    String coverPath = (String)BookId;
    String curName = (String)uniqueName;
    for (BookShelfItem aBook : pendingCoverItems){
      long curBookId = aBook.iId;
      if (!aBook.iName.equalsIgnoreCase(curName))  continue;
      aBook.iCoverType = 1;
      aBook.iCoverPath = coverPath;
      Config.UpdateReadRecord(curBookId, coverPath);
      pendingCoverItems.remove(aBook);
      break;
    }
    for (BookMeta.MBookSimpleInfo info : pendingInfos){
      if (info.name.equalsIgnoreCase(curName)){
        pendingInfos.remove(info);
        break;
      }
    }
    if (pendingInfos.size() <= 0)
    {
      if (isListViewType())
        ((BaseAdapter)shelfListView.getAdapter()).notifyDataSetChanged();
      else
        ((BaseAdapter)shelvesView.getAdapter()).notifyDataSetChanged();
    }
  }  

  @Override
  public final void onComplete(TransferTask transferTask)
  {
    // Completion and failure use the same handler as progress, so the final state and percent are
    // written to the item.
    handleTaskEvent(transferTask);
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    // Cancels drags on rotation so dragged items do not keep stale positions.
    refreshShelves();
  }

  @Override
  public final void onDownloadUpdate(TransferTask transferTask)
  {
    handleTaskEvent(transferTask);
  }

  @Override
  public final void onFail(TransferTask transferTask)
  {
    handleTaskEvent(transferTask);
  }

  @Override
  public final void onUpdate(int arg1, int what, int sync, Object obj)
  {
  }

  /**
   * Upload progress is not shown on the shelf.
   */
  @Override
  public final void onUploadUpdate(TransferTask transferTask)
  {
  }

  @Override
  public final void onStop()
  {
    super.onStop();
    refreshShelves();
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Drops any pending refresh message so the handler does not call into a destroyed fragment.
    handler.removeMessages(1);
    DragGridFolder.placeholder();
    TaskManager.removeListener(this);
    TransferManager.getInstance();    
    TransferManager.removeListener(this);
    sInstance = null;
  }
}
