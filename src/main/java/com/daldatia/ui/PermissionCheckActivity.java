/*
 * Holds back the room screen until three checks pass: camera permission, microphone permission and
 * a speaker check. The two permissions are read afresh each time, while the speaker check is
 * stored in shared preferences and asked only once. updateState is the one place all three are
 * read; it refreshes the labels and buttons, and its result decides whether enterRoom goes on.
 * Permissions are requested in onCreate when one is missing and again from the buttons. Every
 * permission answer retries entering, and this screen finishes only once all three checks pass.
 */
package com.daldatia.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomClient;
import com.daldatia.utils.PermissionUtil;
import com.ralvovo.utils.SPUtils;

/**
 * Device check before the first class (RoomClient opens it while camera, microphone or the
 * stored speaker check is missing): asks for the camera and microphone, plays a test tone for
 * the user to confirm the speaker, stores that (PermissionCheck/isSpeakerChecked) and then opens
 * the room screen through RoomClient.joinRoomActivity. Going back leaves the joined room.
 */
public class PermissionCheckActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preference file and key of the stored speaker check; they are public, so the same pair can
     * be read outside this screen.
     */
    public static final String SP_FILE = "PermissionCheck";
    public static final String SP_SPEAKER_CHECKED = "isSpeakerChecked";
    /**
     * Matched in onRequestPermissionsResult; results with any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1001;

    private TextView mTvCamera, mTvMic, mTvSpeaker;
    private Button mBtnCamera, mBtnMic, mBtnPlay, mBtnHeard, mBtnEnter;
    /**
     * Created on the first test play and released in onDestroy.
     */
    private ToneGenerator mToneGenerator;
    /**
     * Starts from the stored value and is only ever set to true on this screen.
     */
    private boolean isSpeakerChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);
        mTvCamera = findViewById(R.id.daldatia_check_camera_state);
        mTvMic = findViewById(R.id.daldatia_check_mic_state);
        mTvSpeaker = findViewById(R.id.daldatia_check_speaker_state);
        mBtnCamera = findViewById(R.id.daldatia_check_camera_btn);
        mBtnMic = findViewById(R.id.daldatia_check_mic_btn);
        mBtnPlay = findViewById(R.id.daldatia_check_speaker_play);
        mBtnHeard = findViewById(R.id.daldatia_check_speaker_heard);
        mBtnEnter = findViewById(R.id.daldatia_check_enter);
        mBtnCamera.setOnClickListener(this);
        mBtnMic.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);
        mBtnHeard.setOnClickListener(this);
        mBtnEnter.setOnClickListener(this);

        // Defaults to false when nothing is stored, so a first run must confirm the speaker.
        isSpeakerChecked = (Boolean) SPUtils.get(this, SP_FILE, SP_SPEAKER_CHECKED, false);
        updateState();
        // The dialog opens at once only when a permission is missing; with both granted, the user
        // still has to confirm the speaker.
        if (!PermissionUtil.checkCameraPermission(this) || !PermissionUtil.checkRecordAudioPermission(this)) {
            requestDevices();
        }
    }

    private void requestDevices() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the user answered; enterRoom re-reads the permissions, so a denial only
        // refreshes the labels and keeps the screen open.
        if (requestCode == REQUEST_CODE) {
            enterRoom();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These retry buttons are visible only while their permission is denied.
        if (id == R.id.daldatia_check_camera_btn || id == R.id.daldatia_check_mic_btn) {
            requestDevices();
        } else if (id == R.id.daldatia_check_speaker_play) {
            playTestTone();
        } else if (id == R.id.daldatia_check_speaker_heard) {
            // Stored before updateState, so the speaker label shows ok. If camera or microphone is
            // still missing, they are asked for again instead of entering.
            isSpeakerChecked = true;
            SPUtils.put(this, SP_FILE, SP_SPEAKER_CHECKED, true);
            if (updateState()) {
                enterRoom();
            } else {
                requestDevices();
            }
        } else if (id == R.id.daldatia_check_enter) {
            enterRoom();
        }
    }

    /**
     * Shows each device's state; returns true when all three passed (then "enter" is enabled).
     */
    private boolean updateState() {
        boolean camera = PermissionUtil.checkCameraPermission(this);
        boolean mic = PermissionUtil.checkRecordAudioPermission(this);
        mTvCamera.setText(camera ? R.string.daldatia_check_ok : R.string.daldatia_check_denied);
        mTvMic.setText(mic ? R.string.daldatia_check_ok : R.string.daldatia_check_denied);
        mTvSpeaker.setText(isSpeakerChecked ? R.string.daldatia_check_ok : R.string.daldatia_check_speaker_hint);
        mBtnCamera.setVisibility(camera ? View.GONE : View.VISIBLE);
        mBtnMic.setVisibility(mic ? View.GONE : View.VISIBLE);
        boolean all = camera && mic && isSpeakerChecked;
        mBtnEnter.setEnabled(all);
        return all;
    }

    private void playTestTone() {
        if (mToneGenerator == null) {
            // Plays on the music stream at full volume, so the user can hear it over normal media
            // volume.
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // A 1500 ms beep; tapping again restarts it on the same generator.
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 1500);
    }

    private void enterRoom() {
        // If any check fails, the screen stays open with refreshed labels.
        if (!updateState()) {
            return;
        }
        RoomClient.getInstance().joinRoomActivity(this);
        // Finishing takes this screen off the back stack, so leaving the room screen does not come
        // back here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The room was joined before this check; backing out leaves it.
        YSRoomInterface.getInstance().leaveRoom();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mToneGenerator != null) {
            // Frees the generator's audio resources; setting the field to null drops the released
            // object.
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroy();
    }
}
