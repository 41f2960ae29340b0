/*
 * Positions a singleton popup of video tools next to a video view, with the tool set chosen by
 * which show method is called. Every public show method loads the target's ids into the
 * CHPopToolsView through layout, asks that view for one tool set, then calls the private show to
 * place the popup. The type field carries a popup code from the show call to the dismiss listener,
 * which reports it through OnPopWindowListener. init must run before any show or setListener call.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.daldatia.base.PopupWindowCH;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.listener.OnWidgetClickListener;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.CHPopToolsView;
import com.daldatia.view.video.VideoToolsTarget;
import com.ralvovo.utils.ScreenUtils;
import com.ralvovo.utils.ViewUtils;

/**
 * Singleton popup of per-video tools, for the YS screens' YSVideoView and the CHVideoView alike.
 * Every show method requires the class to have begun and no popup already showing, and otherwise
 * does nothing.
 */
public class CHToolsPopupWindow {
    private static CHToolsPopupWindow instance;
    private OnPopWindowListener mToolsListener;
    private CHPopToolsView mYSPopToolsView;
    private PopupWindowCH mYSPopupWindow;
    /**
     * Popup code reported on dismiss: 4 for the class controller popup, 3 for the toolbox
     * controller popup, -1 otherwise.
     */
    private int type = -1;

    protected CHToolsPopupWindow() {
    }

