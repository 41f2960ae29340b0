/*
 * Part of the web stand-in (see WebStandIn): the live classroom's two cloud functions on the
 * ACCOUNT_ID.cn-beijing.fc.aliyuncs.com host that BuildVars names (paths
 * /2016-08-15/proxy/<interaction|release|demo>/addsignin/ and …/sendflowers/, JSON bodies).
 * Not part of the app.
 *
 * addsignin {serial, userId, nickname, callrollid}: a student answers the teacher's roll call. It
 *   counts while the room's saved "LiveCallRoll" message with that callRollId is there and its time
 *   (stateType 0..4 = 1, 3, 5, 10, 30 minutes from the message's time) has not run out; a user
 *   signs in once per roll call. Kept in data.json's top-level "signins".
 * sendflowers {serial, senderid, sendername, flowerid, flowername, number}: flowers to a user of the
 *   room (the teacher); kept in "flowers"; the answer gives the receiver's total in the room.
 * Also the warm-up videos of the rooms' documents ("warmvideo": 1): the live room plays
 * <swfpath with "-1" before the extension> from the room host; served from stubs/server/files/.
 * Answers: {"result": 0, …} or a non-zero result with "msg".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

import rtcstandin.RtcStandIn;

final class LiveApi {

    /** Roll-call lengths in seconds by stateType (as the roll-call popup counts them). */
    private static final int[] CALL_ROLL_SECONDS = {60, 3 * 60, 5 * 60, 10 * 60, 30 * 60};

    private LiveApi() {
    }

    static void register() {
        for (String env : new String[]{"interaction", "release", "demo"}) {
            WebStandIn.route("/2016-08-15/proxy/" + env + "/addsignin/", LiveApi::signIn);
            WebStandIn.route("/2016-08-15/proxy/" + env + "/sendflowers/", LiveApi::sendFlowers);
        }
        for (JsonElement room : WebStandIn.data().getAsJsonArray("rooms")) {
            JsonObject r = room.getAsJsonObject();
            for (JsonElement f : r.has("files") ? r.getAsJsonArray("files") : new JsonArray()) {
                JsonObject file = f.getAsJsonObject();
                if (file.has("warmvideo") && file.get("warmvideo").getAsInt() == 1) {
                    String path = RoomFiles.pagePath(file.get("swfpath").getAsString(), 1);
                    Path bytes = PlaybackApi.FILES.toPath().resolve(path.substring(path.lastIndexOf('/') + 1));
                    WebStandIn.route(path, req -> req.bytes(Files.readAllBytes(bytes), "video/mp4"));
                }
            }
        }
    }

    private static Object signIn(WebStandIn.Req req) {
        String serial = req.param("serial");
        String userId = req.param("userId");
        String callRollId = req.param("callrollid");
        if (RoomApi.room(serial) == null) {
            return answer(4007, "课堂不存在");
        }
        if (userId == null || !RtcStandIn.users(serial.trim()).contains(userId)) {
            return answer(-1, "不在课堂中");
        }
        JSONObject callRoll = null;
        for (JSONObject m : RtcStandIn.messages(serial.trim())) {
            JSONObject data = parse(m.optString("data"));
            if ("LiveCallRoll".equals(m.optString("name")) && data.optString("callRollId").equals(callRollId)) {
                callRoll = m;
            }
        }
        if (callRoll == null) {
            return answer(-2, "没有进行中的点名");
        }
        int type = parse(callRoll.optString("data")).optInt("stateType");
        long end = callRoll.optLong("ts") + CALL_ROLL_SECONDS[type >= 0 && type < CALL_ROLL_SECONDS.length ? type : 2];
        if (System.currentTimeMillis() / 1000 > end) {
            return answer(-3, "点名已结束");
        }
        JsonArray signins = list("signins");
        for (JsonElement e : signins) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("callrollid").getAsString().equals(callRollId) && s.get("userId").getAsString().equals(userId)) {
                return answer(0, "已签到");
            }
        }
        JsonObject signin = new JsonObject();
        signin.addProperty("serial", serial.trim());
        signin.addProperty("callrollid", callRollId);
        signin.addProperty("userId", userId);
        signin.addProperty("nickname", req.param("nickname"));
        signin.addProperty("time", System.currentTimeMillis() / 1000);
        signins.add(signin);
        return answer(0, "签到成功");
    }

    private static Object sendFlowers(WebStandIn.Req req) {
        String serial = req.param("serial");
        String to = req.param("flowerid");
        if (RoomApi.room(serial) == null) {
            return answer(4007, "课堂不存在");
        }
        if (to == null || !RtcStandIn.users(serial.trim()).contains(to)) {
            return answer(-1, "接收人不在课堂中");
        }
        int number;
        try {
            number = Integer.parseInt(req.param("number"));
        } catch (NumberFormatException | NullPointerException e) {
            number = 0;
        }
        if (number <= 0) {
            return answer(-2, "鲜花数量不对");
        }
        JsonArray flowers = list("flowers");
        JsonObject flower = new JsonObject();
        flower.addProperty("serial", serial.trim());
        flower.addProperty("senderid", req.param("senderid"));
        flower.addProperty("sendername", req.param("sendername"));
        flower.addProperty("flowerid", to);
        flower.addProperty("flowername", req.param("flowername"));
        flower.addProperty("number", number);
        flowers.add(flower);
        int total = 0;
        for (JsonElement e : flowers) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("serial").getAsString().equals(serial.trim()) && f.get("flowerid").getAsString().equals(to)) {
                total += f.get("number").getAsInt();
            }
        }
        JsonObject answer = answer(0, "ok");
        answer.addProperty("total", total);
        return answer;
    }

    /** The data's top-level list of this name (made when missing). */
    private static JsonArray list(String key) {
        if (!WebStandIn.data().has(key)) {
            WebStandIn.data().add(key, new JsonArray());
        }
        return WebStandIn.data().getAsJsonArray(key);
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JsonObject answer(int result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }
}
