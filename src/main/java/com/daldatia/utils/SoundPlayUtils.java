package com.daldatia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daldatia.R;

/**
 * Short classroom sounds: the timer's sound (loaded when the timer or dice popup shows, played when
 * the countdown ends) and the trophy sound (loaded on joining, played when a trophy arrives).
 * Sounds are loaded once per instance; a play asked for before its sound finished loading runs as
 * soon as it has.
 */
public class SoundPlayUtils {

    private static SoundPlayUtils instance;

    private SoundPool mSoundPool;
    private int mTimerSoundId;
    private int mTrophySoundId;
    private boolean mTimerLoaded;
    private boolean mTrophyLoaded;
    private boolean mPlayTimerWhenLoaded;
    private boolean mPlayTrophyWhenLoaded;

    private SoundPlayUtils() {
    }

    public static synchronized SoundPlayUtils getInstance() {
        if (instance == null) {
            instance = new SoundPlayUtils();
        }
        return instance;
    }

    /**
     * Releases the loaded sounds; the next getInstance starts anew.
     */
    public void resetInstance() {
        synchronized (SoundPlayUtils.class) {
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
            mTimerSoundId = mTrophySoundId = 0;
            mTimerLoaded = mTrophyLoaded = false;
            mPlayTimerWhenLoaded = mPlayTrophyWhenLoaded = false;
            instance = null;
        }
    }

    public synchronized void initTimerSound(Context context) {
        if (mTimerSoundId == 0) {
            mTimerSoundId = getSoundPool().load(context.getApplicationContext(), R.raw.cview_sound_timer, 1);
        }
    }

    public synchronized void initTroPhySound(Context context) {
        if (mTrophySoundId == 0) {
            mTrophySoundId = getSoundPool().load(context.getApplicationContext(), R.raw.cview_sound_trophy, 1);
        }
    }

    public synchronized void playTimerAudio(Context context) {
        initTimerSound(context);
        if (mTimerLoaded) {
            play(mTimerSoundId);
        } else {
            mPlayTimerWhenLoaded = true;
        }
    }

    public synchronized void playTrophyAudio(Context context) {
        initTroPhySound(context);
        if (mTrophyLoaded) {
            play(mTrophySoundId);
        } else {
            mPlayTrophyWhenLoaded = true;
        }
    }

    private void play(int soundId) {
        if (mSoundPool != null && soundId != 0) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    private SoundPool getSoundPool() {
        if (mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(2)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build())
                        .build();
            } else {
                mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            }
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    synchronized (SoundPlayUtils.this) {
                        if (status != 0 || soundPool != mSoundPool) {
                            return;
                        }
                        if (sampleId == mTimerSoundId) {
                            mTimerLoaded = true;
                            if (mPlayTimerWhenLoaded) {
                                mPlayTimerWhenLoaded = false;
                                play(mTimerSoundId);
                            }
                        } else if (sampleId == mTrophySoundId) {
                            mTrophyLoaded = true;
                            if (mPlayTrophyWhenLoaded) {
                                mPlayTrophyWhenLoaded = false;
                                play(mTrophySoundId);
                            }
                        }
                    }
                }
            });
        }
        return mSoundPool;
    }
}
