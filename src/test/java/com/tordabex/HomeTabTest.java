package com.tordabex;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordabex.myapplication.CourseDetailActivity;
import com.tordabex.myapplication.CustomCalendar;
import com.tordabex.myapplication.DayFinish;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.activity.LoginActivity;
import com.tordabex.user.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab after login: calendar, today's and a day's courses, 350, tabs, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestCase {

    /** The home tab of 张小明 (five courses today, 1/2/1 on the 3rd/10th/17th of next month). */
    private static Activity home() {
        // The courses load asynchronously, so the helper waits until all five of the user's rows
        // are in the adapter.
        signedIn("13800000001");
        Activity home = launch();
        waitFor("today's courses", () -> ((ListView) home.findViewById(R.id.curlist)).getCount() == 5);
        return home;
    }

    /** A second later (the home tab's polling copies the cached month onto the calendar): the day's count. */
    private static boolean counted(CustomCalendar cal, int day, String count) {
        // Advancing the main looper's clock by a second lets the polling run once; as a waitFor
        // condition, this repeats until the count appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return count.equals(shown(cal, day).getNum());
    }

    /** The entry the calendar draws for a day of the month it shows. */
    private static DayFinish shown(CustomCalendar cal, int day) {
        // finishOf takes a primitive int, so the parameter is declared through ClassParameter to
        // pick that overload.
        return ReflectionHelpers.callInstanceMethod(cal, "finishOf", ReflectionHelpers.ClassParameter.from(int.class, day));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50ms apart make a tap, well under the long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tap on the day's cell: title row 48dp, week row 32dp, then rows of 44dp, 7 columns. */
    private static void tapDay(CustomCalendar cal, int day) {
        Calendar month = Calendar.getInstance();
        month.setTime(cal.month);
        // DAY_OF_WEEK is 1 for Sunday: with cal.month on a Wednesday (4), day 10 falls in cell 3 +
        // 9 = 12, which is column 5 of row 1.
        int cell = month.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        float dp = cal.getResources().getDisplayMetrics().density;
        // For cell 12, x is width/7*5.5 and y is (48+32+44+22) = 146dp, the middle of the second
        // day row.
        tap(cal, cal.getWidth() / 7f * (cell % 7 + 0.5f), (48 + 32 + 44 * (cell / 7) + 22) * dp);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // The adapter builds a fresh row without the list laying it out, so off-screen positions
        // can be read too.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void todaysCoursesOrTheEmptyView() {
        Activity home = home();
        ListView list = home.findViewById(R.id.curlist);
        assertEquals("5", ((TextView) home.findViewById(R.id.sumnum)).getText().toString());
        // The header shows today's date in ISO form, such as 2024-03-05.
        assertEquals(LocalDate.now().toString(), ((TextView) home.findViewById(R.id.curdate)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("线下课", text(row, R.id.type));
        assertEquals("书法练习", text(row, R.id.kecheng));
        assertEquals("未开始", text(row, R.id.zhuangtai));
        assertEquals("东校区 201 教室", text(row, R.id.dz));
        GridView teachers = row.findViewById(R.id.laoshilist);
        assertEquals(2, teachers.getCount());
        assertEquals("陈老师", text(teachers.getAdapter().getView(1, null, teachers), R.id.lsxm));
        // Rebinding row 0 into row 1's views checks that every field is overwritten; the address
        // must come back empty rather than keep row 1's value.
        row = list.getAdapter().getView(0, row, list); // the list reuses the row's views
        assertEquals("线上课", text(row, R.id.type));
        assertEquals("三年级英语：Unit 3 动物", text(row, R.id.kecheng));
        assertEquals("进入课堂", text(row, R.id.zhuangtai));
        assertEquals("", text(row, R.id.dz));

        // This user has no courses today, so the relaunched home tab must show the empty view
        // instead of the list.
        signedIn("13700000004");
        Activity teacher = launch();
        waitFor("the empty view", () -> teacher.findViewById(R.id.zanwu).isShown());
        assertFalse(teacher.findViewById(R.id.curlist).isShown());
    }

    @Test
    public void calendarCountsTwoMonthsAndOpensADay() {
        Activity home = home();
        CustomCalendar cal = home.findViewById(R.id.cal);
        LocalDate today = LocalDate.now();
        waitFor("this month's counts", () -> counted(cal, today.getDayOfMonth(), "5"));
        // Any other day of the month must show zero; day 2 is used when today is the 1st.
        assertEquals("0", shown(cal, today.getDayOfMonth() == 1 ? 2 : 1).getNum());

        float dp = cal.getResources().getDisplayMetrics().density;
        // A tap 10dp from the right edge, in the 48dp title row, moves the calendar to the next
        // month.
        tap(cal, cal.getWidth() - 10 * dp, 24 * dp);
        waitFor("the next month", () -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor("next month's counts", () -> counted(cal, 10, "2"));
        assertEquals(today.plusMonths(1).getMonthValue(), shown(cal, 1).getMonth());
        // The array is indexed by day of the month (size 32 so index 31 is valid); only days 1 to
        // 28 are checked because every month has them.
        int[] counts = new int[32];
        counts[3] = 1;
        counts[10] = 2;
        counts[17] = 1;
        for (int day = 1; day <= 28; day++) {
            assertEquals("day " + day, String.valueOf(counts[day]), shown(cal, day).getNum());
        }

        tapDay(cal, 10);
        Activity day = next(home, CourseDetailActivity.class);
        ListView list = day.findViewById(R.id.tordabex_day_list);
        waitFor("the day's courses", () -> list.getCount() == 2);
        // Going to the 1st before adding a month avoids clamping, such as 31 January plus one
        // month giving 29 February, before the 10th is set.
        assertEquals(today.withDayOfMonth(1).plusMonths(1).withDayOfMonth(10) + " 19:00-20:00", row(list, 0, R.id.shijian));
        assertEquals("三年级数学：小数的意义", row(list, 0, R.id.kecheng));
        assertEquals("书法练习", row(list, 1, R.id.kecheng));
    }

    @Test
    public void anUnknownTokenGoesToLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        User stale = new User();
        stale.setToken("expired");
        AccountHelper.updateUserCache(stale);
        Activity main = launch();
        // The app finishes MainActivity only once the answer arrives from a worker thread, so the
        // test polls for it.
        waitFor("the 350 answer", main::isFinishing);
        next(main, LoginActivity.class);
    }

    @Test
    public void tabsSwitchBetweenHomeAndMe() {
        Activity home = home();
        click(home.findViewById(R.id.btn_2));
        assertTrue(home.findViewById(R.id.fragment_my).isShown());
        assertFalse(home.findViewById(R.id.fragment_msg).isShown());
        click(home.findViewById(R.id.btn_0));
        assertTrue(home.findViewById(R.id.fragment_msg).isShown());
        assertFalse(home.findViewById(R.id.fragment_my).isShown());
    }

    @Test
    public void backTwiceEndsTheApp() {
        Activity home = home();
        // The login screen is started directly, so both screens' back handling is checked in the
        // same run.
        LoginActivity login = (LoginActivity) start(new android.content.Intent(home, LoginActivity.class));
        for (Activity screen : new Activity[]{home, login}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The first back only shows the hint toast and leaves the screen open.
            assertEquals("再按一次返回键退出", lastToast());
            assertFalse(screen.isFinishing());
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The second back ends the process with status 0, which exitStatus captures instead of
            // letting the JVM exit.
            assertEquals(0, exitStatus(() -> screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))));
            assertTrue(screen.isFinishing());
        }
    }
}
