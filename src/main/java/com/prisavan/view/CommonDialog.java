/*
 * A two-button dialog built from the dialog_common layout, where an empty title or button text
 * hides that view. Each visible button first dismisses the dialog and then, if a listener was
 * given, reports BUTTON_LEFT or BUTTON_RIGHT with the clicked view. The message view is always
 * shown.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bkw_fire_control.R;

/**
 * 通用对话框：标题、内容和左右两个按钮，点击按钮后关闭
 */
public class CommonDialog extends Dialog {
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_RIGHT = 1;

    public CommonDialog(Context context, String title, String message, String left, OnButtonClickListener leftListener,
                        String right, OnButtonClickListener rightListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_common);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        bind(R.id.dialog_left, BUTTON_LEFT, left, leftListener);
        bind(R.id.dialog_right, BUTTON_RIGHT, right, rightListener);
    }

    private void bind(int id, int button, String text, OnButtonClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        // A hidden button keeps its listener but cannot be tapped, so null or empty text removes
        // that choice from the dialog.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so a listener that opens another
            // dialog or screen does not leave this one showing.
            dismiss();
            if (listener != null) {
                listener.onButtonClick(button, v);
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(int button, View v);
    }
}
