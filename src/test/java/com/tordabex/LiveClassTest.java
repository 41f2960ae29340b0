/*
 * Robolectric tests of the live class screen, seen as student 101, with teacher 202 and sometimes
 * student 102 acting as RtcStandIn peers; sign-ins and flowers are checked through
 * stubserver.WebStandIn data. Each test joins through enterClass, then drives the screen with
 * clicks, key and touch events and remote peer actions such as frames, chat, pubMsg and delMsg
 * signals, and properties. It idles so that callbacks land, then asserts on views, popups, toasts
 * and the calls each peer recorded. Helpers flatten visible texts, read chat and recycler rows,
 * and capture frame widths from a renderer. A @Before step resets room singletons that would
 * otherwise carry state from one test into the next.
 */
package com.tordabex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.ui.LiveActivity;
import com.daldatia.view.video.YSVideoView;
import com.google.android.material.tabs.TabLayout;

import org.chwebrtc.EglRenderer;
import org.chwebrtc.SurfaceViewRenderer;
import org.chwebrtc.VideoFrame;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import rtcstandin.Peer;
import rtcstandin.RtcStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live classroom (room 31002, type 4) from the join of today's course row, the app's
 * user a student (101) and the teacher (202, on camera, class begun) and another student (102)
 * acting through the RTC core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest extends AppTestCase {

    /**
     * This room id is used for every join and RtcStandIn lookup, and it is also part of the
     * hand-raising queue id and the picture upload path.
     */
    private static final String ROOM = "31002";
    /**
     * Both fields are set by join(), so every test calls join before any helper that reads views
     * or the teacher.
     */
    private Activity live;
    private Peer teacher;

    /** Singletons a room screen resets when it is destroyed (the tests' screens stay). */
    @Before
    public void resetLiveSingletons() {
        // Each call clears one singleton that holds room state; without these, a popup or manager
        // state from an earlier test would leak into the next.
        com.daldatia.manage.LiveRoomManage.getInstance().reset();
        com.daldatia.popupwindow.TimerPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.LuckDrawPopupWindow.getInstance().resetInstance();
        com.daldatia.popupwindow.HandPopupWindow.getInstance().resetInstance();
    }

    /** Student 101 joins the live class; teacher 202 is there. */
    private void join() {
        // This default number signs in as student 101; join(String) with another number signs in
        // as another account, as the teacher-side hand test does.
        join("13800000001");
    }

    private void join(String mobile) {
        live = enterClass(mobile, ROOM);
        // Checking for a LiveActivity confirms that the live room screen opened before helpers
        // look up its views.
        assertTrue(live instanceof LiveActivity);
        // The teacher is already in the room, so its peer is looked up rather than joined.
        teacher = RtcStandIn.peer(ROOM, "202");
    }

    /** Another student joins (102, as a web client does). */
    private static Peer student102() throws Exception {
        // The properties mirror what a web client sends: off stage (publishstate 0), with the
        // camera and microphone neither muted nor failed.
        Peer s = RtcStandIn.join(ROOM, "102", new JSONObject().put("role", 2).put("nickname", "张小红")
                .put("publishstate", 0)
                .put("cameras", new JSONObject().put(Peer.CAMERA, new JSONObject().put("mute", 0).put("vfail", 0)))
                .put("mic", new JSONObject().put("afail", 0).put("mute", 0)));
        idle();
        return s;
    }

    /** The participant goes on stage as the live room has it (publishstate 1) with its camera. */
    private static Peer onStage(Peer p) {
        // setProperty returns the peer, so the publish chains onto it; the idle then lets the
        // screen react to both changes.
        p.setProperty("publishstate", 1).publish(RtcStandIn.VIDEO, Peer.CAMERA);
        idle();
        return p;
    }

    private <T extends View> T view(int id) {
        return live.findViewById(id);
    }

    private void tab(int index) {
        ((TabLayout) view(R.id.tab_layout)).getTabAt(index).select();
        idle();
    }

    private boolean redDot(int index) {
        // Each tab's custom view holds a ys_tab_redpoint; visible means the tab has unseen
        // content.
        return ((TabLayout) view(R.id.tab_layout)).getTabAt(index).getCustomView()
                .findViewById(R.id.ys_tab_redpoint).getVisibility() == View.VISIBLE;
    }

    private static PopupWindow popup() {
        // Robolectric's application shadow remembers the most recently shown PopupWindow, so this
        // returns whichever popup the latest action opened, even after it is dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible texts under the view, in order, joined by "|". */
    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        // A hidden view cuts off its whole subtree, so texts under a GONE or INVISIBLE parent are
        // left out.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing. For example, a row with a name "A", an empty label and a
        // message "B" yields "A|B".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the joined text follows the
            // layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The chat list's rows as texts. */
    private List<String> chatRows() {
        ListView list = view(R.id.msg_listview);
        List<String> rows = new ArrayList<>();
        // Rows come from the adapter with no view to reuse, so every entry is read even when the
        // ListView has not laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Types the text into the chat input popup the chat field opens and taps send. */
    private void sendChat(String text) {
        click(view(R.id.msg_ed_input));
        // Clicking the chat field opens the input popup, which is then the latest popup.
        View input = popup().getContentView();
        ((EditText) input.findViewById(R.id.cview_live_chat_edit)).append(text);
        click(input.findViewById(R.id.cview_live_chat_send));
    }

    /** A picture of this width (the streams are told apart by their frames' widths). */
    private static VideoFrame frame(int width) {
        // The height is fixed at 24, so the width alone tells the sources apart. For example, 32
        // marks the teacher's camera and 64 the screen share.
        return new VideoFrame(Bitmap.createBitmap(width, 24, Bitmap.Config.ARGB_8888), 0, System.nanoTime());
    }

    /** The width of the next frame the renderer shows (0 until one came). */
    private static int[] nextFrameOf(SurfaceViewRenderer renderer) {
        // A one-element array lets the lambda store the width, since a lambda cannot assign a
        // local variable.
        int[] seen = {0};
        // A frame listener fires once, so every check that follows a new source registers a fresh
        // one, as the screen-share steps do. At scale 1, the bitmap keeps the frame's width.
        renderer.addFrameListener((EglRenderer.FrameListener) bitmap -> seen[0] = bitmap.getWidth(), 1f);
        return seen;
    }

    @Test
    public void watchTeacherCoHostsFullScreenAndScreenShare() throws Exception {
        join();
        YSVideoView main = view(R.id.ys_video);
        SurfaceViewRenderer mainRenderer = main.findViewById(R.id.sf_video);
        int[] seen = nextFrameOf(mainRenderer);
        teacher.pushFrame(Peer.CAMERA, frame(32));
        idle();
        // The main view plays the teacher's camera: a frame 32 wide reaches its renderer.
        assertEquals(32, seen[0]);

        // Another student comes on stage: a tile with the name, its mic state and volume.
        Peer other = onStage(student102());
        // ll_mic_stu holds the tiles of on-stage students; here there is exactly one, for 102.
        ViewGroup tiles = view(R.id.ll_mic_stu);
        assertEquals(1, tiles.getChildCount());
        YSVideoView tile = (YSVideoView) tiles.getChildAt(0);
        assertEquals("102", tile.getPeerId());
        assertTrue(texts(tile).contains("张小红"));
        View mic = tile.findViewById(R.id.view_volume);
        // Muting through the mic property closes the icon, read from the same private openMic
        // field as in the one-to-one tests.
        other.setProperty("mic", new JSONObject().put("mute", 1).put("afail", 0));
        idle();
        assertEquals(false, ReflectionHelpers.getField(mic, "openMic"));
        // Unmuting and speaking at volume 50 reopens the icon and sets the private level mPrecess
        // to 3.
        other.setProperty("mic", new JSONObject().put("mute", 0).put("afail", 0)).speak(50);
        idle();
        assertEquals(true, ReflectionHelpers.getField(mic, "openMic"));
        assertEquals(3, (int) ReflectionHelpers.getField(mic, "mPrecess"));

        // Full screen and back.
        click(view(R.id.iv_quanping));
        // Full screen requests landscape and hides the documents area.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertEquals(View.GONE, view(R.id.ll_Doc_area).getVisibility());
        // In full screen, the back key returns to portrait and shows the documents area again,
        // instead of opening the exit dialog that leaveWithTheBackKey gets.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.ll_Doc_area).getVisibility());

        // The teacher shares the screen: it takes the main view; when it ends the camera is back.
        teacher.publish(RtcStandIn.SCREEN, "screen");
        idle();
        // A fresh listener is registered after the share is published, so the 64-wide frame proves
        // that the screen stream now feeds the main renderer.
        seen = nextFrameOf(mainRenderer);
        teacher.pushFrame(RtcStandIn.SCREEN, "screen", frame(64));
        idle();
        assertEquals(64, seen[0]);
        teacher.unpublish(RtcStandIn.SCREEN, "screen");
        idle();
        // After the share ends, a 48-wide camera frame reaching the same renderer shows the camera
        // is back.
        seen = nextFrameOf(mainRenderer);
        teacher.pushFrame(Peer.CAMERA, frame(48));
        idle();
        assertEquals(48, seen[0]);
    }

    @Test
    public void chatTextEmoticonFiltersPrivateAndPictures() throws Exception {
        join();
        // Tab index 2 is the chat page.
        tab(2);
        // The teacher's message arrives first, so it becomes chat row 0.
        teacher.chat("同学们好");
        idle();
        // Text with an emoticon from the grid.
        click(view(R.id.msg_emoticon));
        View input = popup().getContentView();
        android.widget.GridView faces = input.findViewById(R.id.cview_live_chat_faces);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Item 0 of the face grid puts its characters into the edit field ahead of the typed text.
        faces.performItemClick(null, 0, 0);
        ((EditText) input.findViewById(R.id.cview_live_chat_edit)).append("老师好");
        click(input.findViewById(R.id.cview_live_chat_send));
        // The teacher's entry 1 is this student's message. Its arguments are the sender id, the
        // text and an extra JSON string.
        Object[] got = teacher.received("onChatMessageArrival").get(1);
        assertEquals("101", got[0]);
        assertEquals("\uD83D\uDE00老师好", got[1]);
        JSONObject ext = new JSONObject((String) got[2]);
        assertEquals("text", ext.getString("msgtype"));
        // An empty toUserID marks a message to everyone.
        assertEquals("", ext.getString("toUserID"));
        assertEquals("101", ext.getJSONObject("sender").getString("id"));
        assertEquals(2, chatRows().size());
        // A chat row starts with the sender's name and ends with the message, as texts() joins
        // them.
        assertTrue(chatRows().get(0), chatRows().get(0).startsWith("王老师") && chatRows().get(0).endsWith("同学们好"));
        assertTrue(chatRows().get(1).endsWith("\uD83D\uDE00老师好"));

        // Filters: the teacher's, mine, all.
        click(view(R.id.msg_look));
        // Every filter choice needs the filter popup opened again; the teacher filter keeps only
        // row 0.
        click(popup().getContentView().findViewById(R.id.cview_filter_teacher));
        assertEquals(1, chatRows().size());
        assertTrue(chatRows().get(0).endsWith("同学们好"));
        click(view(R.id.msg_look));
        click(popup().getContentView().findViewById(R.id.cview_filter_mine));
        assertEquals(1, chatRows().size());
        assertTrue(chatRows().get(0).endsWith("老师好"));
        click(view(R.id.msg_look));
        click(popup().getContentView().findViewById(R.id.cview_filter_all));
        assertEquals(2, chatRows().size());

        // Private chat: the teacher's name in the list picks the recipient; another student does not get it.
        Peer other = student102();
        ListView list = view(R.id.msg_listview);
        // Tapping the teacher's name in row 0 picks the teacher as private recipient, and
        // msg_tv_selected then shows that name.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.daldatia_chat_name));
        assertTrue(((TextView) view(R.id.msg_tv_selected)).getText().toString().contains("王老师"));
        sendChat("我有个问题");
        ext = new JSONObject((String) teacher.received("onChatMessageArrival").get(2)[2]);
        assertEquals("202", ext.getString("toUserID"));
        // A private message reaches the teacher with toUserID 202, while 102 receives nothing.
        assertEquals(0, other.received("onChatMessageArrival").size());
        assertTrue(chatRows().get(2).contains("王老师") && chatRows().get(2).endsWith("我有个问题"));
        // The recipient list offers everyone and the picked users; everyone again.
        click(view(R.id.msg_tv_selected));
        ListView users = live.findViewById(R.id.daldatia_private_chat_list);
        // The recipient list holds item 0 for everyone and, at item 1, the teacher picked before.
        assertEquals(2, users.getAdapter().getCount());
        assertEquals("王老师", users.getAdapter().getItem(1));
        // Picking item 0 returns to everyone, so the next message carries an empty toUserID and
        // does reach 102.
        users.performItemClick(null, 0, 0);
        idle();
        sendChat("大家好");
        assertEquals("", new JSONObject((String) teacher.received("onChatMessageArrival").get(3)[2]).getString("toUserID"));
        assertEquals(1, other.received("onChatMessageArrival").size());
        // The teacher's name again: private once more.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.daldatia_chat_name));
        sendChat("还有一个问题");
        assertEquals("202", new JSONObject((String) teacher.received("onChatMessageArrival").get(4)[2]).getString("toUserID"));
        assertEquals(1, other.received("onChatMessageArrival").size());

        // The teacher's picture, seen full screen.
        teacher.chat("__all", "/upload/31002/photo.png", new JSONObject().put("msgtype", "onlyimg").put("time", "10:00")
                .put("nickname", "王老师").put("role", 0).put("sender", new JSONObject().put("id", "202").put("role", 0)));
        idle();
        // The picture message is the last row of the adapter.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        click(row.findViewById(R.id.daldatia_chat_image));
        ViewGroup root = view(R.id.live);
        // The full-screen image view is added as the last child of the root layout.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof com.daldatia.view.FullScreenImageView);
    }

    @Test
    public void sendingWhileBannedSendsNothing() throws Exception {
        join();
        tab(2);
        // The room-wide LiveAllNoChatSpeaking signal shows the disabled-chat cover over the input.
        teacher.pubMsg("LiveAllNoChatSpeaking", new JSONObject().put("isAllBanSpeak", false), true);
        idle();
        assertEquals(View.VISIBLE, view(R.id.ys_chat_disable).getVisibility());
        sendChat("可以说话吗");
        // The send is refused with the banned toast.
        assertEquals(live.getString(R.string.cview_chat_banned), lastToast());
        // The ban is lifted, then the teacher bans this student alone.
        teacher.delMsg("LiveAllNoChatSpeaking");
        idle();
        assertEquals(View.GONE, view(R.id.ys_chat_disable).getVisibility());
        // A disablechat property on user 101, sent to __all, bans this student alone and brings
        // the cover back.
        teacher.setProperty("101", "__all", new JSONObject().put("disablechat", true));
        idle();
        assertEquals(View.VISIBLE, view(R.id.ys_chat_disable).getVisibility());
        sendChat("现在呢");
        assertEquals(live.getString(R.string.cview_chat_banned), lastToast());
        // Neither refused send reached the teacher.
        assertEquals(0, teacher.received("onChatMessageArrival").size());
    }

    @Test
    public void barrageOnAndOffInFullScreen() throws Exception {
        join();
        // The barrage toggle stays hidden until the Barrage signal arrives.
        assertEquals(View.GONE, view(R.id.iv_barrage).getVisibility());
        teacher.pubMsg("Barrage", null, true);
        idle();
        click(view(R.id.iv_quanping));
        ViewGroup barrage = view(R.id.barrageView);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        List<String> lines = new ArrayList<>();
        // Each chat line becomes a child TextView of the barrage view, so the listener records
        // texts as they are added, whatever is removed later.
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                lines.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        teacher.chat("弹幕来了");
        idle();
        assertEquals("[弹幕来了]", lines.toString());
        // With barrage off, the view hides and a message sent meanwhile is never added, which is
        // why the list skips that message.
        click(view(R.id.iv_barrage));
        assertEquals(View.GONE, barrage.getVisibility());
        teacher.chat("没有弹幕");
        idle();
        click(view(R.id.iv_barrage));
        assertEquals(View.VISIBLE, barrage.getVisibility());
        teacher.chat("又有弹幕");
        idle();
        assertEquals("[弹幕来了, 又有弹幕]", lines.toString());
        teacher.delMsg("Barrage");
        idle();
        // Deleting the Barrage signal hides the toggle again.
        assertEquals(View.GONE, view(R.id.iv_barrage).getVisibility());
    }

    /** The texts of the recycler view's rows (laid out). */
    private static List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        // A RecyclerView creates its rows only during layout. The list is therefore measured at
        // exactly 720 wide and at most 4000 high, then laid out at that size; rows past 4000
        // pixels would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** What the teacher's client learns when it asks the core for the answers to the vote. */
    private JSONObject voteCount(String voteId) {
        // The getCount request is answered on the teacher's onPubMsg before this call returns.
        // Argument 9 of the latest entry holds the count as a JSON string.
        teacher.pubMsg("getCount_" + voteId, "GetVoteCount", "__none", "", "", voteId, false,
                "{\"type\":\"getCount\"}");
        List<Object[]> got = teacher.received("onPubMsg");
        return json((String) got.get(got.size() - 1)[9]);
    }

    private static JSONObject vote(String id, String pattern, String... options) throws Exception {
        // Each option becomes an object with content. The same builder serves VoteStart and, with
        // counts added, PublicVoteResult.
        JSONArray opts = new JSONArray();
        for (String o : options) {
            opts.put(new JSONObject().put("content", o));
        }
        return new JSONObject().put("voteId", id).put("pattern", pattern).put("sendVoteUserName", "王老师")
                .put("subject", "你最喜欢哪种动物").put("desc", "可以选多个").put("options", opts);
    }

    @Test
    public void askAQuestionAndSeeTheTeachersReply() throws Exception {
        join();
        // Tab index 3 is the questions page.
        tab(3);
        click(view(R.id.ed_question_input));
        View input = popup().getContentView();
        ((EditText) input.findViewById(R.id.cview_question_edit)).setText("cat 怎么读？");
        click(input.findViewById(R.id.cview_question_send));
        List<Object[]> pubs = teacher.received("onPubMsg");
        Object[] asked = pubs.get(pubs.size() - 1);
        // The question goes out as a LiveQuestions pubMsg: argument 1 is its name and argument 4
        // its JSON data.
        assertEquals("LiveQuestions", asked[1]);
        JSONObject question = new JSONObject((String) asked[4]);
        assertEquals("cat 怎么读？", question.getString("msg"));
        assertFalse(question.getBoolean("hasPassed"));
        androidx.recyclerview.widget.RecyclerView list = view(R.id.question_recycler);
        // A question not yet passed is not listed, even for its asker.
        assertEquals(0, rows(list).size());
        // The teacher lets the question through and answers it.
        String id = question.getString("id");
        // The teacher republishes the same id with hasPassed true, then sends a reply that carries
        // the question's id.
        teacher.pubMsg(id, "LiveQuestions", "__all", question.put("hasPassed", true).toString(), "", "", true, "");
        teacher.pubMsg("LiveQuestions_reply1", "LiveQuestions", "__all", new JSONObject().put("id", id).put("msg", "读作 /kæt/")
                .put("sender", new JSONObject().put("nickname", "王老师")).toString(), "", "", true, "");
        idle();
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // Row 0 is the passed question with the asker's nickname. Row 1 is the reply with the
        // teacher's name, quoting the question.
        assertTrue(rows.get(0), rows.get(0).contains("张小明") && rows.get(0).contains("cat 怎么读？"));
        assertTrue(rows.get(1), rows.get(1).contains("王老师") && rows.get(1).contains("cat 怎么读？") && rows.get(1).contains("读作 /kæt/"));
    }

    @Test
    public void voteForSeveralAnswersAndSeeTheResult() throws Exception {
        join();
        teacher.pubMsg("VoteStart", vote("vote1", "multi", "猫", "狗", "鸟"), true);
        idle();
        ViewGroup panel = view(R.id.ys_vote_container);
        assertTrue(texts(view(R.id.ys_vote_root)).contains("你最喜欢哪种动物"));
        ((android.widget.CheckBox) panel.getChildAt(0)).setChecked(true);
        ((android.widget.CheckBox) panel.getChildAt(4)).setChecked(true);
        click(view(R.id.ys_vote_btn));
        // Submitting removes the vote panel from the screen.
        assertEquals(null, live.findViewById(R.id.ys_vote_root));
        JSONObject count = voteCount("vote1");
        // answerCount counts voters, here 1, while values counts each chosen option by its
        // content; that the first and third options each count 1 shows which options children 0
        // and 4 belong to.
        assertEquals(1, count.getInt("answerCount"));
        assertEquals("{\"猫\":1,\"鸟\":1}", count.getJSONObject("values").toString());
        // The teacher publishes the result.
        JSONObject result = vote("vote1", "multi", "猫", "狗", "鸟");
        // The first option gets count 3 and is marked right, and the third gets count 1.
        result.getJSONArray("options").getJSONObject(0).put("count", 3).put("isRight", true);
        result.getJSONArray("options").getJSONObject(2).put("count", 1);
        teacher.pubMsg("PublicVoteResult", result, true);
        idle();
        String shown = texts(view(R.id.ys_vote_container));
        // The result lists each option followed by its count formatted with ys_vote_num, and ends
        // with the right-answer label and the option marked right.
        assertTrue(shown, shown.startsWith("猫|" + String.format(live.getString(R.string.ys_vote_num), "3") + "|狗|"));
        assertTrue(shown, shown.endsWith(live.getString(R.string.ys_vote_right_answer) + " 猫"));
        click(view(R.id.ys_vote_btn));
        assertEquals(null, live.findViewById(R.id.ys_vote_root));
    }

    @Test
    public void voteWithoutAChoiceCountsNoAnswer() throws Exception {
        join();
        teacher.pubMsg("VoteStart", vote("vote2", "radio", "是", "否"), true);
        idle();
        click(view(R.id.ys_vote_btn));
        assertEquals(null, live.findViewById(R.id.ys_vote_root));
        // Submitting with nothing checked still closes the panel, but no option is counted.
        assertEquals("{}", voteCount("vote2").getJSONObject("values").toString());
    }

    @Test
    public void luckyDrawWinnersAndTheWinNotice() throws Exception {
        join();
        // luckyState pub opens the draw popup with its drawing frame shown.
        teacher.pubMsg("LiveLuckDraw", new JSONObject().put("luckyState", "pub"), true);
        idle();
        View drawing = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(View.VISIBLE, drawing.findViewById(R.id.frame_lucky_draw).getVisibility());
        // Winners sit under winners.winners; two entries give two list rows, and row 1 is the
        // second winner.
        teacher.pubMsg("LiveLuckDrawResult", new JSONObject().put("winners", new JSONObject().put("winners", new JSONArray()
                .put(new JSONObject().put("buddyname", "张小明").put("buddyid", "101"))
                .put(new JSONObject().put("buddyname", "张小红").put("buddyid", "102")))), true);
        idle();
        View winners = popup().getContentView();
        assertEquals(View.VISIBLE, winners.findViewById(R.id.frame_winning).getVisibility());
        ListView list = winners.findViewById(R.id.lv_winning);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("张小红"));
        // The win is noticed in the room tab, with its red dot.
        assertTrue(redDot(1));
        tab(1);
        assertFalse(redDot(1));
        List<String> notices = rows(view(R.id.recyclerview));
        assertTrue(notices.toString(), notices.get(0).contains(live.getString(R.string.ys_luck_inform)));
    }

    @Test
    public void rollCallSignInReachesTheSignInCall() throws Exception {
        join();
        // stateType 0 on roll call roll1 opens the sign-in popup.
        teacher.pubMsg("LiveCallRoll", new JSONObject().put("callRollId", "roll1").put("stateType", 0), true);
        idle();
        PopupWindow roll = popup();
        assertTrue(roll.isShowing());
        click(roll.getContentView().findViewById(R.id.tv_sign));
        assertFalse(roll.isShowing());
        // The sign-in call (on the cloud-function host) took it for this roll call.
        waitFor("the sign-in", () -> stubserver.WebStandIn.data().getAsJsonArray("signins").size() == 1);
        com.google.gson.JsonObject signin = stubserver.WebStandIn.data().getAsJsonArray("signins").get(0).getAsJsonObject();
        assertEquals("101", signin.get("userId").getAsString());
        assertEquals("roll1", signin.get("callrollid").getAsString());
        assertEquals("张小明", signin.get("nickname").getAsString());
    }

    /** A finger on the view: down (and up when `release`), as the touch screen delivers it. */
    private static void touch(View v, boolean release) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up share the start time t and arrive 50 ms apart at point (5,5). Without
        // release, only the press is sent, as the hand-raising test uses.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (release) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        }
        idle();
    }

    private static List<com.google.gson.JsonElement> flowersSent() {
        List<com.google.gson.JsonElement> out = new ArrayList<>();
        // The recorded JsonArray is copied into a list so callers can size and index it as it
        // stood when they called.
        stubserver.WebStandIn.data().getAsJsonArray("flowers").forEach(out::add);
        return out;
    }

    @Test
    public void flowersToTheTeacherWithTheCoolDown() {
        join();
        tab(2);
        View flower = view(R.id.msg_flower);
        touch(flower, true);
        // The gift line in the chat; during the 10 s cool-down a tap gives nothing.
        assertEquals(1, chatRows().size());
        assertTrue(chatRows().toString(), chatRows().get(0).contains("张小明"));
        assertFalse(flower.isEnabled());
        touch(flower, true);
        assertEquals(1, chatRows().size());
        // The flowers call (cloud-function host) counted them for the teacher.
        waitFor("the flowers call", () -> flowersSent().size() == 1);
        com.google.gson.JsonObject sent = flowersSent().get(0).getAsJsonObject();
        // The flowers are counted for the teacher, 202, as sent by 101.
        assertEquals("202", sent.get("flowerid").getAsString());
        assertEquals("101", sent.get("senderid").getAsString());
        // Advancing the main looper by 10 seconds runs the posted work that enables the control
        // again, so the third touch gives a second row and a second call.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(flower.isEnabled());
        touch(flower, true);
        assertEquals(2, chatRows().size());
        waitFor("the second flowers call", () -> flowersSent().size() == 2);
    }

    /** The teacher starts ordered hand raising and watches the sorted hands (as its client does). */
    private static String startHandRaising(Peer teacher) {
        // The queue id is RaiseHandStart_, then the room, then 1. The start allows sort positions
        // up to 300 with a 2500 ms sub-interval, and the teacher subscribes to results for
        // positions 1 to 300 on that queue.
        String queue = "RaiseHandStart_31002_1";
        teacher.pubMsg(queue, "RaiseHandStart", "__all", "{\"maxSort\":300,\"subInterval\":2500}", "", "", true,
                "{\"type\":\"useSort\"}");
        teacher.pubMsg("sub1", "RaiseHandResult", "__none", "{\"min\":1,\"max\":300}", "", queue, false,
                "{\"type\":\"subSort\"}");
        idle();
        return queue;
    }

    @Test
    public void studentRaisesAHandAndIsPutOnStage() throws Exception {
        join();
        startHandRaising(teacher);
        View hand = view(R.id.ys_hand_view);
        assertEquals(View.VISIBLE, hand.getVisibility());
        // A press without release raises the hand. Advancing one 2500 ms sub-interval lets the
        // sorted result reach the teacher.
        touch(hand, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        List<Object[]> sorted = teacher.received("onPubMsg");
        Object[] last = sorted.get(sorted.size() - 1);
        assertEquals("Server_Sort_Result", last[1]);
        // Argument 9 lists the sorted users in order, each as an id-to-nickname pair.
        assertEquals("{\"sortResult\":[{\"101\":\"张小明\"}]}", last[9]);
        // The teacher puts the student on stage: the student's own tile appears.
        teacher.setProperty("101", "__all", new JSONObject().put("publishstate", 1));
        idle();
        ViewGroup tiles = view(R.id.ll_mic_stu);
        assertEquals(1, tiles.getChildCount());
        assertEquals("101", ((YSVideoView) tiles.getChildAt(0)).getPeerId());
    }

    @Test
    public void teacherSeesRaisedHandsAndPutsAStudentOnStage() throws Exception {
        // The teacher began hand raising from the desktop client, then enters on the phone.
        Peer other = student102();
        // Hand raising starts before this phone joins, so the screen must pick up a queue already
        // running.
        startHandRaising(RtcStandIn.peer(ROOM, "202"));
        join("13700000002");
        // Student 102 raises a hand (its client sends the sort request).
        other.pubMsg("hand1", "RaiseHand", "__none", "", "102", "RaiseHandStart_31002_1", false,
                "{\"type\":\"sort\",\"modify\":0,\"actions\":{\"102\":\"张小红\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        View hand = view(R.id.ys_hand_view);
        // After one sub-interval, the hand view's text begins with 1/, one raised hand.
        assertTrue(texts(hand), texts(hand).startsWith("1/"));
        click(hand);
        View list = popup().getContentView();
        androidx.recyclerview.widget.RecyclerView hands = list.findViewById(R.id.hand_recyclerview);
        assertEquals("[张小红]", rows(hands).toString());
        // The stage icon in the hand row sets 102's publishstate to 1, and its tile appears.
        click(hands.getChildAt(0).findViewById(R.id.iv_hand_stage));
        assertEquals(1, RtcStandIn.properties(ROOM, "102").getInt("publishstate"));
        ViewGroup tiles = view(R.id.ll_mic_stu);
        assertEquals(1, tiles.getChildCount());
        assertEquals("102", ((YSVideoView) tiles.getChildAt(0)).getPeerId());
    }

    @Test
    public void leaveWithTheBackKey() {
        join();
        // The back key opens the exit dialog; confirming finishes the screen, and the teacher
        // records 101 leaving.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof com.daldatia.dialog.YSExitLiveDialog);
        click(exit.findViewById(R.id.ys_dialog_exit_ensure));
        assertTrue(live.isFinishing());
        assertEquals("101", teacher.received("onUserLeft").get(0)[0]);
    }

    @Test
    public void classOverAndKickOutCloseTheScreenWithTheirMessage() {
        join();
        // Deleting ClassBegin ends the class with the class-over toast and closes the screen.
        teacher.delMsg("ClassBegin");
        idle();
        assertEquals(live.getString(R.string.live_class_over), lastToast());
        assertTrue(live.isFinishing());

        // resetRoomLayer clears the room state, so a second join works within the same test.
        resetRoomLayer();
        join();
        // Evicting 101 with reason 0 shows the kicked-out toast and closes the screen.
        teacher.evict("101", 0);
        idle();
        assertEquals(live.getString(R.string.kicked_out), lastToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void reconnectShowsAndClears() {
        join();
        View content = live.findViewById(android.R.id.content);
        String reconnecting = live.getString(R.string.daldatia_reconnecting);
        // Losing the connection shows the reconnecting text somewhere in the content, and it goes
        // once the connection is back.
        RtcStandIn.connectionLost(ROOM, "101");
        idle();
        assertTrue(texts(content).contains(reconnecting));
        RtcStandIn.connectionBack(ROOM, "101");
        idle();
        assertFalse(texts(content).contains(reconnecting));
        // The teacher's camera plays in the main view again.
        int[] seen = nextFrameOf(((YSVideoView) view(R.id.ys_video)).findViewById(R.id.sf_video));
        teacher.pushFrame(Peer.CAMERA, frame(40));
        idle();
        assertEquals(40, seen[0]);
    }

    /** The fragment the documents tab shows over the board (warm-up, shared mp4, movie), or null. */
    private androidx.fragment.app.Fragment docMedia() {
        // Media counts as shown only while video_container is visible. The media is the first
        // child fragment of DocPageFragment, or null when that fragment has none.
        if (view(R.id.video_container).getVisibility() != View.VISIBLE) {
            return null;
        }
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) live).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.daldatia.fragment.DocPageFragment) {
                List<androidx.fragment.app.Fragment> children = f.getChildFragmentManager().getFragments();
                return children.isEmpty() ? null : children.get(0);
            }
        }
        return null;
    }

    @Test
    public void roomTabNoticesAndRedDots() throws Exception {
        join();
        // The parent of course_title, when it is a View, is read so the course name and room
        // number come out together.
        assertEquals("课程名称：三年级英语：Unit 3 动物|教室号：31002", texts(view(R.id.course_title).getParent() instanceof View
                ? (View) view(R.id.course_title).getParent() : view(R.id.course_title)));
        teacher.pubMsg("LiveNoticeBoard", new JSONObject().put("text", "今天学习动物单词"), true);
        teacher.chat("大家好");
        teacher.pubMsg("q1", "LiveQuestions", "__all", new JSONObject().put("hasPassed", true).put("id", "q1")
                .put("msg", "dog 怎么拼？").put("sender", new JSONObject().put("nickname", "张小红")).toString(), "", "", true, "");
        idle();
        // What came on the other tabs is marked until the tab is opened.
        assertFalse(redDot(0));
        // Tab 0 has no dot, while tabs 1 to 3 each got a notice, a chat message and a passed
        // question.
        assertTrue(redDot(1) && redDot(2) && redDot(3));
        tab(1);
        assertFalse(redDot(1));
        assertTrue(rows(view(R.id.recyclerview)).get(0).contains("今天学习动物单词"));
        tab(2);
        // Opening tabs 2 and 3 in turn clears both of their dots.
        tab(3);
        assertFalse(redDot(2) || redDot(3));
        assertTrue(rows(view(R.id.question_recycler)).get(0).contains("dog 怎么拼？"));
    }

    @Test
    public void documentsTabPlaysWarmUpSharedVideoAndMovie() throws Exception {
        // Before class: the room's warm-up video plays on the documents tab.
        stubserver.RoomApi.room(ROOM).addProperty("classbegin", false);
        join();
        // (the room's documents come over HTTP after the join)
        waitFor("the warm-up video", () -> docMedia() instanceof com.daldatia.fragment.CHLiveWarmVideoFragment);
        // ClassBegin removes the warm-up video.
        teacher.pubMsg("ClassBegin", new JSONObject().put("recordchat", true), true);
        idle();
        assertEquals(null, docMedia());

        // The teacher shares an mp4 (with its video board), then a local movie.
        String mp4 = "https://api.roadofcloud.net/media/lesson.mp4";
        // An injected stream with isVideo true shows the video fragment, and removing it clears
        // the media.
        teacher.addInjectStream(mp4, new JSONObject().put("isVideo", true).put("fileid", "3100202")
                .put("filename", "lesson.mp4").put("duration", 3000).put("pause", false));
        idle();
        assertTrue(String.valueOf(docMedia()), docMedia() instanceof com.daldatia.fragment.CHLiveVideoFragment);
        teacher.removeInjectStream(mp4);
        idle();
        assertEquals(null, docMedia());
        // Publishing a FILE stream shows the movie fragment, and unpublishing it clears the media.
        teacher.publish(RtcStandIn.FILE, "file");
        idle();
        assertTrue(String.valueOf(docMedia()), docMedia() instanceof com.daldatia.fragment.CHLiveMovieFragment);
        teacher.unpublish(RtcStandIn.FILE, "file");
        idle();
        assertEquals(null, docMedia());
    }
}
