/*
 * Builds the bottom input popups that the room's input bars share, and raises the soft keyboard
 * for their field. create wires the field's send key and the dismiss handling into a full-width,
 * focusable popup and returns it without showing it. The caller shows the popup and then calls
 * showKeyBoard, which posts the keyboard request so it runs later on the UI thread, after the
 * focus request.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.utils.KeyboardUtils;

/**
 * What the room's input bars (chat, live chat, questions) share: a popup at the bottom of the
 * window above the soft keyboard, whose field sends on the keyboard's send key and closes the
 * keyboard when the popup closes.
 */
final class InputPopups {

    private InputPopups() {
    }

    static PopupWindow create(View contentView, final EditText editText, final Runnable send, final Runnable dismissed) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; any other action returns false, so the field's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send.run();
                    return true;
                }
                return false;
            }
        });
        // Full width of the window and as tall as the content needs.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background; together with setOutsideTouchable it lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Focusable so the field can take typed input and the back key can dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The popup is placed relative to the soft keyboard, which sits below it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The keyboard is hidden before the caller's callback runs; dismissed may be null,
                // as QuestioninputPopupWindow passes.
                KeyboardUtils.hideKeyboard(editText);
                if (dismissed != null) {
                    dismissed.run();
                }
            }
        });
        return popupWindow;
    }

    static void showKeyBoard(final EditText editText) {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The system service can be absent, and then no keyboard is requested.
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
