/*
 * Shows a book's table of contents in a list hosted inside a parent activity, and lets the user
 * jump to, rescan or delete chapter entries. onCreate reads colors, the reading position, the file
 * name and the read type from the intent, then styles the list and the parent's close and delete
 * buttons. loadContents then fetches chapter maps from ContentsLoader, BitmapLoader or TxtPager,
 * depending on readType. Each row's "check_type" entry drives its checkbox. The delete button
 * opens SelectionBar, whose callbacks return through onSelectionChanged, and deletions are stored
 * through Config.
 */
package com.fenneLin.activityComm;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.SkinRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * items is the same list handed to ContentsAdapter in loadContents, so every edit below changes it
 * in place and then notifies the adapter instead of rebuilding it.
 */
public class BookContentsManager extends BaseActivity implements View.OnClickListener, SelectionListener {
	PullToRefreshListView listView;
	int textColor;
	int titleColor;
	private int tintColor;
	GradientDrawable markerDrawable;
	/**
	 * Row index of the current chapter, read from position[0] after loading; deleteContentItem
	 * moves it back one row when that row is deleted.
	 */
	int selectedPosition ;
    /**
     * anchorIndex and anchorOffset come from the two-element "position" extra, and loadContents
     * combines them differently for each readType.
     */
    private int anchorIndex;
    private int anchorOffset;
    String fileName;
    int readType;
	List<Map<String, Object>> items;
	private ImageView closeButton;
	private ImageView deleteButton;
	private boolean contentsLoaded = false;
	/**
	 * Given to TxtPager in loadContents whenever readType is neither 0 nor 3.
	 */
	private Handler handler = new DialogHandler(this);
	View.OnClickListener footerClickListener = new ContentsClickListener(this);
	/**
	 * Bottom padding added to the list while SelectionBar is shown; leaveEditMode sets it back to
	 * zero.
	 */
	private int footerPadding = AppUtils.dpToPx(60.0F);
	/**
	 * True while rows show checkboxes; toggleEditMode flips it and updateCheck(-1) forces it on.
	 */
	boolean editMode = false; 
	
    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist, as
     * the readType 2 footer does, so the wrapper is peeled off before the cast.
     */
    private static ItemListAdapter getContentsAdapter(PullToRefreshListView lv) {
		ListAdapter adp = lv.getDataAdapter();
		if (adp instanceof HeaderViewListAdapter) {
			adp = ((HeaderViewListAdapter) adp).getWrappedAdapter();
		}
    	return (ItemListAdapter) adp;
    }
	// 2130838030 is the checked icon, 2130838228 the unchecked one
	void updateCheck(int id)
	{
		// id -1 checks every row and turns edit mode on, -2 unchecks every row, and any other
		// value toggles the row at that index; a row whose check_type is neither drawable, such as
		// 0 outside edit mode, stays as it is.
		List<Map<String, Object>> curData = items;
		int type;
		if(-1 == id)
		{	
			editMode = true;
			for (int i=0, size = curData.size(); i<size; i++) {
				curData.get(i).put("check_type", R.drawable.selected_pin);
			}
			SelectionBar.setSelectedCount(curData.size());
		}
		else if(-2 == id)
		{
			for (Map<String, Object> item : curData) {
				item.put("check_type", R.drawable.unselected);
			}
			SelectionBar.setSelectedCount(0);
		}
		else
		{
			Map<String, Object> curItem = curData.get(id);
			type = (Integer)curItem.get("check_type");
			if(R.drawable.unselected == type)
			{
				curItem.put("check_type", R.drawable.selected_pin);
				// For a single row the bar receives Integer.MAX_VALUE when the row becomes checked
				// and Integer.MIN_VALUE when it becomes unchecked, not a count.
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
			}
			else if(R.drawable.selected_pin == type)
			{
				curItem.put("check_type", R.drawable.unselected);
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
			}
		}
		// Notifying the adapter is what redraws the checkboxes after the map values change.
		BaseAdapter baseAdp = (BaseAdapter) (listView.getDataAdapter());
		if (baseAdp != null) {
			baseAdp.notifyDataSetChanged();
		}
	}

