/*
 * Binds cloud sync tasks to the rows of a file list. The instance built with the items acts as a
 * factory: createHolder makes a per-row instance that caches the icon and three text views and
 * sets their day and night skin colors. bindData fills those views from one task, showing a folder
 * for a directory and a name, type icon, size and remote time for a file.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import com.free.xsw.reader.R;

final class SyncTaskAdapter extends ItemHolderBase {
    final Activity_Shubar_YunBookShare shareActivity;
    private ImageView icon;
    private AutoNightTextView nameView;
    private AutoNightTextView sizeView;
    private AutoNightTextView timeView;

    /**
     * Only createHolder calls this constructor. Row holders carry no context or items.
     */
    private SyncTaskAdapter(Activity_Shubar_YunBookShare share) {
        super(null, null);
        this.shareActivity = share;
    }

    public SyncTaskAdapter(Activity_Shubar_YunBookShare share, Context context, List _items) {
        super(context, _items);
        this.shareActivity = share;
    }

    public final ItemHolderBase createHolder(View view) {
        SyncTaskAdapter holder = new SyncTaskAdapter(this.shareActivity);
        holder.icon = (ImageView) view.findViewById(R.id.element_icon);
        holder.nameView = (AutoNightTextView) view.findViewById(R.id.element_name);
        holder.nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        holder.sizeView = (AutoNightTextView) view.findViewById(R.id.element_info);
        holder.sizeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.timeView = (AutoNightTextView) view.findViewById(R.id.element_extrainfo);
        holder.timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        return holder;
    }

    public final void bindData(int position, Object _item) {
        FileSynHelper.BookSynTask book = (FileSynHelper.BookSynTask) _item;
        // A directory gets only its name and a folder icon, and its task is tagged on the name
        // view. A file tags its task on the icon instead.
        if (book.book.isDir()) {
            this.nameView.setTag(book);
            this.nameView.setText(book.book.getName());
            this.icon.setImageResource(R.drawable.folder);
            // The file branch sets both back to VISIBLE because the row may be
            // recycled from a directory.
            this.sizeView.setVisibility(View.GONE);
            this.timeView.setVisibility(View.GONE);
            return;
        }
        this.sizeView.setVisibility(View.VISIBLE);
        this.timeView.setVisibility(View.VISIBLE);
        this.icon.setTag(book);
        this.nameView.setText(book.book.getName());
        int fileType = FileUtils.getFileType(book.book.getFullName());
        // The icon id is R.drawable.file plus the file type, so a type of 2 picks the resource
        // whose id is two above it.
        this.icon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.file + fileType, new int[0]));
        // The raw file size is formatted by FileUtils.formatFileSize.
        String sizeString = FileUtils.formatFileSize(book.book.getFilesize());
        this.sizeView.setText(sizeString);
        this.timeView.setText(book.book.getRemoteUpdateTime());
        "ttf".equalsIgnoreCase(com.fenneLin.util.StringUtils.substringAfterLast(book.book.getFullName(), '.'));
    }
}
