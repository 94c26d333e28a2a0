/*
 * Binds one chapter row of the contents list. createHolder makes a new holder for each row view,
 * holding the title and flag views, and bindData fills that holder from one chapter. The title
 * joins the parent and chapter names, and the flag shows only when the fee tip is empty. The title
 * colour marks the selected row, or else whether the chapter's file exists.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;
import com.free.xsw.reader.R;

final class ChapterItemHolder extends ItemHolderBase
		implements View.OnClickListener
{
	final Online_BookContentsManager manager;
	private AlignedTextView titleView;//AlignedTextView
	private ImageView coverView;
	public ChapterItemHolder(Online_BookContentsManager onlinebookcontentsmanager, Context context, List list)
	{
		super(context, list);
		manager = onlinebookcontentsmanager;
	}

	/**
	 * Used only by createHolder; a row holder needs no context or list because bindData is handed
	 * each item.
	 */
	private ChapterItemHolder(Online_BookContentsManager onlinebookcontentsmanager)
	{
		super(null, null);
		manager = onlinebookcontentsmanager;
	}

	@Override
	public final ItemHolderBase createHolder(View v)
	{
		ChapterItemHolder holder = new ChapterItemHolder(manager);
		holder.titleView = (AlignedTextView)v.findViewById(R.id.name);//AlignedTextView
		holder.titleView.setEndDrawable(manager.bulletDrawable);
		holder.coverView = (ImageView)v.findViewById(R.id.redown_iv);
		return holder;
	}

	@Override
	public final void bindData(int postion, Object obj)
	{
		BookMeta.MBookContent content = (BookMeta.MBookContent)obj;
		if(content.parentName != null && content.parentName.length() > 0)
			titleView.setRichText(String.format("%s %s", content.parentName, content.name));//AlignedTextView
		else
			titleView.setRichText(content.name);
		// feeTip must not be null here; an empty tip counts as free and shows the tinted flag.
		if(content.feeTip.length() > 0)
		{
			coverView.setVisibility(View.GONE);
		}
		else
		{
			coverView.setVisibility(View.VISIBLE);
			coverView.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.flag_free_down, manager.titleColor));
		}
		if(postion == manager.selectedIndex)
		{
			titleView.setTextColor(manager.titleColor);//AlignedTextView
		} else
		{
			int chapterIndex = content.index;
			// The path is bookTitle followed by the chapter index and .ibe, so index 12 checks a
			// name ending in 12.ibe. An existing file gets textColor, a missing one tintColor.
			boolean chapterCached = (new File((new StringBuilder(String.valueOf(manager.bookTitle))).append(chapterIndex).append(".ibe").toString())).exists();
			if(chapterCached)
				titleView.setTextColor(manager.textColor);
			else
				titleView.setTextColor(manager.tintColor);
		}
	}

	@Override
	public final void onClick(View v)
	{
	}

}