	/**
	 * The row is removed only after Config reports the entry deleted for this file; if Config
	 * fails, the list is left unchanged.
	 */
	void deleteContentItem(int position) {
		if (Config.DeleteContentItem(fileName, position)) {
			items.remove(position);
			BaseAdapter adapter = getContentsAdapter(listView);
			// If the selected chapter row is the one deleted, selection moves to the row before
			// it: deleting selected row 4 selects row 3, while row 0 stays put.
			if (selectedPosition == position && selectedPosition > 0) {
				selectedPosition--;
				listView.setSelection(selectedPosition);
			}
			adapter.notifyDataSetChanged();
			ActivityStack.getInstance();
			// An open TextReader re-lays out its pages so that it reflects the removed chapter.
			TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
			if (reader != null) {
				reader.relayoutPages();
			}
		}
	}

	void showRescanDialog() {
		ReaderDialog dialog = ReaderDialog.showWithLayout(getParent(), R.layout.dialog_scanbookcontent_model, true)
				.setButtonTexts("重新扫描目录", null, new String[0]);
		// Three scan rules are offered, all tinted with skin color 4; with current chapter mode 2
		// the preselected button is child (2+1)%3 = 0. LayoutCheckListener gets the group so it
		// can read the choice.
		RadioGroup group = (RadioGroup) dialog.getDialog().getContentView().findViewById(R.id.scanmodel_rg);
		((SkinRadioButton) group.getChildAt(0)).setTintColor(SkinManager.getInstance().colors[4].iValue);
		((SkinRadioButton) group.getChildAt(1)).setTintColor(SkinManager.getInstance().colors[4].iValue);
		((SkinRadioButton) group.getChildAt(2)).setTintColor(SkinManager.getInstance().colors[4].iValue);
		// preselect the rule following the current one
		((SkinRadioButton) group.getChildAt((TxtPager.getInstance().getChapterMode() + 1) % 3)).setChecked(true);
		dialog.setListener(new LayoutCheckListener(this, group));
	}

	void clearContents() {
		// Index -1 asks Config to delete every entry for the file; the in-memory list is cleared
		// only when that succeeds and there was at least one row.
		if (items != null && items.size() > 0 && Config.DeleteContentItem(fileName, -1)) {
			items.clear();
			getContentsAdapter(listView).notifyDataSetChanged();
		}
	}
    
	/**
	 * Back and close both come here: the first press leaves edit mode, and the parent finishes
	 * only when edit mode was already off.
	 */
	final void exitPage()
    {
    	if (!leaveEditMode()) {
			getParent().finish();
    	}
    }
    
    /**
     * Also locks the parent's navigation while editing and rewrites every row's check_type: the
     * unselected drawable on entry, and 0 on exit, the same value resetCheckTypes gives normal
     * rows.
     */
    private void toggleEditMode() {
    	editMode = !editMode;
    	if ((GroupBookContent)getParent() != null) {
    		((GroupBookContent)getParent()).setNavigationLocked(editMode);
    	}
    	List<Map<String, Object>> curData = items;
		if (editMode) {
			for (Map<String, Object> item : curData) {
				item.put("check_type", R.drawable.unselected);
			}
		} else {
			for (Map<String, Object> item : curData) {
				item.put("check_type", 0);
			}
		}
		
		BaseAdapter baseAdp = (BaseAdapter) (listView.getDataAdapter());
		if (baseAdp != null) {
			baseAdp.notifyDataSetChanged();
		}
    }
    
