/*
 * Reset button of the filter dialog. It clears all three radio groups and marks every filter in
 * the owner's list as unselected with -1. It neither reloads books nor dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.RadioGroup;

final class FilterResetListener implements android.view.View.OnClickListener
{
    final Cmcc_BsCategoryDetail owner;
    private final RadioGroup firstGroup;
    private final RadioGroup secondGroup;
    private final RadioGroup thirdGroup;

    FilterResetListener(Cmcc_BsCategoryDetail cmcc_bscategorydetail, RadioGroup radiogroup, RadioGroup radiogroup1, RadioGroup radiogroup2)
    {
        owner = cmcc_bscategorydetail;
        firstGroup = radiogroup;
        secondGroup = radiogroup1;
        thirdGroup = radiogroup2;
    }

    public final void onClick(View view)
    {
        firstGroup.clearCheck();
        secondGroup.clearCheck();
        thirdGroup.clearCheck();
        for(int i = 0; i < owner.categoryInfo.filters.size(); i++)
            owner.categoryInfo.filters.get(i).selected = -1;

    }
}
