/*
 * Shows saved directory bookmarks in a small window pinned to the bottom-right of the screen, with
 * four fixed system entries placed ahead of the records loaded from Config. onCreate sizes the
 * window from the caller's extras, binds the buttons and list, then fills the marks list that the
 * adapter, deleteMark and the clear callback all work on. The manage button toggles editMode,
 * which relabels it, shows the clear-all button and redraws the rows. Back, or a finger lift
 * outside the window, closes it with RESULT_CANCELED.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePathMarkManager extends BaseActivity implements View.OnClickListener{
	/**
	 * Equals the number of rows addSystemEntries puts ahead of the stored records, so it must
	 * change whenever that count does.
	 */
	private final int offset = 4;
	private TextView manageButton,clearAllButton;
	ListView listView;
	boolean editMode;
	/**
	 * Backing list handed to the adapter built in onCreate, so changes made to it in place show
	 * after notifyDataSetChanged.
	 */
	List<Map<String,Object>> marks;
	// the list starts with the system entries, which have no stored record
	static void deleteMark(FilePathMarkManager manager, int position)
	{
		// Maps a list row to a stored record index, e.g. row 5 is record 1. The row is only
		// removed, and the list redrawn, when Config reports the record as deleted, which keeps
		// the list and the store in step.
		if(Config.DeletePathRecord(position - manager.offset))
		{
			manager.marks.remove(position);
			((BaseAdapter) manager.listView.getAdapter()).notifyDataSetChanged();
		}
	}
	final void toggleEditMode()
	{
		editMode = !editMode;
		// Entering edit mode relabels the button to finish and shows clear-all; leaving it
		// restores the manage label and hides clear-all.
		if(editMode)
		{
			manageButton.setText("完成");
			clearAllButton.setVisibility(View.VISIBLE);
		}
		else
		{
			manageButton.setText("整理");
			clearAllButton.setVisibility(View.GONE);
		}
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		// The adapter is null until onCreate installs it; the redraw lets every row pick up the
		// new mode.
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
	}
	final void addSystemEntries()
	{
		// Each entry is inserted at index 0, so they end up in reverse order: 我的图片, 我的下载, 我的字体,
		// UC小说, each flagged sys.
		Map<String,Object> item;
		item = new HashMap<String,Object>();
		item.put("image", R.drawable.flat_ucode);
		item.put("path", "UC小说");
		item.put("sys", true);
		marks.add(0,item);
		item = new HashMap<String,Object>();
		item.put("image", R.drawable.flat_sysfont);
		item.put("path", "我的字体");
		item.put("sys", true);
		marks.add(0,item);
		item = new HashMap<String,Object>();
		item.put("image", R.drawable.flat_sysdl);
		item.put("path", "我的下载");
		item.put("sys", true);
		marks.add(0,item);
		item = new HashMap<String,Object>();
		item.put("image", R.drawable.flat_sysimg);
		item.put("path", "我的图片");
		item.put("sys", true);
		marks.add(0,item);
	}
	/**
	 * Reads both buttons, so it can only run after onCreate has looked them up.
	 */
	@Override
	public final void applyTheme()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.speciallistselectbg,new int[0]));
		manageButton.setTextColor(SkinManager.getInstance().colors[2].iValue);
		clearAllButton.setTextColor(SkinManager.getInstance().colors[2].iValue);
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_path_mark_manager);
		Intent intent = getIntent();
		// The window size comes from the caller; a missing extra gives -1, which is the value of
		// MATCH_PARENT.
		int width = intent.getIntExtra("default_intent_key2", -1);
		int height = intent.getIntExtra("default_intent_key3", -1);
		/* 将上下文环境设置为右下角 */
		Window wnd = getWindow();
		WindowManager.LayoutParams wndAttr = wnd.getAttributes();
		wndAttr.width = width;
		wndAttr.height = height;
		wndAttr.gravity = Gravity.RIGHT | Gravity.TOP;
		wndAttr.x = 0;
		// The window is anchored at the top, so y is the screen height minus the window height,
		// which puts its bottom at the screen bottom; e.g. a 1920 px screen and a 600 px window
		// give y = 1320.
		wndAttr.y = this.getResources().getDisplayMetrics().heightPixels - height;
		wnd.setAttributes(wndAttr);
		manageButton = (TextView)findViewById(R.id.edit_tv);
		manageButton.setOnClickListener(FilePathMarkManager.this);
		
		clearAllButton = (TextView)findViewById(R.id.clearall);
		clearAllButton.setOnClickListener(FilePathMarkManager.this);
		// Stays hidden until edit mode is entered.
		clearAllButton.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector,new int[]{0}));
		listView.setDivider(SkinManager.getThemeDrawable(R.drawable.list_divider, new int[]{0}));
		TextView empty = new TextView(this);
		empty.setGravity(Gravity.CENTER);
		empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middlesize));
		empty.setTextColor(SkinManager.getInstance().colors[3].iValue);
		empty.setText("(您的收藏夹为空)");
		// The placeholder is laid over the content, and the list shows it only while its adapter
		// has no rows.
		addContentView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(empty);
		applyTheme();
		marks = Config.GetFilePathMarks();
		// A null result from Config is treated as no stored marks.
		if (marks == null)
		{
			marks = new ArrayList<Map<String,Object>>();
		}
		// Must come after loading so that the system entries sit ahead of the stored ones, as
		// offset assumes.
		addSystemEntries();
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else {
			FilePathMarkAdapter ada = new FilePathMarkAdapter(this, this, marks);
			ItemListAdapter mItemListAdapter=new ItemListAdapter(ada, R.layout.file_path_mark_select_item3);
			listView.setAdapter(mItemListAdapter);
		}
		listView.setOnItemClickListener(new FilePathMarkItemClickListener(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down closes the window, so holding back does not repeat the
			// close; other keys are left unhandled.
			if (event.getRepeatCount() == 0) {
				setResult(Activity.RESULT_CANCELED);
				finishWithExitAnim(R.anim.transit_out_fromleft);
				return true;
			}
		}
		return false;
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is reported as consumed whether or not it closes the window.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!isTouchInsideWindow(event)) {
				setResult(Activity.RESULT_CANCELED);
				finishWithExitAnim(R.anim.transit_out_fromleft);
			}
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v == manageButton)
		{
			toggleEditMode();
		}
		else if(v==clearAllButton)
		{
			// Only asks for confirmation here; the clearing itself is done by
			// FilePathMarkClearCallback.
			ReaderDialog.showDefault(this, true).setTitle("确定删除全部收藏目录？").setButtonTexts("删除", null, new String[0]).setLeftButtonColors(-1, -2302756).setListener(new FilePathMarkClearCallback(this));
		}
	}
}
