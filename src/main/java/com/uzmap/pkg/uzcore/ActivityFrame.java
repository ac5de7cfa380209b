/*
 * Coordinates one Activity's pages: a static Hashtable maps each Activity to a single
 * ActivityFrame, which getOrCreate builds lazily. initPage then creates the PageController that
 * most methods delegate to, and those methods return early while it is null. Page-level callbacks
 * go to an optional FrameListener and, when offline or debug mode is active, also to the
 * activity's overlay bar. A URL requested before onReady is held in pendingUrl and loaded once
 * onReady sets started. The static initialized and exitPending flags are shared by every frame.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.FrameLayout;

import com.uzmap.pkg.base.thread.ThreadHelper;
import com.uzmap.pkg.base.filter.UrlFilter;
import com.uzmap.pkg.base.ui.StatusBarHelper;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzapp.AppState;
import com.uzmap.pkg.uzcore.page.ViewConfig;
import com.uzmap.pkg.uzcore.annotation.InstanceMethod;
import com.uzmap.pkg.uzcore.session.SessionRegistry;
import com.uzmap.pkg.uzcore.external.LayoutUtil;
import com.uzmap.pkg.uzcore.external.overlay.OverlayBar;
import com.uzmap.pkg.uzcore.external.overlay.OverlayEvent;
import com.uzmap.pkg.uzcore.uzmodule.UZActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameParams;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameRequest;
import com.uzmap.pkg.uzcore.uzmodule.model.ModuleEvent;
import com.uzmap.pkg.uzkit.model.KitResult;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 每个 Activity 对应的窗口管理器。
 * <p>将生命周期、窗口切换、模块派发等逻辑集中到这里处理。
 */
public class ActivityFrame {
    
    /**
     * Shared by every frame in the process. enable() sets it, and disable() clears it, as does
     * destroy() on a frame whose controller exists.
     */
    private static boolean initialized = false;
    
    /**
     * Private, so frames come only from getOrCreate, which keeps one per Activity in the map. The
     * URL filter is initialised with the activity here, before isUrlSupported can consult it.
     */
    private ActivityFrame(Activity activity) {
        this.activity = activity;
        this.config = AppContext.getInstance();
        this.urlFilter = new UrlFilter();
        urlFilter.init(activity);
    }
    
    /**
     * Entries stay until destroy() removes them, so a frame that is never destroyed keeps its
     * Activity reachable through this static map.
     */
    private static Hashtable<Activity, ActivityFrame> instances = new Hashtable<Activity, ActivityFrame>();
    
    /**
     * Returns null for a null activity. Otherwise it returns the registered frame or creates and
     * registers one, so repeated calls with the same Activity yield the same object.
     */
    public static ActivityFrame getOrCreate(Activity activity) {
        if (activity == null) {
            return null;
        }
        ActivityFrame frame = instances.get(activity);
        if (frame == null) {
            frame = new ActivityFrame(activity);
            instances.put(activity, frame);
        }
        
        return frame;
    }
    
    /**
     * Lookup only: unlike getOrCreate it never creates a frame, so it returns null for an activity
     * that was never registered or was already destroyed.
     */
    public static ActivityFrame find(Activity activity) {
        if (activity == null) return null;
        return instances.get(activity);
    }
    
    /**
     * Only the first call has an effect; later calls with another ViewConfig are ignored while the
     * controller exists. Most other methods do nothing until this has run.
     */
    public void initPage(ViewConfig viewConfig) {
        if (pageController == null) {
            pageController = new PageController(this);
            pageController.init(viewConfig);
        }
    }
    
    private FrameLayout container;
    
    public void setContainer(FrameLayout container) {
        this.container = container;
    }
    
