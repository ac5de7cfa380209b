/*
 * Checks the helpers the screens rely on, one rule at a time: cache expiry, version comparison,
 * mobile numbers and two-decimal prices, how ApiCallBack reports success and failure, and the
 * order of the share request's query. It extends the job base for its shared backend and its
 * waitFor, which runs the main looper where replies are delivered.
 */
package com.selmevia.xianlaizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmevia.xianlaizhuan.aCache.ACache;
import com.selmevia.xianlaizhuan.bean.ApkBean;
import com.selmevia.xianlaizhuan.bean.MainBean;
import com.selmevia.xianlaizhuan.bean.login.WxloginBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.ApiUtils;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.utils.NumberUtils;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import com.sun.net.httpserver.HttpServer;

import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** the rules the jobs rest on */
public class RulesTest extends JobTestBase {

    @Test
    public void cacheEntriesExpire() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The last argument is the entry's lifetime; with zero the entry is stale five
        // milliseconds later and reads as null, while a new ACache.get sees what the first one
        // wrote.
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
        // Parts compare as numbers from the left: 1.0.10 beats 1.0.0 because 10 > 0, 1.1 wins at
        // the second part, 1.0 is no newer, and 0.10.0 loses at the first part.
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
        // A valid number has eleven digits and its second digit matters: 12… is rejected, as are
        // ten or twelve digits, a letter and null.
        assertFalse(NumberUtils.isMobileNum("12800000001"));
        assertFalse(NumberUtils.isMobileNum("1380000000"));
        assertFalse(NumberUtils.isMobileNum("138000000012"));
        assertFalse(NumberUtils.isMobileNum("1380000000a"));
        assertFalse(NumberUtils.isMobileNum(null));
        // Two decimals, rounded half up: 0.125 is exact in binary and gives 0.13, not 0.12.
        assertEquals("0.13", NumberUtils.getDecimal(0.125));
        assertEquals("2.00", NumberUtils.getDecimal(2));
    }

    /** what reaches onFailure, or "ok" */
    private static class Outcome<T> extends ApiCallBack<T> {
        /**
         * Stays null until a callback sets it, which is what await waits for.
         */
        private String result;

        @Override
        protected void onSuccess(T data) {
            result = "ok";
        }

        @Override
        protected void onFailure(String err) {
            result = err;
        }

        String await() {
            waitFor(() -> result != null);
            return result;
        }
    }

    @Test
    public void aFailedRequestOrAnUnreadableReplyReachesOnFailure() {
        System.setProperty(ApiUtils.BACKEND_SETTING, backend.baseUrl() + "/gone");
        Outcome<ApkBean> missing = new Outcome<>();
        NetPresenter.version_upData("1001", missing);
        // The /gone prefix makes the version request answer 404, and the failure message carries
        // that status.
        assertTrue(missing.await().contains("404"));

        Outcome<WxloginBean> page = new Outcome<>();
        // An HTML page cannot be read as a WxloginBean, so the parse error raised in map reaches
        // onFailure.
        ApiUtils.toSubscribe(ApiUtils.get(backend.baseUrl() + "/mobile/redbagGet.jhtml?i=1001").subscribeOn(Schedulers.io())
                .map(s -> ApiUtils.json2Object(WxloginBean.class, s)), page);
        assertNotEquals("ok", page.await());

        Outcome<String> version = new Outcome<>();
        // The raw string needs no parsing and reaches onSuccess.
        ApiUtils.toSubscribe(ApiUtils.get(backend.baseUrl() + "/app/version.json").subscribeOn(Schedulers.io()), version);
        assertEquals("ok", version.await());
    }

    @Test
    public void aPupilShareNamesTheMember() throws Exception {
        // The handler runs on the server's thread, hence a thread-safe list.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // Every request gets 404, so the call ends in onFailure; only the query sent matters
            // here.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiUtils.BACKEND_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", "1001");
        map.put("account", "wx_alice");
        Outcome<MainBean> share = new Outcome<>();
        NetPresenter.pupil_share(map, share);
        share.await();
        server.stop(0);
        // The query sent must begin with memberId=1001.
        assertTrue(asked.get(0), asked.get(0).startsWith("memberId=1001&"));
    }
}
