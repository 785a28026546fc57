/*
 * Passes each click to the GrowingIO VdsAgent first, then hands it to the subclass's onViewClick.
 */
package com.prisavan.utils;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 点击监听，点击事件交给onViewClick处理
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
