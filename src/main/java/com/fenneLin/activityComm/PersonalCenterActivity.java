/*
 * A personal-center screen, built as a fragment, that shows the user's avatar, nickname and
 * signature above a vertical list of menu entries, and opens other screens when those entries are
 * tapped. onCreateView inflates the layout once and keeps it; buildMenuItems fills menuItems and
 * itemContainer in the same order, and later updates change the maps and their views by position.
 * The avatar is changed in a fixed chain: a picker dialog sets the temporary files, then camera or
 * gallery, then crop, and onActivityResult stores and uploads the result. Network callbacks arrive
 * in OnNewDataArrived and drive the notification dot and the move of the version entry when a
 * subscription is confirmed. Transfer-task callbacks keep the task entry's summary up to date.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download2.TaskListener;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.image.ImageCache;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.ItemClickListener;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.ScrollListener;
import com.fenneLin.views.ViewPagerIndicator;
import com.fenneLin.views.VisibilityListener;
import com.fenneLin.views.ZoomOverScrollView;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, transfer-task, data, scroll and visibility listener, so the same
 * instance receives taps, TransferManager callbacks and BookStoreRequester / BookShareAPI results.
 */
public class PersonalCenterActivity
  extends BaseFragment
  implements View.OnClickListener, TaskListener, DataListener, ScrollListener, VisibilityListener
{
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null before the fragment is
   * created and after it is destroyed.
   */
  private static PersonalCenterActivity sInstance = null;
  /**
   * Subfolder chosen by showPhotoSourceDialog; onActivityResult shows and uploads the result only
   * when this equals the avatar folder string.
   */
  static String avatarSubDir = null;
  private final String avatarDirPath;
  private final int menuIndexAssistant;
  private final int menuIndexBookRemark;
  private final int menuIndexDynamic;
  private final int menuIndexExtraReader;
  private final int menuIndexFileManager;
  private final int menuIndexOrder;
  private final int menuIndexPrivateCollection;
  private final int menuIndexPrivateReading;
  private final int menuIndexReadHistory;
  private final int menuIndexReserved;
  private final int menuIndexSettings;
  private final int menuIndexShoppingMall;
  private final int menuIndexSmallClass;
  private final int menuIndexSmallInteraction;
  private final int menuIndexSurvey;
  private final int menuIndexTaskList;
  private final int menuIndexToggleDrawer;
  private final int menuIndexUnused;
  private final int menuIndexVersionInfo;
  
  /**
   * Only needsStatusBarOffset, menuItems and itemClickListener are used by the code below; the
   * view fields stay null until onCreateView runs.
   */
  public PersonalCenterActivity()
  {
    this.avatarDirPath = "/Resource/Avater/";
    this.menuIndexSettings = 0;
    this.menuIndexExtraReader = 1;
    this.menuIndexPrivateReading = 2;
    this.menuIndexTaskList = 4;
    this.menuIndexAssistant = 3;
    this.menuIndexToggleDrawer = 5;
    this.menuIndexSurvey = 6;
    this.menuIndexShoppingMall = 7;
    this.menuIndexOrder = 12;
    this.menuIndexReadHistory = 9;
    this.menuIndexBookRemark = 10;
    this.menuIndexUnused = 11;
    this.menuIndexDynamic = 13;
    this.menuIndexReserved = 14;
    this.menuIndexSmallInteraction = 16;
    this.menuIndexFileManager = 17;
    this.menuIndexSmallClass = 18;
    this.menuIndexPrivateCollection = 19;
    this.menuIndexVersionInfo = 20;
    this.needsStatusBarOffset = true;
    this.menuItems = new ArrayList();
    this.itemClickListener = new PersonalCenterTabListener(this);
  }
  
  /**
   * May return null; callers have to check before use.
   */
  public static PersonalCenterActivity getInstance()
  {
    return sInstance;
  }
  
  /**
   * Returns null when the file cannot be opened; BitmapFactory.decodeStream also returns null when
   * the bytes are not a decodable image, so callers check for null in both cases.
   */
  private static Bitmap decodeFile(File file)
  {
    Bitmap bitmap;
    try
    {
      bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
    }
    catch (FileNotFoundException exception)
    {
      exception.printStackTrace();
      bitmap = null;
    }
    return bitmap;
  }
  
  /**
   * Launches the system crop activity with request code 102. For the avatar the aspect ratio and
   * output are fixed at 100x100 (1:1); any other view uses its current pixel size, so a view that
   * is not yet laid out gives 0x0.
   */
  private void startCrop(Uri uri, View view)
  {
    int width;
    if (view == this.avatarView) {
      width = 100;
    } else {
      width = view.getWidth();
    }
    int height;
    if (view == this.avatarView) {
      height = 100;
    } else {
      height = view.getHeight();
    }
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", width);
    intent.putExtra("aspectY", height);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    // The crop result is written to cropFile instead of being returned in the Intent, so
    // onActivityResult reads the file and not the Intent data.
    intent.putExtra("output", Uri.fromFile(this.cropFile));
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, 102);
  }
  
  /**
   * Opens a gallery chooser that asks for cropping on the way, with request code 100, and uses the
   * same size rules as startCrop. A picker that ignores the crop extras leaves cropFile empty, and
   * onActivityResult then falls back to copying and cropping the image itself.
   */
  static void pickImageFromGallery(PersonalCenterActivity activity, View view)
  {
    int width;
    if (view == activity.avatarView) {
      width = 100;
    } else {
      width = view.getWidth();
    }
    int height;
    if (view == activity.avatarView) {
      height = 100;
    } else {
      height = view.getHeight();
    }
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", width);
    intent.putExtra("aspectY", height);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);
    intent.putExtra("output", Uri.fromFile(activity.cropFile));
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    activity.startActivityForResult(intent, 100);
  }
  
  // Sets up the temporary image files and shows the camera / gallery / cancel picker.
  static void showPhotoSourceDialog(PersonalCenterActivity activity, String subDir)
  {
    // Must run before any of the picking methods, because it sets avatarSubDir and all three files
    // that startCrop, takePhoto and onActivityResult use.
    avatarSubDir = subDir;
    // All three files share one parent under AppPaths.rootPath, so the single mkdirs call on
    // avatarFile's parent also creates the folder for cropFile and cameraFile.
    activity.avatarFile = new File(AppPaths.rootPath + "/.iBook_tmp123" + subDir + "customlogo.jpg");
    activity.avatarFile.getParentFile().mkdirs();
    activity.cropFile = new File(AppPaths.rootPath + "/.iBook_tmp123" + subDir + "customlogo_tmp.jpg");
    activity.cameraFile = new File(AppPaths.rootPath + "/.iBook_tmp123" + subDir + "customlogo_123.jpg");
    AnimatedDialog dialog = new AnimatedDialog(activity.getActivity(), R.layout.btn_panel);
    dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
    dialog.show(80, 0, activity.getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
    dialog.show();
    dialog.playShowAnimation();
    dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
    dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
    dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
    dialog.findViewById(R.id.lineView).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_spaceline));
    // One listener instance handles all three options and is given the dialog as well as the
    // fragment.
    PersonalCenterAvatarClickListener listener = new PersonalCenterAvatarClickListener(activity, dialog);
    AutoNightTextView cameraOption = (AutoNightTextView)dialog.findViewById(R.id.pers_take_pic_fr_file);
    cameraOption.setColors(-11776948, -7829368);
    cameraOption.setOnClickListener(listener);
    AutoNightTextView galleryOption = (AutoNightTextView)dialog.findViewById(R.id.pers_take_pic_tv);
    galleryOption.setColors(-11776948, -7829368);
    galleryOption.setOnClickListener(listener);
    AutoNightTextView cancelOption = (AutoNightTextView)dialog.findViewById(R.id.perstodefault_tv);
    cancelOption.setText("取消");
    cancelOption.setColors(-11776948, -7829368);
    cancelOption.setOnClickListener(listener);
  }
  
  /**
   * Circular avatar in the header; startCrop and pickImageFromGallery compare a view against it to
   * choose the fixed 100x100 size.
   */
  CircleImageView avatarView;
  private LinearLayout scrollContent;
  private ZoomOverScrollView scrollView;
  private BookMeta.MBookStoreStyle storeStyle;
  ItemClickListener itemClickListener;
  LinearLayout itemContainer;
  private ImageView extraReaderButton;
  private ImageView systemSettingButton;
  /**
   * Output of the crop step; a non-empty file is renamed onto avatarFile in onActivityResult.
   */
  File cropFile;
  /**
   * Final avatar image, decoded and uploaded after a successful crop.
   */
  File avatarFile;
  ImageView notifyDot;
  /**
   * Camera output, and also the copy target when a picked image has to be cropped afterwards;
   * deleted after a successful crop.
   */
  File cameraFile;
  private AutoNightTextView nicknameView;
  private ViewPagerIndicator indicator;
  /**
   * One map per menu entry with the keys title, bg, index, summary and sometimes summary_bg. Its
   * order has to match the children of itemContainer, because refreshMenuItems and the
   * subscription update pair them by position.
   */
  List<Map<String, Object>> menuItems;
  /**
   * True on first creation so onViewCreated adds the status-bar height to the header margin.
   * onCreateView clears it when it reuses the cached view, because the margin is added on top of
   * the existing value and would grow on every re-creation.
   */
  private boolean needsStatusBarOffset;
  /**
   * Position of the version entry in itemContainer: 0 while on trial, the last position once
   * subscribed. It is set only when buildMenuItems adds views or when the subscription result
   * moves the entry.
   */
  private int subscriptionItemIndex;
  /**
   * Appends at the end, so the order of calls in buildMenuItems sets the order of the children.
   */
  private void addMenuItemView(Map<String, Object> itemData)
  {
    PersonalCenterItem item = new PersonalCenterItem(getActivity());
    item.setData(itemData);
    item.setClickListener(this.itemClickListener);
    this.itemContainer.addView(item);
  }
  
  /**
   * Camera capture with request code 101; the photo goes to cameraFile, which onActivityResult
   * then sends to startCrop.
   */
  static void takePhoto(PersonalCenterActivity activity)
  {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra("output", Uri.fromFile(activity.cameraFile));
    activity.startActivityForResult(intent, 101);
  }
  
  /**
   * Looks only at the fourth child and changes it only when its index is 4, the task list entry.
   * If another entry sits at that position, nothing happens.
   */
  private void updateTaskSummary(int taskCount)
  {
    View childView = this.itemContainer.getChildAt(3);
    if ((childView instanceof PersonalCenterItem))
    {
      Map<String, Object> itemData = ((PersonalCenterItem)childView).data;
      if (((Integer)itemData.get("index")).intValue() == 4)
      {
        // Same summary rule as in buildMenuItems: 0 shows the generic text, 1 to 99 the exact
        // count, and anything else is capped, so 150 tasks shows as 99+. A negative count also
        // takes that last branch.
        if (taskCount == 0) {
          itemData.put("summary", "下载、上传、发布");
        } else if ((taskCount > 0) && (taskCount < 100)) {
          itemData.put("summary", String.format("%d个任务正在进行", new Object[] { Integer.valueOf(taskCount) }));
        } else {
          itemData.put("summary", String.format("%d+个任务正在进行", new Object[] { Integer.valueOf(99) }));
        }
        ((PersonalCenterItem)childView).setData(itemData);
      }
    }
  }
  
  /**
   * Rebuilds menuItems from scratch on every call. With addViews true it also creates one view per
   * entry; with false it only refreshes the maps, which refreshMenuItems then pushes into the
   * existing views.
   */
  private void buildMenuItems(boolean addViews)
  {
    this.menuItems.clear();
    HashMap notesItem = new HashMap();
    this.menuItems.add(notesItem);
    notesItem.put("title", "我的笔记");
    notesItem.put("bg", Integer.valueOf(0));
    notesItem.put("index", Integer.valueOf(10));
    notesItem.put("summary", "");
    if (addViews) {
      addMenuItemView(notesItem);
    }
    HashMap historyItem = new HashMap();
    this.menuItems.add(historyItem);
    historyItem.put("title", "我的阅历");
    historyItem.put("bg", Integer.valueOf(2));
    historyItem.put("index", Integer.valueOf(9));
    historyItem.put("summary", "");
    if (addViews) {
      addMenuItemView(historyItem);
    }
    HashMap resourceItem = new HashMap();
    this.menuItems.add(resourceItem);
    resourceItem.put("title", "资源管理");
    resourceItem.put("bg", Integer.valueOf(0));
    resourceItem.put("summary_bg", Integer.valueOf(0));
    resourceItem.put("index", Integer.valueOf(17));
    resourceItem.put("summary", "");
    if (addViews) {
      addMenuItemView(resourceItem);
    }
    HashMap taskItem = new HashMap();
    this.menuItems.add(taskItem);
    taskItem.put("title", "任务列表");
    taskItem.put("bg", Integer.valueOf(2));
    taskItem.put("summary_bg", Integer.valueOf(0));
    taskItem.put("index", Integer.valueOf(4));
    // The summary depends on the persistent task count at build time; later changes arrive through
    // updateTaskSummary.
    int taskCount = TransferManager.getPersistentTaskCount();
    if (taskCount == 0) {
      taskItem.put("summary", "下载、上传、发布");
    } else if ((taskCount > 0) && (taskCount < 100)) {
      taskItem.put("summary", String.format("%d个任务正在进行", new Object[] { Integer.valueOf(taskCount) }));
    } else {
      taskItem.put("summary", String.format("%d+个任务正在进行", new Object[] { Integer.valueOf(99) }));
    }
    if (addViews) {
      addMenuItemView(taskItem);
    }
    HashMap privateReadingItem = new HashMap();
    this.menuItems.add(privateReadingItem);
    privateReadingItem.put("title", "私密阅读");
    privateReadingItem.put("bg", Integer.valueOf(0));
    privateReadingItem.put("index", Integer.valueOf(2));
    privateReadingItem.put("summary", "软件加锁");
    if (addViews) {
      addMenuItemView(privateReadingItem);
    }
    HashMap collectionItem = new HashMap();
    this.menuItems.add(collectionItem);
    collectionItem.put("title", "私人收藏");
    collectionItem.put("bg", Integer.valueOf(2));
    collectionItem.put("index", Integer.valueOf(19));
    collectionItem.put("summary", "免费网络资源");
    if (addViews) {
      addMenuItemView(collectionItem);
    }
    HashMap classItem = new HashMap();
    this.menuItems.add(classItem);
    classItem.put("title", "小星课堂");
    classItem.put("bg", Integer.valueOf(0));
    classItem.put("index", Integer.valueOf(18));
    classItem.put("summary", "玩转App");
    if (addViews) {
      addMenuItemView(classItem);
    }
    // The assistant, the survey, the mall, my orders and my dynamics: the screens that
    // onMenuItemSelected opens for these indexes.
    Object[][] moreItems = { { "小星助手", 3, "" }, { "问卷调查", 6, "赚积分 读好书 赢话费" }, { "积分商城", 7, "" },
      { "我的订单", 12, "" }, { "我的动态", 13, "" } };
    for (int i = 0; i < moreItems.length; i++)
    {
      HashMap moreItem = new HashMap();
      this.menuItems.add(moreItem);
      moreItem.put("title", moreItems[i][0]);
      // Continues the alternating bg values: the assistant gets 2, the survey 0, the mall 2, the
      // orders 0 and the dynamics 2.
      moreItem.put("bg", Integer.valueOf(i % 2 == 0 ? 2 : 0));
      moreItem.put("index", moreItems[i][1]);
      moreItem.put("summary", moreItems[i][2]);
      if (addViews) {
        addMenuItemView(moreItem);
      }
    }
    HashMap interactionItem = new HashMap();
    this.menuItems.add(interactionItem);
    interactionItem.put("title", "小星互动");
    interactionItem.put("bg", Integer.valueOf(2));
    interactionItem.put("index", Integer.valueOf(16));
    interactionItem.put("summary", "小星在线为您解答");
    if (addViews) {
      addMenuItemView(interactionItem);
    }
    // The subscription state is read from Config here; OnNewDataArrived saves a new one and moves
    // the entry without a rebuild.
    boolean subscribed = Config.GetSubscribeState();
    if (subscribed) {
      interactionItem.put("bg", Integer.valueOf(1));
    }
    // Trial users see the upgrade entry on top, subscribed users the version entry at the end.
    HashMap versionItem = new HashMap();
    versionItem.put("title", "版本信息");
    if (!subscribed)
    {
      versionItem.put("bg", Integer.valueOf(3));
      versionItem.put("title", "升级版本");
      versionItem.put("summary", "试用版");
    }
    else
    {
      versionItem.put("bg", Integer.valueOf(2));
      versionItem.put("summary", "正式版");
    }
    versionItem.put("index", Integer.valueOf(20));
    // For trial users the entry goes to the front of menuItems so that it lines up with the view
    // added at position 0 below.
    if (!subscribed) {
      this.menuItems.add(0, versionItem);
    } else {
      this.menuItems.add(versionItem);
    }
    if (addViews)
    {
      PersonalCenterItem item = new PersonalCenterItem(getActivity());
      item.setData(versionItem);
      item.setClickListener(this.itemClickListener);
      if (!subscribed)
      {
        // This index is what OnNewDataArrived checks to tell whether the entry still sits at the
        // top.
        this.subscriptionItemIndex = 0;
        this.itemContainer.addView(item, 0);
      }
      else
      {
        // Read before addView, so it equals the position the new view takes at the end.
        this.subscriptionItemIndex = this.itemContainer.getChildCount();
        this.itemContainer.addView(item);
      }
    }
  }
  
  /**
   * Claims back presses once the content view exists, that is after the first onCreateView.
   */
  @Override
  public final boolean interceptBackPress()
  {
    return this.contentView != null;
  }
  
  private boolean loggedIn = false;
  boolean refreshing = false;
  /**
   * The refreshing flag stops a second news request while one is outstanding; OnNewDataArrived
   * clears it when a request 29 result arrives, whether it succeeded or failed.
   */
  protected final void refreshNews()
  {
    if (!this.refreshing)
    {
      this.refreshing = true;
      BookShareAPI.getInstance().GetPersonalNews(true, this);
      // The task summary is refreshed with every news refresh, independent of the network answer.
      updateTaskSummary(TransferManager.getPersistentTaskCount());
    }
  }
  
  /**
   * Relies on child j matching menuItems entry j; buildMenuItems(false) keeps the same order as
   * the first build as long as the subscription state read from Config has not changed in between.
   */
  public final void refreshMenuItems()
  {
    buildMenuItems(false);
    int childCount = this.itemContainer.getChildCount();
    for (int j = 0; j < childCount; j++)
    {
      View childView = this.itemContainer.getChildAt(j);
      if ((childView instanceof PersonalCenterItem)) {
        ((PersonalCenterItem)childView).setData(this.menuItems.get(j));
      }
    }
  }
  
  @Override
  public final void onVisibilityChanged()
  {
    refreshNews();
  }
  
  /**
   * Registers this fragment for a status request; its answer arrives in OnNewDataArrived.
   */
  public final void registerObserver()
  {
    BookStoreRequester.getInstance().requestStatus(this);
  }
  
  /**
   * Dispatches on requestId. Status 0 means success; among the failures only request 29 is
   * handled, by clearing refreshing so the next refresh can run. It always returns false.
   */
  @Override
  public boolean OnNewDataArrived(int requestId, int status, Object result, Object... extras)
  {
    if (status == 0)
    {
      if (requestId == 29)
      {
        BookShareMeta.MBookBarPersonalCenter personalCenter = (BookShareMeta.MBookBarPersonalCenter)result;
        // The dot shows when there are system or reply notices. The two static flags on the
        // notifications screen are set only for the kinds that have notices, and both are cleared
        // when there are none.
        if (personalCenter.iSystem + personalCenter.iReply > 0)
        {
          this.notifyDot.setVisibility(View.VISIBLE);
          if (personalCenter.iReply > 0) {
            Activity_StarShareTopicPersonalNotifies.needRefreshReply = true;
          }
          if (personalCenter.iSystem > 0) {
            Activity_StarShareTopicPersonalNotifies.needRefreshSystem = true;
          }
          MyApplication.getInstance();
          MyApplication.onAppForeground();
        }
        else
        {
          // INVISIBLE, so the dot keeps its layout space and the header does not
          // shift when it appears.
          this.notifyDot.setVisibility(View.INVISIBLE);
          Activity_StarShareTopicPersonalNotifies.needRefreshSystem = false;
          Activity_StarShareTopicPersonalNotifies.needRefreshReply = false;
        }
        // Cleared only after a successful result or, below, a failed result for this same request.
        this.refreshing = false;
      }
      else if (requestId == 437)
      {
        // Keeps the first store style; an empty list leaves the previous value in place.
        List styles = (List)result;
        if (styles.size() > 0) {
          this.storeStyle = ((BookMeta.MBookStoreStyle)styles.get(0));
        }
      }
      else if (requestId == 100115)
      {
        // The state is saved first, so a later buildMenuItems reads the new value from Config.
        boolean subscribed = ((Boolean)result).booleanValue();
        Config.SaveSubscribeState(subscribed);
        // Subscription bought: move the upgrade entry from the top to the end as the version entry.
        if ((subscribed) && (this.subscriptionItemIndex == 0))
        {
          // Uses the same object for the map and the view, moving them instead of creating new
          // ones, so menuItems and the children stay paired by position.
          HashMap versionItem = (HashMap)this.menuItems.get(this.subscriptionItemIndex);
          this.menuItems.remove(versionItem);
          PersonalCenterItem versionView = (PersonalCenterItem)this.itemContainer.getChildAt(this.subscriptionItemIndex);
          this.itemContainer.removeView(versionView);
          // With the top entry removed, the last element is the interaction entry; it gets bg 1,
          // as buildMenuItems does for subscribed users.
          HashMap lastItem = (HashMap)this.menuItems.get(-1 + this.menuItems.size());
          lastItem.put("bg", Integer.valueOf(1));
          ((PersonalCenterItem)this.itemContainer.getChildAt(-1 + this.itemContainer.getChildCount())).setData(lastItem);
          versionItem.put("title", "版本信息");
          versionItem.put("bg", Integer.valueOf(2));
          versionItem.put("summary", "正式版");
          versionItem.put("index", Integer.valueOf(20));
          this.menuItems.add(versionItem);
          versionView.setData(versionItem);
          // Read before addView, so it names the last position and later results with subscribed
          // true skip this block.
          this.subscriptionItemIndex = this.itemContainer.getChildCount();
          this.itemContainer.addView(versionView);
        }
      }
    }
    else if (requestId == 29)
    {
      this.refreshing = false;
    }
    return false;
  }
  
  /**
   * Returns the cached view when there is one. Android lets a view have only one parent, so it is
   * first detached from the old container before the framework attaches it again.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if (this.contentView != null)
    {
      this.needsStatusBarOffset = false;
      if (this.contentView.getParent() != null) {
        ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
      }
      return this.contentView;
    }
    // Registers for transfer callbacks only on the first build, because the cached path returns
    // earlier; a second registration does not happen on re-creation.
    TransferManager.getInstance();
    TransferManager.addListener(this);
    this.contentView = inflater.inflate(R.layout.personal_center_layout, null);
    // A clickable root takes the touches that would otherwise pass through to views behind it;
    // onClick ignores clicks on it.
    this.contentView.setClickable(true);
    this.scrollContent = ((LinearLayout)this.contentView.findViewById(R.id.UserInfoPannel));
    this.scrollView = ((ZoomOverScrollView)this.contentView.findViewById(R.id.scroll_panel));
    View zoomView = this.contentView.findViewById(R.id.backview_ll);
    View zoomCoverView = this.contentView.findViewById(R.id.backview_iv);
    this.scrollView.setViews(zoomView, zoomCoverView);
    this.scrollView.setBackView(this.scrollContent);
    this.avatarView = ((CircleImageView)this.contentView.findViewById(R.id.UserIconImV));
    this.avatarView.setImageResource(R.drawable.user_head_icon_logout);
    this.nicknameView = ((AutoNightTextView)this.contentView.findViewById(R.id.UserNameTV));
    this.nicknameView.setIncludeFontPadding(false);
    this.avatarView.setBorderWidth(AppUtils.dpToPx(2.0F));
    int borderColor;
    // The avatar border uses the same theme color with more opacity in night mode (60) than in day
    // mode (40).
    if (Config.ReaderSec.iNightmode) {
      borderColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[7].iValue, 60);
    } else {
      borderColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[7].iValue, 40);
    }
    this.avatarView.setBorderColor(borderColor);
    // loggedIn is decided only here, at first build, and onClick reads it to choose between the
    // avatar menu and the login flow.
    if (InforSyn.getInstance().isLogin(this.hostActivity))
    {
      this.loggedIn = true;
      InforSynHelper.getInstance().updateUserAvatar();
    }
    else
    {
      this.loggedIn = false;
    }
    this.itemContainer = ((LinearLayout)this.contentView.findViewById(R.id.container));
    this.notifyDot = ((ImageView)this.contentView.findViewById(R.id.nod_imv));
    this.extraReaderButton = ((ImageView)this.contentView.findViewById(R.id.toolbar_left_btn));
    this.extraReaderButton.setOnClickListener(this);
    this.systemSettingButton = ((ImageView)this.contentView.findViewById(R.id.toolbar_right_btn));
    this.systemSettingButton.setOnClickListener(this);
    this.contentView.findViewById(R.id.name_container).setOnClickListener(this);
    this.notifyDot.setVisibility(View.INVISIBLE);
    ImageView floatButton = (ImageView)this.contentView.findViewById(R.id.int_icon_button);
    floatButton.setOnTouchListener(new FloatButtonTouchListener(this, floatButton));
    // Must come after itemContainer is looked up, because it adds the entry views to it.
    buildMenuItems(true);
    this.contentView.setOnClickListener(this);
    this.avatarView.setOnClickListener(this);
    this.systemSettingButton.setOnClickListener(this);
    this.extraReaderButton.setOnClickListener(this);
    this.contentView.findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
    this.contentView.findViewById(R.id.msg_rl).setOnClickListener(this);
    this.contentView.findViewById(R.id.taskTV).setOnClickListener(this);
    // Called after all the view fields are assigned, because it themes them and would fail on
    // nulls.
    onUserVisibilityChanged(true);
    BookStoreRequester.getInstance().requestStatus(this);
    return this.contentView;
  }
  
  /**
   * Request codes: 100 is the gallery pick with crop, 101 the camera, 102 the crop step; only
   * RESULT_OK (-1) is handled, so a cancelled step leaves the files as they are.
   */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == -1) {
      switch (requestCode)
      {
      case 100: 
      case 102: 
        // A non-empty crop file means the crop has already happened, either in the gallery picker
        // or in the crop activity.
        if ((this.cropFile.exists()) && (this.cropFile.length() > 0L))
        {
          // After the rename, cropFile no longer exists, so a later gallery result that arrives
          // without cropping falls through to the copy path below.
          this.cropFile.renameTo(this.avatarFile);
          Bitmap bitmap = decodeFile(this.avatarFile);
          if (bitmap != null)
          {
            String avatarPath = this.avatarFile.getAbsolutePath();
            // Only results meant for the avatar folder are shown and uploaded; for any other
            // subfolder the file stays in place without further action.
            if (avatarSubDir.equals("/Resource/Avater/"))
            {
              this.avatarView.setImageBitmap(bitmap);
              InforSynHelper.getInstance().uploadUserAvatar(avatarPath);
            }
            this.cameraFile.delete();
          }
          break;
        }
        // No cropped output: copy the picked image and crop it ourselves.
        if (data == null) {
          break;
        }
        Uri uri = data.getData();
        ContentResolver contentResolver = getActivity().getContentResolver();
        try
        {
          InputStream inputStream = contentResolver.openInputStream(uri);
          // The picked content is copied into cameraFile so that startCrop gets a file Uri; any
          // failure in opening or copying is dropped, and no crop starts.
          boolean copied = FileUtils.copyStreamToFile(inputStream, this.cameraFile);
          inputStream.close();
          if ((copied) && (avatarSubDir.equals("/Resource/Avater/"))) {
            startCrop(Uri.fromFile(this.cameraFile), this.avatarView);
          }
        }
        catch (Exception exception) {}
        break;
      case 101: 
        // The camera result itself is not used; the photo was written to cameraFile, which is then
        // sent to crop and comes back as request 102.
        if ((this.cameraFile.exists()) && (this.cameraFile.length() > 0L) && (avatarSubDir.equals("/Resource/Avater/"))) {
          startCrop(Uri.fromFile(this.cameraFile), this.avatarView);
        }
        break;
      default: 
        break;
      }
    }
  }
  
  /**
   * Adds the status-bar height to the header's top margin on KitKat and later, only on the first
   * creation. A 20px margin with a 25px status bar becomes 45px.
   */
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    if ((this.needsStatusBarOffset) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
    {
      LinearLayout headerLayout = (LinearLayout)this.contentView.findViewById(R.id.userIconWrap);
      ((LinearLayout.LayoutParams)headerLayout.getLayoutParams()).topMargin = (AppPaths.statusBarHeight + ((LinearLayout.LayoutParams)headerLayout.getLayoutParams()).topMargin);
    }
  }
  
  /**
   * Maps the index stored in a menu map to a screen. Indexes 8 and 20 both open the about screen;
   * indexes without a case, such as 11, 14 or 15, do nothing.
   */
  public final void onMenuItemSelected(int index)
  {
    switch (index)
    {
    case 0: 
      startActivity(new Intent(this.hostActivity, SystemSetting.class));
      break;
    case 1: 
      startActivity(new Intent(this.hostActivity, ExtraReader.class));
      break;
    case 2: 
      // A stored user token decides the password screen's mode: with a token the Bundle gets a
      // second key with value 5, without one only the first key is set.
      if (Config.GetString("syspref_usertoken_v4", "").length() > 0)
      {
        Bundle passwordBundle = new Bundle();
        passwordBundle.putInt("default_intent_key", 2);
        passwordBundle.putInt("default_intent_key2", 5);
        ActivityStack.getInstance();
        ActivityStack.startTopActivityOfClass(SetPasswordActivity.class, passwordBundle);
        break;
      }
      Bundle newPasswordBundle = new Bundle();
      newPasswordBundle.putInt("default_intent_key", 2);
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(SetPasswordActivity.class, newPasswordBundle);
      break;
    case 3: 
      ActivityStack.getInstance();
      ActivityStack.startTopActivity(new Intent(this.hostActivity, Activity_AssistantEntry.class));
      break;
    case 4: 
      startActivity(new Intent(this.hostActivity, Activity_StarShareTopicTask.class));
      break;
    case 5: 
      MainSlidingActivity.getInstance().togglePanel();
      break;
    case 6: 
      Bundle surveyBundle = new Bundle();
      surveyBundle.putString("title", "赚积分 读好书 赢话费");
      surveyBundle.putString("url", "http://api.reader.example/quest?");
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(SurveyWebView.class, surveyBundle);
      break;
    case 7: 
      ActivityStack.getInstance();
      ActivityStack.restartTopActivity(ShoppingMallWebView.class);
      break;
    case 8: 
      startActivity(new Intent(this.hostActivity, AboutiBook.class));
      break;
    case 9: 
      startActivity(new Intent(this.hostActivity, MyReadHistory.class));
      break;
    case 10: 
      startActivity(new Intent(this.hostActivity, MyBookRemark.class));
      break;
    case 12: 
      startActivity(new Intent(this.hostActivity, Activity_MyOrder.class));
      break;
    case 13: 
      ActivityStack.getInstance();
      ActivityStack.restartTopActivity(MyDynamicActivity.class);
      break;
    case 16: 
      Bundle interactionBundle = new Bundle();
      interactionBundle.putLong("default_intent_key", 25686L);
      interactionBundle.putInt("default_intent_key2", 0);
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, interactionBundle);
      break;
    case 17: 
      startActivity(new Intent(this.hostActivity, Fileman.class));
      break;
    case 18: 
      Intent subjectIntent = new Intent(this.hostActivity, Activity_Subject.class);
      subjectIntent.putExtra("default_intent_key", 1895L);
      subjectIntent.putExtra("default_intent_key2", "小星课堂");
      this.hostActivity.startActivity(subjectIntent);
      break;
    case 19: 
      Bundle collectionBundle = new Bundle();
      collectionBundle.putLong("default_intent_key", 25606L);
      collectionBundle.putInt("default_intent_key2", 0);
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, collectionBundle);
      break;
    case 20: 
      startActivity(new Intent(this.hostActivity, AboutiBook.class));
      break;
    default: 
      break;
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    sInstance = this;
  }
  
  /**
   * Applies the current skin to every part of the screen and reloads the user's name, avatar and
   * signature. It is called with true from onCreateView and uses the view fields, so it can only
   * run after the first build.
   */
  @Override
  public final void onUserVisibilityChanged(boolean firstTime)
  {
    this.contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
    this.contentView.findViewById(R.id.parentLl).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.person_clientbg, new int[0]));
    this.contentView.findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
    this.systemSettingButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_setting, new int[0]));
    this.systemSettingButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
    this.extraReaderButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_skin, new int[0]));
    this.extraReaderButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
    ImageView avatarImage = this.avatarView;
    // The avatar source is picked in order: the synced user's portrait, then the portrait from the
    // cloud-drive helper, then the default icon. The tags carry the source for
    // ImageCache.displayAsync.
    if (StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait()))
    {
      avatarImage.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
      avatarImage.setTag(R.id.tag_eight, Boolean.valueOf(false));
      ImageCache.getInstance().displayAsync(avatarImage, new Object[0]);
    }
    else if (FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null)
    {
      avatarImage.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
      avatarImage.setTag(R.id.tag_eight, Boolean.valueOf(false));
      ImageCache.getInstance().displayAsync(avatarImage, new Object[0]);
    }
    else
    {
      avatarImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.user_head_icon_logout, new int[0]));
    }
    // The nickname uses the same priority, falling back to an anonymous label when both names are
    // empty.
    if (StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getNickName())) {
      this.nicknameView.setText(InforSyn.getInstance().getUser().getNickName());
    } else if (StringUtils.isNotEmpty(FileSynHelper.getInstance().getBaiduUserName())) {
      this.nicknameView.setText(FileSynHelper.getInstance().getBaiduUserName());
    } else {
      this.nicknameView.setText("匿名用户");
    }
    // The nickname colors are set once on the first call; later calls only invalidate the views so
    // they redraw with the current theme.
    if (firstTime) {
      this.nicknameView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
    } else {
      ListViewInvalidator.invalidateViews(this.contentView);
    }
    ImageView notifyButton = (ImageView)this.contentView.findViewById(R.id.msgImv);
    notifyButton.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.myspace_icon_message, SkinManager.getInstance().colors[4].iValue));
    notifyButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.myspace_icon_bg, new int[0]));
    ImageView nightModeButton = (ImageView)this.contentView.findViewById(R.id.taskTV);
    if (Config.ReaderSec.iNightmode) {
      nightModeButton.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.myspace_icon_day, SkinManager.getInstance().colors[4].iValue));
    } else {
      nightModeButton.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.myspace_icon_night, SkinManager.getInstance().colors[4].iValue));
    }
    nightModeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.myspace_icon_bg, new int[0]));
    ((ImageView)this.contentView.findViewById(R.id.take_pic)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.myspace_icon_photo, new int[0]));
    AutoNightTextView signView = (AutoNightTextView)this.contentView.findViewById(R.id.UserNameTip);
    // An empty signature is replaced with a default text and saved, so the edit dialog in onClick
    // always starts with some text.
    if (Config.GetString("my_sign", "").length() <= 0) {
      Config.PutString("my_sign", "春读书，兴味长，磨其砚，笔花香");
    }
    signView.setText(Config.GetString("my_sign", ""));
    signView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    ((ImageView)this.contentView.findViewById(R.id.edit_tip)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.myspace_signedit, new int[0]));
    this.scrollView.setZoomBackground(SkinManager.getThemeDrawable(R.drawable.bookshelf_topbg_v3, new int[] { 1, SkinManager.getTopBarColor(), 1 }));
    this.scrollContent.invalidate();
    this.avatarView.invalidate();
    // Every entry view redraws with the new theme; other children of itemContainer are skipped.
    int childCount = this.itemContainer.getChildCount();
    for (int j = 0; j < childCount; j++)
    {
      View childView = this.itemContainer.getChildAt(j);
      if ((childView instanceof PersonalCenterItem)) {
        ((PersonalCenterItem)childView).refreshTheme();
      }
    }
    if (this.indicator != null) {
      this.indicator.refreshTheme();
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    updateTaskSummary(TransferManager.getPersistentTaskCount());
  }
  
  /**
   * Handles the avatar, the header buttons and the signature area. Clicks on the root view are
   * ignored.
   */
  @Override
  public void onClick(View view)
  {
    if (view == this.avatarView)
    {
      // The avatar menu is a small dialog with two rows, change avatar and log out, divided by a
      // 1dp line and placed under the avatar, as shown by the position math below.
      if (this.loggedIn)
      {
        Dialog dialog = new Dialog(this.hostActivity, R.style.popmenu_style);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.scale_edit_avater_anim);
        if (Config.ReaderSec.iNightmode) {
          window.getDecorView().setBackgroundResource(R.drawable.popmenu_bg_night);
        } else {
          window.getDecorView().setBackgroundResource(R.drawable.popmenu_bg);
        }
        Resources resources = this.hostActivity.getResources();
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = new LinearLayout(getActivity());
        dialog.setContentView(layout);
        TextView changeAvatarView = new TextView(getActivity());
        TextView logoutView = new TextView(getActivity());
        changeAvatarView.setBackgroundResource(R.drawable.poplist_selector);
        logoutView.setBackgroundResource(R.drawable.poplist_selector);
        View dividerView = new View(getActivity());
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height));
        itemParams.gravity = Gravity.CENTER;
        itemParams.leftMargin = AppUtils.dpToPx(1.0F);
        itemParams.rightMargin = AppUtils.dpToPx(1.0F);
        itemParams.topMargin = AppUtils.dpToPx(1.0F);
        itemParams.bottomMargin = AppUtils.dpToPx(1.0F);
        changeAvatarView.setLayoutParams(itemParams);
        changeAvatarView.setGravity(Gravity.CENTER);
        logoutView.setLayoutParams(itemParams);
        logoutView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1.0F));
        dividerView.setBackgroundResource(R.drawable.poplistdivider);
        dividerView.setLayoutParams(dividerParams);
        layout.setOrientation(1);
        layout.addView(changeAvatarView);
        layout.addView(dividerView);
        layout.addView(logoutView);
        changeAvatarView.setText("修改头像");
        logoutView.setText("退出登录");
        boolean nightMode = Config.ReaderSec.iNightmode;
        changeAvatarView.setTextColor(-11776948);
        logoutView.setTextColor(-11776948);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = AppUtils.dpToPx(this.hostActivity, 120.0F);
        int[] location = new int[2];
        this.avatarView.getLocationInWindow(location);
        // With top|left gravity, x and y are window coordinates. x centers the 120dp popup
        // under the avatar. For example, an avatar at x=200 that is 160px wide, with a 240px
        // popup, gives x=200+(160-240)/2=160. y is 10px below the avatar.
        attributes.x = (location[0] + (this.avatarView.getWidth() - attributes.width) / 2);
        attributes.y = (location[1] + this.avatarView.getHeight() + 10);
        // The extra window flag is set only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          attributes.flags |= 0x4000000;
        }
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(attributes);
        // Each row keeps the dialog as its tag, and its listener also gets it.
        changeAvatarView.setTag(dialog);
        logoutView.setTag(dialog);
        changeAvatarView.setOnClickListener(new AvatarPickClickListener(this, dialog));
        logoutView.setOnClickListener(new LogoutClickListener(this, dialog));
        dialog.show();
      }
      else
      {
        // Not logged in: the avatar click starts the login through the file-sync helper instead of
        // showing the menu.
        FileSynHelper.getInstance().login(this, "all", -1);
      }
    }
    else if (view != this.contentView)
    {
      // The settings button and the left toolbar button open the same screens as menu indexes 0
      // and 1.
      if (view == this.systemSettingButton)
      {
        startActivity(new Intent(this.hostActivity, SystemSetting.class));
      }
      else
      {
        int id = view.getId();
        if (id == R.id.toolbar_left_btn)
        {
          startActivity(new Intent(this.hostActivity, ExtraReader.class));
        }
        else if (id == R.id.msg_rl)
        {
          Bundle bundle = new Bundle();
          ActivityStack.getInstance();
          ActivityStack.launchActivity(getActivity(), Activity_StarShareTopicPersonalNotifies.class, 200, bundle);
        }
        else if (id == R.id.taskTV)
        {
          MyApplication.getInstance();
          MyApplication.updateNightMode(true);
        }
        else if (id == R.id.name_container)
        {
          // The signature edit dialog opens with the saved signature and the keyboard already
          // shown.
          AnimatedDialog signDialog = ReaderDialog.showWithLayout(this.hostActivity, R.layout.dlg_single_edit, true).setButtonTexts(null, null, new String[0]).setCanceledOnTouchOutside(true).clearContentPadding().getDialog();
          EditText signEdit = (EditText)signDialog.findViewById(R.id.name_et);
          signEdit.requestFocus();
          // The signature is limited to 50 characters while typing.
          signEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
          signEdit.setText(Config.GetString("my_sign", ""));
          signDialog.showSoftInput(signEdit);
          AutoSkinButton saveButton = (AutoSkinButton)signDialog.findViewById(R.id.action_tv);
          saveButton.setText("保存");
          // Saving is done by SignEditConfirmListener, which gets the edit field, the clicked
          // header view and the dialog.
          saveButton.setOnClickListener(new SignEditConfirmListener(this, signEdit, view, signDialog));
        }
      }
    }
  }
  
  @Override
  public void onComplete(TransferTask task)
  {
    updateTaskSummary(TransferManager.getPersistentTaskCount());
  }
  
  @Override
  public void onDownloadUpdate(TransferTask task) {}
  
  @Override
  public void onFail(TransferTask task) {}
  
  @Override
  public void onUploadUpdate(TransferTask task) {}
  
  /**
   * Clears the static reference so getInstance no longer returns a destroyed fragment.
   */
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    sInstance = null;
  }
}