    public FrameLayout getContainer() {
        return this.container;
    }
    
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }
    
    public boolean isFullScreen() {
        return getCurrentPage().fullScreen;
    }
    
    /**
     * Checked again on every pause, resume, page event, JS-bridge message and overlay dismissal
     * rather than cached, so a mode change takes effect on the next call.
     */
    public boolean needsOverlay() {
        return isOfflineEnabled() || isAppDebug();
    }
    
    public boolean isAppDebug() {
        return AppState.isDebugMode();
    }
    
    public boolean isOfflineEnabled() {
        return ModeManager.getInstance().isOffline();
    }
    
    public Activity getActivity() {
        return activity;
    }
    
    public static void enable() {
        initialized = true;
    }
    
    public static void disable() {
        initialized = false;
    }
    
    public static boolean isEnabled() {
        return initialized;
    }
    
    /**
     * Reads pageController without a null check, so this, isFullScreen and getSecondaryPage
     * require initPage to have run.
     */
    public ViewConfig getCurrentPage() {
        return pageController.getCurrentPage();
    }
    
    public ViewConfig getSecondaryPage() {
        return pageController.getSecondaryPage();
    }
    
    /**
     * Does nothing before initPage. The helper call is made only on KitKat (API 19) and later.
     * Immersive mode is kept only when the page is full screen and the overlay is in use; for
     * example, a full-screen page with debug and offline both off gives apply(false).
     */
    public void refreshStatusBar() {
        if (pageController == null) {
            return;
        }
        pageController.refreshStatus();
        
        if (LayoutUtil.sdkInt >= Build.VERSION_CODES.KITKAT) {
            boolean keepImmersive = isFullScreen() && needsOverlay();
            StatusBarHelper.apply(keepImmersive);
        }
    }
    
    private Activity activity;
    private String extraJson;
    private PageController pageController;
    private FrameListener listener;
    private UZActivityResult activityResult;
    private AppContext config;
    protected UrlFilter urlFilter;
    
    /**
     * Only drops the frame from the map if initPage never ran. The steps run in order: disable
     * globally, tear down pages, clear sessions, unregister, then reset exitPending so key 21 can be
     * dispatched again.
     */
    public void destroy() {
        // With no controller there is nothing to tear down, so only the map entry goes; the global
        // flag and exitPending are left as they were.
        if (pageController == null) {
            instances.remove(activity);
            return;
        }
        ActivityFrame.disable();
        pageController.destroy();
        SessionRegistry.getInstance().clear();
        instances.remove(activity);
        // exitPending is static, so clearing it re-enables key 21 for every frame, not just this
        // one.
        exitPending = false;
    }
    
    public final boolean isStarted() {
        return started;
    }
    
    /**
     * Reports false before initPage instead of failing on the null controller.
     */
    public final boolean canGoBack() {
        if (pageController == null) {
            return false;
        }
        return pageController.canGoBack();
    }
    
    /**
     * The page controller is paused before the overlay bar; resume uses the same order.
     */
    public final void pause() {
        if (pageController == null) {
            return;
        }
        pageController.pause();
        
        if (needsOverlay()) {
            OverlayBar.get(activity).pause();
        }
    }
    
    public final void resume() {
        if (pageController == null) {
            return;
        }
        pageController.resume();
        
        if (needsOverlay()) {
            OverlayBar.get(activity).resume();
        }
    }
    
    public final void handleIntent(String moduleName, Intent intent, int resultCode) {
        if (pageController == null) {
            return;
        }
        pageController.handleIntent(moduleName, intent, resultCode);
    }
    
    public final void notifyPage(boolean fullScreen, String fileName) {
        if (pageController == null) {
            return;
        }
        pageController.notifyPage(fullScreen, fileName);
    }
    
    public final void onNewIntent(Intent intent) {
        if (pageController == null) {
            return;
        }
        pageController.onNewIntent(intent);
    }
    
    public final void sendEvent(boolean hasListener, KitResult result) {
        if (pageController == null) {
            return;
        }
        pageController.sendEvent(hasListener, result);
    }
    
    /**
     * The controller receives the event first. The listener then gets the page, type and data; it
     * is skipped when unset, and also whenever the controller is missing.
     */
    public final void fireEvent(Page page, ModuleEvent event) {
        if (pageController == null) {
            return;
        }
        pageController.fireEvent(event);
        if (listener != null) {
            listener.onModuleResult(page, event.type, event.getData());
        }
    }
    
    final void sendCallback(String name, String action, String data) {
        if (pageController == null) {
            return;
        }
        pageController.sendCallback(name, action, data);
    }
    
    /**
     * Builds the event with null constructor arguments and sets type and data directly. Unlike
     * fireEvent, it never reaches the listener.
     */
    final void sendJsonCallback(int type, JSONObject jso) {
        if (pageController == null) {
            return;
        }
        ModuleEvent event = new ModuleEvent(null, null);
        event.type = type;
        event.data = jso;
        pageController.fireEvent(event);
    }
    
    /**
     * PageKeys.idOf maps the event name to the numeric type that sendJsonCallback puts on the
     * event.
     */
    public final void invokeCallback(String event, JSONObject data) {
        int type = PageKeys.idOf(event);
        sendJsonCallback(type, data);
    }
    
    /**
     * Holds a single URL requested before onReady; a second early call replaces the first.
     */
    private String pendingUrl;
    private boolean started;
    
    /**
     * Before start only the latest URL is kept. After start it opens a full-screen frame under the
     * module name shown, with no animation and no cache; prepare() runs after every field is set.
     */
    public final void loadUrl(String url) {
        if (!isStarted()) {
            pendingUrl = url;
            return;
        }
        
        FrameParams frameParams = new FrameParams();
        frameParams.moduleName = "msmAuth";
        frameParams.url = url;
        frameParams.animate = false;
        frameParams.fullScreen = true;
        frameParams.noCache = true;
        frameParams.prepare();
        
        pageController.loadFrame(frameParams);
    }
    
    /**
     * If nothing is loading, showFrame(null, true) runs first on the calling thread. The page
     * restore is handed to ThreadHelper.post as a Runnable, so it is queued only after that call.
     * isLoading requires initPage.
     */
    public final void loadWifiDebug(final String url) {
        if (!isLoading()) {
            showFrame(null, true);
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                ActivityFrame.this.restorePage(ViewConfig.fromUrl(url, "wifidebug"));
            }
        });
    }
    
    public void setPageState(int state, boolean overlay) {
        if (pageController == null) {
            return;
        }
        pageController.setPageState(state, overlay);
    }
    
    /**
     * A null options object gives an empty URL. The current page supplies config, base URL, params
     * and extras. If the resulting URL is not a web URL, the controller's own startCloudAd
     * receives the original options. Otherwise the URL is loaded as a full-screen frame with no
     * animation and no cache.
     */
    public void startCloudAd(Object options) {
        if (pageController == null) {
            return;
        }
        ViewConfig cfg = pageController.getCurrentPage();
        String url = options != null ? options.toString() : "";
        FrameParams frameParams = new FrameParams();
        frameParams.moduleName = "cloud_start_ad";
        frameParams.url = url;
        frameParams.applyConfig(cfg.config);
        frameParams.applyParams(cfg.baseUrl, cfg.getParams(), cfg.getExtra());
        
        if (!UrlHelper.isWebUrl(frameParams.url)) {
            pageController.startCloudAd(options);
            return;
        }
        
        frameParams.animate = false;
        frameParams.fullScreen = true;
        frameParams.noCache = true;
        frameParams.setAnimated(false);
        frameParams.finish();
        
        pageController.loadFrame(frameParams);
    }
    
    public boolean hasPage(int type) {
        if (pageController == null) {
            return false;
        }
        return pageController.hasPage(type);
    }
    
    public void restorePage(ViewConfig config) {
        if (pageController == null) {
            return;
        }
        pageController.restorePage(config);
    }
    
    public void showFrame(FrameRequest request, boolean pre) {
        if (pageController == null) {
            return;
        }
        pageController.showFrame(request, pre);
    }
    
    protected void onMessage(AppContext2 message) {
        if (pageController == null) {
            return;
        }
        pageController.onMessage(message);
    }
    
    /**
     * The stored handler gets one callback at most: it is cleared after use, so a later result
     * with no new handler is dropped.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
            activityResult = null;
        }
    }
    
    /**
     * Never returns null; when unset, callers get an empty JSON object string.
     */
    public final String getExtraJson() {
        return extraJson != null ? extraJson : "{}";
    }
    
    public final void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }
    
    /**
     * Reads pageController without a null check. loadWifiDebug and the overlay's back handler
     * depend on it.
     */
    public boolean isLoading() {
        return pageController.isLoading();
    }
    
    /**
     * Reuses the activity's overlay bar, reconfiguring it and replacing its listener on every
     * call. show() runs only if the bar is not already shown, so repeated calls reconfigure the
     * bar without showing it again.
     */
    public void showOverlay(int menuFlags, String params, boolean modal) {
        OverlayBar overlay = OverlayBar.get(activity);
        overlay.configure(menuFlags, params);
        overlay.setListener(new OverlayBar.OverlayListener() {
            @Override
            public boolean handleBack() {
                // With the overlay in use, back does nothing and returns false while loading;
                // otherwise it shows the frame and reports true. Without the overlay it shows the
                // frame but still returns false.
                if (ActivityFrame.this.needsOverlay()) {
                    if (ActivityFrame.this.isLoading()) {
                        return false;
                    }
                    ActivityFrame.this.showFrame(null, false);
                    return true;
                }
                ActivityFrame.this.showFrame(null, false);
                return false;
            }
        });
        // The page name comes from getCurrentPage, so this needs initPage to have run.
        overlay.setMode(isAppDebug(), getCurrentPage().pageName);
        overlay.setModal(modal);
        if (!overlay.isShown())
            overlay.show();
    }
    
    /**
     * Leaves the overlay up while it is in use; it is dismissed only when offline and debug mode
     * are both off.
     */
    public void dismissOverlay() {
        if (needsOverlay()) return;
        OverlayBar overlay = OverlayBar.get(activity);
        overlay.dismiss();
    }
    
    @InstanceMethod
    public final String getConfigValue() {
        return config.getValue();
    }
    
    @InstanceMethod
    public final String getConfigToken() {
        return config.getToken();
    }
    
    /**
     * Web URLs are always rejected here. Other URLs are accepted if the current page supports
     * them; otherwise the URL filter decides.
     */
    @InstanceMethod
    public final boolean isUrlSupported(String url) {
        if (UrlHelper.isWebUrl(url)) {
            return false;
        }
        
        if (getCurrentPage().supports(url)) {
            return true;
        }
        
        return urlFilter.accepts(url);
    }
    
    @InstanceMethod
    public final void onPageEvent(int type, String name, String page) {
        // Only type 3 goes to notifyPageLoaded. Every type, 3 included, is sent to the overlay bar
        // when it is in use.
        if (type == 3) {
            notifyPageLoaded(page);
        }
        
        if (needsOverlay()) {
            OverlayBar.get(activity).sendMessage(type, name, page);
        }
    }
    
    /**
     * 通知页面加载完成。仅全屏模式下通知监听方，非全屏模式下无需通知。
     */
    public final void notifyPageLoaded(String page) {
        if (!isFullScreen() || listener == null) return;
        
        listener.onPageLoaded(page);
    }
    
    /**
     * Like the other page forwarders, it passes the page's web view rather than the Page itself
     * and does nothing without a listener.
     */
    @InstanceMethod
    public final void onPageStatus(Page page, int type) {
        if (listener == null) return;
        
        listener.onPageStatus(page.getWebView(), type);
    }
    
    @InstanceMethod
    public final void onPageStarted(Page page, String url, Bitmap icon) {
        if (listener == null) return;
        
        listener.onPageStarted(page.getWebView(), url, icon);
    }
    
    @InstanceMethod
    public final void onPageTitle(Page page, String title) {
        if (listener == null) return;
        
        listener.onPageTitle(page.getWebView(), title);
    }
    
    /**
     * Without a listener the URL is not overridden, and false is returned.
     */
    @InstanceMethod
    public final boolean shouldOverrideUrl(Page page, String url) {
        if (listener == null) return false;
        
        return listener.shouldOverrideUrl(page.getWebView(), url);
    }
    
    @InstanceMethod
    public final boolean handleJsBridge(String page1, String page2, String json) {
        // The listener's answer is what gets returned. The overlay is sent the message regardless,
        // named after the secondary page, else the current page, else the fixed string.
        boolean interrupt = false;
        if (listener != null) interrupt = listener.handleJsBridge(page1, page2, json);
        
        if (needsOverlay()) {
            ViewConfig pg = getSecondaryPage();
            if (pg == null) pg = getCurrentPage();
            String name = pg != null ? pg.pageName : "YOUR_APP_ID";
            OverlayBar.get(activity).sendCustomMessage(page2, json, name);
        }
        
        return interrupt;
    }
    
    /**
     * Returns false when no listener is set.
     */
    @InstanceMethod
    public final boolean handleModuleCall(Page page, UZModuleContext ctx) {
        if (listener != null) {
            return listener.handleModuleCall(page.getWebView(), ctx);
        }
        return false;
    }
    
    @InstanceMethod
    public final void onPageError(Page page, String url) {
        if (listener != null) {
            listener.onPageError(page.getWebView(), url);
        }
    }
    
    /**
     * Each method is called only from the matching forwarder in this class. The exceptions are
     * onPageLoaded, called from notifyPageLoaded, and onModuleResult, called from fireEvent.
     * Forwarders declared void discard the boolean results.
     */
    public static interface FrameListener {
        void onPageStatus(WebViewProvider webView, int load);
        void onPageStarted(WebViewProvider webView, String page, Bitmap icon);
        void onPageLoaded(String page);
        boolean shouldOverrideUrl(WebViewProvider webView, String url);
        boolean handleJsBridge(String url, String hashcode, String json);
        boolean handleModuleCall(WebViewProvider webView, UZModuleContext ctx);
        void onPageTitle(WebViewProvider webView, String title);
        void onPageError(WebViewProvider webView, String url);
        void onModuleResult(Page page, int type, Object data);
        
        void onReady();
        boolean onExitRequested(boolean instantly);
        boolean onSchemeCall(String fileName);
        boolean onOverlayEvent(OverlayEvent event, int width);
        boolean onDismissed();
        boolean onProgress(int progress);
        boolean onVisibilityChanged(boolean hidden);
        boolean onWindowResult(Intent data, int resultCode, boolean auth);
        boolean onScrollEnabled(boolean enabled);
        boolean onCustomMessage(String fromId, String hashcode, String json);
        boolean onTouchEvent(boolean slop, AnimationPair params);
        boolean onKeyDown(int keyCode);
        boolean onFullScreenToggle(boolean fs);
        boolean shouldHandleBack();
        int getContentHeight(boolean notchArrow);
        int getContentWidth(boolean notchArrow);
    }
    
    /**
     * started must be set before the pending URL is replayed; otherwise loadUrl would just store
     * it again. The listener then runs, and the overlay is shown modal with no menu flags.
     */
    @InstanceMethod
    public final void onReady() {
        started = true;
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
            pendingUrl = null;
        }
        
        if (listener != null) {
            listener.onReady();
        }
        
        if (needsOverlay()) {
            showOverlay(0, null, true);
        }
    }
    
    @InstanceMethod
    public final boolean onExitRequested(boolean instantly) {
        if (listener != null) {
            return listener.onExitRequested(instantly);
        }
        return false;
    }
    
    @InstanceMethod
    public final boolean onSchemeCall(String reason) {
        if (listener != null) {
            return listener.onSchemeCall(reason);
        }
        return false;
    }
    
    @InstanceMethod
    public final boolean onOverlayEvent(OverlayEvent event, int options) {
        if (listener != null) {
            return listener.onOverlayEvent(event, options);
        }
        return false;
    }
    
    /**
     * This and the next three forwarders discard the listener's boolean result.
     */
    @InstanceMethod
    public final void onDismissed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }
    
    @InstanceMethod
    public final void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
    
    @InstanceMethod
    public final void onVisibilityChanged(boolean loading) {
        if (listener != null) {
            listener.onVisibilityChanged(loading);
        }
    }

    @InstanceMethod
    public final void onScrollEnabled(boolean enabled) {
        if (listener != null) {
            listener.onScrollEnabled(enabled);
        }
    }

    @InstanceMethod
    public boolean onCustomMessage(String context, String page1, String page2) {
        if (listener != null) {
            return listener.onCustomMessage(context, page1, page2);
        }
        
        return false;
    }
    
    @InstanceMethod
    public boolean onTouchEvent(boolean showMenu, AnimationPair params) {
        if (listener != null) {
            return listener.onTouchEvent(showMenu, params);
        }
        return false;
    }

    /**
     * Static, so once any frame dispatches key 21, every frame blocks it. It is reset only by
     * destroy() on a frame that has a controller.
     */
    static boolean exitPending = false;
    @InstanceMethod
    public boolean onKeyDown(int keyCode) {

        // Without a listener nothing is dispatched, and exitPending is left unchanged.
        if (listener != null) {

            // 21 只允许派发一次，直到 destroy() 重置
            if (keyCode == 21) {

                if (exitPending) {

                    return false;

                }

                // Set before dispatch, so the key stays blocked even if the listener returns
                // false.
                exitPending = true;

            }

            return listener.onKeyDown(keyCode);

        }

        return false;
    }
    
    @InstanceMethod
    public boolean onFullScreenToggle(boolean fs) {
        if (listener != null) {
            return listener.onFullScreenToggle(fs);
        }
        return false;
    }
    
    @InstanceMethod
    public boolean shouldHandleBack() {
        if (listener != null) {
            return listener.shouldHandleBack();
        }
        return false;
    }
    
    /**
     * Allows one pending handler: while one is stored, the call returns false without reaching the
     * listener. Otherwise a non-null handler is kept for onActivityResult, and the listener's
     * answer is returned.
     */
    @InstanceMethod
    public boolean onWindowResult(UZActivityResult activityResult, Intent intent, int resultCode, boolean exiting) {
        if (this.activityResult != null) {
            return false;
        }
        
        if (activityResult != null) {
            this.activityResult = activityResult;
        }
        
        if (listener != null) {
            return listener.onWindowResult(intent, resultCode, exiting);
        }
        return false;
    }
    
    /**
     * The listener takes priority. Without one, the container's height is used, or 0 when no
     * container is set; for example, a 1920-pixel container gives 1920 whatever the flag.
     */
    @InstanceMethod
    public final int getContentHeight(boolean statusBarHidden) {
        if (listener != null) {
            return listener.getContentHeight(statusBarHidden);
        }
        
        return container != null ? container.getHeight() : 0;
    }
    
    /**
     * Same fallback as getContentHeight, using the container's width.
     */
    @InstanceMethod
    public final int getContentWidth(boolean statusBarHidden) {
        if (listener != null) {
            return listener.getContentWidth(statusBarHidden);
        }
        
        return container != null ? container.getWidth() : 0;
    }
}
