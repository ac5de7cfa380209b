/*
 * Hosts the app's two main screens as fragments in one container and, on start-up, runs a chain of
 * network checks that decide which pop-ups appear. initView adds the article and personal
 * fragments and shows the personal one. Tab clicks, the title's back button and an EventBus event
 * then switch between them through index and currentTabIndex, which always name slots of the
 * fragments array. initData handles a push payload, requests version, system message, channel and
 * share data, and registers the broadcast receiver and EventBus subscriber that onDestroy removes.
 * The hot-article dialog is gated by a one-hour cache entry and is reached from the update check,
 * the system message step or the message dialog's dismissal.
 */
package com.selmevia.xianlaizhuan.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.aCache.ACache;
import com.selmevia.xianlaizhuan.app.MyApp;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.bean.ApkBean;
import com.selmevia.xianlaizhuan.bean.MessageBean;
import com.selmevia.xianlaizhuan.bean.PushVo;
import com.selmevia.xianlaizhuan.bean.ShareChannelCountBean;
import com.selmevia.xianlaizhuan.bean.ShareParamBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.event.EventEntity;
import com.selmevia.xianlaizhuan.jPush.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.share.ShareChannelUtil;
import com.selmevia.xianlaizhuan.ui.article.ArticleDetailActivity;
import com.selmevia.xianlaizhuan.ui.article.ArticleFragment;
import com.selmevia.xianlaizhuan.ui.article.ArticleHotDialog;
import com.selmevia.xianlaizhuan.ui.article.ArticleListActivity;
import com.selmevia.xianlaizhuan.ui.recruit.AecruitActivity;
import com.selmevia.xianlaizhuan.ui.video.VideoDetailActivity;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.main_tab01)
    LinearLayout main_tab01;
    @BindView(R.id.main_tab02)
    LinearLayout main_tab02;
    @BindView(R.id.main_tab03)
    LinearLayout main_tab03;

    private boolean isExit;

    private ArticleFragment articleListFragment; //资讯
    private PersonalFragment personalFragment;  //个人中心
    /**
     * Slot 0 holds articleListFragment and slot 1 holds personalFragment; index and
     * currentTabIndex are positions in this array.
     */
    private Fragment[] fragments;
    /**
     * Starts at 1 so that it agrees with currentTabIndex, with the personal fragment shown by
     * initView and with the tab02 highlight.
     */
    private int index = 1;    //默认访问下标index
    private int currentTabIndex = 1;  //记录上次index
    /**
     * Set true by every tab click and by the title back button; selectFragemnt does nothing until
     * it is true.
     */
    private boolean isTab = false;
    private boolean isSelect = false;
    public static MainActivity mainActivity;

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * MessageReceiver only reads broadcasts with this action, taking their KEY_MESSAGE and
     * KEY_EXTRAS extras.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.selmevia.xianlaizhuan.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static flag that is true between onResume and onPause, so it can be read without a reference
     * to the activity.
     */
    public static boolean isForeground = false;

    //更新
    private ApkBean apk;
    //热文对话框
    private ArticleHotDialog articleHotDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        setTitleBackgroundResource(R.color.title_color);
        setLeftReturnHide();
        setTitle(R.string.app_name);
        setTitleTextColor(R.color.white);
        isShowTitleLine(false);
        // The left return button is shown only on the article tab (index 0). Pressing it goes back
        // to the personal tab and hides the button again; on the personal tab the click is
        // ignored.
        setOnLeftReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 0) {
                    index = 1;
                    isTab = true;
                    selectFragemnt();
                    setLeftReturnHide();
                }
            }
        });
    }

    @Override
    protected void initView() throws Exception {
        articleListFragment = new ArticleFragment();
        personalFragment = new PersonalFragment();
        fragments = new Fragment[]{articleListFragment, personalFragment};
        // 添加两个fragment，只显示第二个
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both fragments are added up front so later switches only hide and show them. Fragment 1
        // is hidden and then shown in the same transaction, which leaves only it visible.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        fragmentManager.beginTransaction()
                .add(R.id.main_container, fragments[0])
                .add(R.id.main_container, fragments[1])
                .hide(fragments[0])
                .hide(fragments[1])
                .show(fragments[1])
                .commitAllowingStateLoss();
        // Highlights tab02 to match the fragment that is shown.
        setSelected(1);
    }

    @Override
    protected void initData() throws Exception {
        //推送跳转
        startAvtivity(getIntent().getStringExtra("json"));
        //版本更新
        UpData();
        // This either shows a system message or falls through to the hot-article dialog; see
        // showSystemMessage.
        showSystemMessage();
        //渠道上传
        requestChanne();
        //注册通知
        registerMessageReceiver();
        //分享微信数据
        getShareParameter("0");
        //分享朋友圈数据
        getShareParameter("1");
        //eventBus 注册
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.main_tab01, R.id.main_tab02, R.id.main_tab03})
    public void onViewClicked(View view) {
        // tab01 and tab02 select fragment slots 0 and 1. tab03 opens AecruitActivity and leaves
        // index alone, so the selectFragemnt call below only reapplies the current highlight.
        switch (view.getId()) {
            case R.id.main_tab01:
                index = 0;
                isTab = true;
                setLeftReturnShow();
                break;
            case R.id.main_tab02:
                index = 1;
                isTab = true;
                setLeftReturnHide();

                break;
            case R.id.main_tab03:
                isTab = true;
                intent = new Intent(this, AecruitActivity.class);
                startActivity(intent);
                break;
        }
        selectFragemnt();
    }

    /**
     * Hides the fragment at currentTabIndex and shows the one at index in a single transaction,
     * adding the target first if it is not yet in the manager. It then updates the tab highlights
     * and records index as current. For example, index 0 with currentTabIndex 1 hides the personal
     * fragment and shows the article one; when the two are equal, only the highlight is refreshed.
     */
    private void selectFragemnt() {
        if (isTab) {
            if (currentTabIndex != index) {
                FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
                trx.hide(fragments[currentTabIndex]);

                if (!fragments[index].isAdded()) {
                    trx.add(R.id.main_container, fragments[index]);
                }
                trx.show(fragments[index]).commitAllowingStateLoss();
            }
            setSelected(index);
            currentTabIndex = index;
        }
    }

    /**
     * Clears both highlights first, so exactly one tab is selected for 0 or 1 and none for any
     * other value; tab03 is never highlighted here.
     */
    private void setSelected(int index) {
        //设置默认颜色
        main_tab01.setSelected(false);
        main_tab02.setSelected(false);
        if (index == 0) {
            main_tab01.setSelected(true);
        } else if (1 == index) {
            main_tab02.setSelected(true);
        }
    }

    /**
     * msg 注册
     */
    public void registerMessageReceiver() {
        // The receiver is kept in a field so that onDestroy can unregister the same instance.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        //intent 优先级
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        //注册通知
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    //------------------上传渠道参数----------------------------
    private void requestChanne() {
        // The channel label joins the manifest's UMENG_CHANNEL meta-data to the version name; for
        // example, channel abc with version 1.2.0 gives abc_1.2.0. It is sent together with the
        // user's id.
        String channelName = AppUtils.getAppMetaData(this, "UMENG_CHANNEL");
        String versionName = AppUtils.getVerName(this);
        String channel = channelName + "_" + versionName;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("memberId", preferenceUtil.getUid());
        maps.put("appChannel", channel);
        saveChanne(maps);

    }

    private void saveChanne(HashMap<String, String> maps) {
        // Success needs no action; failures go to the activity's shared onFailure handler.
        NetPresenter.save_Channe(maps, new ApiCallBack<ShareChannelCountBean>() {
            @Override
            protected void onSuccess(ShareChannelCountBean data) {
            }

            @Override
            protected void onFailure(String err) {
                MainActivity.this.onFailure(err);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, this undoes the receiver and EventBus registrations made in
        // initData.
        super.onDestroy();
        //注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Overridden without calling super, so nothing is written to outState and the framework puts
     * no fragment or view state into the bundle; initView always adds new fragments.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds a text from the message and extras of MESSAGE_RECEIVED_ACTION broadcasts; any
     * exception thrown while doing so is swallowed.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the activity is not finished directly; press2Back decides
        // what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //物理返回键
            press2Back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //再按一次
    private void press2Back() {
        // A second back press within 2000 ms of the first finishes every activity through MyApp.
        // Otherwise the press arms isExit and shows a hint.
        if (isExit) {
            ((MyApp) getApplication()).finishAllActivity();
        } else {
            isExit = true;
            showToast("再按一次返回桌面");

            //计时器
            Timer timer = new Timer();
            // Runs on the Timer's own thread and disarms isExit after 2000 ms, so a press at 2.5 s
            // starts over with the hint.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is raised after the base resume and lowered before the base pause.
        isForeground = true;
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    //----------------------更新---------------
    private void UpData() {
        // The server's ApkBean drives two independent checks. When the installed version code is
        // at least the server's versionCode, the hot-article dialog is offered; for example,
        // installed 12 against server 10 shows it. Separately, AppUtils.isUpData on the version
        // name decides whether the update dialog appears. Failures are ignored.
        NetPresenter.version_upData(preferenceUtil.getUid(), new ApiCallBack<ApkBean>() {
            @Override
            protected void onSuccess(ApkBean data) {
                KLog.e("lgh", "data:" + data);
                if (data != null) {
                    apk = data;
                    if (AppUtils.getVerCode(MainActivity.this) >= Integer.parseInt(apk.getVersionCode())) {
                        //展示热文对话框
                        showHotArticleDialog();
                    }
                    if (AppUtils.isUpData(MainActivity.this, data.getVersionName())) {
                        UpDataDialog upDataDialog = new UpDataDialog(MainActivity.this);
                        upDataDialog.setData(data);
                        upDataDialog.show();
                    }
                }
            }

            @Override
            protected void onFailure(String err) {

            }
        });
    }


    private void showSystemMessage() {
        // A message is shown only when it has both an id and content. MessageDialog posts
        // ShowArticle when it is dismissed, which leads back to the hot-article dialog through
        // showArticle. With no message, or on failure, the hot dialog is tried at once.
        NetPresenter.system_message(preferenceUtil.getUid(), new ApiCallBack<MessageBean>() {
            @Override
            protected void onSuccess(MessageBean data) {
                if (data != null && !TextUtils.isEmpty(data.getSysNotifyId()) &&
                        !TextUtils.isEmpty(data.getContent())) {
                    MessageDialog messageDialog = new MessageDialog(MainActivity.this);
                    messageDialog.setData(data);
                    messageDialog.show();
                } else {
                    showHotArticleDialog();
                }
            }

            @Override
            protected void onFailure(String err) {
                showHotArticleDialog();
            }
        });

    }

    /**
     * 去加载
     */
    public void showHotArticleDialog() {
        // An entry under "hot" is written by each successful request and lasts an hour, so a
        // non-empty value means the list was fetched recently and nothing is loaded.
        boolean expired = TextUtils.isEmpty(ACache.get(this).getAsString("hot"));
        if (!expired) {// 缓存未过期，不加载
            return;
        } else {
            load();
        }
    }

    @Override
    public void request() {
        // Fetches the article list and passes the result to this activity's onSuccess or
        // onFailure.
        NetPresenter.ArticleList("-1", 1, 10,preferenceUtil.getUid(), null, new ApiCallBack<ArticleListBean>() {
            @Override
            protected void onSuccess(ArticleListBean data) {
                // Stores the marker with a lifetime of 60 * 60 = 3600 seconds before the reply is
                // checked. This means even an empty reply blocks further loads from
                // showHotArticleDialog for an hour.
                ACache.get(MainActivity.this).put("hot", "hot", 60 * 60);
                if (data != null && data.getList() != null) {
                    MainActivity.this.onSuccess(data.getList());
                } else {
                    MainActivity.this.onFailure("服务器繁忙");
                }
            }

            @Override
            protected void onFailure(String err) {
                MainActivity.this.onFailure(err);
            }
        });
    }

    /**
     * Keeps only items of type 1, in list order, and stops at three; for example, types 1,2,1,1,1
     * yield the first, third and fourth items. An empty selection shows nothing. Otherwise the
     * first call creates and shows the dialog, and later calls refresh it.
     */
    public void onSuccess(List<ArticleListBean.ListBean> mData) {
        List<ArticleListBean.ListBean> list = new ArrayList<>();
        ArticleListBean.ListBean bean;
        for (int i = 0; i < mData.size(); i++) {
            bean = mData.get(i);
            if (bean.getType() == 1) {
                if (list.size() >= 3) {//最多展示3个热文
                    break;
                }
                list.add(bean);
            }
        }
        if (list.size() > 0) {
            KLog.e("lgh", "-------------jinru baowen --------" + list);
            if (articleHotDialog == null) {
                articleHotDialog = new ArticleHotDialog(this);
                articleHotDialog.setData(list);
                articleHotDialog.show();
            } else {
                articleHotDialog.onRefresh(list);
            }
        }
    }

    /**
     * 热文更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceArticle(EventEntity.ReplaceArticle event) {
        // Calls load directly, skipping the cache check in showHotArticleDialog, so a
        // ReplaceArticle event always fetches a new hot list.
        if (event != null) {
            load();
        }
    }

    /**
     * 展示热文对话框
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showArticle(EventEntity.ShowArticle event) {
        // Posted by MessageDialog.dismiss. This goes through the cache check, so the list is not
        // fetched again within the hour.
        if (event != null) {
            isSelect = true;
            showHotArticleDialog();
        }
    }

    /**
     * 版本更新后展示消息
     *
     * @param versionUpData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VersionUpdata(EventEntity.VersionUpData versionUpData) {
        // When a VersionUpData event arrives, the system message step runs again, and through it
        // the hot-article dialog.
        if (versionUpData != null) {
            showSystemMessage();
        }
    }

    //-----------------------------------跳转（推）--------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ArticleMain(EventEntity.ArticleMain articleMain) {
        // Performs the same switch as selectFragemnt for index 0, but without the isTab gate or
        // the equal-index check. When the article tab is already current, it is hidden and shown
        // again in one transaction, which leaves it visible.
        if (articleMain != null) {
            index = 0;
            setLeftReturnShow();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.hide(fragments[currentTabIndex]);

            if (!fragments[index].isAdded()) {
                trx.add(R.id.main_container, fragments[index]);
            }
            trx.show(fragments[index]).commitAllowingStateLoss();
        }
        //跟新颜色
        setSelected(index);
        // This runs even for a null event; index is then unchanged, so the current slot is simply
        // recorded again.
        currentTabIndex = index;
    }

    /**
     * 分享数据
     *
     * @param shareType
     */
    private void getShareParameter(final String shareType) {
        // Request parameters for the share link. istimeline carries shareType: 0 selects the first
        // set of stored keys, and any other value selects the keys ending in 2.
        HashMap<String, String> map = new HashMap<>();
        map.put("domainType", "5");
        map.put("domainResId", "");
        map.put("urlType", "7");
        map.put("urlPath", "/mobile/redbagGet.jhtml?i=" + preferenceUtil.getUid());
        map.put("istimeline", shareType);
        NetPresenter.getShareParameter2(map, new ApiCallBack<ShareParamBean>() {
            @Override
            protected void onSuccess(ShareParamBean data) {
                // Nothing is stored unless the reply succeeded with a non-empty list.
                if (data != null && data.isSuccess()) {
                    if (data.getList() != null && data.getList().size() > 0) {
                        if (shareType.equals("0")) {
                            // The stored list text is read before any write. On the first run, the
                            // empty old value differs from the new list, so the channel is
                            // derived; on later runs, it is derived again only when the list text
                            // changes.
                            String shareDate = PreferenceUtil.getInstance(MainActivity.this).getString("shareData", "");
                            if (TextUtils.isEmpty(shareDate)) {
                                PreferenceUtil.getInstance(MainActivity.this).setString("shareData", data.getList().toString());
                            }
                            KLog.e("lgh", "---------WXShareParamBean-------" + data.getList());
                            KLog.e("lgh", "---------WXshareDate-------" + shareDate);
                            //判断数据一致,不一致保存
                            if (!data.getList().toString().equals(shareDate)) {
                                PreferenceUtil.getInstance(MainActivity.this).setString("shareData", data.getList().toString());
                                KLog.e("lgh", "---------WX进入-------");
                                // getShareChannel returns the appId in slot 0 and the package name
                                // in slot 1, which are stored under appId and packageName.
                                String[] shareChannel = ShareChannelUtil.getInstance(MainActivity.this).getShareChannel(data.getList(), "");
                                KLog.e("lgh", "---------WX进入-------" + shareChannel[0] + ": " + shareChannel[1]);
                                PreferenceUtil.getInstance(MainActivity.this).setString("appId", shareChannel[0]);
                                PreferenceUtil.getInstance(MainActivity.this).setString("packageName", shareChannel[1]);
                            }
                        } else {
                            // The same flow for any other shareType, using shareData2, appId2 and
                            // packageName2.
                            String shareDate = PreferenceUtil.getInstance(MainActivity.this).getString("shareData2", "");
                            if (TextUtils.isEmpty(shareDate)) {
                                PreferenceUtil.getInstance(MainActivity.this).setString("shareData2", data.getList().toString());
                            }
                            KLog.e("lgh", "---------PYQShareParamBean-------" + data.getList());
                            KLog.e("lgh", "---------PYQshareDate-------" + shareDate);
                            //判断数据一致,不一致保存
                            if (!data.getList().toString().equals(shareDate)) {
                                PreferenceUtil.getInstance(MainActivity.this).setString("shareData2", data.getList().toString());
                                KLog.e("lgh", "---------PYQ进入-------");
                                String[] shareChannel = ShareChannelUtil.getInstance(MainActivity.this).getShareChannel(data.getList(), "");
                                KLog.e("lgh", "---------PYQ进入-------" + shareChannel[0] + ": " + shareChannel[1]);
                                PreferenceUtil.getInstance(MainActivity.this).setString("appId2", shareChannel[0]);
                                PreferenceUtil.getInstance(MainActivity.this).setString("packageName2", shareChannel[1]);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFailure(String err) {

            }
        });
    }

    /**
     * Routes a push payload to a screen by noticeType. Type 2 opens ArticleListActivity with type
     * 1 and type 3 opens it with type 2; type 4 opens ArticleDetailActivity and type 5 opens
     * VideoDetailActivity, each with taskId as id; type 6 opens AecruitActivity. Any other or
     * empty type starts nothing. The inherited intent field is reused and is created only if it is
     * null.
     */
    private void startAvtivity(String json) {
        if (!TextUtils.isEmpty(json)) {
            if (intent == null) {
                intent = new Intent();
            }
            String noticeType; //2、文章更新；3视频或喇叭更新；4点击查看文章；5点击查看视频；6点击招募
            String taskId;  //消息指向的ID
            PushVo data;
            data = new Gson().fromJson(json, PushVo.class);
            noticeType = data.getBody().getNoticeType();
            taskId = data.getBody().getTaskId();
            if (!TextUtils.isEmpty(noticeType)) {
                if ("2".equals(noticeType)) {//跳转到资讯列表
                    intent.setClass(context, ArticleListActivity.class);
                    intent.putExtra("type", 1);
                } else if ("3".equals(noticeType)) {
                    intent.setClass(context, ArticleListActivity.class);
                    intent.putExtra("type", 2);
                } else if ("4".equals(noticeType)) {
                    intent.setClass(context, ArticleDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("id", taskId);
                } else if ("5".equals(noticeType)) {
                    intent.setClass(context, VideoDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("id", taskId);
                } else if ("6".equals(noticeType)) {
                    intent.setClass(context, AecruitActivity.class);
                } else {
                    return;// 其他类型不跳转
                }
                startActivity(intent);
            }
        }
    }

}
