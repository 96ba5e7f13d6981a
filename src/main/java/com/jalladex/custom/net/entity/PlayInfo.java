package com.jalladex.custom.net.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 排期数据
 */
public class PlayInfo implements Serializable {

    public String movie_id;// 影片ID
    public String movie_name;//影片名称
    public String movie_format;//电影格式：2D、 IMAX3D 、杜比厅3D
    public String movie_desc;//电影简介
    public String movie_img_url; //电影封面小图
    public HashMap<String,List<ShowInfo>> shows;//场次集合
    public List<String> days;//日期
    public String movie_score;//影片评分
    public String is_new;//是否新片 0：否，1：是
    public String promotion_type;//促销类型，是否有优惠 0：无 1：有优惠
    public String sort;//排序
}
