/*
 * Feeds a ListView with book-store rows, each an MBookStoreStyle kept in the list owned by a
 * shared ItemHolderBase, so every adapter built on the same holder reads and changes one list. A
 * row's displayStyle picks one of 47 view types through getViewType, and inflateView either reuses
 * the recycled row or inflates that type's layout; getView then configures the row and binds the
 * item. The holder's selectedIndex acts as a layout generation: each constructor raises it, and
 * getView re-applies layout on a recycled row whose recorded state differs. The static helpers
 * classify types without needing an adapter instance.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.views.ActionCallback;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.BookStoreStyle_0_Fragment;
import com.fenneLin.views.BookStoreStyle_10_Fragment;
import com.fenneLin.views.BookStoreStyle_11_Fragment;
import com.fenneLin.views.BookStoreStyle_12_Fragment;
import com.fenneLin.views.BookStoreStyle_13_Fragment;
import com.fenneLin.views.BookStoreStyle_14_Fragment;
import com.fenneLin.views.BookStoreStyle_15_Fragment;
import com.fenneLin.views.BookStoreStyle_16_Fragment;
import com.fenneLin.views.BookStoreStyle_17_Fragment;
import com.fenneLin.views.BookStoreStyle_18_Fragment;
import com.fenneLin.views.BookStoreStyle_1_Fragment;
import com.fenneLin.views.BookStoreStyle_24_Fragment;
import com.fenneLin.views.BookStoreStyle_25_Fragment;
import com.fenneLin.views.BookStoreStyle_26_Fragment;
import com.fenneLin.views.BookStoreStyle_27_Fragment;
import com.fenneLin.views.BookStoreStyle_28_Fragment;
import com.fenneLin.views.BookStoreStyle_29_Fragment;
import com.fenneLin.views.BookStoreStyle_2_Fragment;
import com.fenneLin.views.BookStoreStyle_30_Fragment;
import com.fenneLin.views.BookStoreStyle_31_Fragment;
import com.fenneLin.views.BookStoreStyle_33_Fragment;
import com.fenneLin.views.BookStoreStyle_35_Fragment;
import com.fenneLin.views.BookStoreStyle_36_Fragment;
import com.fenneLin.views.BookStoreStyle_38_Fragment;
import com.fenneLin.views.BookStoreStyle_39_Fragment;
import com.fenneLin.views.BookStoreStyle_3_Fragment;
import com.fenneLin.views.BookStoreStyle_40_Fragment;
import com.fenneLin.views.BookStoreStyle_41_Fragment;
import com.fenneLin.views.BookStoreStyle_42_Fragment;
import com.fenneLin.views.BookStoreStyle_44_Fragment;
import com.fenneLin.views.BookStoreStyle_45_Fragment;
import com.fenneLin.views.BookStoreStyle_4_Fragment;
import com.fenneLin.views.BookStoreStyle_5_Fragment;
import com.fenneLin.views.BookStoreStyle_6_Fragment;
import com.fenneLin.views.BookStoreStyle_7_Fragment;
import com.fenneLin.views.BookStoreStyle_8_Fragment;
import com.fenneLin.views.BookStoreStyle_9_Fragment;
import com.fenneLin.views.BookStoreStyle_Fragment_Def;
import com.fenneLin.views.BookStoreStyle_Fragment_NormalBook;
import com.fenneLin.views.BookStoreStyle_Max_Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are configured through BookStoreStyleBaseFragment, so every layout inflated here must have
 * a root of that type or the cast in getView fails.
 */
public class BookListAdapter2 extends BaseAdapter {
	/**
	 * Raising selectedIndex here makes each row recycled from an earlier adapter on the same
	 * holder re-apply its layout once in getView; index stays at Integer.MAX_VALUE until setIndex
	 * is called.
	 */
	public BookListAdapter2(ItemHolderBase bookStoreHolder) {
		holder = bookStoreHolder;
		inflater = LayoutInflater.from(holder.context);
		holder.selectedIndex++;
		extras = new HashMap<Integer, Object>();
	}

