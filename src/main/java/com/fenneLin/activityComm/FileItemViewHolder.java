/*
 * Binds one file-manager row from a map of attributes to its icon, check mark and text views. The
 * instance built with a context and list acts as a factory: createHolder makes a bare holder per
 * row view, and bindData fills it. Image files get a thumbnail through ImageCache sized by the
 * shared size map. Every other entry shows only its static icon resource.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FileItemViewHolder extends ItemHolderBase
{
	/**
	 * Static and shared by all holders. ImageCache reads it from the icon's tag to size
	 * thumbnails, and each factory construction rewrites it with the same dp-based values.
	 */
	private static Map<String,Integer> thumbnailSizes=new HashMap<String,Integer>();
	
	private AutoNightImageView icon;
	private ImageView checkIcon;
	private AutoNightTextView nameView;
	private AutoNightTextView infoView;
	private AutoNightTextView extraInfoView;
	
	/**
	 * Bare per-row holder, used only for its view fields.
	 */
	public FileItemViewHolder() {
		super(null, null);
	}
	
	public FileItemViewHolder(Context context, List<Map<String,Object>>itemsList) {
		super(context, itemsList);
		thumbnailSizes.put("width", AppUtils.dpToPx(45.0F));
		thumbnailSizes.put("height", AppUtils.dpToPx(52.0F));
	}

	@Override
	public ItemHolderBase createHolder(View view) {
		FileItemViewHolder holder = new FileItemViewHolder();
		holder.icon = (AutoNightImageView)view.findViewById(R.id.item_icon);
		holder.checkIcon = (ImageView)view.findViewById(R.id.check_icon);
		holder.nameView = (AutoNightTextView)view.findViewById(R.id.item_name);
		holder.infoView = (AutoNightTextView)view.findViewById(R.id.item_info);
		holder.extraInfoView = (AutoNightTextView)view.findViewById(R.id.item_extra_info);
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int position, Object data) {
		Map<String,Object> file = (Map<String,Object>)data;
		// An entry without "is_dir" counts as a directory, and non-image files are handled as
		// directories too, so only images reach the thumbnail path. The name then gets
		// Fileman.currentDir prepended to form a path, e.g. "a.jpg" becomes currentDir+"a.jpg".
		boolean is_dir = true;
		String filename=null;
		if (file.containsKey("is_dir"))
			is_dir = (Boolean)file.get("is_dir");
		if (!is_dir)
		{
			filename = file.get("name").toString();
			if (PictureBrowser.isImageFile(filename))
				filename = Fileman.currentDir+filename;
			else
				is_dir = true;
		}
		// The static icon is set first so it shows until ImageCache supplies the thumbnail.
		icon.setImageResource((Integer)file.get("image"));
		if (!is_dir)
		{//图片文件
			icon.setTag(R.id.tag_first, filename);
			icon.setTag(R.id.tag_ten, thumbnailSizes);
			ImageCache.getInstance().display(icon);
		}
		// "check_type" must be present. 0 clears the mark; any other value is looked up in the
		// cache under a "res_" key, e.g. 2 becomes "res_2".
		int check_type = (Integer)file.get("check_type");
		if (check_type==0)
		{
			checkIcon.setImageBitmap(null);
		}
		else
		{
			checkIcon.setTag(R.id.tag_first, "res_"+String.valueOf(check_type));
			ImageCache.getInstance().displayFromCache(checkIcon);
		}
		nameView.setText(file.get("name").toString());
		nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		// The info and extra views may be absent from the layout. Missing info text blanks the
		// field, while missing extra info hides its view entirely.
		if (infoView != null) {
			Object info = file.get("info");
			if (info != null) {
				infoView.setText(info.toString());
				infoView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			} else {
				infoView.setText("");
			}
		}
		if (extraInfoView != null) {
			Object extrainfo = file.get("extrainfo");
			if (extrainfo != null) {
				extraInfoView.setVisibility(View.VISIBLE);
				extraInfoView.setText(extrainfo.toString());
				extraInfoView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			} else {
				extraInfoView.setVisibility(View.GONE);
			}
		}
	}
}
