/*
 * Shows a file-list panel pinned to the top-end corner of the activity, with its height set to the
 * screen height minus 55dp. Each showFilePop dismisses any visible window and builds a fresh
 * PopupWindow and YSFileView. refreshList reaches the list only while the panel is on screen.
 * Every dismissal is reported to the registered OnPopWindowListener with the value 1.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.view.barview.YSFileView;
import com.ralvovo.utils.ScreenUtils;

public class FilePopupWindow {
    private static FilePopupWindow instance = null;
    private PopupWindow filePopupWindow;
    private Context mContext;
    private YSFileView mFileVie;
    private OnPopWindowListener mFileListener;

    public static synchronized FilePopupWindow getInstance() {
        if (instance == null) {
            instance = new FilePopupWindow();
        }
        return instance;
    }


    /**
     * Only the singleton is dropped; an open window and its listener stay with the old instance.
     */
    public void resetInstance() {
        instance = null;
    }

    private void initPopupWindow() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_ppw_file, null);
        mFileVie = contentView.findViewById(R.id.ls_file);
        filePopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        filePopupWindow.setContentView(contentView);
        filePopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        filePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        filePopupWindow.setOutsideTouchable(true);
        filePopupWindow.setTouchable(true);
        // With focusable and outside-touchable both set, a tap outside closes the panel, and that
        // also runs the dismiss listener below.
        filePopupWindow.setFocusable(true);

        filePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs for every dismissal, whether it comes from dismiss() or from an
                // outside tap.
                if (mFileListener != null) {
                    mFileListener.onPopWindowDiss(1);
                }
            }
        });
    }

    public void showFilePop(Context context) {
        mContext = context;
        // A visible window is closed first, so it is not left on screen when the field is replaced
        // by the new build.
        dismiss();
        initPopupWindow();
        int wh[] = ScreenUtils.getInstance().getScreenSize();
        // Example: a screen height of 1080px at a density where dp2px(55)=110 gives a panel height
        // of 970px.
        int h = wh[1] - ScreenUtils.getInstance().dp2px(55);
        filePopupWindow.setHeight(h);

        if (!filePopupWindow.isShowing()) {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            filePopupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    public void dismiss() {
        if (filePopupWindow != null && filePopupWindow.isShowing()) {
            filePopupWindow.dismiss();
            // The field is nulled only when the window was showing; a built but hidden window is
            // simply replaced by the next initPopupWindow.
            filePopupWindow = null;
        }
    }


    public void refreshList() {
        if (filePopupWindow != null && filePopupWindow.isShowing()) {
            if (mFileVie != null) {
                mFileVie.refreshList();
            }
        }
    }

    public void setFileWindowListener(OnPopWindowListener listener) {
        mFileListener = listener;
    }

}
