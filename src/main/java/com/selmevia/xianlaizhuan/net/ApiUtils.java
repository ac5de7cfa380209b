package com.selmevia.xianlaizhuan.net;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp GET, Gson parsing, and delivery of the result on the main thread.
 */
public class ApiUtils {
    /** the app's server, as NetPresenter writes it */
    public static final String BACKEND = "https://app.backend.example";
    /**
     * Setting: a system property holding another base URL (such as http://127.0.0.1:8080) that
     * takes the place of BACKEND in every request; unset, URLs are used as written.
     */
    public static final String BACKEND_SETTING = "xianlaizhuan.backend";
    /** the app's web site, where LoginActivity's agreement pages are */
    public static final String SITE = "https://app.example";
    /** Setting: a system property holding another base URL that takes the place of SITE */
    public static final String SITE_SETTING = "xianlaizhuan.site";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /** the URL with BACKEND and SITE pointed where their settings say */
    public static String url(String url) {
        return point(point(url, BACKEND, BACKEND_SETTING), SITE, SITE_SETTING);
    }

    private static String point(String url, String host, String setting) {
        String base = System.getProperty(setting);
        if (base != null && !base.isEmpty() && url.startsWith(host)) {
            return base + url.substring(host.length());
        }
        return url;
    }

    /** the reply body; a failed status is an error */
    public static Observable<String> get(final String url) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Request request = new Request.Builder().url(url(url)).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("请求失败(" + response.code() + ")");
                    }
                    return response.body().string();
                }
            }
        });
    }

    public static <T> T json2Object(Class<T> cls, String json) {
        return gson.fromJson(json, cls);
    }

    public static <T> Disposable toSubscribe(Observable<T> observable, final CallBack<T> back) {
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        back.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        back.onFailure(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
                    }
                });
    }
}
