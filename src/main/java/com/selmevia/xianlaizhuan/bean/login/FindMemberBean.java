/*
 * Reply with the signed-in member's profile: nickname, avatar URL, mobile number and balance. The
 * balance is a double, so amounts arrive as floating point, and missing strings stay null.
 */
package com.selmevia.xianlaizhuan.bean.login;

import com.selmevia.xianlaizhuan.bean.BaseBean;

/**
 * The signed-in member's data (the personal tab).
 */
public class FindMemberBean extends BaseBean {
    private String nickname;
    private String headUrl;
    private String mobile;
    private double balance;

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public double getBalance() {
        return balance;
    }
}
