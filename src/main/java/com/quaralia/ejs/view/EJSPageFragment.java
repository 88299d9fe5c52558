package com.quaralia.ejs.view;

/**
 * 应用自己的web页面所继承的EJS页面fragment
 */
public class EJSPageFragment extends EJSFragment {
}
