/*
 * Holds one promotion's id, texts, image, link, display status and date range, all as strings.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 促销数据
 */
public class PromotionData implements Serializable{

	public String id;// 促销ID
	public String promotion_name; // 促销名称
	public String promotion_desc; // 促销简介
	public String promotion_img_url;// 促销图片
	public String promotion_url; //促销图片需要跳转的url
	public String promotion_status; // 促销状态：1-展示；0-不展示
	public String start_date;
	public String end_date; // 促销截止日期

}
