/*
 * Builds a two-tab ActionBarSeg on an hdpi screen and checks that its first tab's layout size
 * equals 90 by 28 dp converted with DensityUtil.dp2px.
 */
package com.quaralia.core.ui.widget.segbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.LinearLayout;

import com.quaralia.core.util.misc.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "hdpi")
public class ActionBarSegTest {

    @Test
    public void tabsTakeTheirSizeInDpOnADenseScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionBarSeg bar = new ActionBarSeg(activity, new String[]{"待办", "已办"}, null).build();
        // Child 1 of the bar is the LinearLayout that holds the tabs, and its child 0 is the first
        // tab.
        LinearLayout.LayoutParams tab = (LinearLayout.LayoutParams) ((LinearLayout) bar.getChildAt(1)).getChildAt(0).getLayoutParams();

        // At hdpi's 1.5 density, 90 dp and 28 dp come to 135 and 42 pixels, so a size set in raw
        // pixels would not match.
        assertEquals(DensityUtil.dp2px(activity, 90), tab.width);
        assertEquals(DensityUtil.dp2px(activity, 28), tab.height);
    }
}
