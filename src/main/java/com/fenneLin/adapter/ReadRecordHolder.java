/*
 * Row holder for reading records. The public constructor builds the data-holding prototype used by
 * MonthSectionAdapter2. createHolder makes per-row holders that share the same owner, finds their
 * views and applies skin colors once. bindData fills the text and asks the owner for section
 * boundaries. It shows the month header on the first row of a month, and the section end on the
 * last row of a month or of the list.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.MyTimeLineView;

import java.util.List;

// 阅读记录具体item行内容及外观
final class ReadRecordHolder extends ItemHolderBase {

	// 行容器
	private View rowContainer;
	// 书名
	private TextView bookNameText;
	// 阅读开始-结束时间
	private MyTimeLineView timeLineView;
	// 类别
	private TextView categoryText;
	// 月份分割线容器
	private View sectionHeader;
	// 月份分割线文本
	private AutoNightTextView sectionTitleText;
	// 月份分割线图片
	private AutoNightImageView timelineDot;
	// 最后一行
	private View sectionEnd;
	// 分割线
	private View divider;
	/**
	 * Every holder made by createHolder shares this owner and uses it for section lookups.
	 */
	final MonthSectionAdapter2 owner;

	private ReadRecordHolder(MonthSectionAdapter2 owner) {
		super(null, null);
		this.owner = owner;
	}

	public ReadRecordHolder(MonthSectionAdapter2 owner, Context paramContext,
			List<BookReadedRecord> paramList) {
		super(paramContext, paramList);
		this.owner = owner;
	}

	@Override
	public final ItemHolderBase createHolder(View paramView) {
		// Per-row holders pass a null context and list; they only hold views.
		ReadRecordHolder holder = new ReadRecordHolder(owner);
		holder.rowContainer = paramView.findViewById(R.id.simplelinearlayout);
		holder.rowContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.readrecrod_item_bgnd, new int[0]));

		holder.bookNameText = (TextView) paramView.findViewById(R.id.txtName);
		holder.bookNameText
				.setTextColor(SkinManager.getInstance().colors[2].iValue);

		holder.categoryText = (TextView) paramView
				.findViewById(R.id.main_item_category);
		holder.categoryText
				.setTextColor(SkinManager.getInstance().colors[3].iValue);

		holder.timeLineView = (MyTimeLineView) paramView
				.findViewById(R.id.mytimelineview);
		holder.timeLineView
				.setTextColor(SkinManager.getInstance().colors[3].iValue);
		holder.timeLineView
				.setAccentColor(SkinManager.getInstance().colors[4].iValue);

		holder.sectionHeader = paramView.findViewById(R.id.section_header);
		holder.sectionTitleText = (AutoNightTextView) paramView
				.findViewById(R.id.textview_bookbar_item_title);
		holder.sectionTitleText.setColors(
				SkinManager.getInstance().colors[7],
				SkinManager.getInstance().nightColors[7]);

		holder.timelineDot = ((AutoNightImageView) paramView
				.findViewById(R.id.divider2));
		holder.timelineDot.setBackgroundDrawable(SkinManager
				.getThemeDrawable(R.drawable.searchline, new int[0]));
		
		holder.sectionEnd = paramView.findViewById(R.id.section_end);
		holder.divider = paramView.findViewById(R.id.divider);
		return holder;
	}

	@Override
	public final void bindData(int position, Object obj) {
		// Each bind replaces the background that createHolder set with the second item background
		// drawable.
		rowContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.readrecrod_item_bgnd2, new int[0]));
		divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider,
				new int[0]));
		int vpad = AppUtils.dpToPx(8.0F);
		((LinearLayout) rowContainer).setPadding(0, vpad, 0, vpad);
		
		BookReadedRecord localBookReadedRecord = (BookReadedRecord) obj;
		
		bookNameText.setText(localBookReadedRecord.iBookName);
		categoryText.setText(localBookReadedRecord.iCategory);
		timeLineView.setDateRange(localBookReadedRecord.iStartTime,
				localBookReadedRecord.iFinishTime);
		
		// The header is visible only when this position is where its section starts.
		int section = owner.getSectionForPosition(position);
		if (owner.getPositionForSection(section) == position) {
			sectionTitleText.setText(owner.getSectionName(section));
			sectionHeader.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		} else {
			sectionHeader.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) rowContainer.getParent();
			parent.setPadding(0, -1, 0, 0);
			divider.setVisibility(View.VISIBLE);
		}
		divider.setVisibility(View.VISIBLE);
		
		// The final divider state is decided here. A row that ends the list or its month shows the
		// section end and hides the divider; any other row does the reverse.
		if (position == owner.getCount() - 1) {
			sectionEnd.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		} else if (owner.getSectionForPosition(position + 1) == section + 1) {
			sectionEnd.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		} else {
			sectionEnd.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
		}
	}
}
