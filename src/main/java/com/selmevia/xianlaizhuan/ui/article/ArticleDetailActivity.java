/*
 * Shows one article: title, date and view count, HTML body in an X5 WebView, a recommendation
 * fragment below, and buttons for sharing to WeChat friends or Moments. onNewIntent reads the id,
 * classId and type extras and calls load, and initData runs it with the launch intent, so first
 * launch and later intents share one path. request fetches the detail through NetPresenter.
 * onSuccess fills the views and the ShareBean, scrolls to the top and refreshes the
 * recommendations by class id. After each page load, setImg injects jQuery from assets and CSS
 * rules that fit images and tables to the screen width.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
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
import com.selmevia.xianlaizhuan.utils.DensityUtil;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ArticleDetailActivity extends BaseActivity implements ScrollToTopCallBack {

    /**
     * Set from the "id" extra; used by request, the share URLs and the share data.
     */
    private String articleId = "";
    private String classId = "";
    /**
     * From the "type" extra, default 1. Type 1 selects its own share action codes, and type 3
     * swaps an empty article for a share prompt.
     */
    private int type;
    /**
     * 0 for WeChat friends, 1 for Moments, -1 until a share button is pressed.
     */
    private int shareType = -1;
    private ShareBean shareBean = null;
    private ShareLoadingDialogFragment shareLoading = null;

    @BindView(R.id.tv_article_title)
    TextView tv_article_title;

    @BindView(R.id.tv_article_time)
    TextView tv_article_time;

    @BindView(R.id.tv_article_content)
    WebView tv_article_content;

    @BindView(R.id.btn_look_all)
    RelativeLayout btn_look_all;

    @BindView(R.id.nested_scroll)
    NestedScrollView nested_scroll;

    @BindView(R.id.tv_content_view)
    TextView tv_content_view;

    ArticleRecommendFragment articleRecommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        setTitleBackgroundResource(R.color.title_color);
        setLeftButton(R.drawable.btn_back);
        setTitle(R.string.app_name);
        setTitleTextColor(R.color.white);
        isShowTitleLine(false);
    }

    @Override
    protected void initView() throws Exception {
        // 设置文章高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getWindowHeight(this));
        tv_article_content.setLayoutParams(params);

        //设置X5视频播放参数
        if (tv_article_content.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);//false表示X5全屏
            data.putBoolean("supportLiteWnd", false);//false：关闭小窗
            data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放
            tv_article_content.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        WebSettings settings = tv_article_content.getSettings();
        // Single-column layout with overview mode fits the content to the screen width, and a text
        // zoom of 115 draws text 15 percent larger than the default.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 自适应屏幕

        settings.setLoadWithOverviewMode(true);
        //设置文本大小
        settings.setTextZoom(115);
        // 启用javascrip
        settings.setJavaScriptEnabled(true);

        tv_article_content.setHorizontalScrollBarEnabled(false);//水平不显示
        tv_article_content.setVerticalScrollBarEnabled(false); //垂直不显示

        tv_article_content.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView; returning true tells the WebView the load
                // has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                KLog.i("打印日志", "网页加载失败");
            }

            // Runs after every finished load, including HTML loaded through loadDataWithBaseURL,
            // so the width fixes in setImg apply to each page.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setImg();
            }
        });

        tv_article_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress 100 only logs completion.
                if (i == 100) {
                    KLog.i("打印日志", "加载完成");
                }
            }
        });
    }

    @Override
    protected void initData() throws Exception {

        // Reusing onNewIntent makes the first launch read its extras and load exactly as a later
        // intent would.
        onNewIntent(getIntent());
        shareLoading = new ShareLoadingDialogFragment();
        shareBean = new ShareBean();
        // 推荐
        articleRecommendFragment = new ArticleRecommendFragment();
        // The recommendation fragment is added after loading has been started, which is why
        // onSuccess checks it for null before refreshing it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, articleRecommendFragment).commit();

    }

    @Override
    public void request() {
        NetPresenter.article_detail(articleId, new ApiCallBack<ArticleDetailBean>() {
            @Override
            protected void onSuccess(ArticleDetailBean o) {
                // A null result is dropped without any failure call; an unsuccessful result passes
                // its message to onFailure.
                if (o != null) {
                    if (o.isSuccess()) {
                        ArticleDetailActivity.this.onSuccess(o);
                    } else {
                        ArticleDetailActivity.this.onFailure(o.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(String msg) {
                ArticleDetailActivity.this.onFailure(msg);
            }
        });
    }

    public void onSuccess(ArticleDetailBean data) {
        // A missing task is reported as "server busy". A task without news shows nothing and
        // reports nothing.
        ArticleDetailBean.TaskBean b = data.getTask();
        if (b != null) {
            ArticleDetailBean.TaskBean.NewsBean news = b.getNews();
            if (news != null) {
                // 赋值分享数据
                shareBean.setShareId(articleId);
                shareBean.setShareTitle(news.getTitle()); // 标题
                shareBean.setShareImage(b.getImgLink());
                shareBean.setShareDescribe(news.getTitle());

                // 标题填充
                tv_article_title.setText(news.getTitle());
                int sum = b.getExposureCount(); // 浏览量

                // The R.string.tv_article_title format receives the begin time as a date first and
                // the view count second.
                tv_article_time.setText(String.format(getString(R.string.tv_article_title), DateUtils.getYYMMDD(b.getBeginTime()), sum));//时间和阅读数量
                // Empty content hides the read-all button. Type 3 hides the WebView and shows a
                // prompt to share to Moments instead. Other types shrink the WebView to wrap
                // content so the full-height placeholder does not stay blank.
                if (news.getContent() == null || "".equals(news.getContent())) {

                    btn_look_all.setVisibility(View.GONE); // 默认查看全文隐藏

                    if (type == 3) {
                        tv_article_content.setVisibility(View.GONE);
                        tv_content_view.setVisibility(View.VISIBLE);
                        tv_content_view.setText(Html.fromHtml("<h1>传递正能量，分享到 <strong><font color=\"#FF0000\">朋友圈</font></strong>，帮助有需要的人！<h1>"));
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv_article_content.setLayoutParams(params);
                    }

                } else {
                    btn_look_all.setVisibility(View.VISIBLE); // 默认查看全文显示
                    // The body is loaded as UTF-8 HTML with no base URL. Its finished load
                    // triggers setImg.
                    tv_article_content.loadDataWithBaseURL(null, AppUtils.getNewContent(news.getContent()), "text/html", "UTF-8", null);
                }

                // Going back to the top matters when onNewIntent loads a different article into
                // the same activity.
                onScrollToTop();
                if (articleRecommendFragment != null) {
                    articleRecommendFragment.onRefresh(b.getClassId());
                }
            }
        } else {
            onFailure("服务器繁忙");
        }
    }

    @OnClick({R.id.btn_look_all, R.id.btn_wx_share, R.id.btn_circle_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Switching to WRAP_CONTENT lets the WebView grow to the full article height, and the
            // button is hidden because there is nothing more to expand.
            case R.id.btn_look_all:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_article_content.setLayoutParams(params);
                btn_look_all.setVisibility(View.GONE);
                break;
            case R.id.btn_wx_share:
                shareType = 0;
                shareLoading.showDialog(this, "shareLoadingDialog");
                // The relative share path is built from the user id and article id; for uid 42 and
                // article 7 it is "/mobile/42/7/1/wr.jhtml".
                String shareUrl0 = "/mobile/" + preferenceUtil.getUid() + "/" + articleId + "/1/wr.jhtml";
                // Friend shares use action "17" and share type "8" for type 1 articles, and "4"
                // and "9" for any other type.
                if (type == 1) {
                    setShareType(shareType, "17", "8", shareUrl0);
                } else {
                    setShareType(shareType, "4", "9", shareUrl0);
                }
                break;
            case R.id.btn_circle_share:
                shareType = 1;
                shareLoading.showDialog(this, "shareLoadingDialog");
                String shareUrl1 = "/mobile/" + preferenceUtil.getUid() + "/" + articleId + "/1/wr.jhtml";
                // Moments shares use action "2" and share type "1" for type 1 articles, and "4"
                // and "9" for any other type.
                if (type == 1) {
                    setShareType(shareType, "2", "1", shareUrl1);
                } else {
                    setShareType(shareType, "4", "9", shareUrl1);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing "type" extra gives 1, and missing string extras give null.
        articleId = intent.getStringExtra("id");
        classId = intent.getStringExtra("classId");
        type = intent.getIntExtra("type", 1);
        KLog.e("lgh", "----type0-----" + type);

        load();
    }

    @Override
    public void onScrollToTop() {
        // fling(0) stops any scroll still in motion, so the smooth scroll to the top is not
        // carried past by leftover momentum.
        nested_scroll.fling(0);
        nested_scroll.smoothScrollTo(0, 0);
    }


    private void setImg() {

        String content = "";
        try {
            // The bundled jQuery file is read in 1024-byte chunks into memory. On an IOException
            // the stack trace is printed and content stays empty.
            InputStream is = getAssets().open("js/jquery-3.3.1.min.js");
            //创建一个Buffer字符串
            byte[] buffer = new byte[1024];
            //当前读取的长度
            int currentLength = -1;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // read returns -1 at end of stream, which ends the loop.
            while ((currentLength = is.read(buffer)) > 0) {
                outputStream.write(buffer, 0, currentLength);
            }
            // Converts the bytes with the platform default charset.
            content = outputStream.toString();
            is.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // jQuery must be injected first, because the second script uses $ to cap every element at
        // 100% width, set image heights to auto and stretch tables to full width.
        tv_article_content.loadUrl("javascript:" + content);
        tv_article_content.loadUrl("javascript:$(function(){" +
                "$(\"*\").css('max-width','100%');\n" +
                "$(\"img\").css('height','auto');" +
                "$(\"table\").css('width','100%');});");
    }

    /**
     * 分享
     *
     * @param flag   分享好友或朋友圈 0微信好友1朋友圈
     * @param action 动态分享连接返回action
     * @param shareType 分享类型的id
     * @param url 链接
     */
    private void setShareType(int flag, String action, String shareType, String url) {
        // Passes the activity's type, the loading dialog and the filled ShareBean together with
        // the friend/Moments flag and the action and share-type codes chosen in onViewClicked.
        WxShareUtils.getInstance(this).WxShareType(type,shareLoading, shareBean, flag, action, articleId, shareType, url);
    }
}
