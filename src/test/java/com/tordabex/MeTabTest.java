/*
 * Tests cover the me tab of MainActivity and the account screens it opens, run under Robolectric
 * against WebStandIn. meTab signs in the student, builds MainActivity from the package's launch
 * intent and switches to the me tab. openSettings opens SettingActivity and records the request
 * intent in the static settingsRequest, which the logout test later passes to receiveResult.
 * Results of screens started for a result are always handed back by hand with receiveResult. Saved
 * values are checked both on screen and in WebStandIn's record of the student through standIn().
 */
package com.tordabex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.MainActivity;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.activity.LoginActivity;
import com.tordabex.user.activity.MyCourseActivity;
import com.tordabex.user.activity.MyCourseDetailActivity;
import com.tordabex.user.activity.MyTaskActivity;
import com.tordabex.user.activity.QuestionActivity;
import com.tordabex.user.activity.SettingActivity;
import com.tordabex.user.activity.SwitchActivity;
import com.tordabex.user.activity.UpdateNameActivity;
import com.tordabex.user.activity.UpdatePwdActivity;
import com.tordabex.user.bean.User;
import com.tordabex.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the account screens it opens, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestCase {

    /**
     * The phone number serves both as the login phone and as the key standIn() looks the student
     * up by in WebStandIn.
     */
    private static final String XIAOMING = "13800000001";

    @Test
    public void myCoursesShowBothTabsAndACoursesLessons() {
        MainActivity main = meTab().get();
        click(main.findViewById(R.id.tordabex_me_course));
        Activity courses = next(main, MyCourseActivity.class);
        waitFor("unfinished courses", () -> texts(courses).contains("少儿英语启蒙班"));
        // The unfinished list must show these three texts and must not show the finished course's
        // name.
        assertTrue(texts(courses).containsAll(Arrays.asList("24", "6", "18")));
        assertFalse(texts(courses).contains("趣味数学思维"));

        // bt_finish switches the list to finished courses, which replaces the unfinished one.
        click(courses.findViewById(R.id.bt_finish));
        waitFor("finished courses", () -> texts(courses).contains("趣味数学思维"));
        assertFalse(texts(courses).contains("少儿英语启蒙班"));

        RecyclerView list = courses.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the first row bound.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Activity lessons = next(courses, MyCourseDetailActivity.class);
        waitFor("lessons", () -> texts(lessons).contains("第2课 比大小"));
        assertTrue(texts(lessons).containsAll(Arrays.asList(
                "第1课 数一数", "2023-10-07 14:00-15:30", "东校区 305 教室", "李老师", "线下", "180.00")));

        // More lessons than fit: after the scroll, online lessons without a place (6–10) and without
        // teachers (6, 8, 10) are bound into the rows of the offline ones at 南校区 402 教室.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        Activity many = next(courses, MyCourseDetailActivity.class);
        waitFor("lessons", () -> texts(many).contains("第1课 描红"));
        RecyclerView rows = many.findViewById(R.id.recyclerView);
        // Each evaluation of the condition scrolls by half the list's height, so the wait keeps
        // moving the list until the tenth lesson is on screen.
        waitFor("the last lesson", () -> {
            rows.scrollBy(0, rows.getHeight() / 2);
            return texts(many).contains("第10课 作品");
        });
        // Only rows still attached after the scroll are checked. Adapter position plus one gives
        // the lesson number, e.g. position 5 is lesson 6.
        for (int i = 0; i < rows.getChildCount(); i++) {
            int lesson = rows.getChildAdapterPosition(rows.getChildAt(i)) + 1;
            if (lesson >= 6 && lesson <= 10) {
                List<TextView> place = new ArrayList<>();
                // Rows for lessons 6 to 10 must hold no TextView with the place text, even when
                // their view was last bound to an offline lesson.
                collect(rows.getChildAt(i), TextView.class, t -> t.getText().toString().contains("南校区"), place);
                assertEquals("lesson " + lesson, 0, place.size());
                GridView teachers = rows.getChildAt(i).findViewById(R.id.laoshilist);
                // Even lessons expect no teacher and odd ones one, e.g. lesson 7 → 1 and lesson 8
                // → 0. A GridView without an adapter counts as 0.
                assertEquals("lesson " + lesson, lesson % 2 == 0 ? 0 : 1,
                        teachers.getAdapter() == null ? 0 : teachers.getAdapter().getCount());
            }
        }
    }

    @Test
    public void settingsSaveSexBirthdayAndAvatarAtTheStandIn() throws Exception {
        MainActivity main = meTab().get();
        Activity settings = openSettings(main);

        click(settings.findViewById(R.id.sex));
        // The second item of the sex dialog is picked, and the wait holds until the saved value
        // shows in tv_sex.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("sex saved", () -> "女".equals(text(settings, R.id.tv_sex)));

        // The first click on the birthday opens the date picker, which starts in 2012.
        click(settings.findViewById(R.id.tv_birth));
        DatePicker picker = settings.findViewById(R.id.datePicker1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(2012, picker.getYear());
        // updateDate takes a zero-based month, so 5 is June and the field shows 2012-06-20 at
        // once. The second click saves it and hides the picker.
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
        // A small file is written to the cache so the upload has real content to read from me.png.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Calling the registered listener directly does what PictureSelector's screen would do
        // once a picture is picked.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The saved avatar name ends in "-me.png", and the user's value must equal the one
        // WebStandIn stored.
        waitFor("avatar saved", () -> AccountHelper.getUser().getAvatar().endsWith("-me.png"));
        assertEquals(AccountHelper.getUser().getAvatar(), standIn().get("avatar").getAsString());

        // Next visit, with only the token kept on the device: the stand-in's values come back.
        User tokenOnly = new User();
        tokenOnly.setToken("tok101");
        // Only a token stays in the cache, so the values on the reopened settings screen can only
        // come from WebStandIn's info answer.
        AccountHelper.updateUserCache(tokenOnly);
        Activity again = openSettings(main);
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("2012-06-20", text(again, R.id.tv_birth));
        assertEquals("13800000001", text(again, R.id.phone));
    }

    @Test
    public void passwordChangeChecksRepeatAndOldPassword() {
        MainActivity main = meTab().get();
        click(main.findViewById(R.id.tordabex_me_pwd));
        Activity pwd = next(main, UpdatePwdActivity.class);

        // The repeat differs from the new password, so it is refused before any request, and no
        // progress dialog may be left showing.
        submitPassword(pwd, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入的新密码不一致", lastToast());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse("a progress dialog stays up", progress instanceof ProgressDialog && progress.isShowing());

        // WebStandIn refuses the wrong old password, and its stored password stays 123456.
        submitPassword(pwd, "12345x", "abcdef", "abcdef");
        waitFor("wrong old password", () -> "旧密码错误".equals(lastToast()));
        assertEquals("123456", standIn().get("password").getAsString());

        submitPassword(pwd, "123456", "abcdef", "abcdef");
        waitFor("password changed", () -> "密码修改成功".equals(lastToast()));
        assertEquals("abcdef", standIn().get("password").getAsString());

        // Logged out, the login screen: only the new password logs in.
        LoginActivity login = (LoginActivity) start(new Intent(main, LoginActivity.class));
        ((CheckBox) login.findViewById(R.id.ck_xieyi)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_code)).setText("demo");
        ((EditText) login.findViewById(R.id.et_phone)).setText(XIAOMING);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // The old password is tried first and must be refused before the new one logs in.
        click(login.findViewById(R.id.bt_login_submit));
        waitFor("the old password refused", () -> "密码错误".equals(lastToast()));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abcdef");
        click(login.findViewById(R.id.bt_login_submit));
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() {
        MainActivity main = meTab().get();
        assertTrue(texts(main).containsAll(Arrays.asList("张小明", "13800000001", "我的课程", "设置")));
        int[] entries = {R.id.tordabex_me_course, R.id.tordabex_me_task, R.id.tordabex_me_question,
                R.id.tordabex_me_pwd, R.id.tordabex_me_setting};
        // entries and screens are parallel arrays: the button at index i must start screens[i], so
        // both need the same order and length.
        Class<?>[] screens = {MyCourseActivity.class, MyTaskActivity.class, QuestionActivity.class,
                UpdatePwdActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void nameChangeShowsInSettingsAndOnTheMeTabButAnEmptyNameIsRefused() {
        ActivityController<MainActivity> home = meTab();
        Activity settings = openSettings(home.get());
        click(settings.findViewById(R.id.name));
        // The request intent is read before next(...) opens the screen, so it can be matched in
        // receiveResult later.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity name = next(settings, UpdateNameActivity.class);
        EditText field = name.findViewById(R.id.et_name);
        assertEquals("张小明", field.getText().toString());
        TitleBar bar = name.findViewById(R.id.nav_title_bar);
        // A name of only blanks is refused with a toast, and the screen stays open.
        field.setText("  ");
        click(bar.getRightIcon());
        assertEquals("请输入姓名", lastToast());
        assertFalse(name.isFinishing());

        field.setText("张明明");
        click(bar.getRightIcon());
        waitFor("the name saved", name::isFinishing);
        // UpdateNameActivity's result goes back to settings by hand, which then shows the new
        // name.
        shadowOf(settings).receiveResult(request, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        waitFor("settings show it", () -> "张明明".equals(text(settings, R.id.tv_name)));
        click(((TitleBar) settings.findViewById(R.id.nav_title_bar)).getLeftIcon());
        assertTrue(settings.isFinishing());
        // Pausing and resuming the home controller runs its resume path again, which must refresh
        // the name on the me tab.
        home.pause().resume();
        assertEquals("张明明", text(home.get(), R.id.tordabex_me_name));
    }

    @Test
    public void switchAccountShowsTheChosenStudentAndItsCourses() {
        MainActivity main = meTab().get();
        ListView today = main.findViewById(R.id.curlist);
        waitFor("张小明's courses today", () -> classes(today).contains("书法练习"));
        Activity settings = openSettings(main);
        click(settings.findViewById(R.id.qiehuan));
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity switcher = next(settings, SwitchActivity.class);
        ListView accounts = switcher.findViewById(R.id.curlist);
        // The switch screen must list exactly two accounts before the second one is picked.
        waitFor("the accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
        shadowOf(accounts).performItemClick(1);
        // idle() lets the confirmation dialog come up before its positive button is pressed.
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the switch", switcher::isFinishing);
        assertEquals("tok102", AccountHelper.getUser().getToken());

        shadowOf(settings).receiveResult(request, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        // cur_account shows a name with a number in parentheses, while the phone field shows the
        // chosen student's own number.
        waitFor("settings show the new account", () -> "张小红(13900000000)".equals(text(settings, R.id.cur_account)));
        assertEquals("13800000002", text(settings, R.id.phone));
        // The home tab's course list must reload for the new token and drop the first student's
        // course.
        waitFor("张小红's courses on the home tab", () -> classes(today).contains("三年级数学：分数的初步认识"));
        assertFalse(classes(today).contains("书法练习"));
    }

    @Test
    public void logoutOpensTheLoginAndSoDoesANewStart() {
        MainActivity main = meTab().get();
        Activity settings = openSettings(main);
        // The logout button shares the id bt_login_submit. Pressing it finishes settings, whose
        // result then makes MainActivity finish and open the login screen.
        click(settings.findViewById(R.id.bt_login_submit));
        assertTrue(settings.isFinishing());
        // settingsRequest was set by the openSettings call just above.
        shadowOf(main).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
        assertTrue(TextUtils.isEmpty(AccountHelper.getUser().getToken()));
        // With the token gone, a fresh launch starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(launch()).getComponent().getClassName());
    }

    /** The start, logged in as 张小明, with the me tab chosen (its controller brings it back to the front). */
    private static ActivityController<MainActivity> meTab() {
        // setup() creates, starts and resumes MainActivity from the package's launch intent, as a
        // real start would.
        signedIn(XIAOMING);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(
                        RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity main = home.get();
        // The title bar disappears once the month's courses are shown, which marks the start as
        // done.
        waitFor("the month's courses", () -> !main.findViewById(R.id.nav_title_bar).isShown());
        // btn_2 selects the me tab, and the asserts check that its fragment replaced the message
        // fragment.
        click(main.findViewById(R.id.btn_2));
        assertTrue(main.findViewById(R.id.fragment_my).isShown());
        assertFalse(main.findViewById(R.id.fragment_msg).isShown());
        return home;
    }

    /**
     * This is shared static state, written by each openSettings call. Only its latest value is
     * kept, so the logout test reads it straight after opening settings.
     */
    private static Intent settingsRequest;

    /** 设置 on the me tab: the settings screen, once its info call is shown. */
    private static Activity openSettings(MainActivity main) {
        click(main.findViewById(R.id.tordabex_me_setting));
        settingsRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity settings = next(main, SettingActivity.class);
        // The wait ends once cur_account contains "(13900000000)", which marks the info answer as
        // bound.
        waitFor("user info", () -> text(settings, R.id.cur_account).contains("(13900000000)"));
        return settings;
    }

    /** The class names of the home tab's list of today's courses. */
    private static List<String> classes(ListView today) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < today.getCount(); i++) {
            // Every item is cast to Course, and any other item type fails with a
            // ClassCastException.
            names.add(((Course) today.getItemAtPosition(i)).getClass_name());
        }
        return names;
    }

    private static void submitPassword(Activity pwd, String old, String fresh, String repeat) {
        ((EditText) pwd.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(fresh);
        ((EditText) pwd.findViewById(R.id.et_respwd)).setText(repeat);
        click(pwd.findViewById(R.id.bt_login_submit));
    }

    /** The logged-in student as the stand-in holds it now. */
    private static JsonObject standIn() {
        // The student is looked up by the "mobile" field. The record is WebStandIn's current one,
        // so it shows what the app saved.
        return WebStandIn.findUser("mobile", XIAOMING);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown on the activity's screen. */
    private static List<String> texts(Activity activity) {
        List<TextView> shown = new ArrayList<>();
        // The predicate accepts every TextView that collect finds under the decor view.
        collect(activity.getWindow().getDecorView(), TextView.class, t -> true, shown);
        List<String> texts = new ArrayList<>();
        shown.forEach(t -> texts.add(t.getText().toString()));
        return texts;
    }
}
