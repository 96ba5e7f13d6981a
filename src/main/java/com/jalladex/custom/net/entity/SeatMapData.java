/*
 * Holds a show's seat map and its context: maximum coordinates, seats as nested string lists,
 * prices, times and promo ids. getLianChangMsg builds the notice for a linked screening from
 * play_date, the times and every film in lianchang_movie.
 */
package com.jalladex.custom.net.entity;

import android.content.Context;

import app.order.view.DateAdapter;

import java.io.Serializable;
import java.util.List;

public class SeatMapData implements Serializable {

    public String cinema_id; // 影院ID
    public String cinema_name;// 影院名称
    public String max_x; // 座位最大的x坐标
    public String max_y; // 座位最大的y坐标
    public String hall_name; // 影厅名
    public String language; // 语言: 比如：中文版、英文版、粤语版等
    public String media; // 放映制式
    public String total_seat; // 影厅座位数
    public List<List<String>> seat_data;// 座位信息
    public String price; // 售票（元为单位）
    public String movie_img_url; // 封面图片
    public String movie_name; //电影名称
    public String origi_price; //原始价格
    public String play_date;
    public String play_type; //放映方式 : 2D、IMAX3D等
    public String start_time; // 开始时间
    public String end_time; // 结束时间
    public String is_lianchang;// 是否联场 (0|非联场， 1|联场 ):
    public String is_member_only;// 是否会员专享
    public List<SeatMapLianChangMovie> lianchang_movie;// 连场中的多个电影
    /**
     * Default to empty strings, so they are non-null unless set to null.
     */
    public String promo_id = "";
    public String promo_rule_id = "";
    public String promo_num = "";

    public String handle_fee;

    /**
     * Returns "" when lianchang_movie is null or empty. Otherwise it joins the date from
     * DateAdapter.formatDate, start_time-end_time, the film count and each name in 《》. For films A
     * and B this gives "…包含2部影片，《A》、《B》，请认真核对，合理安排时间。".
     */
    public String getLianChangMsg(Context mContext) {
        String lianchangMsg = "";
        if(lianchang_movie == null || lianchang_movie.size() == 0){
            return lianchangMsg;
        }else{

            lianchangMsg += "您选择的场次为"+ DateAdapter.formatDate(mContext,play_date)+
                    start_time+"-"+ end_time +"的连场场次，包含"+lianchang_movie.size() +
                    "部影片，";
            int i = 0;
            for(SeatMapLianChangMovie seatMapLianChangMovie :lianchang_movie){
                // Only the first name goes in without the "、" separator, so the list never starts
                // with one.
                if(i == 0){
                    lianchangMsg += "《"+seatMapLianChangMovie.movie_name+ "》";
                }else{
                    lianchangMsg += "、《"+seatMapLianChangMovie.movie_name+ "》";
                }
                i ++ ;
            }

            lianchangMsg += "，请认真核对，合理安排时间。";
        }
        return lianchangMsg;
    }


}
