/*
 * Reply type that adds nothing to BaseBean's success flag and message.
 */
package com.selmevia.xianlaizhuan.bean;

public class MakeMoneryBean extends BaseBean {
}
