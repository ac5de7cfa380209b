/*
 * Shows the member's invite page from the server, titled 招募, in the layout the agreement screen
 * also uses; the page address carries the signed-in uid as its i parameter.
 */
package com.selmevia.xianlaizhuan.ui.recruit;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.net.ApiUtils;

/**
 * Recruiting: the member's invite page of the server.
 */
public class AecruitActivity extends BaseActivity {
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("招募");
    }

    @Override
    protected void initView() throws Exception {
        // The web view is looked up here so that initData can load into it.
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() throws Exception {
        // Before sign-in the uid is "", which leaves the i parameter empty.
        web_view.loadUrl(ApiUtils.url("https://app.backend.example/mobile/redbagGet.jhtml?i=" + preferenceUtil.getUid()));
    }
}
