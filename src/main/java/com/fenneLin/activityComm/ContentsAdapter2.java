/*
 * Binds chapter rows in the table of contents. It builds the title, shows a marker icon for
 * chapters without a content path, and colors the title by whether the chapter is current or
 * already on disk. The public instance is the factory; createHolder returns per-row instances that
 * share the manager's colors and drawables.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;

final class ContentsAdapter2 extends ItemHolderBase implements View.OnClickListener {
    public ContentsAdapter2(final YdxOnline_BookContentsManager manager,final Context ctx,final List items) {
		super(ctx, items);
		this.manager = manager;
	}
	private ContentsAdapter2(final YdxOnline_BookContentsManager manager) {
		super(null, null);
		this.manager = manager;
	}
	private AlignedTextView titleView;
	private ImageView iconView;
	final YdxOnline_BookContentsManager manager;
	
	@Override
	public final ItemHolderBase createHolder(final View convertView) {
		final ContentsAdapter2 v = new ContentsAdapter2(manager);
		v.titleView = (AlignedTextView)convertView.findViewById(R.id.text1);
		// Every title gets the manager's dot drawable at its end.
		v.titleView.setEndDrawable(manager.dotDrawable);
		v.iconView = (ImageView)convertView.findViewById(R.id.huajuan_icon);		    			
		return v;
	}
	@Override
	public final void bindData(final int position,final Object data) {
		final BookMeta.MBookContent itemData = (BookMeta.MBookContent)data;		
		// A non-empty parent name is prefixed with a space between, giving "Volume 1 Chapter 3"
		// for parent "Volume 1" and name "Chapter 3".
		if(itemData.parentName!=null && itemData.parentName.length()>0) {
			titleView.setRichText(String.format("%s %s", itemData.parentName, itemData.name));
		}
		else {		    	    				    	
			titleView.setRichText(itemData.name);
		}
		// contentPath must be non-null. An empty path shows the icon tinted with the title color.
		if(itemData.contentPath.length()<=0) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.huajuan_icon, manager.titleColor));
		}
		else iconView.setVisibility(View.GONE);
		if(position==manager.currentItemIndex){
			titleView.setTextColor(manager.titleColor);
		}    			
		else {
			// The file checked is fileBaseName plus the chapter's own index plus ".ibe", so index
			// 12 looks for fileBaseName + "12.ibe".
			int index = itemData.index;
			// chapters already downloaded are shown in the normal text color
			if(new File(manager.fileBaseName+index+".ibe").exists()) {
				titleView.setTextColor(manager.textColor);
			}
			else {
				titleView.setTextColor(manager.dimTextColor);
			}	
		}    				    			
	}
	@Override
	public final void onClick(final View v) {		 		    			
	}	
}