	/**
	 * Same as the one-argument constructor, but also sets the index that getView passes to each
	 * row through setIndex.
	 */
	public BookListAdapter2(ItemHolderBase bookStoreHolder, int index) {
		holder = bookStoreHolder;
		inflater = LayoutInflater.from(holder.context);
		holder.selectedIndex++;
		this.index = index;
		extras = new HashMap<Integer, Object>();
	}

	public ItemHolderBase holder = null;
	protected LayoutInflater inflater;
	private ActionCallback listener;
	/**
	 * Handed unchanged to every row in getView; it stays Integer.MAX_VALUE unless a constructor or
	 * setIndex sets it.
	 */
	private int index = Integer.MAX_VALUE;
	/**
	 * Extras keyed by view type: getView gives a row the entry stored under its own view type, and
	 * setExtra only ever fills key 24.
	 */
	private Map<Integer, Object> extras;

	/**
	 * Caps displayStyle at 46, the last type that getViewTypeCount reserves: style 12 gives 12 and
	 * style 50 gives 46. Every type without its own case in inflateView, including 46, gets the
	 * default layout.
	 */
	public static int getViewType(MBookStoreStyle style) {
		return style.displayStyle < 46 ? style.displayStyle : 46;
	}

	/**
	 * Returns convertView when it is already the view class for viewType, otherwise a newly
	 * inflated layout with no parent; getView compares the result with convertView by identity to
	 * learn whether a row was reused. Types 19 to 23, 32, 37 and 46, like any other unlisted
	 * value, fall to the default layout, while 34 and 43 use the normal-book and max layouts.
	 */
	public static View inflateView(LayoutInflater inflater, int viewType, View convertView) {
		switch (viewType) {
		case 0:
			// The instanceof test keeps a recycled row of another style from being bound with this
			// type's data; on a mismatch a new row is inflated instead.
			if (convertView == null || !(convertView instanceof BookStoreStyle_0_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_0_fragment, null);
			}
			break;
		case 1:
			if (convertView == null || !(convertView instanceof BookStoreStyle_1_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_1_fragment, null);
			}
			break;
		case 2:
			if (convertView == null || !(convertView instanceof BookStoreStyle_2_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_2_fragment, null);
			}
			break;
		case 3:
			if (convertView == null || !(convertView instanceof BookStoreStyle_3_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_3_fragment, null);
			}
			break;
		case 4:
			if (convertView == null || !(convertView instanceof BookStoreStyle_4_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_4_fragment, null);
			}
			break;
		case 5:
			if (convertView == null || !(convertView instanceof BookStoreStyle_5_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_5_fragment, null);
			}
			break;
		case 6:
			if (convertView == null || !(convertView instanceof BookStoreStyle_6_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_6_fragment, null);
			}
			break;
		case 7:
			if (convertView == null || !(convertView instanceof BookStoreStyle_7_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_7_fragment, null);
			}
			break;
		case 8:
			if (convertView == null || !(convertView instanceof BookStoreStyle_8_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_8_fragment, null);
			}
			break;
		case 9:
			if (convertView == null || !(convertView instanceof BookStoreStyle_9_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_9_fragment, null);
			}
			break;
		case 10:
			if (convertView == null || !(convertView instanceof BookStoreStyle_10_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_10_fragment, null);
			}
			break;
		case 11:
			if (convertView == null || !(convertView instanceof BookStoreStyle_11_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_11_fragment, null);
			}
			break;
		case 12:
			if (convertView == null || !(convertView instanceof BookStoreStyle_12_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_12_fragment, null);
			}
			break;
		case 13:
			if (convertView == null || !(convertView instanceof BookStoreStyle_13_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_13_fragment, null);
			}
			break;
		case 14:
			if (convertView == null || !(convertView instanceof BookStoreStyle_14_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_14_fragment, null);
			}
			break;
		case 15:
			if (convertView == null || !(convertView instanceof BookStoreStyle_15_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_15_fragment, null);
			}
			break;
		case 16:
			if (convertView == null || !(convertView instanceof BookStoreStyle_16_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_16_fragment, null);
			}
			break;
		case 17:
			if (convertView == null || !(convertView instanceof BookStoreStyle_17_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_17_fragment, null);
			}
			break;
		case 18:
			if (convertView == null || !(convertView instanceof BookStoreStyle_18_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_18_fragment, null);
			}
			break;
		case 24:
			if (convertView == null || !(convertView instanceof BookStoreStyle_24_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_24_fragment, null);
			}
			break;
		case 25:
			if (convertView == null || !(convertView instanceof BookStoreStyle_25_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_25_fragment, null);
			}
			break;
		case 26:
			if (convertView == null || !(convertView instanceof BookStoreStyle_26_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_26_fragment, null);
			}
			break;
		case 27:
			if (convertView == null || !(convertView instanceof BookStoreStyle_27_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_27_fragment, null);
			}
			break;
		case 28:
			if (convertView == null || !(convertView instanceof BookStoreStyle_28_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_28_fragment, null);
			}
			break;
		case 29:
			if (convertView == null || !(convertView instanceof BookStoreStyle_29_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_29_fragment, null);
			}
			break;
		case 30:
			if (convertView == null || !(convertView instanceof BookStoreStyle_30_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_30_fragment, null);
			}
			break;
		case 31:
			if (convertView == null || !(convertView instanceof BookStoreStyle_31_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_31_fragment, null);
			}
			break;
		case 33:
			if (convertView == null || !(convertView instanceof BookStoreStyle_33_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_33_fragment, null);
			}
			break;
		case 34:
			if (convertView == null || !(convertView instanceof BookStoreStyle_Fragment_NormalBook)) {
				convertView = inflater.inflate(R.layout.bookstore_style_normalbook_fragment, null);
			}
			break;
		case 35:
			if (convertView == null || !(convertView instanceof BookStoreStyle_35_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_35_fragment, null);
			}
			break;
		case 36:
			if (convertView == null || !(convertView instanceof BookStoreStyle_36_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_36_fragment, null);
			}
			break;
		case 38:
			if (convertView == null || !(convertView instanceof BookStoreStyle_38_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_38_fragment, null);
			}
			break;
		case 39:
			if (convertView == null || !(convertView instanceof BookStoreStyle_39_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_39_fragment, null);
			}
			break;
		case 40:
			if (convertView == null || !(convertView instanceof BookStoreStyle_40_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_40_fragment, null);
			}
			break;
		case 41:
			if (convertView == null || !(convertView instanceof BookStoreStyle_41_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_41_fragment, null);
			}
			break;
		case 42:
			if (convertView == null || !(convertView instanceof BookStoreStyle_42_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_42_fragment, null);
			}
			break;
		case 43:
			if (convertView == null || !(convertView instanceof BookStoreStyle_Max_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_max_fragment, null);
			}
			break;
		case 44:
			if (convertView == null || !(convertView instanceof BookStoreStyle_44_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_44_fragment, null);
			}
			break;
		case 45:
			if (convertView == null || !(convertView instanceof BookStoreStyle_45_Fragment)) {
				convertView = inflater.inflate(R.layout.bookstore_style_45_fragment, null);
			}
			break;
		// Catches every type without its own case, such as 46 for any style above 45.
		default:
			if (convertView == null || !(convertView instanceof BookStoreStyle_Fragment_Def)) {
				convertView = inflater.inflate(R.layout.bookstore_style_def_fragment, null);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Decides whether a row of this type is clickable. The listed types are always disabled; type
	 * 9 is disabled only for items with itemType 5 and contentType 30, so itemType 5 with
	 * contentType 29 stays enabled.
	 */
	public static boolean isEnabledType(int viewType, MBookStoreStyle mBookStoreStyle) {
		switch (viewType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 18:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 33:
		case 36:
		case 38:
		case 40:
		case 42:
		case 43:
		case 45:
			return false;
		case 9:
			if (mBookStoreStyle.itemType == 5 && mBookStoreStyle.contentType == 30) {
				return false;
			}
			// otherwise enabled like the rest
		default:
			return true;
		}
	}

	/**
	 * Accepts types up to 45 but not 46, the capped type, so a style above 45 that getViewType
	 * folds into 46 reports invalid; negative values also pass this test.
	 */
	public static boolean isValidType(int type) {
		return type < 46;
	}

	/**
	 * The callback is set on each row as it is bound, so a change reaches rows already on screen
	 * only when they are bound again.
	 */
	public final void setActionCallback(ActionCallback listener) {
		this.listener = listener;
	}

	/**
	 * Stored under key 24, so only rows of view type 24 receive it in getView; a later call
	 * replaces the earlier extra.
	 */
	public final void setExtra(Object extra) {
		extras.put(24, extra);
	}

	/**
	 * Replaces the contents of the holder's shared list with the given items; null or an empty
	 * list leaves it empty. Other adapters on the same holder see the change.
	 */
	public final void setItems(List<MBookStoreStyle> items) {
		holder.items.clear();
		if (items != null && items.size() > 0) {
			holder.items.addAll(items);
		}
	}

	/**
	 * Adds items after the current ones. With checkMonthStyle and a non-empty list, divider
	 * markers at the join are reset to 0 on book items: the old last item loses 1 or 2 and the new
	 * first item loses -1 or 2, so a last item with 2 followed by a first item with -1 ends with
	 * both at 0. Non-book items at the join keep their markers, and the caller's first item object
	 * is changed in place.
	 */
	public final void appendItems(List<MBookStoreStyle> items,
			boolean checkMonthStyle) {
		if (items != null && items.size() > 0) {
			if (checkMonthStyle && getCount() > 0) {
				// clear the edge markers where the old items join the new ones
				MBookStoreStyle _old_list_item = ((MBookStoreStyle) getItem(getCount() - 1));
				if (_old_list_item.isBookItem) {
					if (_old_list_item.dividerType == 1
							|| _old_list_item.dividerType == 2) {
						_old_list_item.dividerType = 0;
					}
				}
				MBookStoreStyle _new_list_item = items.get(0);
				if (_new_list_item.isBookItem) {
					if (_new_list_item.dividerType == -1
							|| _new_list_item.dividerType == 2) {
						items.get(0).dividerType = 0;
					}
				}
			}
			holder.items.addAll(items);
		}
	}

	/**
	 * Takes effect on rows bound afterwards, since getView passes the value to each row only as it
	 * binds it.
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getCount() {
		return holder.items.size();
	}

	@Override
	public Object getItem(int position) {
		return holder.items.get(position);
	}

	/**
	 * The id is the position, not a property of the item, so it follows whatever item sits at that
	 * position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return getViewType((MBookStoreStyle) getItem(position));
	}

	/**
	 * Gets the row from inflateView, then sets index, any extra stored for its type, listener,
	 * view type and item, in that order; layout is re-applied only on a reused row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		View view = inflateView(inflater, viewType, convertView);
		// True only when inflateView handed back the recycled row itself; a freshly inflated row
		// gets no applyLayout call and no generation recorded here.
		boolean _usingOldView = convertView == view;
		final BookStoreStyleBaseFragment styleView = (BookStoreStyleBaseFragment) view;
		styleView.setIndex(index);
		// Rows of any type other than 24 find no entry here, because setExtra fills only that key,
		// so they get no setExtra call.
		Object extra = extras.get(viewType);
		if (extra != null) {
			styleView.setExtra(extra);
		}
		// Re-applies layout once on reused views laid out under another view generation of the
		// holder (raised by each new adapter on it and by ListViewInvalidator on a skin switch),
		// then records that generation.
		if (_usingOldView && holder.selectedIndex != styleView.state) {
			// Recording the generation before applyLayout keeps the row from re-applying layout
			// again until the holder's counter moves.
			styleView.state = holder.selectedIndex;
			styleView.applyLayout();
		}
		styleView.setListener(listener);
		// The row receives its view type here, not its list position; the position goes to bind
		// instead.
		styleView.setPosition(viewType);
		styleView.bind(getItem(position), position);
		return view;
	}

	/**
	 * Types run from 0 to 46, matching the cap in getViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 47;
	}

	/**
	 * The answer comes from isEnabledType with the row's view type and item fields; disabled rows
	 * cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return isEnabledType(getItemViewType(position),
				(MBookStoreStyle) getItem(position));
	}
}
