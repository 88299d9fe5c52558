// Stand-in written for this project (com.baoyz:swipemenulistview is not served): the menu that
// SwipeMenuListView opens on a swiped row and hands to SwipeMenuCreator and to the click listener.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenu {
    public SwipeMenu(Context context) {
    }
}
