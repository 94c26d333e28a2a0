/*
 * One class serves as both the list adapter and the row holder for FilePathMarkManager's saved
 * paths. The public constructor builds the adapter, and createHolder makes one instance per row
 * through the private constructor to hold that row's views. bindData fills a row from a map with
 * "image" and "path" keys and an optional "sys" key. A click on the delete icon is turned into a
 * row index through the manager's listView and passed to FilePathMarkManager.deleteMark.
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

final class FilePathMarkAdapter extends ItemHolderBase implements View.OnClickListener {
    private ImageView iconView;
    private TextView pathView;
    private ImageView deleteView;
    final FilePathMarkManager manager;

    private FilePathMarkAdapter(FilePathMarkManager manager) {
        super(null, null);
        this.manager = manager;
    }

    public FilePathMarkAdapter(FilePathMarkManager manager, Context context, List<?> list) {
        super(context, list);
        this.manager = manager;
    }

    @Override
    public final ItemHolderBase createHolder(View convertView) {
        // Holders share the manager but not the list. The adapter itself (this), not the new
        // holder, becomes every row's delete-icon click listener, so onClick runs on the adapter
        // instance.
        FilePathMarkAdapter holder = new FilePathMarkAdapter(this.manager);
        holder.iconView = (ImageView) convertView.findViewById(R.id.path_mark_icon);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.path_mark_del);
        holder.deleteView.setOnClickListener(this);
        holder.pathView = (TextView) convertView.findViewById(R.id.path_mark_path);
        holder.pathView.setTextColor(SkinManager.getInstance().colors[2].iValue);
        return holder;
    }

    @Override
    public final void bindData(int position, Object s) {
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) s;
        this.iconView.setImageResource(((Integer) item.get("image")).intValue());
        this.pathView.setText(item.get("path").toString());
        // System entries can never be deleted
        if (item.containsKey("sys") || !this.manager.editMode) {
            this.deleteView.setVisibility(View.GONE);
        } else {
            this.deleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View view) {
        // getPositionForView maps the clicked icon back to its row index, so no position has to be
        // stored per holder.
        int which = this.manager.listView.getPositionForView(view);
        FilePathMarkManager.deleteMark(this.manager, which);
    }
}
