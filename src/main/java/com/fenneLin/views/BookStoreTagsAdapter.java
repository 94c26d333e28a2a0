package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class BookStoreTagsAdapter extends BaseListAdapter
{

    final BookStoreTagsLayout layout;
    private Context context;
    private List items;

    public BookStoreTagsAdapter(BookStoreTagsLayout bookstoretagslayout, Context context1, List list)
    {
        super();
        layout = bookstoretagslayout;
        context = context1;
        items = list;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        // Recycled views are cast to TextView, so this adapter must only get back views it created
        // itself.
        TextView textView = (TextView)view;
        if (textView == null)
        {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        GradientDrawable drawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE; together with the 8 dp corner radius it draws a
        // rounded rectangle.
        drawable.setShape(0);
        drawable.setCornerRadius(AppUtils.dpToPx(8F));
        // The tint is skin colour 5 passed through adjustAlpha, with 35 in night mode and 20
        // otherwise. A new drawable is built on every bind, so no two views share one drawable
        // instance.
        if (Config.ReaderSec.iNightmode)
            drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 35));
        else
            drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 20));
        textView.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[] {
            null, drawable
        }));
        textView.setPadding(AppUtils.dpToPx(4F), 0, AppUtils.dpToPx(4F), 0);
        textView.setTextColor(AppUtils.createSelectedColorStateList(SkinManager.getInstance().colors[0].iValue, SkinManager.getInstance().colors[10].iValue));
        textView.setText(((StoreItem)getItem(position)).title);
        return textView;
    }
}
