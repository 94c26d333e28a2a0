/*
 * Lists the reader's saved remarks for one book inside a parent activity, and lets the user open
 * one in the reader or delete several at once. onCreate loads BookRemark objects from Config by
 * the book's unique id and wraps each in a row map appended to items, so items and remarks stay
 * index-aligned. Tapping a row hands its positions to an open TextReader. The delete button opens
 * SelectionBar, whose callbacks return through onSelectionChanged. The list's first visible row is
 * kept in TextReader.lastPageIndex across instances.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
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
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class BookRemarkManager extends BaseActivity implements View.OnClickListener,SelectionListener{
	/**
	 * remarks and items must stay parallel: row i of items wraps remarks.get(i), and every removal
	 * drops the same index from both.
	 */
	List<BookRemark> remarks;
	PullToRefreshListView listView;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by the "uniqueid" extra in onCreate.
	 */
	private long uniqueId = -1;
	private String fileName;
	int textColor;
	int titleColor;
	int tintColor;
	Drawable backgroundDrawable;
	Drawable markerDrawable;
    private ImageView closeButton;
    private ImageView deleteButton;
	private int footerPadding = AppUtils.dpToPx(60.0F);
	boolean editMode = false;
	/**
	 * One map per remark, holding the remark under "content" and check_type 0, appended in order
	 * so that indices match the remarks list.
	 */
	private static List<Map<String, Object>> appendRemarks(List<Map<String, Object>> items
			, List<BookRemark> remarks) {
    	for (int i = 0, size = remarks.size(); i < size; i++) {
    		BookRemark remark = remarks.get(i);
    		Map<String, Object> item = new HashMap<String, Object>();
    		item.put("content", remark);
            item.put("check_type", 0);
            items.add(item);
    	}
    	return items;
	}
	// 2130838030 is the checked icon, 2130838228 the unchecked one
	void updateCheck(int operation) {
		// -1 checks all rows and forces edit mode on, -2 clears all, and any other value toggles
		// that row, reporting Integer.MAX_VALUE or Integer.MIN_VALUE to the bar instead of a
		// count.
		List<Map<String, Object>> curData = items;
		int type;
		if(-1 == operation)
		{	
			editMode = true;
			for (int i=0, size = curData.size(); i<size; i++) {
				curData.get(i).put("check_type", R.drawable.selected_pin);
			}
			SelectionBar.setSelectedCount(curData.size());
		}
		else if(-2 == operation)
		{
			for (Map<String, Object> item : curData) {
				item.put("check_type", R.drawable.unselected);
			}
			SelectionBar.setSelectedCount(0);
		}
		else
		{
			Map<String, Object> curItem = curData.get(operation);
			type = (Integer)curItem.get("check_type");
			if(R.drawable.unselected == type)
			{
				curItem.put("check_type", R.drawable.selected_pin);
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
			}
			else if(R.drawable.selected_pin == type)
			{
				curItem.put("check_type", R.drawable.unselected);
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
			}
		}
		BaseAdapter baseAdp = (BaseAdapter) (listView.getDataAdapter());
		if (baseAdp != null) {
			baseAdp.notifyDataSetChanged();
		}
	}

	/**
	 * Deletion goes through the open TextReader when there is one, so its in-memory marks stay in
	 * sync; otherwise it deletes from Config directly. This removes from both remarks and items,
	 * which is the list the adapter was built on.
	 */
	void deleteRemark(int index) {
		// index must be valid in both lists; nothing is removed unless applyMarkPosition or
		// Config.DeleteBookRemark returns true.
		BookRemark remark = remarks.get(index);
		ActivityStack.getInstance();
		TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
		if (reader != null) {
			if (reader.bookView.applyMarkPosition(remark.id)) {
				remarks.remove(index);
				items.remove(index);
				((BaseAdapter) listView.getDataAdapter()).notifyDataSetChanged();
			}
		} else if (Config.DeleteBookRemark(remark.id)) {
			remarks.remove(index);
			items.remove(index);
			((BaseAdapter) listView.getDataAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Packs the remark's start, page start and layout parameter into a bundle for the reader.
	 */
	void openRemark(int index) {
		BookRemark remark = remarks.get(index);
		Bundle bundle = new Bundle();
		bundle.putLong("id", remark.id);
		bundle.putInt("pos", remark.beginPos);
		bundle.putInt("offset", remark.beginOffset);
		bundle.putLong("layout_param", remark.layoutParam);
		bundle.putInt("page_pos", remark.pageBeginPos);
		bundle.putInt("page_offset", remark.pageBeginOffset);
		ActivityStack.getInstance();
		BaseActivity activity = (BaseActivity) ActivityStack.findActivity(TextReader.class);
		if (activity != null) {
			// Event 107 carries the bundle; the page closes only when a TextReader exists, so
			// without one the tap does nothing.
			activity.onEvent(107, bundle);
			getParent().finish();
			// exit animation, applied through reflection
			try {
				// Any failure of the reflective call is ignored, so the page still closes, just
				// without the exit animation.
				Activity.class.getMethod("overridePendingTransition", int.class, int.class)
						.invoke(this, 0, R.anim.translate_out_frombottom_anim);
			} catch (Exception e) {}
		}
	}
	
    /**
     * The first back or close leaves edit mode; only a press made outside edit mode finishes the
     * parent.
     */
    private void exitPage()
    {
    	if (!leaveEditMode()) {
			getParent().finish();
    	}
    }
    
    /**
     * Locks the parent's navigation while editing and sets every row to the unselected drawable on
     * entry or to 0 on exit.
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
     * Returns whether edit mode had been on, and clears the padding either way.
     */
    private boolean leaveEditMode() {
    	listView.setPadding(0, 0, 0, 0);
    	boolean rtn = editMode;
    	if (editMode) {
    		toggleEditMode();
    		SelectionBar.hide();
    	}
    	return rtn;
    }
    
    /**
     * Rebinds the parent's shared close and delete buttons to this page and re-skins their icons
     * in this page's text color; delete is always visible here.
     */
    public final void initButtons()
    {
		closeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

        closeButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[] {
                0, textColor, 10}));
        deleteButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_deleteall, new int[] {
                0, textColor, 10}));
        deleteButton.setVisibility(View.VISIBLE);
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
		// The same codes as in BookContentsManager: -1 leaves editing, MAX_VALUE and MIN_VALUE
		// select or clear all, and 0 deletes the checked rows.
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
				int position = 0;
				int size = items.size();
				HashSet<Long> keysSet = new HashSet<Long>();
				// Walking backward keeps lower indices valid while items and remarks shrink
				// together; position ends as the smallest removed index, so removing rows 1 and 4
				// scrolls to row 0.
				for(int i = size -1 ; i>=0 ; i--)
				{
					Map<String, Object> curItem = items.get(i);
					int type = (Integer)curItem.get("check_type");
					BookRemark remark = (BookRemark)curItem.get("content");
					if(R.drawable.selected_pin == type)
					{
						items.remove(i);
						remarks.remove(i);
						keysSet.add(remark.id);
						position = i;
					}
				}
				// The collected ids are deleted in one call, then an open reader re-lays out its
				// pages.
				Config.DeleteBookRemarks(keysSet);
				if (position > 0) {
					listView.setSelection(position - 1);
				}
				leaveEditMode();
				ActivityStack.getInstance();
				TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
				if (reader != null) {
					reader.relayoutPages();
				}
			}else {
				Toast.makeText(this, "请先选择要删除的笔记", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
    	return;
	}
	
	@Override
	public void onClick(View v) {
		if(closeButton == v)exitPage();
		else if(deleteButton == v)
		{
	    	// Edit mode starts only when there are rows, with a single delete action that is grey
	    	// in night mode.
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
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookremark);
        // Requires the title_color, text_color, filename and uniqueid extras.
        Bundle bundle = getIntent().getExtras();
        titleColor= bundle.getInt("title_color");
        textColor = bundle.getInt("text_color");
        tintColor = AppUtils.adjustAlpha(textColor, 70);
		fileName = bundle.getString("filename");
		uniqueId = bundle.getLong("uniqueid");		
		backgroundDrawable = SkinManager.getThemeDrawable( R.drawable.remark_icon
				, new int[] { 0, titleColor, 10 });
		markerDrawable = getResources().getDrawable(R.drawable.book_content_dot_normal);
		markerDrawable.setBounds(0, 0, AppUtils.dpToPx(this, 6.0F)
				, AppUtils.dpToPx(this, 6.0F));
        
        closeButton = (ImageView) getParent().findViewById(R.id.closeBookContents);
        deleteButton = (ImageView) getParent().findViewById(R.id.delBookContentItem);
        
		listView = (PullToRefreshListView)this.findViewById(R.id.MainListView);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector
				, new int[]{ 0 }));
		BitmapDrawable divider = (BitmapDrawable)SkinManager.getTintedDrawable(R.drawable.dashline , tintColor);
		divider.setTileModeX(Shader.TileMode.REPEAT);
		listView.setDivider(divider);
		TextView emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.contents_text_size));
		emptyText.setTextColor(tintColor);
		emptyText.setText("(您还没添加过备注)");
		addContentView(emptyText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyText);
		// If loading throws, remarks stays null, so no adapter is attached and the empty text
		// shows.
		try {
			 remarks = Config.GetBookRemarksData(uniqueId);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		if (remarks != null) {
			// On a fresh create the list has no adapter yet, so the else branch builds it from the
			// loaded remarks.
			BaseAdapter adapter = (BaseAdapter) listView.getDataAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				RemarkAdapter holder = new RemarkAdapter(this, this, appendRemarks(items, remarks));
				ItemListAdapter listAdapter = new ItemListAdapter(holder, R.layout.bookremark_listitem);
				listView.setAdapter(listAdapter);
				// Restores the first visible row that the previous instance saved in onDestroy.
				listView.setSelection(TextReader.lastPageIndex);
			}
		}
		listView.setOnItemClickListener(new RemarkItemClickListener(this));        
        return;
    }	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Static and shared, so the next remark page opens at this scroll position.
		TextReader.lastPageIndex = listView.getFirstVisiblePosition();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitPage();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// A touch that starts outside the window, as isTouchInsideWindow reports, is treated like
		// back.
		if (event.getAction() == MotionEvent.ACTION_DOWN 
				&& !isTouchInsideWindow(event)){
			exitPage();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
