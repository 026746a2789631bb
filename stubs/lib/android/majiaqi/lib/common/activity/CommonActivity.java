// Replacement of the maker's base library (android.majiaqi.lib, not published): the base activity of the app's
// screens (layout, init steps, loading dialog, toasts, permissions, event bus clean-up).
package android.majiaqi.lib.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.majiaqi.lib.common.base.AppManager;
import android.majiaqi.lib.common.event.BusProvider;
import android.majiaqi.lib.tools.other.ToastHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class CommonActivity extends RxAppCompatActivity {
    /** Work posted here runs on the main thread, unless the activity is destroyed first. */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    private RxPermissions rxPermissions;
    private LoadingDialog loadingDialog;

    public abstract int contentViewId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void bindEvent();

    public abstract void initData();

    /** The activity's subscriptions to BusProvider's bus end in onDestroy whatever this answers. */
    public boolean rxBusEnable() {
        return false;
    }

    /** There is no swipe-back gesture here; screens answer true where they would allow it. */
    public boolean swipeBackEnable() {
        return false;
    }

    /** Runs after setContentView, before initView: screens style the window here. */
    public void initStatusBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.attach(this);
        setContentView(contentViewId());
        initStatusBar();
        initView(savedInstanceState);
        bindEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        uiHandler.removeCallbacksAndMessages(null);
        BusProvider.getBus().unregister(this);
        AppManager.detach(this);
        super.onDestroy();
    }

    public Activity getContext() {
        return this;
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    /** Starts the activity; with_anim false skips the transition animation. This one stays open. */
    public void startActivity(Intent intent, boolean with_anim) {
        startActivity(intent);
        if (!with_anim) {
            overridePendingTransition(0, 0);
        }
    }

    public void toast(String msg) {
        ToastHelper.DEFAULT.show(msg);
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Changes the text of the loading dialog while it shows. */
    public void updateLoadMsg(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
