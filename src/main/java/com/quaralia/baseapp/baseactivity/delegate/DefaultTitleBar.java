package com.quaralia.baseapp.baseactivity.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.page.TitleBar;

/**
 * 默认标题栏：返回、左侧文字、标题、右侧文字按钮
 */
public class DefaultTitleBar implements TitleBar, View.OnClickListener {
    private View rootView;
    private ViewHolder viewHolder;
    private Params params;

    public DefaultTitleBar(Context context, Params params) {
        this.params = params;
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_default, new LinearLayout(context), false);
        viewHolder = new ViewHolder();
        viewHolder.root = rootView;
        viewHolder.leftView = rootView.findViewById(R.id.nb_left);
        viewHolder.backButton = (ImageView) rootView.findViewById(R.id.nb_back);
        viewHolder.closeButton = (ImageView) rootView.findViewById(R.id.nb_close);
        viewHolder.tvLeft = (TextView) rootView.findViewById(R.id.nb_left_text);
        viewHolder.tvTitle = (TextView) rootView.findViewById(R.id.nb_title);
        viewHolder.tvRight = new TextView[]{(TextView) rootView.findViewById(R.id.nb_right_text0),
                (TextView) rootView.findViewById(R.id.nb_right_text1)};
        viewHolder.backButton.setOnClickListener(this);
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
        if (v == viewHolder.backButton) {
            params.onNbBack();
        } else if (v == viewHolder.tvLeft) {
            params.onNbLeft(v);
        } else if (v == viewHolder.tvTitle) {
            params.onNbTitle(v);
        } else {
            for (int i = 0; i < viewHolder.tvRight.length; i++) {
                if (v == viewHolder.tvRight[i]) {
                    params.onNbRight(v, i);
                }
            }
        }
    }
}
