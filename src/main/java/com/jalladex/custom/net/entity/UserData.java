package com.jalladex.custom.net.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserData implements Serializable {

    public String user_id; // 用户ID
    public String user_type; // 登录类型
    public String gender; // 性别：1，男  2，女
    public String birthday; // 生日
    public String nickname; // 昵称
    public String mobile; //手机号
    public String head_img; // 头像
    public String blance; //余额
    public String card_num;//卡号
    public String coupon_num;//优惠券
    public String no_comment_order; //待评价订单

    public String no_pay_order; // 待支付订单

    public boolean isEmpty() {
        return TextUtils.isEmpty(user_id);
    }
}
