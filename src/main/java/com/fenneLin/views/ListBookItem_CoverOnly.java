/*
 * Shows a horizontal row of book covers, one equally weighted child per book, each with a cover
 * image, a name line and a type line, and opens the book detail screen when a child is tapped.
 * bindItem builds the children from the list on the first call; after that it only rebinds the
 * existing children in place through bindCovers, so the row keeps the child count of its first
 * binding. Covers load through ImageCache.displayAsync, which is called right after the URL and
 * the feature flag are put in the image view's tags.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class ListBookItem_CoverOnly extends MBaseListBookItemAbstract implements View.OnClickListener {
	/**
	 * Rows built in code get their padding here; inflated rows get it in onFinishInflate, because
	 * the attribute constructors do not call setupLayout.
	 */
	public ListBookItem_CoverOnly(Context context) {
		super(context);
		setupLayout();
	}

	public ListBookItem_CoverOnly(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListBookItem_CoverOnly(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setupLayout() {
		int hpadding = AppUtils.dpToPx(4.0F), vpadding = AppUtils.dpToPx(12.0F);

		setOrientation(HORIZONTAL);
		setPadding(hpadding, vpadding, hpadding, vpadding);
	}

	/**
	 * Rebinds the children that bindItem added earlier. Child i takes books.get(i), so books needs
	 * at least as many entries as there are children, and extra entries are ignored. Each child
	 * must keep the layout order of image, name text, then type text.
	 */
	private void bindCovers(List<BookMeta.MBookSimpleInfo> books) {
		// update items
		int numberOfBooks = getChildCount();

		for (int i = 0; i < numberOfBooks; i++) {
			LinearLayout ll = (LinearLayout) getChildAt(i);
			AutoNightImageView imageView = (AutoNightImageView) ll.getChildAt(0);
			TextView authorView = (TextView) ll.getChildAt(1);
			TextView bookTypeView = (TextView) ll.getChildAt(2);
			BookMeta.MBookSimpleInfo binfo = books.get(i);

			ll.setTag(R.id.tag_b, binfo);
			authorView.setText(binfo.name);
			bookTypeView.setText(binfo.bookType);
			// An empty coverUrl falls back to a URL that BookStoreDataLoader.toCoverUrl builds
			// from coverPath.
			if (binfo.coverUrl.length() > 0)
				imageView.setTag(R.id.tag_first, binfo.coverUrl);
			else
				imageView.setTag(R.id.tag_first, BookStoreDataLoader.toCoverUrl(binfo.coverPath));
			imageView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(imageView);
		}
	}
	
	@Override
	public final void bindItem(Object data) {
		@SuppressWarnings("unchecked")
		List<BookMeta.MBookSimpleInfo> books = (List<BookMeta.MBookSimpleInfo>)data;

		// Children exist only after an earlier binding, so a reused row takes the rebind path
		// instead of inflating again.
		if (getChildCount() > 0) {
			bindCovers(books);
			return;
		}
						
		int numberOfBooks = books.size();	
		// An empty list adds no children, so the next call still takes the build path.
		if (numberOfBooks <= 0)
			return;

		for (int i = 0; i < numberOfBooks; i++) {
			BookMeta.MBookSimpleInfo bookInfo = books.get(i);

			LinearLayout bookItemLayout = (LinearLayout) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.ydxlistbookitem_cover, null);
			AutoNightImageView imageView = (AutoNightImageView) bookItemLayout.getChildAt(0);
			// Skin drawables and colours are applied only when a child is built; the rebind path
			// does not apply them again.
			imageView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bslistbookitem_bg, 0));
			TextView authorView = (TextView) bookItemLayout.getChildAt(1);
			TextView bookTypeView = (TextView) bookItemLayout.getChildAt(2);

			authorView.setTextColor(SkinManager.getInstance().colors[2].iValue);
			bookTypeView.setTextColor(SkinManager.getInstance().colors[3].iValue);
			bookItemLayout.setTag(R.id.tag_b, bookInfo);
			bookItemLayout.setOnClickListener(this);
			authorView.setText(bookInfo.name);
			bookTypeView.setText(bookInfo.bookType);
			if (bookInfo.coverUrl.length() > 0)
				imageView.setTag(R.id.tag_first, bookInfo.coverUrl);
			else
				imageView.setTag(R.id.tag_first, BookStoreDataLoader.toCoverUrl(bookInfo.coverPath));
			imageView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(imageView);
			// Weight 1 on every child splits the row width evenly; for example, four books each
			// take a quarter.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(bookItemLayout, params);
		}
	}
		
	@Override
	public void onClick(View v) {
		// The tag holds the book that was set on the tapped child, and it is passed as the
		// bookinfo parcelable to the detail activity.
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) v.getTag(R.id.tag_b);

		Bundle bookBundle = new Bundle();
		bookBundle.putParcelable("bookinfo", bookInfo);

		Intent intent = new Intent(getContext(), Ydx_BsBookDetail_v2.class);
		intent.putExtras(bookBundle);
		ActivityStack.getInstance().startTopActivity(intent);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		/* modify padding */
		setupLayout();
	}
}
