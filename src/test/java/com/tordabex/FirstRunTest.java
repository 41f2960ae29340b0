package com.tordabex;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.tordabex.myapplication.PrivacyActivity;
import com.tordabex.myapplication.R;
import com.tordabex.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start: the agreement dialog of MainActivity and where its choices lead. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends AppTestCase {

    /**
     * The id must name a TextView inside this dialog; otherwise the lookup or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeIsStoredAndOpensTheLoginForm() {
        Activity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", text(dialog, R.id.tordabex_dialog_title));
        assertTrue(text(dialog, R.id.tordabex_dialog_content).contains("《用户协议》和《隐私条款》"));
        assertEquals("不同意", text(dialog, R.id.tv_dialog_no));
        assertEquals("同意", text(dialog, R.id.tv_dialog_ok));

        click(dialog.findViewById(R.id.tv_dialog_ok));
        // The default is true, so this passes only if the click stored false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).getBoolean("isFirstUse", true));
        // The host's permission prompt: the user allows what the app asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A new int[n] is all zeros, which is PERMISSION_GRANTED for every permission that was
        // asked for.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Only after the grant does MainActivity finish and start the login screen.
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(login.findViewById(R.id.et_code).isShown());
        assertTrue(login.findViewById(R.id.bt_login_submit).isShown());
    }

    @Test
    public void disagreeOffersTheAgreementAgainOrEndsTheApp() {
        Activity main = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        click(agreement.findViewById(R.id.tv_dialog_no));
        // The "no" click replaced the agreement with a second dialog, which is now the latest one.
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertFalse(agreement.isShowing());
        assertEquals("请您先同意相关协议和隐私协议在继续使用", text(cancel, R.id.tordabex_dialog_title));
        assertEquals("退出应用", text(cancel, R.id.tv_dialog_no));

        click(cancel.findViewById(R.id.tv_dialog_ok));
        Dialog again = ShadowDialog.getLatestDialog();
        // "Back" builds a new agreement dialog rather than re-showing the first one.
        assertNotSame(agreement, again);
        assertTrue(again.isShowing());
        assertEquals("温馨提示", text(again, R.id.tordabex_dialog_title));

        click(again.findViewById(R.id.tv_dialog_no));
        Dialog cancelAgain = ShadowDialog.getLatestDialog();
        // The exit must happen synchronously inside the click: exitStatus fails if the action
        // returns without calling System.exit.
        assertEquals(0, exitStatus(() -> cancelAgain.findViewById(R.id.tv_dialog_no).performClick()));
        assertTrue(main.isFinishing());
        // Ending the app starts no further screen.
        assertNull(started(main));
    }

    @Test
    public void agreementTitlesOpenTheStandInsPages() {
        Activity main = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tordabex_dialog_content);
        Spanned text = (Spanned) content.getText();
        String[][] titles = {{"《用户协议》", "agreement"}, {"《隐私条款》", "privacy"}};
        for (String[] title : titles) {
            // The span is looked up at the title's first character, so each title must occur in
            // the dialog text.
            int at = text.toString().indexOf(title[0]);
            // The span's onClick is called directly, standing in for a touch on the linked title.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
            // next() consumes the started intent, so the second title's wait only sees its own
            // page being started.
            waitFor("the page of " + title[0], () -> shadowOf(main).peekNextStartedActivity() != null);
            PrivacyActivity page = next(main, PrivacyActivity.class);
            assertEquals("http://www.app-server.example/pages/" + title[1],
                    shadowOf((WebView) page.findViewById(R.id.about)).getLastLoadedUrl());
        }
    }

    @Test
    public void secondStartGoesStraightToLogin() {
        // Presets the flag that accepting the agreement stores, as on any start after the first.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        Activity main = launch();
        // No dialog was shown in this test, so the agreement was skipped.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }
}
