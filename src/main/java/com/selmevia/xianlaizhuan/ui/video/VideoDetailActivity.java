/*
 * Shows one short video: it takes the video id from the launching intent, requests that item's
 * detail, then fills the title and date, loads the task's redirect URL into the X5 web view that
 * plays it, and fills a ShareBean for the two share buttons. A VideoRecommendFragment sits below
 * the player, and each successful detail load refreshes it. The fragment calls back through
 * ScrollToTopCallBack when an item is picked, and this activity scrolls its outer NestedScrollView
 * back to the top. A new intent reaches the same activity through onNewIntent, which replaces
 * videoId and loads again.
 */
package com.selmevia.xianlaizhuan.ui.video;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.bean.ShareBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleDetailBean;
import com.selmevia.xianlaizhuan.callback.ScrollToTopCallBack;
import com.selmevia.xianlaizhuan.dialog.ShareLoadingDialogFragment;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.share.WxShareUtils;
import com.selmevia.xianlaizhuan.utils.DateUtils;
import com.selmevia.xianlaizhuan.utils.WebViewJavaScriptFunction;
import com.selmevia.xianlaizhuan.utils.X5WebView;

/**
 * 短视频详情
 */
public class VideoDetailActivity extends BaseActivity implements ScrollToTopCallBack {

    /**
     * Outer scroller that holds the header, the web player and the recommendation list;
     * onScrollToTop resets it.
     */
    @BindView(R.id.nested_scroll)
    NestedScrollView nested_scroll;
    @BindView(R.id.tv_video_title)
    TextView tv_video_title;
    @BindView(R.id.tv_video_time)
    TextView tv_video_time;
    @BindView(R.id.jv_video)
    X5WebView jv_video;

