/*
 * Serves as both the adapter and the row holder for the note detail's emoji grid. The public
 * constructor makes the adapter. createHolder builds a new instance per item view through the
 * private constructor and caches its emoji_icon image view. bindData shows the emoji drawable, or
 * none when the item's resource is empty. It wires the detail's sendClickListener and tags the
 * view with the item name, which that listener reads to know which emoji was tapped.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.EmojiItem;

import java.util.List;

public final class BookBarInputToolNoteDetailEmojiAdapter extends ItemHolderBase
{
	final BookBarInputToolNoteDetail detail;
	
	/**
	 * Holder instances pass null context and data to the base, because they only bind single rows.
	 */
	private BookBarInputToolNoteDetailEmojiAdapter(BookBarInputToolNoteDetail detail)
	{
		super(null, null);
		this.detail = detail;
	}

	public BookBarInputToolNoteDetailEmojiAdapter(BookBarInputToolNoteDetail detail, Context context, List data)
	{
		super(context, data);
		this.detail = detail;
	}

	AutoNightImageView avatarImage;
	
	@Override
	public final ItemHolderBase createHolder(View holderView)
	{
		BookBarInputToolNoteDetailEmojiAdapter holder = new BookBarInputToolNoteDetailEmojiAdapter(detail);
		
		holder.avatarImage = (AutoNightImageView) holderView.findViewById(R.id.emoji_icon);
		
		return holder;
	}
	
	@Override
	public final void bindData(int pos, Object data)
	{
		EmojiItem item = (EmojiItem)data;
		
		
		// Both branches attach the same listener and tag; only the drawable differs.
		if(!com.fenneLin.util.StringUtils.isEmpty(item.resource))
		{
			avatarImage.setImageDrawable(detail.getEmojiDrawable(item.resource));
			avatarImage.setOnClickListener(detail.sendClickListener);
			avatarImage.setTag(item.name);
		}
		else
		{
			avatarImage.setImageDrawable(null);
			avatarImage.setOnClickListener(detail.sendClickListener);
			avatarImage.setTag(item.name);
		}
		
	}

}
