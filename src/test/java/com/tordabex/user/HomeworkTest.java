/*
 * Robolectric tests that walk a signed-in student through the homework screens: the task list in
 * MyTaskActivity, a task's TaskDetailActivity, first submission in SaveTaskActivity and correction
 * in UpdateTaskActivity. Each test drives the real views with taps, drags and text, then waits on
 * the screen's content, since the app loads and uploads asynchronously. Server data lives in
 * WebStandIn.data(); a test can edit that JSON between requests to simulate changes made on the
 * server. Host features that Robolectric lacks (the gallery, the microphone, a swipe refresh) are
 * replaced by helpers that reach into library or app fields. Screen results are handed back to the
 * calling activity explicitly.
 */
package com.tordabex.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tordabex.AppTestCase;
import com.tordabex.myapplication.R;
import com.tordabex.user.activity.MyTaskActivity;
import com.tordabex.user.activity.SaveTaskActivity;
import com.tordabex.user.activity.TaskDetailActivity;
import com.tordabex.user.activity.UpdateTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My homework from the me tab: the two lists, a task's detail, submitting and correcting work. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends AppTestCase {

    /**
     * Time in milliseconds of the last gallery tap. It is static, so the spacing enforced in pick
     * holds across calls and across tests in the same JVM; it starts at 0, so the first pick never
     * waits.
     */
    private static long lastPick;

    @Before
    public void student() {
        // Runs before every test, so each test starts as this student.
        signedIn("13800000001");
        // Grants these permissions up front, so the app's permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void myTasksListsNotSubmittedAndSubmitted() {
        MyTaskActivity tasks = openMyTasks();
        RecyclerView list = tasks.findViewById(R.id.recyclerView);
        assertEquals("古诗背诵", text(row(list, 0), R.id.kechengname));
        assertEquals("李老师", text(row(list, 0), R.id.laoshixm));
        assertEquals("2024-03-01 09:00", text(row(list, 0), R.id.fbsj));
        assertEquals("网课", text(row(list, 0), R.id.online));
        // The first task's own attachment grid holds two items.
        assertEquals(2, ((RecyclerView) row(list, 0).findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("口算练习", text(row(list, 1), R.id.kechengname));
        assertEquals("未提交", text(row(list, 1), R.id.tijiao));

        // bt_finish switches the list to the submitted tab; that tab has one task, hence
        // waitForList(tasks, 1).
        click(tasks.findViewById(R.id.bt_finish));
        RecyclerView done = waitForList(tasks, 1);
        assertEquals("观察日记", text(row(done, 0), R.id.kechengname));
        assertEquals("已提交", text(row(done, 0), R.id.tijiao));
        assertEquals("布置班级：三年级一班", text(row(done, 0), R.id.bzbj));
    }

    @Test
    public void taskDetailShowsTaskWorkAndMarkAndPullReloads() throws Exception {
        // true opens the first submitted task, which already has work and a mark, so the button
        // offers correction.
        TaskDetailActivity detail = openDetail(openMyTasks(), true);
        assertEquals("写一篇观察植物的日记。", text(detail.getWindow().getDecorView(), R.id.lsfbnr));
        assertEquals("窗台上的绿萝又长出了两片新叶子。", text(detail.getWindow().getDecorView(), R.id.xstjnr));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.em_lv_recodeList)).getCount());
        assertEquals("观察仔细，继续努力！", text(detail.getWindow().getDecorView(), R.id.pingyu));
        assertEquals("订正作业", text(detail.getWindow().getDecorView(), R.id.bt_login_submit));

        // The teacher marks the work again meanwhile (outside the app, on the server), and the
        // work's recording is gone.
        JsonObject work = WebStandIn.data().getAsJsonArray("works").get(0).getAsJsonObject();
        // Edits the shared JSON in place, so the next detail request returns the new mark and an
        // empty audio list.
        work.getAsJsonObject("mark").addProperty("contents", "字迹工整。");
        work.add("audios", new JsonArray());
        // The reload is asynchronous, so the test waits on the comment text instead of asserting
        // straight away.
        pull(detail.findViewById(R.id.main_refresh));
        waitFor("the new comment", () -> "字迹工整。".equals(text(detail.getWindow().getDecorView(), R.id.pingyu)));
        assertEquals(0, ((AdapterView<?>) detail.findViewById(R.id.em_lv_recodeList)).getAdapter().getCount());
    }

    @Test
    public void submitWithTextRecordingPictureAndVideoDeletingOneByDrag() throws Exception {
        MyTaskActivity tasks = openMyTasks();
        // false opens the first not-submitted task; without submitted work the ytj_show block
        // stays hidden.
        TaskDetailActivity detail = openDetail(tasks, false);
        assertEquals(View.GONE, detail.findViewById(R.id.ytj_show).getVisibility());
        click(detail.findViewById(R.id.bt_login_submit));
        SaveTaskActivity save = next(detail, SaveTaskActivity.class);
        ((EditText) save.findViewById(R.id.contenttask)).setText("床前明月光，疑是地上霜。");

        click(save.findViewById(R.id.yinpin));
        // Holding the record button for 3 seconds shows up as "3''" in the recording row.
        record(save.findViewById(R.id.em_tv_btn), 3);
        AdapterView<?> records = save.findViewById(R.id.em_lv_recodeList);
        waitFor("the uploaded recording", () -> records.getCount() == 1);
        assertEquals("3''", text(records.getChildAt(0), R.id.iea_tv_voicetime1));

        RecyclerView grid = save.findViewById(R.id.recycler);
        // The grid holds one item before any upload (the failed-upload test still sees 1 after a
        // refusal), so 2 means the picture arrived and 3 means the video did too.
        pick(save, save.findViewById(R.id.image), "image/jpeg", picture("photo.jpg"));
        waitFor("the uploaded picture", () -> grid.getAdapter().getItemCount() == 2);
        pick(save, save.findViewById(R.id.shipin), "video/mp4", sample("task_301.mp4", "clip.mp4"));
        waitFor("the uploaded video", () -> grid.getAdapter().getItemCount() == 3);
        // Dragging the first cell, the picture, down by 1500 px removes it; the detail later shows
        // only the video.
        drag(grid, grid.getChildAt(0), 1500);
        assertEquals(2, grid.getAdapter().getItemCount());

        click(save.findViewById(R.id.bt_login_submit));
        assertEquals(102, shadowOf(save).getResultCode());
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // delivers code 102 to the detail screen itself.
        shadowOf(detail).receiveResult(new Intent(detail, SaveTaskActivity.class), 102, null);
        waitFor("my work", () -> "床前明月光，疑是地上霜。".equals(text(detail.getWindow().getDecorView(), R.id.xstjnr)));
        RecyclerView media = detail.findViewById(R.id.recycler);
        assertEquals(1, media.getAdapter().getItemCount());
        assertEquals("video/mp4", ((com.tordabex.util.GridImageAdapter) media.getAdapter()).getData().get(0).getMimeType());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.em_lv_recodeList)).getCount());
        // The work is in: the button now opens the correction screen.
        assertEquals("订正作业", text(detail.getWindow().getDecorView(), R.id.bt_login_submit));
        click(detail.findViewById(R.id.bt_login_submit));
        assertEquals(UpdateTaskActivity.class.getName(), started(detail).getComponent().getClassName());

        // After submitting, the submitted tab holds 2 tasks and the new one, 古诗背诵, comes first.
        click(tasks.findViewById(R.id.bt_finish));
        assertEquals("古诗背诵", text(row(waitForList(tasks, 2), 0), R.id.kechengname));
    }

    @Test
    public void submitRefusesEmptyTextAndReportsAFailedUpload() throws Exception {
        TaskDetailActivity detail = openDetail(openMyTasks(), false);
        click(detail.findViewById(R.id.bt_login_submit));
        SaveTaskActivity save = next(detail, SaveTaskActivity.class);
        // With the text box empty, submit shows a toast, and the screen stays open.
        click(save.findViewById(R.id.bt_login_submit));
        assertEquals("发布内容不能为空", lastToast());
        assertFalse(save.isFinishing());

        // The gallery hands over a picture file that holds nothing: the stand-in refuses it.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // A zero-byte file; the failed upload leaves the grid at its single initial item.
        Files.write(empty.toPath(), new byte[0]);
        pick(save, save.findViewById(R.id.image), "image/jpeg", empty);
        waitFor("the failure message", () -> "上传失败".equals(lastToast()));
        assertEquals(1, ((RecyclerView) save.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void correctWorkPrefilledThenSavedShowsTheNewWork() throws Exception {
        TaskDetailActivity detail = openDetail(openMyTasks(), true);
        click(detail.findViewById(R.id.bt_login_submit));
        // The system hands the intent over as a parcel (so every extra must be parcelable).
        Intent sent = started(detail);
        // Writing the intent to a parcel and reading it back at position 0 fails if any extra
        // cannot be parcelled.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UpdateTaskActivity update = (UpdateTaskActivity) start(Intent.CREATOR.createFromParcel(parcel));
        EditText content = update.findViewById(R.id.contenttask);
        assertEquals("窗台上的绿萝又长出了两片新叶子。", content.getText().toString());
        RecyclerView grid = update.findViewById(R.id.recycler);
        // The detail showed 1 media item, and the edit grid shows 2: the existing item plus the
        // grid's extra item. The two pictures added below raise it to 3 and then 4.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(1, ((AdapterView<?>) update.findViewById(R.id.em_lv_recodeList)).getCount());

        content.setText("绿萝长出了三片新叶子。");
        pick(update, update.findViewById(R.id.tv_img), "image/jpeg", picture("leaf.jpg"));
        waitFor("the uploaded picture", () -> grid.getAdapter().getItemCount() == 3);
        // A PNG picture (a screenshot, say) is uploaded as well.
        pick(update, update.findViewById(R.id.tv_img), "image/png", picture("vine.png"));
        waitFor("the uploaded PNG", () -> grid.getAdapter().getItemCount() == 4);
        click(update.findViewById(R.id.save));
        // The correction screen finishes with 101, which is delivered to the detail by hand as
        // above.
        assertEquals(101, shadowOf(update).getResultCode());
        shadowOf(detail).receiveResult(sent, 101, null);
        waitFor("the corrected work", () -> "绿萝长出了三片新叶子。".equals(text(detail.getWindow().getDecorView(), R.id.xstjnr)));
        // 3 = the existing media item plus the two new pictures.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.em_lv_recodeList)).getCount());
        // A corrected work waits for a new mark.
        assertEquals(View.GONE, detail.findViewById(R.id.yidianping).getVisibility());
    }

    /** My homework as the me tab opens it (MyTaskActivity.show), on its not-submitted tab. */
    private static MyTaskActivity openMyTasks() {
        // Starts on the not-submitted tab, which has two tasks.
        MyTaskActivity tasks = (MyTaskActivity) start(new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class));
        waitForList(tasks, 2);
        return tasks;
    }

    /** Taps the first task of the submitted tab (or of the open one) and waits for its detail. */
    private static TaskDetailActivity openDetail(MyTaskActivity tasks, boolean submitted) {
        if (submitted) {
            click(tasks.findViewById(R.id.bt_finish));
        }
        // The submitted tab has 1 task and the open tab 2; row 0 is tapped in either case.
        click(row(waitForList(tasks, submitted ? 1 : 2), 0));
        TaskDetailActivity detail = next(tasks, TaskDetailActivity.class);
        // The title is empty until the task has loaded, so non-empty text marks the end of the
        // request.
        waitFor("the task", () -> text(detail.getWindow().getDecorView(), R.id.tasktitle1).length() > 0);
        return detail;
    }

    /**
     * The adapter reports one item more than the data rows: 2 tasks means 3 items. The list is
     * looked up again on each poll and may be null before the layout exists.
     */
    private static RecyclerView waitForList(Activity screen, int rows) {
        waitFor(rows + " rows", () -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter().getItemCount() == rows + 1;
        });
        return screen.findViewById(R.id.recyclerView);
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Without scrolling and idling, a position off screen has no bound view holder, and the
        // lookup returns null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // Assumes the id exists under root and is a TextView; otherwise the call fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The host's gallery: the tap opens PictureSelector's screen, and the user's choice comes back
     * through the listener the app gave forResult (a compressed copy for pictures, as asked).
     */
    static void pick(Activity screen, View button, String mimeType, File... files) throws Exception {
        // For example, if the last tap was 300 ms ago, this sleeps 550 ms; max(0, …) keeps the
        // sleep from going negative once 850 ms have passed.
        Thread.sleep(Math.max(0, lastPick + 850 - System.currentTimeMillis())); // PictureSelector ignores taps < 0.8 s apart
        click(button);
        // Stamped after the click, so the next pick's wait counts from this tap.
        lastPick = System.currentTimeMillis();
        assertEquals(PictureSelectorActivity.class.getName(), started(screen).getComponent().getClassName());
        List<LocalMedia> chosen = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setMimeType(mimeType);
            // Pictures are marked compressed with the same file as the compress path, so the app
            // reads the original bytes either way.
            if (mimeType.startsWith("image")) {
                media.setCompressed(true);
                media.setCompressPath(file.getPath());
            }
            chosen.add(media);
        }
        // Calls the static result listener the app registered, as if the user had confirmed the
        // choice on the selector screen.
        PictureSelectionConfig.listener.onResult(chosen);
    }

    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap saved as JPEG at quality 90. Even vine.png holds JPEG bytes; only the
            // mime type passed to pick says PNG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File sample(String name, String as) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), as);
        // The path is relative to the working directory; REPLACE_EXISTING lets repeated runs
        // overwrite the cached copy.
        Files.copy(Paths.get("stubs/server/files", name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Holds the record button for some seconds. The host's microphone: Robolectric's recorder
     * writes nothing, so the test puts a recording where the app told the recorder to write.
     */
    private static void record(View button, int seconds) throws Exception {
        // The press starts recording, and after it the button's mRecorder field holds the
        // recorder.
        touch(button, MotionEvent.ACTION_DOWN, 0);
        // getDeclaredField looks only at the button's own class, so that class must declare
        // mRecorder itself.
        Field field = button.getClass().getDeclaredField("mRecorder");
        field.setAccessible(true);
        String output = shadowOf((MediaRecorder) field.get(button)).getOutputPath();
        // Without REPLACE_EXISTING, this copy fails if a file already exists at the output path.
        Files.copy(Paths.get("stubs/server/files/task_401.m4a"), Paths.get(output));
        // Advances the main looper's clock, so the elapsed recording time equals the requested
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(button, MotionEvent.ACTION_UP, 0);
    }

    /**
     * A pull far enough to refresh: the widget calls its OnRefreshListener when the spinner's
     * animation ends, which Robolectric does not run, so the test calls the listener the app set.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener field set through setOnRefreshListener and calls it directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Long-presses the cell and drags it down by dy, drawing a frame before and after release. */
    private static void drag(RecyclerView grid, View cell, int dy) {
        // Touches 20 px inside the cell's top-left corner, so the press lands on the cell.
        float x = cell.getLeft() + 20;
        float y = cell.getTop() + 20;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.performLongClick();
        idle();
        // Ten moves 16 ms apart, each covering a tenth of dy: with dy = 1500, the pointer goes
        // down 150 px per step and idles after each.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            idle();
        }
        // The bitmap matches the grid's size, so the whole grid draws, and one canvas serves both
        // frames.
        Canvas frame = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(frame);
        // Releases at the final position, 200 ms after the press.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        grid.draw(frame);
        idle();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are view-local: (10, 10 + y). Every call here passes y = 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10 + y, 0));
    }
}
