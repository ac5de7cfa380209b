/*
 * Wraps each backend call the app makes as one static method, with no fields or shared state
 * between them. Every method builds an OkHttp HttpUrl from a fixed endpoint, adds its query
 * parameters, appends the app's version code as a final versionCode parameter and issues a GET
 * through ApiUtils.get. The resulting stream is subscribed on the RxJava io scheduler. A map step
 * turns the response body string into the endpoint's bean through ApiUtils.json2Object.
 * ApiUtils.toSubscribe then joins the stream to the caller's CallBack and returns the Disposable,
 * which the caller keeps to cancel the request.
 */
package com.selmevia.xianlaizhuan.net;

import android.text.TextUtils;

import com.socks.library.KLog;
import com.selmevia.xianlaizhuan.app.MyApp;
import com.selmevia.xianlaizhuan.bean.ApkBean;
import com.selmevia.xianlaizhuan.bean.BannerBean;
import com.selmevia.xianlaizhuan.bean.BaseBean;
import com.selmevia.xianlaizhuan.bean.ExchangeRecordBean;
import com.selmevia.xianlaizhuan.bean.MainBean;
import com.selmevia.xianlaizhuan.bean.MakeMoneryBean;
import com.selmevia.xianlaizhuan.bean.MessageBean;
import com.selmevia.xianlaizhuan.bean.SchoolBean;
import com.selmevia.xianlaizhuan.bean.ShareChannelBean;
import com.selmevia.xianlaizhuan.bean.ShareChannelCountBean;
import com.selmevia.xianlaizhuan.bean.ShareParamBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleDetailBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleShareHostBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeListBean;
import com.selmevia.xianlaizhuan.bean.login.BaseInfoBean;
import com.selmevia.xianlaizhuan.bean.login.FindMemberBean;
import com.selmevia.xianlaizhuan.bean.login.WxloginBean;
import com.selmevia.xianlaizhuan.bean.profit.PartnerBean;
import com.selmevia.xianlaizhuan.bean.profit.ProfitArticleBean;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.HttpUrl;

/**
 * 封装的实现请求处理器
 */
public class NetPresenter {


