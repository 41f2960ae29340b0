/*
 * Singleton driven both by room message callbacks (acceptAnswer, showSelectView, updateStatis,
 * acceptAnswerResult, dismiss) and by its own buttons. mState decides what render draws and what
 * the primary and secondary buttons do. The flow runs EDIT, then start publishes, and the echoed
 * message reaches acceptAnswer as STATS (polling) or ANSWER. After that, showSelectView gives
 * ENDED, acceptAnswerResult gives RESULT, and dismiss goes back to NONE, or back to the editor
 * when a restart is pending. init must run first: the other entry points return early while
 * mPopupWindow is null, and render uses the views found there. Polling and showing run on the main
 * looper.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ralvovo.bean.MsgType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer card (quiz) of the one-to-one room.
 * <p>
 * The teacher opens it from the tools (show): picks the number of options (2..8) and the right
 * ones and starts; that publishes "Answer" {quesID, options:[{hasChose}]} to everyone. Each screen
 * gets it back in acceptAnswer: the one who started it sees the statistics, the others the card.
 * A student picks one or more options and commits, an "AnswerCommit" to the server
 * (__none, associated with the Answer message) whose extension {type:"count", actions:{A:1,…},
 * modify} the server counts (modify 1 replaces that student's earlier answer). While the
 * statistics show, the starter asks the server every two seconds with "AnswerGetResult"
 * (__none, extension {type:"getCount"}); the reply, the same message back to the asker with the
 * extension {answerCount, values:{A:n,…}}, arrives in updateStatis. Ending publishes "Answer" again
 * with "status" (showSelectView: the final statistics with publish / restart); publishing sends
 * "AnswerPublicResult" {quesID, options, values, answerCount}, shown to everyone by
 * acceptAnswerResult with the right answer and each student's own. Closing deletes both messages
 * (everyone's card closes through dismiss).
 */
public class AnswerPopupWindow implements View.OnClickListener {

    /**
     * Index i of an option maps to LETTERS[i]. The loops also stop at LETTERS.length, so no more
     * than eight options are ever sent, counted or drawn.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H"};
    private static final int MIN_OPTIONS = 2;
    private static final int MAX_OPTIONS = 8;
    /**
     * Milliseconds between two AnswerGetResult requests while the statistics run.
     */
    private static final long POLL_INTERVAL = 2000;

    private static final int STATE_NONE = 0;
    /** Teacher: choosing options before the start. */
    private static final int STATE_EDIT = 1;
    /** Student: answering. */
    private static final int STATE_ANSWER = 2;
    /** Starter: the answer runs, counts come in. */
    private static final int STATE_STATS = 3;
    /** Starter: the answer has ended, the result may be published. */
    private static final int STATE_ENDED = 4;
    /** Everyone: the published result. */
    private static final int STATE_RESULT = 5;

    /**
     * Cleared by resetInstance, so the next getInstance builds a new one, which needs init again.
     */
    private static AnswerPopupWindow instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private PopShowInterface mPopShowInterface;
    private PopupWindow mPopupWindow;
    private View mCountRow;
    private TextView mCountView;
    private TextView mHintView;
    private LinearLayout mOptionsView;
    private LinearLayout mStatsView;
    private TextView mInfoView;
    private TextView mPrimaryView;
    private TextView mSecondaryView;

    private int mState = STATE_NONE;
    /**
     * Used only by the editor. resetSelection keeps mSelected the same length as this count.
     */
    private int mOptionCount = 4;
    /** Teacher's editor: the right options; student's card: the chosen options. */
    private final List<Boolean> mSelected = new ArrayList<>();
    /**
     * Message id of the running answer; null when no answer is known. The close, end, commit and
     * poll paths check it before sending.
     */
    private String mAnswerId;
    /**
     * quesID put into the payloads. acceptAnswer and acceptAnswerResult set it to the same value
     * as mAnswerId.
     */
    private String mQuesId;
    /**
     * The running answer's [{hasChose}] list. rightAnswer and the statistics rows are built from
     * it.
     */
    private JSONArray mOptions = new JSONArray();
    private boolean mCommitted;
    /**
     * Letters of this device's last commit, e.g. "AC". When it is non-empty, the next commit is
     * sent with modify 1.
     */
    private String mMyAnswer = "";
    private int mAnswerCount;
    /**
     * Per letter, how many chose it, e.g. {A:3,C:1}. A missing letter reads as 0.
     */
    private JSONObject mValues = new JSONObject();
    /**
     * Set by restart so that the dismiss caused by deleting the messages reopens the editor
     * instead of closing.
     */
    private boolean mRestartPending;

