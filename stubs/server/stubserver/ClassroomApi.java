/*
 * Part of the web stand-in (see WebStandIn): the one-to-one classroom's media documents.
 * A room's documents (data.json, "files" of a room) that are mp3 / mp4 are served whole at their
 * swfpath, from the data file named by the path's last part in stubs/server/files/ (the teacher
 * plays them into the room from the course library; the RTC core stand-in reads their length).
 * A document no longer listed in the room's data gets 500. Not part of the app.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class ClassroomApi {

    private ClassroomApi() {
    }

    /** Routes the media documents of every room of the data file (their paths do not change). */
    static void register() {
        for (JsonElement r : WebStandIn.data().getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (!room.has("files")) {
                continue;
            }
            String serial = room.get("serial").getAsString();
            for (JsonElement f : room.getAsJsonArray("files")) {
                String path = f.getAsJsonObject().get("swfpath").getAsString();
                String type = mediaType(path);
                if (type != null) {
                    WebStandIn.route(path, req -> req.bytes(media(serial, path), type));
                }
            }
        }
    }

    private static String mediaType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".mp4") ? "video/mp4" : null;
    }

    /** The bytes of the room's media document, while the room's data still lists it. */
    private static byte[] media(String serial, String path) throws IOException {
        JsonObject room = RoomApi.room(serial);
        if (room != null && room.has("files")) {
            for (JsonElement f : room.getAsJsonArray("files")) {
                if (path.equals(f.getAsJsonObject().get("swfpath").getAsString())) {
                    return Files.readAllBytes(new File(PlaybackApi.FILES, path.substring(path.lastIndexOf('/') + 1)).toPath());
                }
            }
        }
        throw new IllegalStateException("no document " + path + " in room " + serial);
    }
}
