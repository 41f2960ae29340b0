/*
 * Lists users in a RecyclerView popup placed to the left of a hand view, with an arrow moved to
 * point at that view's vertical centre. showHandPop rebuilds the window each time, caps its height
 * at six rows and computes x and y in calculationXY. It then shows the window and calls
 * updateArrow, which reuses locationHand and y from that calculation. setDataUpdateView swaps in a
 * new list and closes the popup once the adapter reports no items.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.HandAdapter;
import com.daldatia.bean.HandRoomuserList;
import com.daldatia.manage.RecyclerLinearManager;
import com.ralvovo.utils.ScreenUtils;

import java.util.ArrayList;

public class HandPopupWindow {
    private static HandPopupWindow instance = null;
    private PopupWindow handPopupWindow;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private ViewGroup contentView;
    private ArrayList<HandRoomuserList> mUsers;
    private RecyclerLinearManager linearLayoutManager;
    private HandAdapter mAdapter;
    /**
     * x and y are the window position computed by calculationXY; y is also the reference point for
     * the arrow offset.
     */
    private int x;
    private int y;
    private int[] locationHand;
    private int[] locationTop;
    private int saveY;
    private ImageView mIvarrow;

    public static synchronized HandPopupWindow getInstance() {
        if (instance == null) {
            instance = new HandPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    public void setDataUpdateView(ArrayList<HandRoomuserList> users) {
        mUsers = users;
        // Before the first show the adapter does not exist yet; the list is kept and passed to the
        // next adapter that initPopupWindow builds.
        if (mAdapter != null) {
            mAdapter.setData(mUsers);
        }
        updatePop();
    }

    private void updatePop() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            // The adapter is always created together with the window, so it exists whenever the
            // window does.
            if (mAdapter.getItemCount() == 0) {
                dismiss();
            }
        }
    }

    private void initPopupWindow() {
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_hand_pop_view, null);
        mRecyclerView = contentView.findViewById(R.id.hand_recyclerview);
        mIvarrow = contentView.findViewById(R.id.iv_arrow);
        linearLayoutManager = new RecyclerLinearManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter = new HandAdapter(mContext, mUsers);
        mRecyclerView.setAdapter(mAdapter);

        contentView.measure(0, 0);
        handPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        handPopupWindow.setContentView(contentView);
        handPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        handPopupWindow.setOutsideTouchable(true);

        handPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void showHandPop(Context context, ArrayList<HandRoomuserList> users, View popDvar, View handView) {
        mContext = context;
        mUsers = users;
        // An empty list returns early and leaves any open popup as it is.
        if (mUsers.size() == 0) return;
        dismiss();
        initPopupWindow();
        // Six or more items cap the height at six rows plus 12dp. Example: 80px rows with
        // dp2px(12)=24 give 504. If no child has been laid out yet, the height stays at wrap
        // content.
        if (mAdapter.getItemCount() >= 6) {
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                int itemHeight = view.getMeasuredHeight();
                handPopupWindow.setHeight(itemHeight * 6 + ScreenUtils.getInstance().dp2px(12));
            }
        }
        calculationXY(popDvar, handView);

        if (!handPopupWindow.isShowing()) {
            handPopupWindow.showAtLocation(popDvar, Gravity.NO_GRAVITY, x, y);
        }

        updateArrow(handView);
    }

    private void calculationXY(View popDvar, View handView) {
        locationTop = new int[2];
        // A hidden popDvar is treated as lying at the screen origin.
        if (popDvar.getVisibility() == View.VISIBLE) {
            popDvar.getLocationOnScreen(locationTop);
        } else {
            locationTop[0] = 0;
            locationTop[1] = 0;
        }

        locationHand = new int[2];
        handView.getLocationOnScreen(locationHand);

        // oneHeight stays 0 for a single item, or when no child view is available.
        int oneHeight = 0;
        if (mAdapter.getItemCount() > 1) {
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                oneHeight = view.getMeasuredHeight() + ScreenUtils.getInstance().dp2px(12);
            }
        }

        // The popup's right edge lands 5px left of the hand view. Example: a hand x of 900 and a
        // content width of 300 give x=595.
        x = locationHand[0] - contentView.getMeasuredWidth() - 5;
        if (mAdapter != null && mAdapter.getItemCount() == 1) {
            // A single item centres the whole content on the hand view. Example: hand y=500,
            // content height=100, hand height=60 gives y=500-20=480.
            y = locationHand[1] - (contentView.getMeasuredHeight() - handView.getMeasuredHeight()) / 2;
        } else {
            // With several items, the first row plus 12dp is centred on the hand view. Example:
            // hand height=60 and oneHeight=104 give y=500-22=478.
            y = locationHand[1] + (handView.getMeasuredHeight() - oneHeight) / 2;
        }
    }

    public void updateArrow(View handView) {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            int arrowHeight = mIvarrow.getMeasuredHeight();
            int h = handView.getMeasuredHeight();
            // The arrow offset is the hand centre minus the arrow centre at the popup top.
            // Example: 500+30-(478+10) gives a translation of 42px.
            int arrowY = locationHand[1] + h / 2 - (y + arrowHeight / 2);
            mIvarrow.setTranslationY(arrowY);
        }
    }

    public void dismiss() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            handPopupWindow.dismiss();
            handPopupWindow = null;
        }
    }
}
