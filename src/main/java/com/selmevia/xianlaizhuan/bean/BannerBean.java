/*
 * A server reply with no fields beyond BaseBean's success flag and message.
 */
package com.selmevia.xianlaizhuan.bean;

public class BannerBean extends BaseBean {
}
