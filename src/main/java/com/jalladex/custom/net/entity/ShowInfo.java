package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 上映的场次信息
 */
public class ShowInfo implements Serializable {

    public String movie_id;//影片ID
    public String movie_name;//影片名称
    public String start_time;//开始时间
    public String end_time;//结束时间
    public String show_date; //日期
    public String show_id;//场次ID
    public String hall_name;//影厅名称
    public String price;//价格
    public String origi_price;//原始价格
    public String media;//放映制式
    public String language;//语言
    public String is_sale;//是否出售
    public String movie_img_url; //电影封面小图
    public String is_all_sold;//是否全卖光
    public String is_lianchang;//是否是连场
    public String start_date;//放映开始日期
    public String is_member_only;//是否会员专享  0：否，1：是
    public String taday;//总数据中最早的预售日期
    public String liangchang_movie;//连场字段
    public String promo_desc;//优惠文案
    public String remain_seat_type; //剩余座位状态
}
