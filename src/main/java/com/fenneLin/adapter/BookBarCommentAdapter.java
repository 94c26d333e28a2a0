/*
 * Turns an ItemHolderBase's list of comment items into rows of seven view types, using the same
 * counter scheme as the bar adapter: the constructor raises host.selectedIndex, and getView
 * re-themes any recycled row whose style stamp differs. Comments are added only through
 * appendComments and replaceComments, and each row is given this adapter's CommentCallback.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.BookBarCommentStyleBaseFragment;
import com.fenneLin.views.BookBarCommentStyle_0_Fragment;
import com.fenneLin.views.BookBarCommentStyle_1_Fragment;
import com.fenneLin.views.BookBarCommentStyle_2_Fragment;
import com.fenneLin.views.BookBarCommentStyle_3_Fragment;
import com.fenneLin.views.BookBarCommentStyle_4_Fragment;
import com.fenneLin.views.BookBarCommentStyle_5_Fragment;
import com.fenneLin.views.BookStoreStyle_Fragment_Def;
import com.fenneLin.views.CommentCallback;

import java.util.List;
import com.free.xsw.reader.R;

public final class BookBarCommentAdapter extends BaseAdapter
{
	public ItemHolderBase host = null;
	private LayoutInflater inflater;
	/**
	 * Handed to the row on every getView call, for reused and newly inflated rows alike.
	 */
	CommentCallback commentCallback = null;
	public BookBarCommentAdapter(ItemHolderBase host,CommentCallback callback) {
		super();
		this.host = host;
		inflater = LayoutInflater.from(this.host.context);
		this.host.selectedIndex += 1;
		commentCallback = callback;
	}
	/**
	 * Appends with no iPosition seam handling, unlike the bar adapter; null or empty input changes
	 * nothing.
	 */
	public final void appendComments(List<BookShareMeta.MBookBarCommentItem> items)
	{
		if(items != null && items.size() > 0)
		{
			host.items.addAll(items);
		}
	}
	/**
	 * Clears first, so null or empty input leaves the list empty.
	 */
	public final void replaceComments(List<BookShareMeta.MBookBarCommentItem> items)
	{
		host.items.clear();
		if(items != null && items.size() > 0)
		{
			host.items.addAll(items);
		}
	}	

	@Override
	public final int getCount()
	{
		return host.items.size();
	}
	@Override
	public final Object getItem(int id) {
		return host.items.get(id);
	}
	@Override
	public final long getItemId(int pos) {
		return pos;
	}
	/**
	 * Styles 0 to 5 map to themselves and 6 or more clamp to 6, so iStyle 9 gives the default row;
	 * every item must be an MBookBarCommentItem or the cast throws.
	 */
	@Override
	public final int getItemViewType(int position)
	{
		// unknown styles fall back to the default view type
		return ((BookShareMeta.MBookBarCommentItem)getItem(position)).iStyle < 6?((BookShareMeta.MBookBarCommentItem)getItem(position)).iStyle:6;
	}
	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		boolean bReuse = true;
		switch(getItemViewType(position))
		{
		case 0:
			if(view == null||!(view instanceof BookBarCommentStyle_0_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_0_fragment, null);
			}
			break;
		case 1:
			if(view == null||!(view instanceof BookBarCommentStyle_1_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_1_fragment, null);
			}
			break;
		case 2:
			if(view == null||!(view instanceof BookBarCommentStyle_2_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_2_fragment, null);
			}
			break;
		case 3:
			if(view == null||!(view instanceof BookBarCommentStyle_3_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_3_fragment, null);
			}
			break;
		case 4:
			if(view == null||!(view instanceof BookBarCommentStyle_4_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_4_fragment, null);
			}
			break;
		case 5:
			if(view == null||!(view instanceof BookBarCommentStyle_5_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarcommentstyle_5_fragment, null);
			}
			break;
		default:
			if(view == null||!(view instanceof BookStoreStyle_Fragment_Def))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookstorestyle_fragment_def, null);
			}
			break;
		}
		// The cast requires every inflated layout, the default one included, to have a
		// BookBarCommentStyleBaseFragment root.
		BookBarCommentStyleBaseFragment frag = (BookBarCommentStyleBaseFragment)view;
		frag.setActionListener(commentCallback);
		// As in the bar adapter, only recycled rows with a stale stamp re-theme, and this happens
		// before bindData.
		if(bReuse && host.selectedIndex != frag.style)
		{
			frag.style = host.selectedIndex;
			frag.applyTheme();
		}
		frag.bindData(getItem(position),position);
		return view;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Types 0 to 5 plus the clamped default 6.
		return 7;
	}
	
	@Override
	public final boolean isEnabled(int position)
	{
		// Only type 1 and the default type 6 are enabled; types 0 and 2 to 5 are reported as
		// disabled.
		int viewType = getItemViewType(position);
		switch(viewType)
		{
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		{
			return false;
		}
		default:
		{
			return true;
		}
		}
	}
}
