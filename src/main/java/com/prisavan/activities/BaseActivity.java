/*
 * Base for the app's activities: onCreate registers the activity with App for exitApp, derives a
 * request tag from the class name and builds a main-looper Handler that forwards to handleMessage.
 * A network listener lives only between onResume and onPause and shows a toast when the reported
 * status is -1. onDestroy passes the tag to HttpHelper.cancel and closes the loading and common
 * dialogs before calling super. One lazily built loading dialog and at most one common dialog are
 * reused.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prisavan.App;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.NetworkStateReceiver;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;

import cn.bkw_fire_control.R;

/**
 * 页面基类：加载框、提示、对话框、消息处理和网络监听
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;
    // 本页面网络请求的tag，页面销毁时取消
    protected String requestTag;
    protected Handler handler;
    private Dialog loadingDialog;
    private CommonDialog commonDialog;
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Subclasses pass this tag with their requests so onDestroy can cancel by the same tag.
        requestTag = getClass().getSimpleName();
        // 退出应用时一并关闭
        App.getInstance().registerActivity(this);
        // Returning true marks every message as handled; subclasses override handleMessage to act
        // on them.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and dropped on pause, so no network listener stays
        // active while the page is in the background.
        networkStateReceiver = new NetworkStateReceiver(this, networkStatus -> {
            if (networkStatus == -1) {
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkStateReceiver != null) {
            networkStateReceiver.unregister();
            networkStateReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and dismissing run before super.onDestroy so dialogs are closed while the
        // window still exists.
        HttpHelper.cancel(requestTag);
        hideLoading();
        dismissDialog();
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    public void refresh() {
    }

    /**
     * The dialog is built once and reused; cancelable is reapplied on every call, and show is
     * skipped while finishing or already visible, so repeated calls do not stack dialogs.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.dialog_style);
            loadingDialog.setContentView(new ProgressBar(this));
        }
        loadingDialog.setCancelable(cancelable);
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    public void showToast(int resId) {
        CustomToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showCommonDialog(String title, String message, String left, CommonDialog.OnButtonClickListener leftListener,
                                 String right, CommonDialog.OnButtonClickListener rightListener) {
        // Closes any visible common dialog first, so only the newest one stays on screen.
        dismissDialog();
        commonDialog = new CommonDialog(this, title, message, left, leftListener, right, rightListener);
        commonDialog.show();
    }
}
