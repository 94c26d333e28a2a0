/*
 * Binds the book-remark expandable list: group rows show one book's title and how many remarks it
 * has, and child rows show a single remark with its note, chapter, date and an action strip. One
 * instance built with a context and the two lists acts as a factory: createGroupView makes a fresh
 * holder for each row view and wires that row's buttons to it. bindGroup fills a holder, and for
 * child rows it stores the group and child positions as tags on the row. onClick later reads those
 * tags to find the remark in the fragment's shared bookDetails list. Delete edits that list and
 * refreshes the adapter, while share and view hand the remark to the fragment.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.GroupedData;
import com.fenneLin.adapter.GroupedListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.BookDetail;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;

import com.fenneLin.util.StringUtils;

import java.util.List;

/**
 * Each holder fills only one half of its fields: group holders set the group views and child
 * holders set the child views and buttons. A holder must therefore only be bound as the kind it
 * was created for.
 */
final class BookRemarkViewHolder extends GroupedData implements View.OnClickListener {
    private View childView;
    private AlignedTextView childSummary;
    private AlignedTextView childNote;
    private AutoNightTextView childDate;
    private AutoNightTextView childText;
    private ImageView childIcon;
 
    private LinearLayout childNoteContainer;
    private TextView viewButton;
    private TextView deleteButton;
    private TextView shareButton;
    private View groupView;
    private AutoNightTextView groupTitle;
    private AlignedTextView groupCount;
    private View divider;

    /**
     * The owning fragment supplies the list view, the edit-mode flag, the arrow drawable and the
     * bookDetails list, and it is called back to open dialogs.
     */
    final BookRemarkFragment outer;

    /**
     * Used only by createGroupView; per-row holders only keep views, so the superclass gets no
     * context or lists.
     */
    private BookRemarkViewHolder(BookRemarkFragment bookRemarkFragment) {
        super(null, null, null);
        outer = bookRemarkFragment;
    }

    public BookRemarkViewHolder(BookRemarkFragment bookRemarkFragment, Context context, List list, List list2) {
        super(context, list, list2);
        outer = bookRemarkFragment;
    }

