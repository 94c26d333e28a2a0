/*
 * Shows one subject's book-store list in a pull-to-refresh list view with an empty view behind it.
 * setSubjectId, index changes and taps on the empty view all start loads through requestData.
 * Results return through OnNewDataArrived, which drops any reply whose first parameter is not the
 * current subjectId, so a late reply for an earlier subject cannot fill the list. The first good
 * result creates the adapter and later ones are appended to it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.SkinManager;

import java.util.List;
import com.free.xsw.reader.R;

public class BookStoreFragment extends RelativeLayout implements View.OnClickListener, DataListener, IndexSelectionListener
{
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private int lastIndex=-1;
	private int subjectId;
	public BookStoreFragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	public BookStoreFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	public BookStoreFragment(Context context)
	{
		super(context);
		initViews(context);
	}
	private void initViews(Context context)
	{
		listView=(PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector,new int[]{0}));
		listView.setOnItemClickListener(new GridItemClickListener(this));
		listView.setRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView=(NetRequestEmptyView) LayoutInflater.from(context).inflate(R.layout.netrequest_emptyview, null);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);		
        emptyView.setOnClickListener(this);
	}
	private void requestData()
	{
		// The request size comes from OnlineParams.iQuanziSubjectNum; the reply carries its
		// subject in params[0], which OnNewDataArrived checks.
		BookStoreDataLoader.getInstance().requestStore(OnlineParams.iQuanziSubjectNum, subjectId, this);
	}
	
	@Override
	public boolean OnNewDataArrived(int requestCode, int errorCode,
			Object obj, Object... params)
	{
		// Only request codes below -100 are handled, and every call returns true.
		if(requestCode<-100)
		{
			// not the same page
			if((Integer) params[0]!=subjectId)
				return true;
			listView.finishRefresh();
			// Integer.MIN_VALUE means no data came back: an empty list shows state 0, while a list
			// that already has rows keeps them and shows a toast instead.
			if(errorCode==Integer.MIN_VALUE)
			{
				BookListAdapter2 dataAdapter=(BookListAdapter2) listView.getDataAdapter();
				if(dataAdapter==null||dataAdapter.holder.items.isEmpty())
					emptyView.setState(0);
				else
					Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}
			else if(errorCode!=0)
			{
				// Other errors change the empty view only when there are no rows, so content
				// already loaded stays on screen.
				BookListAdapter2 dataAdapter=(BookListAdapter2) listView.getDataAdapter();
				if(dataAdapter==null||dataAdapter.holder.items.isEmpty())
					emptyView.setState(2);
			}
			else
			{
				@SuppressWarnings("unchecked")
				List<MBookStoreStyle> styles=(List<MBookStoreStyle>) obj;
				BookListAdapter2 adapter=(BookListAdapter2)listView.getDataAdapter();
				if(adapter==null)
				{
					adapter=new BookListAdapter2(new PlaceholderHolder(getContext(), styles));
					listView.setAdapter(adapter);
				}
				else
				{
					adapter.appendItems(styles, false);
					adapter.notifyDataSetChanged();
				}
			}
		}
		return true;
	}
	public final void refresh()
	{
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector,new int[]{0}));
		ListViewInvalidator.invalidateListViews(listView);
		emptyView.applyProgressDrawable();
	}
	@Override
	public void onClick(View v)
	{
		if(v==emptyView)
		{
			requestData();
			emptyView.setState(1);
		}
	}
	@Override
	public final void onIndexChanged(int curIndex)
	{
		requestData();
	}
	public final void setSubjectId(int sid)
	{
		// Setting the same id again is ignored, which avoids a duplicate request; a new id clears
		// the rows, shows state 1 and reloads.
		if(subjectId==sid)
			return;
		subjectId=sid;
		BookListAdapter2 adapter=(BookListAdapter2) listView.getDataAdapter();
		if(adapter!=null)
		{
			adapter.holder.items.clear();
			adapter.notifyDataSetChanged();
		}
		emptyView.setState(1);
		requestData();
	}
}
