package app.payment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.activity.order.OrderPaymentActivity;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

/**
 * 会员卡支付
 *
 */
public class PayByCardFragment extends BaseFragment implements View.OnClickListener
{
    // 会员卡价格
    String cardPrice;
    
    // 会员卡余额
    String cardBalance;
    
    // 手续费
    String totalFee;
    
    /**
     * Set from the pay response. The value "2" shows the warning instead of opening the result
     * page.
     */
    String orderStatus;
    
    // 未绑定会员卡
    private View notBindLayout;
    
    private TextView notBindHint;
    
    // 已绑定会员卡
    private View hasBindLayout;
    
    private TextView priceText;
    
    private TextView numberText;
    
    // 更换会员卡
    private TextView changeButton;
    
    private TextView balanceText;
    
    private TextView rechargeButton;
    
    // 余额不足且不能充值
    private View cannotRechargeLayout;
    
    private TextView cannotRechargeText;
    
    // 会员卡密码
    private View passwordLayout;
    
    private EditText passwordInput;
    
    private View divider;
    
    // 确认按钮
    private TextView confirmButton;
    
    OrderPaymentActivity activity;
    
    public PayByCardFragment(OrderPaymentActivity activity)
    {
        super();
        // onAttach replaces this with the activity actually attached.
        this.activity = activity;
    }

