/*
 * Stand-in for the RTC core of the room layer: the native library gardavex_rtc_jni (the half of
 * gardavex.rtc.RtcEnginePlusImpl that is not Java, see ShadowRtcEnginePlusImpl) together with the
 * room / signalling server behind it, which the code never shows (no protocol, no address but the
 * "server" of the engine config). Not part of the app: it runs inside the test JVM.
 *
 * It keeps the rooms in memory: per room serial the users (their properties), their streams
 * (camera video, screen, local movie, injected mp3/mp4), the saved messages with a sequence
 * counter, the sort queues (ordered hand raising, contest) and answer counts. Every call of an
 * endpoint is routed by the target rules of the core and answered with the callbacks the native
 * core gives, in its order (room-sdk.md "Build phase decisions", contract of the shadow):
 *   "__all" everyone in the room incl. the sender; "__allExceptSender" everyone else; "__none"
 *   nobody (kept only); a user id that user only (setProperty: also the user whose property
 *   changed; chat: also the sender). Times are seconds, seq counts from 1 per room.
 * Endpoints are the app's engine (the shadow; callbacks go to its RtcEnginePlusListenerProxy, which
 * posts them to the main looper: tests idle it) and simulated participants (Peer: the teacher
 * when the app's user is a student, students when it is the teacher…), which join and act through
 * the public calls below and record what they receive. Nothing is canned: every callback is
 * computed from the calls made. Who is present when a room opens comes from the web stand-in's
 * room data: the first join into a serial that is not open runs the room opener (set by
 * stubserver.RoomApi), which joins those users as peers.
 *
 * Public API (tests and the start):
 *   reset()                                  forget every room and reset the app's static engine
 *   join(serial, uid, props) -> Peer         a simulated participant joins (same uid twice = repeat
 *                                            login: the older session is evicted with reason 1)
 *   peer(serial, uid) -> Peer                the simulated participant in that room, or null
 *   isOpen(serial), users(serial), properties(serial, uid), messages(serial), streams(serial)
 *   setRoomOpener(Consumer<String>)          who fills a room that opens (the web stand-in)
 *   connectionLost / connectionBack(serial, uid)  a user's network drops (state 4) / comes back
 *                                            (rejoin: streams and saved messages again)
 *   cameraEdit(serial, uid)                  the core's corrections of the user's camera pictures
 *                                            (flip, keystone corners)
 * Injected streams (mp3/mp4 into the room): the core tells their length ("duration", ms, read
 * from the address when the sender gave none) and reports the position each second while they play.
 * Peer (see there): setProperty, pubMsg, delMsg, chat, publish / unpublish, muteVideo / muteAudio,
 *   addInjectStream / pauseInjectStream / seekInjectStream / removeInjectStream, pushFrame, speak,
 *   evict, leave, received(callback) / log().
 * Not produced (no audio, no network here): volume indications (except a participant's speak),
 * network quality, statistics, lastmile, token and relay events.
 */
package rtcstandin;

import android.os.Handler;
import android.os.Looper;

import org.chwebrtc.VideoFrame;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import gardavex.rtc.RtcEnginePlusListener;
import gardavex.rtc.RtcEnginePlusListener2;
import gardavex.rtc.RtcEnginePlusYuvListener;
import gardavex.rtc.Structs;

public final class RtcStandIn {

    /** Media types of the core's streams (the Impl's kMedia* kinds). */
    public static final int AUDIO = 1, VIDEO = 3, MEDIA = 4, FILE = 5, SCREEN = 6;

    static final Object LOCK = new Object();
    private static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static Consumer<String> opener;
    private static Handler clock;

    private RtcStandIn() {
    }

    // ------------------------------------------------------------------ public API

    /** Sets who fills a room when it opens (called with the serial before the first join). */
    public static void setRoomOpener(Consumer<String> roomOpener) {
        opener = roomOpener;
    }

    /**
     * Forgets every room and timer, and resets the app's static engine (RtcEnginePlus keeps one
     * RtcEnginePlusImpl per class loader), so the next initEngine2 inits the core again.
     */
    public static void reset() {
        synchronized (LOCK) {
            ROOMS.clear();
            if (clock != null) {
                clock.removeCallbacksAndMessages(null);
            }
            clock = null;
        }
        ShadowRtcEnginePlusImpl.resetEngine();
    }

