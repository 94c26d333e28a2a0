/*
 * Shows a book's saved bookmarks in a list inside a parent activity that owns the back and delete
 * title buttons, and lets the user open one bookmark or delete several. onCreate reads the book id
 * and colours from the launching intent, loads bookmarks through Config and wraps each one in a
 * map held in items, whose "check_type" value drives the row state. Pressing delete enters edit
 * mode and shows SelectionBar, whose actions come back to onSelectionChanged. Back, or a touch
 * outside the window, first leaves edit mode, and only a second press closes the parent. The list
 * scroll position is shared with TextReader through its static lastChapterIndex.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookmarkManager extends BaseActivity implements View.OnClickListener, SelectionListener{ 
	
	/**
	 * Both views live in the parent activity's layout, not this one, and they get their click
	 * listeners only in initTitleButtons.
	 */
	private ImageView backButton, deleteButton; 
	private int titleColor; // 阅读器标题颜色
	int textColor, dimmedTextColor; // 正文颜色
	PullToRefreshListView listView;
	/**
	 * One map per bookmark: "content" holds the DownloadState and "check_type" is 0 outside edit
	 * mode, R.drawable.list_selecter for an unmarked row and R.drawable.unchecked for a row marked
	 * for deletion, which is how the delete loop in onSelectionChanged reads it.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	long bookId = -1;
	private List<DownloadState> bookmarks;
	private String fileName;
	Drawable bookmarkIcon;
	/**
	 * Room kept under the list while SelectionBar is shown in edit mode; exitEditMode sets the
	 * padding back to 0.
	 */
	private int bottomPadding = AppUtils.dpToPx(60.0F);
	boolean editing = false;
	//书签
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarkmanager);
		// Requires extras: with none, getExtras returns null and the reads below throw. A missing
		// "uniqueid" reads as 0 from the Bundle.
		Bundle b = getIntent().getExtras();
		titleColor = b.getInt("title_color");
		textColor = b.getInt("text_color");
		// The dimmed colour is reused for the divider tint and the empty-list message.
		dimmedTextColor = AppUtils.adjustAlpha(textColor, 70);
		fileName = b.getString("filename");
		bookId = b.getLong("uniqueid");
		bookmarkIcon = getResources().getDrawable(R.drawable.bookmark);
		bookmarkIcon.setBounds(0, 0, AppUtils.dpToPx(this, 6.0F), AppUtils.dpToPx(this, 6.0F));

		// getParent must be non-null here, because the title buttons are looked up in the parent
		// window.
		backButton = (ImageView) getParent().findViewById(R.id.back);
		Drawable d = SkinManager.getThemeDrawable(R.drawable.title_bt, new int[]{0});
		backButton.setBackgroundDrawable(d);

		deleteButton = (ImageView) getParent().findViewById(R.id.delete);
		d = SkinManager.getThemeDrawable(R.drawable.title_bt, new int[]{0});
		deleteButton.setBackgroundDrawable(d);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		d = SkinManager.getThemeDrawable(R.drawable.toc_selector, new int[]{0});
		listView.setSelector(d);
		// The tinted divider is set to repeat horizontally so it spans the row width.
		d = (BitmapDrawable) SkinManager.getTintedDrawable(R.drawable.mulu_line, dimmedTextColor);
		((BitmapDrawable) d).setTileModeX(Shader.TileMode.REPEAT);
		listView.setDivider(d);
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normaltextsize));
		tv.setTextColor(dimmedTextColor);
		tv.setText("(您还没添加过书签)");
		// Added over the content and registered as the list's empty view, so the message appears
		// when there are no rows.
		addContentView(tv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		listView.setEmptyView(tv);

		// A failed load is only logged; bookmarks stays null and no adapter is attached.
		try {
			bookmarks = Config.getBookmarkData(bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(bookmarks != null) {
			BaseAdapter adapter = (BaseAdapter) listView.getDataAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				// buildItems appends into the shared items field, so the adapter and the edit-mode
				// methods all work on the same list.
				BookmarkAdapter holder = new BookmarkAdapter(this,
						this, buildItems(items, bookmarks));

				adapter = new ItemListAdapter(holder,
						R.layout.tocitem);
				listView.setAdapter(adapter);

				// Restores the scroll position that onDestroy saved into the shared static field.
				listView.setSelection(TextReader.lastChapterIndex);
			}
		}

		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
	}

	/**
	 * Appends one map per entry to buffer and returns buffer itself; check_type starts at 0, the
	 * non-editing state.
	 */
	private static List<Map<String, Object>> buildItems(List<Map<String, Object>> buffer, List<DownloadState> toc) {
		for (int i = 0, len = toc.size(); i < len; i++) {
			DownloadState entry = toc.get(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("content", entry);
			item.put("check_type", 0);
			buffer.add(item);
		}
		return buffer;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Saved so that the next instance can scroll back to this row in onCreate.
		TextReader.lastChapterIndex = listView.getFirstVisiblePosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// exitPage leaves edit mode first if it is active, so back closes the screen only when
			// not editing.
			exitPage();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside the window is handled the same way as the back key.
			if (!isTouchInsideWindow(event)) {
				exitPage();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View paramView) {
		if(backButton == paramView) {
			exitPage();
		}else if(deleteButton == paramView){
			ItemListAdapter dataAdapter = (ItemListAdapter) listView.getDataAdapter();
			// There is nothing to delete, or edit mode is already on; returning here keeps a
			// second press from toggling edit mode off.
			if(dataAdapter == null || dataAdapter.isEmpty()
					|| editing){
				return;
			}
			listView.setPadding(0, 0, 0, bottomPadding);
			toggleEditMode();

			SelectionBar.show(getParent());
			// The maximum is the row count at the moment edit mode starts.
			SelectionBar.setMaxCount(listView.getDataAdapter().getCount());

			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, Object> node = new HashMap<String, Object>();
			node.put("text", "删除");
			node.put("image", R.drawable.delete);
			// The text colour of the single action depends on night mode; its clicks arrive in
			// onSelectionChanged because this activity is passed as the listener.
			node.put("color", Config.ReaderSec.iNightmode?Color.rgb(192, 192, 192):Color.WHITE);
			data.add(node);

			SelectionBar.setItems(data, this);
		}

	}

	/**
	 * Click handling on both title buttons only starts once this runs; it also tints their icons
	 * with the text colour.
	 */
	public final void initTitleButtons() {
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_back, new int[]{0, textColor, 10}));
		deleteButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_delete, new int[]{0, textColor, 10}));
		deleteButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The row is removed from items only when Config reports that the delete succeeded, which
	 * keeps the list and the store in step.
	 */
	void deleteBookmark(int position) {
		DownloadState entry = (DownloadState) items.get(position).get("content");
		if (Config.DeleteBookmark(bookId, entry.id)) {
			items.remove(position);
			((BaseAdapter) listView.getDataAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Hands the bookmark to the open TextReader as event 100, with the entry's id, status and
	 * errorCode under "id", "pos" and "offset". If no reader is on the stack, nothing happens and
	 * this screen stays open.
	 */
	void openBookmark(int position) {
		DownloadState entry = (DownloadState) items.get(position).get("content");
		Bundle bundle = new Bundle();
		bundle.putLong("id", entry.id);
		bundle.putInt("pos", entry.status);
		bundle.putInt("offset", entry.errorCode);
		BaseActivity reader = (BaseActivity) ActivityStack.getInstance().findActivity(TextReader.class);
		if (reader != null) {
			reader.onEvent(100, bundle);
			getParent().finish();
			// 通过反射调用，兼容没有 overridePendingTransition 的系统版本
			try {
				Activity.class.getMethod("overridePendingTransition", int.class, int.class)
						.invoke(this, 0, R.anim.bookmark_exit);
			} catch (Exception e) {}
		}
	}

	@Override
	public final void resetDrawingRect() {
	}

	/**
	 * A state of -1 marks every row and sets the count to size, and -2 unmarks every row and sets
	 * the count to 0. Any other value is a row index whose mark is flipped, and each flip sends an
	 * Integer sentinel to setSelectedCount. A row at check_type 0, outside edit mode, matches
	 * neither branch and is left as it is.
	 */
	void updateCheckState(int state) {
		List<Map<String, Object>> allItems = items;
		Map<String, Object> item = null;
		int size = allItems.size();
		if (-1 == state) {
			editing = true;
			for (int i = 0; i < size; i++) {
				item = allItems.get(i);
				item.put("check_type", R.drawable.unchecked);
			}
			SelectionBar.setSelectedCount(size);
		} else if (-2 == state) {
			Iterator<Map<String, Object>> _ite = allItems.iterator();

			while (_ite.hasNext()) {
				item = _ite.next();
				item.put("check_type", R.drawable.list_selecter);
			}
			SelectionBar.setSelectedCount(0);
		} else {
			item = allItems.get(state);
			int _type = (Integer) item.get("check_type");
			if (_type == R.drawable.list_selecter) {
				item.put("check_type", R.drawable.unchecked);
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
			} else if (_type == R.drawable.unchecked) {
				item.put("check_type", R.drawable.list_selecter);
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
			}
		}
		BaseAdapter adapter = (BaseAdapter) listView.getDataAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns whether edit mode was on; exitPage uses this to decide whether to close the parent.
	 */
	private boolean exitEditMode() {
		listView.setPadding(0, 0, 0, 0);
		boolean ret = editing;
		if (editing) {
			toggleEditMode();
			SelectionBar.hide();
		}
		return ret;
	}

	/**
	 * Keeps the parent's navigation locked for as long as editing is on. Every row is reset to
	 * unmarked on entry and to 0 on exit.
	 */
	private void toggleEditMode() {
		editing = !editing;
		if(getParent() != null)
			((GroupBookContent)getParent()).setNavigationLocked(editing);
		List<Map<String, Object>> items = this.items;
		if (editing) {
			for (Map<String, Object> item : items) {
				item.put("check_type", R.drawable.list_selecter);
			}
		} else {
			for (Map<String, Object> item : items) {
				item.put("check_type", 0);
			}
		}
		// 刷新列表显示
		BaseAdapter customAdapter = (BaseAdapter) listView
				.getDataAdapter();
		if (customAdapter != null) {
			customAdapter.notifyDataSetChanged();
		}
	}

	private void exitPage() {
		// In edit mode, back only leaves edit mode; the hosting parent is finished only when not
		// editing.
		if(!exitEditMode()){
			getParent().finish();
		}
	}

	@Override
	public final void onSelectionChanged(int type) {
		switch (type) {
			// 全不选
			case Integer.MIN_VALUE:
				updateCheckState(-2);
				break;

			// 全选
			case Integer.MAX_VALUE:
				updateCheckState(-1);
				break;

			// 完成
			case -1:
				exitEditMode();
				break;

			// 删除选中的书签
			case 0: {
				// Deletion needs at least one marked row, according to SelectionBar's count.
				if(SelectionBar.getSelectedCount() > 0){
					List<Map<String, Object>> buffer = items;
					Map<String, Object> item = null;
					DownloadState entry = null;

					int idx = 0;
					HashSet<Long> remFinds = new HashSet<Long>();
					// Walks backwards so that remove(i) never shifts an index still to be visited,
					// and idx ends at the lowest removed index. Example: with five rows and rows 1
					// and 3 marked, the loop removes 3 and then 1, leaves idx at 1, and selects
					// row 0.
					for (int i = buffer.size() - 1; i >= 0; i--) {
						item = buffer.get(i);
						int chkType = (Integer) item.get("check_type");
						entry = (DownloadState)item.get("content");
						if (chkType == R.drawable.unchecked) {
							idx = i;
							buffer.remove(i);
							remFinds.add(entry.id);
						}
					}
					// All the ids are deleted from the store in one call after the list is pruned.
					Config.DeleteBookMarks(remFinds);
					if (idx > 0) {
						listView.setSelection(idx - 1);
					}

					// Leaving edit mode also calls notifyDataSetChanged, and that call is what
					// redraws the pruned list.
					exitEditMode();
					TextReader tr;
					if(null != (tr = ((TextReader)ActivityStack.getInstance().findActivity(TextReader.class)))){
						// Lets the open reader refresh its bookmark button after the deletion.
						tr.updateBookmarkButton();
					}
				}else{
					Toast.makeText(this, "请先选择要删除的书签", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}
	}

}
