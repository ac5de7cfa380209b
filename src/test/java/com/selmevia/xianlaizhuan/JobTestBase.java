package com.selmevia.xianlaizhuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backend.StubBackend;
import butterknife.internal.ClickGate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmevia.xianlaizhuan.net.ApiUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The jobs' tests: the app against the stub backend, in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static StubBackend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointAtBackend() throws IOException {
        if (backend == null) {
            backend = new StubBackend(StubBackend.DATA_FILE);
            backend.start(0);
        }
        System.setProperty(ApiUtils.BACKEND_SETTING, backend.baseUrl());
        System.setProperty(ApiUtils.SITE_SETTING, backend.baseUrl());
        System.clearProperty(WXAPIFactory.ACCOUNT_SETTING);
        WXAPIFactory.sentRequests.clear();
        ClickGate.open();
    }

    /**
     * the screens end as the system would end them: MainActivity leaves the EventBus; the replies
     * under way reach them first, so that none reaches a screen already ended during a later test
     */
    @After
    public void destroyScreens() {
        if (!started.isEmpty()) {
            settle();
        }
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** a backend of its own, its data changed by edit; the app is pointed at it */
    protected static StubBackend startBackend(Consumer<JsonObject> edit) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StubBackend.DATA_FILE)), "UTF-8")).getAsJsonObject();
            edit.accept(data);
            Path file = Files.createTempFile("backend", ".json");
            Files.write(file, data.toString().getBytes("UTF-8"));
            StubBackend own = new StubBackend(file.toString());
            own.start(0);
            System.setProperty(ApiUtils.BACKEND_SETTING, own.baseUrl());
            return own;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** how often the app asked the backend for the path */
    protected static long count(StubBackend server, String path) {
        return server.requests().stream().filter(path::equals).count();
    }

    /** runs the main looper, where the replies arrive, until the condition holds */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** lets the replies of the requests under way arrive */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** the next screen the activity opens */
    protected static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the screen opened next, started as the system would */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** what the X5 web view (here over the system one) last loaded */
    protected static String loadedUrl(com.tencent.smtt.sdk.WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    /** taps a row of the list, scrolled into view */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
