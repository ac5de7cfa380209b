package com.selmevia.xianlaizhuan.utils;

/**
 * What a page calls through the object a web view exposes to it.
 */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
