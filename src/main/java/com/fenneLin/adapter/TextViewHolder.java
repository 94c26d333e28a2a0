/*
 * Row holder for text labels in a MyGallery, where the gallery's selected label is drawn larger.
 * createHolder on the prototype builds a new holder sharing the same gallery, finds the target
 * TextView and gives it a selected-state color list from two skin colors. bindData sets the text
 * and picks the size from the gallery's current selection.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;

import java.util.List;

public final class TextViewHolder extends ItemHolderBase {
	
	private TextView titleView;
	private MyGallery gallery;
	
	public  TextViewHolder(Context context, List<?> items,MyGallery gallery) {
		super(context, items);
	  	this.gallery=gallery;
	}

	private TextViewHolder(MyGallery gallery) {
       super(null,null);
       this.gallery=gallery;
    }

    @Override
	public final ItemHolderBase createHolder(View convertView) {
        TextViewHolder helper=new TextViewHolder(gallery);
        ColorStateList iCSL=AppUtils.createSelectedColorStateList(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().colors[4].iValue);
        helper.titleView=(TextView) convertView.findViewById(R.id.target);
        helper.titleView.setTextColor(iCSL);
        return helper;
    }

	@Override
	public final void bindData(int position, Object t) {
	  	// The bound item must be a String.
	  	String string=(String)t;
        titleView.setText(string);
        // Sizes are in sp, TextView's default unit: 20 for the selected position and 16 for the
        // rest, so selection 2 makes only row 2 large.
        if(gallery.getSelectedPosition()==position)
            titleView.setTextSize(20);
        else
            titleView.setTextSize(16);
    }

	
}
