/*
 * A reply type adding no fields to BaseBean's success and message.
 */
package com.selmevia.xianlaizhuan.bean;

public class SchoolBean extends BaseBean {
}
