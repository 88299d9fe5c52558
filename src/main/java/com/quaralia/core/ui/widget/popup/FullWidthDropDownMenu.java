/*
 * A DropDownMenu whose list spans the full available width below the anchor; only the way the
 * popup is built differs. show, hide, the adapter and both listeners are inherited unchanged. The
 * parent's show calls this createPopup on first use, and hide dismisses the popupWindow assigned
 * here.
 */
package com.quaralia.core.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class FullWidthDropDownMenu extends DropDownMenu {

    public FullWidthDropDownMenu(Context context, View anchorView, String[] titles, Object[] images, int selectedIndex, ItemSelectListener itemListener) {
        super(context, anchorView, titles, images, selectedIndex, itemListener);
    }

    @Override
    public void createPopup() {
        ListView lv = new ListView(context);
        // The list matches the parent width with no side margins and a 20-pixel bottom margin,
        // unlike the fixed 150dp list in DropDownMenu.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 20);
        lv.setLayoutParams(lp);
        lv.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv.setElevation(15f);
        }
        lv.setAdapter(new MenuAdapter());
        lv.setOnItemClickListener(this);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(lv);

        // This must assign the inherited popupWindow because show and hide read it; it is
        // focusable, as in the parent class.
        popupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuListener != null)
                    menuListener.onDismiss(FullWidthDropDownMenu.this);
            }
        });
    }
}
