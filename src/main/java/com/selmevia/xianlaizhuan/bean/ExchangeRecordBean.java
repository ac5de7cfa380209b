/*
 * Server reply carrying only BaseBean's success flag and its message text.
 */
package com.selmevia.xianlaizhuan.bean;

public class ExchangeRecordBean extends BaseBean {
}
