/*
 * Feeds a ListView with comment and book-detail rows taken from the holder's list, each cast to
 * MBookStoreStyle. getItemViewType folds a row's displayStyle into 20 compact types, getView
 * reuses or inflates the matching layout, and the row is bound to the item or, for type 15, to the
 * item's extras. The holder's sharedValue serves as a layout generation: the constructor raises
 * it, and getView re-applies layout on a recycled row whose recorded state differs. Items can be
 * replaced as a whole or inserted at the front, with divider markers adjusted at the join.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.views.BookBarStyle_11_Fragment;
import com.fenneLin.views.BookDetailStyle_0_Fragment;
import com.fenneLin.views.BookDetailStyle_2_Fragment;
import com.fenneLin.views.BookDetailStyle_3_Fragment;
import com.fenneLin.views.BookDetailStyle_4_Fragment;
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
import com.fenneLin.views.BookStoreStyle_26_Fragment;
import com.fenneLin.views.BookStoreStyle_29_Fragment;
import com.fenneLin.views.BookStoreStyle_30_Fragment;
import com.fenneLin.views.BookStoreStyle_31_Fragment;
import com.fenneLin.views.BookStoreStyle_Fragment_Def;
import com.fenneLin.views.BookStyleBaseFragment;

import java.util.List;

/**
 * Every layout inflated here must have a BookStyleBaseFragment root, since getView casts each row
 * to that type.
 */
public final class CommentAdapter extends BaseAdapter {
	public CommentAdapter(ItemHolderBase bookStoreHolder) {
		holder = bookStoreHolder;
		inflater = LayoutInflater.from(holder.context);
		// Raising sharedValue marks rows recycled from earlier adapters on this holder for one
		// applyLayout call in getView.
		holder.sharedValue++;
	}

	public ItemHolderBase holder = null;
	private LayoutInflater inflater;

	/**
	 * Keeps the given list itself rather than a copy, so later prependItems calls insert into the
	 * caller's list, and the caller's own later changes to it change the adapter's items.
	 */
	public final void setItems(List<Object> items) {
		holder.items = items;
	}

	/**
	 * Inserts items before the current ones, keeping their order. When the list already has items,
	 * the incoming first item's divider marker is reset to 0 if the current first item's marker is
	 * -1 or 2, and the incoming last item loses a marker of 1 or 2; an incoming last item with 1
	 * placed above the current rows therefore ends at 0. Every item is cast to MBookStoreStyle,
	 * and the incoming objects are changed in place.
	 */
	public final void prependItems(List<Object> items) {
		if (items != null && items.size() > 0) {
			if (getCount() > 0) {
				// clear the edge markers where the new items join the old ones
				MBookStoreStyle _old_list_item = ((MBookStoreStyle) getItem(0));
				if (_old_list_item.dividerType == -1
						|| _old_list_item.dividerType == 2) {
					((MBookStoreStyle) items.get(0)).dividerType = 0;
				}
				MBookStoreStyle _new_list_item = ((MBookStoreStyle) items
						.get(items.size() - 1));
				if (_new_list_item.dividerType == 1
						|| _new_list_item.dividerType == 2) {
					_new_list_item.dividerType = 0;
				}
			}
			holder.items.addAll(0, items);
		}
	}

	@Override
	public final int getCount() {
		return holder.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return holder.items.get(position);
	}

	/**
	 * The id is the position, so prepending shifts the id of every row already in the list.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Maps displayStyle to types 0 to 19: 0 and 10 to 18 go to 0 to 9, 26, 29, 30 and 31 go to 10
	 * to 13, and 100 to 104 go to 14 to 18.
	 */
	@Override
	public final int getItemViewType(int position) {
		MBookStoreStyle _item = (MBookStoreStyle) getItem(position);
		switch (_item.displayStyle) {
		case 0:
			return 0;
		case 10:
			return 1;
		case 11:
			return 2;
		case 12:
			return 3;
		case 13:
			return 4;
		case 14:
			return 5;
		case 15:
			return 6;
		case 16:
			return 7;
		case 17:
			return 8;
		case 18:
			return 9;
		case 26:
			return 10;
		case 29:
			return 11;
		case 30:
			return 12;
		case 31:
			return 13;
		case 100:
			return 14;
		case 101:
			return 15;
		case 102:
			return 16;
		case 103:
			return 17;
		case 104:
			return 18;
		// Styles 1 to 9 keep their value and so share a type with a mapped style: displayStyle 5
		// gives type 5, which uses the style 14 layout. Style 20 or 105 gives 19 and the default
		// layout.
		default:
			// unmapped styles keep their own value, capped at the last type
			return _item.displayStyle >= 19 ? 19 : _item.displayStyle;
		}
	}

