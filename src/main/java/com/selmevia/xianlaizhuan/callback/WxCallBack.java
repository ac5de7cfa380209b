package com.selmevia.xianlaizhuan.callback;

import java.util.HashMap;

/**
 * WeChat's answer to an authorization request: {"code": ...}.
 */
public interface WxCallBack {
    void callback(HashMap<String, String> params);
}