    public static synchronized CHToolsPopupWindow getInstance() {
        if (instance == null) {
            instance = new CHToolsPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Unlike dismiss, this needs only the popup to exist.
     */
    public void onDissOfPopupWindow() {
        if (mYSPopupWindow != null){
            mYSPopupWindow.dismiss();
        }
    }

    public void init(Context context) {
        mYSPopupWindow = new PopupWindowCH(context);
        mYSPopToolsView = new CHPopToolsView(context);
        mYSPopupWindow.initPop(mYSPopToolsView);
        mYSPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // type returns to -1 after the report, so a later tools popup, which sets no type,
                // does not report the previous code; the reset runs only when a listener is set.
                if (mToolsListener != null){
                    mToolsListener.onPopWindowDiss(type);
                    type = -1;
                }
            }
        });
    }

    /**
     * Forwards to the tools view, so init must have run.
     */
    public void setListener(OnWidgetClickListener listener) {
        mYSPopToolsView.setOnYSWidgetClickListener(listener);
    }

    public void setToolsWindowListener(OnPopWindowListener listener) {
        mToolsListener = listener;
    }

    /**
     * 动态设置工具栏视图
     * 老师可操作工具
     * @param canTeacherControlledVideoView
     */
    public <V extends View & VideoToolsTarget> void showTeacherControlStuView(V canTeacherControlledVideoView,boolean isOneToOne,int origin) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            mYSPopToolsView.layout(isOneToOne,
                    canTeacherControlledVideoView.getPeerId(),
                    canTeacherControlledVideoView.getSourceId(),
                    canTeacherControlledVideoView.getStreamId());
            mYSPopToolsView.showTeacherControlStuView(canTeacherControlledVideoView.isMoved(),origin);
            this.show(canTeacherControlledVideoView,isOneToOne);
        }
    }
    /**
     * 动态设置工具栏视图
     * 学生可操作工具
     * @param canTeacherControlledVideoView
     */
    public <V extends View & VideoToolsTarget> void showStuCanControlSelfView(V canTeacherControlledVideoView,boolean isOneToOne) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            mYSPopToolsView.layout(isOneToOne,
                    canTeacherControlledVideoView.getPeerId(),
                    canTeacherControlledVideoView.getSourceId(),
                    canTeacherControlledVideoView.getStreamId());
            mYSPopToolsView.showStuCanControlSelfView();
            this.show(canTeacherControlledVideoView,isOneToOne);
        }
    }
    /**
     * 动态设置工具栏视图
     * 学生观察（转让）
     * @param videoView
     */
    public <V extends View & VideoToolsTarget> void showStuTransformView(V videoView,boolean isOneToOne) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            mYSPopToolsView.layout(isOneToOne,
                    videoView.getPeerId(),
                    videoView.getSourceId(),
                    videoView.getStreamId());
            mYSPopToolsView.showStuTransformView();
            this.show(videoView,isOneToOne);
        }
    }
    /**
     * 动态设置工具栏视图
     * 老师操作自己
     * @param mine
     */
    public <V extends View & VideoToolsTarget> void showTeacherControlSelfView(V mine,boolean isOneToOne,int origin) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            mYSPopToolsView.layout(isOneToOne,
                    mine.getPeerId(),
                    mine.getSourceId(),
                    mine.getStreamId());
            mYSPopToolsView.showTeacherControlSelfView(mine.isMoved(),origin);
            this.show(mine,isOneToOne);
        }
    }

    /**
     * 动态设置工具栏视图
     * 小黑板操作权限弹框
     */
    public <V extends View & VideoToolsTarget> void showClassControllerView(V mine,boolean isOneToOne) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            // Set before showing so the dismiss listener reports 4 for this popup.
            type = 4;
            mYSPopToolsView.layout(isOneToOne,
                    mine.getPeerId(),
                    mine.getSourceId(),
                    mine.getStreamId());
            mYSPopToolsView.showClassControllerView();
            this.show(mine,isOneToOne);
        }
    }

    /**
     * 动态设置工具栏视图
     * 小红点操作权限弹框
     */
    public <V extends View & VideoToolsTarget> void showToolsBoxControllerView(V mine,boolean isOneToOne,String uid) {
        if (mYSPopupWindow != null && !mYSPopupWindow.isShowing() && RoomSession.isClassBegin) {
            type = 3;
            // The peer id passed is uid, not the view's own peer id.
            mYSPopToolsView.layout(isOneToOne,
                    uid,
                    mine.getSourceId(),
                    mine.getStreamId());
            mYSPopToolsView.showToolsBoxControllerView();
            this.show(mine,isOneToOne);
        }
    }

    /**
     * Places the popup one of several ways: centered on enlarged, split-screen or free videos;
     * otherwise dropped down from the view with offsets chosen from the popup's size and the room
     * to the left, right, above and below.
     */
    private void show(View view,boolean isOneToOne) {
        int[] mLoc = new int[2]; //获取视图在窗口的位置
        view.getLocationInWindow(mLoc);
        int[] viewSize = ViewUtils.getViewSize(mYSPopToolsView);
        int selfWidth = view.getWidth();
        int selfHeight = view.getHeight();
        boolean isFreeVideo = false;
        int popLocX = 0;
        int popLocY = 0;
        if (view instanceof VideoToolsTarget){
            isFreeVideo = ((VideoToolsTarget) view).isFreeVideo();
            if (((VideoToolsTarget) view).isVideoScaleToLarge() || ((VideoToolsTarget) view).isSplitScreen() || isFreeVideo){
                // Window coordinates center the popup on the view: a view at (100,200) sized
                // 400x300 with a 200x100 popup gives (100+100, 200+100) = (200,300).
                popLocX = mLoc[0] + (selfWidth - viewSize[0])/2;
                popLocY = mLoc[1] + (selfHeight - viewSize[1])/2;
                mYSPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popLocX, popLocY);
            }else {
                // True when the popup is smaller than the view in both directions.
                if (viewSize[0] < selfWidth && viewSize[1] < selfHeight) {
                    // One-to-one puts the popup left of the view and, since the y offset counts
                    // from the view's bottom, centers it vertically, its top landing at viewTop +
                    // (viewHeight - popupHeight)/2. Other layouts center it horizontally just
                    // below the view.
                    popLocX = isOneToOne?(-viewSize[0]):-(viewSize[0] - selfWidth)/2;
                    popLocY = isOneToOne?-(viewSize[1] + selfHeight)/2:0;
                } else {
                    if (isOneToOne){
                        // Compares free space below the view with space above it; with more below,
                        // y = -viewHeight aligns the popup's top with the view's top, otherwise y
                        // = -popupHeight aligns their bottoms. Both cases place it left of the
                        // view.
                        if (ScreenUtils.getInstance().getScreenSize()[1] - mLoc[1] - selfHeight > (mLoc[1])){//向下弹出足够时
                            popLocX = -viewSize[0];
                            popLocY = -selfHeight;
                        }else {//向上弹出足够时
                            popLocX = -viewSize[0];
                            popLocY = -viewSize[1];
                        }
                    }else {
                        int rightMargin = ScreenUtils.getInstance().getScreenSize()[0] - mLoc[0] - selfWidth;//视图距离右边界
                        // Centers the popup when each side has more than half its extra width: a
                        // view at x=300, 100 wide, with a 200-wide popup needs over 50 on each
                        // side and gets x = -50, spanning 250 to 450.
                        if (mLoc[0] > viewSize[0]/2 - selfWidth/2 && rightMargin > viewSize[0]/2 - selfWidth/2){//视频中间位置可以显示
                            popLocX = -viewSize[0]/2 + selfWidth/2;
                        }else if (mLoc[0] >= viewSize[0]/2 - selfWidth/2){//视频中间位置不能显示
                            if(rightMargin >= viewSize[0]/2 - selfWidth/2){//右边界可以显示弹框
                                popLocX = 0;
                            }else {//右边界不能显示弹框
                                popLocX = viewSize[0] - selfWidth;
                            }
                        }else {//左边界附近
                            // Near the left edge the offset cancels the view's x, moving the
                            // popup's left edge to window x 0.
                            popLocX = -mLoc[0];
                        }

                        //空间足够向下弹出
                        if (ScreenUtils.getInstance().getScreenSize()[1] - mLoc[1] - selfHeight < (mLoc[1])){//向下弹出空间不足弹框高度
                            popLocY = -(viewSize[1] + selfHeight);//向上弹出
                        }
                    }
                }
                mYSPopupWindow.showAsDropDown(view, popLocX, popLocY);
            }
        }else {
            // Views that are not VideoToolsTarget get the popup centered just below them.
            popLocX = -(viewSize[0] - selfWidth)/2;
            popLocY = 0;
            mYSPopupWindow.showAsDropDown(view, popLocX, popLocY);
        }

    }

    /**
     * Does nothing before init.
     */
    public void dismiss() {
        if (mYSPopupWindow != null && mYSPopToolsView != null) {
            mYSPopupWindow.dismiss();
        }
    }
}
