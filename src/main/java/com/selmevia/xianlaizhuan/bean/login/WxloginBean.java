package com.selmevia.xianlaizhuan.bean.login;

import com.selmevia.xianlaizhuan.bean.BaseBean;

/**
 * A sign-in: the member (empty memberId: none yet) and the WeChat profile.
 */
public class WxloginBean extends BaseBean {
    private String memberId;
    private String unionid;
    private String nickname;
    private String headUrl;

    public String getMemberId() {
        return memberId;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
