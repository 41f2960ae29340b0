package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;

/**
 * Message filter of the live chat tab: all messages (1), the teacher's (2) or one's own (3). It
 * opens above the chat's input bar, right-aligned with the filter button, the current choice
 * highlighted; a choice is passed to the listener and closes it.
 */
public class SelectedChatPopupWindow implements View.OnClickListener {

    private static final int COLOR_SELECTED = 0xFF306FFF;
    private static final int COLOR_NORMAL = 0xFF222222;

    private final Activity mActivity;
    private final View mContentView;
    /**
     * Index i holds filter i + 1, in the order all, teacher, mine.
     */
    private final TextView[] mItems = new TextView[3];
    private PopupWindow mPopupWindow;
    private onSelectedChatClickListener mListener;

    public interface onSelectedChatClickListener {
        /**
         * @param num 1 all messages, 2 the teacher's, 3 one's own
         */
        void onClickSelected(int num);
    }

    public SelectedChatPopupWindow(Activity activity) {
        mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.cview_pop_chat_filter, null);
        mItems[0] = mContentView.findViewById(R.id.cview_filter_all);
        mItems[1] = mContentView.findViewById(R.id.cview_filter_teacher);
        mItems[2] = mContentView.findViewById(R.id.cview_filter_mine);
        for (TextView item : mItems) {
            item.setOnClickListener(this);
        }
    }

    public void setOnSelectedChatClickListener(onSelectedChatClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds the popup with the given filter (1..3) highlighted.
     */
    public void initPopupWindow(int num) {
        for (int i = 0; i < mItems.length; i++) {
            // A num outside 1..3 leaves every item in the normal colour.
            mItems[i].setTextColor(i + 1 == num ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // The popup is built once. Later calls only recolour the items.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
    }

    /**
     * @param anchor   the filter button
     * @param inputBar the chat's input bar, above which the popup opens
     */
    public void showChatPop(View anchor, View inputBar) {
        if (mPopupWindow == null) {
            // When the popup is shown without initPopupWindow, "all" is highlighted.
            initPopupWindow(1);
        }
        if (mActivity.isFinishing() || mPopupWindow.isShowing()) {
            return;
        }
        // The content is measured unconstrained because it has not been laid out before the first
        // show. Its natural size is needed to place it.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int[] barLoc = new int[2];
        // Without an input bar, the popup opens above the filter button itself.
        View bar = inputBar != null ? inputBar : anchor;
        bar.getLocationOnScreen(barLoc);
        // This aligns the popup's right edge with the button's. For example, a button at x 900 and
        // 100 wide with a popup 300 wide gives x 700. The result is never below 0.
        int x = Math.max(0, anchorLoc[0] + anchor.getWidth() - width);
        // The popup's bottom edge sits on the bar's top. For example, a bar at y 1800 with a popup
        // 400 high gives y 1400.
        int y = Math.max(0, barLoc[1] - height);
        mPopupWindow.showAtLocation(bar, Gravity.NO_GRAVITY, x, y);
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other id counts as "all" (1).
        int num = id == R.id.cview_filter_teacher ? 2 : id == R.id.cview_filter_mine ? 3 : 1;
        // The popup closes before the listener hears the choice.
        dismiss();
        if (mListener != null) {
            mListener.onClickSelected(num);
        }
    }
}
