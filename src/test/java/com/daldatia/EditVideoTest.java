/*
 * Runs the teacher's video editor in art room 31008 with two Robolectric shadow cameras. The test
 * opens the editor from its button, switches from camera 0 to camera 1, flips horizontally, drags
 * the picture's top-left corner and resets, reading each edit back from RtcStandIn.cameraEdit for
 * the teacher 201, then closes the editor.
 */
package com.daldatia;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-to-one art room (31008, its settings show the video editor): the teacher edits
 * its own camera picture in CHEditLocalVideoFragment: switch camera, flip, keystone drag and reset,
 * all through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoTest extends ClassroomTestCase {

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are equal and the meta state is 0; each call dispatches one
        // event, so a drag is built from down, move and up.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void teacherEditsItsOwnVideo() {
        // The host's part: the device has a front and a back camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is the front one and camera 1 the back one; the asserts on
        // getLastOpenedCameraId show which is open.
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);

        Activity room = enterClass(TEACHER, "31008");
        // The switch-camera text is not shown before the editor opens.
        assertFalse(isShown("切换摄像头"));
        click(button("编辑视频"));
        assertTrue(room.findViewById(R.id.edit_video_container).isShown());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        ViewGroup tools = (ViewGroup) shown(R.id.ll_ev_tools);
        // The first tool switches the camera, the second flips the picture.
        click(tools.getChildAt(0));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(tools.getChildAt(1));
        JSONObject camera = RtcStandIn.cameraEdit("31008", "201");
        assertTrue(camera.optBoolean("flipH"));
        assertFalse(camera.optBoolean("flipV"));

        // A drag of the picture's top left corner (the host's part: the surface got its size).
        View picture = shown(R.id.sf_video);
        ((ShadowSurfaceView) shadowOf(picture)).getFakeSurfaceHolder().emitSurfaceChanged(0, 200, 100);
        // The surface reported a 200 by 100 size above, so touch positions can be taken as
        // fractions of the picture.
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picture, MotionEvent.ACTION_MOVE, 30, 20);
        touch(picture, MotionEvent.ACTION_UP, 30, 20);
        JSONArray corner = RtcStandIn.cameraEdit("31008", "201").optJSONArray("corners").optJSONArray(0);
        // The drag moved 20 px over a 200 px width and 10 px over a 100 px height, so both
        // coordinates of corner 0 are 0.1.
        assertEquals(0.1, corner.optDouble(0), 0.001);
        assertEquals(0.1, corner.optDouble(1), 0.001);

        click(shown(R.id.tv_ev_reset));
        corner = RtcStandIn.cameraEdit("31008", "201").optJSONArray("corners").optJSONArray(0);
        // Reset puts corner 0 back to 0 but keeps the horizontal flip.
        assertEquals(0, corner.optDouble(0), 0.001);
        assertTrue(RtcStandIn.cameraEdit("31008", "201").optBoolean("flipH"));

        click(shown(R.id.tv_ev_over));
        assertFalse(room.findViewById(R.id.edit_video_container).isShown());
    }
}
