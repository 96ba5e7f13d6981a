package com.jalladex.custom.entity;

import java.io.Serializable;

/**
 * 会员卡交易记录
 */
public class CardTransactionItem implements Serializable {
    public String type; // 交易类型
    public String time; // 交易时间
    public String status; // 交易状态
    public String sum; // 交易金额 (元为单位)
}
