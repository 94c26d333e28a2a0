/*
 * Binds an icon-and-caption cell for the file manager from a map whose "image" is a drawable
 * resource id and whose "text" is the caption. The instance built with context and list serves as
 * a factory. Its createHolder makes a bare holder per view, finds the two views and sets the
 * caption's day and night colors once. bindData then only swaps the image and text.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import java.util.Map;

final class ImageTextViewHolder extends ItemHolderBase {
	final Fileman fileman;
	private ImageView icon;
	private AutoNightTextView textView;
	private ImageTextViewHolder(Fileman activity) {
		super(null, null);
		fileman = activity;
	}
	
	public ImageTextViewHolder(Fileman activity, Context context,
			List<?> itemsList) {
		super(context, itemsList);
		fileman = activity;
	}

	@Override
	public ItemHolderBase createHolder(View view) {
		ImageTextViewHolder holder = new ImageTextViewHolder(fileman);
		holder.icon = (ImageView)view.findViewById(R.id.picture_imgv);
		holder.textView = (AutoNightTextView)view.findViewById(R.id.picture_text);
		holder.textView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		return holder;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int position, Object data) {
		Map<String, Object> map = (Map<String, Object>)data;
		icon.setImageResource((Integer)map.get("image"));
		textView.setText((CharSequence)map.get("text"));
	}
	/**
	 * Reapplies night mode to the caption once its view exists.
	 */
	@Override
	public void onViewCreated(View view) {
		textView.refreshNightMode();
	}
}
