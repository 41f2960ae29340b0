/*
 * Builds a horizontal, skinnable toolbar of icon buttons for a live room, plus a round direction
 * button at its right end that slides the bar off to the right and back. The icons are roster,
 * files, toolbox, layout, polling, mute-all, edit video or switch camera, messages and exit.
 * Clicks open singleton popup windows, forward to an OnRoomControllerListener set by the host, or
 * publish and delete room signalling messages through CHRoomInterface. The host drives visibility
 * and enabled state through the update methods, which read the own role and room type from
 * RoomInfo and flags from RoomSession. Polling state lives in mStatusPoll and moves between 0, 1
 * and 2 through clicks, member arrivals and departures, and incoming polling signals.
 */
package com.daldatia.view.barview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.dialog.DialogTool;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.CHChangeLayoutPopupWindow;
import com.daldatia.popupwindow.CHToolboxPopupWindow;
import com.daldatia.popupwindow.CHToolsPopupWindow;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.widget.CHIconWidget;
import com.ixsara.utils.Tools;
import com.ixsara.utils.toast.ToastUtils;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.RoomControler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

public class RoomControllerView extends SkinCompatFrameLayout implements OnPopWindowListener, CHChangeLayoutPopupWindow.OnYSLayoutListener {

    /**
     * True while the bar is collapsed or collapsing; the direction button toggles it, setToolsGone
     * sets it, and the slide animation reads it again when it ends.
     */
    private boolean isRetract = false;//工具栏是否收缩
    private Context mContext;
    private LinearLayout mLlTools;
    private CHIconWidget mRosterView; //成员
    private CHIconWidget mFileView; //文件
    private CHIconWidget mToolsView; //工具
    private CHIconWidget mLayoutView; //布局
    private CHIconWidget mPollingView; //轮巡
    private CHIconWidget mSilenceView; //全体禁音
    private CHIconWidget mEditVideoView; //编辑视频
    private CHIconWidget mMsgView; //消息
    private CHIconWidget mExitView; //退出
    private CHIconWidget mSwitchCameraView; //切换摄像头
    private ImageView mIvDirection;

    /**
     * 0 means polling is unavailable and 1 and 2 are as noted; only clicks at 1 or 2 do anything.
     */
    private int mStatusPoll = 0;//轮训 1 可以点击 2 轮训中
    /**
     * Sender id of the last polling signal; acceptSignalingPollingStatu stores it even when its
     * other checks fail, and removeRoomuser compares departing users with it.
     */
    private String mPollSendId;
    /**
     * Scratch list that getMemberSize clears and refills on each call; only its size is used.
     */
    private ArrayList<RoomUser> mNumberList = new ArrayList<RoomUser>();

    public RoomControllerView(Context context) {
        this(context, null);
    }

