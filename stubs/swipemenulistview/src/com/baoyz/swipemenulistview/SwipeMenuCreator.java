// Stand-in written for this project (com.baoyz:swipemenulistview is not served): the page's part
// that fills a row's menu, held by SwipeMenuListView.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
