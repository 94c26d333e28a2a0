/*
 * Lists the user's saved reading notes grouped by book in a pull-to-refresh expandable list, with
 * a letter index for jumping between books, a multi-select delete mode, a note-editing dialog and
 * a share sheet. reloadData loads the books from Config, sorts them by the pinyin of each title
 * and rebuilds the letter map before handing parallel lists to the adapter. Pressing the menu
 * button enters edit mode and shows SelectionBar; the bar reports back through onSelectionChanged,
 * and row taps go through updateSelection while edit mode is on. Voice input started from the note
 * dialog returns through onActivityResult with request code 100.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.GroupedListAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.pagination.BookDetail;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.speech.FilePicker;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.WeChatShare;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PasswordCallback;
import com.fenneLin.views.PullToRefreshExpandableListView;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.fenneLin.util.StringUtils;

final public class BookRemarkFragment extends BaseFragment implements
		OnClickListener, SelectionListener, PasswordCallback {
	private static final int bottomPadding = AppUtils.dpToPx(60f);
	ImageView backButton;
	PullToRefreshExpandableListView remarkListView;
	NetRequestEmptyView emptyView;
	ImageView menuButton;
	/**
	 * Books shown as list groups; remarkChildLists holds each book's chapterList at the same
	 * index, so the two lists must be changed together.
	 */
	List<BookDetail> bookDetails;
	List<List<?>> remarkChildLists;
	Drawable arrowDrawable;
	boolean editMode = false;
	/**
	 * The open note dialog, or null once dismissed; onActivityResult writes voice input into it
	 * only while it is set.
	 */
	Dialog remarkDialog = null;
	private LetterIndexView letterIndexView;
	private TextView tipView;
	private String indexLetters[];
	/**
	 * Leading letter of a sorted book to the group index where that letter starts.
	 */
	private Map<String, Integer> groupIndexByLetter;
	/**
	 * Letter to its position in indexLetters, used to search neighbouring letters when one has no
	 * books.
	 */
	private Map<String, Integer> letterPositionMap;
	/**
	 * The substring offsets in formatDate depend on this exact layout.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		arrowDrawable = getResources().getDrawable(R.drawable.checkbox_on);
		arrowDrawable.setBounds(0, 0, AppUtils.dpToPx(6f),
				AppUtils.dpToPx(6f));
		contentView = inflater.inflate(R.layout.fragment_booksnotes, null);
		backButton = (ImageView) hostActivity.findViewById(R.id.iback);
		backButton.setOnClickListener(this);
		menuButton = (ImageView) hostActivity.findViewById(R.id.imenu);
		menuButton.setOnClickListener(this);
		emptyView = (NetRequestEmptyView) contentView
				.findViewById(R.id.iemptybar);
		// The index stays hidden here and is only shown once reloadData has data.
		emptyView.setState(0);
		remarkListView = (PullToRefreshExpandableListView) contentView
				.findViewById(R.id.ilistview);
		remarkListView.setEmptyView(emptyView);
		remarkListView.enableCollapseOthers();
		remarkListView.setGroupIndicator(null);
		remarkListView.setOnChildClickListener(childClickListener);
		letterIndexView = (LetterIndexView) contentView
				.findViewById(R.id.ilettertiphost);
		letterIndexView.setVisibility(View.INVISIBLE);
		letterIndexView.setListener(this);
		tipView = (TextView) contentView.findViewById(R.id.ipasstip);
		// Applies the skin drawables once on creation, before any data is loaded.
		onUserVisibilityChanged(true);
		reloadData();
		return contentView;
	}

	/**
	 * Rebuilds everything from Config; if no data comes back it returns at once, leaving the index
	 * hidden and any current list untouched.
	 */
	final void reloadData() {
		final List<BookDetail> tempDetails = Config
				.GetAllBookRemarksData();
		if (tempDetails == null)
			return;
		letterIndexView.setVisibility(View.VISIBLE);
		indexLetters = letterIndexView.getLetters();
		if (letterPositionMap != null)
			letterPositionMap.clear();
		else
			letterPositionMap = new HashMap<String, Integer>();
		for (int i = 0, len = indexLetters.length; i < len; i++)
			letterPositionMap.put(indexLetters[i], i);
		// Stores the lowercase pinyin of each title in the author field, which the sort and
		// buildLetterIndex then read as the grouping key.
		for (BookDetail detail : tempDetails) {
			PinyinOptions options = PinyinConverter.defaultOptions;
			options.keepVariants = false;
			options.separator = "";
			PinyinResult result = PinyinConverter.convert(detail.title,
					options);
			if (result != null)
				detail.author = result.pinyin.toLowerCase(Locale.getDefault());
		}
		Collections.sort(tempDetails, new NameCollatorComparator(this));
		buildLetterIndex(tempDetails);
		bookDetails = tempDetails;
		if (remarkChildLists == null)
			remarkChildLists = new ArrayList<List<?>>();
		else
			remarkChildLists.clear();
		for (int i = 0; i < bookDetails.size(); i++)
			remarkChildLists.add(bookDetails.get(i).chapterList);
		GroupedListAdapter adapter = (GroupedListAdapter) remarkListView
				.getExpandableListAdapter();
		// The first load creates the adapter and opens group 0; later loads swap the adapter's
		// source lists in place and refresh.
		if (adapter == null) {
			BookRemarkViewHolder groups = new BookRemarkViewHolder(this, hostActivity,
					bookDetails, remarkChildLists);
			adapter = new GroupedListAdapter(groups);
			remarkListView.setAdapter(adapter);
			remarkListView.expandGroup(0);
		} else {
			adapter.source.items = bookDetails;
			adapter.source.groups = remarkChildLists;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears every selection both on entering and on leaving edit mode, so a new session always
	 * starts with nothing selected.
	 */
	private void toggleEditMode() {
		editMode = !editMode;
		// MyBookRemark hosts the notes too, with no pages to lock
		if (hostActivity instanceof MyDynamicActivity)
			((MyDynamicActivity) hostActivity).setScrollLocked(editMode);
		for (BookDetail detail : bookDetails) {
			for (BookRemark remark : detail.chapterList)
				remark.selected = false;
		}
		// The list's tool is disabled for as long as edit mode is on.
		remarkListView.setToolEnabled(!editMode);
		GroupedListAdapter adapter = (GroupedListAdapter) remarkListView
				.getExpandableListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Position -1 selects every note and -2 clears all; any other value toggles one note at group
	 * position and child subPosition.
	 */
	private void updateSelection(int position, int subPosition) {
		int selectCount = 0;
		if (-1 == position) {
			for (BookDetail detail : bookDetails) {
				for (BookRemark remark : detail.chapterList) {
					remark.selected = true;
					// The count is the total number of notes, e.g. two books with 3 and 2 notes
					// give 5.
					selectCount++;
				}
			}
			SelectionBar.setSelectedCount(selectCount);
		}
		else if (-2 == position) {
			for (BookDetail detail : bookDetails) {
				for (BookRemark remark : detail.chapterList) {
					remark.selected = false;
				}
			}
			SelectionBar.setSelectedCount(0);
		}
		else {
			BookRemark remark = bookDetails.get(position).chapterList
					.get(subPosition);
			if (!remark.selected) {
				remark.selected = true;
				// For a single toggle the bar gets the sentinel Integer.MAX_VALUE (one added) or
				// Integer.MIN_VALUE (one removed) instead of a total.
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
			}
			else {
				remark.selected = false;
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
			}
		}
		GroupedListAdapter adapter = (GroupedListAdapter) remarkListView
				.getExpandableListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void showMenuButton() {
		menuButton.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onUserVisibilityChanged(boolean visibility) {
		contentView.setBackgroundDrawable(SkinManager
				.getThemeDrawable(R.drawable.settingbg));
		backButton.setImageDrawable(SkinManager
				.getThemeDrawable(R.drawable.kws_top_back));
		backButton.setBackgroundDrawable(SkinManager
				.getThemeDrawable(R.drawable.btn_border_bg, new int[] { 0 }));
		menuButton.setImageDrawable(SkinManager
				.getThemeDrawable(R.drawable.kws_top_menu));
		menuButton.setBackgroundDrawable(SkinManager
				.getThemeDrawable(R.drawable.btn_border_bg, new int[] { 0 }));
		remarkListView.setSelector(SkinManager.getThemeDrawable(
				R.drawable.list_selector_bg_inner, new int[] { 0 }));
	}

	@Override
	public final void onClick(View v) {
		if (v == backButton)
			hostActivity.finish();
		else if (v == menuButton) {
			GroupedListAdapter adapter = (GroupedListAdapter) remarkListView
					.getExpandableListAdapter();
			// Edit mode is never entered when there is nothing to select.
			if (adapter == null || adapter.isEmpty())
				return;
			if (!editMode) {
				// The 60dp bottom padding is removed again in exitEditMode.
				remarkListView.setPadding(0, 0, 0, bottomPadding);
				toggleEditMode();
				SelectionBar.show(hostActivity);
				int maxCount = 0;
				for (BookDetail detail : bookDetails)
					maxCount += detail.chapterList.size();
				SelectionBar.setMaxCount(maxCount);
				ArrayList<Map<String, Object>> barItems = new ArrayList<Map<String, Object>>();
				Map<String, Object> cancelItem = new HashMap<String, Object>();
				// The bar's only item is delete; onSelectionChanged treats action code 0 as the
				// delete request.
				cancelItem.put("text", "删除");
				cancelItem.put("image", R.drawable.list_delete);
				cancelItem.put("color",
						Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff);
				barItems.add(cancelItem);
				SelectionBar.setItems(barItems, this);
			}
		}
	}

	/**
	 * Returns whether edit mode was on, so callers such as onKeyEvent know whether the back press
	 * was used up.
	 */
	private boolean exitEditMode() {
		remarkListView.setPadding(0, 0, 0, 0);
		final boolean eidtMode = editMode;
		if (editMode) {
			toggleEditMode();
			SelectionBar.hide();
		}
		return eidtMode;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		QqShareManager.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the voice input started in showRemarkDialog, and -1 is the
		// result code Activity.RESULT_OK.
		if (100 == requestCode && resultCode == -1) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() > 0) {
				// Only the first recognition result is used, and it replaces the whole text in the
				// dialog.
				final String result = results.get(0);
				if (result.length() > 0) {
					if (remarkDialog != null) {
						final EditText contextEdit = (EditText) remarkDialog
								.findViewById(R.id.icontent);
						contextEdit.setText(result);
					}
				}
			}
		}
	}

	@Override
	public final boolean onKeyEvent(int keyCode, KeyEvent event) {
		// The first back press only leaves edit mode; a back press outside edit mode goes to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (exitEditMode())
				return true;
		}
		return super.onKeyEvent(keyCode, event);
	}

	@Override
	public final void onSelectionChanged(int actionCode) {
		// The codes match those updateSelection sends: -1 closes the bar, Integer.MAX_VALUE
		// selects all, Integer.MIN_VALUE clears all and 0 deletes the selection.
		switch (actionCode) {
		case -1:
			exitEditMode();
			break;
		case Integer.MAX_VALUE:
			updateSelection(-1, 0);
			break;
		case Integer.MIN_VALUE:
			updateSelection(-2, 0);
			break;
		case 0:
			int selectCount = SelectionBar.getSelectedCount();
			if (selectCount > 0) {
				HashSet<Long> remarkIds = new HashSet<Long>();
				// Both loops run backwards so removing an entry does not shift the indices still
				// to be visited.
				for (int i = bookDetails.size() - 1; i >= 0; i--) {
					BookDetail detail = bookDetails.get(i);
					for (int j = detail.chapterList.size() - 1; j >= 0; j--) {
						BookRemark remark = detail.chapterList.get(j);
						if (remark.selected) {
							remarkIds.add(remark.id);
							detail.chapterList.remove(remark);
						}
					}
					// A book left with no notes is removed from both parallel lists at the same
					// index to keep them aligned.
					if (detail.chapterList.size() <= 0) {
						bookDetails.remove(i);
						remarkChildLists.remove(i);
					}
				}
				// The selected IDs are deleted in Config in one call, then leaving edit mode
				// refreshes the adapter.
				Config.DeleteBookRemarks(remarkIds);
				exitEditMode();
			} else {
				Toast.makeText(hostActivity, "请先选择要删除的笔记",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Outside edit mode the click is left unhandled so the list's default handling runs.
			if (editMode) {
				updateSelection(groupPosition, childPosition);
				return true;
			}
			return false;
		}

	};

	@Override
	public final void onPatternCleared() {
		tipView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onPasswordCheck(String pass) {
		tipView.setText(pass);
		// The letter is shown in the tip view and the list jumps to the nearest book group.
		scrollToLetter(pass);
	}

	@Override
	public final void onPasswordSet(String pass) {
		tipView.setText(pass);
		tipView.setVisibility(View.VISIBLE);
		scrollToLetter(pass);
	}

	/**
	 * The author field here already holds the pinyin key; an empty key is filed under "#", and
	 * only the first index of each run of the same letter is stored. For example, sorted keys
	 * "anna", "apple", "bo" give A at 0 and B at 2.
	 */
	private void buildLetterIndex(List<BookDetail> books) {
		String before = "";
		groupIndexByLetter = new HashMap<String, Integer>();
		for (int i = 0; i < books.size(); i++) {
			String name = books.get(i).author;
			String letter = "";
			if (StringUtils.isEmpty(name))
				letter = "#";
			else
				letter = name.substring(0, 1).toUpperCase();
			if (!letter.equalsIgnoreCase(before)) {
				before = letter;
				groupIndexByLetter.put(letter, i);
			}
		}
	}

	/**
	 * Offsets outside the index return false, so the search in scrollToLetter moves on.
	 */
	private boolean hasLetterAt(int offset) {
		final int count = indexLetters.length;
		if (offset >= 0 && offset < count)
			return selectGroupForLetter(indexLetters[offset]);
		return false;
	}

	/**
	 * Shortens a timestamp by its distance from now: another year keeps the yyyy-MM-dd part (0 to
	 * 10), another month or day keeps MM-dd (5 to 10), and the same day keeps HH:mm (11 to 16). If
	 * parsing fails, the input is returned unchanged.
	 */
	static String formatDate(final String formatedDate) {
		String date = formatedDate;
		try {
			final Date currentDate = new Date();
			final Date fileDate = dateFormat.parse(formatedDate);
			if (fileDate.getYear() != currentDate.getYear())
				date = formatedDate.substring(0, 10);
			else {
				if (fileDate.getMonth() != currentDate.getMonth())
					date = formatedDate.substring(5, 10);
				else {
					if (fileDate.getDate() != currentDate.getDate())
						date = formatedDate.substring(5, 10);
					else
						date = formatedDate.substring(11, 16);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * When a letter has no books, it checks one step below, then one step above, then two steps
	 * each way, and so on. For letter position 5 the order is 4, 6, 3, 7, and it stops at the
	 * first letter that has a group.
	 */
	private void scrollToLetter(String letter) {
		if (!selectGroupForLetter(letter)) {
			int letterPosition = letterPositionMap.get(letter);
			for (int step = 1, letterCount = indexLetters.length; step < letterCount; step++) {
				if (hasLetterAt(letterPosition - step)
						|| hasLetterAt(letterPosition + step))
					break;
			}
		}
	}

	/**
	 * Returns true whenever the letter is in the map, even when its stored index is out of range
	 * and no scroll is done.
	 */
	private boolean selectGroupForLetter(String letter) {
		if (groupIndexByLetter.containsKey(letter)) {
			Integer groupIndex = groupIndexByLetter.get(letter);
			if (groupIndex >= 0 && groupIndex < bookDetails.size())
				remarkListView.setSelectedGroup(groupIndex);
			return true;
		}
		return false;
	}

	/**
	 * Opens a top-anchored edit dialog prefilled with the note's comment. Saving writes the text
	 * to the object and to Config, reloads the list, then dismisses.
	 */
	void showRemarkDialog(final BookRemark remark) {
		remarkDialog = new Dialog(hostActivity, R.style.custom_dialog2);
		remarkDialog.setContentView(R.layout.dialog_add_remark);
		remarkDialog.setCanceledOnTouchOutside(true);
		final TextView titleText = (TextView) remarkDialog
				.findViewById(R.id.ititle);
		titleText.setText("笔记备注");
		titleText.setTextColor(getResources().getColor(
				R.color.main_color));
		View mainView = remarkDialog.findViewById(R.id.imain);
		remarkDialog.findViewById(R.id.itime).setVisibility(View.GONE);
		remarkDialog.findViewById(R.id.isourcetitle).setVisibility(View.GONE);
		final EditText contextEdit = (EditText) remarkDialog
				.findViewById(R.id.icontent);
		contextEdit.setHint("请输入阅读备注");
		if (StringUtils.isNotEmpty(remark.comment))
			contextEdit.setText(remark.comment);
		final Window window = remarkDialog.getWindow();
		window.getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.alert_background,
						new int[] { 0 }));
		if (Config.ReaderSec.iNightmode) {
			mainView.setBackgroundResource(R.drawable.thirdlogin_bg);
			contextEdit
					.setTextColor(getResources().getColor(R.color.main_color));
			contextEdit.setHintTextColor(getResources().getColor(
					R.color.input_target_color));
		} else {
			mainView.setBackgroundResource(R.drawable.thirdlogin_blackbg);
			contextEdit.setTextColor(getResources().getColor(R.color.black2));
			contextEdit.setHintTextColor(getResources().getColor(
					R.color.take_notes_color));
		}
		ImageView voiceButton = (ImageView) remarkDialog
				.findViewById(R.id.ivoicebutton);
		TextView saveButton = (TextView) remarkDialog
				.findViewById(R.id.ibottombutton);
		saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_save,
				0, 0, 0);
		saveButton.setCompoundDrawablePadding(AppUtils.dpToPx(4f));
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColor(R.color.main_color));
		final WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		lp.x = 0;
		lp.y = 0;
		// Asks for the soft keyboard to be shown when the dialog opens.
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.custom_dialog_animation2);
		remarkDialog.show();
		remarkDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				remarkDialog = null;
			}

		});
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contextEdit.getText().toString();
				// Empty input is stored as an empty string, so the comment is cleared instead of
				// kept.
				if (StringUtils.isEmpty(content))
					content = "";
				remark.comment = content;
				Config.UpdateBookRemark(remark.id, content);
				reloadData();
				remarkDialog.dismiss();
			}

		});
		voiceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result arrives in onActivityResult under request code 100.
				FilePicker.startVoiceInput(hostActivity, 100);
			}

		});
	}

	/**
	 * Shows six share targets in the order of shareRemark's type codes 0 to 5; the click listener
	 * gets every argument so the chosen position can be passed on as the type.
	 */
	void showShareDialog(final long remarkId, final int bookStore,
			final String path, final String title, final String author,
			final String text, final String notes) {
		final AnimatedDialog dialog = new AnimatedDialog(hostActivity,
				R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.animation_enter, R.anim.animation_leave);
		// The content view's height is passed as the dialog's offset when it is shown from the
		// bottom.
		final int marginTop = hostActivity.getWindow().getDecorView()
				.findViewById(android.R.id.content).getHeight();
		dialog.show(Gravity.BOTTOM, 0, marginTop, true);
		dialog.show();
		dialog.dim();
		dialog.setBackground(DrawableUtils
				.createNightDrawable(hostActivity.getResources(), R.drawable.dynamic_background));
		final ArrayList<Map<String, Object>> shareItems = new ArrayList<Map<String, Object>>();
		final Map<String, Object> wBookBar = new HashMap<String, Object>();
		wBookBar.put("name", "书吧");
		wBookBar.put("image", R.drawable.share_book_logo);
		shareItems.add(wBookBar);
		final Map<String, Object> wBlog = new HashMap<String, Object>();
		wBlog.put("name", "微博");
		wBlog.put("image", R.drawable.share_sina_logo);
		shareItems.add(wBlog);
		final Map<String, Object> wChat = new HashMap<String, Object>();
		wChat.put("name", "微信好友");
		wChat.put("image", R.drawable.share_wechat_logo);
		shareItems.add(wChat);
		final Map<String, Object> wCircle = new HashMap<String, Object>();
		wCircle.put("name", "朋友圈");
		wCircle.put("image", R.drawable.share_wechat_circle_logo);
		shareItems.add(wCircle);
		final Map<String, Object> qqFriend = new HashMap<String, Object>();
		qqFriend.put("name", "QQ");
		qqFriend.put("image", R.drawable.share_qq_logo);
		shareItems.add(qqFriend);
		final Map<String, Object> qZone = new HashMap<String, Object>();
		qZone.put("name", "QQ空间");
		qZone.put("image", R.drawable.share_qzone_logo);
		shareItems.add(qZone);
		GridViewContainer grid = (GridViewContainer) dialog.getContentView();
		grid.setItems(shareItems);
		grid.setOnItemClickListener(new PopupItemClickListener(this, dialog,
				remarkId, bookStore, path, title, author, text, notes));
	}

	/**
	 * 分享
	 * 
	 * @param type
	 *            书吧：0<br>
	 *            微博：1<br>
	 *            微信好友：2<br>
	 *            朋友圈：3<br>
	 *            QQ：4<br>
	 *            QQ空间：5
	 */
	void shareRemark(final long remarkId, final int bookStore,
			final String path, final String title, final String author,
			final String text, final String notes, final int type) {
		// The 《》 marks are stripped so the messages can add their own around the title.
		final String realTitle = title.replaceAll("《|》", "");
		final String wmsg = "\"" + text + "\"----摘自《" + realTitle + "》，"
				+ OnlineParams.iWxShareMsg;
		final String umsg = "----摘自《" + realTitle + "》，"
				+ OnlineParams.iWxShareMsg;
		String noticeContent = text;
		// Keeps the Weibo message within 140 characters. If umsg is 30 characters long, the limit
		// is 108; longer text is cut to 105 characters plus "...", and with the two quotes and
		// umsg the total is 140.
		if (noticeContent.length() > 140 - umsg.length() - 2) {
			noticeContent = noticeContent.substring(0, 140 - umsg.length() - 2
					- 3);
			noticeContent += "...";
		}
		final String wbmsg = "\"" + noticeContent + "\"" + umsg;
		final Bundle bundle = new Bundle();
		bundle.putBoolean("istext", true);
		bundle.putString("wxcontent", wmsg);
		bundle.putString("wbcontent", wbmsg);
		switch (type) {
		case 0:
			BookShareMeta.MBookBarPublishArgs bookBarPublishArgs = new BookShareMeta.MBookBarPublishArgs();
			bookBarPublishArgs.iBookName = realTitle;
			bookBarPublishArgs.iDefaultContent = text + "\n" + "--《" + realTitle
					+ "》 " + author + "\n";
			bookBarPublishArgs.iDefNotes = notes;
			bookBarPublishArgs.iBookStore = bookStore;
			bookBarPublishArgs.iAttachmentChanged = false;
			// A local book (bookStore 0) is identified by its file path, and any other store by
			// remarkId as iBid.
			if (bookStore == 0)
				bookBarPublishArgs.iFilePath = path;
			else
				bookBarPublishArgs.iBid = remarkId;
			bookBarPublishArgs.iTypeStr = "书评";
			bookBarPublishArgs.iStrColor = SkinManager.getInstance().colors[19].iValue;
			bookBarPublishArgs.iType = 7;
			Intent intent = new Intent(hostActivity,
					Activity_StarShare_SelectBar.class);
			intent.putExtra("default_intent_key", bookBarPublishArgs);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(hostActivity, WBShareActivity.class);
			intent.putExtras(bundle);
			// Request code 1000 marks the Weibo share activity's result.
			startActivityForResult(intent, 1000);
			break;
		case 2:
			WeChatShare.registerApi(hostActivity);
			if (WeChatShare.isApiAvailable(hostActivity)) {
				String msg = bundle.getString("wxcontent");
				WeChatShare.shareText(hostActivity, msg, false);
			} else
				Toast.makeText(hostActivity, "您还没装微信或者版本太低，请安装新版本",
						Toast.LENGTH_SHORT).show();
			break;
		case 3:
			WeChatShare.registerApi(hostActivity);
			if (WeChatShare.isApiAvailable(hostActivity)
					&& WeChatShare.isTimelineSupported(hostActivity)) {
				String msg = bundle.getString("wxcontent");
				// The last argument is true for the Moments timeline and false for a single
				// friend.
				WeChatShare.shareText(hostActivity, msg, true);
			} else
				Toast.makeText(hostActivity, "您还没装微信或者版本太低，请安装新版本",
						Toast.LENGTH_SHORT).show();
			break;
		case 4:
			try {
				// Writes the app icon as a JPEG to a temporary file so the QQ share can attach an
				// image by path; any failure is only printed and nothing is shared.
				final String picPath = AppPaths.rootDir
						+ "/.iBook_tmp123/qqshare";
				final Bitmap icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.zhizhen);
				if (icon != null) {
					FileOutputStream fos = new FileOutputStream(picPath);
					icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				}
				final String link = OnlineParams.iShareDownloadUrl;
				String title2 = "《" + realTitle + "》书摘";
				QqShareManager.shareToQq(hostActivity, title2, text,
						link, picPath,
						this.getResources().getString(R.string.app_name));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				// The same icon file is written here for the QQ Zone share, which is sent without
				// the app name.
				final String picPath = AppPaths.rootDir
						+ "/.iBook_tmp123/qqshare";
				final Bitmap icon = BitmapFactory.decodeResource(getResources(),
						R.drawable.zhizhen);
				if (icon != null) {
					FileOutputStream fos = new FileOutputStream(picPath);
					icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				}
				final String link = OnlineParams.iShareDownloadUrl;
				String title2 = "《" + realTitle + "》书摘";
				this.getResources().getString(R.string.app_name);
				QqShareManager
						.shareToQzone(hostActivity, title2, text, link,
								picPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
