/*
 * A reply carrying a numeric redId and a title beside BaseBean's status fields.
 */
package com.selmevia.xianlaizhuan.bean;

public class MainBean extends BaseBean {
    private int redId;
    private String title;

    public int getRedId() {
        return redId;
    }

    public String getTitle() {
        return title;
    }
}
