/*
 * Part of the web stand-in (see WebStandIn): the room server's document pages, as the whiteboard
 * fetches them (FileDownLoad: one file per page, "-<page>" put before the extension of the
 * document's path). Not part of the app.
 *
 * A document of a room's "files" (data.json) names its pages by its path: swfpath for an image
 * document, cospdfpath for a PDF document; the last part of that path names the data file in
 * stubs/server/files/. An image document "…/shapes.png" of pagenum 2 is served as "…/shapes-1.png"
 * and "…/shapes-2.png" from the data files shapes-1.png and shapes-2.png; a PDF document
 * "…/lesson.pdf" is served as "…/lesson-<n>.pdf", a one-page PDF built (with PDFBox) from page n of
 * the data file lesson.pdf. Pages outside 1..pagenum, documents no longer listed and missing data
 * files get 404 (no route) or 500.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class RoomFiles {

    private RoomFiles() {
    }

    /** Serves every page of the room's documents (the routes are made when the list is asked for). */
    static void servePages(JsonObject room) {
        String serial = room.get("serial").getAsString();
        if (!room.has("files")) {
            return;
        }
        for (JsonElement e : room.getAsJsonArray("files")) {
            JsonObject file = e.getAsJsonObject();
            String path = path(file);
            int pages = file.has("pagenum") ? file.get("pagenum").getAsInt() : 1;
            if (!path.startsWith("/document/") || !path.toLowerCase().matches(".*\\.(pdf|png|jpe?g)")) {
                continue; // media documents are served whole (ClassroomApi)
            }
            String fileid = file.get("fileid").getAsString();
            for (int page = 1; page <= pages; page++) {
                final int n = page;
                String type = path.toLowerCase().endsWith(".pdf") ? "application/pdf" : "image/png";
                WebStandIn.route(pagePath(path, page), req -> req.bytes(page(serial, fileid, n), type));
            }
        }
    }

    /** The bytes of page n of the room's document, looked up again in the data as it is now. */
    private static byte[] page(String serial, String fileid, int n) throws IOException {
        JsonObject room = RoomApi.room(serial);
        JsonObject file = null;
        if (room != null && room.has("files")) {
            for (JsonElement e : room.getAsJsonArray("files")) {
                if (e.getAsJsonObject().get("fileid").getAsString().equals(fileid)) {
                    file = e.getAsJsonObject();
                }
            }
        }
        if (file == null || n > (file.has("pagenum") ? file.get("pagenum").getAsInt() : 1)) {
            throw new IllegalStateException("no page " + n + " of document " + fileid + " in room " + serial);
        }
        String path = path(file);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.toLowerCase().endsWith(".pdf")) {
            return pdfPage(new File(PlaybackApi.FILES, name), n);
        }
        return Files.readAllBytes(new File(PlaybackApi.FILES, pagePath(name, n)).toPath());
    }

    /** Page n (from 1) of the PDF data file as a PDF of its own. */
    private static byte[] pdfPage(File pdf, int n) throws IOException {
        try (PDDocument whole = PDDocument.load(pdf); PDDocument one = new PDDocument()) {
            one.importPage(whole.getPage(n - 1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            one.save(out);
            return out.toByteArray();
        }
    }

    private static String path(JsonObject file) {
        String pdf = file.has("cospdfpath") ? file.get("cospdfpath").getAsString() : "";
        return !pdf.isEmpty() ? pdf : file.has("swfpath") ? file.get("swfpath").getAsString() : "";
    }

    /** "/a/b.png" and page 2 give "/a/b-2.png" (the whiteboard's page address). */
    static String pagePath(String path, int page) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) + "-" + page + path.substring(dot) : path + "-" + page;
    }
}
