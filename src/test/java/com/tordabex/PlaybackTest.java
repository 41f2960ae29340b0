/*
 * Tests cover watching a past class under Robolectric. endedCourseRow signs in a student, launches
 * the app, finds today's course of a room in the home list and checks that it offers a playback.
 * The first test opens LookCourseActivity, plays the second recording in PlayBackActivity through
 * ShadowMediaPlayer, and drives its controls and the end-of-play dialog. The second test empties
 * the room's recordings in WebStandIn's data first and expects the server's toast. main is set by
 * endedCourseRow and used by each test as the activity that starts the next screen.
 */
package com.tordabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordabex.myapplication.LookCourseActivity;
import com.tordabex.myapplication.PlayBackActivity;
import com.tordabex.myapplication.R;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching a past class from the home tab (LookCourseActivity → PlayBackActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestCase {

    /**
     * main is written by endedCourseRow, so a test must call it before using main.
     */
    private Activity main;

    /** The home tab after a start of a logged-in user: the row of today's ended online course of this room. */
    private View endedCourseRow(String roomId) {
        signedIn("13800000002");
        main = launch();
        ListView today = main.findViewById(R.id.curlist);
        // The loop below uses the child index as the adapter position, so it waits until every
        // item has its own attached row.
        waitFor("today's courses", () -> today.getAdapter() != null && today.getChildCount() == today.getAdapter().getCount());
        for (int i = 0; i < today.getChildCount(); i++) {
            com.tordabex.myapplication.Course course = (com.tordabex.myapplication.Course) today.getAdapter().getItem(i);
            if (roomId.equals(course.getRoom_id())) {
                assertEquals("查看回放", ((TextView) today.getChildAt(i).findViewById(R.id.zhuangtai)).getText().toString());
                // The inner R.id.list view of the matching row is returned, and clicking it opens
                // the recordings.
                return today.getChildAt(i).findViewById(R.id.list);
            }
        }
        // Reached only when no course today has this room id.
        throw new AssertionError("no course of room " + roomId + " today");
    }

    @Test
    public void endedClassListsItsRecordingsAndPlaysOne() {
        click(endedCourseRow("9001"));
        LookCourseActivity look = next(main, LookCourseActivity.class);
        ListView recordings = look.findViewById(R.id.shipinList);
        waitFor("recordings", () -> recordings.getAdapter() != null);
        assertEquals(2, recordings.getAdapter().getCount());
        TextView label = recordings.getChildAt(1).findViewById(R.id.year);
        String address = ((TextView) recordings.getChildAt(1).findViewById(R.id.address)).getText().toString();
        assertEquals("点击播放课堂回放2", label.getText().toString());
        assertEquals("https://www.app-server.example/playback/room9001-2.mp4", address);

        // Host's part: the device's player reads the recording's length from the media the
        // stand-in serves (6 s); Robolectric's MediaPlayer is told it, and hands over its players.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // A one-element array lets the create listener, a lambda, store the player's shadow.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        // The second row is clicked with position 1 and id 1.
        recordings.performItemClick(recordings.getChildAt(1), 1, 1);
        PlayBackActivity play = next(look, PlayBackActivity.class);
        assertEquals(DataSource.toDataSource(address), player[0].getDataSource());
        assertTrue(player[0].isReallyPlaying());

        // A tap on the video shows the controls: total time, play/pause, seek bar, time played.
        View video = play.findViewById(R.id.surfaceView_main);
        // One touch-down at (10, 10) on the video brings up the controls popup.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        PopupWindow controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(controls.isShowing());
        View bar = controls.getContentView();
        // 6000 ms are shown as 0 hours, 0 minutes and 6 seconds.
        assertEquals("0时0分6秒", ((TextView) bar.findViewById(R.id.textView_totaltime)).getText().toString());
        click(bar.findViewById(R.id.imageView_play));
        assertFalse(player[0].isReallyPlaying());
        SeekBar seek = bar.findViewById(R.id.seekbar);
        // A press and release at the middle of the seek bar seeks to half of 6 s, i.e. 3 s, which
        // the played time must then show.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        TextView played = bar.findViewById(R.id.textView_playtime);
        waitFor("time played after the seek", () -> "0时0分3秒".equals(played.getText().toString()));

        // Played to its end, the recording is offered again: 确定 replays the same address.
        click(bar.findViewById(R.id.imageView_play));
        // Playing again from 3 s, 4 s of main-looper time run past the 6 s end, and the
        // end-of-play dialog appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("视屏播放完毕，是否播放", ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        click(again.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's positive button must restart the same address on the same player.
        assertEquals(DataSource.toDataSource(address), player[0].getDataSource());
        assertTrue(player[0].isReallyPlaying());
    }

    @Test
    public void roomWithoutRecordingsGivesTheServersMessage() {
        // The stand-in's room 9001 (the first one) has no recordings now.
        WebStandIn.data().getAsJsonObject("playback").getAsJsonArray("rooms").get(0).getAsJsonObject()
                .add("recordings", new JsonArray());
        click(endedCourseRow("9001"));
        LookCourseActivity look = next(main, LookCourseActivity.class);
        // LookCourseActivity closes itself and shows the server's message as a toast.
        waitFor("the answer", look::isFinishing);
        assertEquals("本节课暂无回放", lastToast());
    }
}
