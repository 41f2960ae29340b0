/*
 * Popup window that shows a container of user rows, anchored to the right edge of a given view.
 * Each show refreshes the content through updataData, measures it, and places it; dismissal
 * empties the row container again. A listener can be stored for user-id selection callbacks.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvovo.R;
import com.ralvovo.utils.ViewUtils;

/**
 * 名称:人员列表弹窗
 */
public class YSUserListPop extends PopupWindow implements PopupWindow.OnDismissListener {


    /**
     * Callback that receives the id of a selected user.
     */
    public interface OnBlackboardUserSelectListener {
        void selectUser(String userId);
    }

    private Context mContext;
    private LinearLayout mLlUser;
    private OnBlackboardUserSelectListener mListener;

    public YSUserListPop(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ys_blackboard_user_list, null);
        mLlUser = view.findViewById(R.id.ll_user);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events such as Back while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void show(View v) {
        updataData();
        // The popup has wrap-content size and is not laid out yet, so the content is measured
        // first; the first entry is used as its width.
        int[] measure = ViewUtils.getViewSize(getContentView());
        // The x offset lines the popup's right edge up with the anchor's right edge (anchor 200
        // wide, popup 150 gives 50), and -height lifts it to the anchor's top instead of below it.
        showAsDropDown(v, v.getWidth() - measure[0], -v.getHeight());
    }

    private void updataData() {
        // todo add data
    }

    @Override
    public void onDismiss() {
        // Removing the rows means the next show starts from an empty container.
        mLlUser.removeAllViews();
    }


    public void setListener(OnBlackboardUserSelectListener listener) {
        this.mListener = listener;
    }
}
