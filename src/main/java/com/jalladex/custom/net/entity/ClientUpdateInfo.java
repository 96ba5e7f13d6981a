/*
 * Carries client upgrade info. isUpdate treats any non-empty url as an available update, and
 * isAvailable is true only when current_version_status is exactly "1".
 */
package com.jalladex.custom.net.entity;

import app.util.StringUtils;

import java.io.Serializable;

/**
 * 客户端升级信息
 */
public class ClientUpdateInfo implements Serializable {

    public String desc; // 更新描述 换行符\n
    public String version; // 版本号
    public String url; // [此处如果为空字符串，则表示无更新]
    public String size;
    public String current_version_status; // 当前版本状态 1：当前版本可用；0：当前版本不可用
    //是否需要提示强制升级
    public boolean isNeedWarning = true;


    /**
     * 是否有最新升级包可以更新
     */
    public boolean isUpdate() {
        return StringUtils.isNotEmpty(url);
    }

    public boolean isAvailable() {
        return "1".equals(current_version_status);
    }
}
