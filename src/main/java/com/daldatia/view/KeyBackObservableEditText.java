/*
 * Shows an editable text field whose Back key can be taken over by a listener before the input
 * method handles it, and which offers no selection toolbar or long-press menu. All three
 * constructors run init, which installs a selection callback that refuses to start and turns off
 * long clicks. onKeyPreIme passes Back to the listener on key up, and the key goes on to normal
 * handling unless the listener returns true.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import skin.support.widget.SkinCompatEditText;

/**
 * @类名：KeyBackObservableEditText
 */
public class KeyBackObservableEditText extends SkinCompatEditText {

    /**
     * onCreateActionMode returning false cancels the selection action mode, so no copy or paste
     * toolbar appears while this callback is installed.
     */
    private class ActionModeCallbackInterceptor implements ActionMode.Callback {

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    public KeyBackObservableEditText(Context context) {
        super(context);
        init();
    }

    public KeyBackObservableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyBackObservableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface OnBackPressedListener {
        public boolean onBackPressed();
    }

    /**
     * While this is null, Back keys always fall through to the default pre-IME handling.
     */
    private OnBackPressedListener mListener;

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half of the press is checked, so the listener runs once per press, not
        // also on key down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // A true result consumes the key here, so the input method never sees this Back press.
            if (mListener != null && mListener.onBackPressed()) {
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private void init() {
        setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        setLongClickable(false);
    }
}
