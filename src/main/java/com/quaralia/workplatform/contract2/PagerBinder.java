/*
 * Lets an implementer attach itself to a given ViewPager.
 */
package com.quaralia.workplatform.contract2;

import android.support.v4.view.ViewPager;

public interface PagerBinder {
    void bindViewPager(ViewPager viewPager);
}