    private VideoRecommendFragment videoRecommendFragment;
    /**
     * Set from the "id" extra in onNewIntent and read by the detail request, the share data and
     * the share path; it is null if the extra is absent.
     */
    private String videoId = "";
    /**
     * 0 after a btn_wx_share click and 1 after a btn_circle_share click; it stays -1 until the
     * first share click.
     */
    private int shareType = -1;
    /**
     * Created in initData and filled from the task in onSuccess; the share clicks pass whatever it
     * holds at that moment.
     */
    private ShareBean shareBean = null;
    private ShareLoadingDialogFragment shareLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.video_detail_activity);

        setTitleBackgroundResource(R.color.title_color);
        setLeftButton(R.drawable.btn_back);
        setTitle(R.string.app_name);
        setTitleTextColor(R.color.white);
        isShowTitleLine(false);

    }

    @Override
    protected void initView() throws Exception {
        // getX5WebViewExtension() is null when the X5 core isn't in use, and then these
        // full-screen video settings are not sent at all.
        if (jv_video.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            //true表示标准全屏，false表示X5全屏；不设置默认false，
            data.putBoolean("standardFullScreen", false);
            // true表示tbs小窗口模式，false表示系统默认视频播放模式；不设置默认系统模式；
            data.putBoolean("supportLiteWnd", false);
            /* H5视频全屏时，可以控制视频方向，
            0：全屏时横向,1：竖向*/
            data.putInt("DefaultVideoScreen", 1);
            jv_video.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
        jv_video.getView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registers an "Android" object for page scripts; its handler is empty, so calls from the
        // page are accepted and do nothing.
        jv_video.addJavascriptInterface(new WebViewJavaScriptFunction() {

            @Override
            public void onJsFunctionCalled(String tag) {
            }
        }, "Android");
        jv_video.setHorizontalScrollBarEnabled(false);//水平不显示
        jv_video.setVerticalScrollBarEnabled(false); //垂直不显示
        jv_video.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //在当前的webview中跳转到新的url
                webView.loadUrl(url);
                // Returning true after loading the URL in the same view keeps every link inside
                // this player instead of handing it to another app.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                KLog.i("打印日志", "网页加载失败");
            }
        });

        //设置Web视图
        jv_video.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    KLog.i("打印日志", "加载完成");
                }
            }
        });
    }

    @Override
    protected void initData() throws Exception {
        // Sends the launch intent through onNewIntent so first launch and later intents share one
        // path. onSuccess writes into shareBean and refreshes videoRecommendFragment, which is why
        // both are created in this method.
        onNewIntent(getIntent());

        shareLoading = new ShareLoadingDialogFragment();
        shareBean = new ShareBean();

        videoRecommendFragment = new VideoRecommendFragment();

        // The recommendation list goes into R.id.container below the player; until this commit
        // runs, onSuccess skips the refresh through its null check.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, videoRecommendFragment)
                .commit();
    }

    @Override
    public void request() {
        NetPresenter.article_detail(videoId, new ApiCallBack<ArticleDetailBean>() {
            @Override
            protected void onSuccess(ArticleDetailBean t) {
                // A null body reaches neither handler. A body whose isSuccess() is false is routed
                // to onFailure with the server's message.
                if (t != null) {
                    if (t.isSuccess()) {
                        VideoDetailActivity.this.onSuccess(t);
                    } else {
                        VideoDetailActivity.this.onFailure(t.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                VideoDetailActivity.this.onFailure(message);
            }
        });
    }

    /**
     * Applies a successful detail: the share title and description both take the task title. A
     * missing task is treated as a failure with a fixed busy message, and the views keep their
     * previous content.
     */
    public void onSuccess(ArticleDetailBean t) {
        ArticleDetailBean.TaskBean task = t.getTask();
        if (task != null) {
            shareBean.setShareId(videoId);
            shareBean.setShareTitle(task.getTaskTitle());
            shareBean.setShareDescribe(task.getTaskTitle());
            shareBean.setShareImage(task.getImgLink());

            tv_video_title.setText(task.getTaskTitle());
            tv_video_time.setText(DateUtils.getYYMMDD(task.getBeginTime()));
            // The video itself is whatever page the redirect URL serves; shouldOverrideUrlLoading
            // keeps any follow-on navigation in this view.
            jv_video.loadUrl(task.getRedirectUrl());

            // Refreshes the recommendation list after each detail load, including loads started by
            // picking a recommended item.
            if (videoRecommendFragment != null) {
                videoRecommendFragment.onRefresh();
            }
        } else {
            onFailure("服务器繁忙");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Android also calls this when an intent is delivered to an existing instance, so picking
        // a recommendation can replace the shown video here.
        videoId = intent.getStringExtra("id");

        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jv_video != null) {
            // Releases the web view and its video playback; skipped when the field is already
            // null.
            jv_video.destroy();
        }
    }

    @Override
    public void onScrollToTop() {
        // A zero-velocity fling replaces any fling still running, so leftover momentum doesn't
        // carry on past the smooth scroll to the top.
        nested_scroll.fling(0);
        nested_scroll.smoothScrollTo(0, 0);
    }

    @OnClick({R.id.btn_wx_share, R.id.btn_circle_share})
    public void onViewClicked(View view) {
        String shareUrl;
        switch (view.getId()) {
            case R.id.btn_wx_share:
                shareType = 0;
                shareLoading.showDialog(this, "shareLoadingDialog");
                // Path is built from the user's uid and the video id, e.g. uid "123" and videoId
                // "45" give "/mxhv/123/45.jhtml". The loading dialog is shown first and handed to
                // the share helper together with shareBean.
                shareUrl = "/mxhv/" + preferenceUtil.getUid() + "/" + videoId + ".jhtml";
                WxShareUtils.getInstance(this).WxShareType(-1, shareLoading, shareBean, shareType, "86", videoId, "2", shareUrl);
                break;
            case R.id.btn_circle_share:
                shareType = 1;
                shareLoading.showDialog(this, "shareLoadingDialog");
                shareUrl = "/mxhv/" + preferenceUtil.getUid() + "/" + videoId + ".jhtml";
                WxShareUtils.getInstance(this).WxShareType(-1, shareLoading, shareBean, shareType, "86", videoId, "2", shareUrl);
                break;
        }
    }

}
