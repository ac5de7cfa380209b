/*
 * Drives the login screens end to end against the stub backend: phone login with the SMS code the
 * backend records, WeChat login through WXEntryActivity for the account named in
 * WXAPIFactory.ACCOUNT_SETTING, binding a phone to an account, the agreement pages and the input
 * checks. Each outcome is read from the intent a screen opens next, whether it is finishing, the
 * latest toast and the stored preferences.
 */
package com.selmevia.xianlaizhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selmevia.xianlaizhuan.ui.MainActivity;
import com.selmevia.xianlaizhuan.ui.feedback.FeedbackActivity;
import com.selmevia.xianlaizhuan.ui.login.BindPhoneActivity;
import com.selmevia.xianlaizhuan.ui.login.LoginActivity;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;
import com.selmevia.xianlaizhuan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends JobTestBase {

    private LoginActivity login() {
        // An empty intent is enough; start registers the screen so the base class ends it after
        // the test.
        return start(LoginActivity.class, new Intent());
    }

    /** types the number, sends the SMS and types the code the backend sent */
    private void sendCode(android.app.Activity screen, int sendId, String mobile) {
        type(screen, R.id.ed_input_phone, mobile);
        click(screen, sendId);
        // The SMS request and its reply arrive asynchronously on the main looper, so this waits
        // for both the code on the backend and the toast before the button is checked.
        waitFor(() -> backend.smsCode(mobile) != null && "短信已发送手机中，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = screen.findViewById(sendId);
        // While the countdown runs, the send button shows seconds and cannot be tapped again.
        assertTrue(send.getText().toString().endsWith("秒"));
        assertFalse(send.isClickable());
        // Typing the code the backend recorded for this number makes the login use a valid code.
        type(screen, R.id.ed_input_code, backend.smsCode(mobile));
    }

    private PreferenceUtil preferences() {
        return PreferenceUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneLoginOfAMemberOpensTheMainScreen() {
        LoginActivity login = login();
        // The login button stays unclickable until a code has been sent and typed.
        assertFalse(login.findViewById(R.id.tv_phone_login).isClickable());
        sendCode(login, R.id.tv_send_code, "13800000001");
        assertTrue(login.findViewById(R.id.tv_phone_login).isClickable());
        click(login, R.id.tv_phone_login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1001", preferences().getUid());
        // 13800000001 belongs to a member in the stub data, so the login stores uid 1001 and that
        // member's unionid.
        assertEquals("union-alice", preferences().getString("unionid", ""));
    }

    @Test
    public void phoneLoginOfANewNumberGoesThroughWeChatAndRegisters() {
        // The number is unknown to the backend, so login goes on to WeChat, which answers here
        // with the account wx_carol.
        System.setProperty(WXAPIFactory.ACCOUNT_SETTING, "wx_carol");
        LoginActivity login = login();
        sendCode(login, R.id.tv_send_code, "13900000002");
        click(login, R.id.tv_phone_login);
        follow(login, WXEntryActivity.class);
        // The main screen is opened from the login screen once the WXEntryActivity step is done.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("union-carol", preferences().getString("unionid", ""));
        // The registration stores a new uid whose value the test leaves open.
        assertFalse(preferences().getUid().isEmpty());
    }

    @Test
    public void weChatLoginOfABoundAccountOpensTheMainScreen() {
        System.setProperty(WXAPIFactory.ACCOUNT_SETTING, "wx_alice");
        LoginActivity login = login();
        click(login, R.id.tv_wx_login);
        follow(login, WXEntryActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("1001", preferences().getUid());
    }

    @Test
    public void weChatLoginOfAnUnboundAccountOpensBindPhone() {
        System.setProperty(WXAPIFactory.ACCOUNT_SETTING, "wx_bob");
        LoginActivity login = login();
        click(login, R.id.tv_wx_login);
        follow(login, WXEntryActivity.class);
        // An account without a phone opens BindPhoneActivity with its nickname, unionid and head
        // image URL as extras, and login stays open.
        Intent bind = nextStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("Bob", bind.getStringExtra("nickname"));
        assertEquals("union-bob", bind.getStringExtra("unionid"));
        assertTrue(bind.getStringExtra("headUrl").endsWith("/head/bob.png"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindPhoneRegistersOpensMainAndClosesLogin() {
        LoginActivity login = login();
        // The extras are those the WeChat step passes; login is started first so that binding can
        // be seen to close it.
        Intent intent = new Intent().putExtra("nickname", "Dave").putExtra("headUrl", "h").putExtra("unionid", "union-dave");
        BindPhoneActivity bind = start(BindPhoneActivity.class, intent);
        // Binding has its own send button id but shares the phone and code field ids with login.
        sendCode(bind, R.id.tv_send_phone, "13700000003");
        click(bind, R.id.tv_bind_phone);
        assertEquals(MainActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("union-dave", preferences().getString("unionid", ""));
    }

    @Test
    public void agreementsOpenTheirPages() throws Exception {
        LoginActivity login = login();
        click(login, R.id.tv_privacy_clause);
        FeedbackActivity page = follow(login, FeedbackActivity.class);
        String url = loadedUrl(page.findViewById(R.id.web_view));
        assertEquals(backend.baseUrl() + "/app/agreement-privacy.jhtml", url);
        // Fetching the URL over HTTP checks that the backend serves the page with its heading.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>隐私政策</h3>"));
        }
    }

    @Test
    public void checksBeforeSending() {
        LoginActivity login = login();
        type(login, R.id.ed_input_phone, "12345");
        click(login, R.id.tv_send_code);
        // The toast is checked without waiting: five digits fail the number check on the tap
        // itself, before any request.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_input_phone, "13800000001");
        // A code of only a space counts as missing.
        type(login, R.id.ed_input_code, " ");
        click(login, R.id.tv_phone_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent());
        type(bind, R.id.ed_input_phone, "13800000001");
        click(bind, R.id.tv_bind_phone);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeShowsTheBackendsMessage() {
        LoginActivity login = login();
        sendCode(login, R.id.tv_send_code, "13800000001");
        // Prefixing x keeps the sent code but makes it wrong, so the backend's rejection shows as
        // the toast and login stays open.
        type(login, R.id.ed_input_code, "x" + backend.smsCode("13800000001"));
        click(login, R.id.tv_phone_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
