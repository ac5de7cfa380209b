/*
 * A reply type adding no fields to BaseBean's success and message.
 */
package com.selmevia.xianlaizhuan.bean.login;

import com.selmevia.xianlaizhuan.bean.BaseBean;

public class BaseInfoBean extends BaseBean {
}
