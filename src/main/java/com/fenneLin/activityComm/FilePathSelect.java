/*
 * Lets the user browse directories and pick one, returning its path with a trailing slash as the
 * activity result. currentPath is the state each navigation step rewrites: enterDirectory and goUp
 * change it and call refreshList. refreshList rebuilds the entries list from a FileList listing,
 * keeping directories only, prepends an up entry below root and reselects the directory just left.
 * selectDirectory finishes with RESULT_OK, while the cancel button finishes with RESULT_CANCELED;
 * touches on the list also go to a gesture detector.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FilePathSelect extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	ListView listView;
	/**
	 * Ends with '/' so that child names can be appended directly.
	 */
	String currentPath = null;
	/**
	 * Name of the directory just left by goUp, which refreshList uses to bring that row back into
	 * view; null after entering a directory.
	 */
	String lastDirName = null;
	private ImageView backButton, confirmButton;
	private AlignedTextView titleView;
	/**
	 * The same list instance the adapter holds, so refreshList clears and refills it instead of
	 * replacing it.
	 */
	List<Map<String, Object>> entries = null;
	private boolean showFiles = true;
	LayoutAnimationController listAnimation;
	FileList fileBrowser;
	private GestureDetector gestureDetector;

	static void selectDirectory(FilePathSelect select, int position) {
		Intent intent = select.getIntent();
		// Appends the tapped row's name, e.g. /sdcard/ plus Books gives /sdcard/Books/, and
		// returns it on the launching intent under default_intent_key.
		select.currentPath = select.currentPath
				+ (String) select.entries.get(position).get("name") + "/";
		intent.putExtra("default_intent_key", select.currentPath);
		select.setResult(Activity.RESULT_OK, intent);
		select.finish();
	}

	static void goUp(FilePathSelect select) {
		// [0] is the parent path, [1] the name of the directory being left
		String[] parts = PathUtils.splitParentPath(select.currentPath);
		// When splitParentPath returns null, the path and the list stay as they are; otherwise the
		// rows animate in last row first.
		if (parts != null) {
			select.currentPath = parts[0];
			select.lastDirName = parts[1];
			select.listAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
			select.refreshList();
		}
	}

	static void enterDirectory(FilePathSelect select, int position) {
		// Clears lastDirName so no row is preselected by name, and the rows animate in first row
		// first.
		String path = select.currentPath
				+ (String) select.entries.get(position).get("name");
		select.lastDirName = null;
		select.currentPath = path + "/";
		select.listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		select.refreshList();
	}

	private void addUpEntry() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("image", R.drawable.folder_up);
		item.put("name", this.getString(R.string.last_dir));
		item.put("tail_imageid", 0);
		// Sits at index 0 ahead of the directory rows; its tail_imageid is 0, where directory rows
		// get 1.
		entries.add(0, item);
	}

	final void refreshList() {
		// Only the first call looks up and themes the toolbar buttons and the list and attaches
		// the listeners; later calls skip this because listView is then set.
		if (listView == null) {
			{
				backButton = (ImageView) findViewById(R.id.previous);
				backButton.setOnClickListener(FilePathSelect.this);
				backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_button_bg,
						new int[]{0}));
				backButton.setImageDrawable(SkinManager
						.getThemeDrawable(R.drawable.cancel,new int[0]));
			}
			{
				confirmButton = (ImageView) findViewById(R.id.next);
				// The confirm button is bound and themed but kept invisible.
				confirmButton.setVisibility(View.INVISIBLE);
				confirmButton.setOnClickListener(FilePathSelect.this);
				confirmButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_button_bg,
						new int[]{0}));
				confirmButton.setImageDrawable(SkinManager
						.getThemeDrawable(R.drawable.confirm,new int[0]));
			}
			listView = (ListView) findViewById(R.id.filemanListView);
			listView.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector,new int[]{0}));
			listView.setDivider(SkinManager.getThemeDrawable(R.drawable.list_divider, new int[]{0}));
			listView.setOnTouchListener(FilePathSelect.this);
			listView.setLongClickable(true);
			listView.setOnItemClickListener(new FilePathSelectItemClickListener(
					this));
			listView.setOnItemLongClickListener(new FilePathSelectItemLongClickListener(
					this));
		}
		TextView pathText=(TextView)findViewById(R.id.pathtext);
		pathText.setText(currentPath);
		int selected = -1;
		final String pth = currentPath;
		final String tsel = lastDirName;
		if (entries == null)
			entries = new ArrayList<Map<String, Object>>();
		entries.clear();
		// One FileList is created on the first refresh and then reused by changing its directory.
		if (fileBrowser == null) {
			fileBrowser = new FileList(pth, Config.FilemanSec.iHideFilesVisible);
		} else {
			fileBrowser.changeDirectory(pth);
		}
		// When files is null, only the up entry is shown, and it is selected.
		if (fileBrowser.files != null) {
			fileBrowser.sortEntries(0, 2, showFiles);
			Vector<File> v = fileBrowser.files;
			// i walks every listed file while j counts directories only, so selected becomes the
			// row index of the first case-insensitive match for lastDirName among the directory
			// rows.
			for (int i = 0, j = 0; i < v.size(); ++i) {
				File f = v.get(i);
				if (f.isDirectory()) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("image", R.drawable.folder);
					item.put("name", f.getName());
					item.put("tail_imageid", 1);
					if (tsel != null && selected == -1
							&& tsel.equalsIgnoreCase(f.getName()))
						selected = j;
					entries.add(item);
					++j;
				}
			}
			if (!isRootDir()) {
				addUpEntry();
				// The up entry shifts every directory row down by one; with no match, selected
				// goes from -1 to 0, the up row.
				selected = selected + 1;
			}
		} else {
			if (!isRootDir()) {
				addUpEntry();
				selected = 0;
			}
		}
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else {
			FilePathSelectAdapter ada = new FilePathSelectAdapter(this, this,
					entries);
			ItemListAdapter mItemListAdapter = new ItemListAdapter(ada, R.layout.file_path_select_item2);
			listView.setAdapter(mItemListAdapter);
		}
		// Scrolls so that up to two rows show above the reselected one: a match at row 5 is
		// scrolled to row 3, while rows 0 and 1 are left as they are.
		if (selected >= 2)
			selected -= 2;
		listView.setSelection(selected);
		listView.setLayoutAnimation(this.listAnimation);

	}

	final boolean isRootDir() {
		// Only the exact string "/" counts as root, so every other path gets an up entry.
		if (currentPath.equals("/"))
			return true;
		return false;
	}

	/**
	 * Uses titleView, so it must run after onCreate assigns it.
	 */
	@Override
	public final void applyTheme() {
		View parent = (findViewById(R.id.toolbar));
		parent.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_top,
				new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.speciallistselectbg,new int[0]));
		
		TextView istXt=(TextView)findViewById(R.id.text);
		istXt.setTextColor(SkinManager.getInstance().colors[2].iValue);
		TextView pathText=(TextView)findViewById(R.id.pathtext);
		pathText.setTextColor(SkinManager.getInstance().colors[2].iValue);
		
		TextView title=(TextView)findViewById(R.id.download_title);
		title.setBackgroundColor(SkinManager.getShadowColor());
		title.setTextColor(SkinManager.getInstance().colors[4].iValue);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_path_select);
		titleView = (AlignedTextView) findViewById(R.id.title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText("路径选择");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentPath = extras.getString("begin_path");
		}
		// Without begin_path, browsing starts at the SD card root when one is available, else at
		// "/"; a begin_path that does not exist is replaced by the SD card root.
		if (currentPath == null) {
			if (AppPaths.getInstance().sdcardAvailable)
				currentPath = AppPaths.sdcardRoot + "/";
			else
				currentPath = "/";
		} else {
			File file = new File(currentPath);
			if (!file.exists())
				currentPath = AppPaths.sdcardRoot + "/";
		}
		// Each row fades in while sliding down from one row height above its place, over 100 ms,
		// and each next row starts half that duration later.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		listAnimation = new LayoutAnimationController(set, 0.5f);
		// listAnimation must exist before the first refreshList, which installs it on the list.
		refreshList();
		applyTheme();
		gestureDetector = new GestureDetector(
				new FilePathSelectGestureListener(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the touch counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}
}
