/*
 * A server reply with nothing beyond BaseBean's success flag and message.
 */
package com.selmevia.xianlaizhuan.bean;

public class ShareChannelCountBean extends BaseBean {
}
