/*
 * Floating page-control bar for a whiteboard document, with buttons to reload, turn pages, zoom,
 * toggle full screen and reset or close a maximized window. setWhiteBoard registers this view as
 * the whiteboard's page-status listener, so page numbers, zoom limits and the enabled state of the
 * arrows flow in through the callbacks. After each arrow update, isDisablePage checks the current
 * user's role and room flags. Button clicks go back out to the WhiteBoard, the CustomWhiteView or
 * the state callback. Reload has a five-second cooldown driven by a Timer, and the bar can be
 * dragged within the parent bounds given to setPageParentViewSize.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnPageStatusListener;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.ralvovo.R;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.WBSession;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.widget.SkinCompatFrameLayout;

/**
 * 文档多页样式
 */

public class PagesView extends SkinCompatFrameLayout implements View.OnClickListener, OnPageStatusListener {

    /**
     * Told about full-screen toggles; stays null until setStateCallBack is called, and then no
     * callback is made.
     */
    private IWBStateCallBack stateCallBack;
    private TextView tv_nums;
    private ImageView iv_reload,iv_left,iv_right,iv_large,iv_small,iv_full,iv_reset_window,iv_close_window;
    private WhiteBoard mWhiteBoard;
    private boolean isFullScreen = false;
    private Context mContext;
    /**
     * Touch-down point in this view's own coordinates, used as the reference for drag offsets.
     */
    public float downX;
    public float downY;
    private CustomWhiteView mCustomWhiteView;
    /**
     * Bounds that moveWindows clamps the right and bottom edges to; setPageParentViewSize must set
     * them before the bar is dragged.
     */
    private int mPageParentViewWidth;
    private int mPageParentViewHeight;
    /**
     * Remembered so that leaving full screen can bring back the reset and close window buttons.
     */
    private boolean isMaxWindow;

