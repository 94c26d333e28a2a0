/*
 * Binds one ordered book into a list row and draws the month-section chrome around it. The public
 * constructor makes the template holder that MonthSectionAdapter installs as its host, holding the
 * context and items. createHolder then builds one view-only holder per row, each sharing the same
 * owner, and bindData fills that holder for a position. Row layout depends on the owner's section
 * lookups, so the sections must be built before any row is bound.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

final class BookOrderItemHolder extends ItemHolderBase {
	private TextView titleText;
	private TextView statusText;
	private TextView dateText;
	private TextView countText;
	private View sectionHeader;
	private AutoNightTextView sectionTitle;
	private AutoNightImageView coverImage;
	private View divider;
	private View sectionEnd;
	private View rowBackground;
	private View spacer;
	private View endMark;
	/**
	 * Row holders carry no context or item list; they only need the owner for section lookups.
	 */
	private BookOrderItemHolder (MonthSectionAdapter owner)
	{
		super (null, null);
		this.owner = owner;
	}
	@Override
	public final ItemHolderBase createHolder (View row) {
		// Each row gets its own holder so its view references stay tied to that row; title text
		// takes palette entry 2 and the other three labels take entry 3.
		BookOrderItemHolder holder = new BookOrderItemHolder (owner);
		holder.titleText = row.findViewById (R.id.book_name_in_order);
		holder.titleText.setTextColor (SkinManager.getInstance ().colors[2].iValue);
		holder.statusText = row.findViewById (R.id.order_status);
		holder.statusText.setTextColor (SkinManager.getInstance ().colors[3].iValue);
		holder.dateText = row.findViewById (R.id.order_date);
		holder.dateText.setTextColor (SkinManager.getInstance ().colors[3].iValue);
		holder.countText = row.findViewById (R.id.order_amount);
		holder.countText.setTextColor (SkinManager.getInstance ().colors[3].iValue);
		holder.sectionHeader = row.findViewById (R.id.section_header);
		holder.sectionTitle = (AutoNightTextView) row.findViewById (R.id.header);
		holder.sectionTitle.setColors (SkinManager.getInstance ().colors[7], SkinManager.getInstance ().nightColors[7]);
		holder.coverImage = (AutoNightImageView) row.findViewById (R.id.cover);
		holder.coverImage.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.bg_history_section, new int []{}));
		holder.divider = row.findViewById (R.id.divider_line);
		holder.sectionEnd = row.findViewById (R.id.section_end);
		holder.rowBackground = row.findViewById (R.id.orderitem_container);
		holder.rowBackground.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.listselector, new int []{0}));
		holder.spacer = row.findViewById (R.id.spacer);
		holder.endMark = row.findViewById (R.id.book_end);
		return holder;
	}


	@Override
	public final void bindData (int position, Object item) {
		// Backgrounds are fetched from the skin on every bind, so a recycled row shows the current
		// skin rather than the one it was created under.
		divider.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.card_divider, new int []{}));
		spacer.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.section_divider, new int []{}));
		endMark.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.section_divider, new int []{}));
		rowBackground.setBackgroundDrawable (SkinManager.getThemeDrawable (R.drawable.section_item_bg, new int []{}));
		MBookSimpleInfo book = (MBookSimpleInfo) item;
		titleText.setText (book.name);
		// A book order (type 1) shows its author; a package order shows its remaining days, and
		// zero or less shows expired.
		if (book.infoType == 1) {
			statusText.setText (book.author);
		} else if (book.chapterCount > 0) {
			statusText.setText ("剩余" + book.chapterCount + "天");
		} else {
			statusText.setText ("已过期");
		}
		// orderDate is read as epoch milliseconds and printed as year-month-day.
		Time time = new Time ();
		time.set (book.orderDate);
		String date = time.format ("%Y-%m-%d");
		dateText.setText ("订购时间: " + date);
		// A header appears only on the first row of its section; with section counts {3, 2},
		// positions 0 and 3 show headers and the other rows show a divider.
		int section = owner.getSectionForPosition (position);
        if (owner.getPositionForSection (section) == position) {
        	String title = owner.getSectionName (section);
            sectionTitle.setText (title);
            sectionHeader.setVisibility (View.VISIBLE);
            divider.setVisibility (View.GONE);
            spacer.setVisibility (View.VISIBLE);
        } else {
            sectionHeader.setVisibility (View.GONE);
            divider.setVisibility (View.VISIBLE);
            spacer.setVisibility (View.GONE);
        }
        // The divider's final visibility is settled by the block below, which overrides the choice
        // made above.
        divider.setVisibility (View.VISIBLE);
        // The list's last row always closes its section with the end marks and no divider.
        if (position == owner.getCount () -1) {
            sectionEnd.setVisibility (View.VISIBLE);
            divider.setVisibility (View.GONE);
            endMark.setVisibility (View.VISIBLE);
        } else {
            // If the next position belongs to the following section, this row ends its own; with
            // counts {3, 2}, row 2 closes section 0 because row 3 maps to section 1.
            if (owner.getSectionForPosition (position+1) == (section + 1)) {
                sectionEnd.setVisibility (View.VISIBLE);
                endMark.setVisibility (View.VISIBLE);
                divider.setVisibility (View.GONE);
            } else {
                sectionEnd.setVisibility (View.GONE);
                endMark.setVisibility (View.GONE);
                divider.setVisibility (View.VISIBLE);
            }
        }
	}
	
	/**
	 * Shared by the template holder and every row holder it creates; it supplies positions,
	 * section indices and section names.
	 */
	private final MonthSectionAdapter owner;
	
	/**
	 * Template holder that keeps the context and the items list, which MonthSectionAdapter reads
	 * to build its sections.
	 */
	public BookOrderItemHolder (MonthSectionAdapter owner, Context context, List <MBookSimpleInfo> items) {
		super (context,items);
		this.owner = owner;
	}
}
