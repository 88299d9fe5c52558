/*
 * Default title bar built from frm_nb_default. The constructor inflates the layout and fills a
 * ViewHolder with its back, close, left, title and right-text views. It also adds two hidden image
 * buttons and a bottom divider in code, and registers itself as the click listener for all of
 * them. onClick maps the clicked view to a Params callback.
 */
package com.quaralia.baseapp.baseactivity.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.page.TitleBar;

/**
 * 默认标题栏：返回、关闭、左侧文字、标题、右侧文字和图片按钮、底部分隔线
 */
public class DefaultTitleBar implements TitleBar, View.OnClickListener {
    private View rootView;
    private ViewHolder viewHolder;
    private Params params;

    public DefaultTitleBar(Context context, Params params) {
        this.params = params;
        // Inflating against a throwaway LinearLayout with attachToRoot false reads the root's
        // layout attributes without attaching it anywhere.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_default, new LinearLayout(context), false);
        viewHolder = new ViewHolder();
        viewHolder.root = rootView;
        viewHolder.backButton = (ImageView) rootView.findViewById(R.id.nb_back);
        viewHolder.closeButton = (ImageView) rootView.findViewById(R.id.nb_close);
        // leftView and closeButton are the same object, so a change through either reference
        // affects one view.
        viewHolder.leftView = viewHolder.closeButton;
        viewHolder.tvLeft = (TextView) rootView.findViewById(R.id.nb_left_text);
        viewHolder.tvTitle = (TextView) rootView.findViewById(R.id.nb_title);
        viewHolder.tvRight = new TextView[]{(TextView) rootView.findViewById(R.id.nb_right_text0),
                (TextView) rootView.findViewById(R.id.nb_right_text1)};
        // 右侧图片按钮，nbRight[0]在最右
        int size = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_button_size);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_padding);
        viewHolder.nbRight = new ImageView[2];
        // The loop counts down, so nbRight[1] is added first and nbRight[0] last, making
        // nbRight[0] the container's final child.
        for (int i = viewHolder.nbRight.length - 1; i >= 0; i--) {
            viewHolder.nbRight[i] = new ImageView(context);
            viewHolder.nbRight[i].setPadding(padding, padding, padding, padding);
            // The buttons start GONE and take no space until they are made visible.
            viewHolder.nbRight[i].setVisibility(View.GONE);
            viewHolder.nbRight[i].setOnClickListener(this);
            ((ViewGroup) viewHolder.tvRight[0].getParent()).addView(viewHolder.nbRight[i], new LinearLayout.LayoutParams(size, size));
        }
        viewHolder.line = new View(context);
        viewHolder.line.setBackgroundResource(R.color.line);
        // The divider is 1 px tall and pinned to the bottom edge. The alignment rule only takes
        // effect if the inflated root lays out as a RelativeLayout.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((ViewGroup) rootView).addView(viewHolder.line, lineParams);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.tvLeft.setOnClickListener(this);
        viewHolder.tvTitle.setOnClickListener(this);
        for (TextView tv : viewHolder.tvRight) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        viewHolder.tvTitle.setText(title);
    }

    @Override
    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Each click is matched against the known views by identity, so only the views this bar
        // created trigger callbacks.
        if (v == viewHolder.backButton) {
            params.onNbBack();
        } else if (v == viewHolder.closeButton || v == viewHolder.tvLeft) {
            params.onNbLeft(v);
        } else if (v == viewHolder.tvTitle) {
            params.onNbTitle(v);
        } else {
            for (int i = 0; i < viewHolder.tvRight.length; i++) {
                // tvRight and nbRight both have two entries, so text button i and image button i
                // report the same index. Example: tapping nbRight[1] calls onNbRight(v, 1).
                if (v == viewHolder.tvRight[i] || v == viewHolder.nbRight[i]) {
                    params.onNbRight(v, i);
                }
            }
        }
    }
}
