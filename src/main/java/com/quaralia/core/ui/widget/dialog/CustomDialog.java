/*
 * Builds dialogs whose layout is made in code by DialogBuilder. The setters only store values.
 * create makes the dialog, applies cancelable and the dismiss listener, and then either uses a
 * whole custom view or builds a vertical layout of title, content, a divider and a row of buttons.
 * Each button calls its listener and then dismisses the dialog. One builder can make several
 * dialogs, and reset returns it to the defaults.
 */
package com.quaralia.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.util.misc.DensityUtil;

/**
 * 自定义对话框，由DialogBuilder组装：标题、消息或内容视图、取消和确定按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The AlertDialogCustom style is applied to every dialog made here.
        super(context, R.style.AlertDialogCustom);
    }

    /**
     * Holds settings until create; nothing is built before that, so the setters may be called in
     * any order.
     */
    public static class DialogBuilder {
        private Context context;
        private String title;
        private int titleSize;
        private String message;
        private int messageGravity;
        private View contentView;
        private int contentGravity;
        private View view;
        private boolean listMode;
        private boolean cancelable;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public DialogBuilder(Context context) {
            this.context = context;
            // A new builder starts from the same defaults reset gives: title size 18, centered
            // message and content, and cancelable.
            reset();
        }

        /**
         * 清空之前的设置
         */
        public void reset() {
            title = null;
            titleSize = 18;
            message = null;
            messageGravity = Gravity.CENTER;
            contentView = null;
            contentGravity = Gravity.CENTER;
            view = null;
            listMode = false;
            cancelable = true;
            positiveText = null;
            negativeText = null;
            positiveListener = null;
            negativeListener = null;
            dismissListener = null;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 标题字号，单位sp
         */
        public DialogBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * 放在标题和按钮之间的内容视图，取代消息
         */
        public DialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public DialogBuilder setContentGravity(int contentGravity) {
            this.contentGravity = contentGravity;
            return this;
        }

        /**
         * 整个对话框的视图，不再加标题和按钮
         */
        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * 列表模式：内容不留边距，列表项铺满宽度
         */
        public DialogBuilder setListMode(boolean listMode) {
            this.listMode = listMode;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A null or empty text adds no button.
         */
        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Resolves the resource string at once, with the builder's context.
            return setPositiveButton(context.getString(textId), listener);
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            // The single cancelable flag drives both back-key cancel and taps outside the window.
            dialog.setCanceledOnTouchOutside(cancelable);
            // Set on the dialog itself, so it also fires for a setView dialog and after any button
            // click.
            dialog.setOnDismissListener(dismissListener);
            // A non-null view bypasses createView, so the title, message, contentView and button
            // settings are then ignored.
            dialog.setContentView(view != null ? view : createView(dialog));
            return dialog;
        }

        private View createView(CustomDialog dialog) {
            int padding = DensityUtil.dp2px(context, 15);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            // The 280dp minimum, converted by DensityUtil, keeps short dialogs from shrinking to
            // the width of their text.
            layout.setMinimumWidth(DensityUtil.dp2px(context, 280));

            // A null or empty title leaves out the title view and its padding.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                titleView.setTextColor(context.getResources().getColor(R.color.text_black));
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, padding);
                layout.addView(titleView);
            }

            // The content container is always added, even when empty; an empty one then shows only
            // its bottom padding, unless list mode is on.
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(contentGravity);
            if (!listMode) {
                // The top is left at 0, since the title above brings its own bottom padding.
                content.setPadding(padding, 0, padding, padding);
            }
            // contentView wins over message; with neither set, the container stays empty.
            if (contentView != null) {
                content.addView(contentView);
            } else if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setTextColor(context.getResources().getColor(R.color.text_grey));
                messageView.setGravity(messageGravity);
                content.addView(messageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            layout.addView(content);

            // The divider and the button row appear only if at least one button has text; without
            // them the dialog closes only by cancel or by a dismiss call in code.
            if (!TextUtils.isEmpty(positiveText) || !TextUtils.isEmpty(negativeText)) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.line));
                // A height of 1 is in pixels, so the line stays one pixel thick at any density.
                layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // Negative is added first, so it sits on the left and positive on the right.
                addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
                addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                layout.addView(buttons);
            }
            return layout;
        }

        /**
         * 按钮点击先回调，再关闭对话框
         */
        private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // Empty text is skipped, so a single button fills the row alone.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(context.getResources().getColor(
                    which == DialogInterface.BUTTON_POSITIVE ? R.color.text_blue : R.color.text_grey));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, so it sees the dialog still showing
                        // and gets which as BUTTON_POSITIVE or BUTTON_NEGATIVE.
                        listener.onClick(dialog, which);
                    }
                    // Dismiss happens even without a listener, so any button closes the dialog.
                    dialog.dismiss();
                }
            });
            // Width 0 and weight 1 share the row equally, so two buttons each take half, at a
            // fixed 45dp height.
            buttons.addView(button, new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, 45), 1));
        }
    }
}
