package com.selmevia.xianlaizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmevia.xianlaizhuan.aCache.ACache;
import com.selmevia.xianlaizhuan.bean.ApkBean;
import com.selmevia.xianlaizhuan.bean.login.WxloginBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.ApiUtils;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.utils.NumberUtils;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** the rules the jobs rest on */
public class RulesTest extends JobTestBase {

    @Test
    public void cacheEntriesExpire() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("hot", "hot", 60);
        cache.put("gone", "gone", 0);
        Thread.sleep(5);
        assertEquals("hot", ACache.get(RuntimeEnvironment.getApplication()).getAsString("hot"));
        assertNull(cache.getAsString("gone"));
        assertNull(cache.getAsString("never"));
    }

    @Test
    public void onlyANewerVersionNameIsAnUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1.0.0", AppUtils.getVerName(app));
        assertTrue(AppUtils.isUpData(app, "1.0.1"));
        assertTrue(AppUtils.isUpData(app, "1.0.10"));
        assertTrue(AppUtils.isUpData(app, "1.1"));
        assertFalse(AppUtils.isUpData(app, "1.0.0"));
        assertFalse(AppUtils.isUpData(app, "1.0"));
        assertFalse(AppUtils.isUpData(app, "0.10.0"));
    }

    @Test
    public void mobileNumbersAndPrices() {
        assertTrue(NumberUtils.isMobileNum("13800000001"));
        assertTrue(NumberUtils.isMobileNum("19912345678"));
        assertFalse(NumberUtils.isMobileNum("12800000001"));
        assertFalse(NumberUtils.isMobileNum("1380000000"));
        assertFalse(NumberUtils.isMobileNum("138000000012"));
        assertFalse(NumberUtils.isMobileNum("1380000000a"));
        assertFalse(NumberUtils.isMobileNum(null));
        assertEquals("0.13", NumberUtils.getDecimal(0.125));
        assertEquals("2.00", NumberUtils.getDecimal(2));
    }

    /** what reaches onFailure, or "ok" */
    private static String outcome(io.reactivex.Observable<?> request) {
        String[] result = new String[1];
        ApiUtils.toSubscribe(request.map(x -> (Object) x), new ApiCallBack<Object>() {
            @Override
            protected void onSuccess(Object data) {
                result[0] = "ok";
            }

            @Override
            protected void onFailure(String err) {
                result[0] = err;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aFailedRequestOrAnUnreadableReplyReachesOnFailure() {
        String[] failure = new String[1];
        System.setProperty(ApiUtils.BACKEND_SETTING, backend.baseUrl() + "/gone");
        NetPresenter.version_upData("1001", new ApiCallBack<ApkBean>() {
            @Override
            protected void onSuccess(ApkBean data) {
                failure[0] = "ok";
            }

            @Override
            protected void onFailure(String err) {
                failure[0] = err;
            }
        });
        waitFor(() -> failure[0] != null);
        assertTrue(failure[0], failure[0].contains("404"));

        String page = backend.baseUrl() + "/mobile/redbagGet.jhtml?i=1001";
        assertFalse("ok".equals(outcome(ApiUtils.get(page).subscribeOn(Schedulers.io())
                .map(s -> ApiUtils.json2Object(WxloginBean.class, s)))));
        assertEquals("ok", outcome(ApiUtils.get(backend.baseUrl() + "/app/version.json").subscribeOn(Schedulers.io())));
    }
}
