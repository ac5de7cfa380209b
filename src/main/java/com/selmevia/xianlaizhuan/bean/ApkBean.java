package com.selmevia.xianlaizhuan.bean;

/**
 * The newest version of the app that the server offers; getMessage() is what the update brings.
 */
public class ApkBean extends BaseBean {
    private String versionCode;
    private String versionName;
    /** "true": the update can't be put off */
    private String force;
    /** where the APK downloads from */
    private String address;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getForce() {
        return force;
    }

    public String getAddress() {
        return address;
    }
}
