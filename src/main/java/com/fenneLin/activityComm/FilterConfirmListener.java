package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RadioGroup;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.dialog.AnimatedDialog;

/**
 * Saves the checked radio buttons as filter indexes, then reloads the current category.
 */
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
        // Each group is read only when its filter exists, so a category with fewer than three
        // filters does not index past the list.
        if(owner.categoryInfo.filters.size() > 0)
            switch(firstGroup.getCheckedRadioButtonId())
            {
            // The four buttons of a group map to indexes 0 to 3, with the first id giving 0; no
            // selection gives -1.
            case 2131165846: 
                owner.categoryInfo.filters.get(0).selected = 1;
                break;

            case 2131165847: 
                owner.categoryInfo.filters.get(0).selected = 2;
                break;

            case 2131165848: 
                owner.categoryInfo.filters.get(0).selected = 3;
                break;

            case 2131165845: 
                owner.categoryInfo.filters.get(0).selected = 0;
                break;

            default:
                owner.categoryInfo.filters.get(0).selected = -1;
                break;
            }
        if(owner.categoryInfo.filters.size() > 1)
            switch(secondGroup.getCheckedRadioButtonId())
            {
            case 2131165853: 
                owner.categoryInfo.filters.get(1).selected = 1;
                break;

            case 2131165854: 
                owner.categoryInfo.filters.get(1).selected = 2;
                break;

            case 2131165855: 
                owner.categoryInfo.filters.get(1).selected = 3;
                break;

            case 2131165852: 
                owner.categoryInfo.filters.get(1).selected = 0;
                break;

            default:
                owner.categoryInfo.filters.get(1).selected = -1;
                break;
            }
        if(owner.categoryInfo.filters.size() > 2)
            switch(thirdGroup.getCheckedRadioButtonId())
            {
            case 2131165860: 
                owner.categoryInfo.filters.get(2).selected = 1;
                break;

            case 2131165861: 
                owner.categoryInfo.filters.get(2).selected = 2;
                break;

            case 2131165862: 
                owner.categoryInfo.filters.get(2).selected = 3;
                break;

            case 2131165859: 
                owner.categoryInfo.filters.get(2).selected = 0;
                break;

            default:
                owner.categoryInfo.filters.get(2).selected = -1;
                break;
            }
        BookMeta.MCategoryInfo category = owner.categoryInfo.subCategories.get(owner.selectedIndex);
        // The reload begins before the old rows are cleared, so the selected filters must already
        // be saved at this point.
        owner.loadCategoryBooks(category.id, category.style, true);
        BookListAdapter2 adapter = (BookListAdapter2)owner.listView.getDataAdapter();
        if(adapter != null)
        {
            // Old results are cleared at once so they are not shown beneath the loading state.
            adapter.holder.items.clear();
            adapter.notifyDataSetChanged();
        }
        owner.emptyView.setState(1, new String[0]);
    }
}
