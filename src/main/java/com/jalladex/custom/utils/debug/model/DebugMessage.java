package com.jalladex.custom.utils.debug.model;

/**
 * 调试信息：一次请求或响应
 */
public class DebugMessage {
    public String title; // 地址
    public String content; // 全部内容
    public String preview; // 预览(最多200字)
}