    /**
     * Receives the inflated row and whether it is a group, then finds and themes only that kind's
     * views with SkinManager's day and night colors. It returns the new holder for the adapter to
     * keep.
     */
    @Override // com.fenneLin.adapter.GroupedData
    public final GroupedData createGroupView(View view, boolean isGroup) {
        BookRemarkViewHolder bookRemarkViewHolder = new BookRemarkViewHolder(outer);
        if (isGroup) {
            bookRemarkViewHolder.groupView = view;
            bookRemarkViewHolder.groupTitle = (AutoNightTextView) view.findViewById(R.id.textview_category_entry_name);
            bookRemarkViewHolder.groupCount = (AlignedTextView) view.findViewById(R.id.textview_category_entry_book_count);
            bookRemarkViewHolder.groupCount.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
            bookRemarkViewHolder.groupCount.setLinkColor(SkinManager.getInstance().colors[4].iValue);
        } else {
            bookRemarkViewHolder.childView = view;
            bookRemarkViewHolder.childSummary = (AlignedTextView) view.findViewById(R.id.remark_summary);
            bookRemarkViewHolder.childSummary.setTextColor(SkinManager.getInstance().colors[2].iValue);
            bookRemarkViewHolder.childSummary.setLinkColor(SkinManager.getInstance().colors[4].iValue);
            bookRemarkViewHolder.childSummary.setBackgroundTint(268435456);
            bookRemarkViewHolder.childNote = (AlignedTextView) view.findViewById(R.id.remark_note);
            bookRemarkViewHolder.childNote.setTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 70));
            bookRemarkViewHolder.childNote.setLinkColor(SkinManager.getInstance().colors[4].iValue);
            bookRemarkViewHolder.childNote.setBackgroundTint(268435456);
            bookRemarkViewHolder.childDate = (AutoNightTextView) view.findViewById(R.id.remark_date);
            bookRemarkViewHolder.childDate.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
            bookRemarkViewHolder.childText = (AutoNightTextView) view.findViewById(R.id.remark_chapter);
            // setCompoundDrawables does not size the drawable, so the fragment's arrowDrawable
            // must already have bounds for it to show left of the chapter text.
            bookRemarkViewHolder.childText.setCompoundDrawables(outer.arrowDrawable, null, null, null);
            bookRemarkViewHolder.childText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
            bookRemarkViewHolder.childIcon = (ImageView) view.findViewById(R.id.remark_edit_mode_icon);
            bookRemarkViewHolder.childNoteContainer = (LinearLayout) view.findViewById(R.id.list_item_tool);
            bookRemarkViewHolder.childNoteContainer.setBackgroundColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 20));
            bookRemarkViewHolder.viewButton = (TextView) view.findViewById(R.id.remark_view_btn);
            bookRemarkViewHolder.viewButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
            // The holder is the listener for all three buttons; onClick tells them apart by
            // identity.
            bookRemarkViewHolder.viewButton.setOnClickListener(bookRemarkViewHolder);
            bookRemarkViewHolder.deleteButton = (TextView) view.findViewById(R.id.menu_delete_btn);
            bookRemarkViewHolder.deleteButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
            bookRemarkViewHolder.deleteButton.setOnClickListener(bookRemarkViewHolder);
            bookRemarkViewHolder.shareButton = (TextView) view.findViewById(R.id.menu_action_btn);
            bookRemarkViewHolder.shareButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
            bookRemarkViewHolder.shareButton.setOnClickListener(bookRemarkViewHolder);
            bookRemarkViewHolder.divider = view.findViewById(R.id.remark_divider);
            bookRemarkViewHolder.divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_divider_bg, new int[]{0}));
        }
        return bookRemarkViewHolder;
    }

    /**
     * Groups treat item as a BookDetail and children treat it as a BookRemark, so item must match
     * isGroup.
     */
    @Override // com.fenneLin.adapter.GroupedData
    public final void bindGroup(Object item, boolean isGroup, boolean isLast, int groupPosition, int childPosition) {
        if (isGroup) {
            // Only the first group gets the top-corner background; every later group uses the
            // plain item background.
            if (groupPosition == 0) {
                groupView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_bg_topright, new int[]{0}));
            } else {
                groupView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_bg, new int[]{0}));
            }
            BookDetail bookDetail = (BookDetail) item;
            String title = bookDetail.title;
            // Adds the 《 and 》 book-title brackets only where they are missing, so "Foo" becomes
            // "《Foo》" and "《Foo》" stays as it is.
            if (!title.startsWith("《")) {
                title = String.valueOf("《") + title;
            }
            if (!title.endsWith("》")) {
                title = String.valueOf(title) + "》";
            }
            groupTitle.setText(title);
            // Expanded groups draw their title in color index 4, the same index the buttons and
            // links use; collapsed groups use index 2.
            if (outer.remarkListView.isGroupExpanded(groupPosition)) {
                groupTitle.setColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
            } else {
                groupTitle.setColors(SkinManager.getInstance().colors[2].iValue, SkinManager.getInstance().nightColors[2].iValue);
            }
            // The count is the size of chapterList, and the span covers only the digits. For 12
            // remarks the span runs from 0 to 2, so the suffix after the number is left out.
            String countText = new StringBuilder().append(bookDetail.chapterList.size()).toString();
            groupCount.setRichText(String.valueOf(countText) + "条笔记");
            groupCount.findOrAddSpan(0, countText.length());
            return;
        }
        BookRemark bookRemark = (BookRemark) item;
        // The span from 0 to 4 covers the leading space, the two-character label and the first of
        // the two spaces after it, not the remark text.
        childSummary.setRichText(" 书摘  " + bookRemark.content);
        childSummary.findOrAddSpan(0, 4);
        // An empty comment hides the note row with GONE, so the row takes no space.
        if (StringUtils.isEmpty(bookRemark.comment)) {
            childNote.setVisibility(View.GONE);
        } else {
            childNote.setVisibility(View.VISIBLE);
            childNote.setRichText(" 笔记  " + bookRemark.comment);
            childNote.findOrAddSpan(0, 4);
        }
        childText.setText(bookRemark.chapter);
        childDate.setText(BookRemarkFragment.formatDate(bookRemark.createTime));
        // In edit mode the action strip is always hidden and the check icon mirrors the remark's
        // selected flag. Outside edit mode the strip shows only for the row the list reports as
        // having its tool open.
        if (outer.editMode) {
            childNoteContainer.setVisibility(View.GONE);
            if (bookRemark.selected) {
                childIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_remark_checked, new int[0]));
            } else {
                childIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_remark_unchecked, new int[0]));
            }
            childIcon.setVisibility(View.VISIBLE);
        } else {
            childIcon.setVisibility(View.GONE);
            if (outer.remarkListView.hasOpenTool(groupPosition, childPosition)) {
                childNoteContainer.setVisibility(View.VISIBLE);
            } else {
                childNoteContainer.setVisibility(View.GONE);
            }
        }
        if (isLast) {
            // The last child hides its divider with INVISIBLE, not GONE, so the row height
            // stays the same.
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // These tags are the only link from a row's buttons back to the data. They are rewritten
        // on every bind, so a recycled row points at the remark it currently shows.
        childView.setTag(R.id.remark_group_id, Integer.valueOf(groupPosition));
        childView.setTag(R.id.remark_child_id, Integer.valueOf(childPosition));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookDetail bookDetail;
        BookRemark bookRemark;
        // Positions come from the tags set in bindGroup, so the row must have been bound before
        // any click.
        int groupPosition = ((Integer) childView.getTag(R.id.remark_group_id)).intValue();
        int childPosition = ((Integer) childView.getTag(R.id.remark_child_id)).intValue();
        // Delete removes the remark from the shared list and deletes it from storage by its id. It
        // drops the whole book group once its last remark is gone, so a group holding one remark
        // disappears.
        if (deleteButton == view) {
            bookDetail = outer.bookDetails.get(groupPosition);
            Config.DeleteBookRemark(bookDetail.chapterList.remove(childPosition).id);
            if (bookDetail.chapterList.size() <= 0) {
                outer.bookDetails.remove(groupPosition);
            }
            // The refresh makes the list rebind, which updates the counts and the stored position
            // tags after the removal shifted indexes.
            GroupedListAdapter expandableListAdapter = (GroupedListAdapter) outer.remarkListView.getExpandableListAdapter();
            if (expandableListAdapter != null) {
                expandableListAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if (shareButton == view) {
            bookDetail = outer.bookDetails.get(groupPosition);
            bookRemark = bookDetail.chapterList.get(childPosition);
            outer.showShareDialog(bookDetail.updateTime, bookDetail.chapterCount, bookDetail.coverUrl, bookDetail.title, bookRemark.chapter, bookRemark.content, bookRemark.comment);
            return;
        } else if (viewButton != view) {
            return;
        }
        // View looks the remark up again by the tagged positions and opens the fragment's remark
        // dialog for it.
        bookRemark = outer.bookDetails.get(groupPosition).chapterList.get(childPosition);
        outer.showRemarkDialog(bookRemark);
    }
}
