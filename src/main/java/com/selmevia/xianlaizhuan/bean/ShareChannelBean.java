/*
 * Reply type whose only content is BaseBean's success flag and message.
 */
package com.selmevia.xianlaizhuan.bean;

public class ShareChannelBean extends BaseBean {
}
