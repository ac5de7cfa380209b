package com.selmevia.xianlaizhuan.utils;

import com.selmevia.xianlaizhuan.callback.WxCallBack;

/**
 * Holds the screen that waits for WeChat's answer.
 */
public class ChatInterfaceManager {
    private static WxCallBack wxCallBack;

    public static void setWxCallBack(WxCallBack callBack) {
        wxCallBack = callBack;
    }

    public static WxCallBack getWxCallBack() {
        return wxCallBack;
    }
}
