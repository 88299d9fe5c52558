// Stand-in written for this project (com.baoyz:swipemenulistview is not served): asked for each
// row's menu before SwipeMenuListView opens it.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
