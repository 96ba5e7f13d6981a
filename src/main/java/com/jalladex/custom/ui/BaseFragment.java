/*
 * Abstract fragment base whose onCreateView builds an OrderRequest from the shared currentOrder,
 * registers an event-bus receiver, inflates the subclass layout, then calls initView,
 * restoreState, bindNavBar and bindListeners in that order. Loading data depends on visibility:
 * setUserVisibleHint calls onVisible, which calls loadData, so the fragment loads again each time
 * it becomes visible. Static fields hold member card, order and phone state shared by all
 * fragments, and the nav bar is borrowed from the hosting BaseActivity.
 */
package com.jalladex.custom.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import broadcast.BroadcastManager;
import order.OrderRequest;
import res.R;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

public abstract class BaseFragment extends Fragment implements BroadcastManager.OnBroadcastListener {

    /**
     * Static, so every fragment instance reads and writes the same value, and it outlives any one
     * fragment.
     */
    public static MemberCard currentMemberCard = new MemberCard();
    public static Fragment currentFragment = null;
    public static Order currentOrder;
    public static String currentPhone;
    public OrderRequest orderRequest;
    public static String currentOrderNum;
    public String title; // Fragment title

    protected boolean visible;
    private BroadcastReceiver receiver;
    protected Dialog progressDialog = null;

    protected NavBarLayout navBar;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Rebuilt from whatever currentOrder holds at this moment, so currentOrder has to be set
        // before the view is created.
        orderRequest = new OrderRequest(getActivity(), currentOrder, "", null);
        if (isReceiverEnabled()) {
            BroadcastManager eventBus = AppContext.getInstance().getEventBus();
            // Drops the receiver from an earlier onCreateView so a recreated view does not
            // register twice.
            if (receiver != null)
                eventBus.unregisterReceiver(receiver);

            receiver = eventBus.createReceiver(this);
            IntentFilter filter = new IntentFilter();
            addFilterActions(filter);
            eventBus.registerReceiver(receiver, filter);
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        // The host has to be a BaseActivity, because any other activity makes this cast throw
        // ClassCastException.
        navBar = ((BaseActivity) getActivity()).getNavBar();

        initView(inflater, container, rootView);
        // Runs after initView, so saved values can be applied to views that are already looked up.
        restoreState(savedInstanceState);
        bindNavBar(navBar);
        bindListeners();

        return rootView;
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getLayoutId();

    /**
     * Restore fragment state
     *
     * @param savedInstanceState
     */
    protected abstract void restoreState(Bundle savedInstanceState);

    /**
     * 初始化界面
     *
     * @param activityLayoutView
     */
    protected abstract void initView(LayoutInflater inflater, ViewGroup container, View activityLayoutView);

    /**
     * Bind navigation bar
     *
     * @param navBar
     */
    protected abstract void bindNavBar(NavBarLayout navBar);

    /**
     * Load data
     */
    protected abstract void loadData();

    /**
     * Bind listeners
     */
    protected abstract void bindListeners();

    /**
     * Listen broadcast
     *
     * @return
     */
    protected boolean isReceiverEnabled() {
        return true;
    }

    /**
     * Add filter activities
     *
     * @param filter
     */
    protected void addFilterActions(IntentFilter filter) {
        // Only MEMBER_CARD_DEFAULT by default, and the empty onReceive ignores it unless a
        // subclass overrides it.
        filter.addAction("MEMBER_CARD_DEFAULT");
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the receiver lives only as long as the
        // view.
        AppContext.getInstance().getEventBus().unregisterReceiver(receiver);
    }

    /**
     * Show progress
     *
     * @param messageId              STRING ID
     * @param isCancellable          Can click 'BACK' abandoned when value is true
     * @param isFinishOnTouchOutside Click abandone the dialog window outside when value is true
     * @param cancelListener         Callback when the dialog is cancelable
     */
    public void showProgress(int messageId, boolean isCancellable,
                             boolean isFinishOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        // Same steps as BaseActivity.showProgress, but the dialog is built on the host activity.
        dismissProgress();
        String message = messageId == 0 //
                ? getString(R.string.common_please_wait) //
                : getString(messageId);

        progressDialog = DialogHelper.createProgressDialog(getActivity(),
                message, isCancellable,
                isFinishOnTouchOutside, cancelListener);
        progressDialog.show();
    }

    /**
     * Show progress
     */
    public void showDefaultProgress() {
        showProgress(R.string.common_please_wait, true, true, null);
    }

    /**
     * Dismiss progress dialog window
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Show toast message
     *
     * @param message
     */
    public void showToast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint returns the value just passed to super, so this branches on
        // isVisibleToUser and keeps visible in step with it.
        if (getUserVisibleHint()) {
            visible = true;
            // Each true hint runs loadData again, and a pager can set the hint before onCreateView
            // has run.
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        loadData();
    }

    /**
     * Empty hook that subclasses can override for when the fragment stops being visible.
     */
    protected void onInvisible() {

    }

}