    public PagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        mContext = context;
        // Attaching to this with true makes rootView the layout itself, so the child lookups
        // search this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_pages_view, this, true);
        iv_reload = rootView.findViewById(R.id.page_iv_reload);
        iv_left = rootView.findViewById(R.id.page_iv_left);
        tv_nums = rootView.findViewById(R.id.page_tv_nums);
        iv_right = rootView.findViewById(R.id.page_iv_right);
        iv_large = rootView.findViewById(R.id.page_iv_large);
        iv_small = rootView.findViewById(R.id.page_iv_small);
        iv_full = rootView.findViewById(R.id.page_iv_full_screen);
        iv_reset_window = rootView.findViewById(R.id.page_iv_reset_max_window);
        iv_close_window = rootView.findViewById(R.id.page_iv_close_window);
        // Placeholder shown until the first onPageNumber callback arrives.
        tv_nums.setText(String.format("%s  /  %s",1,1));
        // The reset and close window buttons only apply in multi-whiteboard rooms, and setMaxView
        // decides their visibility afterwards.
        if (!RoomControler.isMultiWhiteboard()) {
            iv_reset_window.setVisibility(GONE);
            iv_close_window.setVisibility(GONE);
        }
        initListener();
    }

    /**
     * Without a non-null whiteboard, the page and zoom clicks do nothing and no page callbacks
     * arrive.
     */
    public void setWhiteBoard(WhiteBoard whiteBoard, CustomWhiteView customWhiteView) {
        this.mWhiteBoard = whiteBoard;
        this.mCustomWhiteView = customWhiteView;
        if(whiteBoard != null) {
            whiteBoard.setonPageStatusListener(this);
        }
    }

    public void initListener() {
        iv_reload.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_large.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        iv_full.setOnClickListener(this);
        iv_reset_window.setOnClickListener(this);
        iv_close_window.setOnClickListener(this);
    }

    @Override
    public void onScale(float scale) {
        // Exact float comparisons: 1.0 disables zoom-out and 3.0 disables zoom-in, while any other
        // value such as 2.0 or 1.5 enables both.
        if (scale == 1.0) {
            iv_large.setImageResource(R.drawable.ys_selector_page_large);
            iv_small.setImageResource(R.mipmap.ys_icon_page_small_disable);
            iv_large.setEnabled(true);
            iv_small.setEnabled(false);
        } else if (scale == 3.0) {
            iv_large.setImageResource(R.mipmap.ys_icon_page_large_disable);
            iv_small.setImageResource(R.drawable.ys_selector_page_small);
            iv_large.setEnabled(false);
            iv_small.setEnabled(true);
        } else {
            iv_large.setImageResource(R.drawable.ys_selector_page_large);
            iv_small.setImageResource(R.drawable.ys_selector_page_small);
            iv_large.setEnabled(true);
            iv_small.setEnabled(true);
        }
    }

    @Override
    public void onLeftEnabled(boolean isEnabled) {
        if (isEnabled) {
            iv_left.setImageResource(R.drawable.ys_selector_page_left);
            iv_left.setEnabled(true);
        } else {
            iv_left.setImageResource(R.mipmap.ys_icon_page_left_disable);
            iv_left.setEnabled(false);
        }
        // Runs after the whiteboard's verdict so that student restrictions win over an enabled
        // arrow.
        isDisablePage();
    }

    /**
     * Only ever disables both arrows and never enables them, and it affects students only. Before
     * class begins, a student loses the arrows unless isStudentCanTurnPage holds. Once class has
     * begun, a student also needs canDraw, and the room must not be a parent-room lecture. For
     * example, a student without canDraw in a started class gets disabled arrows even when page
     * turning is allowed.
     */
    public void isDisablePage(){
        RoomUser myself = YSRoomInterface.getInstance().getMySelf();
        if(myself != null && myself.role == RoomUser.ROLE_TYPE_STUDENT) {
            if(!WBSession.isClassBegin){
                if (!RoomControler.isStudentCanTurnPage()) {
                    disablePageTurning();
                }
            }else{
                if(RoomControler.isStudentCanTurnPage()){
                    if(!myself.canDraw || WBSession.isParentRoomLecture){
                        disablePageTurning();
                    }
                }else{
                    disablePageTurning();
                }
            }
        }
    }
    @Override
    public void onRightEnabled(boolean isEnabled) {
        if (isEnabled) {
            iv_right.setImageResource(R.drawable.ys_selector_page_right);
            iv_right.setEnabled(true);
        } else {
            iv_right.setImageResource(R.mipmap.ys_icon_page_right_disable);
            iv_right.setEnabled(false);
        }
        // Same student check as on the left arrow, because either callback may arrive last.
        isDisablePage();
    }

    @Override
    public void onPageNumber(int currentPage, int totalPage) {
        // Uses the same spacing as the initial "1  /  1" text.
        String pageStr = currentPage + "  /  " + totalPage;
        tv_nums.setText(pageStr);
    }

    @Override
    public void onVisibilityZoom(boolean visibility) {
        // A true flag hides both zoom buttons and false shows them.
        if (visibility) {
            iv_large.setVisibility(GONE);
            iv_small.setVisibility(GONE);
        } else {
            iv_large.setVisibility(VISIBLE);
            iv_small.setVisibility(VISIBLE);
        }
    }

    public void setMaxWindow(boolean isMaxWindow){
        this.isMaxWindow = isMaxWindow;
        // Applies the window buttons immediately, even while in full screen.
        setMaxView(isMaxWindow);
    }

    /**
     * 禁用翻页功能
     */
    public void disablePageTurning() {
        // Sets the icons directly and ignores the whiteboard's page state, so a later
        // onLeftEnabled or onRightEnabled call can enable an arrow again.
        if(iv_left != null && iv_right != null) {
            iv_left.setImageResource(R.mipmap.ys_icon_page_left_disable);
            iv_right.setImageResource(R.mipmap.ys_icon_page_right_disable);
            iv_left.setEnabled(false);
            iv_right.setEnabled(false);
        }
    }

    /**
     * 开启翻页功能
     */
    public void enablePageTurning() {
        if(iv_left != null && iv_right != null) {
            iv_left.setImageResource(R.drawable.ys_selector_page_left);
            iv_left.setEnabled(true);
            iv_right.setImageResource(R.drawable.ys_selector_page_right);
            iv_right.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_iv_reload) {
            reload();
        } else if (id == R.id.page_iv_left) {
            if (mWhiteBoard != null) {
                mWhiteBoard.prevPage();
            }
        } else if (id == R.id.page_iv_right) {
            if (mWhiteBoard != null) {
                mWhiteBoard.nextPage();
            }
        } else if (id == R.id.page_iv_large) {
            if (mWhiteBoard != null) {
                mWhiteBoard.scaleView(true);
            }
        } else if (id == R.id.page_iv_small) {
            if (mWhiteBoard != null) {
                mWhiteBoard.scaleView(false);
            }
        }else if (id == R.id.page_iv_full_screen) {
            // setFullScreen updates isFullScreen before the callback below reads it, so the
            // callback and the view both receive the new state.
            boolean fullScreenStatus = !isFullScreen;
            setFullScreen(fullScreenStatus);
            if(mCustomWhiteView != null){
                mCustomWhiteView.setFullScreen(fullScreenStatus);
            }
            if(stateCallBack != null && mWhiteBoard != null){
                // The callback is only reported when setWhiteBoard was called with a non-null
                // whiteboard.
                stateCallBack.onWhiteBoardFullScreen(mWhiteBoard.getInstanceId(), isFullScreen);
            }

        }else if(id == R.id.page_iv_reset_max_window){
            if(mCustomWhiteView != null){
                // Passing false asks the window to leave its maximized state.
                mCustomWhiteView.maxWindow(false);
            }
        }else if(id == R.id.page_iv_close_window){
            if(mCustomWhiteView != null){
                mCustomWhiteView.closeWindow();
            }
        }
    }

    /**
     * 全屏切换
     */
    public void setFullScreen(boolean fullScreen) {
        // Entering full screen always hides the window buttons. Leaving restores them only when
        // isMaxWindow is set and otherwise leaves them hidden.
        isFullScreen = fullScreen;
        if(isFullScreen){
            iv_full.setImageResource(R.drawable.ys_selector_page_exit_fullscreen);
            setMaxView(false);
        } else {
            if(isMaxWindow){
                setMaxView(true);
            }
            iv_full.setImageResource(R.drawable.ys_selector_page_fullscreen);
        }
    }

    private void setMaxView(boolean maxWindow){
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        // The buttons need all three conditions: a multi-whiteboard room, a maximized window and
        // the current user in the teacher role.
        if(RoomControler.isMultiWhiteboard() && maxWindow && user != null && user.role == RoomUser.ROLE_TYPE_TEACHER){
            iv_close_window.setVisibility(VISIBLE);
            iv_reset_window.setVisibility(VISIBLE);
        }else{
            iv_close_window.setVisibility(GONE);
            iv_reset_window.setVisibility(GONE);
        }
    }
    /**
     * 刷新文档
     */
    private boolean mTimestatu = false;
    public void reload() {
        // Taps during the cooldown are ignored entirely.
        if (mTimestatu) {
            return;
        }
        if (mWhiteBoard != null) {
            // The reload icon stays selected until onLoadFileFinish clears it.
            loadStatus(true);
            mWhiteBoard.reloadCurrDocument();
        }
        // The cooldown starts even when no whiteboard is set.
        Time();
    }

    private Timer timer;
    private TimerTask task;

    public void Time() {
        // Cancelling any earlier timer first keeps at most one pending reset task; each call
        // starts a new Timer thread.
        release();
        mTimestatu = true;
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mTimestatu = false;
            }
        };
        timer.schedule(task, 5 * 1000);
    }

    /**
     * Cancelling before the task runs leaves mTimestatu at its current value.
     */
    public void release() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void loadStatus(boolean status) {
        // Posting to the button's queue runs the change on the UI thread, whichever thread calls
        // this.
        iv_reload.post(new Runnable() {
            @Override
            public void run() {
                iv_reload.setSelected(status);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cooldown timer so its thread does not outlive the view.
        release();
    }

    public void onLoadFileFinish() {
        loadStatus(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The offset is measured against the down point in local coordinates. Because the view
        // moves with the finger, each MOVE yields roughly the delta since the last one: with a
        // down at x=20 and a move to x=35, the bar shifts 15 right and the finger is back near
        // local x=20.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float lastX = event.getX();
                float lastY = event.getY();
                // 获取偏移量。
                int xOffset = (int) (lastX - downX);
                int yOffset = (int) (lastY - downY);
                // 在当前left、top、right、bottom的基础上加上偏移量。
                moveWindows(xOffset, yOffset);
                break;
            case MotionEvent.ACTION_UP:
                // Calls performClick on release so that click handling and accessibility still see
                // a click.
                performClick();
                break;

        }
        // Consuming every event keeps drags on this bar from reaching views underneath.
        return true;
    }

    /**
     * 窗口移动
     */
    private void moveWindows(int xUnit, int yUnit) {
        // Shifts all four edges and then clamps into the parent while keeping the size. For
        // example, with a parent width of 800 and a bar width of 200, a right edge of 780 moved by
        // 50 gives 830, which is clamped to right 800 and left 600.
        int left = getLeft() + xUnit;
        int top = getTop() + yUnit;
        int right = getRight() + xUnit;
        int bottom = getBottom() + yUnit;
        // The left and top clamps run before the right and bottom ones, so a bar wider than the
        // parent ends up aligned to the right edge.
        if(left < 0){
            left = 0;
            right = getWidth();
        }
        if(top < 0){
            top = 0;
            bottom = getHeight();
        }
        if(right > mPageParentViewWidth){
            right = mPageParentViewWidth;
            left = right - getWidth();
        }
        if(bottom > mPageParentViewHeight){
            bottom = mPageParentViewHeight;
            top = bottom - getHeight();
        }

        layout(left, top, right, bottom);
    }

    public void setPageParentViewSize(int width, int height){
        mPageParentViewWidth = width;
        mPageParentViewHeight = height;
    }

    public void setStateCallBack(IWBStateCallBack callBack){
        stateCallBack = callBack;
    }
}