	/**
	 * Picks the layout for the row's type, reusing convertView only when it is already that class,
	 * then fixes the index at Integer.MAX_VALUE, re-applies layout on a reused row from an older
	 * generation and binds the data.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View _view = null;
		BookStyleBaseFragment styleView = null;
		int viewType = getItemViewType(position);
		// Starts true and turns false whenever a layout is inflated, so it stays true only for a
		// recycled row of the right class.
		boolean _usingOldView = true;
		switch (viewType) {
		case 0:
			if (convertView == null || !(convertView instanceof BookStoreStyle_0_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_0_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 1:
			if (convertView == null || !(convertView instanceof BookStoreStyle_10_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_10_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 2:
			if (convertView == null || !(convertView instanceof BookStoreStyle_11_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_11_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 3:
			if (convertView == null || !(convertView instanceof BookStoreStyle_12_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_12_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 4:
			if (convertView == null || !(convertView instanceof BookStoreStyle_13_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_13_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 5:
			if (convertView == null || !(convertView instanceof BookStoreStyle_14_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_14_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 6:
			if (convertView == null || !(convertView instanceof BookStoreStyle_15_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_15_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 7:
			if (convertView == null || !(convertView instanceof BookStoreStyle_16_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_16_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 8:
			if (convertView == null || !(convertView instanceof BookStoreStyle_17_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_17_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 9:
			if (convertView == null || !(convertView instanceof BookStoreStyle_18_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_18_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 10:
			if (convertView == null || !(convertView instanceof BookStoreStyle_26_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_26_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 11:
			if (convertView == null || !(convertView instanceof BookStoreStyle_29_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_29_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 12:
			if (convertView == null || !(convertView instanceof BookStoreStyle_30_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_30_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 13:
			if (convertView == null || !(convertView instanceof BookStoreStyle_31_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookstore_style_31_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		// Types 14 to 18 come only from displayStyle 100 to 104 and use the detail and bar layouts
		// rather than the store ones.
		case 14:
			if (convertView == null
					|| !(convertView instanceof BookDetailStyle_0_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookdetail_style_0_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 15:
			if (convertView == null || !(convertView instanceof BookBarStyle_11_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookbar_style_11_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 16:
			if (convertView == null
					|| !(convertView instanceof BookDetailStyle_2_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookdetail_style_2_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 17:
			if (convertView == null
					|| !(convertView instanceof BookDetailStyle_3_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookdetail_style_3_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		case 18:
			if (convertView == null
					|| !(convertView instanceof BookDetailStyle_4_Fragment)) {
				convertView = inflater
						.inflate(
								R.layout.bookdetail_style_4_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		default:
			if (convertView == null
					|| !(convertView instanceof BookStoreStyle_Fragment_Def)) {
				convertView = inflater.inflate(
						R.layout.bookstore_style_def_fragment, null);
				_usingOldView = false;
			}
			_view = convertView;
			break;
		}
		styleView = (BookStyleBaseFragment) _view;
		styleView.setIndex(Integer.MAX_VALUE);
		if (_usingOldView && holder.sharedValue != styleView.state) {
			styleView.state = holder.sharedValue;
			styleView.applyLayout();
		}
		// Type 15 rows, that is displayStyle 101, are bound to the item's extras field rather than
		// to the item itself.
		if (viewType == 15) {
			styleView.bind(((MBookStoreStyle) getItem(position)).extras, position);
		} else {
			styleView.bind(getItem(position), position);
		}
		return _view;
	}

	/**
	 * Matches the 0 to 19 range that getItemViewType returns.
	 */
	@Override
	public final int getViewTypeCount() {
		return 20;
	}

	/**
	 * Types 14, 16, 17 and 18, that is displayStyle 100, 102, 103 and 104, cannot be clicked;
	 * every other row can, including type 15.
	 */
	@Override
	public final boolean isEnabled(int position) {
		switch (getItemViewType(position)) {
		case 18:
		case 16:
		case 17:
		case 14:
			return false;
		}
		return true;
	}
}
