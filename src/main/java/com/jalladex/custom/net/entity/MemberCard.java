/*
 * Describes a member card with fields kept as strings, plus rechargeMoney and rechargeOrderId for
 * a recharge in progress.
 */
package com.jalladex.custom.net.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class MemberCard implements Serializable {

    public String card_num;
    public String card_recharge; //是否可充值卡 0：否，1：是
    public String balance;
    public String level;//0|普通会员卡  1|VIP会员卡
    public String valid_time;//到期时间 yyyy-MM-dd
    public String integral;//积分
    public String cinema_name;//影院名称
    public String cinema_id;//影院id
    public String default_card;//该影院是否设为默认卡
    public String show_can_use; //0默认不显示，1为当前推荐卡
    public String lowest_recharge;//最小充值金额
    public String card_platform_cinema_num;
    public float rechargeMoney;
    public String rechargeOrderId;

    /**
     * True only for the exact string "1"; null, empty or any other value gives false.
     */
    public boolean isDefault(){
        return !TextUtils.isEmpty(default_card) && default_card.equals("1");
    }

    /**
     * Same rule as isDefault, applied to card_recharge.
     */
    public boolean canRecharge(){
        return !TextUtils.isEmpty(card_recharge) && card_recharge.equals("1");
    }
}
