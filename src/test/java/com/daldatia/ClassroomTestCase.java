package com.daldatia;

import android.app.Activity;
import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.widget.CHWidget;
import com.tordabex.AppTestCase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the classroom tests: the one-to-one room 31001 (teacher 李老师 201, students 王小华 103 and
 * 张小明 101) entered from the course row, with the other side acting through the RTC core stand-in;
 * finds views in every window of the screen (popups and dialogs included).
 */
public abstract class ClassroomTestCase extends AppTestCase {

    protected static final String ROOM = "31001";
    /**
     * Login accounts of the teacher and of the student 王小华 (uid 103).
     */
    protected static final String TEACHER = "13700000001";
    protected static final String STUDENT = "13800000003";

    /** The other participant of the room (the student peer for the teacher, the teacher peer for the student). */
    protected Peer other;

    /**
     * The popups and sounds of the room screen are singletons that its onDestroy resets; a test's
     * room screen is never destroyed, so the next test starts them afresh here.
     */
    @Before
    public void resetRoomScreen() {
        com.daldatia.popupwindow.DicePopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.YSToolsPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.RosterPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.FilePopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.AnswerPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.VideoPollPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.TimerRoomPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.ResponderPopupWindow.getInstance().resetInstance();
        com.daldatia.utils.SoundPlayUtils.getInstance().resetInstance();
    }

    /** The teacher enters the room; then the student 王小华 (103) joins it through the stand-in. */
    protected Activity teacherIn() {
        Activity room = enterClass(TEACHER, ROOM);
        // Role 2 is a student; the peer joins after the teacher is in, so the teacher's screen
        // sees the join.
        other = RtcStandIn.join(ROOM, "103", props(2, "王小华"));
        idle();
        return room;
    }

    /** The student 王小华 enters the room the teacher (peer 201, on camera) waits in. */
    protected Activity studentIn() {
        Activity room = enterClass(STUDENT, ROOM);
        // The teacher peer is already in the room, so it is looked up, not joined.
        other = RtcStandIn.peer(ROOM, "201");
        return room;
    }

    /** The properties a participant joins with (as the app sends them: role, name, camera, mic). */
    protected static JSONObject props(int role, String nickname) {
        try {
            // Only role 0 may draw; publishstate 0 keeps the participant off stage until
            // studentOnStage sets 1.
            return new JSONObject().put("role", role).put("nickname", nickname).put("publishstate", 0)
                    .put("candraw", role == 0).put("devicetype", "WindowPC")
                    .put("cameras", new JSONObject().put(Peer.CAMERA, new JSONObject().put("mute", 0).put("vfail", 0)))
                    .put("mic", new JSONObject().put("afail", 0).put("mute", 0));
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither of which occurs here.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for this long (the room's timers). */
    protected static void idleFor(long millis) {
        // Advances the looper's clock, running every delayed task that falls due within this time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A tap on a video tile a moment after the last one (two taps within 400 ms are the teacher's
     * double tap that enlarges the video).
     */
    protected static void tapTile(View tile) {
        // 500 ms is longer than the 400 ms double-tap window.
        idleFor(500);
        click(tile);
    }

    /** The shown text view with this text (the last one, i.e. the top window's). */
    protected static TextView text(String text) {
        List<TextView> found = shown(TextView.class, t -> text.contentEquals(t.getText()));
        // assertNotNull on null makes a missing text fail with this message instead of an index
        // error.
        assertNotNull("no text " + text + " shown", found.isEmpty() ? null : found);
        return found.get(found.size() - 1);
    }

    protected static boolean isShown(String text) {
        return !shown(TextView.class, t -> text.contentEquals(t.getText())).isEmpty();
    }

    /** The shown tool widget of this type (CHWidget.TYPE_*) in the tools popup. */
    protected static CHWidget widget(int type) {
        List<CHWidget> found = shown(CHWidget.class, w -> w.getType() == type);
        assertNotNull("no widget " + type + " shown", found.isEmpty() ? null : found);
        // The first match, as the tools popup shows each widget type once.
        return found.get(0);
    }

    protected static Dialog dialog() {
        // The most recently shown dialog, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The room screen's sound pool (SoundPlayUtils'). */
    protected static SoundPool sounds() {
        // Read by reflection from the private field mSoundPool; renaming that field breaks this.
        return ReflectionHelpers.getField(SoundPlayUtils.getInstance(), "mSoundPool");
    }

    /** The student enters; the teacher begins the class and puts it on stage. */
    protected Activity studentOnStage() {
        Activity room = studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        // publishstate 1 puts the student on stage.
        other.setProperty("103", "__all", json("{\"publishstate\":1}"));
        idle();
        return room;
    }

    /** The saved room messages of the room with this name. */
    protected static List<JSONObject> saved(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : RtcStandIn.messages(ROOM)) {
            // Matched by name, not id: the server's notices have ids that differ from their names.
            if (name.equals(m.optString("name"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The names of the messages the peer got (onPubMsg), oldest first. */
    protected static List<String> pubMsgs(Peer peer) {
        List<String> out = new ArrayList<>();
        for (Object[] m : peer.received("onPubMsg")) {
            // Index 1 of onPubMsg is the message name.
            out.add((String) m[1]);
        }
        return out;
    }
}
