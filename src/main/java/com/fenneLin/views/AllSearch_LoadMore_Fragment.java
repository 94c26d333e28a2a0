/*
 * Renders a one-line "load more" row for the all-search list. bind shows the bound item's iTitle.
 * A click on the row itself asks the live Activity_SearchAll to load more of that item's iType.
 * applyLayout gives the row a themed transparent background and gives the title the skin's slot-3
 * day and night colours.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.activityComm.Activity_SearchAll;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

public class AllSearch_LoadMore_Fragment extends BookBarStyleBaseFragment {
    AutoNightTextView titleView;

	public AllSearch_LoadMore_Fragment(Context context) {
		super(context);
	}

	public AllSearch_LoadMore_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AllSearch_LoadMore_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	final public void initViews() {
        // Assigned before super.initViews(), because applyLayout() and bind() dereference
        // titleView and need it to be non-null by then.
        titleView = (AutoNightTextView) findViewById(R.id.title_atntv);
		super.initViews();
	}

	@Override
	final public void bind(Object item, int position) {
		super.bind(item, position);
		// Throws ClassCastException if the list hands this row any other item type.
		BookShareMeta.MbookBarBaseStyleItem Lmore=(BookShareMeta.MbookBarBaseStyleItem)item;
		titleView.setText(Lmore.iTitle);
	}

	@Override
	final public boolean handleClick(View v) {
        if (v == this)
        {
            BookShareMeta.MbookBarBaseStyleItem Lmore=(BookShareMeta.MbookBarBaseStyleItem)data;
            // With no live search screen the click does nothing, yet it still counts as handled.
            if (Activity_SearchAll.getInstance() != null)
            {
                Activity_SearchAll.getInstance().loadMore(Lmore.iType);
            }
        }
		// Returns true for every view passed in, so clicks on other views are consumed too.
		return true;
	}
	
	@Override
	final public void applyLayout()
	{
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.transparentbg, new int[] { 0 }));
    	// Passes the skin's slot-3 wrappers themselves, which selects AutoNightTextView's override
    	// overload rather than copying their int values.
    	titleView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}

}
