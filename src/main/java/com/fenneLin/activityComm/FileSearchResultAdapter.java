/*
 * Adapter and per-row holder in one class for the search result list. createHolder builds a
 * private instance that holds a row's icon, check mark, name, info and path views. bindData fills
 * those views from a map with "name", "path", "image" and "check_type" keys plus optional "is_dir"
 * and "info" keys. It also tags the icon with tag_first before handing it to
 * ImageCache.loadLocalImage. Text colours come from SkinManager as pairs of day and night entries.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import java.util.Map;

final class FileSearchResultAdapter extends ItemHolderBase {
    private AutoNightImageView iconView;
    private ImageView checkView;
    private AutoNightTextView nameView;
    private AutoNightTextView infoView;
    private AutoNightTextView pathView;
    final FileSearchResult result;

    private FileSearchResultAdapter(FileSearchResult fileSearchResult) {
        super(null, null);
        this.result = fileSearchResult;
    }

    public FileSearchResultAdapter(FileSearchResult fileSearchResult, Context context, List<?> list) {
        super(context, list);
        this.result = fileSearchResult;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        FileSearchResultAdapter holder = new FileSearchResultAdapter(this.result);
        holder.iconView = (AutoNightImageView) view.findViewById(R.id.icon);
        holder.checkView = (ImageView) view.findViewById(R.id.check_box_marked);
        holder.nameView = (AutoNightTextView) view.findViewById(R.id.name);
        holder.infoView = (AutoNightTextView) view.findViewById(R.id.info);
        holder.pathView = (AutoNightTextView) view.findViewById(R.id.file_search_path);
        return holder;
    }

    @Override
    public final void bindData(int pos, Object item) {
        String iconName;
        // Defaults to true, so a map without is_dir is handled like a folder and gets a resource
        // icon.
        boolean isDir = true;
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) item;
        if (data.containsKey("is_dir")) {
            isDir = ((Boolean) data.get("is_dir")).booleanValue();
        }
        // Picture files show their own thumbnail, everything else a resource icon
        if (isDir) {
            iconName = null;
        } else {
            iconName = data.get("name").toString();
            // From this point isDir means "use a resource icon" rather than "is a directory", and
            // only image files clear it. Example: name "a.jpg" with path "/sdcard/pic/" tags the
            // view with "/sdcard/pic/a.jpg", while "a.txt" falls back to a resource icon.
            if (PictureBrowser.isImageFile(iconName)) {
                iconName = data.get("path").toString() + iconName;
                isDir = false;
            } else {
                iconName = null;
                isDir = true;
            }
        }
        if (isDir) {
            // Resource icons are tagged with "res_" plus the image value; for example, an image
            // value of 7 gives "res_7".
            iconName = "res_" + data.get("image").toString();
        }
        this.iconView.setTag(R.id.tag_first, iconName);
        ImageCache.getInstance().loadLocalImage(this.iconView);
        this.checkView.setImageResource(((Integer) data.get("check_type")).intValue());
        this.nameView.setText(data.get("name").toString());
        this.nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        Object info = data.get("info");
        if (info != null) {
            this.infoView.setText(info.toString());
            this.infoView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        } else {
            // The text is cleared so that a reused row without info does not keep an earlier row's
            // text.
            this.infoView.setText("");
        }
        this.pathView.setText(data.get("path").toString());
        this.pathView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    }
}
