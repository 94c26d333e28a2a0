/*
 * Shows one centred text row per MBookStoreStyle with its name, building rows in the owning
 * Activity_Discount and reusing rows through convertView.
 */
package com.fenneLin.activityComm;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.AppUtils;

import java.util.List;

final class DiscountListAdapter
extends BaseAdapter {
   /**
    * Stored as given, not copied, and read directly by getCount and getItem, so changes to this
    * list appear on the next refresh.
    */
   public List<MBookStoreStyle> styles;
   final Activity_Discount discount;

   /**
    * The raw List is accepted unchecked; getView casts each element to MBookStoreStyle, so a list
    * holding any other type fails there.
    */
   public DiscountListAdapter(Activity_Discount discount, List items) {
      this.discount = discount;
      this.styles = items;
   }

   @Override
   public final int getCount() {
      return this.styles.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.styles.get(position);
   }

   @Override
   public final long getItemId(int position) {
      // The row position doubles as its id, so ids do not stay with an item when the list changes.
      return (long) position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      MBookStoreStyle style = (MBookStoreStyle) this.getItem(position);
      TextView view = (TextView) convertView;
      // Styling is applied only to newly created rows: full width, 40dp tall, 16sp centred text in
      // skin colour slot 2. Reused rows keep that styling.
      if (view == null) {
         view = new TextView(this.discount);
         AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
               AppUtils.dpToPx(40.0f));
         view.setLayoutParams(param);
         view.setBackgroundResource(R.drawable.shortcut_bg);
         view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
         view.setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[2].iValue);
         view.setGravity(Gravity.CENTER);
      }
      // Text is set on every call, new or reused, so a reused row never shows the previous item's
      // name.
      view.setText(style.name);
      return view;
   }
}
