/*
 * Reply type holding only BaseBean's success flag and message text.
 */
package com.selmevia.xianlaizhuan.bean.profit;

import com.selmevia.xianlaizhuan.bean.BaseBean;

public class PartnerBean extends BaseBean {
}
