/*
 * Attaches a touch handler to a video view so the local user can drag it across the whiteboard
 * area with one finger or resize it with a two-finger pinch. The gesture state, mode and the pinch
 * spacing, lives in static fields, so all views handled here share one gesture at a time. Dragging
 * repositions the view through LayoutZoomOrIn as the finger moves. Pinching only changes the
 * view's scale while moving, and that scale becomes real layout size on release. On release the
 * activity redoes the student layout and a move signal is sent.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import gardavex.room.YSRoomInterface;

import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.view.video.YSVideoView;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

public class VideoTtemTouchEvent {
    /**
     * Gesture modes held in mode: set by ACTION_DOWN and ACTION_POINTER_DOWN, and reset to NONE on
     * ACTION_UP.
     */
    private static        int   NONE           = 0;
    private static        int   DRAG           = 1;
    private static        int   ZOOM           = 2;
    private static        int   mode           = NONE;
    private static        float beforeLenght;                    // 两触点距离
    private static        float afterLenght;                     // 两触点距离
    /**
     * Read on every touch; while it is 1 or 3 all touches are declined.
     */
    public static         int   mLayoutState;                    // 布局状态

    /**
     * 处理视频,出来移动缩放事件
     *
     * @param ytemvideo  视频
     * @param rel_stu    容器1
     * @param rl_student 容器2
     * @param rec_paint  白板有效区
     */
    public static void eventProcess(
                                    final YSVideoView ytemvideo, final RelativeLayout rel_stu, final View rl_student, final FrameLayout rec_paint, final double maxTipWidth, final double maxTipHeight, final Activity mActivity) {
        ytemvideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Returning false declines the gesture, so Android stops sending the rest of it to
                // this view. Touches count only while the local user's role is 0 and the class has
                // begun.
                if (mLayoutState == 3 || mLayoutState == 1
                        || YSRoomInterface.getInstance().getMySelf().role != 0 || !RoomSession.isClassBegin) {
                    return false;
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    // DRAG is set before the lock check; a locked view returns false here, so no
                    // further events of that gesture arrive.
                    case MotionEvent.ACTION_DOWN:// 触摸屏幕事件。
                        mode = DRAG;
                        if (!ytemvideo.isCanMove()) {// 是否可以移动
                            return false;
                        }
                        break;
                    // A second finger switches to ZOOM and records the finger spacing as the
                    // baseline for the next move; lifting one finger keeps ZOOM until ACTION_UP.
                    case MotionEvent.ACTION_POINTER_DOWN:// 第二个触点按下
                        mode = ZOOM;
                        beforeLenght = Tools.spacing(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:// 触点抬起
                        break;
                    case MotionEvent.ACTION_MOVE:// 屏幕上有触点移动的事件。
                        if (mode == ZOOM) {
                            afterLenght = Tools.spacing(event);
                            float gapLenght = afterLenght - beforeLenght;
                            // Changes of 5 pixels or less are ignored. The gap is turned into a
                            // scale step relative to the view width: width 200, scale 1 and
                            // spacing going from 100 to 140 give a gap of 40 and a new scale of 1
                            // + 40/200 = 1.2. The baseline then moves to the new spacing, so each
                            // step adds only the latest change.
                            if (afterLenght != 0 && Math.abs(gapLenght) > 5f) {  // 两点间距离+-5
                                float scaleX = ytemvideo.getScaleX(); // 横向缩放系数
                                float scaleY = gapLenght / ytemvideo.getWidth();// 竖向缩放系数
                                scaleX = scaleX + scaleY;
                                LayoutZoomOrIn.zoomVideoViewWithScale(ytemvideo, scaleX);
                                beforeLenght = afterLenght;
                            }

                        } else if (mode == DRAG) {
                            if (!ytemvideo.isCanMove()) {// 是否锁定
                                return false;
                            }
                            /** 只在画布的移动区域内移动视频*/
                            if ((event.getRawX() - ytemvideo.getWidth() / 2) >= rec_paint.getLeft()
                                    && (event.getRawX() + ytemvideo.getWidth() / 2) <= rec_paint.getRight()
                                    && (event.getRawY() - ytemvideo.getHeight()) >= rel_stu.getTop()
                                    && event.getRawY() <= rec_paint.getBottom()
                                    ) {// 在移动区域内
                                // A view still at its initial size is first shrunk to a third of
                                // the whiteboard height, with width from the room ratio: height
                                // 900 and ratio 16:9 give 300 and 16*300/9 = 533.
                                if (ytemvideo.getWidth() == maxTipWidth || ytemvideo.getHeight() == maxTipHeight) {// 最初大小
                                    int screenHeight = (int) ClassSizeInfo.getInstance().getWhiteboardHeight();// 白板高度
                                    int widratio = RoomInfo.getInstance().getWid_ratio();
                                    int hidratio = RoomInfo.getInstance().getHid_ratio();
                                    screenHeight = screenHeight / 3;
                                    int screenWidth = widratio * screenHeight / hidratio;
                                    OneToManyFreeLayoutUtil.getInstance().doLayout(screenWidth,
                                                                                   screenHeight, ytemvideo, -1, -1);

                                }
                                LayoutZoomOrIn.layoutVideo(ytemvideo,
                                                           (int) (event.getRawX() - ytemvideo.getWidth() / 2), (int) (event.getRawY() - ytemvideo.getHeight()));// 更改x和y坐标
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:// 屏幕上所有触点被放开事件。
                        if (mode == DRAG) {// 拖动
                            if (!ytemvideo.isCanMove()) {// 是否锁定
                                return false;
                            }
                            // After a drag, the view is marked moved only when its top lies below
                            // rl_student's bottom.
                            if (ytemvideo.getTop() > rl_student.getBottom()) {// 移动
                                ytemvideo.setMoved(true);

                            } else {
                                ytemvideo.setMoved(false);

                            }
                        } else if (mode == ZOOM) { // 判断缩放之后是否出框,由于改变缩放之后子view的大小不变,在这里重置布局参数
                            // Scaling is about the centre, so each edge moves out by half the
                            // growth: width 200 at scale 1.2 becomes 240, and the left and right
                            // edges each move 20.
                            int afterWidth = (int) (ytemvideo.getWidth() * ytemvideo.getScaleX());// 缩放之后的宽
                            int afterHeight = (int) (ytemvideo.getHeight() * ytemvideo.getScaleY());// 缩放之后的高
                            RelativeLayout.LayoutParams wParams = (RelativeLayout.LayoutParams) ytemvideo.getLayoutParams();// 布局参数
                            int rec_paint_height = ClassSizeInfo.getInstance().getWhiteboardHeight(); // 白板高度
                            int rec_paint_width = ClassSizeInfo.getInstance().getWhiteboardWidth();// 白板宽度
                            // The whiteboard is taken to end at content height minus action bar
                            // height and to be centred horizontally; tempTop and tempLeft are its
                            // top and left.
                            int tempTop = ClassSizeInfo.getInstance().getContentHeight() - rec_paint_height - ClassSizeInfo.getInstance().getActionbarHeight();// 白板顶部位置
                            int tempLeft = (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;
                            int tempTW = ytemvideo.getTop() - (afterHeight - ytemvideo.getHeight()) / 2;
                            int tempLW = ytemvideo.getLeft() - (afterWidth - ytemvideo.getWidth()) / 2;
                            int tempBW = ytemvideo.getBottom() + (afterHeight - ytemvideo.getHeight()) / 2;
                            int tempRW = ytemvideo.getRight() + (afterWidth - ytemvideo.getWidth()) / 2;
                            // Top and left are clamped to the whiteboard's top-left first.
                            // Overflow past the right edge or the bottom limit is then shifted
                            // back, so a view larger than the whiteboard ends flush with the right
                            // or bottom edge.
                            if (tempTW > tempTop) {
                                wParams.topMargin = tempTW;
                            } else {
                                wParams.topMargin = tempTop;
                            }
                            if (tempLW > tempLeft) {
                                wParams.leftMargin = tempLW;
                            } else {
                                wParams.leftMargin = tempLeft;
                            }
                            if (tempRW > tempLeft + rec_paint_width) {
                                wParams.leftMargin = wParams.leftMargin - (tempRW - tempLeft - rec_paint_width);
                            }
                            if (tempBW > ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight()) {
                                wParams.topMargin = wParams.topMargin - (tempBW - ClassSizeInfo.getInstance().getContentHeight() + ClassSizeInfo.getInstance().getActionbarHeight());
                            }
                            wParams.width = afterWidth;
                            wParams.height = afterHeight;
                            // The scaled size moves into the layout params and scale and
                            // translation go back to neutral, so the size is not applied twice.
                            ytemvideo.setLayoutParams(wParams); // 重新设置布局参数
                            ytemvideo.setScaleX(1);
                            ytemvideo.setScaleY(1);
                            ytemvideo.setTranslationX(0);
                            ytemvideo.setTranslationY(0);
                        }
                        mode = NONE;
                        // Movement is locked after each gesture; the view must be made movable
                        // again before the next drag or pinch is accepted.
                        ytemvideo.setCanMove(false);// 设置只允许单击,不可移动
                        ((OneToManyActivity) mActivity).do1vsnStudentVideoLayout();// 重新布局学生视频
                        // The move signal is posted to run after this touch event returns, rather
                        // than inside it.
                        ytemvideo.post(new Runnable() {
                            @Override
                            public void run() {
                                SendingSignalling.getInstance().sendStudentMove(ytemvideo, rel_stu, rl_student);// 发送视频移动信令
                            }
                        });
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
}
