/*
 * Package-level alias of the support ViewPager page change listener that adds no methods.
 */
package com.fenneLin.views;

interface ViewPagerListener extends android.support.v4.view.ViewPager.OnPageChangeListener {

}
