// Replacement of the maker's base library (android.majiaqi.lib, not published): the base fragment of the app's
// pages (layout, init steps run once, visibility callback, loading dialog, toasts, permissions).
package android.majiaqi.lib.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.majiaqi.lib.common.activity.LoadingDialog;
import android.majiaqi.lib.common.event.BusProvider;
import android.majiaqi.lib.tools.other.ToastHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class CommonFragment extends RxFragment {
    /** The host activity, set on attach. */
    protected FragmentActivity _mActivity;
    /** Work posted here runs on the main thread, unless the fragment is destroyed first. */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Kept when the pager destroys the view, and shown again, so the init steps run once. */
    private View rootView;
    private boolean initialized;
    private RxPermissions rxPermissions;
    private LoadingDialog loadingDialog;

    public abstract int contentViewId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void bindEvent();

    public abstract void initData();

    /** Called each time this page becomes the one the user sees: resumed, not hidden, the current pager page. */
    public void onSupportVisible() {
    }

    /** The fragment's subscriptions to BusProvider's bus end in onDestroy whatever this answers. */
    public boolean rxBusEnable() {
        return false;
    }

    /** There is no swipe-back gesture here; pages answer true where they would allow it. */
    public boolean swipeBackEnable() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(contentViewId(), container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            initView(savedInstanceState);
            bindEvent();
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        }
    }

    /** Calls onSupportVisible if the page is visible now, then does the same for its child pages. */
    private void dispatchVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
        if (!isResumed() || isHidden() || !getUserVisibleHint() || !parentVisible) {
            return;
        }
        onSupportVisible();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof CommonFragment) {
                ((CommonFragment) child).dispatchVisible();
            }
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        uiHandler.removeCallbacksAndMessages(null);
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(_mActivity);
        }
        return rxPermissions;
    }

    /** Starts the activity; with_anim false skips the transition animation. The host activity stays open. */
    public void startActivity(Intent intent, boolean with_anim) {
        startActivity(intent);
        if (!with_anim) {
            _mActivity.overridePendingTransition(0, 0);
        }
    }

    /** Closes the host activity. */
    public void finish() {
        _mActivity.finish();
    }

    public void toast(String msg) {
        ToastHelper.DEFAULT.show(msg);
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
