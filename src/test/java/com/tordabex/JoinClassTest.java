package com.tordabex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.OneToOneActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.SPUtils;
import com.tordabex.myapplication.EnterCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a class from a course (room/enter → EnterCourseActivity → check-room → the RTC
 * core → device check → the room screen), refusals, and the room's notices to RoomNotify.
 * Against the web stand-in (room data in data.json "rooms") and the RTC core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest extends AppTestCase {

    /**
     * These are the two permissions the device check asks for and the test grants.
     */
    private static final String[] DEVICES = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Waits until the join chain started a screen (HTTP answers come from worker threads). */
    private static void waitForScreen() {
        // Answers come from worker threads, so the started screen is polled for.
        waitFor("a screen", () -> nextScreen() != null);
    }

    /** What MainCourseHolder starts for an ongoing online course row. */
    private static Activity enterCourse(int roomId) {
        // The room id travels as a String extra, as the course row sends it.
        return start(new Intent(RuntimeEnvironment.getApplication(), EnterCourseActivity.class)
                .putExtra("roomId", String.valueOf(roomId)));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What EnterCourseActivity, the app's RoomNotify, logs for the room's notices. */
    private static List<String> notices() {
        List<String> out = new ArrayList<>();
        // The app's RoomNotify logs each notice under the tag "111".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("111")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void studentJoinsOneToOneAfterTheDeviceCheck() {
        signedIn("13800000001");
        Activity enter = enterCourse(31001);
        waitForScreen();
        PermissionCheckActivity check = next(enter, PermissionCheckActivity.class);
        // The host's part: the user allows camera and microphone in the system dialog.
        shadowOf(app()).grantPermissions(DEVICES);
        // The permission result is delivered by hand. Both entries are 0, which is
        // PERMISSION_GRANTED.
        check.onRequestPermissionsResult(shadowOf(check).getLastRequestedPermission().requestCode, DEVICES, new int[]{0, 0});
        // Granted devices alone do not leave the check; the speaker step must still be confirmed.
        assertNull(nextScreen());
        click(check.findViewById(R.id.daldatia_check_speaker_heard));
        // The confirmed speaker check is saved in SharedPreferences, so later joins can read it.
        assertEquals(true, SPUtils.get(app(), PermissionCheckActivity.SP_FILE, PermissionCheckActivity.SP_SPEAKER_CHECKED, false));
        next(check, OneToOneActivity.class);

        assertEquals("31001", RoomInfo.getInstance().getSerial());
        assertTrue(RoomSession.isInRoom);
        Map<String, RoomUser> users = YSRoomInterface.getInstance().getUsers();
        assertEquals("101", YSRoomInterface.getInstance().getMySelf().peerId);
        assertEquals(2, users.size());
        // Role 0 is the teacher; students join with role 2.
        assertEquals(0, users.get("201").role);
        assertEquals(3, users.get("201").publishstate);
        // The teacher, already in the room, saw the student come in.
        Object[] joined = RtcStandIn.peer("31001", "201").received("onUserJoined").get(0);
        assertEquals("101", joined[0]);
    }

    @Test
    public void teacherJoinsSmallClassWithItsStudent() {
        assertTrue(enterClass("13700000001", "31003") instanceof OneToManyActivity);

        assertEquals(0, YSRoomInterface.getInstance().getMySelf().role);
        assertEquals(2, YSRoomInterface.getInstance().getUser("102").role);
        Peer student = RtcStandIn.peer("31003", "102");
        assertEquals("201", student.received("onUserJoined").get(0)[0]);
    }

    @Test
    public void liveClassBeginAndOverReachRoomNotify() {
        assertTrue(enterClass("13800000001", "31002") instanceof LiveActivity);
        // The teacher began the class before: its saved ClassBegin came with the join.
        assertTrue(RoomSession.isClassBegin);
        // The saved ClassBegin came with the join, so its notice is the only one so far.
        assertEquals("[3333]", notices().toString());

        RtcStandIn.peer("31002", "202").delMsg("ClassBegin");
        idle();
        assertEquals("[3333, 4444]", notices().toString());
        assertTrue(!RoomSession.isClassBegin);
    }

    @Test
    public void kickedOutWhenTheSameUserJoinsAgain() throws Exception {
        signedIn("13800000001");
        Activity enter = enterCourse(31001);
        waitForScreen();
        next(enter, PermissionCheckActivity.class);

        // While the student is still on the device check, the same student logs in on another device.
        RtcStandIn.join("31001", "101", new org.json.JSONObject().put("role", 2).put("nickname", "张小明"));
        idle();
        assertEquals("[222]", notices().toString());
        // The teacher saw the student leave and come back.
        Peer teacher = RtcStandIn.peer("31001", "201");
        assertEquals("101", teacher.received("onUserLeft").get(0)[0]);
        // The teacher saw two joins: the first session's and the second one's.
        assertEquals(2, teacher.received("onUserJoined").size());
    }

    @Test
    public void joinRefusedWithTheCodesMessage() {
        Object[][] cases = {
                // mobile, room of a course row on the home tab, expected message
                {"13800000001", "31006", app().getString(com.tordabex.myapplication.R.string.ys_error_4008)},
                {"13800000001", "31004", app().getString(com.tordabex.myapplication.R.string.ys_error_3003)},
                {"13800000001", "31005", app().getString(com.tordabex.myapplication.R.string.ys_error_4109)},
                {"13700000001", "31007", app().getString(com.tordabex.myapplication.R.string.ys_error_4110)},
        };
        for (Object[] c : cases) {
            // Each case starts from a clean room layer so a refused join cannot inherit the
            // previous case's state.
            resetRoomLayer();
            tapCourse((String) c[0], (String) c[1]);
            waitFor("the message " + c[2], () -> c[2].equals(lastToast()));
            refused();
        }
        // No course row leads a user into a course they are not in: EnterCourseActivity by hand.
        resetRoomLayer();
        signedIn("13800000002");
        // Started by hand, since no course row offers this user a course they are not in.
        enterCourse(31001);
        waitFor("the course service's message", () -> "您不在该课堂中".equals(lastToast()));
        refused();
    }

    private static void refused() {
        idle();
        assertNull(nextScreen());
        // After a refusal no screen follows and no room is entered.
        assertTrue(!RoomSession.isInRoom);
    }
}
