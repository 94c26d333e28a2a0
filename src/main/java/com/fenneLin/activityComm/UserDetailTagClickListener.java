/*
 * Makes the amount tags on Activity_UserDetail a single choice. Tapping an unselected tag selects
 * it, parses its text into rechargePrice, and deselects the tag previously stored in
 * activity.rootView.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

// 用户详情页标签点击监听器
final class UserDetailTagClickListener implements OnClickListener
{

    @Override
    public void onClick(View v)
    {
        if(!v.isSelected())
        {
            v.setSelected(true);
            ((TextView)v).setSelected(true);
            String billStr = ((TextView)v).getText().toString();
            // Drops the last character and parses the rest, so text "30x" gives 30; anything else
            // before that last character throws NumberFormatException.
            activity.rechargePrice = Integer.valueOf(billStr.substring(0, billStr.length() - 1));
            if(activity.rootView != null)
            {
                activity.rootView.setSelected(false);
                ((TextView)activity.rootView).setSelected(false);
            }
            activity.rootView = v;
        }
    }

    UserDetailTagClickListener(Activity_UserDetail activity)
    {
        this.activity = activity;
    }

    final Activity_UserDetail activity;
}
