/*
 * Declares the operations a card widget offers for its notice bar, notice button, up to three
 * action buttons, tip line and own visibility.
 */
package com.quaralia.core.ui.widget.cardview;

import android.view.View;

public interface CardLayout {

    void showNotice(String title, String urlicon);

    void setNoticeButton(String label, View.OnClickListener listener);

    void setButtons(String labels[], CardView.ButtonClickListener listener);

    void hide();

    void hideNoticeBar();

    void hideActionBar();

    void showTip(String text);

    void hideTip();
}
