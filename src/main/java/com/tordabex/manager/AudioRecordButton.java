/*
 * Turns a press into a voice recording: onTouchEvent drives a three-state machine (normal,
 * recording, want-to-cancel), startRecording opens a MediaRecorder writing an AAC .m4a file, and
 * finishRecording stops it, measures the length and either deletes the file or passes it on.
 * mState, mRecorder, mFile and mStartTime are shared by these steps, and a recording is live only
 * while mState is not normal. The permission must be reported through setHasRecordPromission
 * before a press records.
 */
package com.tordabex.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.tordabex.myapplication.R;
import com.tordabex.widget.SimplexToast;

import java.io.File;

/**
 * Hold-to-talk button: pressing starts a recording into the app's files, releasing ends it and
 * hands (seconds, file path) to the listener. Sliding up before releasing cancels; a recording
 * shorter than MIN_SECONDS is dropped. Nothing is recorded without the record permission.
 */
public class AudioRecordButton extends AppCompatButton {

    /**
     * A release after 500 ms gives 0.5 seconds, below 0.6, so that file is deleted and the
     * too-short toast is shown.
     */
    private static final float MIN_SECONDS = 0.6f;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    private int mState = STATE_NORMAL;
    /**
     * False until the owner calls setHasRecordPromission(true); while false, a press only shows a
     * toast.
     */
    private boolean mHasRecordPromission;
    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeState(STATE_NORMAL);
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        mHasRecordPromission = hasRecordPromission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is consumed but mState stays normal, so the following UP falls to
                // performClick.
                if (!mHasRecordPromission) {
                    SimplexToast.show(getContext(), getContext().getString(R.string.tordabex_record_no_permission));
                    return true;
                }
                // If recording cannot start, the state stays normal and the release is handled as
                // a click.
                if (startRecording()) {
                    changeState(STATE_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NORMAL) {
                    // getY is relative to the button's top, so cancel means the finger is more
                    // than one button height above it: with height 100, y -130 cancels, y -60
                    // keeps recording, and sliding back down resumes.
                    changeState(event.getY() < -getHeight() ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mState != STATE_NORMAL) {
                    finishRecording(mState == STATE_WANT_TO_CANCEL);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mState != STATE_NORMAL) {
                    // A cancelled gesture always discards the recording.
                    finishRecording(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean startRecording() {
        File dir = new File(getContext().getFilesDir(), "record");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        mFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        // The setter order is the one MediaRecorder requires (source, format, encoder, file,
        // prepare, start); out of order it throws IllegalStateException.
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            Log.w("AudioRecordButton", "cannot record: " + e);
            // Freeing the half-set recorder and forgetting the file leaves nothing stale;
            // finishRecording is not reached, as the state stays normal.
            releaseRecorder();
            mFile = null;
            return false;
        }
    }

    private void finishRecording(boolean cancel) {
        // Taken before stop, so the time stop itself takes is not counted.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            // stop throws when no audio was captured, e.g. on a very short press; catching it lets
            // the release and file cleanup still run.
            mRecorder.stop();
        } catch (Exception e) {
            Log.w("AudioRecordButton", "stop: " + e);
        }
        releaseRecorder();
        // Reset before the listener runs, so the listener sees an idle button.
        changeState(STATE_NORMAL);
        if (cancel) {
            mFile.delete();
        } else if (seconds < MIN_SECONDS) {
            mFile.delete();
            SimplexToast.show(getContext(), getContext().getString(R.string.tordabex_record_too_short));
        } else if (mListener != null) {
            // The file is kept for the listener; nothing here deletes it later.
            mListener.onFinish(seconds, mFile.getAbsolutePath());
        }
        mFile = null;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void changeState(int state) {
        mState = state;
        switch (state) {
            case STATE_RECORDING:
                setText(R.string.tordabex_record_release);
                setBackgroundResource(R.drawable.tordabex_bg_record_pressed);
                break;
            case STATE_WANT_TO_CANCEL:
                setText(R.string.tordabex_record_cancel);
                setBackgroundResource(R.drawable.tordabex_bg_record_cancel);
                break;
            default:
                setText(R.string.tordabex_record_hold);
                setBackgroundResource(R.drawable.tordabex_bg_record_normal);
                break;
        }
    }
}
