/*
 * Builds a user-picker popup around a LinearLayout row container, placed at the right edge of its
 * anchor. show calls updataData before measuring, so the popup is sized from whatever rows the
 * container holds at that moment. onDismiss empties the container each time the popup closes. A
 * selection callback can be set through setListener.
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

public class CHUserListPop extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context mContext;
    private LinearLayout mLlUser;
    private OnBlackboardUserSelectListener mListener;

    public CHUserListPop(Context context) {
        mContext = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_blackboard_user_list, null);
        mLlUser = (LinearLayout) contentView.findViewById(R.id.ll_user);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(this);
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void show(View viewAnchor) {
        updataData();

        int[] viewSize = ViewUtils.getViewSize(getContentView());
        // Aligns the popup's right edge with the anchor's right edge and raises it by the anchor
        // height so its top meets the anchor's top; a 200 px anchor and 150 px popup give x = 50.
        int x = viewAnchor.getWidth() - viewSize[0];
        int y = -viewAnchor.getHeight();
        showAsDropDown(viewAnchor, x, y);
    }

    @Override
    public void onDismiss() {
        mLlUser.removeAllViews();
    }

    public void setListener(OnBlackboardUserSelectListener listener) {
        this.mListener = listener;
    }

    private void updataData(){
    }

    public interface OnBlackboardUserSelectListener {
        void selectUser(String userId);
    }

}
