/*
 * Turns an ItemHolderBase's shared item list into list rows, choosing one of 34 view types per
 * item and reusing or inflating a matching row view for it. The list is changed only through
 * replaceItems, appendItems and prependItems, and the last two reset the iPosition flags where an
 * old batch and a new batch meet. The host's selectedIndex works as a shared counter: each new
 * adapter raises it, and getView re-applies the layout of any recycled row whose stored state no
 * longer matches. Three static helpers map a numeric type to skin colour values or a themed
 * drawable and read no adapter state.
 */
package com.fenneLin.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AllSearch_LoadMore_Fragment;
import com.fenneLin.views.BookBarStyleBaseFragment;
import com.fenneLin.views.BookBarStyle_0_Fragment;
import com.fenneLin.views.BookBarStyle_10_Fragment;
import com.fenneLin.views.BookBarStyle_11_Fragment;
import com.fenneLin.views.BookBarStyle_12_Fragment;
import com.fenneLin.views.BookBarStyle_13_Fragment;
import com.fenneLin.views.BookBarStyle_14_Fragment;
import com.fenneLin.views.BookBarStyle_15_Fragment;
import com.fenneLin.views.BookBarStyle_16_Fragment;
import com.fenneLin.views.BookBarStyle_17_Fragment;
import com.fenneLin.views.BookBarStyle_18_Fragment;
import com.fenneLin.views.BookBarStyle_19_Fragment;
import com.fenneLin.views.BookBarStyle_1_Fragment;
import com.fenneLin.views.BookBarStyle_20_Fragment;
import com.fenneLin.views.BookBarStyle_21_Fragment;
import com.fenneLin.views.BookBarStyle_22_Fragment;
import com.fenneLin.views.BookBarStyle_23_Fragment;
import com.fenneLin.views.BookBarStyle_24_Fragment;
import com.fenneLin.views.BookBarStyle_25_Fragment;
import com.fenneLin.views.BookBarStyle_28_Fragment;
import com.fenneLin.views.BookBarStyle_29_Fragment;
import com.fenneLin.views.BookBarStyle_2_Fragment;
import com.fenneLin.views.BookBarStyle_30_Fragment;
import com.fenneLin.views.BookBarStyle_31_Fragment;
import com.fenneLin.views.BookBarStyle_32_Fragment;
import com.fenneLin.views.BookBarStyle_3_Fragment;
import com.fenneLin.views.BookBarStyle_4_Fragment;
import com.fenneLin.views.BookBarStyle_5_Fragment;
import com.fenneLin.views.BookBarStyle_6_Fragment;
import com.fenneLin.views.BookBarStyle_7_Fragment;
import com.fenneLin.views.BookBarStyle_8_Fragment;
import com.fenneLin.views.BookBarStyle_9_Fragment;
import com.fenneLin.views.BookSearch_AllSearch_Fragment;
import com.fenneLin.views.BookStoreStyle_Fragment_Def;

import java.util.List;
import com.free.xsw.reader.R;

