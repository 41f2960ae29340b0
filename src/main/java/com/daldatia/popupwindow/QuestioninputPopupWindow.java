/*
 * Keeps one bottom input popup for posting a question, built once in the constructor and reused
 * each time it opens. showChatPop copies the tab's field text in, and every edit is pushed back
 * through the listener, so the two fields stay in step. Both the send button and the keyboard's
 * send key lead to send. send checks the trimmed text and builds the payload from the own room
 * user. It then publishes the payload to everyone, clears the field, closes the popup and tells
 * the listener.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.KeyboardUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Question input of the live room's Q&A tab (QuestionPageFragment). Sending publishes the question
 * as a "LiveQuestions" message {hasPassed:false, id, msg, sender, toUserNickname}; it appears in
 * the Q&A list once the teacher passes it (the same message with hasPassed true, LiveRoomManage).
 * The text typed here is mirrored into the tab's own field.
 */
public class QuestioninputPopupWindow implements View.OnClickListener {

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final EditText mEditText;
    /**
     * May be null; every callback checks it first.
     */
    private QuestioninputOnClickListener mListener;

    public interface QuestioninputOnClickListener {
        /** A question was sent (refresh the list). */
        void notifyDataSetChanged();

        /** The typed text changed (mirror it into the tab's field). */
        void setTextInput(Editable editText);
    }

    public QuestioninputPopupWindow(Activity activity) {
        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cview_pop_question_input, null);
        mEditText = contentView.findViewById(R.id.cview_question_edit);
        contentView.findViewById(R.id.cview_question_send).setOnClickListener(this);
        // Fires on every change, including the setText calls in showChatPop and send, so clearing
        // after a send also clears the tab's field.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.setTextInput(s);
                }
            }
        });
        // The keyboard's send key runs the same send as the button; no extra dismiss callback is
        // needed here.
        mPopupWindow = InputPopups.create(contentView, mEditText, this::send, null);
    }

    /**
     * Replaces any earlier listener; null turns mirroring and the refresh off.
     */
    public void setChatinputOnClickListener(QuestioninputOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Opens the input at the bottom of the screen with the text of the tab's field and the
     * keyboard.
     */
    public void showChatPop(EditText editText, int type) {
        // No popup is shown over an activity that is already finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // Copies only when the texts differ, so an unchanged field keeps its cursor. The cursor
        // then goes to the end, so "abc" puts it at position 3.
        if (editText != null && !TextUtils.equals(editText.getText(), mEditText.getText())) {
            mEditText.setText(editText.getText());
            mEditText.setSelection(mEditText.getText().length());
        }
        // When the popup is already showing, a second call only raises the keyboard again.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        InputPopups.showKeyBoard(mEditText);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Hides the keyboard but leaves the popup open.
     */
    public void hideKeyBoard() {
        KeyboardUtils.hideKeyboard(mEditText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cview_question_send) {
            send();
        }
    }

    private void send() {
        // Whitespace alone trims to "", so "   " gives the empty-text toast and sends nothing.
        String text = mEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(mActivity, R.string.cview_chat_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Without an own user in the room, nothing is sent and the typed text stays in the field.
        if (mySelf == null) {
            return;
        }
        // A random UUID after the fixed prefix gives each question its own message id, which is
        // also stored in the payload.
        String msgId = "LiveQuestions_" + UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try {
            JSONObject sender = new JSONObject();
            sender.put("id", mySelf.peerId);
            sender.put("nickname", mySelf.nickName);
            sender.put("role", mySelf.role);
            // Sent as not yet passed, addressed to the sender's own nickname.
            data.put("hasPassed", false);
            data.put("id", msgId);
            data.put("msg", text);
            data.put("sender", sender);
            data.put("toUserNickname", mySelf.nickName);
        } catch (JSONException e) {
            // On a JSON failure nothing is published and the field keeps its text.
            e.printStackTrace();
            return;
        }
        // MsgType.__all addresses the message to everyone in the room.
        YSRoomInterface.getInstance().pubMsg("LiveQuestions", msgId, MsgType.__all.name(), data.toString(), true, null, null);
        // Clearing happens only after publishing, so a failed build above leaves the text for
        // another try.
        mEditText.setText("");
        // Dismissing also hides the keyboard, through the dismiss listener set in
        // InputPopups.create.
        dismiss();
        Toast.makeText(mActivity, R.string.cview_question_sent, Toast.LENGTH_SHORT).show();
        if (mListener != null) {
            mListener.notifyDataSetChanged();
        }
    }
}
