package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.daldatia.R;
import com.ralvovo.listener.UploadPhotoListener;

/**
 * Chat input of the one-to-one room (opened from YSChatView): a text field with send, and camera
 * and album buttons that hand on to the chat view's photo upload (type 101: the picture goes to the
 * chat). It sits at the bottom of the screen, above the soft keyboard.
 */
public class ChatInputRoompop implements View.OnClickListener {

    /** Upload type of a picture sent into the chat (PhotoUtils). */
    private static final int UPLOAD_TO_CHAT = 101;

    private final Context mContext;
    private final UploadPhotoListener mUploadPhotoListener;
    private final PopupWindow mPopupWindow;
    private final EditText mEditText;
    private int mKeyBoardHeight;

    public ChatInputRoompop(Context context, UploadPhotoListener listener) {
        mContext = context;
        mUploadPhotoListener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.cview_pop_chat_input, null);
        mEditText = contentView.findViewById(R.id.cview_chat_edit);
        contentView.findViewById(R.id.cview_chat_send).setOnClickListener(this);
        contentView.findViewById(R.id.cview_chat_camera).setOnClickListener(this);
        contentView.findViewById(R.id.cview_chat_album).setOnClickListener(this);

        mPopupWindow = InputPopups.create(contentView, mEditText, this::send, null);
    }

    /**
     * Opens the input at the bottom of the screen with the keyboard.
     */
    public void showPop() {
        // Only an Activity has a window to anchor the popup to, and a finishing one is skipped. A
        // second showAtLocation on an already showing popup is skipped too.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        InputPopups.showKeyBoard(mEditText);
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * The soft keyboard's height (0 when closed). The window keeps the input above an open
     * keyboard by itself (adjustResize); closing the keyboard closes the input.
     */
    public void setKeyBoardHeight(int keyboardHeight) {
        // The input closes only on the change from an open keyboard to a closed one. A 0 reported
        // while the keyboard had never opened, such as right after showPop, leaves it up.
        boolean wasOpen = mKeyBoardHeight > 0;
        mKeyBoardHeight = keyboardHeight;
        if (wasOpen && keyboardHeight == 0) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cview_chat_send) {
            send();
        } else if (id == R.id.cview_chat_camera) {
            // The input closes before the photo flow starts. With no listener, the tap only closes
            // it.
            dismiss();
            if (mUploadPhotoListener != null) {
                mUploadPhotoListener.cameraClickListener(UPLOAD_TO_CHAT);
            }
        } else if (id == R.id.cview_chat_album) {
            dismiss();
            if (mUploadPhotoListener != null) {
                mUploadPhotoListener.photoClickListener(UPLOAD_TO_CHAT);
            }
        }
    }

    private void send() {
        // Trimmed, so text of only whitespace counts as empty and is never sent. The trimmed text
        // is what goes out.
        String text = mEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(mContext, R.string.cview_chat_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // When banned, the input closes but the typed text stays in the field.
        if (ChatMessageSender.isBanned()) {
            Toast.makeText(mContext, R.string.cview_chat_banned, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        // The field is cleared and the input closed only when sendText returns true. On false (no
        // local user) the text stays for another try.
        if (ChatMessageSender.sendText(text, null, null)) {
            mEditText.setText("");
            dismiss();
        }
    }
}