public final class BookBarAdapter extends BaseAdapter
{
	/**
	 * Supplies the item list, the Context used for inflation and the selectedIndex counter; every
	 * count, lookup and edit goes straight to host.items, so the adapter keeps no list of its own.
	 */
	public ItemHolderBase host = null;
	private LayoutInflater inflater;
	public BookBarAdapter(ItemHolderBase host)
	{
		super();
		this.host = host;
		inflater = LayoutInflater.from(this.host.context);
		// Raising the counter makes every recycled row stamped under an earlier adapter mismatch
		// in getView, so that row re-applies its layout when it is next bound.
		this.host.selectedIndex+=1;
	}
	/**
	 * Maps a type to an entry of the skin colour table: 2→20, 3→16, 4→18, 5→17, 6→15, 7→19, 8→15,
	 * 9→28; any other value, such as 1 or 12, falls back to index 16, the same entry as type 3.
	 */
	public static int getTypeSetting(int type)
	{
		switch(type)
		{
		case 2:
			return SkinManager.getInstance().colors[20].iValue;
		case 3:
			return SkinManager.getInstance().colors[16].iValue;
		case 4:
			return SkinManager.getInstance().colors[18].iValue;
		case 5:
			return SkinManager.getInstance().colors[17].iValue;
		case 6:
			return SkinManager.getInstance().colors[15].iValue;
		case 7:
			return SkinManager.getInstance().colors[19].iValue;
		case 8:
			return SkinManager.getInstance().colors[15].iValue;
		case 9:
			return SkinManager.getInstance().colors[28].iValue;
		default:
			return SkinManager.getInstance().colors[16].iValue;
		}
	}
	/**
	 * Returns a themed drawable for types 1 to 10, each built with the same single-element int
	 * array; any other type, including 0 and negatives, yields null, so callers must handle a
	 * missing drawable.
	 */
	public static Drawable getTypeDrawable(int type)
	{
		switch(type)
		{
		case 1:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_1, new int[]{0});
		case 2:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_2, new int[]{0});
		case 3:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_3, new int[]{0});
		case 4:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_4, new int[]{0});
		case 5:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_5, new int[]{0});
		case 6:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_6, new int[]{0});
		case 7:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_7, new int[]{0});
		case 8:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_8, new int[]{0});
		case 9:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_9, new int[]{0});
		case 10:
			return SkinManager.getThemeDrawable(R.drawable.shuba_level_10, new int[]{0});
		default:
			return null;
		}
	}
	/**
	 * Boundary for getTypePadding; nothing shown here changes it.
	 */
	private static int typeThreshold = 5;
	/**
	 * Type 5 or above reads colour entry 4, anything below reads entry 3; for example type 4 gives
	 * colors[3] and type 9 gives colors[4].
	 */
	public static int getTypePadding(int type)
	{
		if(type >= typeThreshold)
		{
			return SkinManager.getInstance().colors[4].iValue;
		}
		return SkinManager.getInstance().colors[3].iValue;
	}
	/**
	 * Clears first, so null or empty input leaves the adapter empty rather than unchanged; the
	 * given list's elements are kept, not the list itself.
	 */
	public final void replaceItems(List<BookShareMeta.MbookBarBaseStyleItem> items)
	{
		host.items.clear();
		if(items != null && items.size() > 0)
		{
			host.items.addAll(items);
		}
	}
	/**
	 * When bCheckItemPos is set and the adapter already holds items, the seam is reset before
	 * adding: the current last item's iPosition of 1 or 2 becomes 0, and the incoming first item's
	 * -1 or 2 becomes 0. Example: an old tail of 1 and a new head of -1 both become 0. The
	 * caller's first item is changed in place. Null or empty input changes nothing.
	 */
	public final void appendItems(List<BookShareMeta.MbookBarBaseStyleItem> items,boolean bCheckItemPos)
	{
		if(items != null && items.size() > 0)
		{
			if(bCheckItemPos)
			{
				if(getCount() > 0)
				{
					BookShareMeta.MbookBarBaseStyleItem pre = (BookShareMeta.MbookBarBaseStyleItem)getItem(getCount()-1);
					if(pre.iPosition == 1||pre.iPosition == 2)
					{
						pre.iPosition = 0;
					}
					BookShareMeta.MbookBarBaseStyleItem curr = items.get(0);
					if(curr.iPosition == -1||curr.iPosition == 2)
					{
						items.get(0).iPosition = 0;
					}
				}
			}
			host.items.addAll(items);
		}
	}
	/**
	 * Mirror of appendItems for the front: the old head's flag and the new batch's tail flag are
	 * adjusted before insertion at index 0.
	 */
	public final void prependItems(List<BookShareMeta.MbookBarBaseStyleItem> items)
	{
		if(items != null && items.size() > 0)
		{
			// Unlike appendItems, this seam reset has no opt-out flag and runs whenever the
			// adapter is non-empty.
			if(getCount() > 0)
			{
				BookShareMeta.MbookBarBaseStyleItem cur = (BookShareMeta.MbookBarBaseStyleItem)getItem(0);
				// Resets the existing first item, which follows the new batch's last item after
				// insertion.
				if(cur.iPosition == -1||cur.iPosition == 2)
				{
					cur.iPosition = 0;
				}
				// After insertion the batch's last item sits just before the old first item, so
				// its 1 or 2 becomes 0, as appendItems does to the old tail.
				int end = items.size()-1;
				BookShareMeta.MbookBarBaseStyleItem tail = items.get(end);
				if(tail.iPosition == 1||tail.iPosition == 2)
				{
					tail.iPosition = 0;
				}
			}
			host.items.addAll(0, items);
		}
	}
	@Override
	public final int getCount() {
		return host.items.size();
	}
	@Override
	public final Object getItem(int i) {
		return host.items.get(i);
	}
	@Override
	public final long getItemId(int i) {
		// The row id is the position itself, so every id shifts when prependItems inserts at the
		// front.
		return i;
	}
	@Override
	public final int getItemViewType(int position)
	{
		// Search items return their own itemType without clamping, so that value must stay below
		// getViewTypeCount; 26 and 27 select the search row and the load-more row.
		Object obj = getItem(position);
		if(obj instanceof BookMeta.MBookSearchItem)
		{
			return ((BookMeta.MBookSearchItem)obj).itemType;
		}
		// unknown styles fall back to the default view type
		return ((BookShareMeta.MbookBarBaseStyleItem)obj).iStyle < 33?((BookShareMeta.MbookBarBaseStyleItem)obj).iStyle:33;
	}
	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		// Stays true only when convertView already has the right class; the branches that inflate
		// clear it, so freshly inflated views skip the layout refresh below.
		boolean bReuse = true;
		switch(getItemViewType(position))
		{
		case 0:
			if(view == null||!(view instanceof BookBarStyle_0_Fragment))
			{
				bReuse = false;
				// Inflated with no parent, so the inflater does not apply the layout parameters
				// declared on the XML root.
				view = inflater.inflate(R.layout.bookbarstyle_0_fragment, null);
			}
			break;
		case 1:
			if(view == null||!(view instanceof BookBarStyle_1_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_1_fragment, null);
			}
			break;
		case 2:
			if(view == null||!(view instanceof BookBarStyle_2_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_2_fragment, null);
			}
			break;
		case 3:
			if(view == null||!(view instanceof BookBarStyle_3_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_3_fragment, null);
			}
			break;
		case 4:
			if(view == null||!(view instanceof BookBarStyle_4_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_4_fragment, null);
			}
			break;
		case 5:
			if(view == null||!(view instanceof BookBarStyle_5_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_5_fragment, null);
			}
			break;
		case 6:
			if(view == null||!(view instanceof BookBarStyle_6_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_6_fragment, null);
			}
			break;
		case 7:
			if(view == null||!(view instanceof BookBarStyle_7_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_7_fragment, null);
			}
			break;
		case 8:
			if(view == null||!(view instanceof BookBarStyle_8_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_8_fragment, null);
			}
			break;
		case 9:
			if(view == null||!(view instanceof BookBarStyle_9_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_9_fragment, null);
			}
			break;
		case 10:
			if(view == null||!(view instanceof BookBarStyle_10_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_10_fragment, null);
			}
			break;
		case 11:
			if(view == null||!(view instanceof BookBarStyle_11_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_11_fragment, null);
			}
			break;
		case 12:
			if(view == null||!(view instanceof BookBarStyle_12_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_12_fragment, null);
			}
			break;
		case 13:
			if(view == null||!(view instanceof BookBarStyle_13_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_13_fragment, null);
			}
			break;
		case 14:
			if(view == null||!(view instanceof BookBarStyle_14_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_14_fragment, null);
			}
			break;
		case 15:
			if(view == null||!(view instanceof BookBarStyle_15_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_15_fragment, null);
			}
			break;
		case 16:
			if(view == null||!(view instanceof BookBarStyle_16_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_16_fragment, null);
			}
			break;
		case 17:
			if(view == null||!(view instanceof BookBarStyle_17_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_17_fragment, null);
			}
			break;
		case 18:
			if(view == null||!(view instanceof BookBarStyle_18_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_18_fragment, null);
			}
			break;
		case 19:
			if(view == null||!(view instanceof BookBarStyle_19_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_19_fragment, null);
			}
			break;
		case 20:
			if(view == null||!(view instanceof BookBarStyle_20_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_20_fragment, null);
			}
			break;
		case 21:
			if(view == null||!(view instanceof BookBarStyle_21_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_21_fragment, null);
			}
			break;
		case 22:
			if(view == null||!(view instanceof BookBarStyle_22_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_22_fragment, null);
			}
			break;
		case 23:
			if(view == null||!(view instanceof BookBarStyle_23_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_23_fragment, null);
			}
			break;
		case 24:
			if(view == null||!(view instanceof BookBarStyle_24_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_24_fragment, null);
			}
			break;
		case 25:
			if(view == null||!(view instanceof BookBarStyle_25_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_25_fragment, null);
			}
			break;
		case 26:
			// a newly inflated search view still gets the state check below
			if(view == null||!(view instanceof BookSearch_AllSearch_Fragment))
			{
				view = inflater.inflate(R.layout.booksearch_allsearch_fragment, null);
			}
			break;
		case 27:
			if(view == null||!(view instanceof AllSearch_LoadMore_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.allsearch_loadmore_fragment, null);
			}
			break;
		case 28:
			if(view == null||!(view instanceof BookBarStyle_28_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_28_fragment, null);
			}
			break;
		case 29:
			if(view == null||!(view instanceof BookBarStyle_29_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_29_fragment, null);
			}
			break;
		case 30:
			if(view == null||!(view instanceof BookBarStyle_30_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_30_fragment, null);
			}
			break;
		case 31:
			if(view == null||!(view instanceof BookBarStyle_31_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_31_fragment, null);
			}
			break;
		case 32:
			if(view == null||!(view instanceof BookBarStyle_32_Fragment))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookbarstyle_32_fragment, null);
			}
			break;
		// Reached for type 33, meaning an iStyle of 33 or more, and for any other value that has
		// no case of its own.
		default:
			if(view == null||!(view instanceof BookStoreStyle_Fragment_Def))
			{
				bReuse = false;
				view = inflater.inflate(R.layout.bookstorestyle_fragment_def, null);
			}
			break;
		}
		// Every layout inflated above needs a BookBarStyleBaseFragment root, or this cast throws
		// ClassCastException.
		BookBarStyleBaseFragment frag = (BookBarStyleBaseFragment)view;
		// Re-applies the layout only for recycled views stamped with an older counter value, then
		// restamps them so later binds skip the step; it runs before bind so the data is bound
		// into the current layout.
		if(bReuse&& host.selectedIndex != frag.state)
		{
			frag.state = host.selectedIndex;
			frag.applyLayout();
		}
		frag.bind(getItem(position),position);
		return view;
	}
	
	@Override
	public final int getViewTypeCount()
	{
		// Covers types 0 to 33, with 33 as the clamped default; getItemViewType must stay within
		// this range.
		return 34;
	}
	
	@Override
	public final boolean isEnabled(int position)
	{
		// Rows of types 0, 24 and 31 are reported as disabled, so the list treats them as neither
		// clickable nor selectable; every other type is enabled.
		int viewType = getItemViewType(position);
		switch(viewType)
		{
		case 0:
		case 24:
		case 31:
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
