// Stand-in written for this project (com.baoyz:swipemenulistview is not served): a ListView whose
// rows open a delete button when swiped to the left (and close when swiped back); a tap on the
// button reports the row, its menu and the button's index 0 to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int openPosition = -1;
    private SwipeMenu openMenu;
    private float downX;
    private float downY;
    private int downPosition;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) && isSwipe(ev)) {
            if (action == MotionEvent.ACTION_UP) {
                if (ev.getX() < downX) {
                    openMenu(downPosition);
                } else {
                    closeMenu();
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2;
    }

    private void openMenu(int position) {
        if (position == INVALID_POSITION || !(getAdapter() instanceof WrapperListAdapter)) {
            return;
        }
        int adapterPosition = position - getHeaderViewsCount();
        if (adapterPosition < 0 || adapterPosition >= innerAdapter().getCount()) {
            return;
        }
        openMenu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(openMenu);
        }
        openPosition = adapterPosition;
        innerAdapterWrapper().notifyDataSetChanged();
    }

    private void closeMenu() {
        if (openPosition != -1) {
            openPosition = -1;
            openMenu = null;
            innerAdapterWrapper().notifyDataSetChanged();
        }
    }

    private MenuAdapter innerAdapterWrapper() {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter && !(adapter instanceof MenuAdapter)) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return (MenuAdapter) adapter;
    }

    private ListAdapter innerAdapter() {
        return innerAdapterWrapper().getWrappedAdapter();
    }

    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openPosition = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openPosition = -1;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            if (convertView instanceof LinearLayout && convertView.getTag() == MenuAdapter.this) {
                row = (LinearLayout) convertView;
                content = adapter.getView(position, row.getChildAt(0), parent);
                if (content != row.getChildAt(0)) {
                    row.removeViewAt(0);
                    row.addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            } else {
                row = new LinearLayout(parent.getContext());
                row.setTag(MenuAdapter.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = adapter.getView(position, null, parent);
                row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                TextView button = new TextView(parent.getContext());
                button.setText("Delete");
                button.setTextColor(Color.WHITE);
                button.setBackgroundColor(Color.RED);
                button.setGravity(Gravity.CENTER);
                int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                button.setPadding(padding, 0, padding, 0);
                row.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            View button = row.getChildAt(1);
            button.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenu menu = openMenu;
                    closeMenu();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, 0);
                    }
                }
            });
            return row;
        }
    }
}
