/*
 * Lets the user apply coupon numbers to the current order and then pay whatever is left. Each add
 * or delete sends ApiRequests.discountList with the full comma-joined list that the change would
 * leave. Only when couponCallback succeeds do couponNumbers and the rows in couponInfoLayout
 * change, guided by the addingCoupon flag and the pendingCouponNumber or selectedTagIndex saved
 * before the request. The returned discount and fee go into the shared BaseFragment.currentOrder
 * and are shown by updatePayInfo. Confirming calls ApiRequests.buyTicket with every coupon, and
 * payCallback opens the success screen, shows a warning, or hands the returned data to
 * orderRequest.pay.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.toolkit.Logs;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.AlipayOrder;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;
import com.jalladex.custom.ui.widget.PayTypeSelectorLayout;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券支付界面
 *
 */
public class CouponPaymentFragment extends BaseFragment implements View.OnClickListener
{
    // 折扣后金额
    String discountMoney;
    
    // 折扣明细
    String discountDetail;
    
    // 优惠券信息列表
    List<String> couponNumbers = new ArrayList<String>();
    
    // 会员卡余额
    String cardBalance;
    
    // 是否只能用会员卡支付
    String onlyCardPay;
    
    // 是否展示可用的会员卡
    String showCanUse = "0";
    
    /**
     * Coupon number typed by the user; it is cleared only after the server accepts the coupon in
     * couponCallback.
     */
    EditText couponInput;
    
    // 手续费
    String totalFee;
    
    /**
     * Set from "order_status" of the buy response. "1" opens the success screen, "2" shows the
     * returned warning, and any other value goes on to the pay-type step.
     */
    String orderStatus;
    
    // Hint文本
    private TextView hintView;
    
    // 添加优惠券抬头
    private TextView addHeadView;
    
    // 添加按钮
    private TextView addButton;
    
    // 优惠券信息Layout
    private LinearLayout couponInfoLayout;
    
    /**
     * Shows the amount still due after coupons, with the amount itself colored by priceSpan.
     */
    private TextView leftToPayPrice;
    
    /**
     * Built in bindListeners and reused by each updatePayInfo call to color the price part of the
     * text.
     */
    private ForegroundColorSpan priceSpan;
    
    /**
     * Shows the fee taken from totalFee; it is hidden when the coupons cover the whole order.
     */
    private TextView handleFeeView;
    
    /**
     * Container into which initView inserts payTypeView.
     */
    private FrameLayout payTypeLayout;
    
    // 确认按钮
    private TextView confirmButton;
    
    // 支付方式选择的控件
    PayTypeSelectorLayout payTypeView;
    
    // 将要删除的优惠券的位置
    int selectedTagIndex;
    
    // 添加的优惠券
    private String pendingCouponNumber;
    
    // 如果为true，表示当前正在进行添加优惠券的操作；
    // 如果为false，表示当前正在进行删除优惠券的操作
    private boolean addingCoupon;
    
    /**
     * Separator shown together with the pay-type area.
     */
    private View divider;
    
    /**
     * Parsed from the "alipay" field of the buy response and turned back into JSON for
     * orderRequest.pay.
     */
    AlipayOrder alipayOrder;
    
    /**
     * Hosting payment screen, set by the constructor or by onAttach. Its dialog, confirm message
     * and error display are used here.
     */
    OrderPaymentActivity activity;
    
    /**
     * Keeps the given screen at once; onAttach sets the same field again when the fragment is
     * attached.
     */
    public CouponPaymentFragment(OrderPaymentActivity activity)
    {
        super();
        this.activity = activity;
    }

    // 系统重建时用的空构造，所在的界面在onAttach中取得
    public CouponPaymentFragment()
    {
    }

