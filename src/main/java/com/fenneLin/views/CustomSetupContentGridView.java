/*
 * Shows an optional title over a single-row grid of named options taken from a
 * SettingListModel.listContent. setListModel sizes the columns from the widest name and sets one
 * column per item. It then installs a ContentGridAdapter seeded with the model's selected position
 * and a ContentGridItemClickListener that receives this view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class CustomSetupContentGridView extends LinearLayout {
	AutoNightTextView titleView;
	SettingListModel.listContent listModel;
	GridView gridView;
	ContentGridAdapter adapter;
	Context context;
	LayoutInflater inflater;
	
	int selectedIndex = -1;
	public CustomSetupContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View.inflate(context, R.layout.grid_setup, this);
		initViews();
	}
	
	/**
	 * Inflates nothing and leaves titleView and gridView null, so hideTitle or setListModel would
	 * throw after this constructor.
	 */
	public CustomSetupContentGridView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomSetupContentGridView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View.inflate(context, R.layout.grid_setup, this);
		initViews();
	}
	
	private void initViews() {
		titleView = (AutoNightTextView)findViewById(R.id.title_text);
		gridView = (GridView)findViewById(R.id.grid_view);
		titleView.setColors(SkinManager.getInstance().colors[2].iValue,SkinManager.getInstance().nightColors[2].iValue);
	}
	
	public final void hideTitle() {
		titleView.setVisibility(View.GONE);
	}
	
	public final void setListModel(SettingListModel.listContent model) {
		listModel = model;
		float len = 0 ;
		// Measures each name at a 14 dp text size; names measuring 40.2 and 52.7 px leave len at
		// 52.7.
		for(int i=0;i<listModel.list.size();i++)
		{
			String title = listModel.list.get(i).name;
			TextPaint paint = new TextPaint();
			paint.setTextSize(AppUtils.dpToPx(14));
			float curLen = paint.measureText(title);
			if(curLen>len)
				len = curLen;
		}
		// With three or more items each column is len truncated plus 4 dp, e.g. 52 px plus the
		// converted padding; fewer items stretch to fill the width.
		if(listModel.list.size()>=3)
			gridView.setColumnWidth((int)len+AppUtils.dpToPx(4));
		else
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(model.list.size());
		// After hideTitle the subtitle is not written, so hideTitle must come first to skip it.
		if(titleView.getVisibility()!=View.GONE)
		{
			titleView.setText(listModel.subTitle);
		}
		adapter = new ContentGridAdapter(this,listModel.list,listModel.selectedPosition);
		gridView.setOnItemClickListener(new ContentGridItemClickListener(this));
		gridView.setAdapter(adapter);
	}
	
	SelectionListener itemListener;
	
	public final void setItemListener(SelectionListener listener) {
		itemListener = listener;
	}
}
