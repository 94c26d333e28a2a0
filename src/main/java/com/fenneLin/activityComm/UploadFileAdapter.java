/*
 * Shows candidate files for upload, one per row, from maps keyed file_name, file_type_raw, mapsize
 * and selected. The public instance is the list's factory. createHolder builds a bare instance
 * that caches the row's views and sets their skin colors, and bindData fills them.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class UploadFileAdapter extends ItemHolderBase {
	public UploadFileAdapter(final YunUploadBooks host,final Context context,final List data) {
        super(context, data);
        owner = host;
    }
	private UploadFileAdapter(final YunUploadBooks host) {
        super(null, null);
        owner = host;
	}
	final YunUploadBooks owner;
	private ImageView typeIcon;
	private TextView nameView;
	private TextView sizeView;
	private ImageView checkIcon;
	
	@Override
	public final ItemHolderBase createHolder(final View convertView) {
		final UploadFileAdapter v = new UploadFileAdapter(owner);
		v.typeIcon = (ImageView)convertView.findViewById(R.id.file_type);							
		v.nameView = (TextView)convertView.findViewById(R.id.itemname);																		
		v.nameView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		v.sizeView = (TextView)convertView.findViewById(R.id.itemdesc);							
		v.sizeView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		v.checkIcon = (ImageView)convertView.findViewById(R.id.FIB_FilterItemSelectIndicator);
		return v;
	}
	@Override
	public final void bindData(final int position, final Object data) {
		final Map<String, Object> map = (Map<String, Object>)data;
		nameView.setText((String)map.get("file_name"));  				
		// file_type_raw must be present and an Integer, since it is unboxed straight into an int.
		final int type = (Integer)map.get("file_type_raw");
		int drawableRes;
		// The type becomes an offset from file_type0: 2 gives 1, 3 gives 3, 0 or 1 give 2, and
		// anything else gives 0. This relies on the file_type drawables having consecutive ids.
		switch (type) {
		case 2:
			drawableRes = 1;
			break;
		case 3:
			drawableRes = 3;
			break;
		case 0:
		case 1:
			drawableRes = 2;
			break;
		default:
			drawableRes = 0;    								    
		}
		
		typeIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.file_type0+drawableRes, new int[0]));
		// The size text is shown as stored, after the "大小: " (size) label.
		sizeView.setText("大小: "+(String)map.get("mapsize"));
		final Object obj = map.get("selected");			
		// A missing selected entry counts as unselected.
		boolean iSelected = obj==null?false:(Boolean)obj;
		checkIcon.setImageDrawable(SkinManager.getThemeDrawable(iSelected?R.drawable.checked_icon:R.drawable.unchecked_icon, new int[0]));
	}

}
