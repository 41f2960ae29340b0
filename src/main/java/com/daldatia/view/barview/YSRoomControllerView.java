/*
 * Builds a room's bottom toolbar: a rounded strip of icon buttons plus a square direction toggle
 * that slides the strip off to the right and back. Button clicks open or dismiss singleton popup
 * windows, publish or delete room-wide signalling messages (all-mute, video polling, room layout),
 * or forward to an OnRoomControllerListener supplied by the host. The host calls
 * updateActionbarState and the other update methods to show, hide or dim buttons by the local
 * user's role and class state. Polling is tracked in statusPoll, which is recomputed from the
 * count of role 0 and role 2 users against the room's max video count as users join, leave or
 * polling signals arrive. The popups report their dismissal through onPopWindowDiss so that the
 * matching button is deselected.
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
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.dialog.DialogTool;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.popupwindow.YSChangeLayoutPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.daldatia.popupwindow.YSToolsPopupWindow;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.widget.YSIconWidget;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.Tools;
import com.ixsara.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

/**
 * 功能：        房间底部工具栏
 */

public class YSRoomControllerView extends SkinCompatFrameLayout implements OnPopWindowListener, YSChangeLayoutPopupWindow.OnYSLayoutListener {
    /**
     * Square toggle at the right end; its selected state mirrors isRetract so its selector
     * drawable shows which way the strip will move.
     */
    private ImageView mIvDirection;
    /**
     * Holds every toolbar button and is the view that the slide animation moves and hides.
     */
    private LinearLayout mLlTools;
    private YSIconWidget mRosterView;
    private YSIconWidget mFileView;
    private YSIconWidget mToolsView;// 工具
    private YSIconWidget mLayoutView;// 布局
    private YSIconWidget mPollingView;// 轮询
    private YSIconWidget mSilenceView;// 全体静音
    private YSIconWidget mMsgView;// 聊天
    private YSIconWidget mExitView;
    private YSIconWidget mEditVideoView;
    private YSIconWidget mSwitchCameraView;
    /**
     * True while the strip is slid away or being slid away; callers set it before doRetractAnim,
     * which reads it to choose direction.
     */
    private boolean isRetract = false;
    private Context mContext;
    private OnRoomControllerListener mOnRoomControllerListener;
    /**
     * Passed to the polling popup in showPollingPop; swaps the polling icon between its enabled
     * and disabled images according to the reported polling state.
     */
    VideoPollPopupWindow.onPollingStatus onPollingStatus = new VideoPollPopupWindow.onPollingStatus() {
        @Override
        public void setStatus(boolean isPolling) {
            if (isPolling) {
                mPollingView.setIconRes(R.mipmap.ys_icon_polling_enable);
            } else {
                mPollingView.setIconRes(R.mipmap.ys_icon_polling_disable);
            }

        }
    };

    public YSRoomControllerView(Context context) {
        this(context, null);
    }

