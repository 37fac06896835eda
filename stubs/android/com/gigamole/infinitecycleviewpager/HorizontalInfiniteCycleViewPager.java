/*
 * Stand-in for HorizontalInfiniteCycleViewPager (com.github.devlight.infinitecycleviewpager, not
 * served by the registry): only the member the app calls. A plain ViewPager without the endless
 * cycle, whose real item is the current page.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRealItem() {
        return getCurrentItem();
    }
}