    public RoomControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * init must run first because it creates mLlTools and mIvDirection, which initChildView fills
     * and initListener attaches to.
     */
    public RoomControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        //先将自己view 添加进去
        init();
        //子view
        initChildView();
        initListener();
    }

    private void init() {
        // Dimension resources are read in pixels and truncated to int.
        int dp5 = (int) mContext.getResources().getDimension(R.dimen.dp_5);
        int dp10 = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        int dp40 = (int) mContext.getResources().getDimension(R.dimen.dp_40);

        FrameLayout childView = new FrameLayout(mContext);
        mLlTools = new LinearLayout(mContext);
        mLlTools.setOrientation(LinearLayout.HORIZONTAL);
        mLlTools.setBackground(SkinCompatResources.getDrawable(mContext,R.drawable.shape_tools_bg));
        childView.addView(mLlTools);
        // The direction button sits at the end and overlaps the bar's last dp40/2, so the right
        // padding is that half plus dp10; e.g. with dp40 = 40px and dp10 = 10px the overlap is
        // 20px, the padding 30px, and the last icon stays 10px clear of the button.
        mLlTools.setPadding(dp10, 0, dp40 / 2 + dp10, 0);
        addView(childView);
        // The cast holds because addView has just given childView the LayoutParams of this
        // FrameLayout.
        LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
        layoutParams.leftMargin = dp5;
        layoutParams.height = dp40;
        layoutParams.rightMargin = dp40 / 2;
        childView.setLayoutParams(layoutParams);

        mIvDirection = new ImageView(mContext);
        mIvDirection.setImageDrawable(SkinCompatResources.getDrawable(mContext,R.drawable.selector_direction));
        mIvDirection.setBackground(SkinCompatResources.getDrawable(mContext,R.drawable.shape_draw_bg));
        addView(mIvDirection);
        mIvDirection.setPadding(dp10, dp10, dp10, dp10);
        LayoutParams layoutParams1 = (LayoutParams) mIvDirection.getLayoutParams();
        // Gravity END pins the button over the right end of the bar; its selected state later
        // mirrors isRetract so the selector drawable can show the collapsed state.
        layoutParams1.gravity = Gravity.END;
        layoutParams1.height = dp40;
        layoutParams1.width = dp40;
        mIvDirection.setLayoutParams(layoutParams1);
        mIvDirection.setSelected(false);
    }

    private void initChildView() {
        //成员
        mRosterView = new CHIconWidget(mContext);
        mRosterView.setIconRes(R.drawable.selector_roster);
        mRosterView.setText(TextResourceUtil.getStrings(mContext, R.string.name_list));
        mLlTools.addView(mRosterView);
        setLayoutParams(mRosterView);
        // Opens the roster popup when the widget reports itself selected after the click and
        // dismisses it otherwise; onPopWindowDiss clears the selection when the popup reports its
        // dismissal.
        mRosterView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mRosterView.isSelect()) {
                    RosterPopupWindow.getInstance().showRosterPop(mContext);
                } else {
                    RosterPopupWindow.getInstance().dismiss();
                }
            }
        });

        //文件
        mFileView = new CHIconWidget(mContext);
        mFileView.setIconRes(R.drawable.selector_file);
        mFileView.setText(TextResourceUtil.getStrings(mContext, R.string.course_lib));
        mLlTools.addView(mFileView);
        setLayoutParams(mFileView);
        // Same select-driven show or dismiss pattern as the roster icon, for the file popup.
        mFileView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mFileView.isSelect()) {
                    FilePopupWindow.getInstance().showFilePop(mContext);
                } else {
                    FilePopupWindow.getInstance().dismiss();
                }
            }
        });

        //工具
        mToolsView = new CHIconWidget(mContext);
        mToolsView.setIconRes(R.drawable.selector_tool);
        mToolsView.setText(TextResourceUtil.getStrings(mContext, R.string.toolbox));
        mLlTools.addView(mToolsView);
        setLayoutParams(mToolsView);
        mToolsView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // The listener is handed over on every click, so the popup gets whatever listener
                // is set at that moment, possibly null.
                CHToolboxPopupWindow.getInstance().show();
                CHToolboxPopupWindow.getInstance().setRoomControllerListener(mOnRoomControllerListener);
            }
        });

        //布局
        mLayoutView = new CHIconWidget(mContext);
        mLayoutView.setIconRes(R.drawable.selector_layout);
        mLayoutView.setText(TextResourceUtil.getStrings(mContext, R.string.layout));
        mLlTools.addView(mLayoutView);
        setLayoutParams(mLayoutView);
        mLayoutView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // Shows the popup anchored at this icon and registers this view as its layout
                // listener, so the chosen layout arrives in switchLayout.
                CHChangeLayoutPopupWindow.getInstance().show(mLayoutView);
                CHChangeLayoutPopupWindow.getInstance().setYSLayoutListener(RoomControllerView.this);
            }
        });
        //轮巡

        mPollingView = new CHIconWidget(mContext);
        mPollingView.setIconRes(R.mipmap.icon_polling_not_click);
        mPollingView.setText(TextResourceUtil.getStrings(mContext, R.string.polling));
        mLlTools.addView(mPollingView);
        setLayoutParams(mPollingView);
        // State 0 ignores the click; 1 opens the polling popup with onPollingStatus for icon
        // feedback; 2 deletes the VideoPolling message for all, releases the popup and drops back
        // to 1 without changing the icon here.
        mPollingView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mStatusPoll == 1) {
                    VideoPollPopupWindow.getInstance().showPollingPop(mContext, onPollingStatus);
                } else if (mStatusPoll == 2) {
                    CHRoomInterface.getInstance().delMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), null);
                    VideoPollPopupWindow.getInstance().release();
                    mStatusPoll = 1;
                }
            }
        });

        //全体禁音
        mSilenceView = new CHIconWidget(mContext);
        mSilenceView.setIconRes(R.drawable.selector_switch_audio_room);
        mSilenceView.setText(TextResourceUtil.getStrings(mContext, R.string.all_mute));
        mLlTools.addView(mSilenceView);
        setLayoutParams(mSilenceView);
        mSilenceView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                banAllOrCancelall();
            }
        });

        //编辑视频
        if (RoomControler.isShowArtScene()) {
            mEditVideoView = new CHIconWidget(mContext);
            mEditVideoView.setIconRes(R.drawable.selector_switch_edit_video);
            mEditVideoView.setText(TextResourceUtil.getStrings(mContext, R.string.edit_video));
            mLlTools.addView(mEditVideoView);
            setLayoutParams(mEditVideoView);
            mEditVideoView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
                @Override
                public void onWidgetClick() {
                    if (mOnRoomControllerListener != null) {
                        mOnRoomControllerListener.editLocalVideo();
                    }
                }
            });
        } else {
            //切换摄像头
            mSwitchCameraView = new CHIconWidget(mContext);
            mSwitchCameraView.setIconRes(R.drawable.selector_switch_camera);
            mSwitchCameraView.setText(TextResourceUtil.getStrings(mContext, R.string.switch_camera));
            mLlTools.addView(mSwitchCameraView);
            setLayoutParams(mSwitchCameraView);
            mSwitchCameraView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
                @Override
                public void onWidgetClick() {
                    // With multiple cameras enabled the click does nothing; otherwise
                    // switchCameras acts only for a single listed camera.
                    if (!CHRoomInterface.getInstance().enableMultiCamera()) {
                        switchCameras();
                    }
                }
            });

        }

        //消息
        mMsgView = new CHIconWidget(mContext);
        mMsgView.setIconRes(R.drawable.selector_msg);
        mMsgView.setText(TextResourceUtil.getStrings(mContext, R.string.msg));
        mLlTools.addView(mMsgView);
        setLayoutParams(mMsgView);
        mMsgView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.onMsg();
                }
            }
        });

        //退出按钮
        mExitView = new CHIconWidget(mContext);
        mExitView.setIconRes(R.drawable.selector_exit);
        mExitView.setText(TextResourceUtil.getStrings(mContext, R.string.exit));
        mLlTools.addView(mExitView);
        setLayoutParams(mExitView);
        mExitView.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                //退出
                DialogTool.signOutClassDialog(mContext);

            }
        });
        mLlTools.setVisibility(View.VISIBLE);

    }

    /**
     * Overloads View.setLayoutParams with a CHIconWidget parameter, so calls passing an icon
     * widget land here rather than in the framework method. It must run after the widget is added
     * to mLlTools, since the cast expects LinearLayout params. The margins are a fixed 20 pixels
     * on each side, not a dimension resource.
     */
    private void setLayoutParams(CHIconWidget view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int dp4 = 20;
        layoutParams.leftMargin = dp4;
        layoutParams.rightMargin = dp4;
        view.setLayoutParams(layoutParams);
    }

    private void initListener() {
        mIvDirection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first so doRetractAnim animates toward the new state.
                isRetract = !isRetract;
                doRetractAnim(300);
            }
        });
        // Registers this view for dismissal callbacks from each singleton popup, so
        // onPopWindowDiss can clear the matching icon.
        FilePopupWindow.getInstance().setFileWindowListener(this);
        RosterPopupWindow.getInstance().setOnRosterListener(this);
        CHToolsPopupWindow.getInstance().setToolsWindowListener(this);
        CHToolboxPopupWindow.getInstance().setToolsWindowListener(this);
        CHChangeLayoutPopupWindow.getInstance().setToolsWindowListener(this);
    }

    /**
     * Slides mLlTools along X: collapsing moves it right by its own width, expanding returns it to
     * 0. Visibility is restored before expanding because nothing else would bring a GONE bar back.
     * On collapse the bar becomes GONE only when the animation ends, and the end handler reads
     * isRetract at that moment, so a toggle during the animation decides the final visibility.
     */
    private void doRetractAnim(int t) {
        if (!isRetract) {
            mLlTools.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlTools, "translationX", isRetract ? mLlTools.getWidth() : 0);
        animator.setDuration(t);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // 收起时，动画结束后隐藏工具栏
                if (isRetract)
                    mLlTools.setVisibility(View.GONE);
            }
        });
        mIvDirection.setSelected(isRetract);
    }

    /**
     * Expands instantly with a duration of 0, and only when currently collapsed.
     */
    public void resetRetractAnim() {
        if (!isRetract) return;
        isRetract = false;
        doRetractAnim(0);
    }

    /**
     * Acts only when the own user exists and lists exactly one camera id; with zero or several ids
     * nothing happens.
     */
    private void switchCameras() {
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser != null && roomUser.cameraIds != null && roomUser.cameraIds.size() == 1) {
            // vfail == 0 is taken as the camera being usable; any other value shows the camera tip
            // toast instead of switching. The lookup assumes cameraInfos holds an entry for the
            // listed id.
            if (roomUser.cameraInfos.get(roomUser.cameraIds.get(0)).vfail == 0) {
                CHRoomInterface.getInstance().switchCamera();
            } else {
                ToastUtils.show(mContext, mContext.getString(R.string.tips_camera));
            }
        }
    }

    /**
     * May be null; the edit-video and message clicks check for that before calling.
     */
    private OnRoomControllerListener mOnRoomControllerListener;

    public void setOnRoomControllerListener(OnRoomControllerListener onRoomControllerListener) {
        this.mOnRoomControllerListener = onRoomControllerListener;
    }

    @Override
    public void onPopWindowDiss(int mTag) {
        // Maps popup tags to icons: 1 file, 2 roster, 3 toolbox, 4 layout, 5 message; any other
        // tag is ignored.
        switch (mTag) {
            //文件
            case 1:
                if (mFileView != null) {
                    mFileView.setSelect(false);
                }
                break;
            //成员列表
            case 2:
                if (mRosterView != null) {
                    mRosterView.setSelect(false);
                }
                break;
            case 3:
                if (mToolsView != null) {
                    mToolsView.setSelect(false);
                }
                break;
            case 4:
                if (mLayoutView != null) {
                    mLayoutView.setSelect(false);
                }
                break;
            case 5:
                if (mMsgView != null) {
                    mMsgView.setSelect(false);
                }
                break;

        }
    }

    //全体禁音或取消禁音
    private void banAllOrCancelall() {
        // Deletes LiveAllNoAudio for all when RoomSession already marks audio banned and publishes
        // it otherwise; neither the flag nor the silence icon changes here, updateSilenceView sets
        // the icon.
        if (RoomSession.isAllNoAudio) {//全体禁音
            CHRoomInterface.getInstance().delMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "");
        } else {
            CHRoomInterface.getInstance().pubMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "", true, null, null);
        }
    }

    /**
     * 设置消息图标
     *
     * @param resys
     */
    public void setMsgImageresource(int resys) {
        if (mMsgView != null) {
            mMsgView.setIconRes(resys);
        }
    }


    /**
     * 根据在麦人数更新轮巡状态和图标
     */
    public void upDatePollImageResource() {
        // Runs only in a non-big room after class has begun and while not polling; otherwise
        // mStatusPoll and the icon stay unchanged. Example: maxVideo 6 and 7 counted members give
        // state 1 with icon_polling_disable, while 5 members give 0 with icon_polling_not_click.
        if (!RoomSession._bigroom) {//非大房间
            if (mStatusPoll != 2 && RoomSession.isClassBegin) {//进入课堂并且不是轮巡中
                if (getMemberSize() >= RoomInfo.getInstance().getMaxVideo()) {//在麦人数是否到达最大轮巡人数
                    //能轮巡
                    mStatusPoll = 1;
                    if (mPollingView != null) {
                        mPollingView.setIconRes(R.mipmap.icon_polling_disable);
                    }
                } else {//无法轮巡
                    mStatusPoll = 0;
                    if (mPollingView != null) {
                        mPollingView.setIconRes(R.mipmap.icon_polling_not_click);
                    }
                }
            }
        }
    }

    //新人进入通知popupwindow新成员添加
    public void AddRoomuser(RoomUser roomUser) {
        if (!RoomSession._bigroom && roomUser != null) {//非大房间
            // Only role 2 users go to the polling popup, and a recount follows so the polling
            // state reflects the new member; the own role is not checked here.
            if (roomUser.role == 2) {//为学生时
                VideoPollPopupWindow.getInstance().AddRoomuser(roomUser);
                upDatePollImageResource();
            }
        }
    }

    /**
     * Records the sender first, then enters state 2 with the alive icon only when all of these
     * hold: class has begun, the room is not big, the sender is known, the own role is 0, counted
     * members reach maxVideo, and either bRtc is false or the sender has role 1.
     */
    public void acceptSignalingPollingStatu(String sendid, boolean bRtc) {
        mPollSendId = sendid;
        if (RoomSession.isClassBegin) {//进入课堂
            if (!RoomSession._bigroom) {//非大房间
                RoomUser mRoomUser = CHRoomInterface.getInstance().getUser(sendid);
                if (mRoomUser != null) {
                    if (RoomInfo.getInstance().getMySelfRole() == 0) {//老师
                        if (getMemberSize() >= RoomInfo.getInstance().getMaxVideo() && (!bRtc || mRoomUser.role == 1)) {
                            mPollingView.setIconRes(R.mipmap.icon_polling_alive);
                            mStatusPoll = 2;
                        }
                    }
                }
            }
        }
    }

    public void acceptSignalingPollingStatuClose() {
        if (RoomSession.isClassBegin) {//进入课堂
            if (!RoomSession._bigroom) {//非大房间
                if (RoomInfo.getInstance().getMySelfRole() == 0) {//老师
                    // Reached only when counted members reach maxVideo, so the recompute after
                    // setting 1 keeps 1 with icon_polling_disable; below maxVideo nothing changes
                    // and the state may stay at 2.
                    if (getMemberSize() >= RoomInfo.getInstance().getMaxVideo()) {
                        mStatusPoll = 1;
                        upDatePollImageResource();
                        VideoPollPopupWindow.getInstance().release();
                    }
                }
            }
        }
    }

    /**
     * 重置轮巡状态并释放轮巡窗口
     */
    public void setBigRoom() {
        // Resets polling to 0 and releases the popup whatever RoomSession._bigroom holds.
        mStatusPoll = 0;
        if (mPollingView != null) {
            mPollingView.setIconRes(R.mipmap.icon_polling_not_click);
        }
        VideoPollPopupWindow.getInstance().release();
    }


    //成员离开时更新轮巡状态
    public void removeRoomuser(RoomUser roomUser) {
        if (!RoomSession._bigroom && roomUser != null) {//非大房间
            // Only reacts when the own role read from RoomInfo is 0.
            if (RoomInfo.getInstance().getMySelfRole() == 0) {//老师时接受通知
                if (roomUser.role == 2) {
                    VideoPollPopupWindow.getInstance().removeRoomuser(roomUser);
                }
                //去除状态栏
                if (roomUser.role == 0 || roomUser.role == 2) {
                    setDragRoomuserRemove(roomUser.peerId);
                }
                //退出轮巡状态1
                if (roomUser.role == 1) {
                    // If the departing role 1 user sent the last polling signal, polling ends:
                    // state 0, then a recount.
                    if (!TextUtils.isEmpty(mPollSendId)) {
                        if (roomUser.peerId.equals(mPollSendId)) {
                            mStatusPoll = 0;
                            upDatePollImageResource();
                        }
                    }
                }

                // Note the <= here: at exactly maxVideo the polling message is deleted too. With
                // maxVideo 6, a count of 6 leaves state 1 after the recompute and a count of 5
                // drops it to 0; before class begins the recompute is skipped and 1 remains.
                if (getMemberSize() <= RoomInfo.getInstance().getMaxVideo()) {//在麦人数是否到达最大轮巡人数
                    mStatusPoll = 1;
                    VideoPollPopupWindow.getInstance().delMsgPolling();
                    VideoPollPopupWindow.getInstance().release();
                    upDatePollImageResource();
                }
            }

        }
    }

    //新人进入通知popupwindow新成员添加

    public void TeacherAddRoomuser(RoomUser roomUser) {
        // Unlike AddRoomuser, this checks role 0 on the own user from CHRoomInterface rather than
        // RoomInfo, and does not recount.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (!RoomSession._bigroom && mySelf != null) {//非大房间
            if (mySelf.role == 0) {//老师
                if (roomUser != null) {
                    if (roomUser.role == 2) {//为学生时
                        VideoPollPopupWindow.getInstance().TeacherAddRoomuser(roomUser);
                    }
                }
            }
        }
    }
    //号码牌删除状态栏

    public void setDragRoomuserRemove(String pid) {
        // Passes the peer id to the popup's drag list only for an own role of 0 in a non-big room.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (!RoomSession._bigroom && mySelf != null) {//非大房间
            if (mySelf.role == 0) {//老师
                VideoPollPopupWindow.getInstance().removeDragPid(pid);
            }
        }
    }

    public void setDragPidAdd(String pid) {
        // Same guard as setDragRoomuserRemove, adding instead of removing the peer id.
        RoomUser mySelf = CHRoomInterface.getInstance().getMySelf();
        if (!RoomSession._bigroom && mySelf != null) {//非大房间
            if (mySelf.role == 0) {//老师
                VideoPollPopupWindow.getInstance().setAddDragPid(pid);
            }
        }
    }

    /**
     * Counts users with role 2 or 0 in CHRoomInterface's user map; e.g. users with roles 0, 2, 2
     * and 1 give 3. Each polling check compares this count with RoomInfo's maxVideo.
     */
    public int getMemberSize() {
        mNumberList.clear();
        for (RoomUser user : CHRoomInterface.getInstance().getUsers().values()) {
            if (user.role == 2 || user.role == 0) mNumberList.add(user);
        }
        return mNumberList.size();
    }

    //1v1全体禁音添加
    public void updateAllState(boolean isShowIcon) {
        // The silence icon follows isShowIcon only for own role 0 outside one-to-one rooms; every
        // other case hides it.
        if (RoomInfo.getInstance().getMySelfRole() == 0 && !RoomInfo.getInstance().isOneToOne()) {
            setViewState(isShowIcon, this.mSilenceView);
        } else {
            setViewState(false, this.mSilenceView);
        }
    }

    //轮巡接口实现
    VideoPollPopupWindow.onPollingStatus onPollingStatus = new VideoPollPopupWindow.onPollingStatus() {
        @Override
        public void setStatus(boolean mSetStatus) {
            if (mSetStatus) {
                mPollingView.setIconRes(R.mipmap.icon_polling_enable);

            } else {
                mPollingView.setIconRes(R.mipmap.icon_polling_disable);
            }
        }
    };


    @Override
    public void switchLayout(int mLayout) {
        //切换布局
        if (RoomInfo.getInstance().getRoomType() == 6) {
            try {
                JSONObject data = new JSONObject();
                if (mLayout == 0) {
                    data.put("roomLayout", "aroundLayout");
                    CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, null, null);
                } else if (mLayout == 1) {
                    CHRoomInterface.getInstance().delMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), "");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            return;
        }

        try {
            JSONObject data = new JSONObject();
            // Here 0, 1 and 4 publish around, video and nested layouts, and 3 delegates to
            // focusLayout, which builds its own message; 2 and other values send nothing.
            if (mLayout == 0) {
                data.put("roomLayout", "aroundLayout");
                CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, null, null);
            } else if (mLayout == 1) {
                data.put("roomLayout", "videoLayout");
                CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, null, null);
            } else if (mLayout == 3) {
                focusLayout();
            } else if (mLayout == 4) {
                data.put("roomLayout", "nestedLayout");
                CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, null, null);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 聚焦模式，聚焦到自己的第一个摄像头
     */
    public void focusLayout() {
        // Returns without publishing when the own user is unknown.
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        String videoId = roomUser.peerId;
        // Uses only the first key the cameraInfos key iterator yields, and publishes nothing when
        // there are no cameras. Example: peer id p1 and camera key c1 give cid "p1:c1" and a
        // streamId of "p1:video:" followed by Tools.extractSourceId("p1:c1"), while focusVideoId
        // stays the bare peer id.
        Iterator<String> iterator = roomUser.cameraInfos.keySet().iterator();
        if (iterator.hasNext()) {
            String camerId = iterator.next();
            String cid = roomUser.peerId + ":" + camerId;
            String streamId = roomUser.peerId + ":video:" + Tools.extractSourceId(cid);
            try {
                JSONObject data = new JSONObject();
                data.put("roomLayout", "focusLayout");
                data.put("focusVideoId", videoId);
                data.put("streamId", streamId);
                CHRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), data.toString(), true, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能栏根据角色和房间类型显示隐藏
     *
     * @param isShowFile
     * @param isShowTool
     * @param showAll
     * @param showLayout
     * @param showPoll
     */
    public void updateActionbarState(boolean isShowFile, boolean isShowTool, boolean showAll, boolean showLayout, boolean showPoll) {
        // Refreshes every role-dependent icon in one pass; the camera and roster states take no
        // flag and come from room state alone.
        updateCameraState();
        updateRosterState();
        updatePollingStatus(showPoll);
        updateFileState(isShowFile);
        updateToolState(isShowTool);
        updateAllState(showAll);
        updateLayoutState(showLayout);
    }


    public void refreshList() {
        // Refreshes only popups whose icons are selected, so closed popups are not reloaded.
        if (mFileView.isSelect()) {
            FilePopupWindow.getInstance().refreshList();
        }
        if (mRosterView.isSelect()) {
            RosterPopupWindow.getInstance().refreshList();
        }
    }

    /**
     * 成员
     */

    private void updateRosterState() {
        if (RoomInfo.getInstance().getMySelfRole() == 0 || RoomInfo.getInstance().getMySelfRole() == 4) {
            setViewState(true, mRosterView);
        } else {
            setViewState(false, mRosterView);
        }
    }

    /**
     * 文档管理
     *
     * @param isVisibile
     */
    public void updateFileState(boolean isVisibile) {
        // Roles 0 and 4 follow the flag, role 2 is hidden, and any other role leaves the icon as
        // it is.
        int role = RoomInfo.getInstance().getMySelfRole();
        //老师、巡课可见，学生不可见
        if (role == 0 || role == 4) {
            setViewState(isVisibile, mFileView);
        } else if (role == 2) {
            setViewState(false, mFileView);
        }
    }

    /**
     * 工具
     *
     * @param isVisibile
     */
    private void updateToolState(boolean isVisibile) {
        // Role 0 follows the flag except in room type 6, where the icon is left as is; role 2
        // keeps the icon visible but disabled at 0.3 alpha; role 4 hides it.
        int role = RoomInfo.getInstance().getMySelfRole();
        if (role == 0) {
            if (RoomInfo.getInstance().getRoomType() != 6)
                setViewState(isVisibile, mToolsView);
        } else if (role == 2) {
            mToolsView.setEnabled(false);
            mToolsView.setAlphaIcon(0.3f);
        } else if (role == 4) {
            setViewState(false, mToolsView);
        }

    }

    /**
     * 布局
     *
     * @param isVisibile
     */
    private void updateLayoutState(boolean isVisibile) {
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            setViewState(isVisibile, mLayoutView);
        } else {
            setViewState(false, mLayoutView);
        }
    }

    /**
     * 轮巡
     *
     * @param isVisibile
     */
    private void updatePollingStatus(boolean isVisibile) {
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            setViewState(isVisibile, mPollingView);
        } else {
            setViewState(false, mPollingView);
        }
    }

    /**
     * Sets only the mute-all icon's selected state; banAllOrCancelall reads RoomSession, not this
     * state.
     */
    public void updateSilenceView(boolean isAll) {
        mSilenceView.setSelect(isAll);
    }

    /**
     * 摄像头切换
     */
    public void updateCameraState() {//摄像头切换状态
        //自己的信息
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();

        // Skipped in the art scene, where mSwitchCameraView was never created, and when the own
        // user is unknown.
        if (roomUser != null && !RoomControler.isShowArtScene()) {
            if (CHRoomInterface.getInstance().enableMultiCamera()) {
                mSwitchCameraView.setEnabled(false);
                mSwitchCameraView.setAlphaIcon(0.3f);
            } else {
                //上课中或巡课，且未发布
                if ((RoomSession.isClassBegin || roomUser.role == 4) && roomUser.publishstate <= 0) {
                    if (roomUser.role == 4) {
                        //监课摄像头图标隐藏
                        setViewState(false, mSwitchCameraView);
                    } else {
                        mSwitchCameraView.setEnabled(false);
                        mSwitchCameraView.setAlphaIcon(0.3f);
                    }
                } else {
                    mSwitchCameraView.setEnabled(true);
                    mSwitchCameraView.setAlphaIcon(1);

                }
            }
        }

    }

    /**
     * 根据角色和画笔权限更新工具按钮状态
     */

    public void updateUnloadPhotoState() {
        RoomUser roomUser = CHRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        // Role 2 may use the toolbox only after class begins and when its candraw property counts
        // as true for Tools.isTrue; role 1 hides the icon; other roles are left untouched.
        if (roomUser.role == 2) {
            //上课 且可以画的时候
            if (RoomSession.isClassBegin && Tools.isTrue(roomUser.properties.get("candraw"))) {
                mToolsView.setEnabled(true);
                mToolsView.setAlphaIcon(1);
            } else {//准备中等不能画的时候
                mToolsView.setEnabled(false);
                mToolsView.setAlphaIcon(0.3f);
            }
        } else if (roomUser.role == 1) {
            //隐藏图标
            setViewState(false, mToolsView);
        }
    }

    /**
     * 控制view state
     *
     * @param isVisibile
     * @param view
     */
    private void setViewState(boolean isVisibile, View view) {
        // Switches only between GONE and VISIBLE, so an INVISIBLE view is left alone either way; a
        // null view, such as the camera or edit-video icon that was not created, is ignored.
        if (view == null) {
            return;
        }
        if (isVisibile) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(GONE);
            }
        }
    }

    public void setToolsGone() {
        // Collapses with the 300ms slide only when the bar is visible; a bar that is already GONE
        // stays as it is.
        if (mLlTools != null && mLlTools.getVisibility() == View.VISIBLE) {
            isRetract = true;
            doRetractAnim(300);
        }
    }

    /**
     * Host callbacks; this view calls editLocalVideo and onMsg itself and hands the whole listener
     * to the toolbox popup.
     */
    public interface OnRoomControllerListener {

        void uploadCamera();

        void uploadPhoto();

        void answer();

        void editLocalVideo();

        void onMsg();
    }
}
