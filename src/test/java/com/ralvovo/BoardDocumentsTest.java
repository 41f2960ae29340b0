package com.ralvovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.gardavex.whiteboardsdk.pdfview.PDFView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's documents on the board — an image document and a PDF document from the
 * room server (getroomfile, pages served one file each), page turns (the teacher's turn the
 * student's board), zoom and full screen; the faults the code checks (page bounds, a student's
 * forbidden page turn, a document the room does not have); a picture from the album into the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class BoardDocumentsTest extends BoardTestCase {

    /**
     * The two colours differ by far more than the tolerance in every channel, so neither half can
     * pass for the other.
     */
    private static final int ORANGE = Color.rgb(230, 120, 20);
    private static final int BLUE = Color.rgb(30, 90, 200);

    /** Each channel within a few steps (a JPEG's loss). */
    private static boolean near(int color, int expected) {
        // The tolerance is under 8 per channel: a red of 230 read back as 224 passes, while 222
        // fails.
        return Math.abs(Color.red(color) - Color.red(expected)) < 8 && Math.abs(Color.green(color) - Color.green(expected)) < 8
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 8;
    }

    /** The pages the PDF view shows (rendered by pdfium, here its stand-in over PDFBox). */
    private static List<Bitmap> pdfPages(String instanceId) {
        PDFView pdf = in(instanceId, com.gardavex.whiteboardsdk.R.id.wb_pdf);
        // The page list stays empty until the first page is drawn, so it is polled before being
        // read.
        waitFor("the PDF page drawn", () -> !ReflectionHelpers.<List<Bitmap>>getField(pdf, "pages").isEmpty());
        return ReflectionHelpers.getField(pdf, "pages");
    }

    @Test
    public void teacherTurnsPagesWithinTheDocumentZoomsAndGoesFullScreen() throws Exception {
        android.app.Activity room = teacherIn();
        View left = in(BOARD, R.id.page_iv_left);
        View right = in(BOARD, R.id.page_iv_right);
        // Page 1 has no page before it.
        tap(left);
        // Tapping left on page 1 sends no ShowPage.
        assertTrue(got(other, "ShowPage").isEmpty());

        tap(right);
        waitForPage(BOARD, 2);
        JSONObject turn = got(other, "ShowPage").get(0);
        assertEquals(BOARD, turn.getString("sourceInstanceId"));
        // currpage is 1-based, so the second page is sent as 2.
        assertEquals(2, turn.getJSONObject("filedata").getInt("currpage"));
        // The counter has two spaces on each side of the slash, and every comparison of pageOf
        // relies on this.
        assertEquals("2  /  2", pageOf(BOARD));
        // …and page 2 is the last one.
        tap(right);
        // Still only one message, so no turn goes past the last page.
        assertEquals(1, got(other, "ShowPage").size());

        View picture = in(BOARD, com.gardavex.whiteboardsdk.R.id.wb_imgpad);
        tap(in(BOARD, R.id.page_iv_large));
        // Zoom is measured by the picture view's scale. Zooming out must return it to exactly 1.
        assertTrue(picture.getScaleX() > 1f);
        tap(in(BOARD, R.id.page_iv_small));
        assertEquals(1f, picture.getScaleX(), 0.001f);

        View board = room.findViewById(com.daldatia.R.id.rel_white);
        // The width is taken before full screen so it can be compared both after entering and
        // after leaving.
        int width = board.getWidth();
        tap(in(BOARD, R.id.page_iv_full_screen));
        assertTrue(!room.findViewById(com.daldatia.R.id.action_bar).isShown());
        assertTrue(!room.findViewById(com.daldatia.R.id.rel_students).isShown());
        assertTrue(board.getWidth() > width);
        // The room's bar lies over the board's page bar now: the user folds it away first.
        View bar = room.findViewById(com.daldatia.R.id.ys_room_controller);
        // The first ImageView directly inside the controller bar is the one that folds it.
        tap(shown(android.widget.ImageView.class, v -> v.getParent() == bar).get(0));
        // 400 ms of main-looper time pass so the bar is folded before the next tap reaches the
        // page bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(in(BOARD, R.id.page_iv_full_screen));
        assertTrue(room.findViewById(com.daldatia.R.id.action_bar).isShown());
        assertEquals(width, board.getWidth());
    }

    @Test
    public void pdfDocumentShowsItsPages() throws Exception {
        teacherIn();
        click(button("课件库"));
        click(button("分数讲义.pdf"));
        waitForPage(BOARD, 1);
        assertEquals("1  /  3", pageOf(BOARD));
        Bitmap page = pdfPages(BOARD).get(0);
        // This is the exact pixel at the top middle of page 1, five pixels down.
        assertEquals(Color.rgb(217, 51, 51), page.getPixel(page.getWidth() / 2, 5));

        tap(in(BOARD, R.id.page_iv_right));
        waitForPage(BOARD, 2);
        // The counter can change before page 2 is drawn, so the pixel is polled.
        waitFor("page 2 drawn", () -> pdfPages(BOARD).get(0).getPixel(5, 5) == Color.rgb(51, 153, 77));
        assertEquals(2, got(other, "ShowPage").get(0).getJSONObject("filedata").getInt("currpage"));
    }

    @Test
    public void studentFollowsTheTeachersPagesMayNotTurnThemAndAnUnknownDocumentStaysBlank() throws Exception {
        studentIn(true);
        // The room lets no student turn pages (RoomControler.isStudentCanTurnPage).
        View right = in(BOARD, R.id.page_iv_right);
        // The tap goes through the window, so a disabled button ignores it and the page stays at
        // 1.
        assertTrue(!right.isEnabled());
        tap(right);
        assertEquals("1  /  2", pageOf(BOARD));
        assertTrue(got(other, "ShowPage").isEmpty());

        peerShowsPage(other, BOARD, roomFile("1001"), 2);
        waitForPage(BOARD, 2);
        // The left button stays disabled on page 2 as well, so this comes from the role and not
        // from page bounds.
        assertTrue(!in(BOARD, R.id.page_iv_left).isEnabled());

        // A page of a document the room does not have.
        peerShowsPage(other, BOARD, json("{\"fileid\":\"4040\",\"filename\":\"旧讲义.png\",\"filetype\":\"png\","
                + "\"pagenum\":1,\"swfpath\":\"/document/31001/4040/old.png\",\"cospdfpath\":\"\"}"), 1);
        // The board asks the room server for it (the first time and three times more), then shows
        // that page blank, to be drawn on.
        waitFor("the page given up", () -> picture(BOARD) == null);
        // The page given up leaves a one-page document.
        assertEquals("1  /  1", pageOf(BOARD));
        assertTrue(pad(BOARD).isShown());
    }

    @Test
    public void teachersAlbumPictureGoesIntoTheRoomAndOntoTheBoard() throws Exception {
        Activity room = teacherIn();
        // The host's part: a gallery app answers the album's pick.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "host.gallery";
        gallery.activityInfo.name = "host.gallery.Pick";
        // An app is registered for ACTION_PICK on the images URI so the album's pick resolves on
        // the host.
        shadowOf(room.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        click(button("上课"));
        click(button("工具箱"));
        click(button("相册上传"));
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // The picked picture: an orange left half and a blue right half.
        int[] halves = new int[80 * 60];
        for (int i = 0; i < halves.length; i++) {
            halves[i] = i % 80 < 40 ? ORANGE : BLUE;
        }
        Uri photo = pictureFile("album.png", Bitmap.createBitmap(halves, 80, 60, Bitmap.Config.ARGB_8888));
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));

        // Uploaded (uploaddocument), told to the room (DocumentChange) and opened on the board.
        waitFor("the picture told to the room", () -> !got(other, "DocumentChange").isEmpty());
        JSONObject file = got(other, "DocumentChange").get(0).getJSONObject("filedata");
        // The board's one page is the picture, drawn in its own colours (sent as a JPEG).
        waitFor("the picture on the board", () -> {
            Bitmap page = picture(BOARD);
            // Sampling at a quarter and three quarters of the width, at mid-height, keeps well
            // clear of the seam at any scale.
            return file.optString("fileid").equals(window(BOARD).getBaseFileID()) && "1  /  1".equals(pageOf(BOARD))
                    && page != null && near(page.getPixel(page.getWidth() / 4, page.getHeight() / 2), ORANGE)
                    && near(page.getPixel(page.getWidth() * 3 / 4, page.getHeight() / 2), BLUE);
        });
        // …and the student's board is told to show it (ShowPage, its first page).
        JSONObject shown = got(other, "ShowPage").get(got(other, "ShowPage").size() - 1).getJSONObject("filedata");
        assertEquals(file.getString("fileid"), shown.getString("fileid"));
        assertEquals(1, shown.getInt("currpage"));
    }
}
