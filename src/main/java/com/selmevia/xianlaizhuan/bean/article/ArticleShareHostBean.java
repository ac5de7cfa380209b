/*
 * Reply type holding nothing beyond BaseBean's success flag and message.
 */
package com.selmevia.xianlaizhuan.bean.article;

import com.selmevia.xianlaizhuan.bean.BaseBean;

public class ArticleShareHostBean extends BaseBean {
}
