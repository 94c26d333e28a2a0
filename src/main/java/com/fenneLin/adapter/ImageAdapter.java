/*
 * Adapter showing one image per Message2, each row being an AutoNightImageView. getView picks the
 * picture from the item's data: a String is stored under the tag_first tag and loaded
 * asynchronously through the shared ImageCache, an Integer is used directly as a drawable
 * resource, and anything else keeps what was set just before.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.Message2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;

public final  class ImageAdapter extends BaseAdapter {
	private Context context;
	public List<Message2> images;
	private boolean nightMode=false;
	private int thumbWidth;
	private int selected;
	
	public ImageAdapter(Context context, List<Message2> images){
		this.context=context;
		this.images=images;
		// 320 dp converted to pixels for the current screen density.
		thumbWidth=AppUtils.dpToPx(this.context, 320.0F);
		selected=-1;
	}

	public final int getCount() {
		return images.size();
	}

	public final Object getItem(int position) {
		return images.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made only when none is recycled; in night mode it also gets the shadow
		// background.
		if(convertView==null){
			AutoNightImageView avIcon=new AutoNightImageView(context);
			convertView=avIcon;
			if(nightMode)
				avIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popup_shadow_down, new int[]{0}));
		}
		ImageView ivThumb=(ImageView) convertView;
		Message2 image=images.get(position);
		ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		// In day mode the class icon is set on each bind, so a recycled view does not keep the
		// previous image while the new one loads.
		if(nightMode)
			ivThumb.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tree_chapter, new int[]{0}));
		else
			ivThumb.setImageResource(Message2.iconResId);
		if(image.data!=null){
			if(image.data instanceof String){
				// The path travels only through the view tag; displayAsync receives just the view
				// and an empty argument array.
				ivThumb.setTag(R.id.tag_first, image.data);
				ImageCache.getInstance().displayAsync(ivThumb, new Object[0]);
			}
			else if(image.data instanceof Integer){
				ivThumb.setImageResource((Integer)image.data);
			}
		}
		return convertView;
	}

}
