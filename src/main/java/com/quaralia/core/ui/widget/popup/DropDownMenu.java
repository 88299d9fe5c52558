/*
 * Wraps a PopupWindow that lists titles with optional icons under an anchor view, and marks the
 * selected row with a check and blue text. show builds the popup through createPopup on first use
 * and reuses it afterwards, so an override of createPopup must assign popupWindow. Picking a row
 * hides the popup, then passes the row position to the ItemSelectListener. When menuListener is
 * set, it hears each real show and every dismissal, whatever the cause.
 */
package com.quaralia.core.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.misc.DensityUtil;

public class DropDownMenu implements AdapterView.OnItemClickListener {

    // 图标着色颜色
    int iconColor;
    /**
     * The row drawn as selected; -1, which the five-argument constructor passes, marks no row.
     */
    int selectedIndex = -1;
    Context context;
    View anchorView;
    PopupWindow popupWindow;
    DropDownMenuListener menuListener;
    String[] titles;
    /**
     * Per-row icons that parallel titles: Integer entries are drawable resources and String
     * entries go to the image loader; null hides every icon.
     */
    Object[] icons;
    ItemSelectListener itemListener;


    public DropDownMenu(Context context, View anchorView, String[] titles, Object[] images, ItemSelectListener listener) {
        this(context, anchorView, titles, images, -1, listener);
    }

    public DropDownMenu(Context context, View anchorView, String[] titles, Object[] images, int selectedIndex, ItemSelectListener itemListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.titles = titles;
        this.icons = images;
        this.itemListener = itemListener;
        this.selectedIndex = selectedIndex;

        // A length mismatch is only printed as a stack trace and construction goes on; the adapter
        // still indexes icons by each title's position, so the lengths are expected to match.
        if (icons != null && icons.length != titles.length) {
            try {
                throw new Exception("titles number can not match images count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void setIconColor(int color) {
        this.iconColor = color;
    }

    public void show() {
        if (popupWindow == null) {
            createPopup();
        }
        // Calling show while the popup is already visible does nothing and fires no onShow.
        if (!popupWindow.isShowing()) {
            // The x offset is the anchor's width minus the width the popup reports, and the y
            // offset is 0, so the list opens directly below the anchor.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - popupWindow.getWidth(), 0);
            if (menuListener != null)
                menuListener.onShow(this);
        }
    }

    public void createPopup() {
        ListView lv = new ListView(context);
        // The list is 150dp wide with 20-pixel margins on the left, right and bottom, and sits
        // inside a 200dp wrapper.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 20);
        lv.setLayoutParams(lp);
        lv.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lv.setElevation(15f);
        }
        lv.setAdapter(new MenuAdapter());
        lv.setOnItemClickListener(this);

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.addView(lv);

        // The final true makes the popup focusable, so it takes key input such as back while it is
        // open.
        popupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // This fires for every dismissal, whether it comes from hide, an item click or an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (menuListener != null)
                    menuListener.onDismiss(DropDownMenu.this);
            }
        });
    }

    public void hide() {
        // Before the first show there is no popup, so this returns without effect.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index, which is also the index into titles and icons.
        hide();
        if (itemListener != null) {
            itemListener.onItemSelected(position);
        }
    }

    /**
     * Holds one row's views and is stored in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public ImageView checkView;
        public TextView label;
    }

    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per title, so titles must not be null.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;

            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.frm_list_pop_adapter, null);
                holder.icon = (ImageView) v.findViewById(R.id.ivIcon);
                holder.label = (TextView) v.findViewById(R.id.tvIcon);
                holder.checkView = (ImageView) v.findViewById(R.id.iv_selected);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            if (icons == null) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                // Strings are handed to the image loader, which fills the view using the options
                // from AppContext.
                if (icons[position] instanceof Integer) {
                    holder.icon.setImageResource((Integer) icons[position]);
                } else if (icons[position] instanceof String) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) icons[position], holder.icon,
                            AppContext.getImageOptions(0));
                }
                // 0 means no tint, so a fully transparent color can't serve as a tint.
                if (iconColor != 0)
                    holder.icon.setColorFilter(iconColor);
            }

            // Both branches set the text color and the check visibility, because a recycled row
            // may carry another position's state; INVISIBLE keeps the check's space so labels stay
            // aligned.
            if (position == selectedIndex) {
                holder.label.setTextColor(context.getResources().getColor(R.color.text_blue));
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.text_black));
                holder.checkView.setVisibility(View.INVISIBLE);
            }
            holder.label.setText(titles[position]);
            return v;
        }
    }
}
