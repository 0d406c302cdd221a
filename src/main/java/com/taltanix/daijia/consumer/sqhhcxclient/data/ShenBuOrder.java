/*
 * Holds one order field, the integer type, written through its setter.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.data;

/**
 * 订单详情
 */
public class ShenBuOrder {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