    /**
     * The cast means this fragment can only be attached to an OrderPaymentActivity; any other host
     * throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = (OrderPaymentActivity) activity;
    }
    
    @Override
    protected int getLayoutId()
    {
        return LayoutIds.fragment_pay_coupon;
    }
    
    /**
     * Looks up each view once and puts a new PayTypeSelectorLayout into payTypeLayout, so the
     * confirm dialog and payCallback can later read the chosen type from it.
     */
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, View root)
    {
        hintView = (TextView)root.findViewById(ViewIds.order_payment_coupon_hint);
        addHeadView = (TextView)root.findViewById(ViewIds.order_payment_coupon_add_head);
        couponInput = (EditText)root.findViewById(ViewIds.order_payment_coupon_input);
        addButton = (TextView)root.findViewById(ViewIds.order_payment_coupon_add_btn);
        couponInfoLayout = (LinearLayout)root.findViewById(ViewIds.order_payment_coupon_info_layout);
        leftToPayPrice = (TextView)root.findViewById(ViewIds.order_payment_coupon_left_to_pay_price);
        handleFeeView = (TextView)root.findViewById(ViewIds.order_payment_coupon_handle_fee);
        payTypeLayout = (FrameLayout)root.findViewById(ViewIds.order_payment_coupon_left_to_pay_type);
        confirmButton = (TextView)root.findViewById(ViewIds.order_payment_coupon_confirm);
        divider = root.findViewById(ViewIds.order_payment_coupon_divider);
        payTypeView = new PayTypeSelectorLayout(getActivity());
        payTypeLayout.addView(payTypeView);
        
        // Both buttons share onClick, which tells them apart by view id.
        confirmButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }
    
    /**
     * This page adds nothing to the navigation bar.
     */
    @Override
    protected void bindNavBar(NavBarLayout navbar)
    {
    }
    
    /**
     * Starts from the undiscounted order total so an amount exists before any coupon is applied.
     * The payment controls stay hidden until a coupon is added.
     */
    @Override
    protected void restoreState(Bundle state)
    {
        discountMoney = BaseFragment.currentOrder.total_money;
        hidePayInfo();
        // When cards are not supported, the hint is removed from the layout.
        if (AppConfigLoader.nonsupportCard)
        {
            hintView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Applies theme colors only; the click listeners are set in initView.
     */
    @Override
    protected void bindListeners()
    {
        hintView.setTextColor(ThemeColors.getColor(14));
        addHeadView.setTextColor(ThemeColors.getDefaultTextColor());
        couponInput.setTextColor(ThemeColors.getDefaultTextColor());
        leftToPayPrice.setTextColor(ThemeColors.getDefaultTextColor());
        
        ThemeColors.applyInputBackground(couponInput);
        ThemeColors.applyOutlinedMainButton(addButton);
        ThemeColors.applyMainButton(confirmButton);
        ThemeColors.setMainDividerBackground(divider);
        
        // The span that updatePayInfo applies to the amount.
        priceSpan = new ForegroundColorSpan(ThemeColors.getColor(12));
        handleFeeView.setTextColor(ThemeColors.getColor(14));
    }
    
    /**
     * Writes the current amount and fee into the shared order so that other pages read the
     * discounted values; nothing is written while discountMoney is empty.
     */
    @Override
    protected void loadData()
    {
        if (StringUtils.isNotEmpty(discountMoney))
        {
            BaseFragment.currentOrder.order_money = discountMoney;
            BaseFragment.currentOrder.order_fee = totalFee;
        }
    }
    
    // 更新支付信息
    final void updatePayInfo()
    {
        // With no coupons, the page returns to its hidden state. A formatted remainder of "0"
        // hides the price, fee, divider and pay type while keeping the confirm button. Otherwise
        // all of these are shown with the amount.
        String money = StringUtils.formatPrice(discountMoney);
        Logs.error("updatePayInfo", "mCouponNumbers.size():" + couponNumbers.size());
        if (0 == couponNumbers.size())
        {
            hidePayInfo();
        }
        else
        {
            confirmButton.setVisibility(View.VISIBLE);
            
            // Only a formatted amount exactly equal to "0" counts as nothing left to pay.
            if (money.equals("0"))
            {
                payTypeLayout.setVisibility(View.GONE);
                leftToPayPrice.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                handleFeeView.setVisibility(View.GONE);
            }
            else
            {
                payTypeLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                leftToPayPrice.setVisibility(View.VISIBLE);
                handleFeeView.setVisibility(View.VISIBLE);
                
                leftToPayPrice.setText("还需支付" + money + "元，请选择支付方式：");
                // The fixed prefix is four characters long, so the span starts at index 4 and
                // covers the amount plus the unit character after it. For money "12.5" it covers
                // indices 4 to 8, with 9 as the exclusive end.
                SpannableStringBuilder span = new SpannableStringBuilder(leftToPayPrice.getText().toString());
                span.setSpan(priceSpan, 4, 4 + money.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftToPayPrice.setText(span);
                // The fee text is built from totalFee as last returned by the discount request.
                handleFeeView.setText("* 含手续费" + StringUtils.formatPrice(totalFee) + "元");
            }
        }
    }
    
    // 检查输入的优惠券是否已经存在。
    private boolean containsCoupon(String couponNumber)
    {
        // Looks for an exact match among the applied numbers, so a duplicate is refused before any
        // request is sent.
        boolean contains = false;
        int count = couponNumbers.size();
        for (int i = 0; i < count; i++)
        {
            if (couponNumber.equals(couponNumbers.get(i)))
            {
                contains = true;
                break;
            }
        }
        
        return contains;
    }
    
    // 当删除优惠券时，删除优惠券布局，更新优惠券列表
    final void removeCoupon()
    {
        // Relies on selectedTagIndex being set by deleteClickListener, and removes the row and the
        // number at that position.
        couponInfoLayout.removeViewAt(selectedTagIndex);
        couponNumbers.remove(selectedTagIndex);
        
        // Rebuilds every row so that each close icon's tag again equals its list position. Without
        // this, the tags after the removed item would point one past their coupon.
        couponInfoLayout.removeAllViews();
        int count = couponNumbers.size();
        for (int i = 0; i < count; i++)
        {
            addCouponView(i, couponNumbers.get(i));
        }
    }
    
    // 当添加优惠券时，添加优惠券布局，更新优惠券列表
    final void addCoupon()
    {
        // Appends the row with a tag equal to the current size and only then adds the number, so
        // the tag and the list index match. It uses the pendingCouponNumber saved in onClick.
        addCouponView(couponNumbers.size(), pendingCouponNumber);
        couponNumbers.add(pendingCouponNumber);
    }
    
    // 隐藏支付信息
    private void hidePayInfo()
    {
        // leftToPayPrice and handleFeeView stay visible but hold empty text, while the pay type,
        // confirm button and divider are hidden.
        payTypeLayout.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        leftToPayPrice.setText("");
        handleFeeView.setText("");
    }
    
    // 添加优惠券布局
    private void addCouponView(int index, String couponNumber)
    {
        // Inflates one coupon row showing the coupon label followed by the number. The close icon
        // is tagged with its index so deleteClickListener knows which coupon to drop.
        LayoutInflater inflater =
            LayoutInflater.from(getActivity());
        // The row is inflated without a parent; addView below attaches it at the given position.
        View itemView = inflater.inflate(LayoutIds.layout_coupon_info, null, false);
        
        TextView couponNumberText = (TextView)itemView.findViewById(ViewIds.coupon_info_number);
        ImageView closeImageView = (ImageView)itemView.findViewById(ViewIds.coupon_info_del);
        couponNumberText.setTextColor(ThemeColors.getColor(13));
        couponNumberText.setBackgroundResource(DrawableIds.coupon_background);
        couponNumberText.setText(getString(StringIds.order_payment_coupon) + couponNumber);
        closeImageView.setOnClickListener(deleteClickListener);
        // This tag is the only link from the close icon back to its entry in couponNumbers.
        closeImageView.setTag(index);
        closeImageView.setImageDrawable(ThemeColors.getTheme().getCloseIcon());
        couponInfoLayout.addView(itemView, index);
    }
    
    /**
     * Deleting the only coupon is handled locally, with no request. Otherwise the server
     * recalculates the discount for the remaining coupons, and the row is removed only when
     * couponCallback succeeds.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 从优惠券列表中找到将要删除的优惠券的对应的位置
            selectedTagIndex = (Integer)v.getTag();
            Logs.error("", "mCouponTagId:" + selectedTagIndex);
            
            // With a single coupon, removing it leaves an empty list, so updatePayInfo hides the
            // payment controls.
            if (1 == couponNumbers.size())
            {
                removeCoupon();
                updatePayInfo();
            }
            else
            {
                // 发送请求
                showDefaultProgress();
                // The list sent leaves out the clicked coupon. With abc, def, gef and a click on
                // index 1, the request carries "abc,gef".
                ApiRequests.discountList(currentOrderNum,
                    "",
                    "",
                    joinCouponNumbersExcept(selectedTagIndex),
                    couponCallback);
                // Tells couponCallback that the reply is for a removal, so it drops the coupon at
                // selectedTagIndex.
                setAddingCoupon(false);
            }
        }
    };
    
    // 检查当将要删除第i个优惠券时的可用的优惠券号码。
    // 例如，已经存在3个优惠券：abc, def, gef;
    // i = 0; 返回 def,gef
    // i = 1; 返回 abc,gef
    // i = 2; 返回 abc,def
    private String joinCouponNumbersExcept(int i)
    {
        // Puts a comma after each kept number and then cuts the last character.
        String str = new String();
        
        if (couponNumbers.size() > 0)
        {
            for (int count = 0; count < couponNumbers.size(); count++)
            {
                if (i != count)
                    str += couponNumbers.get(count) + ",";
            }
            
            str = str.substring(0, str.length() - 1);
        }
        
        return str;
    }
    
    // 检查当将要新增一个number优惠券时的可用的优惠券号码。
    private String joinCouponNumbers(String number)
    {
        // With an empty number it joins all applied coupons, which is what the confirm dialog
        // sends. Otherwise it appends number after them: abc, def plus xyz gives "abc,def,xyz".
        String str = new String();
        
        if (StringUtils.isEmpty(number))
        {
            for (int count = 0; count < couponNumbers.size(); count++)
            {
                str += couponNumbers.get(count) + ",";
            }
        }
        else
        {
            if (couponNumbers.size() > 0)
            {
                for (int i = 0; i < couponNumbers.size(); i++)
                {
                    str += couponNumbers.get(i) + ",";
                }
                str += number;
            }
            else
            {
                str += number;
            }
        }
        
        // Only the empty-number path ends with a trailing comma to drop, because in the other path
        // the new number comes last.
        if (StringUtils.isEmpty(number))
        {
            str = str.substring(0, str.length() - 1);
        }
        
        return str;
    }
    
    /**
     * On success it stores the recalculated discount fields, updates the shared order, then
     * performs the pending add or remove that the request was for. On failure the coupon list
     * stays unchanged, and the server message is shown if there is one.
     */
    SignedRequest.ResponseCallback couponCallback =
        new SignedRequest.ResponseCallback()
        {
            
            @Override
            public void onResponse(String title, HttpResult result)
            {
                dismissProgress();
                if (result.isSuccess())
                {
                    discountMoney = JsonUtil.getJsonField(result.data, "discount_money");
                    discountDetail = JsonUtil.getJsonField(result.data, "discount_detail");
                    onlyCardPay = JsonUtil.getJsonField(result.data, "only_card_pay");
                    cardBalance = JsonUtil.getJsonField(result.data, "card_balance");
                    showCanUse = JsonUtil.getJsonField(result.data, "show_can_use");
                    totalFee = JsonUtil.getJsonField(result.data, "totFee");
                    
                    // Other pages read the discounted amount and fee from the shared order.
                    BaseFragment.currentOrder.order_money = discountMoney;
                    BaseFragment.currentOrder.order_fee = totalFee;
                    
                    // Add and delete requests share this callback, so the flag decides which
                    // change the reply confirms.
                    if (isAddingCoupon())
                    {
                        addCoupon();
                        updatePayInfo();
                        // The input is cleared only after acceptance, so a refused number stays in
                        // the box for editing.
                        couponInput.setText("");
                    }
                    else
                    {
                        removeCoupon();
                        updatePayInfo();
                    }
                }
                else if (result != null && !TextUtils.isEmpty(result.msg))
                {
                    showToast(result.msg);
                }
            }
        };
        
    /**
     * The add path rejects empty input and duplicates, then sends the current list plus the new
     * number. The list itself grows only in couponCallback.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == ViewIds.order_payment_coupon_add_btn)
        {
            if (StringUtils.isNotEmpty(couponInput.getText().toString()))
            {
                String couponNumber = couponInput.getText().toString();
                if (containsCoupon(couponNumber))
                {
                    showToast("输入的券号已经存在，请输入其他券号");
                }
                else
                {
                    // 发送请求
                    pendingCouponNumber = couponNumber;
                    showDefaultProgress();
                    ApiRequests.discountList(currentOrderNum,
                        "",
                        "",
                        joinCouponNumbers(couponNumber),
                        couponCallback);
                    // Marks the pending request as an add for couponCallback.
                    setAddingCoupon(true);
                }
            }
            else
            {
                showToast("请输入券号");
            }
        }
        else if (id == ViewIds.order_payment_coupon_confirm)
        {
            // Opens the purchase confirmation for the current coupons.
            showConfirmDialog();
        }
    }
    
    public boolean isAddingCoupon()
    {
        return addingCoupon;
    }
    
    public void setAddingCoupon(boolean addingCoupon)
    {
        this.addingCoupon = addingCoupon;
    }
    
    // 支付后处理
    SignedRequest.ResponseCallback payCallback =
        new SignedRequest.ResponseCallback()
        {
            // Status "1" opens the success screen and "2" shows the server warning through the
            // host. Otherwise orderRequest.pay is called for the selected type, but only when the
            // response carries data for that type. The "alipay" type also needs a value other than
            // "[]".
            public void onResponse(String title, HttpResult result)
            {
                dismissProgress();
                if (result.isSuccess())
                {
                    orderStatus = JsonUtil.getJsonField(result.data, "order_status");
                    
                    if (StringUtils.isNotEmpty(orderStatus) && orderStatus.equals("1"))
                    {
                        IntentNavigator.openOrderPaySuccess(
                            getActivity(),
                            BaseFragment.currentOrder);
                    }
                    else if (StringUtils.isNotEmpty(orderStatus) && orderStatus.equals("2"))
                    {
                    	String warning = JsonUtil.getJsonField(result.data, "warning");
                    	activity.showError(warning);
                    }
                    else
                    {
                        // Registers this fragment as the one waiting for the payment result;
                        // onActivityResult clears the marker again.
                        BaseFragment.currentFragment = CouponPaymentFragment.this;
                        String unionPay = JsonUtil.getJsonField(result.data, "unionPay");
                        String alipay = JsonUtil.getJsonField(result.data, "alipay");
                        
                        if (payTypeView.getPayType().equals("alipay")
                            && StringUtils.isNotEmpty(alipay) && !alipay.equals("[]"))
                        {
                            alipayOrder = JsonUtil.fromJson(alipay, AlipayOrder.class);
                            orderRequest.pay(
                                "",
                                BaseFragment.currentOrderNum,
                                "alipay",
                                JsonUtil.toJson(alipayOrder),
                                BaseFragment.currentOrder.total_money);
                        }
                        else if (payTypeView.getPayType().equals("unionPay")
                            && StringUtils.isNotEmpty(unionPay))
                        {
                            orderRequest.pay("",
                                BaseFragment.currentOrderNum,
                                "unionPay",
                                unionPay,
                                BaseFragment.currentOrder.total_money);
                        }
                    }
                }
                else if(result != null && (result.errCode == HttpResult.RESULT_SESSION_EXPIRED))
        		{
        			// The expiry dialog appears only when a session id is present.
        			if (!TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId()))
        			{
        				activity.showSessionExpiredDialog();
        			}
        		}
                else if (result != null && !TextUtils.isEmpty(result.msg))
                {
                    showToast(result.msg);
                }
            }
        };
        
    /**
     * Forwards the result to orderRequest so the payment can finish, then clears the
     * current-fragment marker set in payCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        orderRequest.onActivityResult(requestCode, resultCode, data);
        
        currentFragment = null;
    }
    
    // 显示提示对话框
    private void showConfirmDialog()
    {
		// Does nothing if the host is gone or finishing. A dialog already showing on the host is
		// dismissed first, so only one is open at a time.
		if (null == activity || activity.isFinishing()) return;

		if (null != activity.dialog && activity.dialog.isShowing())
		{
			activity.dialog.dismiss();
		}
		
		// The positive button buys the tickets with every applied coupon.
		activity.dialog = DialogHelper.showConfirmDialog(activity,0,
				getString(StringIds.warm_tip), 
				activity.confirmMessage, 
				getString(StringIds.order_payment_confirm),
				getString(StringIds.order_payment_i_want),
				0, 
				new DialogHelper.ButtonCallback() {

					@Override
					public void onPositive(int which) {
						String payType = payTypeView.getPayType();
						// When coupons cover the whole order, the pay type is sent empty.
						String money = StringUtils.formatPrice(discountMoney);
				        if (money.equals("0"))
				        {
				            payType = "";
				        }
				        
				        // A null type from the selector stops the purchase before any progress is
				        // shown or any request is sent.
				        if (payType == null)
				        {
				            return;
				        }
				        
				        showDefaultProgress();
				        
				        // Sends the comma-joined coupons together with the formatted remaining
				        // amount.
				        ApiRequests.buyTicket(
				            BaseFragment.currentOrderNum,
				            "",
				            "",
				            joinCouponNumbers(""),
				            payType,
				            money,
				            payCallback);
					}

					@Override
					public void onNegative(int which) {
						
					}

					@Override
					public void onNeutral(int which) {
						
					}
				});
    }
    
}
