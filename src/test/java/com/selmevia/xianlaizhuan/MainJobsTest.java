/*
 * Exercises the main screen for member 1001: its tabs, a failing personal load, double back, the
 * start-up steps (message dialog, channel upload, share channels), the update dialog and its
 * download, the hot articles dialog and the push notices. Tests that change the backend's data or
 * count its requests start their own backend with startBackend, which points the app at it, and
 * stop it at the end. Dialogs are found through Robolectric's record of shown dialogs, and the
 * backend's state is read back with direct HTTP requests.
 */
package com.selmevia.xianlaizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import backend.StubBackend;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.net.ApiUtils;
import com.selmevia.xianlaizhuan.ui.MainActivity;
import com.selmevia.xianlaizhuan.ui.MessageDialog;
import com.selmevia.xianlaizhuan.ui.UpDataDialog;
import com.selmevia.xianlaizhuan.ui.article.ArticleDetailActivity;
import com.selmevia.xianlaizhuan.ui.article.ArticleHotDialog;
import com.selmevia.xianlaizhuan.ui.article.ArticleListActivity;
import com.selmevia.xianlaizhuan.ui.recruit.AecruitActivity;
import com.selmevia.xianlaizhuan.ui.video.VideoDetailActivity;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;
import com.selmevia.xianlaizhuan.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainJobsTest extends JobTestBase {

    @Before
    public void signIn() {
        // JUnit runs the base class's setup first, so uid 1001 is stored before any main screen
        // starts; personalTabToastsAFailure overwrites it.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid("1001");
    }

    private MainActivity main(Intent intent) {
        return start(MainActivity.class, intent);
    }

    private static List<Dialog> shownDialogs(Class<?> type) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs of the type that are still showing count, so one dismissed earlier
            // drops out.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static String get(StubBackend server, String pathAndQuery) throws Exception {
        // A blocking request made outside the app reads what the backend holds after the app's
        // writes.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + pathAndQuery).build()).execute().body().string();
    }

    @Test
    public void tabsSwitchBetweenPersonalArticlesAndRecruit() {
        MainActivity main = main(new Intent());
        TextView nickname = main.findViewById(R.id.tv_nickname);
        // The personal tab is selected first and shows member 1001's nickname once its reply
        // arrives.
        waitFor(() -> "Alice".equals(nickname.getText().toString()));
        assertTrue(nickname.isShown());
        assertTrue(main.findViewById(R.id.main_tab02).isSelected());
        View back = main.findViewById(R.id.base_left_image);
        assertEquals(View.GONE, back.getVisibility());

        click(main, R.id.main_tab01);
        android.support.v7.widget.RecyclerView categories = main.findViewById(R.id.recycler_view);
        // The article tab shows a category list of two items, hides the personal view and shows
        // the back arrow.
        waitFor(() -> categories.getAdapter().getItemCount() == 2 && categories.isShown());
        assertFalse(nickname.isShown());
        assertTrue(main.findViewById(R.id.main_tab01).isSelected());
        assertEquals(View.VISIBLE, back.getVisibility());

        // Back returns to the personal tab and hides the arrow again.
        back.performClick();
        waitFor(() -> nickname.isShown());
        assertEquals(View.GONE, back.getVisibility());

        // The gate is opened again, as the base class does before each test, before the recruit
        // tab is tapped.
        butterknife.internal.ClickGate.open();
        click(main, R.id.main_tab03);
        AecruitActivity recruit = follow(main, AecruitActivity.class);
        // The recruit page gets the member id as its i parameter.
        assertEquals(backend.baseUrl() + "/mobile/redbagGet.jhtml?i=1001", loadedUrl(recruit.findViewById(R.id.web_view)));
    }

    @Test
    public void personalTabToastsAFailure() {
        // Uid 999 is not in the stub data, so the personal load fails and the backend's message
        // shows as a toast.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid("999");
        main(new Intent());
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backTwiceFinishesEveryScreen() {
        MainActivity main = main(new Intent());
        AecruitActivity other = start(AecruitActivity.class, new Intent());
        // The first back only warns with a toast; the second finishes main and every other screen
        // started, here AecruitActivity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void startUpReadsTheMessageUploadsTheChannelAndStoresShareChannels() throws Exception {
        // A backend of its own with unchanged data, so its request counts and stored state start
        // fresh for this test.
        StubBackend own = startBackend(data -> { });
        main(new Intent());
        waitFor(() -> shownDialogs(MessageDialog.class).size() == 1);
        Dialog message = shownDialogs(MessageDialog.class).get(0);
        assertEquals("欢迎来到闲来赚", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        // With the stub's unchanged version, no update dialog shows beside the message.
        assertTrue(shownDialogs(UpDataDialog.class).isEmpty());

        // Tapping the button closes the message and reports it read once, after which the backend
        // holds no notice id for member 1001.
        message.findViewById(R.id.btn_know).performClick();
        assertFalse(message.isShowing());
        waitFor(() -> count(own, "/app/updateWinnerSysNotify.json") == 1);
        assertTrue(get(own, "/app/findWinnerSysNotifySendObject.json?memberId=1001").contains("\"sysNotifyId\":\"\""));

        waitFor(() -> count(own, "/app/saveWinnerMemberExtChannel.json") == 1);
        // The uploaded channel value ends in the version name 1.0.0.
        assertTrue(get(own, "/app/findMemberExt.json?memberId=1001").contains("\"appChannel\":\"official_1.0.0\""));

        PreferenceUtil preferences = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // The two share app ids go into appId and appId2 in an order the test leaves open, while
        // shareData keeps the whole list in its string form.
        waitFor(() -> !preferences.getString("appId2", "").isEmpty());
        assertTrue(preferences.getString("appId", "").matches("wx_share_[ab]"));
        assertTrue(preferences.getString("appId2", "").matches("wx_share_[ab]"));
        assertEquals("com.tencent.mm", preferences.getString("packageName", ""));
        assertEquals("[{appId=wx_share_a, packageName=com.tencent.mm}, {appId=wx_share_b, packageName=com.tencent.mm}]",
                preferences.getString("shareData", ""));
        own.stop();
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        StubBackend own = startBackend(data -> {
            JsonObject version = data.getAsJsonObject("version");
            version.addProperty("versionCode", "11");
            version.addProperty("versionName", "1.0.1");
            // Version code 11 with name 1.0.1 is newer than the installed 1.0.0, and force makes
            // the dialog one that cannot be cancelled.
            version.addProperty("force", "true");
        });
        MainActivity main = main(new Intent());
        waitFor(() -> shownDialogs(UpDataDialog.class).size() == 1);
        Dialog update = shownDialogs(UpDataDialog.class).get(0);
        assertEquals("修复了已知问题", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(shadowOf(update).isCancelable());

        // Without permission to install packages, the first tap opens a MyDialog and leaves the
        // update dialog up.
        update.findViewById(R.id.btn_know).performClick();
        assertEquals(1, shownDialogs(MyDialog.class).size());
        assertTrue(update.isShowing());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With permission granted, the same tap closes the dialog and queues one download of the
        // backend's APK.
        update.findViewById(R.id.btn_know).performClick();
        assertFalse(update.isShowing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(own.baseUrl() + "/download/xianlaizhuan.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        own.stop();

        // shown with no version data, it opens empty
        UpDataDialog bare = new UpDataDialog(main);
        bare.show();
        assertTrue(bare.isShowing());
    }

    @Test
    public void hotArticlesShowThreeGuardedForAnHour() throws Exception {
        // no message, and a version code above the installed one: only the message's fallback shows them
        StubBackend own = startBackend(data -> {
            data.getAsJsonArray("messages").remove(0);
            data.getAsJsonObject("version").addProperty("versionCode", "11");
        });
        MainActivity main = main(new Intent());
        waitFor(() -> shownDialogs(ArticleHotDialog.class).size() == 1);
        Dialog hot = shownDialogs(ArticleHotDialog.class).get(0);
        android.support.v7.widget.RecyclerView list = hot.findViewById(R.id.hot_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Settling lets every load under way finish, so the count is stable before the dialog is
        // asked for again.
        settle();
        long loads = count(own, "/app/listWinnerTypeNews.json");

        // Asking again right away reuses the kept list, so no new load reaches the backend.
        main.showHotArticleDialog();
        settle();
        assertEquals(loads, count(own, "/app/listWinnerTypeNews.json"));

        assertEquals("101", ((ArticleListBean.ListBean) ((BaseQuickAdapter) list.getAdapter()).getItem(0)).getId());

        // Replace fetches exactly one more page and keeps a single dialog.
        hot.findViewById(R.id.btn_replace).performClick();
        waitFor(() -> count(own, "/app/listWinnerTypeNews.json") == loads + 1);
        settle();
        assertEquals(1, shownDialogs(ArticleHotDialog.class).size());

        // After the replace, the first row is article 105, which the detail screen receives as its
        // id.
        clickRow(list, 0);
        Intent article = nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("105", article.getStringExtra("id"));

        // More closes the dialog and opens the hot list of type 1.
        hot.findViewById(R.id.btn_more_profit).performClick();
        assertFalse(hot.isShowing());
        Intent more = nextStarted(main);
        assertEquals(ArticleListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("type", 0));
        assertEquals("1", more.getStringExtra("isHot"));

        // a reply without a list (the version's) is a failure
        System.setProperty(ApiUtils.BACKEND_SETTING, own.baseUrl() + "/app/version.json?");
        main.request();
        waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        own.stop();
    }

    @Test
    public void pushNoticesOpenTheirScreens() {
        // Each case gives a notice type, the screen it should open and the type extra expected, or
        // null where none is checked.
        String[][] cases = {
                {"2", ArticleListActivity.class.getName(), "1"},
                {"3", ArticleListActivity.class.getName(), "2"},
                {"4", ArticleDetailActivity.class.getName(), "1"},
                {"5", VideoDetailActivity.class.getName(), "2"},
                {"6", AecruitActivity.class.getName(), null}};
        for (String[] c : cases) {
            MainActivity main = main(new Intent().putExtra("json", "{\"body\":{\"noticeType\":\"" + c[0] + "\",\"taskId\":\"101\"}}"));
            Intent opened = nextStarted(main);
            assertEquals(c[1], opened.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(Integer.parseInt(c[2]), opened.getIntExtra("type", 0));
            }
            // Only types 4 and 5 pass the task id on as the id extra.
            assertEquals("4".equals(c[0]) || "5".equals(c[0]) ? "101" : null, opened.getStringExtra("id"));
        }
        // An unknown type, 7, opens no screen.
        MainActivity unknown = main(new Intent().putExtra("json", "{\"body\":{\"noticeType\":\"7\",\"taskId\":\"101\"}}"));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