    /**
     * The poll task reschedules itself only while the state is STATS. Once the state changes, the
     * next run sends nothing and the chain ends.
     */
    private final Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_STATS) {
                requestStatistics();
                mHandler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public interface PopShowInterface {
        void isShow(boolean isShow);
    }

    private AnswerPopupWindow() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized AnswerPopupWindow getInstance() {
        if (instance == null) {
            instance = new AnswerPopupWindow();
        }
        return instance;
    }

    /**
     * The poll is removed first so no request goes out after the reset. hide triggers onDismiss,
     * which reports isShow(false).
     */
    public void resetInstance() {
        mHandler.removeCallbacks(mPollTask);
        hide();
        instance = null;
    }

    public void init(Context context, PopShowInterface popShowInterface) {
        mContext = context;
        mPopShowInterface = popShowInterface;
        // Inflated with a null parent; the popup below sizes it by WRAP_CONTENT.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cview_pop_answer, null);
        ImageView close = contentView.findViewById(R.id.cview_answer_close);
        mCountRow = contentView.findViewById(R.id.cview_answer_count_row);
        mCountView = contentView.findViewById(R.id.cview_answer_count);
        mHintView = contentView.findViewById(R.id.cview_answer_hint);
        mOptionsView = contentView.findViewById(R.id.cview_answer_options);
        mStatsView = contentView.findViewById(R.id.cview_answer_stats);
        mInfoView = contentView.findViewById(R.id.cview_answer_info);
        mPrimaryView = contentView.findViewById(R.id.cview_answer_primary);
        mSecondaryView = contentView.findViewById(R.id.cview_answer_secondary);
        close.setOnClickListener(this);
        contentView.findViewById(R.id.cview_answer_minus).setOnClickListener(this);
        contentView.findViewById(R.id.cview_answer_plus).setOnClickListener(this);
        mPrimaryView.setOnClickListener(this);
        mSecondaryView.setOnClickListener(this);

        // The popup is neither focusable nor outside-touchable. Touches outside it reach the
        // screen beneath and do not close it, so only the close button or the room messages end
        // it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        // Runs on every dismissal, from hide or otherwise, so the host learns that the card went
        // away.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopShowInterface != null) {
                    mPopShowInterface.isShow(false);
                }
            }
        });
    }

    /**
     * Opened by the teacher from the tools: the running answer's statistics when it is the
     * teacher's own, else the editor for a new one.
     */
    public void show() {
        if (mPopupWindow == null) {
            return;
        }
        // When an answer from this screen is still running, ended or published, the kept state is
        // shown again instead of a new editor.
        if (mAnswerId != null && (mState == STATE_STATS || mState == STATE_ENDED || mState == STATE_RESULT)) {
            render();
            showWindow();
            return;
        }
        // A fresh editor with four empty options.
        mState = STATE_EDIT;
        mAnswerId = null;
        mOptionCount = 4;
        resetSelection(mOptionCount);
        render();
        showWindow();
    }

    /**
     * Closes the card and forgets the answer (the Answer message was deleted, or the room closes).
     */
    public void dismiss() {
        // Stops polling and clears everything about the answer. mOptions is left as is, since each
        // new answer replaces it.
        mHandler.removeCallbacks(mPollTask);
        mAnswerId = null;
        mQuesId = null;
        mCommitted = false;
        mMyAnswer = "";
        mAnswerCount = 0;
        mValues = new JSONObject();
        // Restart path: mAnswerId was just cleared, so show() skips its reopen branch and opens
        // the editor. Without a live Activity the card simply closes.
        if (mRestartPending && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mRestartPending = false;
            show();
            return;
        }
        mRestartPending = false;
        mState = STATE_NONE;
        hide();
    }

    /**
     * An "Answer" message started an answer.
     *
     * @param id           the message id
     * @param timestamp    the message's time stamp
     * @param options      [{hasChose}] in option order; hasChose marks a right option
     * @param disableClick true when someone else started it (the card to answer), false for the
     *                     starter (the statistics)
     */
    public void acceptAnswer(String id, long timestamp, JSONArray options, boolean disableClick) {
        if (mPopupWindow == null) {
            return;
        }
        // A repeat of the running answer's id keeps the counts and the student's choices; a new id
        // resets them.
        boolean sameAnswer = id != null && id.equals(mAnswerId);
        mAnswerId = id;
        mOptions = options != null ? options : new JSONArray();
        mQuesId = id;
        if (!disableClick) {
            if (!sameAnswer) {
                mAnswerCount = 0;
                mValues = new JSONObject();
            }
            mState = STATE_STATS;
            // Removing before posting keeps a single poll chain; the first request goes out right
            // away.
            mHandler.removeCallbacks(mPollTask);
            mHandler.post(mPollTask);
        } else {
            if (!sameAnswer) {
                mCommitted = false;
                mMyAnswer = "";
                // The student's card gets one empty choice per option of the message, capped at
                // eight.
                resetSelection(mOptions.length());
            }
            mState = STATE_ANSWER;
        }
        render();
        showWindow();
    }

    /**
     * The starter's answer has ended ("Answer" with "status"): the final statistics with publish
     * and restart.
     */
    public void showSelectView(boolean disableClick) {
        // disableClick is true on the other screens, which ignore the end; only the starter moves
        // to ENDED.
        if (mPopupWindow == null || disableClick) {
            return;
        }
        mHandler.removeCallbacks(mPollTask);
        mState = STATE_ENDED;
        // One more request, for commits that came in just before the end.
        requestStatistics();
        render();
        showWindow();
    }

    /**
     * The server's count of the running answer.
     *
     * @param answerCount how many have answered
     * @param values      per option letter, how many chose it
     */
    public void updateStatis(int answerCount, JSONObject values) {
        // Values are stored even when hidden or in another state, but the view is redrawn only
        // while the statistics show.
        mAnswerCount = answerCount;
        mValues = values != null ? values : new JSONObject();
        if (mState == STATE_STATS || mState == STATE_ENDED) {
            render();
        }
    }

    /**
     * The published result ("AnswerPublicResult"), shown to everyone.
     */
    public void acceptAnswerResult(JSONObject result) {
        if (mPopupWindow == null || result == null) {
            return;
        }
        mHandler.removeCallbacks(mPollTask);
        JSONArray options = result.optJSONArray("options");
        if (options != null) {
            mOptions = options;
        }
        // A result without answerCount keeps the count already known.
        mAnswerCount = result.optInt("answerCount", mAnswerCount);
        JSONObject values = result.optJSONObject("values");
        if (values != null) {
            mValues = values;
        }
        String quesId = result.optString("quesID", null);
        // A screen that never saw the Answer message takes the id from the result, so a teacher
        // can still delete the Answer message on close or restart.
        if (quesId != null && mAnswerId == null) {
            mAnswerId = quesId;
            mQuesId = quesId;
        }
        mState = STATE_RESULT;
        render();
        showWindow();
    }

    @Override
    public void onClick(View v) {
        // Option buttons have no view id; they carry their index as an Integer tag, which is
        // matched last.
        int id = v.getId();
        if (id == R.id.cview_answer_close) {
            onClose();
        } else if (id == R.id.cview_answer_minus) {
            if (mState == STATE_EDIT && mOptionCount > MIN_OPTIONS) {
                mOptionCount--;
                resetSelection(mOptionCount);
                render();
            }
        } else if (id == R.id.cview_answer_plus) {
            if (mState == STATE_EDIT && mOptionCount < MAX_OPTIONS) {
                mOptionCount++;
                resetSelection(mOptionCount);
                render();
            }
        } else if (id == R.id.cview_answer_primary) {
            onPrimary();
        } else if (id == R.id.cview_answer_secondary) {
            onSecondary();
        } else if (v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            // Choices toggle only in the editor or before this student commits. The size check
            // skips a tag from an older render.
            if ((mState == STATE_EDIT || (mState == STATE_ANSWER && !mCommitted)) && index < mSelected.size()) {
                mSelected.set(index, !mSelected.get(index));
                render();
            }
        }
    }

    private void onClose() {
        // STATS and ENDED are reached only by the starter. A teacher in RESULT counts as starter
        // too. Closing for them deletes the messages, which closes everyone's card; others only
        // hide locally and keep their state.
        boolean starter = mState == STATE_STATS || mState == STATE_ENDED
                || (mState == STATE_RESULT && isTeacher());
        if (starter && mAnswerId != null) {
            deleteMessages();
        } else {
            hide();
        }
    }

    private void onPrimary() {
        switch (mState) {
            case STATE_EDIT:
                start();
                break;
            case STATE_ANSWER:
                // After a commit the primary button reads "modify". It only reopens the choices;
                // the next commit then goes out with modify 1 because mMyAnswer is set.
                if (mCommitted) {
                    mCommitted = false;
                    render();
                } else {
                    commit();
                }
                break;
            case STATE_STATS:
                end();
                break;
            case STATE_ENDED:
                publishResult();
                break;
            default:
                break;
        }
    }

    private void onSecondary() {
        if (mState == STATE_ENDED || (mState == STATE_RESULT && isTeacher())) {
            // A new answer: the old messages go (which closes everyone's card), then the editor
            // opens here.
            mRestartPending = true;
            deleteMessages();
        }
    }

    /**
     * Needs at least one right option. The state stays EDIT; the card changes only when the
     * published Answer comes back through acceptAnswer.
     */
    private void start() {
        if (!mSelected.contains(Boolean.TRUE)) {
            Toast.makeText(mContext, R.string.cview_answer_need_right, Toast.LENGTH_SHORT).show();
            return;
        }
        // The time-based id serves as both the message id and the quesID.
        String answerId = "Answer_" + System.currentTimeMillis();
        JSONObject data = new JSONObject();
        try {
            data.put("quesID", answerId);
            data.put("options", buildOptions());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        YSRoomInterface.getInstance().pubMsg("Answer", answerId, MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    private void end() {
        if (mAnswerId == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("quesID", mQuesId);
            data.put("options", mOptions);
            data.put("status", "end");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Republished under the same id with status "end"; the starter's ENDED view comes from
        // showSelectView.
        YSRoomInterface.getInstance().pubMsg("Answer", mAnswerId, MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    private void commit() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null || mAnswerId == null) {
            return;
        }
        if (!mSelected.contains(Boolean.TRUE)) {
            Toast.makeText(mContext, R.string.cview_answer_need_choice, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read before mMyAnswer is overwritten below, so a first commit sends modify 0 and any
        // later one sends 1.
        boolean modify = !TextUtils.isEmpty(mMyAnswer);
        JSONObject actions = new JSONObject();
        JSONArray chosen = new JSONArray();
        StringBuilder answer = new StringBuilder();
        try {
            // Example: choices [true,false,true] give actions {A:1,C:1}, selectOpts ["A","C"] and
            // a stored answer of "AC".
            for (int i = 0; i < mSelected.size() && i < LETTERS.length; i++) {
                if (mSelected.get(i)) {
                    actions.put(LETTERS[i], 1);
                    chosen.put(LETTERS[i]);
                    answer.append(LETTERS[i]);
                }
            }
            JSONObject data = new JSONObject();
            data.put("quesID", mQuesId);
            data.put("userid", mySelf.peerId);
            data.put("nickname", mySelf.nickName);
            data.put("selectOpts", chosen);
            JSONObject ext = new JSONObject();
            ext.put("type", "count");
            ext.put("actions", actions);
            ext.put("modify", modify ? 1 : 0);
            ext.put("write2DB", false);
            // The message id includes the answer id and the peer id, so each student's commit is a
            // separate message.
            YSRoomInterface.getInstance().pubMsg("AnswerCommit", "AnswerCommit_" + mAnswerId + "_" + mySelf.peerId,
                    MsgType.__none.name(), data.toString(), false, mAnswerId, mySelf.peerId, ext.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Marked as committed only when the payload was built and sent without a JSON error.
        mMyAnswer = answer.toString();
        mCommitted = true;
        render();
    }

    /**
     * Sends nothing without a known self or a running answer, so an early poll simply does
     * nothing.
     */
    private void requestStatistics() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null || mAnswerId == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("quesID", mQuesId);
            JSONObject ext = new JSONObject();
            ext.put("type", "getCount");
            YSRoomInterface.getInstance().pubMsg("AnswerGetResult", "AnswerGetResult", MsgType.__none.name(),
                    data.toString(), false, mAnswerId, mySelf.peerId, ext.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the last stored counts. The final request made by showSelectView may still update them
     * before the press.
     */
    private void publishResult() {
        JSONObject data = new JSONObject();
        try {
            data.put("quesID", mQuesId);
            data.put("options", mOptions);
            data.put("values", mValues);
            data.put("answerCount", mAnswerCount);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        YSRoomInterface.getInstance().pubMsg("AnswerPublicResult", "AnswerPublicResult", MsgType.__all.name(), data.toString(), true, "ClassBegin", null);
    }

    /**
     * The result goes first. The Answer message can be deleted only when its id is known.
     */
    private void deleteMessages() {
        YSRoomInterface.getInstance().delMsg("AnswerPublicResult", "AnswerPublicResult", MsgType.__all.name(), "");
        if (mAnswerId != null) {
            YSRoomInterface.getInstance().delMsg("Answer", mAnswerId, MsgType.__all.name(), "");
        }
    }

    /**
     * One {hasChose} per slot of mSelected, which in the editor marks the right options.
     */
    private JSONArray buildOptions() throws JSONException {
        JSONArray options = new JSONArray();
        for (int i = 0; i < mSelected.size(); i++) {
            JSONObject option = new JSONObject();
            option.put("hasChose", mSelected.get(i));
            options.put(option);
        }
        return options;
    }

    private void resetSelection(int count) {
        mSelected.clear();
        // Capped at eight, so a longer option list from a message never grows the choices past
        // LETTERS.
        for (int i = 0; i < Math.min(count, MAX_OPTIONS); i++) {
            mSelected.add(false);
        }
    }

    /**
     * Example: options [{hasChose:false},{hasChose:true},{hasChose:true}] give "BC"; a non-object
     * entry counts as wrong.
     */
    private String rightAnswer() {
        StringBuilder right = new StringBuilder();
        for (int i = 0; i < mOptions.length() && i < LETTERS.length; i++) {
            JSONObject option = mOptions.optJSONObject(i);
            if (option != null && option.optBoolean("hasChose")) {
                right.append(LETTERS[i]);
            }
        }
        return right.toString();
    }

    private boolean isTeacher() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        return mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_TEACHER;
    }

    /**
     * Every call first resets all parts to their defaults, then the switch adds what the state
     * needs. The view always matches mState, whatever the earlier state was.
     */
    private void render() {
        mCountRow.setVisibility(mState == STATE_EDIT ? View.VISIBLE : View.GONE);
        mCountView.setText(String.valueOf(mOptionCount));
        mOptionsView.removeAllViews();
        mStatsView.removeAllViews();
        mInfoView.setText("");
        mHintView.setVisibility(View.GONE);
        mPrimaryView.setVisibility(View.VISIBLE);
        mSecondaryView.setVisibility(View.GONE);

        switch (mState) {
            case STATE_EDIT:
                mHintView.setVisibility(View.VISIBLE);
                mHintView.setText(R.string.cview_answer_pick_right);
                addOptionButtons(mSelected.size(), true);
                mPrimaryView.setText(R.string.cview_answer_start);
                break;
            case STATE_ANSWER:
                addOptionButtons(mSelected.size(), !mCommitted);
                if (mCommitted) {
                    mInfoView.setText(mContext.getString(R.string.cview_answer_committed) + "  "
                            + mContext.getString(R.string.cview_answer_mine, mMyAnswer));
                    mPrimaryView.setText(R.string.cview_answer_modify);
                } else {
                    mPrimaryView.setText(R.string.cview_answer_commit);
                }
                break;
            case STATE_STATS:
            case STATE_ENDED:
            case STATE_RESULT:
                addStatistics();
                String info = mContext.getString(R.string.cview_answer_count, mAnswerCount) + "\n"
                        + mContext.getString(R.string.cview_answer_right, rightAnswer());
                // A student's own answer appears only in the result; the "none" text stands in
                // when this device never committed.
                if (mState == STATE_RESULT && !isTeacher()) {
                    info += "\n" + mContext.getString(R.string.cview_answer_mine,
                            TextUtils.isEmpty(mMyAnswer) ? mContext.getString(R.string.cview_answer_none) : mMyAnswer);
                }
                mInfoView.setText(info);
                if (mState == STATE_STATS) {
                    mPrimaryView.setText(R.string.cview_answer_end);
                } else if (mState == STATE_ENDED) {
                    mPrimaryView.setText(R.string.cview_answer_publish);
                    mSecondaryView.setVisibility(View.VISIBLE);
                    mSecondaryView.setText(R.string.cview_answer_restart);
                } else {
                    // The result has no primary action; only a teacher gets the restart button.
                    mPrimaryView.setVisibility(View.GONE);
                    if (isTeacher()) {
                        mSecondaryView.setVisibility(View.VISIBLE);
                        mSecondaryView.setText(R.string.cview_answer_restart);
                    }
                }
                break;
            default:
                break;
        }
        // The window wraps its content, so a shown popup is updated to take the new size.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.update();
        }
    }

    private void addOptionButtons(int count, boolean enabled) {
        int size = dp(40);
        int margin = dp(3);
        for (int i = 0; i < count && i < LETTERS.length; i++) {
            TextView option = new TextView(mContext);
            option.setText(LETTERS[i]);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The button's look follows mSelected: filled blue when chosen, grey when not.
            // Disabled buttons are dimmed to 0.6.
            boolean selected = mSelected.get(i);
            option.setTextColor(selected ? Color.WHITE : Color.parseColor("#222222"));
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(selected ? Color.parseColor("#306FFF") : Color.parseColor("#E6EAF2"));
            option.setBackground(bg);
            option.setEnabled(enabled);
            option.setAlpha(enabled ? 1f : 0.6f);
            // The tag is the index onClick reads back to toggle mSelected.
            option.setTag(i);
            option.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = margin;
            mOptionsView.addView(option, lp);
        }
    }

    private void addStatistics() {
        String right = rightAnswer();
        // A floor of one keeps the bar's max above zero. With ten answers and four on A, A's bar
        // is 4/10 full; with none, every bar has max 1 and progress 0.
        int total = Math.max(mAnswerCount, 1);
        for (int i = 0; i < mOptions.length() && i < LETTERS.length; i++) {
            int count = mValues.optInt(LETTERS[i]);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView letter = new TextView(mContext);
            letter.setText(LETTERS[i]);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Letters of right options are drawn green.
            letter.setTextColor(right.contains(LETTERS[i]) ? Color.parseColor("#2EAD5B") : Color.parseColor("#222222"));
            row.addView(letter, new LinearLayout.LayoutParams(dp(24), ViewGroup.LayoutParams.WRAP_CONTENT));

            ProgressBar bar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(total);
            bar.setProgress(count);
            row.addView(bar, new LinearLayout.LayoutParams(0, dp(10), 1f));

            TextView number = new TextView(mContext);
            number.setText(String.valueOf(count));
            number.setGravity(Gravity.END);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            number.setTextColor(Color.parseColor("#666666"));
            row.addView(number, new LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(4);
            mStatsView.addView(row, lp);
        }
    }

    private void showWindow() {
        // Showing needs a live Activity; for any other context the state still changes but no
        // window appears.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (!mPopupWindow.isShowing()) {
            final View decorView = ((Activity) mContext).getWindow().getDecorView();
            // Posted to the decor view so the popup shows after the window can take it. The run
            // checks again because a dismiss (state NONE) or a second call may come before it
            // runs.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPopupWindow != null && !mPopupWindow.isShowing() && mState != STATE_NONE
                            && !((Activity) mContext).isFinishing()) {
                        // isShow(true) is reported only when the popup was actually shown here.
                        mPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                        if (mPopShowInterface != null) {
                            mPopShowInterface.isShow(true);
                        }
                    }
                }
            });
        }
    }

    private void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Converts dp to pixels with the context's display density and truncates the result.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
