/*
 * Shows the persisted transfer tasks in a themed pull-to-refresh list, keeps rows live by
 * listening to TransferManager, and offers a multi-select mode for deleting tasks. Each task's
 * cancelled field serves as its selection mark: item clicks toggle it, SelectionBar actions set or
 * clear it for all rows, and delete collects the marked tasks. Progress and failure callbacks
 * rebind one row; completion callbacks refresh the title count and the selection state. The
 * activity registers itself as a listener at the end of onCreate and unregisters when finishing or
 * destroyed.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.download2.TaskListener;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_StarShareTopicTask extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SelectionListener,TaskListener{
	private AlignedTextView titleView;
	private ImageView backButton;
	private ImageView deleteButton;
	private PullToRefreshListView taskList;
	private NetRequestEmptyView emptyView;
	/**
	 * True while the SelectionBar is shown; item clicks toggle marks only in this mode.
	 */
	boolean selectionMode=false;
	/**
	 * The row binder is stored in task.data; it is rebound only while its itemId still equals this
	 * task's id, so a binder now showing another task is left alone.
	 */
	private void refreshTask(TransferTask task)
	{
		DetailStyle2ClickListener adapter=(DetailStyle2ClickListener)task.data;
		if(adapter!=null&&adapter.itemId==task.id)
		{
			adapter.bindData(0, task);
		}
	}
	int listItemHeight;
	int listItemWidth;
	/**
	 * Returns true only when a mode was actually left, which lets onKeyDown consume the back key
	 * just in that case.
	 */
	private boolean exitSelectionMode()
	{
		if(selectionMode)
		{
			
			selectionMode=false;
			clearSelection();
			SelectionBar.hide();
			return true;
		}
		else
			return false;
	}
	/**
	 * Unmarks every task and resets the bar count to 0; with a null or empty adapter nothing
	 * changes, not even the count.
	 */
	private void clearSelection()
	{
		ItemListAdapter listAdapter=(ItemListAdapter) taskList.getDataAdapter();
		if(listAdapter!=null&&listAdapter.getCount()>0)
		{
			for(int i=0;i<listAdapter.getCount();++i)
			{
				TransferTask task=(TransferTask) listAdapter.getItem(i);
				task.cancelled=false;
			}
			listAdapter.notifyDataSetChanged();
			SelectionBar.setSelectedCount(0);
		}
	}
	@Override
	public final void applyTheme() {
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.reader_preview_bg, new int[]{}));
		this.findViewById(R.id.mainrl).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.n2,new int[]{}));
		titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_button_background, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_back, new int[]{}));
		deleteButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_button_background, new int[]{0}));
		deleteButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.title_menu_delete,new int[]{0}));
		taskList.setDivider(SkinManager.getThemeDrawable(R.drawable.common_simple_div_line, new int[]{}));
	}
	@Override
	public final void onSelectionChanged(int action) {
		switch(action)
		{
		case -1:
			exitSelectionMode();
			break;
		case Integer.MAX_VALUE:
			ItemListAdapter listAdapter=(ItemListAdapter) taskList.getDataAdapter();
			if(listAdapter!=null&&listAdapter.getCount()>0)
			{
				for(int i=0;i<listAdapter.getCount();++i)
				{
					TransferTask task=(TransferTask) listAdapter.getItem(i);
					task.cancelled=true;
				}
				listAdapter.notifyDataSetChanged();
				// Marking all sets the count to the row count, e.g. 5 rows give a count of 5.
				SelectionBar.setSelectedCount(listAdapter.getCount());
			}
			break;
		case Integer.MIN_VALUE:
			clearSelection();
			break;
		case 0:
			// The bar's count is checked first, so a delete with nothing marked only shows a
			// toast.
			if(SelectionBar.getSelectedCount()>0)
			{
				List<TransferTask> dels=new ArrayList<TransferTask>();
				ItemListAdapter listAdapter2=(ItemListAdapter) taskList.getDataAdapter();
				for(int i=0;i<listAdapter2.getCount();++i)
				{
					TransferTask task=(TransferTask) listAdapter2.getItem(i);
					if(task.cancelled)
					{
						dels.add(task);
					}
				}
				if(dels.size()>0)
				{
					TransferManager.getInstance().removeTasks(dels);
					listAdapter2.notifyDataSetChanged();
					// When the deletion empties the list, selection mode ends so the bar does not
					// stay open over an empty list.
					if(listAdapter2.getCount()<=0)
					{
						exitSelectionMode();
					}
				}
			}
			else
			{
				Toast.makeText(this, "请选择要删除的任务", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		if(v==backButton)
		{
			finish();
		}
		else if(v==deleteButton)
		{
			// Selection mode starts only on a non-empty list and only once; a second press while
			// selecting does nothing.
			if(taskList.getDataAdapter()!=null&&taskList.getDataAdapter().getCount()>0&&!selectionMode)
			{
				selectionMode=true;
				clearSelection();
				SelectionBar.show(this);
				SelectionBar.setMaxCount(taskList.getDataAdapter().getCount());
				ArrayList<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
				Map<String,Object> item=new HashMap<String,Object>();
				item.put("text", "删除");
				item.put("image", R.drawable.toolbar_delete);
				// The delete button's text colour is chosen from the night-mode setting.
				item.put("color", Config.ReaderSec.iNightmode?0xffc0c0c0:0xffFFFFFF);
				items.add(item);
				SelectionBar.setItems(items, this);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(selectionMode)
		{
			ItemListAdapter listAdapter=(ItemListAdapter) taskList.getDataAdapter();
			TransferTask task=(TransferTask) listAdapter.getItem(position);
			// Flipping the flag here also updates the row's check icon directly, without notifying
			// the whole adapter.
			task.cancelled=!task.cancelled;
			ImageView checkedView=(ImageView) view.findViewById(R.id.check_iv);
			if(task.cancelled)
			{
				// Integer.MAX_VALUE is passed for a newly marked row and Integer.MIN_VALUE for an
				// unmarked one, rather than a computed count.
				SelectionBar.setSelectedCount(Integer.MAX_VALUE);
				checkedView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.item_checked, new int[]{}));
			}
			else
			{
				SelectionBar.setSelectedCount(Integer.MIN_VALUE);
				checkedView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.item_uncheck, new int[]{}));
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ibscommon_title_list);
		listItemHeight=SkinManager.getInstance().colors[22].iValue;
		listItemWidth=SkinManager.getInstance().colors[23].iValue;
		titleView=(AlignedTextView) findViewById(R.id.webtitle);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		// The initial title count comes from TransferManager; onComplete later replaces it with
		// the adapter's count.
		titleView.setRichText("任务列表("+TransferManager.getPersistentTaskCount()+")");
		titleView.setVisibility(View.VISIBLE);
		backButton=(ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		deleteButton=(ImageView) this.findViewById(R.id.refresh);
		deleteButton.setOnClickListener(this);
		taskList=(PullToRefreshListView) this.findViewById(R.id.listview);
		emptyView=(NetRequestEmptyView) findViewById(R.id.commonnetreqv);
		emptyView.setState(0, new String[]{});
		taskList.setEmptyView(emptyView);
		taskList.setOnItemClickListener(this);
		AutoNightTextView tips=new AutoNightTextView(this);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.ibs_mediumfont));
        tips.setPadding(0,AppUtils.dpToPx(8.0F), 0,0);
        tips.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
        tips.setText("提示：任务列表内容只保存7天。");
        taskList.addFooterView(tips);
		// applyTheme dereferences titleView, backButton, deleteButton and taskList, so it must run
		// after they are looked up above.
		this.applyTheme();
		AppUtils.updateCurrentTime();
		List<TransferTask> content=TransferManager.getInstance().getPersistentTasks();
		// The same object is passed as context and as selection listener, then wrapped by
		// ItemListAdapter with the download row layout.
		DetailStyle2ClickListener adapter=new DetailStyle2ClickListener(this, this, content);
		ItemListAdapter listAdapter=new ItemListAdapter(adapter,R.layout.download_item_layout);
		taskList.setAdapter(listAdapter);
		// Registered last, after the adapter is set, so callbacks always find an adapter to
		// refresh.
		TransferManager.getInstance().addListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TransferManager.getInstance().removeListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering when finishing stops transfer callbacks from reaching a closing activity
		// before onDestroy runs.
		if(this.isFinishing())
			TransferManager.getInstance().removeListener(this);
	}
	@Override
	public void onDownloadUpdate(TransferTask task) {
		refreshTask(task);
	}
	@Override
	public void onUploadUpdate(TransferTask task) {
		refreshTask(task);
	}
	@Override
	public void onFail(TransferTask task) {
		refreshTask(task);
	}
	@Override
	public void onComplete(TransferTask task) {
		// A completion changes the task list, so the title count and the rows are refreshed here
		// rather than through refreshTask.
		ItemListAdapter listAdapter=(ItemListAdapter) taskList.getDataAdapter();
		if(listAdapter!=null)
		{
			titleView.setRichText("任务列表("+listAdapter.getCount()+")");
			if(selectionMode)
			{
				if(listAdapter.getCount()<=0)
				{
					exitSelectionMode();
				}
				else
				{
					// If the completed task was marked, the bar gets the same decrement signal an
					// uncheck sends.
					if(task.cancelled)
					{
						SelectionBar.setSelectedCount(Integer.MIN_VALUE);
					}
				}
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves selection mode; only when not selecting does it fall through to the
		// default behaviour.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if(exitSelectionMode())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
