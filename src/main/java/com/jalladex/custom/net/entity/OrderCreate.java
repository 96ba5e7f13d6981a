package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单接口返回数据
 */
public class OrderCreate implements Serializable {

    public String ticket_price; //总票价，售票（元为单位）
    public String total_fee; // 手续费
    public String total_price;// 单张票金额
    public String order_create_time; // 下单时间
    public String order_num; //订单号

    public String is_member_only;//是否是会员专享  0：否，1：是
    public String warning;//前端提示语
    public String nonmember_promo_warning ;//非会员促销的前端提示语
    public List<MemberCard> bind_cards;//会员卡数据
    public String is_app_cardPay_verify;//app是否可用赠送方式,0--不可用(红包、优惠券无法支付)，1--可用
    public String allow_member;//是否存在会员，0--不存在，1--存在
    public String promo_pay_type;//红包支付方式(1，储值卡 0，现金购票 2，储值卡、现金）
    public String server_time;
}
