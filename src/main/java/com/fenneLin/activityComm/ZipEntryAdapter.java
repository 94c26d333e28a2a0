/*
 * Fills rows of the archive browser from entry maps with name, image and info keys. Only entries
 * that sit directly in zipView.currentDir are filled; a row for a deeper entry keeps whatever its
 * views already show.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.util.List;
import java.util.Map;

final class ZipEntryAdapter extends ItemHolderBase {
	public ZipEntryAdapter(final ZipFileView zipView,final Context context,final List data) {
        super(context, data);
        this.zipView = zipView;
    }
	final ZipFileView zipView;
	private ImageView iconView;
	private TextView nameView;
	private TextView infoView;
	
	private ZipEntryAdapter(final ZipFileView zipView) {
        super(null, null);
        this.zipView = zipView;
	}	
	@Override
	public final ItemHolderBase createHolder(final View convertView) {
		final ZipEntryAdapter v = new ZipEntryAdapter(zipView);		
		v.iconView = (ImageView)convertView.findViewById(R.id.listitemhead_icon);
		v.nameView = (TextView)convertView.findViewById(R.id.listitem_name);
		v.infoView = (TextView)convertView.findViewById(R.id.listitem_info);
		return v;
	}
	@Override
	public final void bindData(final int position,final Object data) {
		final Map<String, Object> map = (Map<String, Object>)data;
		// The separator search starts past the current directory prefix. With currentDir "a/",
		// "a/b.txt" has no further separator and is filled, while "a/c/d.txt" has one and is
		// skipped.
		final String name = map.get("name").toString();
		// only entries directly inside the current directory are filled in
		if (name.indexOf(File.separator, zipView.currentDir.length()) == -1) {
			final int iconId = (Integer)map.get("image");
			iconView.setImageResource(iconId);
			// Entries with their own icon show the name without the directory prefix, such as
			// "b.txt" above, while rows with image_default show the full name.
			if (iconId != R.drawable.image_default) {
				nameView.setText(name.substring(zipView.currentDir.length()));
			}
			else {
				nameView.setText(name);
			}
			nameView.setTextColor(SkinManager.getInstance().colors[2].iValue);				
			final Object mapInfo = map.get("info");
			// A missing info value clears the text instead of leaving the previous row's.
			if (mapInfo != null)
				infoView.setText(mapInfo.toString());				
			else
				infoView.setText("");	
			infoView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		}
	}	

}
