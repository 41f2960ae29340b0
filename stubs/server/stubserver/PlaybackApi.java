/*
 * Part of the web stand-in (see WebStandIn): recordings of ended classes and the app's update.
 * Replaces the app API's lookRoom call (/index/room/playback), the server that holds the rooms'
 * recordings, the version check (/index/android/version) and the APK download. The recordings and
 * the APK are small data files in stubs/server/files/ (the "playback" and "release" keys of
 * data.json name them; a room's lesson is its course in "courses"); what is sent back is computed
 * from the data, the files and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

final class PlaybackApi {

    static final File FILES = new File("stubs/server/files");

    private PlaybackApi() {
    }

    static void register() {
        // The recordings of a room: a logged-in user, a known room and at least one recording.
        WebStandIn.route("/index/room/playback", req -> {
            if (WebStandIn.user(req) == null) {
                return WebStandIn.reply("350", "请先登录", null);
            }
            JsonObject room = room(req.param("room_id"));
            if (room == null) {
                return WebStandIn.reply("101", "课堂不存在", null);
            }
            JsonArray recordings = room.getAsJsonArray("recordings");
            if (recordings.size() == 0) {
                return WebStandIn.reply("101", "本节课暂无回放", null);
            }
            JsonArray video = new JsonArray();
            for (JsonElement file : recordings) {
                JsonObject item = new JsonObject();
                item.addProperty("https_playpath", "https://" + req.host + "/playback/" + file.getAsString());
                video.add(item);
            }
            // Lesson, teacher and start from the course held in this room.
            JsonObject course = course(req.param("room_id"));
            JsonObject data = new JsonObject();
            data.add("video", video);
            data.add("teachername", WebStandIn.findUser("id", course.getAsJsonArray("teachers").get(0).getAsString()).get("name"));
            data.addProperty("starttime", ShellApi.dateOf(course) + " " + course.get("times").getAsString().split("-")[0]);
            data.add("lessonsname", course.get("class_name"));
            return WebStandIn.reply("100", "ok", data);
        });
        // The newest release: its version code, the APK's size, the log and the download address.
        WebStandIn.route("/index/android/version", req -> {
            JsonObject release = WebStandIn.data().getAsJsonObject("release");
            File apk = new File(FILES, release.get("apk").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("new_version", release.get("version_code").getAsString());
            data.addProperty("target_size", String.format(Locale.ROOT, "%.1fKB", apk.length() / 1024.0));
            data.addProperty("update_log", release.get("update_log").getAsString());
            data.addProperty("apk_links", "http://" + req.host + "/download/" + apk.getName());
            return WebStandIn.reply("100", "ok", data);
        });
        // The recordings and the APKs themselves, each under its own path.
        File[] files = FILES.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".mp4")) {
                WebStandIn.route("/playback/" + file.getName(),
                        req -> req.bytes(Files.readAllBytes(file.toPath()), "video/mp4"));
            } else if (file.getName().endsWith(".apk")) {
                WebStandIn.route("/download/" + file.getName(),
                        req -> req.bytes(Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive"));
            }
        }
    }

    private static JsonObject course(String roomId) {
        for (JsonElement e : WebStandIn.data().getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("room_id").getAsString().equals(roomId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject room(String roomId) {
        for (JsonElement e : WebStandIn.data().getAsJsonObject("playback").getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("room_id").getAsString().equals(roomId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
