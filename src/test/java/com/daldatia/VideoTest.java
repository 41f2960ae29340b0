/*
 * Robolectric tests drive a one-to-one classroom screen from the teacher's side and from the
 * student's side, then check each video tile through its views and through private fields read by
 * reflection. Static helpers find the single live tile of a peer id and read its name label,
 * placeholder visibility, microphone icon state and renderer mirror flag. Each test acts through
 * the roster, the tile's widgets and the peer `other`, then asserts both the tile and the room
 * properties that RtcStandIn records. Between each remote action and the checks that depend on it,
 * the test calls idle().
 */
package com.daldatia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.adapter.HandAdapter;
import com.daldatia.bean.HandRoomuserList;

import com.daldatia.view.VolumeView;
import com.daldatia.view.video.YSVideoView;
import com.daldatia.view.widget.CHWidget;

import org.chwebrtc.VideoFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One-to-one room: the video tiles (who is on stage, name, microphone, camera), the
 * teacher's stage / microphone / camera controls on the student's tile, the student's own
 * controls, the full stage, and the mirror setting kept for the next class.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ClassroomTestCase {

    /** The video tile that shows this user. */
    static YSVideoView tile(String peerId) {
        // Tiles of finishing activities are skipped, so a room left earlier in the same test, as
        // in the mirror test's second class, does not count as a second tile.
        List<YSVideoView> tiles = shown(YSVideoView.class, v -> peerId.equals(v.getPeerId()) && !((Activity) v.getContext()).isFinishing());
        // Exactly one tile is required. Zero means the peer is not shown, and two mean a
        // duplicate; either case fails here rather than in a confusing later assertion.
        assertEquals("tiles of " + peerId, 1, tiles.size());
        return tiles.get(0);
    }

    static String name(YSVideoView tile) {
        return ((TextView) tile.findViewById(R.id.tv_name)).getText().toString();
    }

    static boolean cameraShown(YSVideoView tile) {
        // The placeholder covers the tile while no camera picture is shown, so any state other
        // than VISIBLE, whether INVISIBLE or GONE, counts as the camera shown.
        return tile.findViewById(R.id.iv_placeholder).getVisibility() != View.VISIBLE;
    }

    /** Whether the tile's microphone icon shows the microphone open. */
    static boolean micOpen(YSVideoView tile) {
        try {
            // VolumeView keeps the microphone state only in its private field openMic, so the
            // field is read by reflection. If the field is renamed, the lookup fails and surfaces
            // here as an AssertionError.
            Field open = VolumeView.class.getDeclaredField("openMic");
            open.setAccessible(true);
            return (boolean) open.get(tile.findViewById(R.id.view_volume));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The roster row of this user (the roster is open). */
    static View rosterRow(String name) {
        return (View) text(name).getParent();
    }

    /** A device with a front camera (the host's part: Robolectric has none by itself). */
    static void frontCamera() {
        // Robolectric reports no camera until a CameraInfo is registered; camera id 0 is added
        // facing front.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void teacherPutsTheStudentOnStageAndControlsItsDevices() {
        // The camera is registered before the room is entered, ahead of anything the room screen
        // does with cameras.
        frontCamera();
        Activity room = teacherIn();
        // Beginning the class gives the teacher's own tile, id 201, the teacher's nickname and an
        // open microphone.
        click(room.findViewById(R.id.v_class_begin));
        assertEquals("李老师", name(tile("201")));
        assertTrue(micOpen(tile("201")));

        click(button("花名册"));
        // The stage control in the student's roster row sets that student's publishstate property
        // to 1, and the assertion reads it back from RtcStandIn.
        click(rosterRow("王小华").findViewById(R.id.daldatia_roster_stage));
        assertEquals(1, RtcStandIn.properties(ROOM, "103").optInt("publishstate"));
        // The student's client publishes its camera when it is put on stage.
        other.publish(RtcStandIn.VIDEO, Peer.CAMERA);
        idle();
        // A 32x24 frame on the student's camera stream gives the tile a picture, so the
        // placeholder no longer shows.
        other.pushFrame(Peer.CAMERA, new VideoFrame(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888), 0, 0));
        idle();
        YSVideoView student = tile("103");
        assertEquals("王小华", name(student));
        assertTrue(micOpen(student));
        assertTrue(cameraShown(student));
        // The student speaks with its microphone open: the tile shows the loudest level.
        other.speak(200);
        idle();
        // mPrecess is VolumeView's private level field; speak(200) is expected to leave it at 3.
        assertEquals(3, (int) ReflectionHelpers.getField(student.findViewById(R.id.view_volume), "mPrecess"));

        // Each widget action needs a fresh tap on the tile first. The audio switch writes mic.mute
        // = 1 into the student's properties, and the icon then shows the microphone closed.
        tapTile(student);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_AUDIO));
        assertEquals(1, RtcStandIn.properties(ROOM, "103").optJSONObject("mic").optInt("mute"));
        assertFalse(micOpen(student));
        tapTile(student);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_VIDEO));
        // The camera's mute flag sits under cameras, keyed by the device id Peer.CAMERA.
        assertEquals(1, RtcStandIn.properties(ROOM, "103").optJSONObject("cameras").optJSONObject(Peer.CAMERA).optInt("mute"));
        assertFalse(cameraShown(student));

        tapTile(student);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_STAGE));
        // Leaving the stage resets publishstate to 0. The tile goes away only after the student's
        // client also unpublishes its camera.
        assertEquals(0, RtcStandIn.properties(ROOM, "103").optInt("publishstate"));
        other.unpublish(RtcStandIn.VIDEO, Peer.CAMERA);
        idle();
        // Unlike tile(), this check also counts tiles of finishing activities, so no tile of 103
        // may remain anywhere.
        assertTrue(shown(YSVideoView.class, v -> "103".equals(v.getPeerId())).isEmpty());
    }

    @Test
    public void studentTurnsItsOwnCameraAndMicrophone() {
        frontCamera();
        // studentOnStage enters as student 103, already on stage, and the room's stream list names
        // the camera as id:video:device.
        studentOnStage();
        YSVideoView mine = tile("103");
        assertEquals("王小华", name(mine));
        assertTrue(RtcStandIn.streams(ROOM).contains("103:video:" + Peer.CAMERA));

        tapTile(mine);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_AUDIO));
        assertFalse(micOpen(mine));
        // The peer records each callback with its arguments. Argument 1 of the first audio state
        // change is the new state: 0 after the mute.
        assertEquals(0, other.received("onRemoteAudioStateChanged").get(0)[1]);
        tapTile(mine);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_VIDEO));
        assertFalse(cameraShown(mine));
        // The second recorded video state change carries the stream id at index 3 and state 0 at
        // index 4. After the camera is turned back on, the third one carries state 1.
        Object[] video = other.received("onRemoteVideoStateChanged").get(1);
        assertEquals("103:video:" + Peer.CAMERA, video[3]);
        assertEquals(0, video[4]);

        tapTile(mine);
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_VIDEO));
        assertTrue(cameraShown(mine));
        assertEquals(1, other.received("onRemoteVideoStateChanged").get(2)[4]);
    }

    @Test
    public void aFullStageTakesNoMoreStudents() {
        Activity room = teacherIn();
        click(room.findViewById(R.id.v_class_begin));
        // other.publish() puts the first student on stage, which fills the one-to-one stage.
        other.publish();
        // A second student, 101, joins with role 2 and a nickname built by props.
        RtcStandIn.join(ROOM, "101", props(2, "张小明"));
        idle();
        click(button("花名册"));
        click(rosterRow("张小明").findViewById(R.id.daldatia_roster_stage));
        // The stage request is refused with the ys_publish_tip toast, and publishstate stays 0.
        assertEquals(room.getString(R.string.ys_publish_tip), lastToast());
        assertEquals(0, RtcStandIn.properties(ROOM, "101").optInt("publishstate"));
    }

    /** Whether the tile's renderer draws the video mirrored. */
    static boolean mirrored(YSVideoView tile) {
        try {
            // The flag is the private field mirror of SurfaceViewRenderer, read from the tile's
            // sf_video view.
            Field mirror = org.chwebrtc.SurfaceViewRenderer.class.getDeclaredField("mirror");
            mirror.setAccessible(true);
            return (boolean) mirror.get(tile.findViewById(R.id.sf_video));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMirrorSettingIsKeptForTheNextClass() {
        frontCamera();
        studentOnStage();
        // A new tile starts unmirrored until the transform widget is used.
        assertFalse(mirrored(tile("103")));
        tapTile(tile("103"));
        click(widget(CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM));
        assertTrue(mirrored(tile("103")));
        // Exiting through the exit button and its confirm button ends this class.
        click(button("退出"));
        click(dialog().findViewById(R.id.ys_dialog_exit_ensure));

        // The next class on this device.
        resetRoomLayer();
        // resetRoomLayer clears the room state for a second join on the same device. A mirrored
        // tile right after it shows that the setting outlived the first room.
        studentOnStage();
        assertTrue(mirrored(tile("103")));
        tapTile(tile("103"));
        // The transform widget's icon is expected unselected in the new class even though the
        // picture is mirrored.
        assertFalse(widget(CHWidget.TYPE_WIDGET_SWITCH_TRANSFORM).findViewById(R.id.ys_widget_iv).isSelected());
    }

    /** The hand list's row, bound again once its student is on stage, loses the off-stage tint. */
    @Test
    public void aHandRowFollowsItsStudentOnStage() {
        Activity room = teacherIn();
        // The adapter is built directly around a mutable one-entry list for student 103, without
        // opening the hand popup.
        HandAdapter hands = new HandAdapter(room, new ArrayList<>(Collections.singletonList(new HandRoomuserList("103", "王小华"))));
        RecyclerView.ViewHolder row = hands.onCreateViewHolder(new FrameLayout(room), 0);
        hands.onBindViewHolder(row, 0);
        ImageView stage = row.itemView.findViewById(R.id.iv_hand_stage);
        // While 103 is off stage, the stage icon carries a tint.
        assertNotNull(stage.getImageTintList());
        other.publish();
        idle();
        // The tint reflects the stage state at bind time, so the row is bound again after the
        // student publishes.
        hands.onBindViewHolder(row, 0);
        assertNull(stage.getImageTintList());
    }
}
