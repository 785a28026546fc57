/*
 * A Toast subclass whose factory methods set the text and duration on a toast bound to the
 * application context. The resource overload looks up the string with the caller's context first.
 */
package com.prisavan.view;

import android.content.Context;

import android.widget.Toast;

/**
 * 应用内统一的文字提示
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        // The application context lets the toast outlive the Activity that created it.
        CustomToast toast = new CustomToast(context.getApplicationContext());
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
