/*
 * A single-method callback interface; implementers define what onScrollToTop does.
 */
package com.selmevia.xianlaizhuan.callback;

public interface ScrollToTopCallBack {
    void onScrollToTop();
}
