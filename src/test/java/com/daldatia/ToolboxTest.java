/*
 * Exercises the one-to-one room's toolbox on both sides: the timer, the dice, the responder
 * contest, video polling and a camera photo. Teacher tests click through the tools and check saved
 * messages and what the other peer received. Student tests publish the teacher's messages from the
 * other peer and check the digits, faces and texts shown. Sounds count as played only after the
 * test marks them loaded in the sound pool's shadow.
 */
package com.daldatia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;
import stubserver.RoomApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one room, toolbox: the timer (both sides, with its sound), the dice, the
 * responder (the first student wins), video polling and a photo onto the board.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest extends ClassroomTestCase {

    private static void tool(String name) {
        click(button("工具箱"));
        click(button(name));
    }

    /** The timer's four digits, "mmss". */
    private static String timer() {
        // The four digit views read in order give minutes and seconds, so "0500" is five minutes.
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.cview_timer_digit_0, R.id.cview_timer_digit_1, R.id.cview_timer_digit_2, R.id.cview_timer_digit_3}) {
            s.append(((TextView) shown(id)).getText());
        }
        return s.toString();
    }

    /** The host's part: the sound pool has loaded the timer's sound. */
    private static void timerSoundLoaded() {
        shadowOf(sounds()).notifyResourceLoaded(R.raw.cview_sound_timer, true);
    }

    private static int face() {
        ImageView dice = (ImageView) shown(R.id.im_dice);
        // Reads the resource the dice picture was created from, to compare it with FACES.
        return shadowOf(dice.getDrawable()).getCreatedFromResId();
    }

    /**
     * Indexed by die value 1 to 6; the 0 in slot 0 lets FACES[value] be used without subtracting
     * one.
     */
    private static final int[] FACES = {0, R.mipmap.ch_icon_1, R.mipmap.ch_icon_2, R.mipmap.ch_icon_3,
            R.mipmap.ch_icon_4, R.mipmap.ch_icon_5, R.mipmap.ch_icon_6};

    @Test
    public void timerCountsDownOnTheTeachersScreen() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        tool("计时器");
        assertEquals("0500", timer());
        // Five steps down on the minutes' units and three up on the seconds' units take 0500 to
        // 0003.
        for (int i = 0; i < 5; i++) {
            click(shown(R.id.cview_timer_down_1));
        }
        for (int i = 0; i < 3; i++) {
            click(shown(R.id.cview_timer_up_3));
        }
        click(button("开始"));
        timerSoundLoaded();
        org.json.JSONObject started = json(saved("timer").get(0).optString("data"));
        assertTrue(started.optBoolean("isStatus") && started.optBoolean("isShow"));
        assertTrue(pubMsgs(other).contains("timer"));
        // Three seconds run 0003 down to 0000.
        idleFor(3000);
        assertEquals("0000", timer());
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.cview_sound_timer));

        click(shown(R.id.cview_timer_close));
        assertTrue(saved("timer").isEmpty());
    }

    @Test
    public void timerCountsDownOnTheStudentsScreen() {
        studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        // A 2 second timer that is running and shown, sent to everyone.
        other.pubMsg("timer", "timer", "__all", "{\"isStatus\":true,\"time\":2,\"isRestart\":false,\"isShow\":true,\"defaultTime\":2}",
                "", "ClassBegin", true, "");
        idle();
        timerSoundLoaded();
        assertEquals("0002", timer());
        // The student gets the digits but not the timer's button row.
        assertTrue(shown(View.class, v -> v.getId() == R.id.cview_timer_buttons).isEmpty());
        idleFor(2000);
        assertEquals("0000", timer());
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.cview_sound_timer));
        other.delMsg("timer");
        idle();
        assertTrue(shown(View.class, v -> v.getId() == R.id.cview_timer_digit_0).isEmpty());
    }

    @Test
    public void diceShowsTheSameFaceOnBothSides() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        tool("骰子");
        // Opening the dice first publishes state 0 as the newest message.
        assertEquals("0", json((String) other.received("onPubMsg").get(other.received("onPubMsg").size() - 1)[4]).optString("state"));
        click(shown(R.id.im_dice));
        Object[] rolled = other.received("onPubMsg").get(other.received("onPubMsg").size() - 1);
        assertEquals("Dice", rolled[1]);
        // The face is decided by iRand in the teacher's roll message, and five seconds of idle let
        // the roll settle on it.
        int value = json((String) rolled[4]).optInt("iRand");
        idleFor(5000);
        assertEquals(FACES[value], face());
        assertEquals("李老师", ((TextView) shown(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void studentSeesTheTeachersDice() {
        studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        other.pubMsg("Dice", "Dice", "__allExceptSender", "{\"state\":0}", "", "", true, "");
        other.pubMsg("Dice", "Dice", "__all", "{\"state\":1,\"iRand\":4,\"nickname\":\"李老师\"}", "", "", true, "");
        idleFor(5000);
        assertEquals(FACES[4], face());
        assertEquals("李老师", ((TextView) shown(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void responderPutsTheFirstStudentOnStage() {
        Activity room = teacherIn();
        Peer second = RtcStandIn.join(ROOM, "101", props(2, "张小明"));
        click(room.findViewById(R.id.v_class_begin));
        tool("抢答器");
        click(shown(R.id.ys_arc_speak));
        shown(R.id.ys_arc_start).performClick();
        // (Robolectric runs the teacher's 10 s countdown to its end within one idle: the room's
        // messages are handled one by one until the contest is open.)
        while (!pubMsgs(other).contains("Contest_v1")) {
            // Runs one main-looper task at a time until Contest_v1 reaches the other peer, so the
            // commits below arrive while the contest is open.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The students' clients commit when they tap: 张小明 first.
        second.pubMsg("c1", "ContestCommit_v1", "__none", "", "101", "Contest", false,
                "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"101\":\"张小明\"}}");
        other.pubMsg("c2", "ContestCommit_v1", "__none", "", "103", "Contest", false,
                "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"103\":\"王小华\"}}");
        // Both commits count ("2 / 2"), and the first committer is shown, put on stage with
        // publishstate 1, and told the result.
        idleFor(10000);
        assertEquals("2 / 2", ((TextView) shown(R.id.ys_arc_num)).getText().toString());
        assertEquals("张小明", ((TextView) shown(R.id.ys_arc_result)).getText().toString());
        assertEquals(1, RtcStandIn.properties(ROOM, "101").optInt("publishstate"));
        assertTrue(pubMsgs(second).contains("ContestResult_v1"));
    }

    @Test
    public void studentContestsAndSeesTheResult() {
        Activity room = studentIn();
        other.pubMsg("ClassBegin", json("{\"recordchat\":true}"), true);
        other.pubMsg("ShowContest", "ShowContest_v1", "__all", "", "", "", true, "");
        other.pubMsg("Contest", "Contest_v1", "__all", "{\"maxSort\":300,\"subInterval\":1000}", "", "", true, "{\"type\":\"useSort\"}");
        other.pubMsg("ContestSubsort", "ContestSubsort_v1", "__none", "{\"min\":1,\"max\":300}", "", "Contest", false, "{\"type\":\"subSort\"}");
        // After four seconds of idle the centre button offers the grab text.
        idleFor(4000);
        TextView center = (TextView) shown(R.id.ys_arc_tv_center);
        assertEquals(room.getString(R.string.ys_contest_get), center.getText().toString());
        click(center);
        idleFor(1000);
        Object[] sorted = other.received("onPubMsg").get(other.received("onPubMsg").size() - 1);
        assertEquals("Server_Sort_Result", sorted[1]);
        // Index 9 of the sort request carries the committing student's name.
        assertTrue(((String) sorted[9]).contains("王小华"));
        other.pubMsg("ContestResult", "ContestResult_v1", "__all", "{\"nickName\":\"王小华\"}", "", "", false, "");
        idle();
        // The winner's name and the success text are shown on two lines.
        assertEquals("王小华\n" + room.getString(R.string.ys_contest_success), center.getText().toString());
    }

    @Test
    public void videoPollingStartsAndStops() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        click(button("视频轮播"));
        click(shown(R.id.but_sure));
        assertEquals(1, saved("VideoPolling").size());
        assertTrue(pubMsgs(other).contains("VideoPolling"));
        // A second click on the same button stops polling, which deletes the saved message for
        // both sides.
        click(button("视频轮播"));
        assertTrue(saved("VideoPolling").isEmpty());
        assertEquals("VideoPolling", other.received("onDelMsg").get(0)[1]);

        // An emptied interval keeps the one stored before.
        click(button("视频轮播"));
        ((EditText) shown(R.id.edit_time)).setText("");
        // The emptied field still yields one saved entry.
        click(shown(R.id.but_sure));
        assertEquals(1, saved("VideoPolling").size());
    }

    @Test
    public void photoFromTheCameraGoesOntoTheBoard() throws IOException {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        tool("拍照上传");
        // The tool starts the camera capture intent for a result, which the test answers with a
        // picture file.
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The host's part: the camera app took a picture and hands back its file.
        Uri photo = pictureFile("photo.png", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(room).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(photo));
        // Waits until a DocumentChange reaches the other peer, and then checks that the upload is
        // in the room's files.
        waitFor("the photo in the room's documents", () -> pubMsgs(other).contains("DocumentChange"));
        assertTrue(RoomApi.room(ROOM).getAsJsonArray("files").size() > 0);
    }
}
