/*
 * Walks a view tree and handles list views and Refreshable leaves. For a list view, it checks the
 * adapter type, or the type of the adapter wrapped inside a HeaderViewListAdapter. If that type is
 * recognized, it increments selectedIndex on the adapter's host or holder and then redraws the
 * rows. A Refreshable leaf gets refreshNightMode.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.adapter.ItemListAdapter;

/**
 * Finds list views, bumps their adapter host's view generation (selectedIndex), then redraws their rows.
 */
public final class ListViewInvalidator {
   /**
    * Nested ViewGroups are recursed into, but a list view's own children are never walked; only
    * its adapter is handled.
    */
   public static void invalidateViews(View view) {
      if(view instanceof AbsListView) {
         invalidateListViews((AbsListView)view);
      } else if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         int childCount = group.getChildCount();

         for(int i = 0; i < childCount; ++i) {
            View child = group.getChildAt(i);
            if(child instanceof AbsListView) {
               invalidateListViews((AbsListView)child);
            } else if(child instanceof ViewGroup) {
               invalidateViews(child);
            } else if(child instanceof Refreshable) {
               ((Refreshable)child).refreshNightMode();
            }
         }
      } else if(view instanceof Refreshable) {
         ((Refreshable)view).refreshNightMode();
      }

   }

   public static void invalidateListViews(AbsListView listView) {
      // A null adapter, or an adapter of any unlisted type, leaves the list untouched and not
      // redrawn.
      ListAdapter adapter = listView.getAdapter();
      if(adapter != null) {
         if(adapter instanceof BookShelfAdapter) {
            ++((BookShelfAdapter)adapter).host.selectedIndex;
            listView.invalidateViews();
         } else if(adapter instanceof ItemListAdapter) {
            ++((ItemListAdapter)adapter).host.selectedIndex;
            listView.invalidateViews();
         } else if(adapter instanceof HeaderViewListAdapter) {
            ListAdapter wrapped = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
            if(wrapped instanceof ItemListAdapter) {
               ++((ItemListAdapter)wrapped).host.selectedIndex;
               listView.invalidateViews();
               return;
            }

            if(wrapped instanceof BookListAdapter2) {
               // BookListAdapter2 keeps its counter on holder rather than host.
               ++((BookListAdapter2)wrapped).holder.selectedIndex;
               listView.invalidateViews();
               return;
            }

            if(wrapped instanceof BookBarAdapter) {
               ++((BookBarAdapter)wrapped).host.selectedIndex;
               listView.invalidateViews();
            }
         }
      }

   }
}
