/*
 * An X5 web view that is set up for video pages when it is created. JavaScript and DOM storage are
 * on. Wide viewport and overview mode zoom a page that is laid out wider than the screen out to
 * the view's width.
 */
package com.selmevia.xianlaizhuan.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view that plays a video page.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
