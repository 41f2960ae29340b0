package com.tordabex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import rtcstandin.RtcStandIn;
import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: starts the web stand-in with fresh data before each test and
 * gives the host's part of a device (launch from the manifest, run the main looper, open the
 * activity another one started).
 */
public abstract class AppTestCase {

    @Before
    public void startStandIns() {
        WebStandIn.start();
    }

    /**
     * The room layer keeps its state in static singletons that survive between the tests of one
     * JVM: forgets the RTC core stand-in's rooms (and resets the static engine) and the room
     * layer's singletons, as a fresh app process has them.
     */
    @Before
    public void resetRoomLayer() {
        RtcStandIn.reset();
        gardavex.room.YSRoomInterface.getInstance().destroy();
        com.daldatia.manage.RoomClient.getInstance().resetInstance();
        com.daldatia.manage.RoomSession.getInstance().resetInstance();
        com.ralvovo.manage.RoomInfo.getInstance().resetInstance();
        com.ralvovo.manage.NoticeManager.getInstance().resetInstance();
        com.gardavex.whiteboardsdk.manage.GardaVexRoomManage.getInstance().destroy();
        // The whiteboard's singletons and the room's switches (read from the last check-room).
        com.ralvovo.manage.MultiWhiteboardManager.getInstance().resetInstance();
        com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit.getInstance().destroyInstance();
        com.ralvovo.manage.WBSession.getInstance().resetInstance();
        // A static field, so without this a test would inherit the previous test's check-room
        // value.
        com.ralvovo.manage.RoomControler.chairmanControl = "";
    }

    /**
     * A device where the agreement was accepted and this user of the stand-in's data logged in
     * before (what LoginActivity stores after a login).
     */
    protected static void signedIn(String mobile) {
        com.google.gson.JsonObject u = WebStandIn.findUser("mobile", mobile);
        // commit writes synchronously, so the value is on disk before the launched activity reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", 0).edit().putBoolean("isFirstUse", false).commit();
        com.tordabex.user.bean.User user = new com.tordabex.user.bean.User();
        user.setId(u.get("id").getAsInt());
        user.setToken(u.get("token").getAsString());
        user.setName(u.get("name").getAsString());
        user.setAvatar(u.get("avatar").getAsString());
        user.setSex(u.get("sex").getAsInt());
        user.setBirthday(u.get("birthday").getAsString());
        user.setMobile(u.get("mobile").getAsString());
        user.setSchoolid(u.get("schoolid").getAsInt());
        com.tordabex.user.AccountHelper.updateUserCache(user);
    }

    /** A device where camera and microphone were granted and the speaker check passed before. */
    protected static void devicesChecked() {
        // The host's part: the user granted the permissions earlier.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The flag the permission check reads, so the speaker check is not offered again.
        com.ralvovo.utils.SPUtils.put(RuntimeEnvironment.getApplication(), com.daldatia.ui.PermissionCheckActivity.SP_FILE,
                com.daldatia.ui.PermissionCheckActivity.SP_SPEAKER_CHECKED, true);
    }

    /**
     * The next screen the app started, or null; the system's permission dialogs the app asked for
     * on the way are passed over (the host's part: the user dismissed them).
     */
    protected static Intent nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Started intents without a component are the permission requests. They are popped until a
        // real screen or nothing is left.
        while (next != null && next.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        return next;
    }

    /**
     * The user `mobile` (devices checked before) taps today's course row of the room on the home
     * tab; the join runs (room/enter, EnterCourseActivity, check-room, the RTC core): the room
     * screen it opens.
     */
    protected static Activity enterClass(String mobile, String roomId) {
        tapCourse(mobile, roomId);
        // nextScreen already drops the permission requests, so the intent taken next has a
        // component.
        waitFor("the room screen", () -> nextScreen() != null);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The user `mobile` (devices checked before) taps today's course row of the room on the home
     * tab: the EnterCourseActivity that room/enter's acceptance opens, started.
     */
    protected static Activity tapCourse(String mobile, String roomId) {
        signedIn(mobile);
        devicesChecked();
        Activity home = launch();
        ListView list = home.findViewById(com.tordabex.myapplication.R.id.curlist);
        // The list fills from an HTTP answer on another thread, hence the polling.
        waitFor("today's course of room " + roomId, () -> courseRow(list, roomId) != null);
        click(courseRow(list, roomId).findViewById(com.tordabex.myapplication.R.id.list));
        waitFor("EnterCourseActivity", () -> nextScreen() != null);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static View courseRow(ListView list, String roomId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child indices are relative to the first visible row. Only rows on screen are
            // searched, so a course scrolled out returns null and the wait times out.
            Object course = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (roomId.equals(((com.tordabex.myapplication.Course) course).getRoom_id())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 15 s deadline. Each round first runs what is posted, then checks, then sleeps 20 ms so
        // other threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than continuing to wait.
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the launcher activity of the manifest, as the device's launcher would. */
    protected static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    /** Creates, starts and resumes the activity of the intent. */
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible. idle() then
            // runs what those posted.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the activity started last (null when none). */
    protected static Intent started(Activity from) {
        // Consumes the intent, so a second call returns the one before it or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity that `from` started last, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = started(from);
        assertNotNull("no activity was started by " + from, intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    /** Clicks the view and runs what the click posted (ButterKnife's debounce is released by a post). */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Runs the action and returns the status with which it ended the process. The host's part: the
     * exit is stopped (a security manager refuses it) so that the test JVM lives on.
     */
    @SuppressWarnings("removal")
    protected static int exitStatus(Runnable action) {
        // Stays -1 if the app never called exit.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // The throw unwinds the app's code back to this method instead of ending the JVM.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            // AssertionError is not a SecurityException, so it passes the catch and fails the
            // test.
            fail("the app did not end");
        } catch (SecurityException expected) {
            // the app called System.exit
        } finally {
            // Removed even when the action failed, so later tests run without it.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The views of this type shown in any window (activities, popups, dialogs), top window last. */
    protected static <T extends View> List<T> shown(Class<T> type, Predicate<T> which) {
        List<T> out = new ArrayList<>();
        // Windows come in the order they were added. shown(int) and button() take the last match
        // as the top window's.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(root, type, which, out);
        }
        return out;
    }

    /** The shown view with this id (the top window's). */
    protected static View shown(int id) {
        List<View> found = shown(View.class, v -> v.getId() == id);
        // Passes null on an empty list so the assertion fails with the message.
        assertNotNull("nothing shown with id " + id, found.isEmpty() ? null : found);
        return found.get(found.size() - 1);
    }

    /** The shown control labelled with this text: the text itself or its nearest clickable parent. */
    protected static View button(String text) {
        List<TextView> found = shown(TextView.class, t -> text.contentEquals(t.getText()));
        assertNotNull("no " + text + " shown", found.isEmpty() ? null : found);
        View v = found.get(found.size() - 1);
        // Climbs to the nearest clickable ancestor. If there is none, the root of the window is
        // returned.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Adds the shown views of this type under v (v included) to out, in drawing order. */
    protected static <T extends View> void collect(View v, Class<T> type, Predicate<T> which, List<T> out) {
        // A hidden view also hides its whole subtree, even children that are themselves visible.
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v) && which.test(type.cast(v))) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, which, out);
            }
        }
    }

    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host's part of a picked or taken picture: `picture` stored as a PNG file of the app's, by its address. */
    protected static Uri pictureFile(String name, Bitmap picture) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: Uri pointing into the app's files directory.
        return Uri.fromFile(file);
    }
}
