/*
 * Reuses CardView's view lookups and behaviour but always inflates the older floating layout,
 * whatever flatStyle the constructor chose; that layout must supply every id and tag initViews
 * looks up, since initViews runs right after inflation.
 */
package com.quaralia.core.ui.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quaralia.core.R;

public class CardView_Float_old extends CardView {
    public CardView_Float_old(Context context) {
        super(context);
    }

    public CardView_Float_old(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public CardView_Float_old(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, false);
    }

    @Override
    public void inflateLayout(){
        LayoutInflater.from( getContext() ).inflate( R.layout.frm_card_float_view_old, this );
    }

}
