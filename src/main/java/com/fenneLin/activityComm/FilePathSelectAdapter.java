/*
 * Adapter and per-row holder in one class for FilePathSelect's directory list. The public
 * constructor serves as the adapter, and createHolder builds a private instance that holds one
 * row's icon, name and tail views. bindData fills those views from a map with "image" and "name"
 * keys. onClick turns a clicked view into its row index through the select's listView and passes
 * that index to FilePathSelect.selectDirectory.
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

final class FilePathSelectAdapter extends ItemHolderBase implements View.OnClickListener {
    private ImageView iconView;
    private TextView nameView;
    private ImageView markView;
    final FilePathSelect select;

    private FilePathSelectAdapter(FilePathSelect select) {
        super(null, null);
        this.select = select;
    }

    public FilePathSelectAdapter(FilePathSelect select, Context context, List<?> list) {
        super(context, list);
        this.select = select;
    }

    @Override
    public final ItemHolderBase createHolder(View convertView) {
        FilePathSelectAdapter holder = new FilePathSelectAdapter(this.select);
        holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.markView = (ImageView) convertView.findViewById(R.id.element_tail);
        return holder;
    }

    @Override
    public final void bindData(int position, Object s) {
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) s;
        this.iconView.setImageResource(((Integer) item.get("image")).intValue());
        this.nameView.setText(item.get("name").toString());
        // The text colour is set again on every bind, so a reused row takes SkinManager's current
        // colors[2] entry.
        this.nameView.setTextColor(SkinManager.getInstance().colors[2].iValue);
    }

    @Override
    public final void onClick(View view) {
        int which = this.select.listView.getPositionForView(view);
        FilePathSelect.selectDirectory(this.select, which);
    }
}
