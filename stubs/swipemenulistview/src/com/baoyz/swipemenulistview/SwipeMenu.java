// Stand-in written for this project (com.baoyz:swipemenulistview is not served): the menu of a
// row that SwipeMenuCreator fills; the project puts no items in it.
package com.baoyz.swipemenulistview;

/**
 * Empty here, unlike the library's SwipeMenu, which holds menu items.
 */
public class SwipeMenu {
}
