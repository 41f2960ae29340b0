/*
 * Part of the web stand-in (see WebStandIn): the classroom's HTTP API (the room server's
 * /ClientAPI/* on api.roadofcloud.net, port 443 for the SDK and port 80 for the whiteboard, and
 * the big-room roster host) and the app's /index/room/enter (www.app-server.example for
 * EnterCourseActivity, www.course-service.example for MainCourseHolder: one path, one answer).
 * Not part of the app.
 *
 * Data: the top-level key "rooms" of data.json, one object per room:
 *   serial (number), the room fields the SDK and the UI read and that are sent as "room" in the
 *   check-room answer (roomname, roomtype: 4 live, maxvideo: 2 with chairmancontrol[137] != '1'
 *   one-to-one, else many; videowidth/height/framerate, chairmancontrol, roomlayout, grouproom,
 *   auto_video…), and the server's own keys, never sent as they are:
 *   start / length   minutes from now / of the class (→ starttime / endtime, seconds)
 *   teacher, students   user ids (room/enter gives the teacher role 0, a student role 2)
 *   passwords        {"<role>": password} the room server checks ("" or absent: none needed)
 *   enterPasswords   {"<role>": password} the course service hands out, when it differs
 *   maxusers         how many students may be in the room at once
 *   present          [{userid, publishstate?, role?}] who is in the room when it opens: they join
 *                    the RTC core stand-in (rtcstandin.RtcStandIn) as simulated participants,
 *                    publishing their camera when publishstate > 0
 *   classbegin       true: the teacher has begun the class when the room opens (saved ClassBegin)
 *   over             true: the class is over (roomover sets it)
 *   files            the room's documents as getroomfile lists them
 *   gifts            [{sendid, sendname, receiveid, receivename, giftnumber}] (sendgift adds)
 *
 * Check-room result codes (EnterCourseActivity maps each to its ys_error_* text): 0 enter,
 * 4007 no room with this serial, 3003 the class is over, 4008 the password does not match the
 * role's, 4109 the room is full (maxusers students in it). The app itself answers 4110 (empty
 * password and not a student, no request) and -1 (no answer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

public final class RoomApi {

    /** Keys of a room entry that belong to the server, not to the "room" object sent. */
    private static final String[] SERVER_KEYS = {"start", "length", "teacher", "students", "passwords",
            "enterPasswords", "maxusers", "present", "classbegin", "over", "files", "gifts", "uploads", "started"};

    private RoomApi() {
    }

    static void register() {
        RtcStandIn.setRoomOpener(RoomApi::openRoom);
        WebStandIn.route("/index/room/enter", RoomApi::enter);
        WebStandIn.route("/ClientAPI/checkroom", RoomApi::checkRoom);
        WebStandIn.route("/ClientAPI/getgiftinfo", RoomApi::giftInfo);
        WebStandIn.route("/ClientAPI/sendgift", RoomApi::sendGift);
        WebStandIn.route("/ClientAPI/getroomusers", RoomApi::roomUsers);
        WebStandIn.route("/ClientAPI/getroomfile", RoomApi::roomFiles);
        WebStandIn.route("/ClientAPI/uploaddocument", RoomApi::upload);
        WebStandIn.route("/ClientAPI/roomstart", req -> mark(req, "started"));
        WebStandIn.route("/ClientAPI/roomover", req -> mark(req, "over"));
    }

    /** The room entry with this serial, or null. */
    public static JsonObject room(String serial) {
        if (serial == null || WebStandIn.data() == null || !WebStandIn.data().has("rooms")) {
            return null;
        }
        for (JsonElement e : WebStandIn.data().getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("serial").getAsString().equals(serial.trim())) {
                return r;
            }
        }
        return null;
    }

    /** The logged-in user's join parameters for a room of one of their courses. */
    private static Object enter(WebStandIn.Req req) {
        JsonObject user = WebStandIn.user(req);
        if (user == null) {
            return WebStandIn.reply("350", "请先登录", null);
        }
        JsonObject room = room(req.param("room_id"));
        if (room == null) {
            return WebStandIn.reply("101", "课堂不存在", null);
        }
        int role = roleOf(room, user.get("id").getAsInt());
        if (role < 0) {
            return WebStandIn.reply("102", "您不在该课堂中", null);
        }
        JsonObject passwords = room.has("enterPasswords") ? room.getAsJsonObject("enterPasswords") : room.getAsJsonObject("passwords");
        JsonObject data = new JsonObject();
        data.addProperty("serial", room.get("serial").getAsLong());
        data.addProperty("userrole", role);
        data.addProperty("nickname", user.get("name").getAsString());
        data.addProperty("password", password(passwords, role));
        data.addProperty("userid", user.get("id").getAsString());
        return WebStandIn.reply("100", "ok", data);
    }

    private static Object checkRoom(WebStandIn.Req req) {
        JsonObject answer = new JsonObject();
        JsonObject room = room(req.param("serial"));
        int role = parseInt(req.param("userrole"), -1);
        String userid = req.param("userid") == null ? "" : req.param("userid");
        int result = 0;
        if (room == null) {
            result = 4007;
        } else if (bool(room, "over")) {
            result = 3003;
        } else if (!password(room.getAsJsonObject("passwords"), role).isEmpty()
                && !password(room.getAsJsonObject("passwords"), role).equals(req.param("password"))) {
            result = 4008;
        } else if (role == 2 && students(room, userid) >= (room.has("maxusers") ? room.get("maxusers").getAsInt() : Integer.MAX_VALUE)) {
            result = 4109;
        }
        answer.addProperty("result", result);
        if (result != 0) {
            return answer;
        }
        String serial = room.get("serial").getAsString();
        answer.addProperty("serial", serial);
        answer.addProperty("roomrole", role);
        answer.addProperty("nickname", req.param("nickname") == null ? "" : req.param("nickname"));
        answer.addProperty("thirdid", userid);
        answer.addProperty("ClassDocServerAddr", req.host);
        answer.addProperty("DocServerAddrBackup", req.host);
        JsonObject sent = new JsonObject();
        for (Map.Entry<String, JsonElement> e : room.entrySet()) {
            if (!isServerKey(e.getKey())) {
                sent.add(e.getKey(), e.getValue());
            }
        }
        sent.addProperty("serial", serial);
        long now = System.currentTimeMillis() / 1000;
        long start = now + 60L * (room.has("start") ? room.get("start").getAsLong() : 0);
        sent.addProperty("starttime", start);
        sent.addProperty("endtime", start + 60L * (room.has("length") ? room.get("length").getAsLong() : 60));
        sent.addProperty("companyid", companyOf(room));
        answer.add("room", sent);
        return answer;
    }

    /** The gifts a user received in the room. */
    private static Object giftInfo(WebStandIn.Req req) {
        JsonObject room = room(req.param("serial"));
        JsonObject answer = new JsonObject();
        if (room == null) {
            answer.addProperty("result", 4007);
            return answer;
        }
        JsonArray mine = new JsonArray();
        for (JsonElement e : list(room, "gifts")) {
            if (e.getAsJsonObject().get("receiveid").getAsString().equals(req.param("receiveid"))) {
                mine.add(e);
            }
        }
        answer.addProperty("result", 0);
        answer.add("giftinfo", mine);
        return answer;
    }

    /** One gift (a trophy) from the sender to each user of receivearr[<id>]=<name>. */
    private static Object sendGift(WebStandIn.Req req) {
        JsonObject room = room(req.param("serial"));
        JsonObject answer = new JsonObject();
        if (room == null) {
            answer.addProperty("result", 4007);
            return answer;
        }
        JsonArray gifts = list(room, "gifts");
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().startsWith("receivearr[") && p.getKey().endsWith("]")) {
                JsonObject gift = new JsonObject();
                gift.addProperty("sendid", req.param("sendid"));
                gift.addProperty("sendname", req.param("sendname"));
                gift.addProperty("receiveid", p.getKey().substring(11, p.getKey().length() - 1));
                gift.addProperty("receivename", p.getValue());
                gift.addProperty("giftnumber", 1);
                gifts.add(gift);
            }
        }
        room.add("gifts", gifts);
        answer.addProperty("result", 0);
        return answer;
    }

    /** The big-room roster: users in the room with one of the roles, name search, paged. */
    private static Object roomUsers(WebStandIn.Req req) {
        JsonObject answer = new JsonObject();
        String serial = req.param("serial");
        if (room(serial) == null) {
            answer.addProperty("result", 4007);
            return answer;
        }
        List<Integer> roles = new ArrayList<>();
        if (req.param("role") != null && req.param("role").trim().startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(req.param("role")).getAsJsonArray()) {
                roles.add(e.getAsInt());
            }
        }
        String search = req.param("search") == null ? "" : req.param("search");
        List<JsonObject> found = new ArrayList<>();
        for (String uid : RtcStandIn.users(serial)) {
            JSONObject props = RtcStandIn.properties(serial, uid);
            if (props != null && (roles.isEmpty() || roles.contains(props.optInt("role")))
                    && props.optString("nickname").contains(search)) {
                found.add(JsonParser.parseString(props.toString()).getAsJsonObject());
            }
        }
        if (req.param("order") != null && req.param("order").contains("\"role\"")) {
            found.sort((a, b) -> Integer.compare(a.get("role").getAsInt(), b.get("role").getAsInt()));
        }
        int start = Math.max(0, parseInt(req.param("start"), 0));
        int max = parseInt(req.param("max"), found.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < found.size() && i < start + max; i++) {
            page.add(found.get(i));
        }
        answer.addProperty("result", 0);
        answer.addProperty("usernum", found.size());
        answer.add("userlist", page);
        return answer;
    }

    /** The room's documents (data plus those uploaded into it). */
    private static Object roomFiles(WebStandIn.Req req) {
        JsonObject room = room(req.param("serial"));
        JsonObject answer = new JsonObject();
        answer.addProperty("result", room == null ? -1 : 0);
        if (room != null) {
            RoomFiles.servePages(room);
            answer.add("roomfile", list(room, "files"));
        }
        return answer;
    }

    /**
     * Keeps an uploaded picture (form part "filedata") and serves it back at its swfpath and at
     * the first page's address (name-1.ext) the whiteboard and chat load; writedb=1 also lists it
     * among the room's documents.
     */
    private static Object upload(WebStandIn.Req req) {
        JsonObject room = room(req.param("serial"));
        JsonObject answer = new JsonObject();
        byte[] bytes = req.files.get("filedata");
        if (room == null || bytes == null) {
            answer.addProperty("result", room == null ? 4007 : -1);
            return answer;
        }
        JsonObject uploads = room.has("uploads") ? room.getAsJsonObject("uploads") : new JsonObject();
        room.add("uploads", uploads);
        String name = req.param("fileoldname") != null ? req.param("fileoldname") : req.fileNames.get("filedata");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
        long fileid = 90000 + list(room, "files").size() * 100 + uploads.size() + 1;
        String base = "/upload/" + room.get("serial").getAsString() + "/" + fileid;
        uploads.addProperty(base + "." + ext, Base64.getEncoder().encodeToString(bytes));
        for (String path : new String[]{base + "." + ext, base + "-1." + ext}) {
            WebStandIn.route(path, r -> {
                JsonObject at = room(path.split("/")[2]);
                JsonElement kept = at == null || !at.has("uploads") ? null : at.getAsJsonObject("uploads").get(base + "." + ext);
                if (kept == null) {
                    throw new IllegalStateException("no upload " + path);
                }
                return r.bytes(Base64.getDecoder().decode(kept.getAsString()), "png".equals(ext) ? "image/png" : "image/jpeg");
            });
        }
        JsonObject file = new JsonObject();
        file.addProperty("fileid", String.valueOf(fileid));
        file.addProperty("filename", name);
        file.addProperty("filetype", ext);
        file.addProperty("swfpath", base + "." + ext);
        file.addProperty("downloadpath", base + "." + ext);
        file.addProperty("cospdfpath", "");
        file.addProperty("pagenum", 1);
        file.addProperty("size", bytes.length);
        file.addProperty("status", 1);
        file.addProperty("fileprop", 0);
        file.addProperty("type", "0");
        file.addProperty("uploaduserid", parseInt(req.param("userid"), 0));
        file.addProperty("uploadusername", req.param("sender"));
        if ("1".equals(req.param("writedb"))) {
            JsonArray files = list(room, "files");
            files.add(file.deepCopy());
            room.add("files", files);
        }
        JsonObject reply = file.deepCopy();
        reply.addProperty("result", 0);
        return reply;
    }

    /** roomstart / roomover from the teacher: records the start time / ends the class. */
    private static Object mark(WebStandIn.Req req, String key) {
        JsonObject room = room(req.param("serial"));
        JsonObject answer = new JsonObject();
        if (room == null || parseInt(req.param("roleid"), -1) != 0) {
            answer.addProperty("result", room == null ? 4007 : 4012);
            return answer;
        }
        if ("over".equals(key)) {
            room.addProperty("over", true);
        } else {
            room.addProperty("started", System.currentTimeMillis() / 1000);
        }
        answer.addProperty("result", 0);
        return answer;
    }

    /**
     * A room opens in the RTC core: the users the data says are present join as simulated
     * participants (camera published when publishstate > 0), and a class already begun has the
     * teacher's saved ClassBegin.
     */
    static void openRoom(String serial) {
        JsonObject room;
        synchronized (WebStandIn.class) {
            room = room(serial);
            room = room == null ? null : room.deepCopy();
        }
        if (room == null) {
            return;
        }
        Peer teacher = null;
        for (JsonElement e : list(room, "present")) {
            JsonObject who = e.getAsJsonObject();
            int id = who.get("userid").getAsInt();
            JsonObject user = WebStandIn.findUser("id", String.valueOf(id));
            int role = who.has("role") ? who.get("role").getAsInt() : roleOf(room, id);
            int publish = who.has("publishstate") ? who.get("publishstate").getAsInt() : 0;
            try {
                JSONObject props = new JSONObject();
                props.put("role", role);
                props.put("nickname", user == null ? String.valueOf(id) : user.get("name").getAsString());
                props.put("publishstate", publish);
                props.put("candraw", role < 2);
                props.put("roomtype", room.has("roomtype") ? room.get("roomtype").getAsInt() : 0);
                props.put("devicetype", "WindowPC");
                props.put("appType", "webpageApp");
                props.put("cameras", new JSONObject().put(Peer.CAMERA, new JSONObject().put("mute", 0).put("vfail", 0)));
                props.put("mic", new JSONObject().put("afail", 0).put("mute", 0));
                Peer peer = RtcStandIn.join(serial, String.valueOf(id), props);
                if (publish > 0) {
                    peer.publish(RtcStandIn.VIDEO, Peer.CAMERA);
                }
                if (role == 0) {
                    teacher = peer;
                }
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
        if (teacher != null && bool(room, "classbegin")) {
            try {
                teacher.pubMsg("ClassBegin", new JSONObject().put("recordchat", true), true);
            } catch (JSONException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** 0 for the room's teacher, 2 for one of its students, else -1. */
    private static int roleOf(JsonObject room, int userId) {
        if (room.has("teacher") && room.get("teacher").getAsInt() == userId) {
            return 0;
        }
        for (JsonElement e : list(room, "students")) {
            if (e.getAsInt() == userId) {
                return 2;
            }
        }
        return -1;
    }

    /** Students in the room now besides this user: in the RTC core when it is open, else present. */
    private static int students(JsonObject room, String userid) {
        String serial = room.get("serial").getAsString();
        int n = 0;
        if (RtcStandIn.isOpen(serial)) {
            for (String uid : RtcStandIn.users(serial)) {
                JSONObject props = RtcStandIn.properties(serial, uid);
                if (!uid.equals(userid) && props != null && props.optInt("role") == 2) {
                    n++;
                }
            }
            return n;
        }
        for (JsonElement e : list(room, "present")) {
            JsonObject who = e.getAsJsonObject();
            int id = who.get("userid").getAsInt();
            int role = who.has("role") ? who.get("role").getAsInt() : roleOf(room, id);
            if (role == 2 && !String.valueOf(id).equals(userid)) {
                n++;
            }
        }
        return n;
    }

    private static String companyOf(JsonObject room) {
        if (room.has("teacher")) {
            JsonObject teacher = WebStandIn.findUser("id", room.get("teacher").getAsString());
            if (teacher != null) {
                return teacher.get("schoolid").getAsString();
            }
        }
        return "";
    }

    private static String password(JsonObject passwords, int role) {
        return passwords != null && passwords.has(String.valueOf(role)) ? passwords.get(String.valueOf(role)).getAsString() : "";
    }

    private static boolean isServerKey(String key) {
        for (String k : SERVER_KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
