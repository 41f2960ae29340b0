package com.tordabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.activity.MyCourseActivity;
import com.tordabex.user.activity.MyCourseDetailActivity;
import com.tordabex.user.activity.SettingActivity;
import com.tordabex.user.activity.SwitchActivity;
import com.tordabex.user.activity.UpdatePwdActivity;
import com.tordabex.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the me tab and the account screens it opens, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestCase {

    private static final String XIAOMING = "13800000001";

    @Test
    public void myCoursesShowBothTabsAndACoursesLessons() {
        signedIn(XIAOMING);
        // The me tab opens it with MyCourseActivity.show(activity).
        Activity courses = start(intent(MyCourseActivity.class));
        waitFor("unfinished courses", () -> texts(courses).contains("少儿英语启蒙班"));
        assertTrue(texts(courses).containsAll(java.util.Arrays.asList("24", "6", "18")));
        assertFalse(texts(courses).contains("趣味数学思维"));

        click(courses.findViewById(R.id.bt_finish));
        waitFor("finished courses", () -> texts(courses).contains("趣味数学思维"));
        assertFalse(texts(courses).contains("少儿英语启蒙班"));

        RecyclerView list = courses.findViewById(R.id.recyclerView);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Activity lessons = next(courses, MyCourseDetailActivity.class);
        waitFor("lessons", () -> texts(lessons).contains("第2课 比大小"));
        assertTrue(texts(lessons).containsAll(java.util.Arrays.asList(
                "第1课 数一数", "2023-10-07 14:00-15:30", "东校区 305 教室", "李老师", "线下", "180.00")));
    }

    @Test
    public void settingsSaveSexBirthdayAndAvatarAtTheStandIn() throws Exception {
        signedIn(XIAOMING);
        Activity settings = openSettings();

        click(settings.findViewById(R.id.sex));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("sex saved", () -> "女".equals(text(settings, R.id.tv_sex)));

        click(settings.findViewById(R.id.tv_birth));
        DatePicker picker = settings.findViewById(R.id.datePicker1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(2012, picker.getYear());
        picker.updateDate(2012, 5, 20);
        assertEquals("2012-06-20", text(settings, R.id.tv_birth));
        click(settings.findViewById(R.id.tv_birth));
        waitFor("birthday saved", () -> "2012-06-20".equals(standIn().get("birthday").getAsString()));
        assertEquals(View.GONE, picker.getVisibility());

        click(settings.findViewById(R.id.ci_portrait));
        assertEquals(PictureSelectorActivity.class.getName(), started(settings).getComponent().getClassName());
        // The host's part: the user picks a picture in PictureSelector's screen, which hands it to
        // the callback the app registered.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        waitFor("avatar saved", () -> AccountHelper.getUser().getAvatar().endsWith("-me.png"));
        assertEquals(AccountHelper.getUser().getAvatar(), standIn().get("avatar").getAsString());

        // Next visit, with only the token kept on the device: the stand-in's values come back.
        User tokenOnly = new User();
        tokenOnly.setToken("tok101");
        AccountHelper.updateUserCache(tokenOnly);
        Activity again = openSettings();
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("2012-06-20", text(again, R.id.tv_birth));
        assertEquals("13800000001", text(again, R.id.phone));
    }

    @Test
    public void passwordChangeChecksRepeatAndOldPassword() {
        signedIn(XIAOMING);
        // The me tab opens it with UpdatePwdActivity.show(activity).
        Activity pwd = start(intent(UpdatePwdActivity.class));

        submitPassword(pwd, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入的新密码不一致", lastToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse("a progress dialog stays up", progress != null && progress.isShowing());

        submitPassword(pwd, "12345x", "abcdef", "abcdef");
        waitFor("wrong old password", () -> "旧密码错误".equals(lastToast()));
        assertEquals("123456", standIn().get("password").getAsString());

        submitPassword(pwd, "123456", "abcdef", "abcdef");
        waitFor("password changed", () -> "密码修改成功".equals(lastToast()));
        assertEquals("abcdef", standIn().get("password").getAsString());
    }

    @Test
    public void switchAccountTakesTheChosenStudent() {
        signedIn(XIAOMING);
        Activity settings = openSettings();
        click(settings.findViewById(R.id.qiehuan));
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity switcher = next(settings, SwitchActivity.class);
        ListView accounts = switcher.findViewById(R.id.curlist);
        waitFor("accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        shadowOf(accounts).performItemClick(1);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("switched", switcher::isFinishing);
        assertEquals("tok102", AccountHelper.getUser().getToken());
        assertEquals("张小红", AccountHelper.getUser().getName());

        shadowOf(settings).receiveResult(request, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        waitFor("settings show the new account", () -> "张小红(13900000000)".equals(text(settings, R.id.cur_account)));
        assertEquals("13800000002", text(settings, R.id.phone));
    }

    private static void submitPassword(Activity pwd, String old, String fresh, String repeat) {
        ((EditText) pwd.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(fresh);
        ((EditText) pwd.findViewById(R.id.et_respwd)).setText(repeat);
        click(pwd.findViewById(R.id.bt_login_submit));
    }

    /** The settings screen as the me tab opens it, once its info call is shown. */
    private static Activity openSettings() {
        Activity settings = start(intent(SettingActivity.class));
        waitFor("user info", () -> text(settings, R.id.cur_account).contains("(13900000000)"));
        return settings;
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The logged-in student as the stand-in holds it now. */
    private static JsonObject standIn() {
        return WebStandIn.findUser("mobile", XIAOMING);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown on the activity's screen. */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
