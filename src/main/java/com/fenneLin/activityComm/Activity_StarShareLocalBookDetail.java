/*
 * Shows one book that a user shared from a personal cloud drive, together with a list of books
 * recommended by other readers of it, and lets the reader preview a txt file, download the full
 * book or reply to the sharer. onCreate binds the views, reads the book id, book key and poster id
 * from the intent, applies the theme and calls loadBookInfo. loadBookInfo sends two requests, and
 * both answers come back through OnNewDataArrived, keyed by usrSid. The canReply flag decides,
 * through updateReplyView, whether the reply input or the toolbar is shown. pendingAction records
 * which button was pressed, so that onActivityResult can act on it when the login screen returns.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.application.MyApplication;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.SoftInputAdjuster;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarAttachLocalBook;
import com.fenneLin.views.BookBarInputToolNoteDetail;
import com.fenneLin.views.BookBarInputToolNoteDetailSendCallback;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_StarShareLocalBookDetail extends BookBarBaseActivity implements View.OnClickListener, BookSharePublishManager.TopicPublisRfesh, IndexSelectionListener {
 ImageView backButton;
 ImageView homeButton;
 AlignedTextView titleView;
 BookBarAttachLocalBook attachedBookView;
 LinearLayout headerContainer;
 View placeholderView;
 InnerNotScrollListView recommendListView;
 NetRequestEmptyView requestEmptyView;
 ScrollableLinearLayout scrollableLayout;
 OverScrollView scrollView;
 AlignedTextView disclaimerView;
 private Button previewButton;
 private Button downloadButton;
 /**
  * Stays null until the book info response arrives, so until then preview does nothing and
  * download does nothing once logged in.
  */
 BookShareMeta.MBookBarShareItem shareItem;
 private long localBookId;
 private String bookKey;
 private long posterId;
 /**
  * Copied from the loaded share item and compared in onComplete to ignore publish events for other
  * topics.
  */
 long topicId;
 LinearLayout noteContainer;
 BookBarInputToolNoteDetail noteInputTool;
 AdapterView.OnItemClickListener itemClickListener;
 /**
  * Starts true. It becomes false after a successful reply, when the current user is the poster, or
  * when the server reports that this user has already replied.
  */
 boolean canReply;
 String forumName;
 String topicName;
 public BookBarTopicData replyDraft;
 private boolean firstLoad;

 public Activity_StarShareLocalBookDetail() {
  super();
  this.itemClickListener = new LocalBookDetailItemClickListener(this);
  this.canReply = true;
  this.replyDraft = null;
  this.firstLoad = true;
 }
 /**
  * Holds the same item as shareItem once it loads, and createReplyDraft reads it.
  */
 BookShareMeta.MBookBarShareItem currentShareItem;
 /**
  * Read in onActivityResult when the login screen returns with request code 100.
  */
 int pendingAction; //0 下载 1 预览 2 刷新

 // 登录返回后重新加载
 static void markReloadPending(Activity_StarShareLocalBookDetail detail) {
  // Value 2 makes the next return from the login screen reload the book info, whatever its result
  // code is.
  detail.pendingAction = 2;
 }

 // 回复楼层
 static void sendReply(Activity_StarShareLocalBookDetail detail, long replyId, String content) {
  // commentId is fixed at 0, so the commentId key is never added and only replyId and content are
  // sent.
  Map<String, String> params = new HashMap<>();
  params.put("replyId", String.valueOf(replyId));
  long commentId = 0L;
  if (commentId > 0L) {
   params.put("commentId", String.valueOf(commentId));
  }
  params.put("content", content);
  BookShareAPI.getInstance().ReplyReplier(params, replyId, commentId, 0, 0, detail);
 }

 // 按当前分享书籍生成回复草稿
 static void createReplyDraft(Activity_StarShareLocalBookDetail detail, String content) {
  // A draft is built only after a share item has loaded; otherwise replyDraft keeps its previous
  // value.
  if (detail.currentShareItem != null) {
   detail.replyDraft = new BookBarTopicData();
   detail.replyDraft.userId = detail.currentShareItem.iTopicId;
   detail.replyDraft.nickname = detail.forumName;
   detail.replyDraft.level = 1;
   detail.replyDraft.title = "";
   detail.replyDraft.category = content;
  }
 }

 /**
  * The reply container and the book toolbar are shown as alternatives: exactly one of them is
  * visible after each call.
  */
 private void updateReplyView(boolean show) {
  if (show) {
   this.noteContainer.setVisibility(View.VISIBLE);
   this.placeholderView.setVisibility(View.GONE);
  }
  else {
   this.noteContainer.setVisibility(View.GONE);
   this.placeholderView.setVisibility(View.VISIBLE);
  }
 }

 /**
  * Both requests pass this activity as the callback, and their results are handled independently
  * in OnNewDataArrived, in whatever order they arrive.
  */
 private void loadBookInfo() {
  long localBookId = this.localBookId;
  BookShareAPI.getInstance().GetLocalBookInfo(localBookId, this);
  String bookKey = this.bookKey;
  BookStoreRequester.getInstance().requestCategoryRecommends(0L, bookKey, this);
 }

 /**
  * Dispatches on usrSid. On success the payload travels in errorMsg, and every call is also
  * forwarded to the superclass, whose result is returned.
  */
 @Override
 public boolean OnNewDataArrived(int usrSid, int errorCode, Object errorMsg, Object... paramArrayOfObject) {
  // 书友推荐书单
  if (usrSid == 100113) {
   if (errorCode == 0) {
    if (errorMsg != null) {
     // The received list itself is changed: a style entry is inserted at index 0, so the adapter
     // draws a titled five-column section above the recommended books.
     List items = (List) errorMsg;
     BookMeta.MBookStoreStyle s = new BookMeta.MBookStoreStyle();
     s.displayStyle = 24;
     s.name = "阅读过本书书友推荐";
     s.sourceId = -1;
     s.columnCount = 5;
     items.add(0, s);
     PlaceholderHolder holder = new PlaceholderHolder(this, items);
     BookListAdapter2 mBookListAdapter = new BookListAdapter2(holder);
     mBookListAdapter.setExtra(new Object[]{SkinManager.getInstance().colors[2], false});
     this.recommendListView.setAdapter(mBookListAdapter);

     // scrollableLayout is assigned only here, so tapping the title in onClick does nothing until
     // recommendations have loaded.
     scrollableLayout = (ScrollableLinearLayout) findViewById(R.id.scrollableLinearLayout);
     scrollableLayout.setListViewProvider(new LocalBookDetailPanel(this));
     scrollableLayout.resetDirection();
     scrollableLayout.setContent(headerContainer);
     scrollableLayout.setLongDuration();
     scrollableLayout.setSnapRatios(0.25, 0.15);
     scrollableLayout.resetLayout();

     this.requestEmptyView.setVisibility(View.GONE);
    }
   }
   else {
    // A non-zero error code switches the empty view to state 2 instead of hiding it.
    this.requestEmptyView.setState(2, new String[0]);
   }
  }

  // 本地书信息
  if (usrSid == 59) {
   if (errorCode == 0) {
    // Expected keys are book, replied, postType, forumName and topicName. Missing keys fall back
    // to canReply true, postType 1 and empty names.
    Map<String, Object> data = (Map<String, Object>) errorMsg;
    if (errorMsg != null) {
     this.shareItem = (BookShareMeta.MBookBarShareItem) data.get("book");
     // Example: replied 0 or absent lets the user reply; replied 1 turns replying off.
     this.canReply = (data.get("replied") == null || 0 == ((Integer) data.get("replied")).intValue());
     this.postType = (data.get("postType") != null ? ((Integer) data.get("postType")).intValue() : 1);
     this.forumName = (data.get("forumName") != null ? (String) data.get("forumName") : "");
     this.topicName = (data.get("topicName") != null ? (String) data.get("topicName") : "");
    }

    if (this.shareItem != null) {
     BookShareMeta.MBookBarShareItem item = this.shareItem;
     this.currentShareItem = item;
     // The header is inflated only once, so a retry or a reload reuses it and only calls setData
     // again.
     if (this.attachedBookView == null) {
      this.attachedBookView = ((BookBarAttachLocalBook) LayoutInflater.from(this).inflate(R.layout.activity_star_share_book_note, null));
      this.attachedBookView.setPadding(AppUtils.dpToPx(12.0F), AppUtils.dpToPx(12.0F), AppUtils.dpToPx(12.0F), AppUtils.dpToPx(0.0F));
      this.headerContainer.addView(this.attachedBookView);
      LinearLayout topicLayout = (LinearLayout) this.attachedBookView.findViewById(R.id.topic_container);
      topicLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.panel_card_bg, new int[]{0}));
      topicLayout.setPadding(0, 0, 0, AppUtils.dpToPx(8.0F));
      AlignedTextView topicView = (AlignedTextView) this.attachedBookView.findViewById(R.id.topic_name);
      topicView.setRichText(new StringBuilder(String.valueOf(this.topicName)).append(" 查看原帖 >>").toString());
      topicView.setLinkColor(SkinManager.getInstance().colors[10].iValue);
      // The span covers exactly the eight-character suffix appended above. For a topic name of
      // length 3, it covers characters 3 to 11 of an 11-character text.
      topicView.findOrAddSpan(this.topicName.length(), this.topicName.length() + 8);
      topicLayout.setOnClickListener(new BookBarTopicClickListener(this, item));
     }

     topicId = item.iTopicId;
     // A non-zero poster id from the intent replaces the item's poster, and the owner check below
     // uses that replaced value.
     if (this.posterId != 0L) {
      item.iPosterId = this.posterId;
     }

     this.attachedBookView.setData(item, 0);

     // The hint depends on whether the share has expired: expired shares prompt the user to ask
     // the poster for a renewal.
     String expiresHint = AppUtils.formatValidUntil(item.iShareEndTime);
     if (expiresHint.equalsIgnoreCase("已过期")) {
      this.noteInputTool.setHint("发个消息呼叫楼主续期");
     }
     else {
      this.noteInputTool.setHint("请先表达对楼主深深的谢意");
     }

     // Users cannot reply to their own share.
     if (InforSyn.getInstance().getUser().getUserId() == item.iPosterId) {
      this.canReply = false;
      updateReplyView(this.canReply);
     }
    }
    // Runs for every successful response, even when no book came back, so the reply area leaves
    // its hidden start state.
    this.updateReplyView(this.canReply);
    this.requestEmptyView.setVisibility(View.GONE);
   }
   else {
    this.requestEmptyView.setState(2, new String[0]);
   }
  }

  // 回复结果
  if (usrSid == 55) {
   // Response to a reply: success turns replying off, failure turns it back on so the user can
   // retry.
   if (errorCode == 0) {
    Toast.makeText(this, "回复成功", 2000).show();
    this.canReply = false;
   }
   else {
    Toast.makeText(this, "回复失败", 2000).show();
    this.canReply = true;
   }
   updateReplyView(this.canReply);
  }
  return super.OnNewDataArrived(usrSid, errorCode, errorMsg, paramArrayOfObject);
 }

 @Override
 public void onComplete(long topicId) {
  if (topicId != this.topicId) return;
  if (this.isFinishing()) return;
  this.canReply = false;
  updateReplyView(this.canReply);
 }

 @Override
 public final void applyTheme() {
  super.applyTheme();

  View footer = findViewById(R.id.book_toolbar);
  footer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.boostore_button_black_bg, new int[0]));
  getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.window_background, new int[0]));
  findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg, new int[0]));
  this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tbn_bg, new int[]{0}));
  this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_back, new int[0]));
  this.homeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tbn_bg, new int[]{0}));
  this.homeButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_home, new int[0]));
  this.recommendListView.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector_bg, new int[]{0}));
  this.previewButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
  this.downloadButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
  this.disclaimerView.setTextColor(SkinManager.getInstance().colors[3].iValue);
  SpannableString mString = new SpannableString("预览本书");
  AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20, true);
  // Only the first character of each button label is enlarged, to 20 density-independent pixels.
  mString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
  this.previewButton.setText(mString);
  mString = new SpannableString("下载全本");
  sizeSpan = new AbsoluteSizeSpan(20, true);
  mString.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
  this.downloadButton.setText(mString);
  // The disclaimer text includes the app name taken from resources.
  String wurp = "免责声明: 本书来自书友个人网盘分享，仅限个人交流，如有侵犯版权或涉黄涉暴，我方将及时配合处理。支持正版阅读请使用" + getResources().getString(R.string.app_name) + "正版书库。";
  this.disclaimerView.setRichText(wurp);
  AppUtils.updateCurrentTime();
 }

 @Override
 public final void onIndexChanged(int index) {

 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Request code 100 is the code the download button passes when it starts the login.
  if (requestCode == 100) {  //登录后
   if (resultCode == Activity.RESULT_OK) {
    // After a successful login, only a pending value of 0 starts a download here. The share must
    // also have a positive end time and must not be expired. A pending value of 1 does nothing on
    // return.
    if (this.shareItem != null && 0 == pendingAction) {
     if (this.shareItem.iShareEndTime > 0L) {
      if (AppUtils.formatValidUntil(this.shareItem.iShareEndTime).equals("已过期")) {
       Toast.makeText(this, "书籍已过期", Toast.LENGTH_SHORT).show();
       return;
      }

      // Same start sequence as a direct download in onClick: cover animation first, then the
      // download is queued.
      attachedBookView.showCoverAnimation();
      BookSharePublishManager.getInstance().singleDownLoad(this.shareItem);
     }
    }
   }
   // The reload runs even when the login was cancelled, because this check sits outside the
   // RESULT_OK test.
   if (2 == pendingAction) { //刷新
    loadBookInfo();
   }
  }
 }

 @Override
 public void onClick(View view) {
  if (view == this.titleView) {
   if (this.scrollView != null) {
    if (this.scrollableLayout != null) {
     this.scrollView.smoothScrollTo(0, 0);
     this.scrollableLayout.setOpen(true);
    }
   }
  }
  else if (view == this.backButton) {
   this.finish();
  }
  else if (view == this.homeButton) {
   MyApplication.flagT = true;
   ActivityStack.getInstance();
   ActivityStack.finishAboveClass(MainSlidingActivity.class);
  }
  else if (view == this.previewButton) {            //预览
   // Set to 1 even though preview needs no login, which replaces an earlier download choice.
   pendingAction = 1;
   if (this.shareItem != null) {
    // Checks run in order: an expired share shows a toast, any format other than txt shows a
    // format toast, and only a txt file reaches the preview loader.
    if (AppUtils.formatValidUntil(this.shareItem.iShareEndTime).equals("已过期")) {
     Toast.makeText(this, "书籍已过期", Toast.LENGTH_SHORT).show();
    }
    else if (!"txt".equalsIgnoreCase(shareItem.iFormat)) {
     Toast.makeText(this, String.format("%s格式不支持预览", shareItem.iFormat), Toast.LENGTH_SHORT).show();
    }
    else {
     BookPreviewInfo previewInfo = new BookPreviewInfo();
     String name = com.fenneLin.util.StringUtils.lastSegment(this.shareItem.iCloudPath, '/');
     // Falls back to the book name plus its format when the cloud path gives no name, for example
     // "Foo" and "txt" give "Foo.txt".
     if (com.fenneLin.util.StringUtils.isEmpty(name)) name = new StringBuilder(String.valueOf(this.shareItem.iBookName)).append(".").append(this.shareItem.iFormat).toString();
     previewInfo.title = new StringBuilder(String.valueOf(FileUtils.getDownloadPath())).append(name).toString();
     previewInfo.url = this.shareItem.iCloudLink;
     previewInfo.size = this.shareItem.iFileSize;
     previewInfo.hash = this.shareItem.iBookName;
     previewInfo.coverUrl = "书吧";
     previewInfo.type = 2;
     // The preview file goes to the cloud preview directory under the same name, and its parent
     // path is prepared before loading starts.
     String previewPath = new StringBuilder(String.valueOf(FileSynHelper.BAIDU_PREVIEW_DIR)).append(name).toString();
     FileUtils.prepareFilePath(previewPath);
     previewInfo.localPath = previewPath;
     BookPreviewLoader.getInstance().loadPreview(this, previewInfo, Integer.MAX_VALUE);
    }
   }
  }
  else if (view == this.downloadButton) {
   // Without a login, the login screen opens with request code 100 and the download resumes in
   // onActivityResult. With a login, the download needs a positive end time that has not expired.
   pendingAction = 0;
   if (!InforSyn.getInstance().isLogin(this)) {
    FileSynHelper.getInstance().login(this, "all", 100);
   }
   else {
    pendingAction = 0;
    if (this.shareItem != null && this.shareItem.iShareEndTime > 0L) {
     if (AppUtils.formatValidUntil(this.shareItem.iShareEndTime).equals("已过期")) {
      Toast.makeText(this, "书籍已过期", Toast.LENGTH_SHORT).show();
     }
     else {
      attachedBookView.showCoverAnimation();
      BookSharePublishManager.getInstance().singleDownLoad(this.shareItem);
     }
    }
   }
  }
  else if (view == this.requestEmptyView) {
   // Retry sends both requests again and returns the empty view to state 1, the state onCreate
   // starts with.
   loadBookInfo();
   this.requestEmptyView.setState(1, new String[0]);
  }
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_star_share_local_book_detail);
  SoftInputAdjuster.attach(this);
  this.backButton = (ImageView) findViewById(R.id.back_button);
  this.homeButton = (ImageView) findViewById(R.id.home_button);
  this.titleView = (AlignedTextView) findViewById(R.id.title_name);
  this.titleView.disableTags();
  this.titleView.setLayoutMode(2);
  this.titleView.setOnClickListener(this);
  this.titleView.setRichText("书籍详情");
  this.previewButton = (Button) findViewById(R.id.preview_book);
  this.downloadButton = (Button) findViewById(R.id.download_book);
  this.disclaimerView = (AlignedTextView) findViewById(R.id.wurp_txt);
  this.scrollView = (OverScrollView) findViewById(R.id.main_scroll);
  this.recommendListView = (InnerNotScrollListView) findViewById(R.id.booklist_recommend);
  this.recommendListView.setDividerHeight(AppUtils.dpToPx(0.0F));
  this.recommendListView.setPadding(0, 0, 0, AppUtils.dpToPx(50.0F));
  this.recommendListView.setOnItemClickListener(this.itemClickListener);
  this.requestEmptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
  this.requestEmptyView.setOnRetryClickListener(this);
  this.requestEmptyView.setVisibility(View.VISIBLE);
  this.requestEmptyView.setState(1, new String[0]);
  this.headerContainer = (LinearLayout) findViewById(R.id.book_container);
  this.placeholderView = findViewById(R.id.book_toolbar);
  this.backButton.setOnClickListener(this);
  this.homeButton.setOnClickListener(this);
  this.previewButton.setOnClickListener(this);
  this.downloadButton.setOnClickListener(this);
  this.homeButton.setVisibility(View.VISIBLE);
  this.noteContainer = (LinearLayout) findViewById(R.id.reply_fragment);
  this.noteInputTool = (BookBarInputToolNoteDetail) LayoutInflater.from(this).inflate(R.layout.fragment_star_share_reply, null);
  this.noteContainer.removeAllViews();
  this.noteInputTool.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
  this.noteInputTool.setSendListener(this.noteInputListener);
  this.noteInputTool.reset();
  this.noteInputTool.setHint("请先表达对楼主深深的谢意");
  // canReply still holds its constructor value true at this point, so the input tool is added to
  // the container.
  if (this.canReply) {
   this.replyDraft = new BookBarTopicData();
   this.noteContainer.addView(this.noteInputTool);
  }
  // Both areas stay hidden until the first book info response calls updateReplyView.
  this.noteContainer.setVisibility(View.GONE);
  this.placeholderView.setVisibility(View.GONE);
  // This activity is registered for publish events here. The registration is cleared in onPause
  // when finishing and again in onDestroy.
  BookSharePublishManager.getInstance().setTopicPublicRefreshListener(this);
  this.localBookId = this.getIntent().getLongExtra("default_intent_key", 0L);
  this.bookKey = this.getIntent().getStringExtra("default_intent_key2");
  this.posterId = this.getIntent().getLongExtra("default_intent_key4", 0L);
  applyTheme();
  loadBookInfo();
 }

 @Override
 protected void onDestroy() {
  super.onDestroy();
  BookSharePublishManager.getInstance().setTopicPublicRefreshListener(null);
 }

 @Override
 protected void onPause() {
  super.onPause();
  if (this.isFinishing()) {
   BookSharePublishManager.getInstance().setTopicPublicRefreshListener(null);
  }
 }

 /**
  * Field initializers run during construction, so this callback exists before onCreate passes it
  * to setSendListener.
  */
 BookBarInputToolNoteDetailSendCallback noteInputListener = new ReplyInputCallback(this);

 /**
  * Stays -1 until the book info response sets it, and becomes 1 if the response has no postType.
  */
 int postType = -1;
}
