package com.daldatia.popupwindow;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.KeyBackObservableEditText;
import com.ralvovo.bean.MsgType;
import com.ralvovo.utils.KeyboardUtils;
import com.ralvovo.manage.RoomControler;

/**
 * Chat input of the live room's chat tab (MessagePageFragment): shows whom the message goes to
 * (tap: pick a user for a private message), the message filter and the flower button, the
 * emoticon grid, the text field and send. Sending is a room chat message to everyone or, after a
 * user was picked (RoomSession.mSelectedID), to that user; in a private-conversation room a student
 * writes to the teacher only. The text typed here is mirrored into the tab's own field.
 */
public class ChatinputPopupWindow implements View.OnClickListener {

    /** Emoticons offered in the grid (plain characters, so every screen shows them). */
    private static final String[] EMOTICONS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE0A",
            "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE10", "\uD83D\uDE14", "\uD83D\uDE2D", "\uD83D\uDE31",
            "\uD83D\uDE21", "\uD83D\uDE34", "\uD83E\uDD14", "\uD83D\uDE4F", "\uD83D\uDC4D", "\uD83D\uDC4E",
            "\uD83D\uDC4F", "\uD83D\uDCAA", "\u2764", "\uD83C\uDF39", "\uD83C\uDF89", "\u2753"
    };

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final EditText mEditText;
    private final TextView mToView;
    private final ImageView mFlowerView;
    private final GridView mFacesView;
    private OnChatinputPopupClickListener mListener;
    /**
     * Starts at "__all", so the recipient line shows everyone until saveToUsername names a user.
     */
    private String mToUserMode = MsgType.__all.name();

    public interface OnChatinputPopupClickListener {
        /** The message filter was tapped. */
        void showSelected();

        /** The flower button was tapped. */
        void sendFlower();

        /** The typed text changed (mirror it into the tab's field). */
        void setTextInput(Editable editText);

        /** The recipient was tapped (open the user picker). */
        void startChatView();
    }

    public ChatinputPopupWindow(Activity activity) {
        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cview_pop_live_chat_input, null);
        mToView = contentView.findViewById(R.id.cview_live_chat_to);
        mFlowerView = contentView.findViewById(R.id.cview_live_chat_flower);
        mFacesView = contentView.findViewById(R.id.cview_live_chat_faces);
        mEditText = contentView.findViewById(R.id.cview_live_chat_edit);
        mToView.setOnClickListener(this);
        mFlowerView.setOnClickListener(this);
        contentView.findViewById(R.id.cview_live_chat_filter).setOnClickListener(this);
        contentView.findViewById(R.id.cview_live_chat_emoticon).setOnClickListener(this);
        contentView.findViewById(R.id.cview_live_chat_send).setOnClickListener(this);

        mFacesView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, EMOTICONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are reused, so each one is restyled every time: centred, 22sp, with no
                // padding or minimum height, so an emoticon fits a grid cell.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                view.setPadding(0, 0, 0, 0);
                view.setMinHeight(0);
                return view;
            }
        });
        mFacesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart is -1 when the field has no cursor, which would be out of
                // range for insert. Clamped to 0, the emoticon goes in at the start.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                mEditText.getText().insert(start, EMOTICONS[position]);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is mirrored to the tab's field, including the setText in
                // showChatPop and the clearing after a send.
                if (mListener != null) {
                    mListener.setTextInput(s);
                }
            }
        });
        mEditText.setOnClickListener(this);

        mPopupWindow = InputPopups.create(contentView, mEditText, this::send, new Runnable() {
            @Override
            public void run() {
                mFacesView.setVisibility(View.GONE);
            }
        });
        updateToView();
    }

    public void setOnChatinputPopupClickListener(OnChatinputPopupClickListener listener) {
        mListener = listener;
    }

    /**
     * Opens the input at the bottom of the screen with the text of the tab's field.
     *
     * @param editText the tab's field
     * @param type     1: with the keyboard, 2: for the emoticon grid (opened by onEmoticon)
     */
    public void showChatPop(KeyBackObservableEditText editText, int type) {
        if (mActivity.isFinishing()) {
            return;
        }
        // The text is copied only when it differs, because setText fires afterTextChanged and
        // mirrors it back to the tab. The cursor is then put at the end.
        if (editText != null && !TextUtils.equals(editText.getText(), mEditText.getText())) {
            mEditText.setText(editText.getText());
            mEditText.setSelection(mEditText.getText().length());
        }
        // Refreshed on every open, since RoomSession.touserName may have changed while the input
        // was closed.
        updateToView();
        if (!mPopupWindow.isShowing()) {
            View decorView = mActivity.getWindow().getDecorView();
            mPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        }
        // For type 2 the caller opens the grid (onEmoticon) right after.
        mFacesView.setVisibility(View.GONE);
        // With type 2 the keyboard stays closed, so onEmoticon can show the grid in its place.
        if (type != 2) {
            showKeyBoard();
        }
    }

    /**
     * Switches between the emoticon grid and the keyboard.
     */
    public void onEmoticon() {
        // The grid and the keyboard are never shown together: one is hidden before the other is
        // shown.
        if (mFacesView.getVisibility() == View.VISIBLE) {
            mFacesView.setVisibility(View.GONE);
            showKeyBoard();
        } else {
            hideKeyBoard();
            mFacesView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void hideKeyBoard() {
        KeyboardUtils.hideKeyboard(mEditText);
    }

    /**
     * Whom the recipient line names: "__all" everyone, anything else the user picked
     * (RoomSession.touserName).
     */
    public void saveToUsername(String toUserMode) {
        // null is taken as everyone.
        mToUserMode = toUserMode == null ? MsgType.__all.name() : toUserMode;
        updateToView();
    }

    /**
     * Shows or hides the flower button (hidden during the flower cool-down).
     */
    public void setFlowerVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the row doesn't shift. The
        // button is also disabled, so it takes no taps while hidden.
        mFlowerView.setEnabled(visible);
        mFlowerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cview_live_chat_send) {
            send();
        } else if (id == R.id.cview_live_chat_emoticon) {
            onEmoticon();
        } else if (id == R.id.cview_live_chat_edit) {
            mFacesView.setVisibility(View.GONE);
            showKeyBoard();
        } else if (id == R.id.cview_live_chat_to) {
            // In a private-conversation room the recipient can't be changed, so the tap does
            // nothing and the input stays open.
            if (RoomControler.isPrivateConversation()) {
                return;
            }
            // The input closes before the user picker opens.
            dismiss();
            if (mListener != null) {
                mListener.startChatView();
            }
        } else if (id == R.id.cview_live_chat_filter) {
            // The input closes before the filter opens.
            dismiss();
            if (mListener != null) {
                mListener.showSelected();
            }
        } else if (id == R.id.cview_live_chat_flower) {
            // A flower tap leaves the input open.
            if (mListener != null) {
                mListener.sendFlower();
            }
        }
    }

    private void send() {
        String text = mEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(mActivity, R.string.cview_chat_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ChatMessageSender.isBanned()) {
            Toast.makeText(mActivity, R.string.cview_chat_banned, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        String toUserId = null;
        String toUserName = null;
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // Only a student is bound to the teacher here. Other roles in such a room follow the
        // picked recipient below.
        if (RoomControler.isPrivateConversation() && mySelf != null && mySelf.role == RoomUser.ROLE_TYPE_STUDENT) {
            // A student in a private-conversation room talks to the teacher alone.
            if (RoomSession.mTeacherUser != null) {
                toUserId = RoomSession.mTeacherUser.peerId;
                toUserName = RoomSession.mTeacherUser.nickName;
            }
        } else if (!MsgType.__all.name().equals(mToUserMode) && !TextUtils.isEmpty(RoomSession.mSelectedID)) {
            toUserId = RoomSession.mSelectedID;
            toUserName = RoomSession.touserName;
        }
        if (ChatMessageSender.sendText(text, toUserId, toUserName)) {
            mEditText.setText("");
            dismiss();
        }
    }

    private void updateToView() {
        String name;
        // An empty touserName shows "all" even when the mode names a user. The name is
        // HTML-escaped before it goes into the markup, so a name holding < or & shows as typed.
        if (!MsgType.__all.name().equals(mToUserMode) && !TextUtils.isEmpty(RoomSession.touserName)) {
            name = "<font color='#40B76B'>" + TextUtils.htmlEncode(RoomSession.touserName) + "</font>";
        } else {
            name = "<font color='#306FFF'>" + mActivity.getString(R.string.cview_chat_all) + "</font>";
        }
        // The cview_chat_to string is put in front of the name unescaped, so it is read as markup
        // by Html.fromHtml.
        mToView.setText(Html.fromHtml(mActivity.getString(R.string.cview_chat_to) + name));
    }

    private void showKeyBoard() {
        InputPopups.showKeyBoard(mEditText);
    }
}