    /**
     * Returns whether edit mode was on before the call, which exitPage uses to choose between
     * leaving edit mode and closing; the padding is cleared either way.
     */
    boolean leaveEditMode() {
    	listView.setPadding(0, 0, 0, 0);
    	boolean rtn = editMode;
    	if (editMode) {
    		toggleEditMode();
    		SelectionBar.hide();
    	}
    	return rtn;
    }
    /**
     * The close and delete buttons belong to the parent and are looked up by the same ids in
     * BookRemarkManager, so calling this binds them to this page; delete is visible only for
     * readType 2.
     */
    public final void initButtons()
    {
		closeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		if(2 == readType)deleteButton.setVisibility(View.VISIBLE);
		else deleteButton.setVisibility(View.INVISIBLE);
    	return;
    }
	@Override
	public final void resetDrawingRect()
	{
		
    	return;
	}
	@Override
	public final void onSelectionChanged(int operationid)
	{
		// -1 dismisses editing, Integer.MAX_VALUE and Integer.MIN_VALUE check or clear all rows,
		// and 0 is the delete action, the only item onClick puts on the bar.
		switch (operationid) {
		case -1:
			leaveEditMode();
			break;

		case Integer.MAX_VALUE:
			updateCheck(-1);
			break;
		case Integer.MIN_VALUE:
			updateCheck(-2);
			break;
		case 0: {
			if (SelectionBar.getSelectedCount() > 0) {
				IntStack position = new IntStack();
				int lastRemoved = 0;
				// Walking from the end keeps the indices still to be visited valid while rows are
				// removed. If rows 2 and 5 are checked, 5 and then 2 are removed, lastRemoved ends
				// at 2, and the list scrolls to row 1.
				for (int i=items.size()-1; i>=0; i--) {
					Map<String, Object> it = items.get(i);
					if ((Integer)it.get("check_type") == R.drawable.selected_pin) {
						items.remove(i);
						position.push(i);
						lastRemoved = i;
					}
				}
				Config.DeleteContentItems(fileName, position);
				if (lastRemoved > 0) {
					listView.setSelection(lastRemoved - 1);
				}
				// The toggle inside leaveEditMode notifies the adapter, which also redraws the
				// list after the removals above.
				leaveEditMode();
			}else {
				Toast.makeText(this, "请先选择要删除的目录", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}	
    	return;
	}
	public final void loadContents()
    {
    	int[] position;
    	if(0 == readType)
    	{	
    		// readType 0 folds the pair into one index, so anchor 10 with offset 3 gives 16;
    		// readType 3 uses only the index, and other types pass both values.
    		position = new int[]{anchorIndex + 2*anchorOffset};
    		items = ContentsLoader.getInstance().getChapters(position);
    	}else if(3 == readType)
    	{
    		position = new int[]{anchorIndex};
    		items = BitmapLoader.getInstance().getContents();
    	}
    	else {
    		position = new int[]{anchorIndex, anchorOffset};
    		TxtPager.getInstance().setHandler(handler);
    		items = TxtPager.getInstance().getChapters(position);
    	}
        if (items != null) 
		{
	    	// Read after the loader call, so whatever the loader leaves in position[0] becomes the
	    	// current-chapter row.
	    	selectedPosition = position[0];
			// Every loaded row starts with check_type 0, outside edit mode.
			ContentsAdapter holder = new ContentsAdapter(this, this, resetCheckTypes(items));
			ItemListAdapter listAdapter = new ItemListAdapter(holder, R.layout.bookcontents_listitem);
			listView.setAdapter(listAdapter);
			
			// Puts the row above the current chapter at the top, so chapter row 5 selects row 4
			// and row 0 selects 0; when items is null no adapter is set and the empty view shows.
			if(selectedPosition - 1 >= 0)
			{
		    		listView.setSelection(position[0] - 1);
			}
			else
				listView.setSelection(0);
		}

    	return;
    }
	@Override
	public void onClick(View v) {
		if(v == closeButton)exitPage();
		if(v == deleteButton)
		{
			if(!editMode)
			{
		    	// Edit mode starts only when the list has rows; the bar's maximum is the adapter's
		    	// row count, and its single delete item is grey in night mode and -1 otherwise.
		    	ItemListAdapter adp = (ItemListAdapter) listView.getDataAdapter();
		    	if(adp != null && !adp.isEmpty())
		    	{
		    		if(!editMode)
		    		{
		    			listView.setPadding(0, 0, 0, footerPadding);
		    			toggleEditMode();
		    			SelectionBar.show(this.getParent());
		    			SelectionBar.setMaxCount(listView.getDataAdapter().getCount());
		    			ArrayList<Map<String, Object>> displayItems = new ArrayList<Map<String, Object>>();
		    			Map<String, Object> item = new HashMap<String, Object>();
		    			item.put("text", "删除");
		    			item.put("image", R.drawable.seltool_del);
		    			item.put("color", Config.ReaderSec.iNightmode ? 0xFFC0C0C0 : -1);
		    			displayItems.add(item);
		    			SelectionBar.setItems(displayItems, this);
		    		}
		    	}
			}
		}
		else if (v.getId() == R.id.backToTop) {
			// Smooth scrolling is used on API 11 and above; older versions jump straight to the
			// top.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				listView.smoothScrollToPositionFromTop(0, 0, 300);
			} else {
				listView.setSelection(0);
			}
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookcontents);
        // Requires the extras title_color, text_color, a "position" int array of at least two
        // values, filename and readtype; the file name is normalised through PathUtils.
        Bundle bundle = getIntent().getExtras();
        titleColor= bundle.getInt("title_color");
        textColor = bundle.getInt("text_color");
        tintColor = AppUtils.adjustAlpha(textColor, 70);
	    int[] pos = bundle.getIntArray("position");
	    anchorIndex = pos[0];
	    anchorOffset = pos[1];
	    fileName = bundle.getString("filename");
	    fileName = new PathUtils(fileName).getPath();
	    readType = bundle.getInt("readtype");		
        
		// A 6dp dot in the text color at alpha 40.
		markerDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.book_content_dot_normal);
		markerDrawable.setColor(AppUtils.adjustAlpha(textColor, 40));
		markerDrawable.setBounds(0, 0, AppUtils.dpToPx(this, 6.0F)
				, AppUtils.dpToPx(this, 6.0F));
		
        closeButton = (ImageView) getParent().findViewById(R.id.closeBookContents);
        closeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] {
                0}));
        closeButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[] {
                0, textColor, 10}));
        deleteButton = (ImageView) getParent().findViewById(R.id.delBookContentItem);
        deleteButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] {
                0}));
        deleteButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_deleteall, new int[] {
                0, textColor, 10}));
		getParent().findViewById(R.id.backToTop).setOnClickListener(this);

		listView = (PullToRefreshListView)this.findViewById(R.id.MainListView);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector
				, new int[]{ 0 }));
		// The dashed divider repeats horizontally so it spans the full row width.
		BitmapDrawable divider = (BitmapDrawable)SkinManager.getTintedDrawable(R.drawable.dashline , tintColor);
		divider.setTileModeX(Shader.TileMode.REPEAT);
		listView.setDivider(divider);
		
		LinearLayout emptyLayout = new LinearLayout(this);
		emptyLayout.setGravity(Gravity.CENTER);
		TextView emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setLineSpacing(1.0F, 1.2F);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.contents_text_size));
		emptyText.setTextColor(tintColor);
		// Only readType 2 lets a tap on the empty view try other scan rules.
		if (readType == 2) {
			emptyText.setText("(目录空)\n点击尝试其他扫描规则");
			emptyLayout.setOnClickListener(new ContentsRefreshClickListener(this));
		} else {
			emptyText.setText("(本书无目录)");
		}
		emptyLayout.addView(emptyText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.contents_empty_height)));
		addContentView(emptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyLayout);
        // Loads and attaches the adapter first; for readType 2 a footer offering other scan rules
        // is then added below the rows.
        loadContents();
        if (readType == 2) {
        	TextView ft = new TextView(this);
        	ft.setGravity(Gravity.CENTER);
        	ft.setText("目录不全？试试其他扫描规则");
        	ft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.detail_content_text_size));
    		ft.setTextColor(tintColor);
    		ft.setBackgroundColor(0x1FCCCCCC);
    		ft.setPadding(0, AppUtils.dpToPx(12.0F), 0, AppUtils.dpToPx(12.0F));
        	ft.setOnClickListener(footerClickListener);
        	listView.addFooterView(ft);
        }
		listView.setOnItemClickListener(new ContentsItemClickListener(this));        
        return;
    }
	/**
	 * Changes the maps in place and returns the same list.
	 */
	private static List<Map<String, Object>> resetCheckTypes(List<Map<String, Object>> items) {
		for (int i=0, size = items.size(); i<size; i++) {
			items.get(i).put("check_type", 0);
		}
		return items;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back event is turned into exitPage; repeats and other keys go to the
		// superclass.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitPage();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
