/*
 * Reads the tab index from the clicked view's tag and moves the ViewPager there when one is set.
 * It then either reports a reselect or selects the new tab and notifies the page listener.
 */
package com.fenneLin.views;

import android.view.View;

final class RankTabClickListener implements View.OnClickListener {
   final RankTabIndicator indicator;

   RankTabClickListener(RankTabIndicator indicator) {
      this.indicator = indicator;
   }

   @Override
   public final void onClick(View view) {
      // The tag must be an Integer; a null tag fails on unboxing.
      int clickedIndex = (Integer)view.getTag();
      int previousIndex;
      if(this.indicator.viewPager != null) {
         // The old page is read before setCurrentItem, so the comparison below sees the earlier
         // index.
         previousIndex = this.indicator.viewPager.getCurrentItem();
         this.indicator.viewPager.setCurrentItem(clickedIndex);
      } else {
         previousIndex = this.indicator.selectedTabIndex;
      }

      // clicking the current tab again triggers its action instead of a switch
      if(previousIndex == clickedIndex) {
         if(this.indicator.reselectListener != null) {
            this.indicator.reselectListener.onReselected();
         }
      } else {
         this.indicator.selectTab(clickedIndex);
         if(this.indicator.pageSelectListener != null) {
            this.indicator.pageSelectListener.onPageSelected(clickedIndex);
         }

      }
   }
}
