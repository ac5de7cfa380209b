package com.selmevia.xianlaizhuan.net;

/**
 * The answer of one request: the parsed reply, or a message saying why there is none.
 */
public abstract class CallBack<T> {

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String err);
}
