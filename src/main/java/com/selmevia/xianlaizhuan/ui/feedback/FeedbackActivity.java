/*
 * Shows a web page whose address comes from the "webUrl" intent extra, passed through ApiUtils.url
 * before loading, in an X5 web view with JavaScript on.
 */
package com.selmevia.xianlaizhuan.ui.feedback;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.net.ApiUtils;

/**
 * A web page (the agreements): loads the `webUrl` extra.
 */
public class FeedbackActivity extends BaseActivity {
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.app_name);
    }

    @Override
    protected void initView() throws Exception {
        // JavaScript is switched on so the page's scripts can run once the page is loaded.
        web_view.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() throws Exception {
        // A missing extra passes null to ApiUtils.url.
        web_view.loadUrl(ApiUtils.url(getIntent().getStringExtra("webUrl")));
    }
}
