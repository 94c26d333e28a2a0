/*
 * Binds bookmark rows for a BookmarkManager list. One ItemHolderBase subclass plays two roles: the
 * public constructor builds the list adapter over the data, and createHolder builds a per-row
 * holder through the private constructor, which shares the manager but has no context or data.
 * Colors, the bookmark icon and the edit mode all come from the manager.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

final class BookmarkAdapter extends ItemHolderBase implements View.OnClickListener {
    private AlignedTextView titleText;
    private TextView percentText, nameText, timeText;
    private ImageView checkIcon;

    private BookmarkAdapter(BookmarkManager manager) {
        super(null, null);
        this.manager = manager;
    }

    public BookmarkAdapter(BookmarkManager manager, Context c, List data) {
        super(c, data);
        this.manager = manager;
    }

    @Override
    public ItemHolderBase createHolder(View view) {
        com.fenneLin.activityComm.BookmarkAdapter holder = new BookmarkAdapter(this.manager);
        holder.titleText = (AlignedTextView) view.findViewById(R.id.bks_book_path);
        holder.titleText.setTextColor(this.manager.textColor);
        holder.percentText = (TextView) view.findViewById(R.id.server_progress);
        holder.percentText.setTextColor(this.manager.dimmedTextColor);
        holder.nameText = (TextView) view.findViewById(R.id.server_name);
        holder.nameText.setCompoundDrawables(this.manager.bookmarkIcon, null, null, null);
        holder.nameText.setTextColor(this.manager.dimmedTextColor);
        holder.timeText = (TextView) view.findViewById(R.id.date_add);
        holder.timeText.setTextColor(this.manager.dimmedTextColor);
        holder.checkIcon = (ImageView) view.findViewById(R.id.book_updated_icon);
        return holder;
    }

    @Override
    public void bindData(int position, Object data) {
        // Each row is a Map holding a DownloadState under content and, in edit mode, a drawable
        // resource id under check_type.
        Map adata = (Map) data;
        DownloadState entry = (DownloadState) adata.get("content");
        titleText.setRichText(entry.key);
        nameText.setText(entry.name);
        // Progress is rounded half-up to two places, so 37.5 shows as [37.50%].
        BigDecimal bg = new BigDecimal(entry.progress);
        bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
        percentText.setText(String.format("[%s%%]", bg.toString()));
        // The first 16 characters of path fill the time field; a shorter path makes substring
        // throw StringIndexOutOfBoundsException.
        timeText.setText(entry.path.substring(0, 16));
        if (this.manager.editing) {
            checkIcon.setImageResource((Integer) adata.get("check_type"));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same in and out of edit mode.
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is mapped back to its list position so the manager can toggle that
        // row's check.
        int idx = this.manager.listView.getPositionForView(v);
        this.manager.updateCheckState(idx);
    }

    final BookmarkManager manager;

}
