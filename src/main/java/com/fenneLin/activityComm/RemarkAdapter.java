/*
 * Binds book remark rows for a BookRemarkManager list. The public constructor builds the adapter
 * over the data, and createHolder builds one holder per row view through the private constructor,
 * which keeps only the manager. Each row shows the remark text, an optional comment, the chapter,
 * the reading percent and the creation time, plus a check icon in edit mode.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

final class RemarkAdapter extends ItemHolderBase implements View.OnClickListener {
    private AlignedTextView contentText, sourceText;
    private TextView percentText, titleText, timeText;
    private ImageView checkIcon;

    private RemarkAdapter(BookRemarkManager manager) {
        super(null, null);
        this.manager = manager;
    }

    public RemarkAdapter(BookRemarkManager manager, Context c, List data) {
        super(c, data);
        this.manager = manager;
    }

    @Override
    public ItemHolderBase createHolder(View view) {
        RemarkAdapter holder = new RemarkAdapter(this.manager);
        holder.contentText = (AlignedTextView)view.findViewById(R.id.remark_content);
        holder.contentText.setTextColor(this.manager.textColor);
        holder.sourceText = (AlignedTextView)view.findViewById(R.id.remark_source);
        // The comment line uses the title color at reduced alpha (70) and ends with the manager's
        // background drawable.
        holder.sourceText.setTextColor(AppUtils.adjustAlpha(this.manager.titleColor, 70));
        holder.sourceText.setEndDrawable(this.manager.backgroundDrawable);
        holder.percentText = (TextView)view.findViewById(R.id.server_progress);
        holder.percentText.setTextColor(this.manager.tintColor);
        holder.titleText = (TextView)view.findViewById(R.id.server_name);
        holder.titleText.setCompoundDrawables(this.manager.markerDrawable, null, null, null);
        holder.titleText.setTextColor(this.manager.tintColor);
        holder.timeText = (TextView)view.findViewById(R.id.date_add);
        holder.timeText.setTextColor(this.manager.tintColor);
        holder.checkIcon = (ImageView)view.findViewById(R.id.book_updated_icon);
        return holder;
    }

    @Override
    public void bindData(int position, Object data) {
        // Rows are Maps with a BookRemark under content and, in edit mode, a drawable resource id
        // under check_type.
        Map adata = (Map)data;
        BookRemark entry = (BookRemark)adata.get("content");
        contentText.setRichText(entry.content);
        // An empty comment hides the source line with GONE so the row collapses. The other branch
        // must set VISIBLE again, because the same views can be bound to another row.
        if(com.fenneLin.util.StringUtils.isEmpty(entry.comment)) {
            sourceText.setVisibility(View.GONE);
        } else {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setRichText(entry.comment);
        }
        titleText.setText(entry.chapter);
        // The percent is rounded half-up to two places, so 12.5 shows as [12.50%].
        BigDecimal bg = new BigDecimal(entry.percent);
        bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
        percentText.setText(String.format("[%s%%]", bg.toString()));
        // createTime must have at least 16 characters, or substring throws.
        timeText.setText(entry.createTime.substring(0, 16));
        if(this.manager.editMode) {
            checkIcon.setImageResource((Integer)adata.get("check_type"));
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space reserved when not editing.
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its list position and has the manager toggle that row's
        // check.
        int idx = this.manager.listView.getPositionForView(v);
        this.manager.updateCheck(idx);
    }
    final BookRemarkManager manager;

}
