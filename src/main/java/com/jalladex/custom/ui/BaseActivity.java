/*
 * Abstract activity base that builds a shared screen frame (nav bar, content area, optional advert
 * banner) and runs subclass setup in a fixed order. onCreate inflates the shared layout, applies
 * theme colours, inflates the subclass layout into the content area, registers a receiver on the
 * application event bus, then calls initViews, initData, bindListeners, onExtraInit and
 * loadAdverts. Request results go through handleLoadResult, which may show a toast or an error
 * page and stores the action as pendingAction. A later NETWORK_CHANGED broadcast retries that
 * action through onRetryAction while the error page is visible, and several other broadcasts
 * finish the activity.
 */
package com.jalladex.custom.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.order.view.BannerPagerAdapter;
import broadcast.BroadcastManager;
import app.net.HttpResult;
import res.R;
import app.toolkit.Logs;
import app.toolkit.ToastUtils;

import com.baidu.mobstat.StatService;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Advert;
import com.jalladex.custom.ui.activity.MainActivity;
import com.jalladex.custom.ui.widget.LoopViewPager;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements BroadcastManager.OnBroadcastListener {
	/**
	 * Display modes read by handleLoadResult; any other value shows nothing but still records the
	 * action and checks for session expiry.
	 */
	public static final int MODE_DEFAULT = 0;		// 无
	public static final int MODE_TOAST = 1;		// Toast
	public static final int MODE_ERROR_PAGE = 2;		// 错误页面

	/**
	 * Bound to the looper of the thread that constructs the activity; it runs the delayed advert
	 * scroll task, and advertRunnable keeps the last task posted so it can be removed before a new
	 * one is posted.
	 */
	public final Handler handler = new Handler();
	public Dialog dialog;

	public boolean sessionActive = true;
	public String className;

	/**
	 * Inflated on the first showErrorPageWithRetry call and reused afterwards, so it stays in
	 * whichever parent it was first added to.
	 */
	private View errorPageView;
	private Runnable advertRunnable;
	/**
	 * Set only by handleLoadResult; a non-empty value plus a visible error page makes
	 * isErrorPageShowing true, and the value is passed to onRetryAction when the network returns.
	 */
	String pendingAction;

	protected View contentView;
	protected Dialog progressDialog;
	protected FrameLayout contentLayout;
	protected LoopViewPager advertViewPager;
	protected BroadcastReceiver receiver;
	public NavBarLayout navBar;

	/**
	 * 获得导航栏
	 * 
	 * @return
	 */
	public NavBarLayout getNavBar() {
		return navBar;
	}

	/**
	 * 隐藏NAVIGATION BAR
	 */
	protected void hideNavBar() {
		// Uses navBar, so it works only after onCreate has looked the bar up; it also hides the
		// divider below the bar.
		navBar.hide();
		findViewById(R.id.layout_divider).setVisibility(View.GONE);
	}

	/**
	 * 获取布局文件ID
	 *
	 * @return 布局文件ID
	 */
	protected abstract int getLayoutId();

	/**
	 * 是否隐藏通知栏
	 *
	 * @return
	 */
	protected boolean isFullScreen() {
		return false;
	}

	/**
	 * 初始化视图, 根据ID获得视图
	 */
	protected abstract void initViews();

	/**
	 * 加载数据, 初始化数据源
	 */
	protected abstract void initData();

	/**
	 * 绑定监听器
	 */
	protected abstract void bindListeners();

	/**
	 * Optional hook that onCreate runs after bindListeners and before loadAdverts; empty by
	 * default.
	 */
	protected void onExtraInit() {

	}
	/**
	 *
	 * @return default is true
     */
	protected boolean isNavBarEnabled() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so the full-screen check
		// comes first.
		if (isFullScreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_base);
		
		this.className = getClass().getName();
		Logs.error(getClass().getName(), "onCreate---->>>>");
		
		// The divider starts hidden whether or not the nav bar is enabled.
		findViewById(R.id.layout_divider).setVisibility(View.GONE);
		navBar = (NavBarLayout) findViewById(R.id.layout_nav_bar);
		navBar.setNavBarBackgroundColor(ThemeColors.getColor(0)); // 默认背景色
		navBar.setThemeColor(ThemeColors.getColor(15)); // 默认字体颜色

		// 设置导航头部标题颜色
		navBar.setTitleColor(ThemeColors.getColor(15));
		// The bar is coloured first and only then hidden when a subclass turns it off.
		if (!isNavBarEnabled()) {
			hideNavBar();
		}

		contentLayout = (FrameLayout) findViewById(R.id.layout_content);
		contentLayout.setBackgroundColor(ThemeColors.getColor(1)); // 默认背景色
		// The new match-parent params carry no RelativeLayout rules, so any rules the base layout
		// gave the content frame are dropped.
		if (isContentFullSize()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(params);
		}

		int layoutId = getLayoutId();
		// With a layout id of 0, contentView stays null, and the error-page methods use
		// contentView whenever they get a null target.
		if (layoutId != 0) {
			contentView = LayoutInflater.from(this).inflate(layoutId, null);
			contentLayout.addView(contentView);
		}

		// Register broadcast receiver
		if (isReceiverEnabled()) {
			BroadcastManager eventBus = AppContext.getInstance().getEventBus();
			// Unregisters a receiver left from an earlier registration before creating a new one,
			// so a repeated onCreate does not leave two registrations.
			if (receiver != null) {
				eventBus.unregisterReceiver(receiver);
			}
			receiver = eventBus.createReceiver(this);
			IntentFilter filter = new IntentFilter();
			addFilterActions(filter);
			eventBus.registerReceiver(receiver, filter);
		}

		// The subclass hooks run only after the content view and receiver exist, so initViews can
		// look up views in the subclass layout.
		initViews();
		initData();
		bindListeners();
		onExtraInit();

		// Runs last so subclass setup is done before the banner is built; the default loadAdverts
		// passes no advert list.
		loadAdverts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Pausing closes any open progress dialog, so none stays up over a screen that is no
		// longer in front.
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same condition as the registration in onCreate.
		if (isReceiverEnabled() && receiver != null) {
			AppContext.getInstance().getEventBus().unregisterReceiver(receiver);
		}
		Logs.error(getClass().getName(), "       onDestroy----<<<<");
	}

	/**
	 * 是否让布局文件充满整个空间
	 *
	 * @return
	 */
	protected boolean isContentFullSize() {
		return false;
	}

	/**
	 * 是否监听状态改变广播
	 *
	 * @return
	 */
	protected boolean isReceiverEnabled() {
		return true;
	}

	/**
	 *  添加过滤信息
	 *
	 * @param filter
	 */
	protected void addFilterActions(IntentFilter filter) {
		filter.addAction("APP_EXIT");
		filter.addAction("FINISH_ACTIVITY");
		filter.addAction("APP_COLOR_CHANGED");
		filter.addAction("USER_SESSION_INVALID");
		filter.addAction("USER_SESSION_INVALID_IN_ACCOUNT");
		filter.addAction("USER_LOG_OUT");
		filter.addAction("NETWORK_CHANGED");
		filter.addAction("RETURN_MAIN_ACTIVITY");
		filter.addAction("RETURN_SEAT_ACTIVITY");
		filter.addAction("PAY_TIME_OUT_ACTIVITY");
		// ADVERT_CHANGED is added only when the subclass declares an advert container.
		if (getAdvertContainerId() != 0) {
			filter.addAction("ADVERT_CHANGED");
		}
	}

	@Override
	public void onReceive(String action, int errorCode, Bundle data) {
		// Retries only when the error page is up with a pending action and the application reports
		// the network as available; otherwise this broadcast has no effect.
		if (action.equals("NETWORK_CHANGED")) {
			if (isErrorPageShowing() && AppContext.getInstance().networkAvailable)
				onRetryAction(pendingAction);
		} else if (action.equals("FINISH_ACTIVITY")//
				|| action.equals("APP_COLOR_CHANGED")//
				|| action.equals("USER_SESSION_INVALID")//
				|| action.equals("USER_SESSION_INVALID_IN_ACCOUNT")//
				|| action.equals("USER_LOG_OUT")//
				|| action.equals("RETURN_MAIN_ACTIVITY") //
				|| action.equals("BIND_NEW_MOBILE")//
				|| action.equals("APP_EXIT")) {
			// Every action in this group closes the activity. BIND_NEW_MOBILE arrives only if a
			// subclass adds it to the filter, while RETURN_SEAT_ACTIVITY and PAY_TIME_OUT_ACTIVITY
			// are registered but match no branch here.
			finish();
		} else if (action.equals("ADVERT_CHANGED")) {
			// Rebuilds the banner from scratch through loadAdverts.
			loadAdverts();
		}
	}
	
	/**
	 * 发送广播
	 * 
	 * @param action 
	 * @param errorCode
	 * @param data
	 */
	public void sendLocalBroadcast(String action, int errorCode, Bundle data) {
		// Goes through the application event bus, so every registered BaseActivity and
		// BaseFragment whose filter holds the action receives it.
		AppContext.getInstance().getEventBus().sendBroadcast(action, errorCode, data);
	}

	/**
	 * 设置出错页字体样式
	 *
	 * @param viewId 文本视图的ID
	 */
	protected void setErrorTextColor(int viewId) {
		((TextView)findViewById(viewId)).setTextColor(ThemeColors.getColor(16));
	}

	/**
	 * 在指定容器中显示Fragment
	 *
	 * @param frameId
	 * @param fragmentClass
	 */
	protected void showFragment(int frameId, Class<? extends BaseFragment> fragmentClass) {
		// Replaces any fragment already in frameId with a new instance of fragmentClass in one
		// transaction. The class needs an accessible no-argument constructor. If creating it
		// throws, the trace is printed and the commit still runs with only the removal.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		Fragment currentFragment = getSupportFragmentManager().findFragmentById(frameId);
		if (currentFragment != null) {
			transaction.remove(currentFragment);
		}

		try {
			transaction.add(frameId, fragmentClass.newInstance());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		transaction.commit();
	}

	/**
	 * Hide system navigation
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideSystemUi() {
		// The hide-navigation flag needs API 14, so older versions do nothing here.
		if (Build.VERSION.SDK_INT >= 14) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Show progress
	 *
	 * @param messageId
	 * @param isCancellable
	 * @param isFinishOnTouchOutside
	 * @param cancelListener
     */
	public void showProgress(int messageId, boolean isCancellable, boolean isFinishOnTouchOutside,
			DialogInterface.OnCancelListener cancelListener) {
		// Closes any earlier dialog first so only one is referenced at a time; a messageId of 0
		// falls back to the common please-wait text.
		dismissProgress();
		String message = messageId == 0 //
				? getString(R.string.common_please_wait) //
				: getString(messageId);
		progressDialog = DialogHelper.createProgressDialog(this, //
				message, isCancellable,//
				isFinishOnTouchOutside, cancelListener);
		progressDialog.show();
	}

	/**
	 * Show progress default
	 *
     */
	public void showDefaultProgress() {
		// Cancellable both by back and by a touch outside, with no cancel callback.
		showProgress(R.string.common_please_wait, true, true, null);
	}

	/**
	 * @param messageId
	 */
	public void showProgressWithMessage(int messageId) {
		showProgress(messageId, true, true, null);
	}

	/**
	 * Dismiss progress
	 */
	public void dismissProgress() {
		// Does nothing when no dialog has been created or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示空布局
	 *
	 * @param errorMessage
	 * @param errorTarget
     */
	public void showErrorPage(String errorMessage, View errorTarget) {
		showErrorPageWithRetry(errorMessage, errorTarget, true);
	}

	/**
	 * 显示空布局
	 *
	 * @param errorMessage
	 * @param errorTarget
	 * @param canRetry
	 */
	public void showErrorPageWithRetry(String errorMessage, View errorTarget, boolean canRetry) {
		// 显示出错界面
		if (errorPageView == null) {
			// Inflated only once: the parent picked here, either the target's parent or
			// contentLayout, stays fixed even if a later call passes a different target.
			errorPageView = LayoutInflater.from(this).inflate(R.layout.layout_error_page, null, false);
			if (errorTarget != null) {
				// The error page reuses the target's layout params so it takes the target's place
				// in the same parent, while the target is hidden below.
				android.view.ViewGroup.LayoutParams layoutParams = errorTarget.getLayoutParams();
				((ViewGroup) errorTarget.getParent()).addView(errorPageView, layoutParams);
				errorPageView.setMinimumHeight(100);
			} else {
				contentLayout.addView(errorPageView);
			}
		}

		// 隐藏主界面
		if (errorTarget == null) {
			// With no target, the whole subclass content is hidden instead.
			contentView.setVisibility(View.GONE);
		} else {
			errorTarget.setVisibility(View.GONE);
		}

		TextView errorWarningText = (TextView) errorPageView.findViewById(R.id.error_page_warning);
		errorWarningText.setTextColor(ThemeColors.getDefaultTextColor());
		// A null or empty message hides the warning text instead of showing a blank line.
		if (TextUtils.isEmpty(errorMessage))
			errorWarningText.setVisibility(View.GONE);
		else {
			errorWarningText.setText(errorMessage);
			errorWarningText.setVisibility(View.VISIBLE);
		}

		// A new listener replaces the old one on all three views on each call, so the latest
		// canRetry value applies.
		ErrorRetryClickListener errorRetryClickListener = new ErrorRetryClickListener(this, canRetry);
		errorPageView.setOnClickListener(errorRetryClickListener);
		errorWarningText.setOnClickListener(errorRetryClickListener);

		// 设置默认图片
		ImageView errorImageView = (ImageView) errorPageView.findViewById(R.id.error_page_image);
		errorImageView.setImageResource(R.drawable.home_icon_error);
		errorImageView.setOnClickListener(errorRetryClickListener);

		errorPageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏空布局
	 *
	 * @param errorTarget
     */
	public void hideErrorPage(View errorTarget) {
		// 隐藏出错界面
		if (errorPageView != null)
			errorPageView.setVisibility(View.GONE);

		// 显示主界面
		if (errorTarget != null)
			errorTarget.setVisibility(View.VISIBLE);
		else
			contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * @param action
	 *            Repeat if error onRetryAction
	 */
	public void onRetryAction(String action) {

	}

	/**
	 * 处理请求错误
	 *
	 * @param messageMode 消息显示方式. 取值:{#see MODE_DEFAULT}
	 * @param action
	 * @param result
     */
	public void handleLoadResult(int messageMode, String action, HttpResult result) {
		// The mode only chooses how the message is shown; the pendingAction and session checks
		// below run for every mode.
		switch (messageMode) {
		case MODE_DEFAULT:
			break;
		case MODE_TOAST:
			if (result != null && !TextUtils.isEmpty(result.msg))
				ToastUtils.show(this, result.msg);
			break;
		case MODE_ERROR_PAGE:
			// A null result or an empty msg gives a null message, which showErrorPageWithRetry
			// turns into hidden warning text.
			String errorMessage = result != null && !TextUtils.isEmpty(result.msg) ? result.msg : null;
			// getErrorTargetView returns null by default, so the error page replaces the whole
			// content view unless a subclass overrides it.
			showErrorPage(errorMessage, getErrorTargetView());
			break;
		}

		// Recorded for every result, so a later NETWORK_CHANGED retries it only if an error page
		// is also visible.
		pendingAction = action;
		// Prompts only when the server reports expiry and the app still holds a session id; for
		// example, an expired errCode with an empty session id shows nothing.
		if (result != null && result.errCode == HttpResult.RESULT_SESSION_EXPIRED //
				&& !TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId()))
			showSessionExpiredDialog();
	}

    /**
     * 显示登录过期提示
     *
     */
	public void showSessionExpiredDialog() {
		// Made non-cancellable so the user has to press the button, whose response goes to the
		// SessionStateCallback built with this activity.
		DialogHelper.showConfirmDialog(this, 0, //
				getString(R.string.warm_tip), //
				getString(R.string.login_expire_tip), //
				getString(R.string.common_ok), 0, // action buttons
				new SessionStateCallback(this)).setCancelable(false); // callback
	}

	/**
	 *
	 * 出错页面目标视图, 用于穿透动态显示
	 *
	 * @return
	 */
	protected View getErrorTargetView() {
		return null;
	}

	/**
	 * 出错页面是否正在显示且有待重试的请求
	 *
	 * @return
	 */
	protected boolean isErrorPageShowing() {
		// True only after handleLoadResult stored a non-empty action and the error page has been
		// inflated and is visible.
		return !TextUtils.isEmpty(pendingAction) && errorPageView != null && errorPageView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 广告容器的ID, 0 表示不显示广告
	 *
	 * @return
     */
	protected int getAdvertContainerId() {
		// Zero turns off every advert path: showAdverts and showAutoScrollAdverts do nothing, and
		// ADVERT_CHANGED is not registered.
		return 0;
	}

	/**
	 * 加载广告
	 */
	protected void loadAdverts() {
		// Passes no advert list, so the banner shows only if a new BannerPagerAdapter already
		// reports items.
		showAdverts(null, true);
	}

	/**
	 *
	 *
	 * @param adverts
	 * @param cancellable
     */
	protected void showAdverts(List<Advert> adverts, boolean cancellable) {
 		if (getAdvertContainerId() != 0) {
			// Each call inflates a new banner and replaces the container's children, so repeated
			// calls do not stack banners.
			View advertContentView = LayoutInflater.from(this).inflate(R.layout.layout_advert_content, null, false);
			advertViewPager = (LoopViewPager) advertContentView.findViewById(R.id.advert_view_pager);
			View closeButton = advertContentView.findViewById(R.id.advert_view_close);
			// cancellable decides whether the close button works or is hidden.
			if (cancellable) {
				closeButton.setOnClickListener(new AdvertCloseClickListener(this));
			} else {
				closeButton.setVisibility(View.GONE);
			}

			ViewGroup advertContainer = (ViewGroup) findViewById(getAdvertContainerId());
			advertContainer.removeAllViews();
			advertContainer.addView(advertContentView);

			BannerPagerAdapter adapter = new BannerPagerAdapter(this);
			if (adverts != null)
				adapter.setAds(adverts);
			
			advertViewPager.setOnPageChangeListener(adapter);
 			advertViewPager.setAdapter(adapter);
 			
 			// Shown only while MainActivity.firstRun is true; AdvertHideClickListener clears that
 			// flag, so after one hide, later calls keep the container gone.
 			if (adapter.getCount() > 0 && MainActivity.firstRun) {
 				advertContainer.setVisibility(View.VISIBLE);
 				AdvertScrollTask task = new AdvertScrollTask(this, adapter);
				// Removes the previous scroll task before posting the new one, so only the latest
				// is pending; it first runs after 3 * 1000 = 3000 ms.
				if (advertRunnable != null)
					handler.removeCallbacks(advertRunnable);

 				handler.postDelayed(task, 3 * 1000);
 				advertRunnable = task;
 			} else {
 				advertContainer.setVisibility(View.GONE);
 			}
 		}
 	}

	/**
	 * Same steps as showAdverts, except the close button uses AdvertHideClickListener and the
	 * banner shows whenever the adapter has items, whatever MainActivity.firstRun holds.
	 */
	protected void showAutoScrollAdverts(List<Advert> adverts, boolean cancellable) {
		if (getAdvertContainerId() != 0) {
			View advertContentView = LayoutInflater.from(this).inflate(R.layout.layout_advert_content, null, false);
			advertViewPager = (LoopViewPager) advertContentView.findViewById(R.id.advert_view_pager);
			View closeButton = advertContentView.findViewById(R.id.advert_view_close);
			if (cancellable) {
				closeButton.setOnClickListener(new AdvertHideClickListener(this));
			} else {
				closeButton.setVisibility(View.GONE);
			}

			ViewGroup advertContainer = (ViewGroup) findViewById(getAdvertContainerId());
			advertContainer.removeAllViews();
			advertContainer.addView(advertContentView);

			BannerPagerAdapter adapter = new BannerPagerAdapter(this);
			if (adverts != null)
				adapter.setAds(adverts);

			advertViewPager.setOnPageChangeListener(adapter);
			advertViewPager.setAdapter(adapter);

			if (adapter.getCount() > 0) {
				advertContainer.setVisibility(View.VISIBLE);
				AdvertScrollTask task = new AdvertScrollTask(this, adapter);
				if (advertRunnable != null)
					handler.removeCallbacks(advertRunnable);

				handler.postDelayed(task, 3 * 1000);
				advertRunnable = task;
			} else {
				advertContainer.setVisibility(View.GONE);
			}
		}
	}
}
