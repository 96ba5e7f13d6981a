/*
 * Runs the seat-selection screen for one show. initData reads the ShowInfo extra, fills the header
 * and price summary, and requests the seat map through ApiRequests.playSeat with seatDataCallback.
 * onSeatMapLoaded calls buildSeatMap, which turns seatMapData rows into a flat Seat grid in the
 * shared SeatMapState and creates the SeatMapLayout and its thumbnail. Selection changes come back
 * through onSeatAction, which swaps the legend for up to four seat labels and refreshes the total.
 * The confirm button turns the selection into an Order, and the best-seat controls ask the
 * selection controller to pick bestCount seats itself.
 */
package com.jalladex.custom.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.Seat;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.SeatMapData;
import com.jalladex.custom.net.entity.ShowInfo;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.seatmap.SeatMapState;
import com.jalladex.custom.ui.widget.seatmap.SeatMapLayout;
import com.jalladex.custom.ui.widget.seatmap.ThumbnailImageView;

import app.res.ResourceIds.ColorIds;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.toolkit.Logs;
import app.toolkit.ScreenUtil;
import app.util.StringUtils;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import java.util.List;

public class SeatActivity extends BaseActivity implements View.OnClickListener,
        SeatMapLayout.OnSeatMapChangeListener
{

    private ShowInfo showInfo;
    private SeatMapState seatMapState;
    private TextView movieInfoText;
    private TextView priceText, unitText, countText, confirmButton;
    private TextView bestButton;
    private LinearLayout iconLayout;
    private LinearLayout selectedInfoLayout, selectedLayout;
    private TextView[] selectedInfoTexts;
    private FrameLayout seatMapContainer;
    /**
     * Unit price for the summary and the order total; it starts from showInfo.price and is
     * replaced by seatMapData.price whenever onSeatAction sees at least one selected seat.
     */
    float ticketPrice;
    /**
     * Upper bound for bestCount; it stays 4 unless buildSeatMap finds a promotion, in which case
     * it becomes the capped promo quantity.
     */
    private int maxBestCount = 4;
    /**
     * Number of seats the best-seat button asks for; the plus and minus buttons keep it between 1
     * and maxBestCount.
     */
    private int bestCount = 2;
    private String showId;
    /**
     * Not assigned anywhere in this class, yet onSeatMapLoaded, buildSeatMap, onSeatAction and
     * submitOrder dereference it, so it has to be set before the map is loaded.
     */
    SeatMapData seatMapData;
    /**
     * Hard cap on selectable seats; it also caps any promo quantity and matches the four
     * selectedInfoTexts slots.
     */
    private static final int MAX_SELECT_COUNT = 4;
    /**
     * Cleared the first time the joint-screening notice is shown, so a later reload of the map in
     * this activity instance does not show it again.
     */
    private boolean lianChangTipPending = true;
    private ImageView bestPlusButton, bestMinusButton;
    private TextView bestCountText;
    private LinearLayout bestLayout;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_seat;
    }

    @Override
    protected void initViews() {
        movieInfoText = (TextView) findViewById(ViewIds.seat_movie_info);
        priceText = (TextView) findViewById(ViewIds.seat_price);
        unitText = (TextView) findViewById(ViewIds.seat_unit);
        countText = (TextView) findViewById(ViewIds.seat_count);
        confirmButton = (TextView) findViewById(ViewIds.seat_confirm_btn);
        bestPlusButton = (ImageView) findViewById(ViewIds.seat_best_plus);
        bestMinusButton = (ImageView) findViewById(ViewIds.seat_best_minus);
        bestButton = (TextView) findViewById(ViewIds.seat_best_btn);
        bestCountText = (TextView) findViewById(ViewIds.seat_best_count);
        iconLayout = (LinearLayout) findViewById(ViewIds.seat_icon_layout);
        selectedInfoLayout = (LinearLayout) findViewById(ViewIds.seat_selected_info_layout);
        selectedLayout = (LinearLayout) findViewById(ViewIds.seat_selected_layout);
        seatMapContainer = (FrameLayout) findViewById(ViewIds.seat_map_layout);
        bestLayout = (LinearLayout) findViewById(ViewIds.seat_best_layout);

        // One label slot per seat that can appear in the selected-seat bar; onSeatAction fills
        // indexes 0 to 3.
        selectedInfoTexts = new TextView[4];
        selectedInfoTexts[0] = (TextView) findViewById(ViewIds.seat_selected_info0);
        selectedInfoTexts[1] = (TextView) findViewById(ViewIds.seat_selected_info1);
        selectedInfoTexts[2] = (TextView) findViewById(ViewIds.seat_selected_info2);
        selectedInfoTexts[3] = (TextView) findViewById(ViewIds.seat_selected_info3);

        bestMinusButton.setOnClickListener(this);
        bestPlusButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bestButton.setOnClickListener(this);

        // icon
        addLegendItem(DrawableIds.seat_icon_ex, StringIds.seat_kexuan);
        addLegendItem(DrawableIds.seat_icon_ex2, StringIds.seat_bukexuan);
        addLegendItem(DrawableIds.seat_icon_ex3, StringIds.seat_yishou);
        addLegendItem(DrawableIds.seat_icon_ex4, StringIds.seat_qinglv);
        addLegendItem(DrawableIds.seat_icon_ex5, StringIds.seat_zhendong);
        addLegendItem(DrawableIds.seat_icon_ex6, StringIds.seat_best);
    }

    /**
     * Inflates one legend entry, icon plus caption, and appends it to iconLayout with zero width
     * and weight 1, so the six entries added by initViews share the row width equally.
     */
    private void addLegendItem(int icon, int text)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View seat_demo = inflater.inflate(LayoutIds.layout_seat_demo, null, false);
        ImageView seat_demo_image = (ImageView) seat_demo.findViewById(ViewIds.seat_demo_image);
        TextView seat_demo_text = (TextView) seat_demo.findViewById(ViewIds.seat_demo_text);
        seat_demo_text.setTextColor(ThemeColors.getColor(14));
        seat_demo_image.setImageResource(icon);
        seat_demo_text.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        seat_demo.setLayoutParams(params);
        iconLayout.addView(seat_demo);

    }

    @Override
    protected void onExtraInit() {
        super.onExtraInit();
        // Applies theme colours, button styles, the count field background and the plus and minus
        // icons at runtime instead of taking them from the layout.
        movieInfoText.setTextColor(ThemeColors.getDefaultTextColor());
        bestCountText.setTextColor(ThemeColors.getDefaultTextColor());
        ThemeColors.applyOutlinedMainButton(bestButton);
        ThemeColors.applyMainButton(confirmButton);
        bestCountText.setBackgroundDrawable(ThemeColors.getTheme().createInputBackground());
        bestMinusButton.setImageDrawable(ThemeColors.getTheme().getMinusIcon());
        bestPlusButton.setImageDrawable(ThemeColors.getTheme().getPlusIcon());
        countText.setTextColor(ThemeColors.getColor(14));
        unitText.setTextColor(ThemeColors.getColor(12));
        priceText.setTextColor(ThemeColors.getColor(12));
        bestLayout.setBackgroundColor(ThemeColors.getColor(2));
    }

    @Override
    protected void initData() {

        // 电影票信息
        showInfo = (ShowInfo) getIntent().getSerializableExtra("SHOW_INFO");
        // The ShowInfo extra is dereferenced without a null check, so the caller has to pass
        // "SHOW_INFO".
        String movie_name = showInfo.movie_name;
        String info = showInfo.start_date + " " + showInfo.start_time + " "
                + showInfo.language + " " + showInfo.media;
        showId = showInfo.show_id;
        ticketPrice = StringUtils.toFloat(showInfo.price);
        movieInfoText.setText(info);
        navBar.setTitle(movie_name);
        // Before any seat is chosen the summary shows the single-ticket price; see updateSummary.
        updateSummary(ticketPrice, 0);
        showBestCount();
        ApiRequests.playSeat(showId, seatDataCallback);
        showDefaultProgress();
        // SeatMapState is the holder shared by buildSeatMap, onSeatAction and the map views; the
        // screen title row is wired into it here.
        seatMapState = new SeatMapState(this);
        seatMapState.scrollContainer = (LinearLayout) findViewById(ViewIds.screenLayout);
        seatMapState.titleView = (TextView) findViewById(ViewIds.text_screen_Name);
        // The title is the cinema name immediately followed by the hall name, with no separator.
        seatMapState.titleView.setText(AppContext.getInstance().appInfo.cinemaData.name + showInfo.hall_name);
        seatMapState.titleView.setTextColor(ThemeColors.getColor(13));
    }

    @Override
    protected void bindListeners() {
        navBar.setHomeAsUp(this);
    }

    /**
     * Starts false so the first onResume does not repeat the request already made in initData;
     * every later resume requests the seat map again.
     */
    private boolean needsRefresh = false;

    /**
     * 刷新座位图
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (needsRefresh) {
            ApiRequests.playSeat(showId, seatDataCallback);
            showDefaultProgress();
        }

        needsRefresh = true;
    }

    /**
     * Shows price times seatCount, treating zero as one so the empty state shows the single-ticket
     * price with a "/" and unit suffix; for example price 35 with 3 seats shows the formatted 105
     * followed by "(3", the unit and ")".
     */
    void updateSummary(float price, int seatCount)
    {

        priceText.setText(StringUtils.formatPrice(price
                * (seatCount == 0 ? 1 : seatCount)));
        if (seatCount == 0) {
            countText.setText("/" + getString(StringIds.common_ticket_unit));
        } else {
            countText.setText("(" + seatCount + getString(StringIds.common_ticket_unit) + ")");
        }
    }

    private void showBestCount() {
        bestCountText.setText(String.valueOf(bestCount));
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == ViewIds.seat_best_plus) {
            // Plus stops at maxBestCount and minus stops at 1, so each click keeps bestCount
            // within 1 to maxBestCount.
            if (bestCount < maxBestCount) {
                bestCount++;
                showBestCount();
            }
        } else if (id == ViewIds.seat_best_minus) {
            if (bestCount > 1) {
                bestCount--;
                showBestCount();
            }
        } else if (id == ViewIds.seat_confirm_btn) {
            // The selection controller decides validity; an invalid selection only gets the
            // seat_alone_tip toast and no order is built.
            if (seatMapState.selectionController.isSelectionValid()) {
                // 选座成功
                if (showInfo.taday.equals(showInfo.show_date)) {
                    // Reached only when taday equals show_date; for any other date the
                    // confirmation dialog below is shown and SeatActivityListener handles the
                    // answer.
                    submitOrder();
                } else {
                    // 提示提前购票
                    DialogHelper.showConfirmDialog(SeatActivity.this, 0,
                            getString(StringIds.warm_tip),
                            getString(StringIds.seat_other_day_tip, showInfo.start_date),
                            0, new SeatActivityListener(this));

                }
            } else {
                // 不能选一个位置
                ToastUtils.show(this, getString(StringIds.seat_alone_tip));
            }
        } else if (id == ViewIds.seat_best_btn) {

            // Auto-selection needs a session id; without one the login screen opens and nothing is
            // selected.
            if (StringUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId())) {
                IntentNavigator.openLogon(this, true);
                return;
            }

            // The map layout exists only after buildSeatMap, so before the seat map has loaded
            // this button does nothing.
            if (seatMapState != null && seatMapState.seatMapLayout != null) {
                // The old picks are cleared first so autoSelectSeats starts from an empty
                // selection; onSeatAction then updates labels and total, refresh redraws the map,
                // and an empty result after that triggers the failure toast.
                seatMapState.selectionController.clearSelection();
                // 最佳座位
                seatMapState.selectionController.autoSelectSeats(bestCount);
                onSeatAction(ACTION_SEATS_CHANGED);
                seatMapState.seatMapLayout.refresh();
                if (seatMapState.selectedSeats.size() == 0) {
                    ToastUtils.show(this, getString(StringIds.seat_best_failure));
                }
            }
        }

    }

    /**
     * 下订单
     */
    final void submitOrder()
    {

        // 座位信息
        Order order = new Order();

        // 基础信息
        order.show_id = showInfo.show_id;
        order.cinema_name = AppContext.getInstance().appInfo.cinemaData.name;
        order.movie_name = showInfo.movie_name;
        order.movie_img_url = showInfo.movie_img_url;
        order.start_date = showInfo.start_date;
        order.start_time = showInfo.start_time;
        order.hall_name = showInfo.hall_name;
        order.media = showInfo.media;
        order.language = showInfo.language;
        // The total is ticketPrice times the selected seat count, e.g. 35 with 2 seats gives the
        // formatted 70; that one string is used as ticket total, money total and order money,
        // while the fee is fixed at "0".
        String s = StringUtils.formatPrice(ticketPrice
                * seatMapState.selectedSeats.size());
        order.total_ticket_price = s;
        order.total_money = s;
        order.total_fee = "0";
        order.order_money = order.total_money;
        order.order_fee = order.total_fee;
        // 特惠信息
        order.price = seatMapData.price;
        // Price and promotion fields come from the seat map response rather than from ShowInfo.
        order.origi_price = seatMapData.origi_price;
        order.promo_id = seatMapData.promo_id;
        order.promo_rule_id = seatMapData.promo_rule_id;

        // The selected seats travel with the order to the confirmation screen.
        IntentNavigator.openOrderConfirm(this, order, seatMapState.selectedSeats);
    }

    /**
     * 座位图获取成功回调
     */
    final void onSeatMapLoaded()
    {
        // The grid is rebuilt before the joint-screening check, and the notice opens only when
        // is_lianchang is "1" and lianChangTipPending is still set.
        buildSeatMap();
        // 是否联场
        if (seatMapData.is_lianchang.equals("1") && lianChangTipPending) {
            lianChangTipPending = false;
            DialogHelper.showConfirmDialog(SeatActivity.this, 0, getString(StringIds.warm_tip),
                    seatMapData.getLianChangMsg(SeatActivity.this),
                    getString(StringIds.common_i_know), 0, new SeatEmptyListener(this));
        }
    }

    /**
     * 重置座位图控制器
     */
    private void buildSeatMap()
    {

        // Removes the previous map layout and anything else in the container, so a reload does not
        // stack a second SeatMapLayout.
        seatMapContainer.removeAllViews();

        // 重置已选记录
        seatMapState.selectionController.clearSelection();
        // Selection and pending seats are reset, then onSeatAction restores the legend and
        // single-ticket summary, because picks from an earlier map do not carry over.
        seatMapState.selectionController.resetPendingSeats();
        onSeatAction(ACTION_SEATS_CHANGED);

        // The grid gets two more rows and columns than max_x and max_y; for example max_x 10 and
        // max_y 15 give 12 rows by 17 columns, 204 cells.
        seatMapState.labelColumns = StringUtils.toInt(seatMapData.max_y) + 2;
        seatMapState.labelRows = StringUtils.toInt(seatMapData.max_x) + 2;
        seatMapState.columns = seatMapState.labelColumns;
        seatMapState.rows = seatMapState.labelRows;
        seatMapState.seats = new Seat[seatMapState.labelRows
                * seatMapState.labelColumns];

        // 初始化数据
        SeatMapState.promoSeatLimit = -1;

        // 判断是否是特惠
        if (StringUtils.isNotEmpty(seatMapData.promo_id) &&
                StringUtils.isNotEmpty(seatMapData.promo_num)) {
            // promoSeatLimit is static and reset to -1 on every build; when both promo_id and
            // promo_num are present it becomes promo_num capped at MAX_SELECT_COUNT, so 6 becomes
            // 4 and 2 stays 2, and bestCount and maxBestCount follow it.
            SeatMapState.promoSeatLimit = StringUtils.toInt(seatMapData.promo_num);
            if (SeatMapState.promoSeatLimit > MAX_SELECT_COUNT) {
                SeatMapState.promoSeatLimit = MAX_SELECT_COUNT;
            }
            bestCount = SeatMapState.promoSeatLimit;
            maxBestCount = SeatMapState.promoSeatLimit;
        }

        showBestCount();
        Logs.debug("initSeatMap", "maxSeatW:" + seatMapState.labelColumns
                + "  maxSeatH:" + seatMapState.labelRows);

        float maxWH = seatMapState.labelRows * seatMapState.labelColumns;

        // Each row is positional: id, type, status, vertical coordinate, horizontal coordinate,
        // name, related seat and priority at indexes 0 to 7.
        for (List<String> seatData : seatMapData.seat_data) {
            Seat seat = new Seat();
            seat.setSitid(seatData.get(0));
            seat.setType(seatData.get(1));
            seat.setStatus(seatData.get(2));
            seat.setOrdinate_vertical(seatData.get(3));
            seat.setOrdinate_horizontal(seatData.get(4));
            seat.setSitname(seatData.get(5));
            seat.setRelation_sit(seatData.get(6));
            int x = StringUtils.toInt(seat.getOrdinate_vertical());
            int y = StringUtils.toInt(seat.getOrdinate_horizontal());
            // Row-major placement: the vertical coordinate picks the row and the horizontal one
            // the column, so vertical 3 and horizontal 5 in a 17-column grid land at index 56.
            int index = x * seatMapState.labelColumns + y;
            seat.setPriority(StringUtils.toInt(seatData.get(7)));
            seatMapState.seats[index] = seat;

            // 非情侣座位按优先级加入最佳座位候选
            if (StringUtils.isEmpty(seat.getRelation_sit())) {
                // Only seats with an empty related-seat value become best-seat candidates, added
                // to the controller by priority.
                seatMapState.selectionController.insertByPriority(seat);
            }
        }
        // One shared placeholder with status "-1" and an empty related seat fills every cell the
        // data left empty, so after this loop the grid holds no null entries.
        Seat emptySeat = new Seat();
        emptySeat.setStatus("-1");
        emptySeat.setRelation_sit("");
        for (int i = 0; i < seatMapState.seats.length; i++) {
            if (seatMapState.seats[i] == null) {
                seatMapState.seats[i] = emptySeat;
            }
        }

        // The map is laid out across the full screen width.
        seatMapState.viewWidth = ScreenUtil.getScreenWidth(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // A new layout is created on each build and bound to the shared state; this activity is
        // registered as its listener so selection changes reach onSeatAction.
        seatMapState.seatMapLayout = new SeatMapLayout(this);
        seatMapState.seatMapLayout.bindSeatMap(seatMapState);

        seatMapContainer.addView(seatMapState.seatMapLayout, params);
        seatMapState.seatMapLayout.setOnSeatMapChangeListener(this);

        // The thumbnail is attached to the same container and tied to this map layout and state.
        seatMapState.thumbnailView = new ThumbnailImageView(this);
        seatMapState.thumbnailView.attachTo(seatMapContainer,
                seatMapState.seatMapLayout, seatMapState);

    }

    /**
     * 座位选择变化
     */
    @Override
    public void onSeatAction(int actionType)
    {
        // Four action codes are handled; any other code is ignored.
        switch (actionType) {
            case ACTION_SEATS_CHANGED:
                // With no selection the legend is shown; otherwise the legend hides, up to four
                // seat names fill the label slots and the unused slots are blanked.
                if (seatMapState == null || seatMapState.selectedSeats.size() <= 0) {
                    iconLayout.setVisibility(View.VISIBLE);
                    selectedInfoLayout.setVisibility(View.GONE);
                } else {
                    iconLayout.setVisibility(View.GONE);
                    selectedInfoLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 4; i++) {
                        if (i < seatMapState.selectedSeats.size()) {
                            selectedInfoTexts[i].setText(seatMapState.selectedSeats.get(i).getSitname());
                            selectedInfoTexts[i].setTextColor(ThemeColors.getColor(11));
                            selectedInfoTexts[i].setBackgroundResource(DrawableIds.seat_bg);
                            Logs.debug("onSeatMapChanged", i + " getStatus:" + seatMapState.selectedSeats.get(i).getStatus());
                        } else {
                            selectedInfoTexts[i].setText("");
                            selectedInfoTexts[i].setBackgroundResource(ColorIds.transparent);
                        }
                    }
                    // With seats selected the unit price switches to seatMapData.price, which
                    // later totals and submitOrder then use.
                    ticketPrice = StringUtils.toFloat(seatMapData.price);
                }
                updateSummary(ticketPrice, seatMapState.selectedSeats.size());
                break;
            case ACTION_SEAT_LIMIT:
                ToastUtils.show(this, "亲，您只能选择4个座位哦！");
                break;
            case ACTION_SEAT_FULL:
                // If promo_num exceeded MAX_SELECT_COUNT the real limit is four seats, so that
                // message is shown; otherwise the per-person promo limit in promoSeatLimit is
                // quoted.
                if (StringUtils.toInt(seatMapData.promo_num) > MAX_SELECT_COUNT) {
                    ToastUtils.show(this, "亲，您只能选择4个座位哦！");
                } else {
                    ToastUtils.show(this, "每人限购" + SeatMapState.promoSeatLimit + "张特惠票！");
                }
                break;
            case ACTION_LOGIN_REQUIRED:
                IntentNavigator.openLogon(this, true);
                break;
        }
    }

    @Override
    protected View getErrorTargetView() {
        // Returns selectedLayout, which stays null until initViews has run.
        return selectedLayout == null ? null : selectedLayout;
    }

    /**
     * 重试回调
     */
    @Override
    public void onRetryAction(String action) {
        super.onRetryAction(action);
        // Repeats the seat map request with the same show id and callback.
        showDefaultProgress();
        // 重新请求座位图
        ApiRequests.playSeat(showId, seatDataCallback);
    }

    /** data 回调 */
    private SignedRequest.ResponseCallback seatDataCallback = new SeatMapResponseCallback(this);

}
