/*
 * Remembers where the finger and the popup's content view were on screen at ACTION_DOWN, then on
 * each move places the popup at that start position plus the finger's travel. The new position is
 * clamped so the whole content view stays inside the bounds. The bounds are the set view's
 * on-screen rectangle once that view has been laid out (width above zero), otherwise the full
 * display from the display metrics. The popup must already be showing, since nothing is done for a
 * hidden one.
 */
package com.daldatia.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drags a shown popup with the finger: set it as the touch listener of the popup's content view.
 * With setView the popup is kept inside that view's area on screen, else inside the screen.
 */
public class MovePopupwindowTouchListener implements View.OnTouchListener {

    private final PopupWindow mPopupWindow;
    private final Context mContext;
    private View mBoundsView;
    private float mDownRawX, mDownRawY;
    private int mStartX, mStartY;

    public MovePopupwindowTouchListener(PopupWindow popupWindow, Context context) {
        mPopupWindow = popupWindow;
        mContext = context;
    }

    /**
     * The view whose area on screen the popup may be moved in.
     */
    public void setView(View view) {
        mBoundsView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no popup, or one that is not showing, the touch is not consumed and goes on to the
        // view's other handling.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            return false;
        }
        View content = mPopupWindow.getContentView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                int[] location = new int[2];
                content.getLocationOnScreen(location);
                mStartX = location[0];
                mStartY = location[1];
                // Consuming the down event is what makes the following move events arrive here.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Raw coordinates are screen-based, so the offset stays right even though the
                // popup moves under the finger: start 100, down at raw 300, now at 340 gives x
                // 140.
                int x = mStartX + (int) (event.getRawX() - mDownRawX);
                int y = mStartY + (int) (event.getRawY() - mDownRawY);
                int left = 0, top = 0;
                int right = mContext.getResources().getDisplayMetrics().widthPixels;
                int bottom = mContext.getResources().getDisplayMetrics().heightPixels;
                // A bounds view that has not been laid out yet reports width 0 and would give an
                // empty area, so the screen is used instead.
                if (mBoundsView != null && mBoundsView.getWidth() > 0) {
                    int[] bounds = new int[2];
                    mBoundsView.getLocationOnScreen(bounds);
                    left = bounds[0];
                    top = bounds[1];
                    right = left + mBoundsView.getWidth();
                    bottom = top + mBoundsView.getHeight();
                }
                // Clamp example: right 1080, content width 300 and x 900 give min(900, 780) = 780.
                // If the content is wider than the area, the outer max wins and x becomes left.
                x = Math.max(left, Math.min(x, right - content.getWidth()));
                y = Math.max(top, Math.min(y, bottom - content.getHeight()));
                // A width and height of -1 keep the popup's current size. The last argument forces
                // the update.
                mPopupWindow.update(x, y, -1, -1, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }
}
