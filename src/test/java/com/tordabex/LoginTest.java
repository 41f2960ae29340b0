/*
 * Tests drive LoginActivity under Robolectric against WebStandIn. openLogin marks the first use as
 * done so that a launch leads to the login form. submit fills the organisation code, phone and
 * password fields and presses the submit button. Each test then checks a toast, the user
 * AccountHelper holds, the next started activity, or the address loaded into PrivacyActivity's
 * WebView. The reset test reads the sent SMS code out of WebStandIn's data and hands
 * ForgetActivity's result back to the login screen itself, because Robolectric does not deliver
 * it.
 */
package com.tordabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tordabex.myapplication.MainActivity;
import com.tordabex.myapplication.PrivacyActivity;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.activity.ForgetActivity;
import com.tordabex.user.activity.LoginActivity;
import com.tordabex.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: login, its error paths, the forgotten password and the agreement links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    /** A start after the agreement was accepted, without a stored login: the login form. */
    private static LoginActivity openLogin() {
        // commit writes synchronously, so the false flag is already stored when launch() starts
        // the app and decides which screen follows.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        return next(launch(), LoginActivity.class);
    }

    private static void fill(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * All three fields are set on every call, and an empty string is written rather than skipped,
     * so each call fully replaces the previous input.
     */
    private static void submit(LoginActivity login, String code, String phone, String password) {
        fill(login, R.id.et_code, code);
        fill(login, R.id.et_phone, phone);
        fill(login, R.id.et_pwd, password);
        click(login.findViewById(R.id.bt_login_submit));
    }

    @Test
    public void loginStoresTheUserAndASecondStartOpensTheHomeTab() {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.ck_xieyi)).setChecked(true);
        // The agreement box is ticked first; unticked, the same input only yields the agreement
        // toast, as the error test shows.
        submit(login, "demo", "13800000001", "123456");
        // The login answer arrives asynchronously, so the stored user is read only after the next
        // activity has been started.
        waitFor("the home tab to be started", () -> shadowOf(login).peekNextStartedActivity() != null);
        User user = AccountHelper.getUser();
        assertEquals("tok101", user.getToken());
        assertEquals("张小明", user.getName());
        assertTrue(login.isFinishing());
        Activity home = next(login, MainActivity.class);
        assertTrue(home.findViewById(R.id.fragment_msg).isShown());

        // With a token now stored, a fresh launch must start nothing else and stay open, showing
        // the courses instead of the login form.
        Activity again = launch();
        waitFor("the month's courses", () -> !again.findViewById(R.id.nav_title_bar).isShown());
        assertFalse(again.isFinishing());
        assertNull(started(again));
    }

    @Test
    public void loginErrorsAreShownAndNothingIsStored() {
        LoginActivity login = openLogin();
        // Each call empties one field in turn and the next call fills it again. The fourth call
        // has every field filled but the box unticked. The order of the toasts shows which check
        // runs first.
        submit(login, "", "13800000001", "123456");
        assertEquals("请输入机构代码", lastToast());
        submit(login, "demo", "", "123456");
        assertEquals("请输入手机号", lastToast());
        submit(login, "demo", "13800000001", "");
        assertEquals("请输入密码", lastToast());
        submit(login, "demo", "13800000001", "123456");
        assertEquals("请选择同意协议", lastToast());

        ((CheckBox) login.findViewById(R.id.ck_xieyi)).setChecked(true);
        // The active network is kept so it can be restored. Setting it to null makes the app
        // report a network error before any request is sent.
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        submit(login, "demo", "13800000001", "123456");
        assertEquals("网络错误", lastToast());

        // Restored, the wrong password reaches WebStandIn, whose refusal comes back as the toast
        // awaited below.
        shadowOf(network).setActiveNetworkInfo(online);
        submit(login, "demo", "13800000001", "000000");
        waitFor("the server's message", () -> "密码错误".equals(lastToast()));
        assertNull(started(login));
        // Either a null token or an empty one counts as nothing stored.
        assertTrue(AccountHelper.getUser().getToken() == null || AccountHelper.getUser().getToken().isEmpty());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tv_login_forget_pwd));
        // The intent for ForgetActivity is taken from the login screen and started by hand, and it
        // is kept for receiveResult later on.
        Intent request = started(login);
        ForgetActivity forget = (ForgetActivity) start(request);
        fill(forget, R.id.et_code, "demo");
        fill(forget, R.id.et_phone, "13800000001");
        click(forget.findViewById(R.id.tordabex_send_code));
        waitFor("the code to be sent", () -> "验证码已发送".equals(lastToast()));
        // WebStandIn keeps sent codes under the organisation code and the phone joined by a slash,
        // here "demo/13800000001".
        String code = WebStandIn.data().getAsJsonObject("sms_codes").get("demo/13800000001").getAsString();
        fill(forget, R.id.tordabex_et_verify, code);
        fill(forget, R.id.et_pwd, "abc789");
        fill(forget, R.id.et_respwd, "abc789");
        click(forget.findViewById(R.id.bt_login_submit));
        waitFor("the reset", forget::isFinishing);
        // The result code and intent that ForgetActivity set are passed to the login screen, which
        // must stay open afterwards.
        shadowOf(login).receiveResult(request, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertFalse(login.isFinishing());

        ((CheckBox) login.findViewById(R.id.ck_xieyi)).setChecked(true);
        submit(login, "demo", "13800000001", "123456");
        waitFor("the old password to be refused", () -> "密码错误".equals(lastToast()));
        submit(login, "demo", "13800000001", "abc789");
        waitFor("the home tab to be started", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
    }

    @Test
    public void agreementLinksOpenTheStandInsPages() {
        LoginActivity login = openLogin();
        // Each pair holds a link's view id and a selector, 0 or 1, which the assertion below maps
        // to the agreement or privacy page path.
        int[][] links = {{R.id.yonghuxieyi, 0}, {R.id.yinsixieyi, 1}};
        for (int[] link : links) {
            click(login.findViewById(link[0]));
            waitFor("the page", () -> shadowOf(login).peekNextStartedActivity() != null);
            PrivacyActivity page = next(login, PrivacyActivity.class);
            assertEquals("http://config.example/pages/" + (link[1] == 0 ? "agreement" : "privacy"),
                    shadowOf((WebView) page.findViewById(R.id.about)).getLastLoadedUrl());
        }
    }
}
