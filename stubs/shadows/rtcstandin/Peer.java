/*
 * Part of the RTC core stand-in (see RtcStandIn): a simulated participant of a room (the teacher
 * when the app's user is a student, other students, a second login of the same user…). Not part of
 * the app. It joins with RtcStandIn.join and acts through the very routing the app's engine uses,
 * so what the app receives is computed from these calls; what the core tells it is recorded
 * (received / log) for tests that check what the other side saw.
 */
package rtcstandin;

import org.chwebrtc.VideoFrame;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import gardavex.rtc.RtcEnginePlusListener2;

public final class Peer {

    /** Default camera id of the engine (RtcVideoManager's single source). */
    public static final String CAMERA = "default_source_id";

    private final String serial;
    private final List<Object[]> calls = new ArrayList<>();
    final RtcStandIn.Session session;

    Peer(String serial) {
        this.serial = serial;
        InvocationHandler recorder = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            synchronized (calls) {
                Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
            }
            return null;
        };
        RtcEnginePlusListener2 listener = (RtcEnginePlusListener2) Proxy.newProxyInstance(
                RtcEnginePlusListener2.class.getClassLoader(), new Class<?>[]{RtcEnginePlusListener2.class}, recorder);
        session = new RtcStandIn.Session(listener, null, this);
    }

    public String uid() {
        return session.uid;
    }

    public String serial() {
        return serial;
    }

    /** True while this participant is in the room (false after leave or eviction). */
    public boolean inRoom() {
        synchronized (RtcStandIn.LOCK) {
            return session.inRoom();
        }
    }

    // ------------------------------------------------------------------ acting

    /** Merges the properties into user uid's and tells "to" (a target or a user id). */
    public Peer setProperty(String uid, String to, JSONObject props) {
        RtcStandIn.setProperty(session, uid, to, props.toString());
        return this;
    }

    /** Sets one of this participant's own properties and tells everyone. */
    public Peer setProperty(String key, Object value) {
        JSONObject o = new JSONObject();
        RtcStandIn.put(o, key, value);
        return setProperty(session.uid, "__all", o);
    }

    /** Publishes a room message (arguments in the core's order); data may be null. */
    public Peer pubMsg(String id, String name, String to, String data, String assocUserId, String assocMsgId,
                       boolean save, String ext) {
        RtcStandIn.pubMsg(session, id, name, to, data, assocUserId, assocMsgId, save, ext);
        return this;
    }

    /** A message to everyone with id = name, saved or not (e.g. "ClassBegin"). */
    public Peer pubMsg(String name, JSONObject data, boolean save) {
        return pubMsg(name, name, "__all", data == null ? "" : data.toString(), "", "", save, "");
    }

    public Peer delMsg(String id, String name, String to, String data) {
        RtcStandIn.delMsg(session, id, name, to, data);
        return this;
    }

    /** Deletes the message id = name for everyone (e.g. "ClassBegin": the class is over). */
    public Peer delMsg(String name) {
        return delMsg(name, name, "__all", "");
    }

    /** Sends a chat line with this extension as the core passes it on. */
    public Peer chat(String to, String text, JSONObject ext) {
        RtcStandIn.chat(session, to, text, ext == null ? "" : ext.toString());
        return this;
    }

    /**
     * Sends a text chat line to everyone with the extension the app's chat senders build (time,
     * msgtype, id, no private recipient, nickname, role, sender {id, role, nickname}).
     */
    public Peer chat(String text) {
        JSONObject ext = new JSONObject();
        JSONObject sender = new JSONObject();
        synchronized (RtcStandIn.LOCK) {
            RtcStandIn.put(sender, "id", session.uid);
            RtcStandIn.put(sender, "role", session.props.optInt("role"));
            RtcStandIn.put(sender, "nickname", session.props.optString("nickname"));
            RtcStandIn.put(ext, "nickname", session.props.optString("nickname"));
            RtcStandIn.put(ext, "role", session.props.optInt("role"));
        }
        RtcStandIn.put(ext, "type", 0);
        RtcStandIn.put(ext, "time", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        RtcStandIn.put(ext, "msgtype", "text");
        RtcStandIn.put(ext, "id", "chat_" + session.uid + "_" + System.currentTimeMillis());
        RtcStandIn.put(ext, "toUserID", "");
        RtcStandIn.put(ext, "toUserNickname", "");
        RtcStandIn.put(ext, "sender", sender);
        return chat("__all", text, ext);
    }

    /** Publishes a stream: a camera (VIDEO), the screen (SCREEN) or a movie file (FILE, source "file"). */
    public Peer publish(int mediaType, String sourceId) {
        RtcStandIn.publish(session, mediaType, sourceId, null);
        return this;
    }

    /** Goes on stage with the camera: publishstate 3 told to everyone, then the camera stream. */
    public Peer publish() {
        setProperty("publishstate", 3);
        return publish(RtcStandIn.VIDEO, CAMERA);
    }

    public Peer unpublish(int mediaType, String sourceId) {
        RtcStandIn.unpublish(session, mediaType, sourceId);
        return this;
    }

    /** Leaves the stage: the camera stream ends, then publishstate 0 is told to everyone. */
    public Peer unpublish() {
        unpublish(RtcStandIn.VIDEO, CAMERA);
        return setProperty("publishstate", 0);
    }

    public Peer muteVideo(String cameraId, boolean mute) {
        RtcStandIn.muteVideo(session, cameraId, mute);
        return this;
    }

    public Peer muteAudio(boolean mute) {
        RtcStandIn.muteAudio(session, mute);
        return this;
    }

    /** Plays an mp3/mp4 into the room; attrs as the UI sends them (isVideo, fileid, filename, duration, pause…). */
    public Peer addInjectStream(String url, JSONObject attrs) {
        RtcStandIn.addInject(session, url, attrs == null ? "" : attrs.toString());
        return this;
    }

    public Peer pauseInjectStream(String url, boolean pause) {
        RtcStandIn.pauseInject(session, url, pause);
        return this;
    }

    public Peer seekInjectStream(String url, long positionMs) {
        RtcStandIn.seekInject(session, url, positionMs);
        return this;
    }

    public Peer removeInjectStream(String url) {
        RtcStandIn.removeInject(session, url);
        return this;
    }

    /** A frame of this participant's camera, delivered to those who play its stream. */
    public Peer pushFrame(String cameraId, VideoFrame frame) {
        RtcStandIn.pushFrame(session, cameraId, frame, true);
        return this;
    }

    /** A frame of one of this participant's published streams (VIDEO or SCREEN) to those who play it. */
    public Peer pushFrame(int mediaType, String sourceId, VideoFrame frame) {
        RtcStandIn.sendFrame(session, mediaType, sourceId, frame);
        return this;
    }

    /** This participant speaks: the others get the core's volume report of it. */
    public Peer speak(int volume) {
        RtcStandIn.volume(session, volume);
        return this;
    }

    /** Removes a user from the room (reason 1 = repeat login, else a kick-out by the chairman). */
    public Peer evict(String uid, int reason) {
        RtcStandIn.evict(session, uid, reason);
        return this;
    }

    public Peer leave() {
        RtcStandIn.leave(session);
        return this;
    }

    // ------------------------------------------------------------------ what it received

    /** The arguments of every callback of this name the participant got, oldest first. */
    public List<Object[]> received(String callback) {
        List<Object[]> out = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(callback)) {
                    out.add(Arrays.copyOfRange(call, 1, call.length));
                }
            }
        }
        return out;
    }

    /** Every callback as "name[arg, …]", oldest first. */
    public List<String> log() {
        List<String> out = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                out.add(call[0] + Arrays.toString(Arrays.copyOfRange(call, 1, call.length)));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "Peer " + session.uid + " in " + serial;
    }
}