    // 系统重建时用的空构造，所在的界面在onAttach中取得
    public PayByCardFragment()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must be an OrderPaymentActivity; any other host throws ClassCastException here.
        this.activity = (OrderPaymentActivity) activity;
    }
    
    @Override
    protected int getLayoutId()
    {
        return LayoutIds.fragment_pay_card;
    }
    
    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, View root)
    {
        notBindLayout = root.findViewById(ViewIds.order_payment_card_not_bind_layout);
        notBindHint = (TextView)root.findViewById(ViewIds.order_payment_card_not_bind_hint);
        hasBindLayout = root.findViewById(ViewIds.order_payment_card_has_bind_layout);
        priceText = (TextView)root.findViewById(ViewIds.order_payment_card_price);
        numberText = (TextView)root.findViewById(ViewIds.order_payment_card_info_number);
        changeButton = (TextView)root.findViewById(ViewIds.order_payment_card_info_btn);
        balanceText = (TextView)root.findViewById(ViewIds.order_payment_card_left_money);
        rechargeButton = (TextView)root.findViewById(ViewIds.order_payment_card_recharge_btn);
        cannotRechargeLayout = root.findViewById(ViewIds.order_payment_card_cannot_recharge_layout);
        cannotRechargeText = (TextView)root.findViewById(ViewIds.order_payment_card_cannot_recharge);
        passwordLayout = root.findViewById(ViewIds.mycardpsdlayout);
        passwordInput = (EditText)root.findViewById(ViewIds.cardpsdet);
        divider = root.findViewById(ViewIds.order_payment_card_divider);
        confirmButton = (TextView)root.findViewById(ViewIds.order_payment_card_confirm);
        
        notBindLayout.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    
    @Override
    protected void bindNavBar(NavBarLayout navbar)
    {
    }
    
    @Override
    protected void restoreState(Bundle state)
    {
        // Starts the card price request whenever the state is restored.
        showCard();
    }
    
    @Override
    protected void bindListeners()
    {
        notBindHint.setTextColor(ThemeColors.getColor(14));
        numberText.setTextColor(ThemeColors.getDefaultTextColor());
        priceText.setTextColor(ThemeColors.getColor(12));
        balanceText.setTextColor(ThemeColors.getColor(12));
        cannotRechargeText.setTextColor(ThemeColors.getColor(14));
        passwordInput.setTextColor(ThemeColors.getDefaultTextColor());
        
        ThemeColors.applyInputBackground(passwordInput);
        ThemeColors.applyOutlinedMainButton(changeButton);
        ThemeColors.applyOutlinedMainButton(rechargeButton);
        ThemeColors.applyMainButton(confirmButton);
        ThemeColors.setMainDividerBackground(divider);
    }
    
    @Override
    protected void loadData()
    {
        // cardPrice is null until priceCallback succeeds, so nothing is written to the order
        // before a price arrives.
        if (StringUtils.isNotEmpty(cardPrice))
        {
            BaseFragment.currentOrder.order_money = cardPrice;
            BaseFragment.currentOrder.order_fee = totalFee;
        }
    }
    
    @Override
    protected void addFilterActions(IntentFilter filter)
    {
        super.addFilterActions(filter);
        // Without this action, the broadcast after a recharge would never reach onReceive.
        filter.addAction("CARD_RECHARGE_FINISH");
    }
    
    @Override
    public void onReceive(String action, int code, Bundle args)
    {
        // 更换了默认卡或充值后，重新获取会员卡价格和余额
        if ("MEMBER_CARD_DEFAULT".equals(action) || "CARD_RECHARGE_FINISH".equals(action))
        {
            showCard();
        }
        else
        {
            super.onReceive(action, code, args);
        }
    }
    
    // 显示当前的会员卡，并获取会员卡价格
    private void showCard()
    {
        MemberCard card = BaseFragment.currentMemberCard;
        // Cleared first so loadData never copies a price that belongs to the previous card while
        // the new request is pending.
        cardPrice = null;
        // When cards are not supported, that hint wins even if a card is bound.
        if (AppConfigLoader.nonsupportCard || card == null || StringUtils.isEmpty(card.card_num))
        {
            notBindLayout.setVisibility(View.VISIBLE);
            hasBindLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            notBindHint.setText(getString(AppConfigLoader.nonsupportCard ? StringIds.nonsupport_card
                : StringIds.order_payment_card_not_bind_hint));
            return;
        }
        
        notBindLayout.setVisibility(View.GONE);
        hasBindLayout.setVisibility(View.VISIBLE);
        // Confirm stays hidden until the price arrives. updatePayInfo shows it only when the
        // balance covers the price.
        confirmButton.setVisibility(View.GONE);
        numberText.setText(card.card_num);
        balanceText.setText(StringUtils.formatPrice(card.balance));
        priceText.setText("");
        
        showDefaultProgress();
        // The price, balance and fee come back in priceCallback.
        ApiRequests.discountList(currentOrderNum, card.card_num, card.card_platform_cinema_num, "", priceCallback);
    }
    
    // 根据会员卡价格和余额更新支付信息
    final void updatePayInfo()
    {
        priceText.setText(StringUtils.formatPrice(cardPrice));
        balanceText.setText(StringUtils.formatPrice(cardBalance));
        
        // toFloat turns null or bad text into 0, so a missing price counts as covered. Example:
        // balance "30" and price "35.5" is not enough.
        boolean enough = StringUtils.toFloat(cardBalance) >= StringUtils.toFloat(cardPrice);
        boolean canRecharge = BaseFragment.currentMemberCard.canRecharge();
        
        passwordLayout.setVisibility(enough ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(enough ? View.VISIBLE : View.GONE);
        // When the balance is short, exactly one of recharge or the cannot-recharge notice is
        // shown, depending on the card.
        rechargeButton.setVisibility(!enough && canRecharge ? View.VISIBLE : View.GONE);
        cannotRechargeLayout.setVisibility(!enough && !canRecharge ? View.VISIBLE : View.GONE);
        cannotRechargeText.setText(getString(StringIds.order_payment_card_balance_not_enough));
    }
    
    SignedRequest.ResponseCallback priceCallback = new SignedRequest.ResponseCallback()
    {
        @Override
        public void onResponse(String title, HttpResult result)
        {
            dismissProgress();
            if (result.isSuccess())
            {
                cardPrice = JsonUtil.getJsonField(result.data, "discount_money");
                cardBalance = JsonUtil.getJsonField(result.data, "card_balance");
                totalFee = JsonUtil.getJsonField(result.data, "totFee");
                
                // Written into the shared order so later pages use the card price and fee.
                BaseFragment.currentOrder.order_money = cardPrice;
                BaseFragment.currentOrder.order_fee = totalFee;
                updatePayInfo();
            }
            else if (result.errCode == HttpResult.RESULT_SESSION_EXPIRED)
            {
                // The expired dialog appears only if a session id existed. Otherwise the failure
                // is silent.
                if (!TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId()))
                {
                    activity.showSessionExpiredDialog();
                }
            }
            else if (!TextUtils.isEmpty(result.msg))
            {
                showToast(result.msg);
            }
        }
    };
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == ViewIds.order_payment_card_not_bind_layout || id == ViewIds.order_payment_card_info_btn)
        {
            // When cards are not supported, both taps do nothing.
            if (!AppConfigLoader.nonsupportCard)
            {
                IntentNavigator.openMyCardList(getActivity(), true, BaseFragment.currentOrder.show_id);
            }
        }
        else if (id == ViewIds.order_payment_card_recharge_btn)
        {
            IntentNavigator.openCardRecharge(getActivity(), BaseFragment.currentMemberCard);
        }
        else if (id == ViewIds.order_payment_card_confirm)
        {
            // Only emptiness is checked here. The password itself is checked by the buy request.
            if (StringUtils.isEmpty(passwordInput.getText().toString()))
            {
                showToast(getString(StringIds.pwd_not_empty));
            }
            else
            {
                showConfirmDialog();
            }
        }
    }
    
    // 支付后处理
    SignedRequest.ResponseCallback payCallback = new SignedRequest.ResponseCallback()
    {
        @Override
        public void onResponse(String title, HttpResult result)
        {
            dismissProgress();
            if (result.isSuccess())
            {
                orderStatus = JsonUtil.getJsonField(result.data, "order_status");
                // Written again before leaving, so the result or error page sees the card price
                // and fee.
                BaseFragment.currentOrder.order_money = cardPrice;
                BaseFragment.currentOrder.order_fee = totalFee;
                // Only "2" is treated as a warning. Any other or empty status opens the success
                // page.
                if (StringUtils.isNotEmpty(orderStatus) && orderStatus.equals("2"))
                {
                    String warning = JsonUtil.getJsonField(result.data, "warning");
                    activity.showError(warning);
                }
                else
                {
                    // 会员卡已扣款，到结果页查询出票结果
                    IntentNavigator.openOrderPaySuccess(getActivity(), BaseFragment.currentOrder);
                }
            }
            else if (result.errCode == HttpResult.RESULT_PROMOTION_INVALID)
            {
                // Shown through the activity as an error, not as a toast.
                activity.showError(result.msg);
            }
            else if (result.errCode == HttpResult.RESULT_SESSION_EXPIRED)
            {
                if (!TextUtils.isEmpty(AppContext.getInstance().appInfo.getSessionId()))
                {
                    activity.showSessionExpiredDialog();
                }
            }
            else if (!TextUtils.isEmpty(result.msg))
            {
                showToast(result.msg);
            }
        }
    };
    
    // 显示提示对话框
    private void showConfirmDialog()
    {
        // No dialog when the host is gone or finishing.
        if (null == activity || activity.isFinishing()) return;
        
        // The activity holds a single dialog, so any open one is dismissed before it is replaced.
        if (null != activity.dialog && activity.dialog.isShowing())
        {
            activity.dialog.dismiss();
        }
        
        activity.dialog = DialogHelper.showConfirmDialog(activity, 0,
            getString(StringIds.warm_tip),
            activity.confirmMessage,
            getString(StringIds.order_payment_confirm),
            getString(StringIds.order_payment_i_want),
            0,
            new DialogHelper.ButtonCallback()
            {
                @Override
                public void onPositive(int which)
                {
                    showDefaultProgress();
                    // The price is sent formatted, e.g. "35.50" is sent as "35.5", and the
                    // password is read at the moment of confirmation.
                    ApiRequests.buyTicket(BaseFragment.currentOrderNum,
                        BaseFragment.currentMemberCard.card_num,
                        passwordInput.getText().toString(),
                        "",
                        "",
                        StringUtils.formatPrice(cardPrice),
                        payCallback);
                }
                
                @Override
                public void onNegative(int which)
                {
                }
                
                @Override
                public void onNeutral(int which)
                {
                }
            });
    }
}
