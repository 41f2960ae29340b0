/*
 * Puts the system audio into voice-communication mode with transient focus and sends output to the
 * speakerphone or the earpiece, telling an optional listener which device was applied and which
 * exist. start must come first: before it, setDefaultAudioDevice only records the choice, and
 * after it the route is applied at once. A device without telephony is handled as speaker-only.
 */
package gardavex.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts the phone's audio into communication mode and routes it to the speaker or the earpiece.
 * The default device is the speaker until setDefaultAudioDevice changes it.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }

    /** Told about the selected device each time the route changes. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    /**
     * The telephony feature stands in for an earpiece; when it is false, every route ends on the
     * speaker.
     */
    private final boolean hasEarpiece;
    private AudioManagerEvents audioManagerEvents;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private boolean started = false;

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Only phones have an earpiece.
        hasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** events may be null. */
    public void start(AudioManagerEvents events) {
        // A repeated start is ignored, so the listener passed first stays in use.
        if (started) {
            return;
        }
        started = true;
        audioManagerEvents = events;
        // No focus-change listener is passed, so losing focus later triggers nothing here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Clears any microphone mute left by earlier use before routing.
        setMicrophoneMute(false);
        applyDevice();
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
        if (started) {
            applyDevice();
        }
    }

    public AudioDevice getDefaultAudioDevice() {
        return defaultAudioDevice;
    }

    public void setMicrophoneMute(boolean on) {
        // Calls into AudioManager only when the state differs.
        if (audioManager.isMicrophoneMute() != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    private void applyDevice() {
        // Example: choosing EARPIECE on a tablet without telephony still gives speaker true, and
        // the listener is told SPEAKER_PHONE.
        boolean speaker = defaultAudioDevice == AudioDevice.SPEAKER_PHONE || !hasEarpiece;
        if (audioManager.isSpeakerphoneOn() != speaker) {
            audioManager.setSpeakerphoneOn(speaker);
        }
        if (audioManagerEvents != null) {
            Set<AudioDevice> available = new HashSet<>();
            available.add(AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece) {
                available.add(AudioDevice.EARPIECE);
            }
            // Reports the device actually applied, which can differ from defaultAudioDevice,
            // together with the set of devices that exist.
            audioManagerEvents.onAudioDeviceChanged(speaker ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE, available);
        }
    }
}
