/*
 * One cinema feature: a name and its description.
 */
package com.jalladex.custom.net.entity;

import java.io.Serializable;

/**
 * 影院特色
 */
public class FeatureInfo implements Serializable {

	public String feature_name; // 特色名
	public String feature_desc; // 特色描述

}
