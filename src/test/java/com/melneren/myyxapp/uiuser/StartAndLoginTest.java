/*
 * Tests the first screens a user meets: the splash routing, the terms dialog and its links,
 * one-tap login, SMS-code login and the return to login once a session expires. Each test builds a
 * real activity under Robolectric and drives it by taps and typed text. It then checks what the
 * activity started with waitForStart or nextStarted, which toast it last showed, and the login
 * state UserUtils reports. loginAs and the server field set up or change the back-end state before
 * the screen under test is built, so they must run first.
 */
package com.melneren.myyxapp.uiuser;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.melneren.myyxapp.R;
import com.melneren.myyxapp.StandInTest;
import com.melneren.myyxapp.config.UserUtils;
import com.melneren.myyxapp.uiuser.login.LoginHomeActivity;
import com.melneren.myyxapp.uiuser.login.PowerCodeLoginActivity;
import com.melneren.myyxapp.uiuser.other.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01–J05: launch and routing, the terms, one-tap login, SMS-code login, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends StandInTest {

    /**
     * Sets up LeadActivity, then moves the main looper clock forward 1.6 seconds, so that any
     * start the splash posts with a delay up to that time has run before the caller checks it.
     */
    private static void splash() {
        Robolectric.buildActivity(LeadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void j01_splashOpensLoginWhenLoggedOutAndHomeWhenLoggedIn() throws Exception {
        // With no one logged in, the splash must route to the login home screen.
        splash();
        waitForStart(LoginHomeActivity.class);

        // The login has to happen before the second splash so that the same routing now sees a
        // session and opens MainActivity instead.
        loginAs("13900000101");
        splash();
        waitForStart(MainActivity.class);
    }

    @Test
    public void j02_termsPopAndPagesOpenAndLoginNeedsTheTick() {
        ActivityController<LoginHomeActivity> c = Robolectric.buildActivity(LoginHomeActivity.class).setup();
        LoginHomeActivity act = c.get();
        // The terms dialog is checked only after the window reports focus, and idle() runs
        // whatever that posts, so the fragment tagged showxy exists by the time of the assert.
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentByTag("showxy") != null);

        TextView terms = act.findViewById(R.id.tv_xy_content);
        // The terms text must carry exactly two clickable spans, in order: the first opens the
        // user agreement page and the second the privacy page, each passed to WebActivity in its
        // url extra.
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(terms);
        Intent page = waitForStart(WebActivity.class);
        assertEquals("https://app.example/eua.html", page.getStringExtra("url"));
        spans[1].onClick(terms);
        assertEquals("https://app.example/privacy.html", waitForStart(WebActivity.class).getStringExtra("url"));

        // Without the tick, the login tap only shows the toast and starts nothing, which
        // nextStarted returning null confirms.
        tap(act.findViewById(R.id.tv_login));
        assertEquals("请先认真阅读并同意服务声明和隐私声明", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Ticking the agreement image first lets the same login tap go on to the code login
        // screen.
        act.findViewById(R.id.img_agree_xy).performClick();
        tap(act.findViewById(R.id.tv_login));
        waitForStart(PowerCodeLoginActivity.class);
    }

    @Test
    public void j03_oneTapLoginWithoutACarrierTokenFallsBackToCodeLogin() {
        LoginHomeActivity act = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        act.findViewById(R.id.img_agree_xy).performClick();
        // With the agreement ticked, one-tap login gets no carrier token here, so the app must
        // fall back to code login with a failure toast and leave the user logged out.
        tap(act.findViewById(R.id.bt_auto_login));
        waitForStart(PowerCodeLoginActivity.class);
        assertEquals("一键登录失败，请使用其他登录方式", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.hasLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void j04_smsCodeLoginChecksPhoneSendsCodeAndLogsIn() {
        PowerCodeLoginActivity act = Robolectric.buildActivity(PowerCodeLoginActivity.class).setup().get();
        EditText phone = act.findViewById(R.id.et_phone);
        EditText code = act.findViewById(R.id.et_code);

        // Ten digits starting with 2 must be refused as a phone number before any code is
        // requested.
        phone.setText("2390000010");
        tap(act.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String mobile = "13900000104";
        phone.setText(mobile);
        tap(act.findViewById(R.id.tv_get_code));
        // Sending the code is asynchronous, so the test waits for the success toast before reading
        // the code the server recorded for this number.
        waitUntil("the code to be sent", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.lastCode(mobile);

        // Picks a code that is sure to differ from the one sent: if 0000000 was sent, 1111111 is
        // typed, otherwise 0000000.
        code.setText("0000000".equals(sent) ? "1111111" : "0000000");
        tap(act.findViewById(R.id.bt_login));
        waitUntil("the wrong code to be refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserUtils.hasLogin(act));
        assertNull(nextStarted());

        // The real code must log in, start MainActivity and finish this screen.
        code.setText(sent);
        tap(act.findViewById(R.id.bt_login));
        waitForStart(MainActivity.class);
        assertTrue(UserUtils.hasLogin(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void j05_expiredSessionBringsTheUserBackToLogin() throws Exception {
        loginAs("13900000105");
        // Once every session on the server has expired, opening MainActivity must send the user
        // back to login and clear the local login state.
        server.expireAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForStart(LoginHomeActivity.class);
        assertFalse(UserUtils.hasLogin(RuntimeEnvironment.getApplication()));
    }
}
