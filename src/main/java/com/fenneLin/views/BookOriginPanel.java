/*
 * Shows a dialog that lists the download sources for one book and lets the user pick one. The
 * static show method inflates the panel, whose onFinishInflate has already bound the child views,
 * and fills the panel's state. It then asks BookStoreRequester for the sources, with the panel as
 * listener, and wraps the panel in a ReaderDialog. Results come back through OnNewDataArrived,
 * which fills or refreshes the list and checks the source now in use. A failed load leaves the
 * empty view showing, and tapping it repeats the same request.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.bookstore.DownloadRecord;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class BookOriginPanel extends RelativeLayout implements View.OnClickListener, DataListener
{
	private TextView titleView;
	private TextView statusView;
	private PullToRefreshListView originListView;
	private NetRequestEmptyView emptyView;
	/**
	 * Dialog that hosts this panel; show sets it last, after the request has been started.
	 */
	AnimatedDialog dialog = null;
	List<DownloadRecord> sources;
	/**
	 * Sequence number of the source now in use; when the list arrives, the row whose sequence
	 * equals it is checked.
	 */
	int checkedSourceId;
	int bookStatus;
	private long originId;
	/**
	 * Passed to requestOrigins together with originId; show forces it to 0 unless
	 * OnlineParams.iSwitchValidOrigin is set.
	 */
	private int originSwitch;

	OnIndexSelectedListener callback;

	public BookOriginPanel(Context context)
	{
		super(context);
	}
	
	public BookOriginPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BookOriginPanel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public static void show(Activity context, long bookId, int checkedSourceId, int originSwitch, int bookStatus, OnIndexSelectedListener callback, boolean book_status)
	{
		// Inflating runs onFinishInflate, so statusView, originListView and emptyView are already
		// bound when the lines below use them.
		BookOriginPanel panel = (BookOriginPanel) LayoutInflater.from(context).inflate(R.layout.dialog_bookorigin_panel, null);
		// The text follows book_status, not the bookStatus int: true shows "this book is being
		// serialized" and false shows "this book is finished".
		if(book_status)
			panel.statusView.setText("本书连载中");
		else
			panel.statusView.setText("本书已完结");
		panel.bookStatus=bookStatus;
		panel.originId=bookId;
		panel.checkedSourceId=checkedSourceId;
		if(OnlineParams.iSwitchValidOrigin)
			panel.originSwitch=originSwitch;
		else
			panel.originSwitch=0;
		BookStoreRequester.getInstance().requestOrigins(panel.originId,panel.originSwitch, panel);
		AppUtils.updateCurrentTime();
		panel.callback = callback;
		panel.originListView.setOnItemClickListener(new BookOriginItemClickListener(panel));
		// No button texts are set, and the dialog can be cancelled only when the reader's
		// full-screen setting is on.
		panel.dialog = ReaderDialog.showWithView(context, panel).setButtonTexts(null, null, new String[0]).setCancelable(Config.ReaderSec.iFullScreen).getDialog();
	}
	
	@Override
	public boolean OnNewDataArrived(int what, int arg1, Object data, Object... extra)
	{
		switch(what)
		{
		case 100117:
			// Integer.MIN_VALUE, 0 and every other value each put the list in a different state;
			// only 0 carries a source list in data.
			if(arg1 == Integer.MIN_VALUE)
			{
				emptyView.setState(0, new String[0]);
			}
			else if(arg1==0)
			{
					this.sources = (List<DownloadRecord>) data;
					this.titleView.setText(String.format("选择书源 (%d)", sources.size()));
					// The first successful result builds the adapter and turns on single-choice
					// mode; later results, such as one from a retry, replace the items of the
					// existing adapter in place.
					ItemListAdapter adapter=((ItemListAdapter)originListView.getAdapter());
					if(adapter==null)
					{
						BookOriginAdapter bookOrigin=new BookOriginAdapter(BookOriginPanel.this, getContext(), this.sources);
						ItemListAdapter itemAdapter=new ItemListAdapter(bookOrigin, R.layout.origin_item);
						originListView.setAdapter(itemAdapter);
						originListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
					}
					else
					{
						// The items list is cleared and refilled rather than replaced, so the
						// adapter keeps the same list; the cast lets the DownloadRecords be added
						// to it.
						adapter.host.items.clear();
						((List<Object>) adapter.host.items).addAll(sources);
						adapter.notifyDataSetChanged();
					}
					for (int i = 0; i < this.sources.size(); i++)
					{
						if (checkedSourceId == this.sources.get(i).sequence)
						{
							originListView.setItemChecked(i, true);
							// Scrolls so the checked row sits up to three rows below the top:
							// index 7 scrolls to row 4, and any index up to 3 scrolls to row 0. If
							// no sequence matches, no row is checked.
							originListView.setSelection(i > 3 ? i - 3 : 0);
							break;
						}
					}
			}
			else
			{
				emptyView.setState(2, new String[0]);
			}
			break;
		}
		// Returns true for every message, including codes other than the one handled here.
		return true;
	}

	@Override
	public void onClick(View v)
	{
		BookStoreRequester.getInstance().requestOrigins(originId,originSwitch, this);
		// A tap on the empty view retries the same request and moves the view to state 1 until the
		// answer arrives.
		emptyView.setState(1, new String[0]);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextColor(0xFF535353);
		statusView=(TextView) findViewById(R.id.order_tips_tv);
		statusView.setTextColor(AppUtils.adjustAlpha(0xFF535353, 70));
		originListView = (PullToRefreshListView) findViewById(R.id.origins);
		originListView.setDivider(SkinManager.getThemeDrawable(R.drawable.dialog_vertical_line, new int[0]));
		originListView.setSelector(SkinManager.getThemeDrawable(R.drawable.bookstore_list_item_bg, new int[0]));
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty);
		emptyView.setOnClickListener(this);
		originListView.setEmptyView(emptyView);
		View buttonPanel = findViewById(R.id.button_panel);
		// The button panel's background is the themed indicator bitmap, repeated horizontally so
		// it spans any width.
		BitmapDrawable bgDrawable = (BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.readmenu_tab_indicator, new int[1]);
		bgDrawable.setTileModeX(Shader.TileMode.REPEAT);
		buttonPanel.setBackgroundDrawable(bgDrawable);
	}
}
