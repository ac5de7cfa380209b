/*
 * Base dialog in the BaseDialog style. On creation it sets the layout from getLayoutId, sizes the
 * window from setWidth and setHeight, then runs initView and initData, rethrowing their checked
 * exceptions unchecked. It can hold a payload of type T through setData; since onCreate runs on
 * the first show, setData must come before that if initData reads it.
 */
package com.selmevia.xianlaizhuan.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.utils.DensityUtil;

/**
 * A dialog with data: when it is created it takes its layout and the size from setWidth() and
 * setHeight(), then runs initView() and initData().
 */
public abstract class BaseDialog<T> extends Dialog implements View.OnClickListener {
    protected Context context;
    private T data;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setWidth and setHeight act as getters despite their names; subclasses override them to
        // change the size.
        getWindow().setLayout(setWidth(), setHeight());
        try {
            initView();
            initData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView() throws Exception;

    protected abstract void initData() throws Exception;

    public int setWidth() {
        // Four fifths of the window width, multiplied before dividing: a width of 1080 gives
        // 1080*4/5 = 864.
        return DensityUtil.getWindowWidth(context) * 4 / 5;
    }

    public int setHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
    }
}