    /** A simulated participant joins the room with these properties (id and nickname at least). */
    public static Peer join(String serial, String uid, JSONObject props) {
        Peer peer = new Peer(serial);
        JSONObject p = props == null ? new JSONObject() : props;
        put(p, "id", uid);
        join(peer.session, serial, uid, p.toString());
        return peer;
    }

    /** The simulated participant with this id in the room, or null. */
    public static Peer peer(String serial, String uid) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            Session s = room == null ? null : room.members.get(uid);
            return s == null ? null : s.peer;
        }
    }

    public static boolean isOpen(String serial) {
        synchronized (LOCK) {
            return ROOMS.containsKey(serial);
        }
    }

    /** The ids of the users in the room, in the order they joined. */
    public static List<String> users(String serial) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            return room == null ? new ArrayList<String>() : new ArrayList<>(room.members.keySet());
        }
    }

    /** A copy of the user's properties as the core holds them, or null. */
    public static JSONObject properties(String serial, String uid) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            Session s = room == null ? null : room.members.get(uid);
            return s == null ? null : copy(s.props);
        }
    }

    /** The saved messages in seq order: {id,name,fromID,toID,data,associatedUserID,associatedMsgID,ts,seq,ext}. */
    public static List<JSONObject> messages(String serial) {
        synchronized (LOCK) {
            List<JSONObject> out = new ArrayList<>();
            Room room = ROOMS.get(serial);
            if (room != null) {
                for (Msg m : room.sortedStore()) {
                    out.add(m.toJson());
                }
            }
            return out;
        }
    }

    /** The stream ids published in the room ("uid:video:cam", "uid:media:url", …). */
    public static List<String> streams(String serial) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            return room == null ? new ArrayList<String>() : new ArrayList<>(room.streams.keySet());
        }
    }

    /**
     * The network of user uid drops: its engine reports "reconnecting" (state 4). The room keeps
     * the user (a short drop), so the others notice nothing.
     */
    public static void connectionLost(String serial, String uid) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            Session s = room == null ? null : room.members.get(uid);
            if (s != null) {
                s.listener.onConnectionStateChanged(4);
            }
        }
    }

    /**
     * The network of user uid is back: its engine rejoins the channel (state 3,
     * onRejoinChannelSuccess) and gets the room's state again as at a join: the others' streams
     * and the saved messages that reach it (as history).
     */
    public static void connectionBack(String serial, String uid) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            Session s = room == null ? null : room.members.get(uid);
            if (s == null) {
                return;
            }
            s.listener.onConnectionStateChanged(3);
            s.listener.onRejoinChannelSuccess(serial, uid);
            s.listener.onServerTime(now());
            catchUp(s, room);
        }
    }

    /** The core's corrections of user uid's camera (see Session.camera), a copy, or null. */
    public static JSONObject cameraEdit(String serial, String uid) {
        synchronized (LOCK) {
            Room room = ROOMS.get(serial);
            Session s = room == null ? null : room.members.get(uid);
            return s == null ? null : copy(s.camera);
        }
    }

    static JSONObject cameraDefaults() {
        JSONObject camera = new JSONObject();
        put(camera, "flipH", false);
        put(camera, "flipV", false);
        put(camera, "corners", corners());
        return camera;
    }

    private static JSONArray corners() {
        JSONArray corners = new JSONArray();
        double[][] c = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        try {
            for (double[] xy : c) {
                corners.put(new JSONArray().put(xy[0]).put(xy[1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return corners;
    }

    /** The camera's pictures are flipped as asked. */
    static void flip(Session s, boolean horizontal, boolean vertical) {
        synchronized (LOCK) {
            put(s.camera, "flipH", horizontal);
            put(s.camera, "flipV", vertical);
        }
    }

    /** A keystone drag: the picture's corner nearest to the start point moves by the drag. */
    static void keystone(Session s, float fromX, float fromY, float toX, float toY) {
        synchronized (LOCK) {
            JSONArray corners = s.camera.optJSONArray("corners");
            int nearest = 0;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < corners.length(); i++) {
                JSONArray c = corners.optJSONArray(i);
                double d = Math.hypot(c.optDouble(0) - fromX, c.optDouble(1) - fromY);
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            JSONArray c = corners.optJSONArray(nearest);
            try {
                corners.put(nearest, new JSONArray().put(c.optDouble(0) + toX - fromX).put(c.optDouble(1) + toY - fromY));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The keystone correction is undone (the flip stays). */
    static void resetKeystone(Session s) {
        synchronized (LOCK) {
            put(s.camera, "corners", corners());
        }
    }

    // ------------------------------------------------------------------ model

    /** One endpoint: the app's engine or a simulated participant. */
    static final class Session {
        final RtcEnginePlusListener listener;
        final RtcEnginePlusYuvListener yuv;
        final Peer peer;
        /** Document host given in onDocAddr (the engine config's server). */
        String docHost = "";
        String uid;
        Room room;
        /** Properties set before the join (merged into the join's). */
        JSONObject pending = new JSONObject();
        JSONObject props = new JSONObject();
        /** Stream ids this endpoint plays (asked with startPlayingRemoteVideo). */
        final Set<String> playing = new LinkedHashSet<>();
        final Set<String> firstFrame = new LinkedHashSet<>();
        boolean audioMuted;
        /** Removed by the room (kicked out / repeat login): its own leave still ends locally. */
        boolean evicted;
        /**
         * The core's corrections of its camera pictures: flipH, flipV and the picture's four
         * corners (keystone, [x, y] in 0..1, clockwise from the top left).
         */
        JSONObject camera = cameraDefaults();

        Session(RtcEnginePlusListener listener, RtcEnginePlusYuvListener yuv, Peer peer) {
            this.listener = listener;
            this.yuv = yuv;
            this.peer = peer;
        }

        boolean inRoom() {
            return room != null;
        }
    }

    static final class Stream {
        final String uid, sid, src;
        final int type;
        JSONObject attrs;
        boolean muted;
        /** An injected stream's play position (ms) while it plays; ticking: a report is due. */
        long position;
        boolean ticking;

        Stream(String uid, int type, String src) {
            this.uid = uid;
            this.type = type;
            this.src = src;
            this.sid = streamId(uid, type, src);
        }
    }

    static final class Msg {
        String id, name, from, to, data, assocUser, assocMsg, ext;
        long ts, seq;

        JSONObject toJson() {
            JSONObject o = new JSONObject();
            put(o, "id", id);
            put(o, "name", name);
            put(o, "fromID", from);
            put(o, "toID", to);
            put(o, "data", data);
            put(o, "associatedUserID", assocUser);
            put(o, "associatedMsgID", assocMsg);
            put(o, "ts", ts);
            put(o, "seq", seq);
            put(o, "ext", ext);
            return o;
        }
    }

    /** A sort queue opened by a message with ext {"type":"useSort"}, named by its id. */
    static final class SortQueue {
        final String id;
        int maxSort;
        long interval;
        final LinkedHashMap<String, String> entries = new LinkedHashMap<>();
        /** Subscriber id → {min, max} (positions from 1). */
        final Map<String, int[]> subscribers = new LinkedHashMap<>();
        boolean changed;
        boolean scheduled;
        boolean open = true;

        SortQueue(String id) {
            this.id = id;
        }
    }

    static final class Room {
        final String serial;
        final LinkedHashMap<String, Session> members = new LinkedHashMap<>();
        final LinkedHashMap<String, Stream> streams = new LinkedHashMap<>();
        final LinkedHashMap<String, Msg> store = new LinkedHashMap<>();
        final Map<String, SortQueue> queues = new LinkedHashMap<>();
        /** Answer counts: answer message id → (user id → chosen options). */
        final Map<String, LinkedHashMap<String, JSONObject>> counts = new LinkedHashMap<>();
        long seq;

        Room(String serial) {
            this.serial = serial;
        }

        List<Msg> sortedStore() {
            List<Msg> list = new ArrayList<>(store.values());
            Collections.sort(list, (a, b) -> Long.compare(a.seq, b.seq));
            return list;
        }
    }

    // ------------------------------------------------------------------ core calls

    static int join(Session s, String serial, String uid, String propsJson) {
        if (serial == null || serial.isEmpty() || uid == null || uid.isEmpty()) {
            return -1;
        }
        boolean open;
        synchronized (LOCK) {
            open = ROOMS.containsKey(serial);
            if (!open) {
                ROOMS.put(serial, new Room(serial));
            }
        }
        // The opener reads the web stand-in's data: called without holding the core's lock.
        if (!open && opener != null) {
            opener.accept(serial);
        }
        synchronized (LOCK) {
            if (s.inRoom()) {
                removeMember(s, true);
            }
            Room room = ROOMS.get(serial);
            if (room == null) {
                room = new Room(serial);
                ROOMS.put(serial, room);
            }
            JSONObject props = parse(propsJson);
            merge(props, s.pending);
            s.pending = new JSONObject();
            put(props, "id", uid);
            Session older = room.members.get(uid);
            if (older != null) {
                // Repeat login: the older session is evicted; the others see it leave and come back.
                older.listener.onLocalUserEvicted(1);
                dropStreams(room, older, 7);
                room.members.remove(uid);
                older.room = null;
                older.evicted = true;
                for (Session t : room.members.values()) {
                    t.listener.onUserLeft(uid);
                }
            }
            s.uid = uid;
            s.props = props;
            s.room = room;
            s.playing.clear();
            s.firstFrame.clear();
            s.listener.onConnectionStateChanged(2);
            s.listener.onConnectionStateChanged(3);
            s.listener.onJoinChannelSuccess(serial, uid);
            s.listener.onServerTime(now());
            for (Session o : room.members.values()) {
                s.listener.onUserJoined(o.uid, o.props.toString(), true, serial);
            }
            catchUp(s, room);
            s.listener.onHistoryDataReady();
            if (s.listener instanceof RtcEnginePlusListener2) {
                ((RtcEnginePlusListener2) s.listener).onDocAddr(new JSONArray().put(s.docHost).toString(), serial);
            }
            for (Session o : room.members.values()) {
                o.listener.onUserJoined(uid, props.toString(), false, serial);
            }
            room.members.put(uid, s);
            return 0;
        }
    }

    static int leave(Session s) {
        synchronized (LOCK) {
            if (!s.inRoom() && s.evicted) {
                // The room already dropped it: leaving the channel only ends locally.
                s.evicted = false;
                s.listener.onLeaveChannel(new Structs.RtcStats());
                return 0;
            }
            if (!s.inRoom()) {
                return -1;
            }
            removeMember(s, true);
            s.listener.onLeaveChannel(new Structs.RtcStats());
            return 0;
        }
    }

    static int evict(Session s, String uid, int reason) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            Session target = s.room.members.get(uid);
            if (target == null) {
                return -1;
            }
            target.listener.onLocalUserEvicted(reason);
            removeMember(target, true);
            target.evicted = true;
            return 0;
        }
    }

    static int setProperty(Session s, String uid, String to, String json) {
        synchronized (LOCK) {
            JSONObject change = parse(json);
            if (!s.inRoom()) {
                // Before the join only one's own properties can be set: they go with the join.
                if (uid != null && (s.uid == null || uid.equals(s.uid))) {
                    merge(s.pending, change);
                    return 0;
                }
                return -1;
            }
            Room room = s.room;
            Session owner = room.members.get(uid);
            if (owner != null) {
                merge(owner.props, change);
            }
            String body = change.toString();
            for (Session t : targets(room, s.uid, to)) {
                t.listener.onSetProperty(uid, s.uid, body);
            }
            // A change told to one user also reaches the user whose property it is.
            if (owner != null && !isBroadcast(to) && !"__none".equals(to) && !to.equals(uid)) {
                owner.listener.onSetProperty(uid, s.uid, body);
            }
            return 0;
        }
    }

    static int pubMsg(Session s, String id, String name, String to, String data, String assocUser,
                      String assocMsg, boolean save, String ext) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            Room room = s.room;
            Msg m = new Msg();
            m.id = nz(id);
            m.name = nz(name);
            m.from = s.uid;
            m.to = nz(to);
            m.data = nz(data);
            m.assocUser = nz(assocUser);
            m.assocMsg = nz(assocMsg);
            m.ext = nz(ext);
            m.ts = now();
            m.seq = ++room.seq;
            JSONObject extJson = parse(m.ext);
            String type = extJson.optString("type");
            if ("sort".equals(type) || "subSort".equals(type) || "unsubSort".equals(type)) {
                sortCall(room, s, m, extJson, type);
            } else if ("count".equals(type)) {
                LinkedHashMap<String, JSONObject> answers = room.counts.get(m.assocMsg);
                if (answers == null) {
                    answers = new LinkedHashMap<>();
                    room.counts.put(m.assocMsg, answers);
                }
                String voter = m.assocUser.isEmpty() ? s.uid : m.assocUser;
                JSONObject actions = extJson.optJSONObject("actions");
                if (extJson.optInt("modify") == 1 || !answers.containsKey(voter)) {
                    answers.put(voter, actions == null ? new JSONObject() : actions);
                }
            } else if ("getCount".equals(type)) {
                replyCount(room, s, m);
                return 0;
            }
            if ("useSort".equals(type)) {
                openQueue(room, m.id, parse(m.data));
            }
            for (Session t : targets(room, s.uid, m.to)) {
                t.listener.onPubMsg(m.id, m.name, m.from, m.to, m.data, m.assocUser, m.assocMsg, m.ts, m.seq, m.ext, false);
            }
            if (save) {
                room.store.remove(m.id);
                room.store.put(m.id, m);
            }
            return 0;
        }
    }

    static int delMsg(Session s, String id, String name, String to, String data) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            Room room = s.room;
            long seq = ++room.seq;
            long ts = now();
            for (Session t : targets(room, s.uid, nz(to))) {
                t.listener.onDelMsg(nz(id), nz(name), s.uid, nz(to), "", "", ts, seq, nz(data));
            }
            forget(room, nz(id));
            return 0;
        }
    }

    static int chat(Session s, String to, String text, String ext) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            List<Session> targets = targets(s.room, s.uid, nz(to));
            if (!isBroadcast(nz(to)) && !targets.contains(s) && !"__none".equals(to)) {
                targets.add(s);
            }
            for (Session t : targets) {
                t.listener.onChatMessageArrival(s.uid, nz(text), nz(ext));
            }
            return 0;
        }
    }

    /** Publishes one of the endpoint's streams; the others learn of it. */
    static int publish(Session s, int type, String src, JSONObject attrs) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            Stream st = new Stream(s.uid, type, src);
            Stream old = s.room.streams.get(st.sid);
            if (old != null && type != MEDIA) {
                return 0;
            }
            st.attrs = attrs;
            s.room.streams.put(st.sid, st);
            if (type == MEDIA) {
                tickPosition(s.room, st);
            }
            for (Session t : s.room.members.values()) {
                if (type == MEDIA) {
                    t.listener.onInjectStreamStatus(s.uid, MEDIA, src, st.sid, 0, attrs.toString());
                }
                if (t != s) {
                    if (type != MEDIA) {
                        t.listener.onUserPublished(s.uid, type, src, st.sid);
                    }
                    if (type != MEDIA || attrs.optBoolean("isVideo")) {
                        t.listener.onRemoteVideoStateChanged(s.uid, type, src, st.sid, 1, 10);
                    }
                }
            }
            return 0;
        }
    }

    static int unpublish(Session s, int type, String src) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return -1;
            }
            Stream st = s.room.streams.remove(streamId(s.uid, type, src));
            if (st == null) {
                return -1;
            }
            for (Session t : s.room.members.values()) {
                if (type == MEDIA) {
                    t.listener.onInjectStreamStatus(s.uid, MEDIA, src, st.sid, 4, st.attrs.toString());
                }
                if (t != s) {
                    if (type != MEDIA || st.attrs.optBoolean("isVideo")) {
                        t.listener.onRemoteVideoStateChanged(s.uid, type, src, st.sid, 0, 11);
                    }
                    if (type != MEDIA) {
                        t.listener.onUserUnpublished(s.uid, type, src, st.sid);
                    }
                }
                t.playing.remove(st.sid);
            }
            return 0;
        }
    }

    static int muteVideo(Session s, String cam, boolean mute) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return 0;
            }
            Stream st = s.room.streams.get(streamId(s.uid, VIDEO, cam));
            if (st == null || st.muted == mute) {
                return 0;
            }
            st.muted = mute;
            for (Session t : s.room.members.values()) {
                if (t != s) {
                    t.listener.onRemoteVideoStateChanged(s.uid, VIDEO, cam, st.sid, mute ? 0 : 1, mute ? 5 : 6);
                }
            }
            return 0;
        }
    }

    static int muteAudio(Session s, boolean mute) {
        synchronized (LOCK) {
            if (s.audioMuted == mute) {
                return 0;
            }
            s.audioMuted = mute;
            if (s.inRoom()) {
                for (Session t : s.room.members.values()) {
                    if (t != s) {
                        t.listener.onRemoteAudioStateChanged(s.uid, mute ? 0 : 1, mute ? 5 : 6);
                    }
                }
            }
            return 0;
        }
    }

    static int addInject(Session s, String url, String attrsJson) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        JSONObject attrs = parse(attrsJson);
        if (!attrs.has("url")) {
            put(attrs, "url", url);
        }
        if (!attrs.has("duration")) {
            // The core opens the address to stream it: it tells its length (ms) with the stream.
            MediaInfo info = MediaInfo.open(url);
            if (info == null) {
                return -1;
            }
            put(attrs, "duration", (int) info.durationMs);
        }
        return publish(s, MEDIA, url, attrs);
    }

    static int pauseInject(Session s, String url, boolean pause) {
        synchronized (LOCK) {
            Stream st = s.inRoom() ? s.room.streams.get(streamId(s.uid, MEDIA, url)) : null;
            if (st == null) {
                return -1;
            }
            put(st.attrs, "pause", pause);
            for (Session t : s.room.members.values()) {
                t.listener.onInjectStreamStatus(s.uid, MEDIA, url, st.sid, pause ? 9 : 10, st.attrs.toString());
            }
            if (!pause) {
                tickPosition(s.room, st);
            }
            return 0;
        }
    }

    static int seekInject(Session s, String url, long pos) {
        synchronized (LOCK) {
            Stream st = s.inRoom() ? s.room.streams.get(streamId(s.uid, MEDIA, url)) : null;
            if (st == null) {
                return -1;
            }
            st.position = pos;
            for (Session t : s.room.members.values()) {
                t.listener.onInjectStreamPosition(s.uid, MEDIA, url, st.sid, pos);
            }
            return 0;
        }
    }

    static int removeInject(Session s, String url) {
        return unpublish(s, MEDIA, url);
    }

    /** startPlayingRemoteVideo: 0 for any stream id while in the room (it may be published later). */
    static int play(Session s, String sid) {
        synchronized (LOCK) {
            if (!s.inRoom() || sid == null || sid.isEmpty()) {
                return -1;
            }
            s.playing.add(sid);
            s.firstFrame.remove(sid);
            return 0;
        }
    }

    static int stop(Session s, String sid) {
        synchronized (LOCK) {
            s.playing.remove(sid);
            s.firstFrame.remove(sid);
            return 0;
        }
    }

    /** A captured frame of the endpoint's camera: preview, and to the players of its stream. */
    static int pushFrame(Session s, String cam, VideoFrame frame, boolean push) {
        if (s.yuv != null) {
            s.yuv.onLocalVideoFrame(cam, frame);
        }
        return push ? sendFrame(s, VIDEO, cam, frame) : 0;
    }

    /** A frame of one of the session's published streams (camera or screen) to those who play it. */
    static int sendFrame(Session s, int type, String cam, VideoFrame frame) {
        List<Session> players = new ArrayList<>();
        String sid;
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return 0;
            }
            sid = streamId(s.uid, type, cam);
            Stream st = s.room.streams.get(sid);
            if (st == null || st.muted) {
                return 0;
            }
            for (Session t : s.room.members.values()) {
                if (t != s && t.playing.contains(sid)) {
                    players.add(t);
                    if (t.firstFrame.add(sid)) {
                        t.listener.onFirstRemoteVideoFrame(s.uid, type, cam, sid, frame.getRotatedWidth(), frame.getRotatedHeight());
                    }
                }
            }
        }
        for (Session t : players) {
            if (t.yuv != null) {
                t.yuv.onRemoteVideoFrame(sid, type, s.uid, sid, frame);
            }
        }
        return 0;
    }

    /** The core's volume report of a user who speaks, to the others in the room. */
    static void volume(Session s, int volume) {
        synchronized (LOCK) {
            if (!s.inRoom()) {
                return;
            }
            for (Session t : s.room.members.values()) {
                if (t != s) {
                    t.listener.onAudioVolumeIndication(s.uid, volume, true);
                }
            }
        }
    }

    static int connectionState(Session s) {
        synchronized (LOCK) {
            return s.inRoom() ? 3 : 1;
        }
    }

    /**
     * While an injected stream plays (not paused, not at its end), the core reports its position
     * to everyone each second.
     */
    private static void tickPosition(Room room, Stream st) {
        if (st.ticking) {
            return;
        }
        st.ticking = true;
        later(() -> {
            synchronized (LOCK) {
                st.ticking = false;
                long duration = st.attrs.optLong("duration");
                if (room.streams.get(st.sid) != st || st.attrs.optBoolean("pause") || st.position >= duration) {
                    return;
                }
                st.position = Math.min(st.position + 1000, duration);
                for (Session t : room.members.values()) {
                    t.listener.onInjectStreamPosition(st.uid, MEDIA, st.src, st.sid, st.position);
                }
                tickPosition(room, st);
            }
        }, 1000);
    }

    /** Runs a task on the main looper after a delay (movie progress, sort results). */
    static void later(Runnable task, long delayMs) {
        synchronized (LOCK) {
            if (clock == null) {
                clock = new Handler(Looper.getMainLooper());
            }
            clock.postDelayed(task, delayMs);
        }
    }

    // ------------------------------------------------------------------ routing helpers

    private static void announce(Session s, Stream st) {
        if (st.type == MEDIA) {
            s.listener.onInjectStreamStatus(st.uid, MEDIA, st.src, st.sid, 0, st.attrs.toString());
            if (!st.attrs.optBoolean("isVideo")) {
                return;
            }
        } else {
            s.listener.onUserPublished(st.uid, st.type, st.src, st.sid);
        }
        s.listener.onRemoteVideoStateChanged(st.uid, st.type, st.src, st.sid, st.muted ? 0 : 1, st.muted ? 5 : 10);
    }

    /** What a (re)joining user gets of the room: the others' streams and the saved messages that reach it (as history). */
    private static void catchUp(Session s, Room room) {
        for (Stream st : room.streams.values()) {
            if (!st.uid.equals(s.uid)) {
                announce(s, st);
            }
        }
        for (Msg m : room.sortedStore()) {
            if (reaches(m.to, m.from, s.uid)) {
                s.listener.onPubMsg(m.id, m.name, m.from, m.to, m.data, m.assocUser, m.assocMsg, m.ts, m.seq, m.ext, true);
            }
        }
    }

    /** Drops a member from its room: its streams end, the others see it leave. */
    private static void removeMember(Session s, boolean tellOthers) {
        Room room = s.room;
        dropStreams(room, s, 7);
        room.members.remove(s.uid);
        s.room = null;
        for (Iterator<Msg> it = room.store.values().iterator(); it.hasNext(); ) {
            if (it.next().assocUser.equals(s.uid)) {
                it.remove();
            }
        }
        for (SortQueue q : room.queues.values()) {
            q.subscribers.remove(s.uid);
            if (q.entries.remove(s.uid) != null) {
                q.changed = true;
                if (!q.scheduled) {
                    q.scheduled = true;
                    scheduleQueue(room, q);
                }
            }
        }
        if (tellOthers) {
            for (Session t : room.members.values()) {
                t.listener.onUserLeft(s.uid);
            }
        }
        if (room.members.isEmpty()) {
            ROOMS.remove(room.serial);
        }
    }

    private static void dropStreams(Room room, Session s, int reason) {
        for (Iterator<Stream> it = room.streams.values().iterator(); it.hasNext(); ) {
            Stream st = it.next();
            if (!st.uid.equals(s.uid)) {
                continue;
            }
            it.remove();
            for (Session t : room.members.values()) {
                if (t == s) {
                    continue;
                }
                t.playing.remove(st.sid);
                if (st.type == MEDIA) {
                    t.listener.onInjectStreamStatus(st.uid, MEDIA, st.src, st.sid, 4, st.attrs.toString());
                    if (!st.attrs.optBoolean("isVideo")) {
                        continue;
                    }
                }
                t.listener.onRemoteVideoStateChanged(st.uid, st.type, st.src, st.sid, 0, reason);
            }
        }
    }

    /** Removes a saved message, the messages tied to it, its sort queue and its counts. */
    private static void forget(Room room, String id) {
        room.store.remove(id);
        for (Iterator<Msg> it = room.store.values().iterator(); it.hasNext(); ) {
            if (it.next().assocMsg.equals(id)) {
                it.remove();
            }
        }
        SortQueue q = room.queues.remove(id);
        if (q != null) {
            q.open = false;
        }
        room.counts.remove(id);
    }

    private static List<Session> targets(Room room, String sender, String to) {
        List<Session> out = new ArrayList<>();
        if (to == null || to.isEmpty() || "__all".equals(to)) {
            out.addAll(room.members.values());
        } else if ("__allExceptSender".equals(to)) {
            for (Session t : room.members.values()) {
                if (!t.uid.equals(sender)) {
                    out.add(t);
                }
            }
        } else if (!"__none".equals(to)) {
            Session t = room.members.get(to);
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    private static boolean reaches(String to, String from, String uid) {
        if (to.isEmpty() || "__all".equals(to)) {
            return true;
        }
        if ("__allExceptSender".equals(to)) {
            return !uid.equals(from);
        }
        return to.equals(uid);
    }

    private static boolean isBroadcast(String to) {
        return to == null || to.isEmpty() || "__all".equals(to) || "__allExceptSender".equals(to);
    }

    // ------------------------------------------------------------------ sort queues and counts

    private static void openQueue(Room room, String id, JSONObject data) {
        SortQueue q = room.queues.get(id);
        if (q == null) {
            q = new SortQueue(id);
            room.queues.put(id, q);
        }
        q.maxSort = data.optInt("maxSort", 300);
        q.interval = Math.max(100, data.optLong("subInterval", 1000));
    }

    private static void sortCall(Room room, Session s, Msg m, JSONObject ext, String type) {
        SortQueue q = room.queues.get(m.assocMsg);
        if (q == null) {
            return;
        }
        if ("sort".equals(type)) {
            JSONObject actions = ext.optJSONObject("actions");
            if (actions == null) {
                return;
            }
            for (Iterator<String> it = actions.keys(); it.hasNext(); ) {
                String peer = it.next();
                if (ext.optInt("modify") == 1) {
                    q.changed |= q.entries.remove(peer) != null;
                } else if (!q.entries.containsKey(peer) && q.entries.size() < q.maxSort) {
                    q.entries.put(peer, actions.optString(peer));
                    q.changed = true;
                }
            }
        } else if ("subSort".equals(type)) {
            JSONObject range = parse(m.data);
            q.subscribers.put(s.uid, new int[]{Math.max(1, range.optInt("min", 1)), range.optInt("max", q.maxSort)});
            q.changed = true;
        } else {
            q.subscribers.remove(s.uid);
        }
        if (q.changed && !q.scheduled) {
            q.scheduled = true;
            scheduleQueue(room, q);
        }
    }

    private static void scheduleQueue(final Room room, final SortQueue q) {
        later(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    q.scheduled = false;
                    if (!q.open || ROOMS.get(room.serial) != room) {
                        return;
                    }
                    if (q.changed) {
                        q.changed = false;
                        List<String> order = new ArrayList<>(q.entries.keySet());
                        for (Map.Entry<String, int[]> sub : q.subscribers.entrySet()) {
                            Session t = room.members.get(sub.getKey());
                            if (t == null) {
                                continue;
                            }
                            JSONArray result = new JSONArray();
                            for (int i = sub.getValue()[0]; i <= Math.min(sub.getValue()[1], order.size()); i++) {
                                JSONObject one = new JSONObject();
                                put(one, order.get(i - 1), q.entries.get(order.get(i - 1)));
                                result.put(one);
                            }
                            JSONObject ext = new JSONObject();
                            put(ext, "sortResult", result);
                            t.listener.onPubMsg("Server_" + q.id, "Server_Sort_Result", "", t.uid, "", "", "",
                                    now(), ++room.seq, ext.toString(), false);
                        }
                    }
                }
            }
        }, q.interval);
    }

    /** getCount: the asker gets the message back with {answerCount, values:{option:n}}. */
    private static void replyCount(Room room, Session s, Msg m) {
        LinkedHashMap<String, JSONObject> answers = room.counts.get(m.assocMsg);
        JSONObject values = new JSONObject();
        int count = 0;
        if (answers != null) {
            for (JSONObject actions : answers.values()) {
                count++;
                for (Iterator<String> it = actions.keys(); it.hasNext(); ) {
                    String option = it.next();
                    put(values, option, values.optInt(option) + 1);
                }
            }
        }
        JSONObject ext = new JSONObject();
        put(ext, "answerCount", count);
        put(ext, "values", values);
        s.listener.onPubMsg(m.id, m.name, "", s.uid, m.data, m.assocUser, m.assocMsg, m.ts, m.seq, ext.toString(), false);
    }

    // ------------------------------------------------------------------ small helpers

    static String streamId(String uid, int type, String src) {
        String kind;
        switch (type) {
            case AUDIO:
                kind = "audio";
                break;
            case MEDIA:
                kind = "media";
                break;
            case FILE:
                kind = "file";
                break;
            case SCREEN:
                kind = "screen";
                break;
            default:
                kind = "video";
        }
        return uid + ":" + kind + ":" + src;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static JSONObject parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }

    static void merge(JSONObject into, JSONObject from) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            put(into, k, from.opt(k));
        }
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
