package com.selmevia.xianlaizhuan.net;

/**
 * The callback the screens hand to NetPresenter; ApiUtils calls it on the main thread.
 */
public abstract class ApiCallBack<T> extends CallBack<T> {
}
