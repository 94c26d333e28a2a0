/*
 * Serves as both the adapter and the row holder for the input tool's emoji grid. The public
 * constructor makes the adapter. createHolder builds a new instance per item view through the
 * private constructor and caches its emoji_icon image view. bindData then shows the item's
 * drawable, or none when its resource is empty. It attaches the tool's toggleClickListener and
 * tags the view with the item name so that listener can identify the tapped emoji.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.EmojiItem;

import java.util.List;

public final class BookBarInputToolEmojiAdapter extends ItemHolderBase
{
	final BookBarInputTool tool;
	
	/**
	 * Holder instances pass null context and data to the base, because they only bind single rows.
	 */
	private BookBarInputToolEmojiAdapter(BookBarInputTool tool)
	{
		super(null, null);
		this.tool = tool;
	}

	public BookBarInputToolEmojiAdapter(BookBarInputTool tool, Context context, List data)
	{
		super(context, data);
		this.tool = tool;
	}

	AutoNightImageView avatarImage;
	
	@Override
	public final ItemHolderBase createHolder(View holderView)
	{
		BookBarInputToolEmojiAdapter holder = new BookBarInputToolEmojiAdapter(tool);
		
		holder.avatarImage = (AutoNightImageView) holderView.findViewById(R.id.emoji_icon);
		
		return holder;
	}
	
	@Override
	public final void bindData(int pos, Object data)
	{
		
		
		EmojiItem item = (EmojiItem)data;
		
		
		// Both branches attach the same listener and tag, so an emoji without a resource is still
		// clickable but shows a blank image.
		if(!com.fenneLin.util.StringUtils.isEmpty(item.resource))
		{
			avatarImage.setImageDrawable(tool.getEmojiDrawable(item.resource));
			avatarImage.setOnClickListener(tool.toggleClickListener);
			avatarImage.setTag(item.name);
		}
		else
		{
			avatarImage.setImageDrawable(null);
			avatarImage.setOnClickListener(tool.toggleClickListener);
			avatarImage.setTag(item.name);
		}
		
	}

}
