/*
 * Checks chat in room 31001 from both sides: lines typed in the chat editor reach the other peer,
 * lines from the peer appear in the list, a picture picked from the album is sent, and join and
 * leave tips show. Other tests cover the teacher's ban of the whole room through the
 * LiveAllNoChatSpeaking message and of one student through that student's disablechat property,
 * and how a banned student's input refuses to open the editor. The list is read back by rendering
 * each adapter row and joining its visible texts.
 */
package com.daldatia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatia.bean.MessageBean;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.widget.CHWidget;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rtcstandin.RtcStandIn;

import static com.daldatia.VideoTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one room: chat lines and pictures in YSChatView on both sides, the teacher's
 * ban of everyone and of one student, and the join / leave tips.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ClassroomTestCase {

    /** The texts of the chat list's rows (tips, names and lines). */
    static List<String> chat(Activity room) {
        ListView list = room.findViewById(R.id.lv_chat);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows that are not
            // laid out on screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (TextView t : texts(row)) {
                // Texts are joined with single spaces in depth-first order, so a row reads as its
                // labels followed by the line; the first text gets no leading space.
                line.append(line.length() == 0 ? "" : " ").append(t.getText());
            }
            out.add(line.toString());
        }
        return out;
    }

    private static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        // Only visible, non-empty text views count, which keeps hidden and empty labels out of the
        // row's text.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            out.add((TextView) v);
        }
        // Recurses through every child, so texts in nested layouts of a row are included.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean said(Activity room, String text) {
        for (String line : chat(room)) {
            // endsWith rather than equals, because a row's text starts with the sender's name or
            // other labels before the line itself.
            if (line.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static void send(Activity room, String text) {
        // Clicking the input row opens the separate chat editor, from which the text is sent.
        click(room.findViewById(R.id.et_chat_input));
        EditText edit = shown(EditText.class, e -> e.getId() == R.id.cview_chat_edit).get(0);
        edit.setText(text);
        click(shown(View.class, v -> v.getId() == R.id.cview_chat_send).get(0));
    }

    /** A finger's tap on the view (a disabled view takes no tap). */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up are sent at the same moment at (1, 1) in the view's own coordinates, which
        // an enabled view takes as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void linesAndPicturesReachBothSidesWithJoinAndLeaveTips() throws IOException {
        Activity room = teacherIn();
        // The student 103 joined in teacherIn, so its join tip is already in the list.
        assertTrue(said(room, "王小华 进入教室"));
        click(button("消息"));

        send(room, "同学们好");
        assertTrue(said(room, "同学们好"));
        Object[] line = other.received("onChatMessageArrival").get(0);
        // The peer's first onChatMessageArrival record holds the sender id 201 at index 0 and the
        // text at index 1.
        assertEquals("201", line[0]);
        assertEquals("同学们好", line[1]);
        other.chat("老师好");
        idle();
        assertTrue(said(room, "老师好"));

        // A picture from the album: the host's part is the album app, which hands back a picture.
        Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "com.example.album";
        album.activityInfo.name = "Album";
        // Registering an activity for the pick intent lets it resolve, so the room can start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, album);
        click(room.findViewById(R.id.et_chat_input));
        click(shown(View.class, v -> v.getId() == R.id.cview_chat_album).get(0));
        // The room starts the album for a result; the intent is taken from the shadow so the test
        // can answer it.
        Intent started = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        Uri picture = pictureFile("board.png", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(room).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picture));
        // (the student got its own line too)
        waitFor("the picture in the chat", () -> other.received("onChatMessageArrival").size() == 3);
        // The third arrival is the picture, marked by msgtype onlyimg in the JSON at index 2.
        assertEquals("onlyimg", json((String) other.received("onChatMessageArrival").get(2)[2]).optString("msgtype"));
        MessageBean last = RoomSession.messages.get(RoomSession.messages.size() - 1);
        assertEquals(MessageBean.TYPE_IMAGES_SELF, last.getType());
        String url = ((MessageBean.MessageItemForImages) last).getImageUrl();
        // The stored image URL lies under upload/ and the room id, named by digits followed by
        // -1.jpg.
        assertTrue(url, url.matches("https://.*/upload/" + ROOM + "/\\d+-1\\.jpg"));

        other.leave();
        idle();
        assertTrue(said(room, "王小华 离开教室"));
    }

    @Test
    public void teacherBansEveryoneAndOneStudent() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        click(room.findViewById(R.id.iv_chat_not));
        // The first press of the room-wide ban saves one LiveAllNoChatSpeaking message and writes
        // a prompt line into the chat; the second press deletes the message.
        assertEquals(1, saved("LiveAllNoChatSpeaking").size());
        assertTrue(said(room, room.getString(R.string.chat_prompt_yes)));
        click(room.findViewById(R.id.iv_chat_not));
        assertTrue(saved("LiveAllNoChatSpeaking").isEmpty());

        other.publish();
        idle();
        // The student must publish first so its video tile exists; tapTile waits before tapping so
        // the tap is not taken as a double tap.
        tapTile(tile("103"));
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_CHAT));
        // Banning one student goes through that student's disablechat property, not a room
        // message.
        assertTrue(RtcStandIn.properties(ROOM, "103").optBoolean("disablechat"));
    }

    @Test
    public void aBannedStudentCannotSend() {
        Activity room = studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        other.pubMsg("LiveAllNoChatSpeaking", json("{\"isAllBanSpeak\":true}"), true);
        idle();
        TextView input = room.findViewById(R.id.et_chat_input);
        // The room-wide ban reaches this student as its own disablechat property, and the input
        // shows the disabled hint.
        assertTrue(RtcStandIn.properties(ROOM, "103").optBoolean("disablechat"));
        assertEquals(room.getString(R.string.ys_disable_chat_hint), input.getHint().toString());
        tap(input);
        // tap rather than click, so the input gets a real touch; no editor opens.
        assertTrue(shown(EditText.class, e -> e.getId() == R.id.cview_chat_edit).isEmpty());

        other.delMsg("LiveAllNoChatSpeaking");
        idle();
        assertFalse(RtcStandIn.properties(ROOM, "103").optBoolean("disablechat"));
        // The teacher bans this student alone.
        other.setProperty("103", "__all", json("{\"disablechat\":true}"));
        idle();
        tap(input);
        assertTrue(shown(EditText.class, e -> e.getId() == R.id.cview_chat_edit).isEmpty());
        // While banned by the property alone, the disabled hint appears as a line in the chat.
        assertTrue(said(room, room.getString(R.string.ys_disable_chat_hint)));
        other.setProperty("103", "__all", json("{\"disablechat\":false}"));
        idle();
        send(room, "我可以说话了");
        // Once the property is back to false the student can send, and its line is the first the
        // teacher peer receives.
        assertEquals("我可以说话了", other.received("onChatMessageArrival").get(0)[1]);
    }
}
