/*
 * Applies the category filter dialog's choices and reloads the book list. Each of up to three
 * radio groups maps onto the filter at the same index in the owner's categoryInfo.filters. It
 * stores option 0–3 in that filter's selected field, or -1 when no known button is checked, and
 * skips indexes beyond the list size. It then reloads books for the selected sub-category with
 * true as the third argument, clears the rows already in the adapter and puts the empty view in
 * state 1.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RadioGroup;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.dialog.AnimatedDialog;
import com.free.xsw.reader.R;

final class FilterConfirmListener implements android.view.View.OnClickListener
{
    final Cmcc_BsCategoryDetail owner;
    private final AnimatedDialog dialog;
    private final RadioGroup firstGroup;
    private final RadioGroup secondGroup;
    private final RadioGroup thirdGroup;

    FilterConfirmListener(Cmcc_BsCategoryDetail cmcc_bscategorydetail, AnimatedDialog animateddialog, RadioGroup radiogroup, RadioGroup radiogroup1, RadioGroup radiogroup2)
    {
        owner = cmcc_bscategorydetail;
        dialog = animateddialog;
        firstGroup = radiogroup;
        secondGroup = radiogroup1;
        thirdGroup = radiogroup2;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
        // The size checks let a category with fewer than three filters use the same dialog. For
        // example, with two filters the third group's choice is ignored.
        if(owner.categoryInfo.filters.size() > 0)
            switch(firstGroup.getCheckedRadioButtonId())
            {
            // Buttons map by id to 1, 2, 3 and 0, so the first-listed case gives 1, not 0. A
            // cleared group reports id -1 and falls to default.
            case R.id.state_two_rb: 
                owner.categoryInfo.filters.get(0).selected = 1;
                break;

            case R.id.state_three_rb: 
                owner.categoryInfo.filters.get(0).selected = 2;
                break;

            case R.id.state_four_rb: 
                owner.categoryInfo.filters.get(0).selected = 3;
                break;

            case R.id.state_one_rb: 
                owner.categoryInfo.filters.get(0).selected = 0;
                break;

            default:
                // -1 means no choice for this filter, the same value FilterResetListener writes.
                owner.categoryInfo.filters.get(0).selected = -1;
                break;
            }
        if(owner.categoryInfo.filters.size() > 1)
            switch(secondGroup.getCheckedRadioButtonId())
            {
            case R.id.wordcount_100_rb: 
                owner.categoryInfo.filters.get(1).selected = 1;
                break;

            case R.id.wordcount_500_rb: 
                owner.categoryInfo.filters.get(1).selected = 2;
                break;

            case R.id.wordcount_1000_rb: 
                owner.categoryInfo.filters.get(1).selected = 3;
                break;

            case R.id.wordcount_50_rb: 
                owner.categoryInfo.filters.get(1).selected = 0;
                break;

            default:
                owner.categoryInfo.filters.get(1).selected = -1;
                break;
            }
        if(owner.categoryInfo.filters.size() > 2)
            switch(thirdGroup.getCheckedRadioButtonId())
            {
            case R.id.click_500_rb: 
                owner.categoryInfo.filters.get(2).selected = 1;
                break;

            case R.id.click_1000_rb: 
                owner.categoryInfo.filters.get(2).selected = 2;
                break;

            case R.id.click_5000_rb: 
                owner.categoryInfo.filters.get(2).selected = 3;
                break;

            case R.id.click_100_rb: 
                owner.categoryInfo.filters.get(2).selected = 0;
                break;

            default:
                owner.categoryInfo.filters.get(2).selected = -1;
                break;
            }
        // selectedIndex must be a valid index into subCategories.
        BookMeta.MCategoryInfo category = owner.categoryInfo.subCategories.get(owner.selectedIndex);
        owner.loadCategoryBooks(category.id, category.style, true);
        // The adapter may be null if none has been set yet. When it exists, its old rows are
        // cleared so the list shows empty until new results arrive.
        BookListAdapter2 adapter = (BookListAdapter2)owner.listView.getDataAdapter();
        if(adapter != null)
        {
            adapter.holder.items.clear();
            adapter.notifyDataSetChanged();
        }
        owner.emptyView.setState(1, new String[0]);
    }
}
