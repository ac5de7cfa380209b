/*
 * Robolectric tests of the article and video screens against the backend from JobTestBase:
 * category tabs and rows, paging, detail pages, and sharing to WeChat. Each test signs in as uid
 * 1001, which then appears in the shared page addresses. The helpers find a screen's lists by
 * walking its shown views in tree order, so index 0 is the first list (the category tabs on the
 * list screen) and index 1 the next (the rows). They then wait until a list holds an exact number
 * of rows. Shares are checked through the requests recorded in WXAPIFactory.sentRequests.
 */
package com.selmevia.xianlaizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StubBackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmevia.xianlaizhuan.net.ApiUtils;
import com.selmevia.xianlaizhuan.ui.article.ArticleDetailActivity;
import com.selmevia.xianlaizhuan.ui.article.ArticleFragment;
import com.selmevia.xianlaizhuan.ui.article.ArticleListActivity;
import com.selmevia.xianlaizhuan.ui.video.VideoDetailActivity;
import com.selmevia.xianlaizhuan.ui.video.VideoListFragment;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleJobsTest extends JobTestBase {

    @Before
    public void signIn() {
        // Runs before each test so every screen sees a signed-in member; the uid goes into share
        // addresses such as /mobile/1001/102/1/wr.jhtml.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid("1001");
    }

    /** the shown views of the screen that the test picks, outermost first */
    private static List<View> shown(View view, java.util.function.Predicate<View> pick, List<View> found) {
        // The walk is depth first and stops at a match, so a matching view inside another match is
        // not collected. A view that is not shown is never collected, and neither is anything
        // under it, because isShown also checks the ancestors.
        if (view.isShown() && pick.test(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), pick, found);
            }
        }
        return found;
    }

    private static List<View> lists(View root) {
        return shown(root, v -> v instanceof RecyclerView, new ArrayList<>());
    }

    private static RecyclerView list(Activity screen, int index, int rows) {
        waitFor(() -> {
            List<View> shown = lists(screen.getWindow().getDecorView());
            // Waits for at least index + 1 shown lists and for the chosen one to hold exactly rows
            // items, so the wait goes on while a list is still filling or holds more rows than
            // expected.
            return shown.size() > index && ((RecyclerView) shown.get(index)).getAdapter().getItemCount() == rows;
        });
        // The waiting condition keeps none of what it found, so the lists are collected again.
        return (RecyclerView) lists(screen.getWindow().getDecorView()).get(index);
    }

    private ArticleListActivity listScreen(int type, String isHot) {
        // The tests use type 2 with no isHot for the article categories and type 1 with isHot "1"
        // for the video categories.
        return start(ArticleListActivity.class, new Intent().putExtra("type", type).putExtra("isHot", isHot));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void articleCategoriesShowOneListEachAndARowOpensItsDetail() {
        // Type 2 gives two category tabs, and two rows for the first category in the second list.
        ArticleListActivity screen = listScreen(2, null);
        RecyclerView tabs = list(screen, 0, 2);
        RecyclerView rows = list(screen, 1, 2);
        clickRow(rows, 0);
        Intent detail = nextStarted(screen);
        // The first row's detail gets article id 201, category 21 and type 3 from the backend
        // data, not the list's type 2.
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("id"));
        assertEquals("21", detail.getStringExtra("classId"));
        assertEquals(3, detail.getIntExtra("type", 0));

        // the second category has nothing yet: the error view, and a tap asks again
        clickRow(tabs, 1);
        java.util.function.Predicate<View> errorView = v -> v.getId() == R.id.tv_error;
        waitFor(() -> shown(screen.getWindow().getDecorView(), errorView, new ArrayList<>()).size() == 1);
        View error = shown(screen.getWindow().getDecorView(), errorView, new ArrayList<>()).get(0);
        long asked = count(backend, "/app/listWinnerTypeNews.json");
        error.performClick();
        // The count taken before the tap lets the wait demand exactly one more request, while the
        // error view stays shown because the category is still empty.
        waitFor(() -> error.isShown() && count(backend, "/app/listWinnerTypeNews.json") == asked + 1);
    }

    /** the fragment in a screen of its own */
    private <T extends Fragment> T hosted(T fragment) {
        // A bare FragmentActivity hosts the fragment alone, and commitNow adds it synchronously so
        // the fragment is attached when it is returned.
        FragmentActivity host = start(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void aSecondCategoryLoadReplacesTheLists() {
        ArticleFragment categories = hosted(new ArticleFragment());
        // The first load leaves exactly one child fragment.
        waitFor(() -> categories.getChildFragmentManager().getFragments().size() == 1);
        Fragment first = categories.getChildFragmentManager().getFragments().get(0);
        // onRefresh must replace the child rather than add a second one: the old child goes and
        // the count stays at one.
        categories.onRefresh();
        waitFor(() -> !first.isAdded() && categories.getChildFragmentManager().getFragments().size() == 1);

        ArticleListActivity screen = listScreen(2, null);
        list(screen, 1, 2);
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list screen's load likewise replaces the fragment in R.id.container, and the new
        // fragment shows the same two rows.
        screen.load();
        waitFor(() -> !shown.isAdded());
        list(screen, 1, 2);
    }

    @Test
    public void aVideoListWithoutACategoryStarts() {
        // A video list made with null for both arguments must still be added to its host without
        // throwing.
        assertTrue(hosted(VideoListFragment.newInstance(null, null)).isAdded());
    }

    @Test
    public void videoCategoriesOpenArticleOrVideoByTaskType() {
        // The video categories give one tab and four rows.
        ArticleListActivity screen = listScreen(1, "1");
        list(screen, 0, 1);
        RecyclerView rows = list(screen, 1, 4);
        // The row's task decides which detail opens: the third row opens a video, and the first
        // opens an article.
        clickRow(rows, 2);
        assertEquals(VideoDetailActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        clickRow(rows, 0);
        assertEquals(ArticleDetailActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsPagesThenEnds() {
        // A backend of the test's own whose data gains 25 copies of task 7 with ids "30" to "324",
        // giving this category 27 tasks with its two rows.
        StubBackend own = startBackend(data -> {
            JsonArray tasks = data.getAsJsonArray("tasks");
            for (int i = 0; i < 25; i++) {
                JsonObject task = tasks.get(7).getAsJsonObject().deepCopy();
                task.addProperty("id", "3" + i);
                tasks.add(task);
            }
        });
        ArticleListActivity screen = listScreen(2, null);
        RecyclerView rows = list(screen, 1, 20);
        // The first page holds 20 rows; scrolling to its last row asks for the second page, which
        // adds the remaining 7.
        rows.scrollToPosition(19);
        waitFor(() -> rows.getAdapter().getItemCount() == 27);
        // Reaching row 26 asks once more, which makes the third request and adds nothing.
        rows.scrollToPosition(26);
        waitFor(() -> count(own, "/app/listWinnerTypeNews.json") == 3);
        // Scrolling away and back once the end has been reached must not ask again: the request
        // count stays at 3 and the rows at 27.
        rows.scrollToPosition(0);
        settle();
        rows.scrollToPosition(26);
        settle();
        assertEquals(3, count(own, "/app/listWinnerTypeNews.json"));
        assertEquals(27, rows.getAdapter().getItemCount());
        // This backend belongs to this test alone and is stopped at its end.
        own.stop();
    }

    @Test
    public void articleDetailShowsTheArticleAndRecommendations() {
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("id", "101").putExtra("type", 1));
        waitFor(() -> "早起的五个好处".equals(text(screen, R.id.tv_article_title)));
        // The time line is the article's date, then 浏览, a view count of any number of digits and
        // 次.
        assertTrue(text(screen, R.id.tv_article_time).matches("2025-12-17 浏览\\d+次"));
        com.tencent.smtt.sdk.WebView content = screen.findViewById(R.id.tv_article_content);
        // The body is loaded as HTML data into the platform WebView inside the X5 view, where the
        // Robolectric shadow records it.
        assertTrue(shadowOf((android.webkit.WebView) content.getView()).getLastLoadDataWithBaseURL().data.contains("早起让一天更从容"));
        View lookAll = screen.findViewById(R.id.btn_look_all);
        assertEquals(View.VISIBLE, lookAll.getVisibility());
        // The look-all button shows at first and hides itself once tapped.
        lookAll.performClick();
        assertEquals(View.GONE, lookAll.getVisibility());

        // The recommendations are the screen's only shown list, with four rows; the second row
        // opens article 102.
        RecyclerView recommended = list(screen, 0, 4);
        clickRow(recommended, 1);
        Intent next = nextStarted(screen);
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
    }

    @Test
    public void aTypeThreeArticleWithoutContentShowsTheText() {
        // A type 3 article without HTML content shows its text in a plain text view, and both the
        // web view and the look-all button stay hidden.
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("id", "201").putExtra("type", 3));
        waitFor(() -> "爱心接力".equals(text(screen, R.id.tv_article_title)));
        assertTrue(text(screen, R.id.tv_content_view).contains("传递正能量"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_article_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_look_all).getVisibility());
    }

    @Test
    public void videoDetailPlaysThePageWithHotVideosAndShares() {
        VideoDetailActivity screen = start(VideoDetailActivity.class, new Intent().putExtra("id", "103"));
        waitFor(() -> "街头魔术".equals(text(screen, R.id.tv_video_title)));
        assertEquals("2025-12-15", text(screen, R.id.tv_video_time));
        // The video page's address is built from the backend's base URL and the video id.
        assertEquals(backend.baseUrl() + "/video/103.html", loadedUrl(screen.findViewById(R.id.jv_video)));
        // Two hot videos are listed below the player.
        list(screen, 0, 2);

        // Sharing to the timeline sends a request whose page address carries uid 1001 and video id
        // 103.
        click(screen, R.id.btn_circle_share);
        SendMessageToWX.Req shared = sharedFrom(screen);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        assertEquals(backend.baseUrl() + "/mxhv/1001/103.jhtml", shared.message.mediaObject.webpageUrl);
    }

    /** waits for the share to reach WeChat and the loading dialog to close */
    private static SendMessageToWX.Req sharedFrom(FragmentActivity screen) {
        // Exactly one request must have been sent, and the dialog tagged "shareLoadingDialog" must
        // be gone, before the request is read.
        waitFor(() -> WXAPIFactory.sentRequests.size() == 1
                && screen.getSupportFragmentManager().findFragmentByTag("shareLoadingDialog") == null);
        return (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
    }

    @Test
    public void articleShareSendsThePageToAFriend() {
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("id", "102").putExtra("type", 1));
        waitFor(() -> "一杯温水的学问".equals(text(screen, R.id.tv_article_title)));
        click(screen, R.id.btn_wx_share);
        // executePendingTransactions commits the dialog's fragment at once, so the test can see it
        // while the share is still under way.
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("shareLoadingDialog"));
        SendMessageToWX.Req shared = sharedFrom(screen);
        assertEquals(SendMessageToWX.Req.WXSceneSession, shared.scene);
        assertEquals("一杯温水的学问", shared.message.title);
        // The thumbnail bytes must decode to a bitmap, which shows that an image was attached.
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(shared.message.thumbData, 0, shared.message.thumbData.length));
        // A share to a friend uses a different page path that carries uid, article id and type.
        assertEquals(backend.baseUrl() + "/mobile/1001/102/1/wr.jhtml", shared.message.mediaObject.webpageUrl);
    }

    @Test
    public void aFailedShareClosesTheLoadingDialog() {
        ArticleDetailActivity screen = start(ArticleDetailActivity.class, new Intent().putExtra("id", "104").putExtra("type", 1));
        waitFor(() -> "散步的正确姿势".equals(text(screen, R.id.tv_article_title)));
        // Points the app's backend at another base URL so the share's request fails; the test then
        // expects a toast, a closed loading dialog and nothing sent to WeChat.
        System.setProperty(ApiUtils.BACKEND_SETTING, backend.baseUrl() + "/gone");
        click(screen, R.id.btn_wx_share);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && screen.getSupportFragmentManager().findFragmentByTag("shareLoadingDialog") == null);
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }
}
