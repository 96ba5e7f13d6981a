package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.List;

public class MovieData implements Serializable {

    public List<PosterData> poster_data; // 海报
    public String movie_id;// 影片ID
    public String movie_name;// 电影名称
    public String movie_show_date; // 上映日期
    public String movie_length; // 影片时长
    public String movie_type; // 影片类型 ：逗号分隔
    public String movie_cast; // 演员 ：逗号分隔
    public String movie_director;// 导演 ：逗号分隔
    public String movie_country;// 产地
    public String movie_desc; // 影片简介
    public String movie_img_url;// 封面大图
    public String movie_trailer_url; // 预告片URL，可为空
    public String promotion_num; //促销场次 >0 为有优惠
    public String promotion_type; //促销类型
    public String movie_format;//电影格式：2D、3D

}
