/*
 * Holds one poster's small and original image URLs.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 海报数据
 */
public class PosterData implements Serializable {

	public String small_poster_url; //海报小图
	public String original_poster_url; // 海报原图

}
