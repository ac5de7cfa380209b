/*
 * Base of the reply beans: Gson fills success and message from the reply, and toString names the
 * concrete subclass along with both values.
 */
package com.selmevia.xianlaizhuan.bean;

/**
 * What every reply of the server carries.
 */
public class BaseBean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{success=" + success + ", message=" + message + "}";
    }
}
