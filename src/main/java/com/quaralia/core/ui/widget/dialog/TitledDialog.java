/*
 * Builds a one-button message dialog showing an image, a title and a message. TitledDialogBuilder
 * collects its settings in fields. create() inflates the layout, fills it in and wires the button
 * to run the optional listener and then dismiss. It also applies the cancel and dismiss settings.
 * Each create() call makes a new dialog from the builder's current values.
 */
package com.quaralia.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;

/**
 * 带标题图片的对话框（frm_imagetext_dialog）：图片、标题、消息和一个确定按钮
 */
public class TitledDialog extends Dialog {

    public TitledDialog(Context context) {
        super(context, R.style.AlertDialogCustom);
        // Requested in the constructor because window features must be set before setContentView,
        // which create() calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class TitledDialogBuilder {
        private Context context;
        /**
         * A drawable resource id; it stays 0 unless setTitleImage is called.
         */
        private int titleImage;
        private String title;
        private String message;
        /**
         * Defaults to true, so by default both the back key and a touch outside close the dialog.
         */
        private boolean cancelable = true;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnDismissListener dismissListener;

        public TitledDialogBuilder(Context context) {
            this.context = context;
        }

        public TitledDialogBuilder setTitleImage(int resId) {
            titleImage = resId;
            return this;
        }

        public TitledDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitledDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TitledDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Without it the button keeps the layout's confirm text and only closes the dialog.
         */
        public TitledDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public TitledDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public TitledDialog create() {
            final TitledDialog dialog = new TitledDialog(context);
            // Inflated with no parent because the view only becomes the dialog's content in
            // setContentView below.
            View view = LayoutInflater.from(context).inflate(R.layout.frm_imagetext_dialog, null);
            ((ImageView) view.findViewById(R.id.iv)).setImageResource(titleImage);
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            ((TextView) view.findViewById(R.id.tv_message)).setText(message);
            TextView button = (TextView) view.findViewById(R.id.btn);
            // A null text keeps whatever text the layout gives the button.
            if (positiveText != null) {
                button.setText(positiveText);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE, as with a standard
                    // DialogInterface button, and runs before the dismiss.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Dismiss runs after every click, so a listener cannot keep the dialog open.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // The single cancelable flag drives both the back key and touch-outside closing.
            dialog.setCanceledOnTouchOutside(cancelable);
            // The dismiss listener fires on any dismissal, including the one after the button is
            // clicked.
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
