/*
 * Binds book table-of-contents entries to list rows. The instance built with a context and data
 * list acts as the factory: createHolder makes a separate holder for each row view through the
 * private constructor, and every holder shares the same Detail_BookContents. bindData then fills
 * that holder's title and shows a flag image only for entries whose contentPath is empty.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class BookContentAdapter extends ItemHolderBase {
	private ImageView coverView;
	private AlignedTextView titleView;
	final Detail_BookContents contents;
	/**
	 * Used only by createHolder, so a row holder gets no context or data list of its own.
	 */
	private BookContentAdapter(Detail_BookContents contents)
	{
		super(null,null);
		this.contents = contents;
	}
	public BookContentAdapter(Detail_BookContents contents, Context context,
			List<?> dataList)
	{
		super(context, dataList);
		this.contents = contents;
	}

	@Override
	public ItemHolderBase createHolder(View view) {
		BookContentAdapter holder = new BookContentAdapter(contents);
		holder.titleView = (AlignedTextView) view.findViewById(R.id.DetailBookContentsItemContent);
		// The end icon and the skin colour are set once per row view here, not on every bind.
		holder.titleView.setEndDrawable(contents.iconDrawable);
		holder.titleView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		holder.coverView = (ImageView) view.findViewById(R.id.DetailBookContentsItemImageView);
		return holder;
	}

	@Override
	public void bindData(int index, Object data) {
		BookMeta.MBookContent content = (BookMeta.MBookContent)data;
		// For example, parentName "Vol 1" and name "Ch 2" give "Vol 1 Ch 2"; a null or empty
		// parentName shows the name alone.
		if(content.parentName != null && content.parentName.length()> 0){
			titleView.setRichText(String.format("%s %s", content.parentName,content.name));
		}
		else{
			titleView.setRichText(content.name);
		}
		// contentPath must not be null. Any non-empty path hides the image with GONE, so it takes
		// no space in the row.
		if(content.contentPath.length() <= 0){
			coverView.setVisibility(View.VISIBLE);
			coverView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.flag_free_down, new int[0]));
		}
		else{
			coverView.setVisibility(View.GONE);
		}
	}
}