    /**
     * Sends the login code as the code parameter and parses the reply as a WxloginBean;
     * mobile_bind_wx uses the same endpoint with extra phone fields.
     */
    public static Disposable WXLogin(String code, CallBack<WxloginBean> back) {
        // HttpUrl.parse returns null for a string it can't parse, so this literal must stay a
        // well-formed absolute URL or newBuilder throws a NullPointerException before any request
        // is made.
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/wxlogin.json").newBuilder();
        // When code is null the parameter is left out of the query entirely, so the server sees no
        // code key at all rather than an empty one.
        if (code != null) {
            pro.addQueryParameter("code", code);
        }
        // The int version code becomes a decimal string through string concatenation, so a code of
        // 12 is sent as versionCode=12; every method here appends it as the last parameter.
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        // The request is only described here; it runs when toSubscribe subscribes, and subscribeOn
        // moves that subscription work onto the shared io thread pool.
        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, WxloginBean>() {
                    @Override
                    public WxloginBean apply(String s) throws Exception {
                        // An exception thrown inside apply, for example from a body that doesn't
                        // parse, is routed by RxJava to the stream's error path instead of
                        // crashing the caller.
                        return ApiUtils.json2Object(WxloginBean.class, s);
                    }
                }), back);

    }

    /**
     * Requests an SMS check code for binding a phone number to an existing login, and reads the
     * reply as a BaseInfoBean.
     */
    public static Disposable WXAutoCode(String mobile, CallBack<BaseInfoBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/mobile/winnerBindMobileSmsCheckcode.json").newBuilder();
        if (mobile != null) {
            pro.addQueryParameter("mobile", mobile);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BaseInfoBean>() {
                    @Override
                    public BaseInfoBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(BaseInfoBean.class, s);
                    }
                }), back);

    }

    /**
     * Binds a phone to the account given by memberId; the mobile, checkCode and memberId values
     * are all read from the map by those exact keys.
     */
    public static Disposable WXBindMobile(HashMap<String, String> map, CallBack<BaseInfoBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/bindMobile.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("mobile", map.get("mobile"));
        }
        // A key missing from the map yields a null value, and OkHttp then writes the parameter
        // name alone, with no equals sign or value, into the query.
        pro.addQueryParameter("checkCode", map.get("checkCode"));
        pro.addQueryParameter("memberId", map.get("memberId"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BaseInfoBean>() {
                    @Override
                    public BaseInfoBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(BaseInfoBean.class, s);
                    }
                }), back);

    }

    /**
     * Requests the SMS check code used by mobile_login and mobile_register; only the mobile number
     * and version code are sent.
     */
    public static Disposable mobile_auto_code(String mobile, CallBack<BaseInfoBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/mobile/WinnerRegisterSendSmsCheckcode.json").newBuilder();
        if (mobile != null) {
            pro.addQueryParameter("mobile", mobile);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BaseInfoBean>() {
                    @Override
                    public BaseInfoBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(BaseInfoBean.class, s);
                    }
                }), back);

    }

    /**
     * Registers or logs in with a phone number and the SMS check code, and parses the reply into
     * the same WxloginBean type that WXLogin returns.
     */
    public static Disposable mobile_login(HashMap<String, String> map, CallBack<WxloginBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/regAndLog.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("mobile", map.get("mobile"));
        }
        pro.addQueryParameter("checkCode", map.get("checkCode"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        // The full URL is kept in a local so the request uses it, while the log line calls build()
        // again on the same builder only to read the path; building twice doesn't alter the
        // builder.
        String url = pro.build().toString();
        // only the path is logged, the query carries the verification code
        KLog.e("net", "url：" + pro.build().encodedPath());
        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, WxloginBean>() {
                    @Override
                    public WxloginBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(WxloginBean.class, s);
                    }
                }), back);
    }

    /**
     * Same endpoint as WXLogin, but mobile and checkCode are sent alongside the login code, so one
     * request carries both the phone proof and the code.
     */
    public static Disposable mobile_bind_wx(HashMap<String, String> map, CallBack<WxloginBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/wxlogin.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("mobile", map.get("mobile"));
        }
        pro.addQueryParameter("checkCode", map.get("checkCode"));
        pro.addQueryParameter("code", map.get("code"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        String url = pro.build().toString();
        // only the path is logged, the query carries the verification and login codes
        KLog.e("net", "---请求微信绑定url---" + pro.build().encodedPath());
        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, WxloginBean>() {
                    @Override
                    public WxloginBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(WxloginBean.class, s);
                    }
                }), back);
    }


    /**
     * Creates an account from a phone number plus profile fields; nickname, headUrl and unionid
     * are read from the map and sent as given.
     */
    public static Disposable mobile_register(HashMap<String, String> map, CallBack<WxloginBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/mobileRegister.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("mobile", map.get("mobile"));
        }
        pro.addQueryParameter("checkCode", map.get("checkCode"));
        pro.addQueryParameter("nickname", map.get("nickname"));
        // addQueryParameter percent-encodes each value, so characters such as & or = inside a head
        // image URL or nickname don't split the outer query string.
        pro.addQueryParameter("headUrl", map.get("headUrl"));
        pro.addQueryParameter("unionid", map.get("unionid"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        String url = pro.build().toString();
        // only the path is logged, the query carries the verification code
        KLog.e("net", "---注册url---" + pro.build().encodedPath());
        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, WxloginBean>() {
                    @Override
                    public WxloginBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(WxloginBean.class, s);
                    }
                }), back);
    }


    /**
     * Fetches the member's extended profile, sending the memberId together with the device token
     * so the server receives both.
     */
    public static Disposable mine_info(String memberId, CallBack<FindMemberBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/findMemberExt.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        // The device token is added even when memberId is null, so this parameter is present on
        // every call.
        pro.addQueryParameter("deviceid", AppUtils.getDeviceToken(MyApp.getInstance()));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        String url = pro.build().toString();

        // Logs the complete URL with its query before the request is made.
        KLog.e("net", "------url-----" + url);


        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, FindMemberBean>() {
                    @Override
                    public FindMemberBean apply(String s) throws Exception {

                        // The raw body is logged before parsing, so it still appears in the log
                        // when json2Object then throws.
                        KLog.e("net", "resp：" + s);

                        return ApiUtils.json2Object(FindMemberBean.class, s);
                    }
                }), back);
    }


    /**
     * Loads the list returned for the given type; a null type sends only the version code.
     */
    public static Disposable school(String type, CallBack<SchoolBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/ListWinnerHelp.json").newBuilder();
        if (type != null) {
            pro.addQueryParameter("type", type);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, SchoolBean>() {
                    @Override
                    public SchoolBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(SchoolBean.class, s);
                    }
                }), back);
    }

    /**
     * Fetches article categories; type and isHot are each optional and are left out of the query
     * when null.
     */
    public static Disposable ArticleType(String type, String isHot, CallBack<ArticleTypeListBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/ListNewsClass.json").newBuilder();
        if (type != null) {
            pro.addQueryParameter("type", type);
        }
        if (isHot != null) {
            pro.addQueryParameter("isHot", isHot);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleTypeListBean>() {
                    @Override
                    public ArticleTypeListBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleTypeListBean.class, s);
                    }
                }), back);
    }

    /**
     * Pages through articles of one class; pageIndex and pageSize pass straight through, so the
     * paging base is whatever the server expects.
     */
    public static Disposable ArticleList(String classId, int pageIndex, int pageSize, String memberId, String newMember, CallBack<ArticleListBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listWinnerTypeNews.json").newBuilder();
        if (classId != null) {
            pro.addQueryParameter("classId", classId);
        }
        // Ints are turned into decimal strings here, so pageIndex 2 with pageSize 20 gives
        // pageIndex=2&pageSize=20 in that order, after classId.
        pro.addQueryParameter("pageIndex", pageIndex + "");
        pro.addQueryParameter("pageSize", pageSize + "");
        pro.addQueryParameter("memberId", memberId);
        // TextUtils.isEmpty is true for both null and "", so newMember is only sent when it holds
        // at least one character; memberId above has no such check.
        if (!TextUtils.isEmpty(newMember)) {
            pro.addQueryParameter("newMember", newMember);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleListBean>() {
                    @Override
                    public ArticleListBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleListBean.class, s);
                    }
                }), back);
    }


    /**
     * Fetches a single article by id; the reply maps to ArticleDetailBean rather than the list
     * bean used by the paging methods.
     */
    public static Disposable article_detail(String id, CallBack<ArticleDetailBean> back) {

        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/w/28/FindNews.json").newBuilder();
        if (id != null) {
            pro.addQueryParameter("id", id);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleDetailBean>() {
                    @Override
                    public ArticleDetailBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleDetailBean.class, s);
                    }
                }), back);
    }


    /**
     * Same parameters as ArticleList minus newMember, sent to a different endpoint, and parsed
     * into the same ArticleListBean.
     */
    public static Disposable article_recommend(String classId, int pageIndex, int pageSize, String memberId, CallBack<ArticleListBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/w/28/ListWinnerTypeNewsLieb.json").newBuilder();
        if (classId != null) {
            pro.addQueryParameter("classId", classId);
        }
        pro.addQueryParameter("pageIndex", pageIndex + "");
        pro.addQueryParameter("pageSize", pageSize + "");
        pro.addQueryParameter("memberId", memberId);
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleListBean>() {
                    @Override
                    public ArticleListBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleListBean.class, s);
                    }
                }), back);
    }


    /**
     * Takes no arguments besides the callback; the query carries only the version code, and the
     * reply reuses ArticleListBean.
     */
    public static Disposable video_recommend(CallBack<ArticleListBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listVideohot.json").newBuilder();
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleListBean>() {
                    @Override
                    public ArticleListBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleListBean.class, s);
                    }
                }), back);
    }


    /**
     * Sends a domain value and parses the reply as MainBean; with a null domain the query carries
     * only versionCode.
     */
    public static Disposable article_share(String domain, CallBack<MainBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/mobile/domainFrequencyData.json").newBuilder();
        if (domain != null) {
            pro.addQueryParameter("domain", domain);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MainBean>() {
                    @Override
                    public MainBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(MainBean.class, s);
                    }
                }), back);
    }

    /**
     * Asks for a share domain for the resource named by the map's type and resId keys, returning
     * an ArticleShareHostBean.
     */
    public static Disposable share_host(HashMap<String, String> map, CallBack<ArticleShareHostBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/getShareDomain.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("type", map.get("type"));
        }
        pro.addQueryParameter("resId", map.get("resId"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleShareHostBean>() {
                    @Override
                    public ArticleShareHostBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleShareHostBean.class, s);
                    }
                }), back);
    }

    /**
     * Asks for a short URL for the map's path under the given type; the reply shares
     * ArticleShareHostBean with share_host.
     */
    public static Disposable share_domain(HashMap<String, String> map, CallBack<ArticleShareHostBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/getShortUrl.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("type", map.get("type"));
        }
        // The path value is percent-encoded as a query value, so a path containing its own query
        // string arrives intact as one parameter.
        pro.addQueryParameter("path", map.get("path"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        String url = pro.build().toString();
        // The full URL, including the encoded path, is logged before the request.
        KLog.e("net", "share_domain：" + url);
        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ArticleShareHostBean>() {
                    @Override
                    public ArticleShareHostBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ArticleShareHostBean.class, s);
                    }
                }), back);
    }


    /**
     * Sends memberId and account from the map to the share-member endpoint and parses the reply as
     * MainBean.
     */
    public static Disposable pupil_share(HashMap<String, String> map, CallBack<MainBean> back) {

        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/w/shareMember.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("memberId", map.get("memberId"));
        }
        pro.addQueryParameter("account", map.get("account"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MainBean>() {
                    @Override
                    public MainBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(MainBean.class, s);
                    }
                }), back);
    }


    /**
     * Lists earnings for a member filtered by type; neither value is null-checked, so a null one
     * becomes a bare parameter name.
     */
    public static Disposable profit(String memberId, String type, CallBack<ProfitArticleBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listWinnerEarning.json").newBuilder();
        pro.addQueryParameter("memberId", memberId);
        pro.addQueryParameter("type", type);
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ProfitArticleBean>() {
                    @Override
                    public ProfitArticleBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ProfitArticleBean.class, s);
                    }
                }), back);
    }

    /**
     * Lists the members whose parent is the given member, reading the reply as PartnerBean.
     */
    public static Disposable profit_partner(String memberId, String type, CallBack<PartnerBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listWinnerMemberExtByParentId.json").newBuilder();
        pro.addQueryParameter("memberId", memberId);
        pro.addQueryParameter("type", type);
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, PartnerBean>() {
                    @Override
                    public PartnerBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(PartnerBean.class, s);
                    }
                }), back);
    }

    /**
     * Pages through withdrawal records for a member, optionally filtered by status, with the same
     * int-to-string paging as ArticleList.
     */
    public static Disposable withdrawal_record(String memberId, String status, int pageIndex, int pageSize, CallBack<ExchangeRecordBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listWinnerMemberWithdraw.json").newBuilder();
        pro.addQueryParameter("memberId", memberId);
        // A null status drops the filter from the query, so the server gets records without a
        // status constraint.
        if (status != null) {
            pro.addQueryParameter("status", status);
        }
        pro.addQueryParameter("pageIndex", pageIndex + "");
        pro.addQueryParameter("pageSize", pageSize + "");
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ExchangeRecordBean>() {
                    @Override
                    public ExchangeRecordBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ExchangeRecordBean.class, s);
                    }
                }), back);
    }


    /**
     * Submits a withdrawal of the given earning for the member; the amount is sent as the caller's
     * string, so any rounding or formatting is the caller's job.
     */
    public static Disposable withdrawal(String memberId, String earning, CallBack<BaseBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/saveWinnerWithdraw.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        if (earning != null) {
            pro.addQueryParameter("earning", earning);
        }

        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BaseBean>() {
                    @Override
                    public BaseBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(BaseBean.class, s);
                    }
                }), back);
    }


    /**
     * Lists share channels, optionally filtered by status; a null status sends only versionCode.
     */
    public static Disposable shareChannel(String status, CallBack<ShareChannelBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/listShareChannel.json").newBuilder();
        if (status != null) {
            pro.addQueryParameter("status", status);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ShareChannelBean>() {
                    @Override
                    public ShareChannelBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ShareChannelBean.class, s);
                    }
                }), back);
    }

    /**
     * Fetches the daily data for a member and parses it as MakeMoneryBean.
     */
    public static Disposable mackMoney(String memberId, CallBack<MakeMoneryBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/daily.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MakeMoneryBean>() {
                    @Override
                    public MakeMoneryBean apply(String s) throws Exception {
                        // The raw response is logged before parsing, so a body that later fails
                        // json2Object is still visible in the log.
                        KLog.e("net", "-------resp------" + s);

                        return ApiUtils.json2Object(MakeMoneryBean.class, s);
                    }
                }), back);
    }


    /**
     * Fetches system notifications for the member as a MessageBean.
     */
    public static Disposable system_message(String memberId, CallBack<MessageBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/findWinnerSysNotifySendObject.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, MessageBean>() {
                    @Override
                    public MessageBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(MessageBean.class, s);
                    }
                }), back);
    }


    /**
     * Calls the notify-update endpoint for the member; the callback is typed String, so the body
     * goes through json2Object with String.class and its result depends on that helper.
     */
    public static Disposable census_message(String memberId, CallBack<String> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/updateWinnerSysNotify.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // Passing String.class keeps the mapped type equal to the callback's
                        // String type parameter.
                        return ApiUtils.json2Object(String.class, s);
                    }
                }), back);
    }


    /**
     * Sends the member id and current version code and parses the reply as ApkBean.
     */
    public static Disposable version_upData(String memberId, CallBack<ApkBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/version.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        String url = pro.build().toString();
        // Logs the full request URL; the reply body is logged again inside the map step before
        // parsing.
        KLog.e("net", "------url----" + url);

        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ApkBean>() {
                    @Override
                    public ApkBean apply(String s) throws Exception {
                        KLog.e("net", "------resp----" + s);

                        return ApiUtils.json2Object(ApkBean.class, s);
                    }
                }), back);
    }


    /**
     * Records a share channel for a member using the map's memberId and shareChannel keys, and
     * parses a ShareChannelCountBean.
     */
    public static Disposable share_Channel(HashMap<String, String> map, CallBack<ShareChannelCountBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/setShareChannel.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("memberId", map.get("memberId"));
        }
        pro.addQueryParameter("shareChannel", map.get("shareChannel"));

        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ShareChannelCountBean>() {
                    @Override
                    public ShareChannelCountBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ShareChannelCountBean.class, s);
                    }
                }), back);
    }

    /**
     * Saves the app channel for a member from the map's memberId and appChannel keys; the reply
     * type matches share_Channel.
     */
    public static Disposable save_Channe(HashMap<String, String> map, CallBack<ShareChannelCountBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/saveWinnerMemberExtChannel.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("memberId", map.get("memberId"));
        }
        pro.addQueryParameter("appChannel", map.get("appChannel"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ShareChannelCountBean>() {
                    @Override
                    public ShareChannelCountBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ShareChannelCountBean.class, s);
                    }
                }), back);
    }


    /**
     * Requests share parameters from four map keys, domainType, domainResId, urlType and urlPath,
     * each sent as its own query value.
     */
    public static Disposable getShareParameter(HashMap<String, String> map, CallBack<ShareParamBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/getShareParameter.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("domainType", map.get("domainType"));
        }
        pro.addQueryParameter("domainResId", map.get("domainResId"));
        pro.addQueryParameter("urlType", map.get("urlType"));
        pro.addQueryParameter("urlPath", map.get("urlPath"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ShareParamBean>() {
                    @Override
                    public ShareParamBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ShareParamBean.class, s);
                    }
                }), back);
    }


    /**
     * Sends the same four keys as getShareParameter to its own endpoint, plus istimeline, and logs
     * the full URL before requesting.
     */
    public static Disposable getShareParameter2(HashMap<String, String> map, CallBack<ShareParamBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/getShareParameter2.json").newBuilder();
        if (map != null) {
            pro.addQueryParameter("domainType", map.get("domainType"));
        }
        pro.addQueryParameter("domainResId", map.get("domainResId"));
        pro.addQueryParameter("urlType", map.get("urlType"));
        pro.addQueryParameter("urlPath", map.get("urlPath"));
        // istimeline is the only parameter this method adds over getShareParameter; a missing key
        // is sent as a bare name.
        pro.addQueryParameter("istimeline", map.get("istimeline"));
        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");

        String url = pro.build().toString();
        KLog.e("net","url:"+url);

        return ApiUtils.toSubscribe(ApiUtils.get(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ShareParamBean>() {
                    @Override
                    public ShareParamBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(ShareParamBean.class, s);
                    }
                }), back);
    }

    /**
     * Fetches banners, adding memberId only when it is non-null, and parses the reply as
     * BannerBean.
     */
    public static Disposable get_Banner(String memberId, CallBack<BannerBean> back) {
        HttpUrl.Builder pro = HttpUrl.parse("https://app.backend.example/app/getBanner.json").newBuilder();
        if (memberId != null) {
            pro.addQueryParameter("memberId", memberId);
        }


        pro.addQueryParameter("versionCode", AppUtils.getVerCode(MyApp.getInstance()) + "");
        return ApiUtils.toSubscribe(ApiUtils.get(pro.build().toString())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BannerBean>() {
                    @Override
                    public BannerBean apply(String s) throws Exception {
                        return ApiUtils.json2Object(BannerBean.class, s);
                    }
                }), back);
    }
}
