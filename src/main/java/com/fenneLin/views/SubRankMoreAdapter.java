/*
 * Binds rows like the rank grid adapter, adding a drop-down arrow to one cell. The instance made
 * with a context and list creates holders through the private constructor, and each holder keeps
 * one row's title and background views. bindData sets the name, clears the background's selection,
 * drawable and focus, and colours the title by whether its type equals the layout's selectedType.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookStoreItem;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class SubRankMoreAdapter extends ItemHolderBase {
	private TextView titleView;
	private View bgView;
	final SubRankLayout layout;

	private SubRankMoreAdapter(SubRankLayout sublayout) {
		super(null, null);
		layout = sublayout;
	}

	public SubRankMoreAdapter(SubRankLayout sublayout, Context context,
			List list) {
		super(context, list);
		layout = sublayout;
	}

	@Override
	public final ItemHolderBase createHolder(View view) {
		SubRankMoreAdapter rankmoreadapter = new SubRankMoreAdapter(layout);
		rankmoreadapter.titleView = ((TextView) view
				.findViewById(R.id.text1));
		rankmoreadapter.bgView = view.findViewById(R.id.bg);
		return rankmoreadapter;
	}

	@Override
	public final void bindData(int i, Object obj) {
		BookStoreItem bookstoreitem = (BookStoreItem) obj;
		titleView.setText(bookstoreitem.name);
		bgView.setSelected(false);
		bgView.setBackgroundDrawable(null);
		bgView.setFocusable(false);
		if (bookstoreitem.type == layout.selectedType) {
			titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
		} else {
			titleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		}
		// the fourth cell titled "more" shows a drop-down arrow
		if (i == 3 && "更多".equals(bookstoreitem.name)) {
			titleView
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							layout.getContext().getResources()
									.getDrawable(R.drawable.comm_arrow_down),
							null);
		} else {
			// The drawables are cleared because a reused row may still carry the arrow from the
			// fourth position.
			titleView.setCompoundDrawables(null, null, null, null);
		}
	}
}
