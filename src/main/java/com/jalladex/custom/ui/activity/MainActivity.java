/*
 * Shows the home screen for the current cinema: a cover-flow of plays with a tag strip, a
 * horizontal date list, and the show list for the chosen day. There is also pull-to-refresh, a
 * right-side reside menu, a one-time popup advert and an update prompt. initViews finds and styles
 * the views, onExtraInit applies theme colors, and initData wires the adapters and starts the
 * first schedule request through refreshSchedule. The response, date picks, item clicks and
 * delayed tasks are handled by helper objects built with this activity. Those objects can reach
 * package-private fields such as playInfos, selectedMovieIndex, cinema and the adapters.
 * Broadcasts handled in onReceive mostly just set needRefresh, and onResume turns that flag, or a
 * stale lastRefreshTime, into a new request.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.SideMenuView;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;
import com.jalladex.custom.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalladex.custom.ui.widget.pulltorefresh.PullToRefreshScrollView;
import com.jalladex.custom.ui.widget.residemenu.ResideMenu;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.color.ThemeColors;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.order.view.DateAdapter;
import app.order.view.ScheduleViewHolder;
import app.order.view.StageAdapter;
import app.order.view.TopTagAdapter;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.toolkit.ScreenUtil;
import app.toolkit.ToastUtils;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * leaves the app.
     */
    private long                     lastBackPressTime;

    private View                     navLayout;

    private ResideMenu               resideMenu;
    private SideMenuView             rightMenuView;
    /**
     * Cinema whose id refreshSchedule requests; taken from appInfo in initData and replaced from
     * sessionPrefs on CHANGE_CINEMA.
     */
    CinemaData                       cinema;

    private TextView                 cityText;
    private TextView                 titleText;
    private ImageView                cityIcon;

    private View                     navRightView;
    private View                     navLeftLayout;
    private LinearLayout             scheduleLayout;
    FancyCoverFlow                   stageFlow;
    FancyCoverFlow                   tagNameFlow;

    FrameLayout                      dateLayout;

    FrameLayout                      dateLayoutInTag;
    LinearLayout                     topTagLayout;
    RecyclerView                     dateList;
    ScrollView                       scrollView;

    private TextView                 notBindWarning;                                    // 手机号未绑定警告

    /**
     * Holds the measured height of topTagLayout, set in adjustContentHeight, not the height of
     * navLayout.
     */
    int                              navBarHeight;
    // 刷新标记
    private boolean                  needRefresh;
    /**
     * Stamped when a request is sent, not when its response arrives; onResume compares it with
     * refreshInterval.
     */
    private long                     lastRefreshTime;
    /**
     * 10 * 60 * 1000 = 600000 ms, so a resume more than ten minutes after the last request
     * refetches the schedule.
     */
    private final long               refreshInterval = 10 * 60 * 1000;                        // 自动刷新的间隔时间

    RelativeLayout                   popFullScreenLayout;
    private RelativeLayout           popLayout;
    private ImageView                popImage;
    private ImageButton              popCloseButton;
    /**
     * Stays true until the popup has been shown once; after that updatePopup does nothing, so the
     * advert appears at most once per activity instance.
     */
    private boolean                  popPending      = true;

    // 首次进入应用标记
    public static boolean            firstRun        = true;
    /**
     * Runs the delayed load, reload and advert tasks; onDestroy clears every pending message so
     * none of them run after the activity is gone.
     */
    private final Handler            delayHandler = new Handler();
    private TextView                 tagLabel;

    private PullToRefreshScrollView  refreshView;
    View                             mainContentLayout;
    DateAdapter                      dateAdapter;
    StageAdapter                     stageAdapter;
    TopTagAdapter                    tagAdapter;
    List<PlayInfo>                   playInfos;
    String                           today;

    /**
     * Index into playInfos for the play whose days and shows showDaySchedule reads; starts at the
     * first play.
     */
    int                              selectedMovieIndex = 0;

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.activity_main;
    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshScrollView) findViewById(ResourceIds.ViewIds.main_PullToRefresh_view);
        scrollView = (ScrollView) findViewById(ResourceIds.ViewIds.main_scroll_view);
        // The pull-to-refresh wrapper drives the inner ScrollView, and this activity's onRefresh
        // is called when the user pulls.
        refreshView.setRefreshableView(scrollView);
        refreshView.setOnRefreshListener(this);
        mainContentLayout = findViewById(ResourceIds.ViewIds.main_content_layout);
        // 导航条
        cityIcon = (ImageView) findViewById(ResourceIds.ViewIds.main_nav_city_icon);
        navLayout = findViewById(ResourceIds.ViewIds.main_nav_layout);

        // 右侧菜单按钮
        navRightView = findViewById(ResourceIds.ViewIds.main_nav_right_layout);

        navLeftLayout = findViewById(ResourceIds.ViewIds.main_nav_left_layout);
        navRightView.setOnClickListener(this);
        navLeftLayout.setOnClickListener(this);

        cityText = (TextView) findViewById(ResourceIds.ViewIds.main_nav_city);
        titleText = (TextView) findViewById(ResourceIds.ViewIds.main_nav_title);
        titleText.setOnClickListener(this);
        // From here navRightView refers to the icon; the click listener set above stays on the
        // right layout, which onClick matches by id.
        navRightView = findViewById(ResourceIds.ViewIds.main_nav_right_icon);

        topTagLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.main_top_tag_layout);
        tagNameFlow = (FancyCoverFlow) findViewById(ResourceIds.ViewIds.main_top_tag_name_flow);
        stageFlow = (FancyCoverFlow) findViewById(ResourceIds.ViewIds.main_stage_flow);
        stageFlow.setBackgroundColor(ThemeColors.getColor(1));
        stageFlow.setSpacing(ScreenUtil.dipToPx(this, 15.0F));
        stageFlow.setMaxRotation(10);
        stageFlow.setScaleDownGravity(0);
        stageFlow.setUnselectedAlpha(1f);
        stageFlow.setUnselectedSaturation(1);
        // ARGB black with alpha 0xcc, a mostly opaque dark strip behind the tag names.
        tagNameFlow.setBackgroundColor(0xcc000000);
        tagNameFlow.setSpacing(-30);
        tagNameFlow.setUnselectedAlpha(0.3f);
        tagNameFlow.setScaleDownGravity(0);
        tagNameFlow.setUnselectedSaturation(1);
        // Both flows share one click listener, so that listener gets the parent view to tell the
        // stage flow from the tag flow.
        stageFlow.setOnItemClickListener(itemClickListener);
        tagNameFlow.setOnItemClickListener(itemClickListener);

        // 帐号未绑定手机的警告 TextView
        notBindWarning = (TextView) findViewById(ResourceIds.ViewIds.main_not_bind_warning);

        dateLayout = (FrameLayout) findViewById(ResourceIds.ViewIds.main_date_layout);
        dateLayoutInTag = (FrameLayout) findViewById(ResourceIds.ViewIds.main_date_layout_in_tag);
        dateList = (RecyclerView) findViewById(ResourceIds.ViewIds.main_date_list);
        // Horizontal layout turns the date RecyclerView into a single scrolling row of days.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateList.setLayoutManager(linearLayoutManager);

        // initResideMenu, called next, registers stageFlow, tagNameFlow and dateList as ignored
        // views, so it must stay after they are found.
        scheduleLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.main_cinema_schedule_layout);

        // 初始化侧滑菜单
        initResideMenu();

        // 初始化广告弹出层

        popFullScreenLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.main_pop_full_srceen_layout);
        popLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.main_pop_layout);
        popImage = (ImageView) findViewById(ResourceIds.ViewIds.main_pop_image);
        popCloseButton = (ImageButton) findViewById(ResourceIds.ViewIds.main_pop_image_closed);

        // Tapping the dimmed full-screen popup opens the promotion in onClick; the close button
        // has its own listener and only dismisses.
        popFullScreenLayout.setOnClickListener(this);
        popCloseButton.setOnClickListener(new MainBannerCloseListener(this));

    }

    @Override
    protected void onExtraInit() {
        super.onExtraInit();
        // 初始化主题颜色
        cityIcon.setImageResource(ResourceIds.DrawableIds.home_icon_city);
        ThemeColors.getColor(0);
        ThemeColors.getColor(3);
        cityText.setTextColor(ThemeColors.getColor(15));
        titleText.setTextColor(ThemeColors.getColor(15));
        navLayout.setBackgroundColor(ThemeColors.getColor(0));
        dateList.setBackgroundColor(ThemeColors.getColor(2));

        scheduleLayout.setBackgroundColor(ThemeColors.getColor(1));
        scrollView.setBackgroundColor(ThemeColors.getColor(1));
        notBindWarning.setBackgroundColor(ThemeColors.getColor(1));
        UserData user = AppContext.getInstance().appInfo.userData;
        // The warning shows only when a user is logged in and has no mobile number; with no user
        // (null) it stays hidden.
        notBindWarning.setVisibility(user != null && StringUtils.isEmpty(user.mobile) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the right-side menu and attaches it to this activity's window. The swipeable widgets
     * are added as ignored views so that dragging them scrolls the widget instead of moving the
     * menu. loadAdverts does the same for the advert pager later. The callback field
     * menuStateCallback already exists here because field initializers run during construction.
     */
    private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        rightMenuView = new SideMenuView(this);
        resideMenu.setRightMenuView(rightMenuView);
        resideMenu.setBackgroundColor(ThemeColors.getColor(0));
        resideMenu.setBackgroundVisible(View.GONE);
        resideMenu.attachToActivity(this);

        resideMenu.addIgnoredView(stageFlow);
        resideMenu.addIgnoredView(tagNameFlow);
        resideMenu.addIgnoredView(dateList);
        resideMenu.setScaleValue(0.80f);
        // 注册menu事件监听
        resideMenu.setMenuListener(menuStateCallback);
        resideMenu.setSwipeDirectionDisable(0);
    }

    @Override
    protected void initData() {
        String cityStr = AppContext.getInstance().appInfo.currentCity.name;
        // Names longer than 4 characters are cut to their first 2. A 5-character name shows its
        // first two characters, a 4-character name shows whole, and a null name passes through to
        // setText unchanged.
        if (cityStr != null && cityStr.length() > 4) {
            cityStr = AppContext.getInstance().appInfo.currentCity.name.substring(0, 2);
        }
        cityText.setText(cityStr);
        dateAdapter = new DateAdapter(this);
        // Picking a date goes through MainDateSelectedListener, which gets this activity and can
        // call showDaySchedule.
        dateAdapter.setDateSelectListener(new MainDateSelectedListener(this));
        dateList.setAdapter(dateAdapter);

        stageAdapter = new StageAdapter(this);
        stageFlow.setAdapter(stageAdapter);
        stageFlow.setOnItemSelectedListener(itemSelectedListener);

        // The tag adapter starts with an empty list and is given names once play data is loaded.
        ArrayList<String> strings = new ArrayList<String>();

        int textColor = ThemeColors.getColor(13);
        tagAdapter = new TopTagAdapter(this, strings, textColor);
        tagNameFlow.setAdapter(tagAdapter);
        tagNameFlow.setOnItemSelectedListener(itemSelectedListener);

        // 初始化选中的影院数据
        cinema = AppContext.getInstance().appInfo.cinemaData;
        titleText.setText(cinema.name);
        // call for cinema schedule
        refreshSchedule();
        // Called after the first request is sent; it measures the tag layout and sets the schedule
        // area's minimum height.
        adjustContentHeight();

        // Waits 500 ms before running the load task, giving the layout time to settle first.
        delayHandler.postDelayed(new CinemaDataLoadTask(this), 500);
        // 更新广告位
        updatePopup();
        // 检测客户端更新
        checkUpdate();
    }

    // 更新广告位
    private void updatePopup() {
        // Only runs while the popup has not yet been shown, and only if session prefs hold an
        // image URL.
        if (popPending) {
            String popImageUrl = AppContext.getInstance().sessionPrefs.getPopImage();
            if (StringUtils.isNotEmpty(popImageUrl)) {

                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
                // The popup is the screen width minus a 30 dp margin on each side, with height in
                // a 582:460 ratio. On a 1080 px wide screen at density 3 the margin is 90 px, so
                // width = 1080 - 180 = 900 and height = 900 * 460 / 582 = 711 with integer
                // division.
                layoutParams.width = ScreenUtil.getScreenWidth(this) - 2 * ScreenUtil.dipToPx(this, 30.0F);
                layoutParams.height = layoutParams.width * 460 / 582;

                ImageLoaderUtil.display(popImageUrl, popImage, ResourceIds.DrawableIds.home_poster_image);
                Logs.debug("popDialog", "isImageCached:" + ImageLoaderUtil.isCached(popImageUrl));
                // The popup is shown only if the image is already cached. Otherwise it stays
                // hidden and popPending remains true, so the POP_IMAGE_DOWNLOAD_FINISH broadcast
                // can call this again once the download ends.
                if (ImageLoaderUtil.isCached(popImageUrl)) {
                    popFullScreenLayout.setVisibility(View.VISIBLE);
                    popPending = false;
                } else {
                    popFullScreenLayout.setVisibility(View.GONE);
                }
            } else {
                popFullScreenLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Also installs the scroll touch listener, so this must run after initViews has found
     * scrollView.
     */
    final void adjustContentHeight() {
        // 调整屏幕内容的高度
        scrollView.setOnTouchListener(scrollTouchListener);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the layout reports its natural height even
        // before it has been laid out.
        topTagLayout.measure(0, 0);
        navBarHeight = topTagLayout.getMeasuredHeight();
        float tab_height = this.getResources().getDimension(ResourceIds.DimenIds.navbar_size);
        // Minimum height = screen height - tag layout height - navbar_size. For example, 1920 -
        // 150 - 144 = 1626 px, which keeps the schedule area filling the screen when a day has few
        // shows.
        scheduleLayout.setMinimumHeight(dm.heightPixels - navBarHeight - (int) tab_height);
    }

    /**
     * Rebuilds scheduleLayout for days[index] of the play at selectedMovieIndex. playInfos must
     * already be loaded, with both indices in range, or get throws.
     */
    void showDaySchedule(final int index) {
        Logs.debug("refreshDayShow", "index:" + index);

        String day = playInfos.get(selectedMovieIndex).days.get(index);
        List<ShowInfo> showInfos = playInfos.get(selectedMovieIndex).shows.get(day);
        // 移除上一个数据
        scheduleLayout.removeAllViews();
        // Passed through each bindShow call; every call returns the value fed to the next row,
        // starting from -2.
        int lastHour = -2;
        // A day with no entry in shows (null) or an empty list gets the no-schedule placeholder
        // instead of rows.
        if (showInfos == null || showInfos.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(ResourceIds.LayoutIds.layout_no_schedule, null, false);
            TextView textView = (TextView) v.findViewById(ResourceIds.ViewIds.error_page_warning);
            textView.setText(this.getString(ResourceIds.StringIds.main_no_schedule));
            textView.setTextColor(ThemeColors.getDefaultTextColor());
            ImageView errorImage = (ImageView) v.findViewById(ResourceIds.ViewIds.no_schedule_image);
            errorImage.setImageResource(ResourceIds.DrawableIds.home_icon_error);

            List<String> days = playInfos.get(selectedMovieIndex).days;
            // Offers a jump to the next day only if one exists. With 3 days and index 1 the button
            // opens days[2]; at index 2 no button is added.
            if (days.size() > (index + 1)) {
                TextView nextDay = (TextView) v.findViewById(ResourceIds.ViewIds.error_page_button);
                nextDay.setVisibility(View.VISIBLE);
                ThemeColors.applyMainButton(nextDay);
                String nextDayStr = DateAdapter.formatDate(this, days.get(index + 1));
                nextDay.setText(this.getString(ResourceIds.StringIds.main_schedule_next_day, nextDayStr));
                nextDay.setOnClickListener(new TabClickListener(this, index + 1));
            }
            LinearLayout.LayoutParams scheduleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
            scheduleLayout.addView(v);
        } else {
            boolean isEarly = false;
            long canSell = 0L;
            // can_sell_minutes is converted to milliseconds, so "30" gives 30 * 60 * 1000 =
            // 1800000. An empty value leaves 0, and a non-numeric value makes Long.valueOf throw
            // NumberFormatException.
            String sellMinuteStr = AppContext.getInstance().appInfo.cinemaData.can_sell_minutes;
            if (!TextUtils.isEmpty(sellMinuteStr)) {
                canSell = Long.valueOf(sellMinuteStr) * 60L * 1000;
            }
            // Only the first show's start hour is checked. "05:30" gives 5 < 6, so every row of
            // the day is bound with isEarly true.
            String[] hours = showInfos.get(0).start_time.split(":");
            if (Integer.valueOf(hours[0]) < 6) {
                isEarly = true;
            }
            for (ShowInfo info : showInfos) {
                ScheduleViewHolder viewHolder = ScheduleViewHolder.create(this);
                lastHour = viewHolder.bindShow(info, lastHour, day, canSell, isEarly);
                viewHolder.setListener(scheduleClickListener);
                scheduleLayout.addView(viewHolder.itemView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.verbose("MainActivity", "onResume******************" + needRefresh);
        // Refetches when more than 600000 ms have passed since the last request, or when a
        // broadcast set needRefresh while this screen was in the background.
        long diff = System.currentTimeMillis() - lastRefreshTime;
        if (diff > refreshInterval || needRefresh) {
            this.refreshSchedule();
        }
    }

    @Override
    protected void bindListeners() {
        hideNavBar();
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);

        intentFilter.addAction("CHANGE_CINEMA");
        // 系统已经初始化完成
        intentFilter.addAction("INIT_FINISHED");
        // 弹出广告下载完成
        intentFilter.addAction("POP_IMAGE_DOWNLOAD_FINISH");
        // 优惠列表有变化
        intentFilter.addAction("PROMO_CHANGED");
        // 会员卡设置了默认卡号
        intentFilter.addAction("MEMBER_CARD_DEFAULT");
        // 用户登录成功
        intentFilter.addAction("USER_LOG_IN");
        // 用户退出登录
        intentFilter.addAction("USER_LOG_OUT");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        Logs.error(className, "onReceive->action:" + action);
        // This check is separate from the else-if chain below. It reopens the launcher and
        // finishes, so the activity is rebuilt with the changed colors.
        if (action.equals("APP_COLOR_CHANGED")) {
            IntentNavigator.openLauncher(this);
            finish();
        }
        if (action.equals("POP_IMAGE_DOWNLOAD_FINISH")) {
            // 更新广告位
            updatePopup();
        } else if (action.equals("USER_SESSION_INVALID")) {
            AppContext.getInstance().clearLogin();
            IntentNavigator.openLogon(this, true);
        } else if (action.equals("CHANGE_CINEMA")) {
            // 变更影院，关闭菜单
            if (resideMenu.isOpened()) {
                resideMenu.dismissMenu();
            }
            // call for cinema change
            // 重新获取影院数据
            cinema = AppContext.getInstance().sessionPrefs.getCinema();
            titleText.setText(cinema.name);

            String cityStr = AppContext.getInstance().appInfo.currentCity.name;
            if (cityStr != null && cityStr.length() > 4) {
                cityStr = AppContext.getInstance().appInfo.currentCity.name.substring(0, 2);
            }
            cityText.setText(cityStr);

            needRefresh = true;
            delayHandler.postDelayed(new CinemaDataReloadTask(this), 500);
        } else if (action.equals("FINISH_ACTIVITY")) {
            // Only resultCode 1 closes the screen; any other code is ignored.
            if (resultCode == 1) {
                // 收到了关闭当前页面的请求
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                }
                finish();
            }
        } else if (action.equals("ADVERT_CHANGED")) {
            // 广告有更新，重新加载
            if (advertViewPager != null) {
                // The old pager is removed from the menu's ignored views before reloading, because
                // loadAdverts adds the new one again.
                resideMenu.removeIgnoredView(advertViewPager);
            }
            loadAdverts();
        } else if (action.equals("INIT_FINISHED")) {
            // 系统初始化完成，获取更新信息
            checkUpdate();
        } else if (action.equals("RETURN_MAIN_ACTIVITY") //
                || action.equals("PROMO_CHANGED") //
                || action.equals("MEMBER_CARD_DEFAULT") //
                || action.equals("USER_LOG_IN") //
                || action.equals("USER_LOG_OUT")) { //
            // 需要刷新
            needRefresh = true;
        } else if (action.equals("APP_EXIT")) {
            // 收到应用需要退出的指令
            this.finish();
        }

    }

    @Override
    protected boolean isNavBarEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {

        // Back closes things in order: first an open menu, then a visible popup, and only then
        // counts toward exiting.
        if (resideMenu.isOpened()) {
            //菜单打开，需要关闭之
            resideMenu.closeMenu();
        } else if (popFullScreenLayout.getVisibility() == View.VISIBLE) {
            // 关闭广告页面
            popFullScreenLayout.setVisibility(View.GONE);
            // 返回键已经使用
        } else {
            // Presses at t and t + 1500 ms exit; a press at t + 2500 ms only shows the toast again
            // and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(this, this.getString(ResourceIds.StringIds.main_press_twice_finish));
            } else {
                System.exit(0);
                this.finish();
                firstRun = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are dispatched by view id, since this activity is the listener for several views.
        if (id == ResourceIds.ViewIds.main_pop_full_srceen_layout) {
            // 打开弹层对应的活动页面
            String popUrl = AppContext.getInstance().sessionPrefs.getPopWapUrl();
            // With no promotion URL, tapping the popup does nothing and the popup stays visible.
            if (StringUtils.isNotEmpty(popUrl)) {
                PromotionData promotionData = new PromotionData();
                promotionData.promotion_url = popUrl;
                IntentNavigator.openPromotionDetail(this, promotionData);
                popFullScreenLayout.setVisibility(View.GONE);
            }
        } else if (id == ResourceIds.ViewIds.main_nav_left_layout) {
            IntentNavigator.openSelectCity(this, 2, AppContext.getInstance().sessionPrefs.getCity());
        } else if (id == ResourceIds.ViewIds.main_nav_title) {
            // 跳转至影院选择列表
            IntentNavigator.openSelectCinema(this, AppContext.getInstance().appInfo.currentCity, 3, null);
        } else if (id == ResourceIds.ViewIds.main_nav_right_layout) {
            resideMenu.openMenu(1);
        }
    }

    @Override
    public void onRetryAction(String actionId) {
        // A retry from the error view simply sends the schedule request again.
        super.onRetryAction(actionId);
        refreshSchedule();
    }

    @Override
    protected View getErrorTargetView() {
        // Error pages cover only the main content, so the menu and navigation stay usable.
        return mainContentLayout;
    }

    /* 侧滑菜单的控制事件监听回调 */
    private ResideMenu.MenuStateListener menuStateCallback = new ResideMenuDefaultListener(this);

    // 排期数据请求回调
    private SignedRequest.ResponseCallback dateResultCallback = new MainPlayInfoResponseHandler(this);

    // 场次点击回调
    private ScheduleViewHolder.ScheduleListener scheduleClickListener = new ShowInfoSelectCallback(this);

    int[] touchLocation = new int[2];
    int[] tempLocation = new int[2];

    // 滚动视图触摸监听
    View.OnTouchListener scrollTouchListener = new ScrollTouchListener(this);

    // 条目点击监听
    private AdapterView.OnItemClickListener itemClickListener = new PlayInfoItemClickListener(this);

    // 条目选择监听
    private AdapterView.OnItemSelectedListener itemSelectedListener = new MainStageSelectedListener(this);

    /**
     * Like the listener fields above, this is created during construction, before initViews and
     * initData hand any of them to views.
     */
    Runnable delayedRefreshRunnable = new MainChangeMovieTask(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the side menu's receiver and drops queued delayed tasks, so none of them touch
        // views after destruction.
        rightMenuView.unregisterReceiver();
        delayHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected int getAdvertContainerId() {
        return ResourceIds.ViewIds.layout_advert;
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // advertViewPager is created by the base loadAdverts, so it can only be registered as
        // ignored after super returns.
        resideMenu.addIgnoredView(advertViewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought back with a new intent, an open side menu is closed; the
        // null check covers a menu that has not been created yet.
        if (resideMenu != null) {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            }
        }
    }

    /**
     * Clears needRefresh and sends the play-info request for the current cinema. It stamps
     * lastRefreshTime and shows progress; the result comes back through dateResultCallback.
     */
    private void refreshSchedule() {
        this.needRefresh = false;
        ApiRequests.cinemaPlayInfo(cinema.id, dateResultCallback);
        lastRefreshTime = System.currentTimeMillis();
        showDefaultProgress();
    }

    private void checkUpdate() {
        final ClientUpdateInfo clientUpdateInfo = AppContext.getInstance().updateInfo;
        // A prompt is shown only when update info exists, warning is still wanted and an update is
        // reported.
        if (clientUpdateInfo != null && clientUpdateInfo.isNeedWarning && clientUpdateInfo.isUpdate()) {
            String alert = clientUpdateInfo.desc;
            // An optional update clears isNeedWarning so it is offered once. A mandatory one keeps
            // the flag, offers update or exit, and makes the dialog non-cancelable, so
            // INIT_FINISHED can show it again.
            if (clientUpdateInfo.isAvailable()) {
                clientUpdateInfo.isNeedWarning = false;
                if (StringUtils.isEmpty(alert)) {
                    alert = this.getString(ResourceIds.StringIds.check_version_download_warning, clientUpdateInfo.version);
                }
                DialogHelper.createConfirmDialog(this, 0, this.getString(ResourceIds.StringIds.check_version_has_new), alert, //
                        getString(ResourceIds.StringIds.common_update), getString(ResourceIds.StringIds.common_cancel), null, //
                        new MainUpdateDownloadListener(this,clientUpdateInfo), true);//
            } else {
                if (StringUtils.isEmpty(alert)) {
                    alert = this.getString(ResourceIds.StringIds.check_version_mandatory_download_warning, clientUpdateInfo.version);
                }
                DialogHelper.createConfirmDialog(this, 0, this.getString(ResourceIds.StringIds.check_version_has_new), alert, //
                        getString(ResourceIds.StringIds.common_update), getString(ResourceIds.StringIds.common_exit), null, //
                        new MainUpdateExitListener(this,clientUpdateInfo), false).setCancelable(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshSchedule();
        // The pull indicator closes right away, while the request is still running; the default
        // progress shown by refreshSchedule covers the wait. Adverts reload 200 ms later.
        refreshView.onRefreshComplete();
        this.delayHandler.postDelayed(new MainLoadAdvertsTask(this), 200);
    }
}
