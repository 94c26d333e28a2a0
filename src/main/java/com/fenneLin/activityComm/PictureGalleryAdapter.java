/*
 * Gallery adapter over the browser's list of image file paths, whose size sets the item count.
 * Each row is an image view decoded from the file at its position, and both the item and the id
 * are the position itself.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

 public final class PictureGalleryAdapter extends BaseAdapter {

	 private Context context;
	final PictureBrowser owner;
	 
     public PictureGalleryAdapter(PictureBrowser browser, Context c) {
		 owner = browser;
         context = c;
     }
     
     @Override
     public int getCount() {
        return owner.imageFiles.size();
     }

     @Override
     public Object getItem(int position) {
        return position;
     }

     @Override
     public long getItemId(int position) {
        return position;
     }
     @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A new ImageView is made on each call and convertView is not used, so the file is
		 // decoded again every time.
		 ImageView imgv=new ImageView(context);
		  String path = owner.imageFiles.get(position);
		  // Drawable.createFromPath returns null for a file it cannot read, which leaves the view
		  // blank.
		  imgv.setImageDrawable(Drawable.createFromPath(path));
		  imgv.setAdjustViewBounds(true);
		  imgv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		  return imgv;
	}
 }
