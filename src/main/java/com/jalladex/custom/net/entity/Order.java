/*
 * Holds an order's details: money fields as strings, nested goods and bound card, and a status
 * whose codes match the STATUS_ constants. getTicketPrice works out the ticket part of the total
 * from those strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情;
 */
public class Order implements Serializable {
    /**
     * order_status holds these codes as text, e.g. "1" for STATUS_SUCCEED and "4" for
     * STATUS_CANCEL.
     */
    public static final int STATUS_SUCCEED = 1;
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_PROCESSING = 3;
    public static final int STATUS_CANCEL = 4;

    public String id;
    public String cinema_name;
    public String order_num; //订单号
    public String hall_name; // 影厅名称
    public String order_status; //订单状态: 1|成功 2|失败 3|处理中 4|取消
    public String order_money; // 订单金额 (元为单位)
    public String order_fee; // 手续费
    public String order_create_time; // 下单时间
    public String total_money; // 全部金额
    public String total_fee; // 总手续费
    public String card_num;
    public String seat_info; // 座位信息
    public String qrcode; // 二维码
    public String start_date; // 放映开始日期
    public String start_time; // 放映开始时间
    public String language; // 语言 比如：中文版、英文版、粤语版等
    public String total_ticket_price;// 总票价，售票（元为单位）
    public String media;
    public String serial_number_1;//流水号1
    public String serial_number_2;//流水号2
    public String price;// 单张票金额
    public String origi_price; //原始票价
    public List<OrderGoods> goods_info;// 套品
    public String ticket_price;//总票价，售票（元为单位）
    public String have_goods;
    public String server_time;
    public MemberCard bind_cards;
    public String is_member_only;
    public String movie_img_url;//海报图片
    public String allow_member;
    public String movie_id;
    public String movie_name;
    public String movie_language;
    public String movie_format;
    public String show_id;
    public String comment_status;
    public String is_app_cardPay_verify;//app是否可用赠送方式,0--不可用(红包、优惠券无法支付)，1--可用
    public String promo_pay_type;//红包支付方式(1，储值卡 0，现金购票 2，储值卡、现金）

    public String warning;//前端提示语
    public String nonmember_promo_warning;//非会员促销的前端提示语
    public String show_serial_number; //订单号（三方）
    /**
     * Start as empty strings, so they are non-null unless set to null.
     */
    public String promo_id = "";
    public String promo_rule_id = "";
    public String status_result_msg;

    /**
     * Subtracts total_fee from total_money, then each goods price: total_money "100", total_fee
     * "4" and one item priced 20 give 76. Float.valueOf throws NullPointerException on a null
     * string and NumberFormatException on text that is not a number.
     */
    public float getTicketPrice() {
        float ticketPrice = Float.valueOf(total_money) - Float.valueOf(total_fee);
        // With a null or empty goods list, the result is just total_money minus total_fee.
        if (goods_info != null && !goods_info.isEmpty()) {
            for (OrderGoods goods : goods_info) {
                ticketPrice -= goods.getPrice();
            }
        }
        return ticketPrice;
    }
}
