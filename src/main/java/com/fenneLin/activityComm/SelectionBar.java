/*
 * Shows one selection overlay on top of an activity's window: a bar with a select-all toggle, a
 * selected count and a confirm button, plus a grid of action items. All public methods are static,
 * act on the shared instance and do nothing when none exists, so show or showWithoutAnimation must
 * run before setMaxCount, setItems, setMessage and the rest. Taps become SelectionListener calls
 * carrying a grid position, -1 for confirm, or Integer.MAX_VALUE or Integer.MIN_VALUE from the
 * select-all toggle. hide fades the bar out, and the instance is released only after that
 * animation ends.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.ButtonHolder;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

public final class SelectionBar implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout barLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout buttonsLayout;
	private TextView messageText;
	private TextView selectAllButton;
	private TextView countText;
	private TextView confirmButton;
	private GridView gridView;
	private SelectionListener listener;
	/**
	 * Package-visible so the hide listener and remover can post to it and detach it; null once
	 * removed.
	 */
	RelativeLayout rootView;
	/**
	 * Reset to null only by SelectionBarRemover, so show calls made while a hide is still
	 * animating create nothing.
	 */
	static SelectionBar instance;
	private Activity activity;
	private int lastPosition = 0;
	/**
	 * Changed only through updateCount, which also redraws the label.
	 */
	private int selectedCount = 0;
	/**
	 * Zero means no limit is known: updateCount then leaves the select-all icon as it is.
	 */
	private int maxCount = 0;
	/**
	 * Built on the first update, then cleared and refilled on each later one.
	 */
	private SpannableStringBuilder selectionText;
	private SelectionBar(Activity activity, boolean isShowProgress)
	{
		this.activity = activity;
		// The inflated overlay is attached straight to the window's decor view, so it sits above
		// the activity's content.
		rootView = (RelativeLayout)this.activity.getLayoutInflater().inflate(R.layout.selection_bar, null);
		ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
		int statusTop = 0;
		// Below KitKat the overlay is padded down by the status bar height unless the app is
		// fullscreen; from KitKat on no padding is added.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			statusTop = Config.SystemSec.iAppFullscreen ? 0 : AppPaths.statusBarHeight;
		}
		rootView.setPadding(0, statusTop, 0, 0);
		decorView.addView(this.rootView);
		barLayout = (RelativeLayout) rootView.findViewById(R.id.selection_bar);
		cancelLayout = (RelativeLayout) rootView.findViewById(R.id.selection_cancel);
		selectAllButton = (TextView) rootView.findViewById(R.id.selection_select_all);
		countText = (TextView) rootView.findViewById(R.id.selection_count);
		confirmButton = (TextView) rootView.findViewById(R.id.selection_confirm);
		messageText = (TextView) rootView.findViewById(R.id.selection_message);
		gridView = (GridView) rootView.findViewById(R.id.selection_grid);
		buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.selection_buttons);
		// Any exception from disabling the grid's overscroll effect is ignored; the bar works
		// without it.
		try
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		catch(Exception e)
		{}
		barLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_top_bar, new int[0]));
		// Gives the bar's first child a translucent black (alpha 0x1f) background.
		barLayout.getChildAt(0).setBackgroundColor(0x1f000000);
		buttonsLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_bottom_bar, new int[0]));
		selectAllButton.setTextColor(SkinManager.getInstance().colors[0].iValue);
		countText.setTextColor(SkinManager.getInstance().colors[0].iValue);
		confirmButton.setTextColor(SkinManager.getInstance().colors[0].iValue);
		messageText.setTextColor(SkinManager.getInstance().colors[0].iValue);
		selectAllButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.icon_depth_bookgroup_no_selected, SkinManager.getInstance().colors[0].iValue), null, null, null);
		// maxCount is still 0 here, so this writes only the label 选中(0) and keeps the icon set
		// just above.
		updateCount(0);
		selectAllButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		barLayout.startAnimation(SkinManager.getInstance().animSlideIn);
		// show hides the message and slides the button row in; showWithoutAnimation hides the
		// cancel area and button row until showButtons.
		if(isShowProgress)
		{
			messageText.setVisibility(View.GONE);
			buttonsLayout.startAnimation(SkinManager.getInstance().animSlideOut);
		}
		else
		{
			cancelLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Has no effect until a bar exists, so call it after show.
	 */
	public static void setMaxCount(int count)
	{
		if(instance != null) instance.maxCount = count;
	}
	public static void show(Activity activity)
	{
		if(instance == null)
		{
			instance = new SelectionBar(activity, true);
		}
	}
	public static void setMessage(String message)
	{
		if(instance != null)
		{
			instance.messageText.setText(message);
		}
	}
	/**
	 * One column per item puts every item in a single row; the bar itself receives item clicks and
	 * forwards them to the listener.
	 */
	public static void setItems(List<Map<String, Object>> items, final SelectionListener listener)
	{
		if(instance != null)
		{
			instance.listener = listener;
			int padding = AppUtils.dpToPx(6f);
			instance.gridView.setNumColumns(items.size());
			instance.gridView.setPadding(padding, padding, padding, padding);
			instance.gridView.setOnItemClickListener(instance);
			ButtonHolder dataHolder = new ButtonHolder(instance.activity, items);
			ItemListAdapter listAdapter = new ItemListAdapter(dataHolder, R.layout.selection_bar_item);
			instance.gridView.setAdapter(listAdapter);
		}
	}
	public static void setItemDisabled(boolean disabled)
	{
		if(instance != null)
		{
			ItemListAdapter listAdapter = (ItemListAdapter) instance.gridView.getAdapter();
			// Only the item at index 2 is flagged, and only when the adapter holds at least three
			// items; onItemClick then ignores taps on it.
			if(listAdapter != null && 2 < listAdapter.getCount())
			{
				@SuppressWarnings("unchecked")
				Map<String, Object> itemMap = (Map<String, Object>) listAdapter.getItem(2);
				itemMap.put("disable", disabled);
				listAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Returns true only when the bar was visible, so callers learn whether anything was hidden.
	 */
	public static boolean hide()
	{
		boolean ret = false;
		if(instance != null)
		{
			if(instance.barLayout.getVisibility() == View.VISIBLE) ret = true;
			if(ret && instance.rootView != null)
			{
				// The fade-out animation is shared through SkinManager, so its listener is set for
				// this run only and removed again by SelectionBarHideListener.
				SkinManager.getInstance().animFadeOut.setAnimationListener(new SelectionBarHideListener(instance));
				instance.barLayout.setVisibility(View.GONE);
				instance.barLayout.startAnimation(SkinManager.getInstance().animFadeOut);
				instance.buttonsLayout.setVisibility(View.GONE);
				instance.buttonsLayout.startAnimation(SkinManager.getInstance().animFadeIn);
			}
		}
		return ret;
	}
	/**
	 * Reveals the cancel area and button row and hides the message, the state showWithoutAnimation
	 * starts without.
	 */
	public static void showButtons()
	{
		if(instance != null)
		{
			instance.cancelLayout.setVisibility(View.VISIBLE);
			instance.messageText.setVisibility(View.GONE);
			instance.buttonsLayout.setVisibility(View.VISIBLE);
			instance.buttonsLayout.startAnimation(SkinManager.getInstance().animSlideOut);
		}
	}
	public static void setSelectedCount(int count)
	{
		if(instance != null)
		{
			instance.updateCount(count);
		}
	}
	public static void showWithoutAnimation(Activity activity)
	{
		if(instance == null)
		{
			instance = new SelectionBar(activity, false);
		}
	}
	/**
	 * Returns 0 when no bar exists.
	 */
	public static int getSelectedCount()
	{
		return instance != null ? instance.selectedCount : 0;
	}
	// Integer.MAX_VALUE adds one, Integer.MIN_VALUE removes one, any other value sets the count
	private void updateCount(int count)
	{
		if(selectionText == null)
		{
			selectionText = new SpannableStringBuilder();
		}
		selectionText.clear();
		selectionText.append("选中(");
		// Example: selectedCount 3 and count Integer.MAX_VALUE give 4 and the label 选中(4); a count
		// of 7 sets 选中(7) directly.
		if(count == Integer.MAX_VALUE)
		{
			selectedCount++;
		}
		else if(count == Integer.MIN_VALUE)
		{
			selectedCount--;
		}
		else
		{
			selectedCount = count;
		}
		selectionText.append(String.valueOf(selectedCount));
		selectionText.append(")");
		countText.setText(selectionText);
		// With maxCount 5, a count of 5 or more shows the checked icon and anything lower the
		// unchecked one.
		if(maxCount != 0)
		{
			Drawable selectAllDrawable = SkinManager.getTintedDrawable(selectedCount >= maxCount ? R.drawable.icon_checkbox_selected : R.drawable.icon_depth_bookgroup_no_selected, SkinManager.getInstance().colors[0].iValue);
			selectAllButton.setCompoundDrawablesWithIntrinsicBounds(selectAllDrawable, null, null, null);
			selectAllButton.setText("全选");
		}
	}
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		// Confirm reaches the listener as position -1.
		if(id == R.id.selection_confirm)
		{
			if(listener == null) return;
			listener.onSelectionChanged(-1);
		}
		else if(id == R.id.selection_select_all)
		{
			// Example: 2 of 5 selected sends Integer.MAX_VALUE (select all); 5 of 5 sends
			// Integer.MIN_VALUE; the icon changes even when no listener is set.
			boolean isSelectAll = selectedCount < maxCount;
			Drawable selectAllDrawable = SkinManager.getTintedDrawable(isSelectAll ? R.drawable.icon_checkbox_selected : R.drawable.icon_depth_bookgroup_no_selected, SkinManager.getInstance().colors[0].iValue);
			selectAllButton.setCompoundDrawablesWithIntrinsicBounds(selectAllDrawable, null, null, null);
			selectAllButton.setText("全选");
			if(listener == null) return;
			listener.onSelectionChanged(isSelectAll ? Integer.MAX_VALUE : Integer.MIN_VALUE);
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listener == null) return;
		// Looks the tapped item up in the adapter's host item list; a "disable" entry set to true
		// makes the tap a no-op.
		Map<String, Object> itemMap = (Map<String, Object>) ((ItemListAdapter) gridView.getAdapter()).host.items.get(position);
		Boolean disable = (Boolean) itemMap.get("disable");
		if(disable != null && disable) return;
		listener.onSelectionChanged(position);
	}
}
