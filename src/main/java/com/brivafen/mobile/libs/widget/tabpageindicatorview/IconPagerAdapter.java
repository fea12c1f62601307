/*
 * Supplies an icon resource ID for each page index, plus the page count.
 */
package com.brivafen.mobile.libs.widget.tabpageindicatorview;

public interface IconPagerAdapter {

    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