    public YSRoomControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of the three calls matters: init creates mLlTools and mIvDirection, initChildView
     * adds the buttons into mLlTools, and initListener attaches a click listener to mIvDirection,
     * so running either of the later two first would dereference null.
     */
    public YSRoomControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        initChildView();
        initListener();
    }


    private void init() {
        // Dimension resources are converted to pixels and truncated to int by the casts.
        int leftPading = (int) (mContext.getResources().getDimension(R.dimen.dp_5));
        int pading = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        // Half of the toggle's width: the strip's frame stops this far from the right edge, so it
        // ends under the middle of the toggle, and the same amount plus dp_10 of right padding
        // keeps the last button clear of the toggle.
        int itemPading = (int) mContext.getResources().getDimension(R.dimen.dp_40) / 2;
        int topPading = (int) mContext.getResources().getDimension(R.dimen.dp_40);
        FrameLayout frameLayout = new FrameLayout(mContext);
        mLlTools = new LinearLayout(mContext);
        mLlTools.setOrientation(LinearLayout.HORIZONTAL);
        mLlTools.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.ys_shape_tools_bg));
        frameLayout.addView(mLlTools);
        mLlTools.setPadding(pading, 0, itemPading + pading, 0);
        // The frame is added before its layout params are read because addView gives a child
        // without params the parent's default FrameLayout.LayoutParams; before that
        // getLayoutParams would return null and the cast would fail.
        addView(frameLayout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        params.leftMargin = leftPading;
        params.height = topPading;
        params.rightMargin = itemPading;
        frameLayout.setLayoutParams(params);

        mIvDirection = new ImageView(mContext);
        mIvDirection.setImageDrawable(SkinCompatResources.getDrawable(mContext, R.drawable.ys_selector_direction));
        mIvDirection.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.ys_shape_draw_bg));
        // Added after the strip's frame so it is drawn on top of the strip's right end.
        addView(mIvDirection);
        mIvDirection.setPadding(pading, pading, pading, pading);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mIvDirection.getLayoutParams();
        params1.gravity = Gravity.END;
        params1.height = topPading;
        params1.width = topPading;
        mIvDirection.setLayoutParams(params1);
        // Starts unselected, matching the initial expanded state (isRetract false).
        mIvDirection.setSelected(false);
    }

    private void initChildView() {
        mRosterView = new YSIconWidget(mContext);
        mRosterView.setIconRes(R.drawable.ys_selector_roster);
        mRosterView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_name_list));

        mLlTools.addView(mRosterView);
        setLayoutParams(mRosterView);
        // Branches on the widget's selected state: selected shows the roster popup, otherwise it
        // is dismissed.
        mRosterView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {

            @Override
            public void onWidgetClick() {
                if (mRosterView.isSelect()) {
                    RosterPopupWindow.getInstance().showRosterPop(mContext);
                } else {
                    RosterPopupWindow.getInstance().dismiss();
                }
            }
        });

        mFileView = new YSIconWidget(mContext);
        mFileView.setIconRes(R.drawable.ys_selector_file);
        mFileView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_course_lib));
        mLlTools.addView(mFileView);
        setLayoutParams(mFileView);
        // Same pattern as the roster button, for the file popup.
        mFileView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {

            @Override
            public void onWidgetClick() {
                if (mFileView.isSelect()) {
                    FilePopupWindow.getInstance().showFilePop(mContext);
                } else {
                    FilePopupWindow.getInstance().dismiss();
                }
            }
        });

        mToolsView = new YSIconWidget(mContext);
        mToolsView.setIconRes(R.drawable.ys_selector_tool);
        mToolsView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_toolbox));
        mLlTools.addView(mToolsView);
        setLayoutParams(mToolsView);
        mToolsView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {

            @Override
            public void onWidgetClick() {
                // The room listener is handed to the toolbox popup on every click, so a listener
                // set through setOnRoomControllerListener after construction still reaches it.
                YSToolboxPopupWindow.getInstance().show();
                YSToolboxPopupWindow.getInstance().setRoomControllerListener(mOnRoomControllerListener);
            }
        });

        mLayoutView = new YSIconWidget(mContext);
        mLayoutView.setIconRes(R.drawable.ys_selector_layout);
        mLayoutView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_layout));
        mLlTools.addView(mLayoutView);
        setLayoutParams(mLayoutView);
        mLayoutView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                YSChangeLayoutPopupWindow.getInstance().show(mLayoutView);
                // This view is registered as the layout listener, so a choice in the layout popup
                // arrives in switchLayout below.
                YSChangeLayoutPopupWindow.getInstance().setYSLayoutListener(YSRoomControllerView.this);
            }
        });
        mPollingView = new YSIconWidget(mContext);
        mPollingView.setIconRes(R.mipmap.ys_icon_polling_not_click);
        mPollingView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_polling));
        mLlTools.addView(mPollingView);
        setLayoutParams(mPollingView);
        mPollingView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // Polling clicks are ignored in multi-camera rooms.
                if (RoomControler.isMulticameras()) {
                    return;
                }

                // statusPoll 1 opens the polling popup; 2 deletes the VideoPolling message for
                // everyone, releases the popup and goes back to 1; 0 does nothing, so the icon is
                // inert.
                if (statusPoll == 1) {
                    VideoPollPopupWindow.getInstance().showPollingPop(mContext, onPollingStatus);
                } else if (statusPoll == 2) {
                    YSRoomInterface.getInstance().delMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), null);
                    VideoPollPopupWindow.getInstance().release();
                    statusPoll = 1;
                }
            }
        });
        mSilenceView = new YSIconWidget(mContext);
        mSilenceView.setIconRes(R.drawable.ys_selector_switch_audio_room);
        mSilenceView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_all_mute));
        mLlTools.addView(mSilenceView);
        setLayoutParams(mSilenceView);
        mSilenceView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                banAllOrCancelall();

            }
        });

        // Exactly one of mEditVideoView and mSwitchCameraView is created, depending on the
        // art-scene setting; the other field stays null, which is why updateCameraState returns
        // early in art scene.
        if (RoomControler.isShowArtScene()) {
            mEditVideoView = new YSIconWidget(mContext);
            mEditVideoView.setIconRes(R.drawable.ys_selector_switch_edit_video);
            mEditVideoView.setText(TextResourceUtil.getStrings(mContext, R.string.ch_edit_video));
            mLlTools.addView(mEditVideoView);
            setLayoutParams(mEditVideoView);
            mEditVideoView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
                @Override
                public void onWidgetClick() {
                    if (mOnRoomControllerListener != null) {
                        mOnRoomControllerListener.editLocalVideo();
                    }
                }
            });
        }else{
            mSwitchCameraView = new YSIconWidget(mContext);
            mSwitchCameraView.setIconRes(R.drawable.ys_selector_switch_camera);
            mSwitchCameraView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_switch_camera));
            mLlTools.addView(mSwitchCameraView);
            setLayoutParams(mSwitchCameraView);
            mSwitchCameraView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
                @Override
                public void onWidgetClick() {
                    // The camera is switched only when multi-camera mode is off.
                    if(!YSRoomInterface.getInstance().enableMultiCamera()){
                       switchCameras();
                    }
                }
            });
        }

        mMsgView = new YSIconWidget(mContext);
        mMsgView.setIconRes(R.drawable.ys_selector_msg);
        mMsgView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_msg));
        mLlTools.addView(mMsgView);
        setLayoutParams(mMsgView);
        mMsgView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.onMsg();
                }
            }
        });

        mExitView = new YSIconWidget(mContext);

        mExitView.setIconRes(R.drawable.ys_selector_exit);
        mExitView.setText(TextResourceUtil.getStrings(mContext, R.string.ys_exit));

        mLlTools.addView(mExitView);
        setLayoutParams(mExitView);
        mExitView.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                DialogTool.signOutClassDialog(mContext);

            }
        });
        mLlTools.setVisibility(View.VISIBLE);
    }

    /**
     * Overloads View.setLayoutParams with a YSIconWidget parameter rather than overriding it; it
     * must run after the widget is added to mLlTools so the params are LinearLayout.LayoutParams,
     * and the 20 margins are raw pixels, not dp.
     */
    private void setLayoutParams(YSIconWidget ysIconWidget) {
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) ysIconWidget.getLayoutParams();
        layoutParams5.leftMargin = 20;
        layoutParams5.rightMargin = 20;
        ysIconWidget.setLayoutParams(layoutParams5);
    }

    private void initListener() {
        mIvDirection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the animation so doRetractAnim slides in the new
                // direction.
                isRetract = !isRetract;
                doRetractAnim(300);
            }
        });
        // Registers this view as the dismiss listener of each singleton popup, so onPopWindowDiss
        // can clear the matching button.
        FilePopupWindow.getInstance().setFileWindowListener(YSRoomControllerView.this);
        RosterPopupWindow.getInstance().setOnRosterListener(YSRoomControllerView.this);
        YSToolsPopupWindow.getInstance().setToolsWindowListener(YSRoomControllerView.this);
        YSToolboxPopupWindow.getInstance().setToolsWindowListener(YSRoomControllerView.this);
        YSChangeLayoutPopupWindow.getInstance().setToolsWindowListener(YSRoomControllerView.this);
    }

    /**
     * Expanding makes the strip visible first so the slide-in can be seen; retracting shifts
     * translationX by the strip's width, e.g. 600 px to the right, and sets it GONE when the
     * animation ends, while expanding returns translationX to 0.
     */
    private void doRetractAnim(int duration) {
        if (!isRetract) {
            mLlTools.setVisibility(VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlTools, "translationX", isRetract ? mLlTools.getWidth() : 0f);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isRetract) {
                    mLlTools.setVisibility(GONE);
                }
            }
        });
        // Keeps the toggle's selected state in step with isRetract.
        mIvDirection.setSelected(isRetract);

    }

    /**
     * No-op when already expanded; otherwise expands immediately with a zero-length animation.
     */
    public void resetRetractAnim() {
        if (!isRetract) {
            return;
        }
        isRetract = false;
        doRetractAnim(0);

    }

    /**
     * 切换摄像头
     */
    private void switchCameras() {
        // Acts only when the local user has exactly one camera id: a vfail of 0 on that camera's
        // info switches the camera, any other value shows a toast; with no ids or several ids
        // nothing happens.
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me != null && me.cameraIds != null && me.cameraIds.size() == 1) {
            if (me.cameraInfos.get(me.cameraIds.get(0)).vfail == 0) {
                YSRoomInterface.getInstance().switchCamera();
            } else {
                ToastUtils.show(mContext, mContext.getString(R.string.tips_camera));
            }
        }
    }

    public void setOnRoomControllerListener(OnRoomControllerListener onRoomControllerListener) {
        mOnRoomControllerListener = onRoomControllerListener;
    }

    @Override
    public void onPopWindowDiss(int type) {
        // Popup type codes: 1 file, 2 roster, 3 tools, 4 layout, 5 message; other codes are
        // ignored.
        switch (type) {
            case 1:
                if (mFileView != null){
                    mFileView.setSelect(false);
                }
                break;
            case 2:
                if (mRosterView != null){
                    mRosterView.setSelect(false);
                }
                break;
            case 3:
                if (mToolsView != null){
                    mToolsView.setSelect(false);
                }
                break;

            case 4:
                if (mLayoutView != null){
                    mLayoutView.setSelect(false);
                }
                break;
            case 5:
                if (mMsgView != null){
                    mMsgView.setSelect(false);
                }
                break;
            default:
                break;
        }
    }

    private void banAllOrCancelall() {
        // RoomSession.isAllNoAudio chooses the action: when set, the LiveAllNoAudio message is
        // deleted to lift the mute, otherwise it is published for everyone; this method changes
        // neither the flag nor the icon.
        if (RoomSession.isAllNoAudio) {
            YSRoomInterface.getInstance().delMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "");
        } else {
            YSRoomInterface.getInstance().pubMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "", true, null, null);
        }
    }

    public void setMsgImageresource(int resourceId) {
        if (mMsgView != null)
            mMsgView.setIconRes(resourceId);
    }


    public interface OnRoomControllerListener {
        void answer();

        void uploadPhoto();

        void uploadCamera();

        void onMsg();

        void editLocalVideo();
    }

    /**
     * Peer id from the last acceptSignalingPollingStatu call, compared in removeRoomuser to reset
     * polling when that peer leaves.
     */
    private String PollSendId;
    private int statusPoll = 0;//0  轮询图标不可点, 1 轮询可点，  2轮询 中点击弹窗关闭轮询

    /**
     * Returns without change before class, in big rooms, while polling runs (2), in multi-camera
     * rooms or for role 2; otherwise members at or above max video give 1 with the disabled icon,
     * else 0 with the not-clickable icon, e.g. 7 members with max video 6 gives 1.
     */
    public void upDatePollImageResource() {
        if (!RoomSession.isClassBegin) return;
        //大房间不显示轮询图标
        if (RoomSession._bigroom) return;
        if (statusPoll == 2 || RoomControler.isMulticameras()) return;
        if (RoomInfo.getInstance().getMySelfRole() == 2) return;
        if (getMemberSize() >= RoomInfo.getInstance().getMaxVideo()) {
            statusPoll = 1;
            if (null != mPollingView)
                mPollingView.setIconRes(R.mipmap.ys_icon_polling_disable);
        } else {
            statusPoll = 0;
            if (null != mPollingView)
                mPollingView.setIconRes(R.mipmap.ys_icon_polling_not_click);
        }
    }

    /**
     * Only role 2 users are passed to the polling popup, and only those refresh the polling icon.
     */
    public void AddRoomuser(RoomUser user) {
        //大房间不显示轮询图标
        if (RoomSession._bigroom || null == user) return;
        if (user.role == 2) {
            VideoPollPopupWindow.getInstance().AddRoomuser(user);
            upDatePollImageResource();
        }
    }

    public void acceptSignalingPollingStatu(String pid, boolean isPublishAudio) {
        // Stored before any early return, so the id is kept even when the rest of the method
        // exits.
        PollSendId = pid;

        if (!RoomSession.isClassBegin) return;
        //大房间不显示轮询图标
        if (RoomSession._bigroom) return;

        RoomUser user = YSRoomInterface.getInstance().getUser(pid);
        if (null == user) return;
        //只有老师需要关心轮询
        if (RoomInfo.getInstance().getMySelfRole() != 0) return;
        if (getMemberSize() < RoomInfo.getInstance().getMaxVideo()) return;
        // Polling is marked running (2, alive icon) when audio is not published or the user has
        // role 1; other cases leave the state unchanged.
        if (!isPublishAudio || user.role == 1) {
            mPollingView.setIconRes(R.mipmap.ys_icon_polling_alive);
            statusPoll = 2;
            return;
        }
    }

    /**
     * Same gates as acceptSignalingPollingStatu, then resets to 1 before upDatePollImageResource
     * so its statusPoll 2 guard no longer blocks the recompute, then releases the popup.
     */
    public void acceptSignalingPollingStatuClose() {
        if (!RoomSession.isClassBegin) return;
        //大房间不显示轮询图标
        if (RoomSession._bigroom) return;
        //只有老师需要关心轮询
        if (RoomInfo.getInstance().getMySelfRole() != 0) return;
        if (getMemberSize() < RoomInfo.getInstance().getMaxVideo()) return;
        statusPoll = 1;
        upDatePollImageResource();
        VideoPollPopupWindow.getInstance().release();
    }


    /**
     * Resets polling to 0 with the not-clickable icon and releases the polling popup, without the
     * class or role checks of the other methods.
     */
    public void setBigRoom() {
        statusPoll = 0;
        if (null != mPollingView)
            mPollingView.setIconRes(R.mipmap.ys_icon_polling_not_click);
        VideoPollPopupWindow.getInstance().release();
    }

    /**
     * Scratch list refilled by every getMemberSize call; it only reflects the latest count.
     */
    private ArrayList<RoomUser> memberList = new ArrayList<>();

    /**
     * Only role 0 goes past the first checks; role 2 users leave the polling popup, and roles 0
     * and 2 are also removed from the dragged ids.
     */
    public void removeRoomuser(RoomUser user) {
        //大房间不显示轮询图标
        if (RoomSession._bigroom || null == user) return;
        //只有老师需要关心轮询
        if (RoomInfo.getInstance().getMySelfRole() != 0) return;
        if (user.role == 2) {
            VideoPollPopupWindow.getInstance().removeRoomuser(user);
        }

        if (user.role == 0 || user.role == 2) {
            setDragRoomuserRemove(user.peerId);
        }


        // When the peer recorded in PollSendId is a role 1 user and leaves, polling resets to 0
        // and the icon is recomputed.
        if (user.role == 1 && !TextUtils.isEmpty(PollSendId)) {
            if (user.peerId.equals(PollSendId)) {
                statusPoll = 0;
                upDatePollImageResource();
            }
        }

        //在轮询过程退出人员，及时关闭轮询
        if (getMemberSize() <= RoomInfo.getInstance().getMaxVideo()) {
            statusPoll = 1;
            VideoPollPopupWindow.getInstance().delMsgPolling();
            VideoPollPopupWindow.getInstance().release();
            upDatePollImageResource();
        }


    }

    /**
     * Forwards role 2 users to the popup like AddRoomuser, but does not refresh the polling icon.
     */
    public void TeacherAddRoomuser(RoomUser user) {
        //大房间不显示轮询图标
        if (RoomSession._bigroom || null == user) return;

        if (user.role == 2) {
            VideoPollPopupWindow.getInstance().TeacherAddRoomuser(user);
        }
    }


    //拖离轮询逻辑
    public void setDragRoomuserRemove(String id) {
        //大房间不显示轮询图标
        if (RoomSession._bigroom) return;
        VideoPollPopupWindow.getInstance().removeDragPid(id);
    }


    public void setDragPidAdd(String dragPid) {
        //大房间不显示轮询图标
        if (RoomSession._bigroom) return;
        VideoPollPopupWindow.getInstance().setAddDragPid(dragPid);
    }

    /**
     * Counts users of role 2 or 0 in the room's user map.
     */
    public int getMemberSize() {
        int size;
        memberList.clear();
        for (RoomUser user : YSRoomInterface.getInstance().getUsers().values()) {
            if (user.role == 2 || user.role == 0)
                memberList.add(user);
        }
        size = memberList.size();
        return size;
    }

    /**
     * In room type 6 only two cases act: 0 publishes aroundLayout and 1 deletes the SetRoomLayout
     * message; other types map 0, 1 and 4 to aroundLayout, videoLayout and nestedLayout and 3 to
     * focusLayout, while 2 and other values do nothing.
     */
    @Override
    public void switchLayout(int type) {
        if (RoomInfo.getInstance().getRoomType() == 6) {
            try {
                //切换到宫格布局
                JSONObject jsonObject = new JSONObject();
                if (type == 0) {
                    jsonObject.put("roomLayout", "aroundLayout");
                    YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout",
                            MsgType.__all.name(), jsonObject.toString(), true, null, null);
                } else if (type == 1) {
                    //取消布局设置
                    YSRoomInterface.getInstance().delMsg("SetRoomLayout",
                            "SetRoomLayout", MsgType.__all.name(), "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if (type == 0) {
                jsonObject.put("roomLayout", "aroundLayout");
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout",
                        MsgType.__all.name(), jsonObject.toString(), true, null, null);
            } else if (type == 1) {
                //切换到全屏布局
                jsonObject.put("roomLayout", "videoLayout");
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout",
                        MsgType.__all.name(), jsonObject.toString(), true, null, null);
            } else if (type == 3) {
                //切换到焦点布局
                focusLayout();
            } else if (type == 4) {
                jsonObject.put("roomLayout", "nestedLayout");
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout",
                        MsgType.__all.name(), jsonObject.toString(), true, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设置焦点布局，使用自己的第一个摄像头
    public void focusLayout() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me == null) {
            return;
        }
        String id = me.peerId; // 全屏显示的id
        Set<String> keys = me.cameraInfos.keySet();
        Iterator<String> iterator = keys.iterator();
        if (iterator.hasNext()) {
            String camera = iterator.next();
            String fragment = me.peerId + ":" + camera;
            String streamId = me.peerId + ":video:" + Tools.extractSourceId(fragment);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomLayout", "focusLayout");
                jsonObject.put("focusVideoId", id);
                jsonObject.put("streamId", streamId);
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout",
                        MsgType.__all.name(), jsonObject.toString(), true, null, null);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Camera and roster state depend only on role and session; a true isHideAllSilence makes the
     * all-mute button visible, while a true isHidePolling hides the polling button.
     */
    public void updateActionbarState(boolean isShowFile, boolean isShowTool,
                                     boolean isHideAllSilence, boolean isShowLayout, boolean isHidePolling) {
        updateCameraState();
        updateRosterState();
        updatePollingStatus(isHidePolling);
        updateFileState(isShowFile);
        updateToolState(isShowTool);
        updateAllState(isHideAllSilence);
        updateLayoutState(isShowLayout);
    }

    /**
     * Only popups whose buttons are selected are refreshed.
     */
    public void refreshList() {
        if (mFileView.isSelect()) {
            FilePopupWindow.getInstance().refreshList();
        }
        if (mRosterView.isSelect()) {
            RosterPopupWindow.getInstance().refreshList();
        }
    }

    /**
     * The roster is visible only for roles 0 and 4.
     */
    private void updateRosterState() {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (0 == role || 4 == role) {
            setViewState(true, mRosterView);
        } else {
            setViewState(false, mRosterView);
        }
    }

    /**
     * Roles 0 and 4 follow the flag, role 2 hides the file button, other roles leave it unchanged.
     */
    public void updateFileState(boolean isShowFile) {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (0 == role || 4 == role) {
            setViewState(isShowFile, mFileView);
        } else if (2 == role) {
            setViewState(false, mFileView);
        }
    }

    /**
     * Role 0 follows the flag except in room type 6, where it is left unchanged; role 2 keeps the
     * button visible but disabled at 0.3 alpha; role 4 hides it; other roles are unchanged.
     */
    private void updateToolState(boolean isShowTool) {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (0 == role) {
            if (RoomInfo.getInstance().getRoomType() != 6) {
                setViewState(isShowTool, mToolsView);
            }
        } else if (2 == role) {
            mToolsView.setEnabled(false);
            mToolsView.setAlphaIcon(0.3f);
        } else if (4 == role) {
            setViewState(false, mToolsView);
        }
    }

    private void updateLayoutState(boolean isShowOthers) {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (0 == role) {
            setViewState(isShowOthers, mLayoutView);
        } else {
            setViewState(false, mLayoutView);
        }

    }

    /**
     * Visible only for role 0 and only when polling is not hidden.
     */
    private void updatePollingStatus(boolean isHidePolling) {
        if (!isHidePolling) {
            int role = RoomInfo.getInstance().getMySelfRole();
            if (0 == role) {
                setViewState(true, mPollingView);
            } else {
                setViewState(false, mPollingView);
            }

        } else {
            setViewState(false, mPollingView);
        }
    }

    /**
     * Only role 0 outside one-to-one rooms can see all-mute, and then only when the flag is true.
     */
    public void updateAllState(boolean isHideAllSilence) {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (0 == role && !RoomInfo.getInstance().isOneToOne()) {
            setViewState(isHideAllSilence, mSilenceView);
        } else {
            setViewState(false, mSilenceView);
        }

    }

    public void updateSilenceView(boolean isAll) {
        mSilenceView.setSelect(isAll);
    }

    /**
     * Returns in art scene because mSwitchCameraView is null there. Switching is enabled before
     * class for non-role-4 users or while publishing (publishstate above 0); otherwise role 4
     * hides the button and others get it disabled and dimmed.
     */
    public void updateCameraState() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me == null || RoomControler.isShowArtScene()){
            return;
        }

        if (YSRoomInterface.getInstance().enableMultiCamera()) {
            mSwitchCameraView.setEnabled(false);
            mSwitchCameraView.setAlphaIcon(0.3f);
            return;
        }
        //上课前（非旁听）或已上台时能切换
        if ((!RoomSession.isClassBegin && me.role != 4) || me.publishstate > 0) {
            mSwitchCameraView.setEnabled(true);
            mSwitchCameraView.setAlphaIcon(1f);
        } else {
            if (me.role == 4) {//旁听
                setViewState(false, mSwitchCameraView);
            } else {
                mSwitchCameraView.setEnabled(false);
                mSwitchCameraView.setAlphaIcon(0.3f);
            }
        }
    }

    /**
     * Role 2 can use tools only after class begins with a true candraw property; role 1 hides the
     * tools button; other roles are untouched.
     */
    public void updateUnloadPhotoState() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me == null) {
            return;
        }
        if (me.role == 2) {
            if (RoomSession.isClassBegin && Tools.isTrue(me.properties.get("candraw"))) {
                mToolsView.setEnabled(true);
                mToolsView.setAlphaIcon(1f);
            } else {
                mToolsView.setEnabled(false);
                mToolsView.setAlphaIcon(0.3f);
            }
        } else if (me.role == 1) {
            setViewState(false, mToolsView);
        }
    }

    /**
     * Switches only between VISIBLE and GONE; an INVISIBLE view is left as it is, and null is
     * ignored.
     */
    private void setViewState(boolean isShow, View view) {
        if (view == null) {
            return;
        }
        if (isShow) {
            if (view.getVisibility() == GONE) {
                view.setVisibility(VISIBLE);
            }
        } else {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets isRetract to true instead of flipping it, so calling this while the strip is hidden
     * never expands it.
     */
    public void setToolsGone() {
        if (mLlTools != null && mLlTools.getVisibility() == View.VISIBLE) {
            isRetract = true;
            doRetractAnim(300);
        }
    }


}
