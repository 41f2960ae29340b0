/*
 * Runs a movable "small blackboard" window that floats over the main whiteboard: a title bar, a
 * drawing surface over a background image, and a bottom bar of teacher controls.
 * setBlackboardParentView sizes and centres the window from ClassSizeInfo, and showBlackboard
 * rebuilds the two bars around the content frame. Clicks publish room signals through
 * SignalingWhiteUiUtils. Incoming events come back through dispenseSmallBlackBoard,
 * recycleSmallBlackBoard, setSmallBlackBoardImage and switchUser, which refresh labels, images and
 * position. The current stage is read from BlackboardManager, and each user's image path is kept
 * in mUrls keyed by peer id.
 */
package com.ralvovo.viewUi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.R;
import com.ralvovo.bean.BlackboardState;
import com.ralvovo.listener.OnSendClickListener;
import com.ralvovo.manage.BlackboardManager;
import com.ralvovo.utils.SignalingWhiteUiUtils;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.toast.ToastUtils;
import com.ixsara.view.YSDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Small blackboard window shown on top of the whiteboard.
 */
public class BlackboardView extends BaseMultiWhiteboard implements YSUserListPop.OnBlackboardUserSelectListener {

    /**
     * Stays at the int default 0 until initBlackboard finds a local user; every teacher, student
     * and hidden-role check in this class reads this copy.
     */
    private int mMySelfRole;
    private RoomUser mMySelf;

    private FrameLayout mFlContent;
    private ImageView mIvContent;
    private TextView mTvTitle;
    private TextView mTvMoment;

    private boolean isPrivateChat = false;

    /**
     * Peer id whose board is in focus. It starts as the local user's id and is replaced by
     * setCurrentUser; setSmallBlackBoardImage calls equals on it, so it must be non-null by then.
     */
    private String mCurrentUser;

    /**
     * Number of dispense/recycle clicks; an even count means the next click dispenses
     */
    private int mDispenseCount = 0;
    /**
     * Filled by dispenseSmallBlackBoard for hidden-role viewers, so a later actionbar rebuild can
     * show the dispensing user's name instead of the viewer's own.
     */
    private String mTeacherNickName;

    /**
     * Last non-empty image path received on dispense; switchUser shows it in preference to the
     * selected user's own entry in mUrls.
     */
    private String dispenseUrl;


    /**
     * <p> Constructor </p>
     *
     * @param context         context
     * @param whiteInstanceId whiteboard ID passed to GardaVexWhiteBoardKit#CreateWhiteBoard
     */
    public BlackboardView(Context context, String whiteInstanceId) {
        super(context, whiteInstanceId);
    }


    /**
     * Set the parent layout of WhiteboardView
     *
     * @param parent parent layout
     */
    public void setBlackboardParentView(FrameLayout parent) {
        // showBlackboard casts getLayoutParams() to FrameLayout.LayoutParams, so this view must
        // already sit in a FrameLayout before this call; size and role must be computed before the
        // bars are built.
        mParentView = parent;
        initBlackboard();
        showBlackboard();
    }

    /**
     * Set the size of the small blackboard
     *
     * @param width  width
     * @param height height
     */
    @Override
    public void setChildViewSize(int width, int height) {
        // The content frame gets the full width and the height minus one bar. showBlackboard
        // passes mChildViewHeight plus one bar, so the frame ends up exactly mChildViewHeight
        // tall, for example 550 - 50 = 500.
        super.setChildViewSize(width, height);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) mFlContent.getLayoutParams();
        contentParams.width = width;
        contentParams.height = height - mWindowActionbarHeight;
        mFlContent.setLayoutParams(contentParams);

        // The drawing view is resized to match the frame so strokes map onto the same area as the
        // background image.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWhiteBoardView.getLayoutParams();
        params.width = contentParams.width;
        params.height = contentParams.height;
        mWhiteBoardView.setLayoutParams(params);

        // mWhiteBoard is created in initView, so this guards calls made before the board exists.
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshWhiteboardSize();
        }
    }

    /**
     * Initialize the small blackboard
     */
    private void initBlackboard() {
        initBlackboardSize();
        setBackground(true);
        // With no local user yet, role stays 0 and mCurrentUser stays null.
        mMySelf = YSRoomInterface.getInstance().getMySelf();
        if (mMySelf != null) {
            mMySelfRole = mMySelf.role;
            mCurrentUser = mMySelf.peerId;
        }
    }

    /**
     * Only for small blackboard: Initialize small blackboard size
     */
    private void initBlackboardSize() {
        // Order matters: the position is derived from the sizes, and the clamp and ratios are
        // derived from the position.
        calculateSize();
        calculatePosition();
        updatePosition();
    }

    private void calculatePosition() {
        // Centres the window. With a 1200x900 whiteboard and a 924x600 window, left = (1200-924)/2
        // = 138 and top = (900-600)/2 = 150.
        mPositionLeft = (mWhiteboardWidth - mWindowWidth) / 2;
        mPositionTop = (mWhiteboardHeight - mWindowHeight) / 2;
    }

    private void updatePosition() {
        // Only the right and bottom edges are clamped here, pulling the window back inside the
        // whiteboard.
        if ((mPositionLeft + mWindowWidth) > mWhiteboardWidth) {
            mPositionLeft = mWhiteboardWidth - mWindowWidth;
        }
        if ((mPositionTop + mWindowHeight) > mWhiteboardHeight) {
            mPositionTop = mWhiteboardHeight - mWindowHeight;
        }
        // Position is stored as a fraction of the free space so other screens can rebuild it at
        // their own size: 138/276 = 0.5. If the window exactly fills the whiteboard, the double
        // division is 0/0 and yields NaN instead of throwing.
        mScaleOfPositionLeft = (double) mPositionLeft / (double) (mWhiteboardWidth - mWindowWidth);
        mScaleOfPositionTop = (double) mPositionTop / (double) (mWhiteboardHeight - mWindowHeight);
    }

    /**
     * Only for small blackboard: Calculate the size of the whiteboard, set mWindowWidth, mWindowHeight, and mChildViewSize.
     */
    private void calculateSize() {
        mContentWidth = ClassSizeInfo.getInstance().getContentWidth();
        mContentHeight = ClassSizeInfo.getInstance().getContentHeight();
        mWhiteboardWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWhiteboardHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
        // The window is two thirds of the whiteboard height. Two bar heights (top and bottom) are
        // removed for the drawing area, whose width is then set to 16:9. With height 900 and bar
        // 40: window 600, child 520, width 520*16/9 = 924 in integer maths.
        mWindowHeight = mWhiteboardHeight * 2 / 3;
        mChildViewHeight = mWindowHeight - mWindowActionbarHeight * 2;
        mChildViewWidth = mChildViewHeight * 16 / 9;
        mWindowWidth = mChildViewWidth;
        // These first sizes are the baseline for mScaleOfWidth and mScaleOfHeight and for the
        // scale factor that setBlackboardViewInfo receives.
        mOriginWindowWidth = mWindowWidth;
        mOriginWindowHeight = mWindowHeight;

    }

    /**
     * Add blackboard layout, display the local small blackboard
     */
    public void showBlackboard() {
        // Scale ratios are reset to 1 on every show, including after setBlackboardViewInfo applied
        // a different scale.
        mScaleOfWidth = 1;
        mScaleOfHeight = 1;
        int newWidth = mWindowWidth;
        int newHeight = mWindowHeight;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = mPositionLeft;
        params.topMargin = mPositionTop;
        params.width = newWidth;
        params.height = newHeight;
        setLayoutParams(params);
        setChildViewSize(mChildViewWidth, mChildViewHeight + mWindowActionbarHeight);
        // Three children means the bars from an earlier call are still attached. Index 2 (bottom
        // bar) is removed before index 0 (title bar), because removing 0 first would shift the
        // bottom bar down to index 1. Without this, bars would stack on each call.
        if (getChildCount() == 3) {
            removeViewAt(2);
            removeViewAt(0);
        }
        addBlackboardActionbar();
        addBlackboardBottomView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A teacher's touch events reach the window and its child views, and are always reported
        // as consumed.
        if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /************************************* Small blackboard area : The following section is for the small blackboard only *************************************/
    @Override
    protected void scaleWindow(float scaleHeight, boolean widthScaleEnable) {
        super.scaleWindow(scaleHeight, widthScaleEnable);
        // Ratios are measured against the size set by calculateSize. For example, a window grown
        // from 600 to 900 high gives mScaleOfHeight 1.5, which the dispense signal sends to other
        // clients.
        mScaleOfWidth = (double) mWindowWidth / (double) mOriginWindowWidth;
        mScaleOfHeight = (double) mWindowHeight / (double) mOriginWindowHeight;
    }

    /**
     * Add title and drop-down information to the top of the small blackboard
     */
    private void addBlackboardActionbar() {
        // Inflated with no parent, so explicit LinearLayout params give the bar the height that
        // calculateSize reserved for it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_blackboard_actionbar, null);
        mTvTitle = view.findViewById(R.id.tv_bb_title);
        mTvMoment = view.findViewById(R.id.tv_bb_moment);
        mTvState = view.findViewById(R.id.tv_bb_state);
        mTvUser = view.findViewById(R.id.tv_bb_user);
        mIvClose = view.findViewById(R.id.iv_bb_close);

        // Touches on the title bar go to this view's onTouch handler, which makes the bar the drag
        // handle for the window.
        view.setOnTouchListener(this);
        mIvClose.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mWindowActionbarHeight);
        addView(view, 0, params);

        // Only a teacher can close the board.
        if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            mIvClose.setVisibility(View.GONE);
        }

        if (mMySelf != null) {
            // A hidden-role user shows the dispensing teacher's name. That name is null until a
            // dispense arrives, and setName then keeps the previous text.
            setName(mMySelfRole == RoomUser.ROLE_TYPE_HIDDEN ? mTeacherNickName : mMySelf.nickName);
        }
        mTvTitle.setText(mContext.getString(R.string.ys_board));
        updateState();
    }

    /**
     * Increase control layout under small blackboard
     */
    private void addBlackboardBottomView() {
        // The bottom bar is appended after the content frame so it sits at the end of the vertical
        // stack.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_blackboard_bottom_view, null);
        mIvUpload = view.findViewById(R.id.iv_bb_upload);
        mIvDel = view.findViewById(R.id.iv_bb_del);
        mTvBottomState = view.findViewById(R.id.tv_bb_bottom_state);
        mTvChat = view.findViewById(R.id.tv_bb_bottom_chat);
        mTvController = view.findViewById(R.id.tv_bb_bottom_controller);

        mIvUpload.setOnClickListener(this);
        mIvDel.setOnClickListener(this);
        mTvChat.setOnClickListener(this);
        mTvController.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mWindowActionbarHeight);
        addView(view, getChildCount(), params);

        // Teachers get the controller and call buttons. The call button starts hidden (this only
        // acts in the PREPARE stage), and the controller starts on its distribute label.
        if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
            mTvController.setVisibility(View.VISIBLE);
            mTvChat.setVisibility(View.VISIBLE);
            updateCallState(false, true);
            updateBlackboardState(true);
        } else {
            mTvController.setVisibility(View.GONE);
            mTvChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method dispatches on the view id.
        super.onClick(v);

        // Clicks made before the local user is known stop here after the base class has handled
        // them.
        if (mMySelf == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_bb_upload) {
            //Click Upload Picture
            YSBlackboardUploadPop.getInstance().init(mContext);
            YSBlackboardUploadPop.getInstance().show(mIvUpload);

        } else if (id == R.id.iv_bb_del) {
            //Click Delete image
            BlackboardState mState = BlackboardManager.getInstance().getBlackboardState();
            // Deleting is only allowed while preparing or dispensing, and only when the local user
            // has a stored image.
            if (mState != BlackboardState.PREPARE && mState != BlackboardState.DISPENSE) {
                return;
            }
            String url = getImgUrl(mMySelf.peerId);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The dialog is built once and reused; its listener is set again on each click.
            if (mDelPicDialog == null) {
                mDelPicDialog = new YSBlackboardDialog(mContext);
                mDelPicDialog.setTitle(mContext.getString(R.string.ys_tips));
                mDelPicDialog.setMessage(mContext.getString(R.string.ys_del_blackboard_img));
            }
            mDelPicDialog.show();
            mDelPicDialog.setListener(new YSDialog.OnYSDialogListener() {
                @Override
                public void onSureClick(String tag) {
                    // Publishes an empty image for the local user and then drops the map entry, so
                    // getImgUrl returns null. loadImg("") clears the picture.
                    uploadBlackboardImg(mMySelf.peerId, "");
                    mUrls.remove(mMySelf.peerId);
                    loadImg("");
                }
            });

        } else if (id == R.id.tv_bb_bottom_chat) {
            //Send/End call
            isPrivateChat = !isPrivateChat;
            if (isPrivateChat) {
                SignalingWhiteUiUtils.pubRoomPrivateVoice(mMySelf.peerId, mCurrentUser);
            } else {
                SignalingWhiteUiUtils.delRoomPrivateVoice();
            }

        } else if (id == R.id.tv_bb_bottom_controller) {
            //Distribution/Recycling Small Blackboard
            if (mDispenseCount % 2 == 0) {
                SignalingWhiteUiUtils.pubDispenseSmallBlackBoard(
                        mScaleOfPositionLeft, mScaleOfPositionTop, mScaleOfHeight, getImgUrl(mMySelf.peerId));
            } else {
                SignalingWhiteUiUtils.pubRecycleSmallBlackBoard();
                SignalingWhiteUiUtils.pubShowUserSmallBlackBoard(mCurrentUser, getImgUrl(mCurrentUser));
            }
            mDispenseCount++;

        } else if (id == R.id.iv_bb_close) {
            //close the small blackboard
            if (isPrivateChat) {
                ToastUtils.show(mContext, R.string.ys_calls_info);
                return;
            }
            if (mExitDialog == null) {
                mExitDialog = new YSBlackboardDialog(mContext);
                mExitDialog.setTitle(mContext.getString(R.string.ys_information));
                mExitDialog.setMessage(mContext.getString(R.string.ys_exit_information));
            }
            mExitDialog.show();
            mExitDialog.setListener(new YSDialog.OnYSDialogListener() {
                @Override
                public void onSureClick(String tag) {
                    // If a private call is active when the user confirms, it is ended and the flag
                    // cleared after the board is deleted.
                    SignalingWhiteUiUtils.delCreateSmallBlackBoard();
                    if (isPrivateChat) {
                        isPrivateChat = false;
                        SignalingWhiteUiUtils.delRoomPrivateVoice();
                    }
                }
            });
        } else if (id == R.id.tv_bb_user) {
            //choice of users
            if (mMySelfRole != RoomUser.ROLE_TYPE_TEACHER) {
                return;
            }
            if (mUserListPop == null) {
                mUserListPop = new YSUserListPop(mContext);
                mUserListPop.setListener(this);
            }
            mUserListPop.show(mTvUser);
        }
    }
    /************************************* Small blackboard area end *************************************/


    /**
     * Whiteboard core draw view
     */
    private WhiteBoardView mWhiteBoardView;
    private TextView mTvBottomState;
    private TextView mTvChat;
    private TextView mTvController;
    private YSUserListPop mUserListPop;
    private TextView mTvState;
    private TextView mTvUser;
    private ImageView mIvClose;
    private ImageView mIvUpload;
    private ImageView mIvDel;
    /**
     * Text input popup
     */
    private WhiteInputPop inputWindowPop;

    /**
     * Use a HashMap to store urls associated with userIds
     */
    private HashMap<String, String> mUrls = new HashMap<String, String>();

    private YSBlackboardDialog mExitDialog;
    private YSBlackboardDialog mDelPicDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.ys_blackboard_pad;
    }

    @Override
    protected void initView() {
        mFlContent = findViewById(R.id.ys_bb_content);
        mIvContent = findViewById(R.id.iv_bb_content);
        mWhiteBoardView = findViewById(R.id.bb_paint);
        // Both this popup and CreateWhiteBoard cast mContext to Activity, so the view must be
        // built with an Activity context.
        inputWindowPop = new WhiteInputPop(((Activity) mContext));
        mWhiteBoardView.setCandraw(true);
        //Allow brushes
        mWhiteBoardView.setBrushcontrol(true);
        //ppt permits playing videos
        mWhiteBoardView.setAllowPptPubVideo(false);
        //whiteboard background type
        mWhiteBoardView.setWhiteBoardColor(0x00000000);
        mWhiteBoard = GardaVexWhiteBoardKit.getInstance().CreateWhiteBoard(
                ((Activity) mContext), mWhiteBoardView, mWhiteInstanceId);
        // When the board asks for text input, the popup sends edits back as live input and the
        // final text as completed text; both are dropped if the board is gone.
        mWhiteBoard.setOnTextEventListener(new OnTextEventListener() {
            @Override
            public void onInputText() {
                inputWindowPop.showBoardPopupWindow(mWhiteBoardView,
                        true, new OnSendClickListener() {
                            @Override
                            public void onCompleteText(String text) {
                                if (mWhiteBoard != null) {
                                    mWhiteBoard.setCompleteText(text);
                                }
                            }

                            @Override
                            public void onChangeText(String text) {
                                if (mWhiteBoard != null) {
                                    mWhiteBoard.setInputText(text);
                                }
                            }
                        });
            }
        });
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf != null) {
            // Binds the board to the local user's peer id so its strokes belong to that user's
            // virtual board.
            mWhiteBoard.setVirtualWbId(mySelf.peerId);
            if (mySelf.role == 0) {
                mWhiteBoard.setBaseBrushData(true);
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Not used by the small blackboard.
     *
     * @param path path
     * @param used used
     */
    @Override
    public void openDoc(String path,boolean used) {
        //Do not need
    }

    /**
     * Not used by the small blackboard.
     * @param uid uid
     * @param data data
     */
    @Override
    public void setStream(String uid, Map<String, Object> data) {
        // Do not need
    }

    /**
     * Get the image url of the user
     *
     * @param userId userId
     * @return url
     */
    private String getImgUrl(String userId) {
        // Returns null for a user with no stored image.
        return mUrls.get(userId);
    }

    /**
     * Selection-assigned small blackboard
     *
     * @param userId userId
     */
    @Override
    public void selectUser(String userId) {
        // In RECYCLE, choosing a user publishes that user's board and image to the room. In
        // DISPENSE, the view only switches locally. Other stages do nothing.
        BlackboardState state = BlackboardManager.getInstance().getBlackboardState();
        if (state == BlackboardState.RECYCLE) {
            //Assign a small blackboard
            SignalingWhiteUiUtils.pubShowUserSmallBlackBoard(userId, getImgUrl(userId));
        } else if (state == BlackboardState.DISPENSE) {
            //Switch users
            switchUser(userId);
        }
    }

    /**
     * Switch users
     *
     * @param userId userId
     */
    public void switchUser(String userId) {
        BlackboardState state = BlackboardManager.getInstance().getBlackboardState();
        // Switching users only takes effect in the RECYCLE or DISPENSE state; in any other state
        // this returns without change.
        if (state != BlackboardState.RECYCLE && state != BlackboardState.DISPENSE) {
            return;
        }
        // Unknown peer ids are ignored.
        RoomUser user = YSRoomInterface.getInstance().getUser(userId);
        if (user == null) {
            return;
        }
        if (mWhiteBoard != null) {
            // Points the board at the chosen user's virtual board and asks it to refresh its paint
            // data.
            mWhiteBoard.setVirtualWbId(userId);
            mWhiteBoard.updatePaintData();
        }
        setName(user.nickName);
        // Teachers and users whose publish state differs from PUBLISH_STATE get no call button.
        // Others get one whose label follows isPrivateChat.
        if (user.role == RoomUser.ROLE_TYPE_TEACHER || user.publishstate != RoomUser.PUBLISH_STATE) {
            updateCallState(false, false);
        } else {
            updateCallState(true, isPrivateChat);
        }
        // A dispensed image takes priority over the selected user's own image.
        if (!TextUtils.isEmpty(dispenseUrl)) {
            loadImg(dispenseUrl);
        } else {
            loadImg(getImgUrl(userId));
        }
    }

    /**
     * Set the current user
     *
     * @param uid uid
     */
    public void setCurrentUser(String uid) {
        mCurrentUser = uid;
        // Only retargets the board; nothing is redrawn here.
        if (mWhiteBoard != null) {
            mWhiteBoard.setVirtualWbId(uid);
        }
    }

    /**
     * Distribute small blackboard
     *
     * @param userId userId
     * @param url    Image URL
     * @param left   Horizontal position ratio of the small blackboard on the whiteboard
     * @param top    Vertical position ratio of the small blackboard on the whiteboard
     * @param scale  Zoom ratio to local small blackboard
     */
    public void dispenseSmallBlackBoard(String userId, String url,
                                        double left, double top, double scale) {
        // Posts an upload-button update, clears the withdrawn label and refreshes the stage text
        // before the image and position are handled.
        updateUploadImgState(url);
        updateBottomCenterState(false);
        updateState();
        // An empty url keeps the previously dispensed path.
        if (!TextUtils.isEmpty(url)) {
            dispenseUrl = url;
        }
        RoomUser user = YSRoomInterface.getInstance().getUser(userId);
        // The image is shown only when the dispenser is a known user other than the local one. It
        // is stored under the local peer id so the delete and controller clicks find it as this
        // user's image.
        if (user != null && mMySelf != null && !mMySelf.peerId.equals(userId)) {
            loadImg(url);
            mUrls.put(mMySelf.peerId, url);
        }
        // Hidden-role viewers follow mCurrentUser's board and show the dispenser's name.
        if (mMySelf != null && mMySelf.role == RoomUser.ROLE_TYPE_HIDDEN) {
            if (mWhiteBoard != null) {
                mWhiteBoard.setVirtualWbId(mCurrentUser);
            }
            if (user != null) {
                mTeacherNickName = user.nickName;
                setName(mTeacherNickName);
            }
        }
        // Applies the received ratios and scale, then switches the teacher's controller to its
        // recycle label.
        setBlackboardViewInfo(left, top, scale);
        updateBlackboardState(false);
    }

    /**
     * Recycle small blackboard
     *
     * @param url url
     */
    public void recycleSmallBlackBoard(String url) {
        // After recycling, upload and delete are hidden, the given image is shown, and the
        // controller returns to its distribute label.
        setUploadImgVisibility(View.GONE);
        loadImg(url);
        updateState();
        updateBottomCenterState(true);
        updateBlackboardState(true);
    }

    /**
     * Hide the call, close and controller buttons
     */
    public void blackboardInList() {
        mTvChat.setVisibility(View.GONE);
        mIvClose.setVisibility(View.GONE);
        mTvController.setVisibility(View.GONE);
    }

    /**
     * Apply a received position and scale to the small blackboard
     *
     * @param layoutLeft  left
     * @param layoutTop   top
     * @param layoutScale size
     */
    public void setBlackboardViewInfo(double layoutLeft, double layoutTop, double layoutScale) {
        // A scale of exactly 1 keeps the current window size. Otherwise sizes are rebuilt from the
        // original height: 600 * 1.2 = 720, child 720 - 80 = 640, width 640*16/9 = 1137.
        if (layoutScale != 1) {
            mWindowHeight = (int) (mOriginWindowHeight * layoutScale);
            mChildViewHeight = mWindowHeight - mWindowActionbarHeight * 2;
            mChildViewWidth = mChildViewHeight * 16 / 9;
            mWindowWidth = mChildViewWidth;
        }
        // Ratios are turned back into pixels within the free space: 0.5 * (1200 - 1137) = 31.5,
        // which the int cast truncates to 31.
        mPositionLeft = (int) (layoutLeft * (mWhiteboardWidth - mWindowWidth));
        mPositionTop = (int) (layoutTop * (mWhiteboardHeight - mWindowHeight));
        showBlackboard();
    }

    /**
     * Load small blackboard content
     *
     * @param url url
     */
    private void loadImg(String url) {
        //Get the server address in the current classroom
        ArrayList<String> arrUrl = GardaVexRoomManage.getInstance().getDocAddress();
        // Uses the first document server only. With an empty path or no server, the picture is
        // cleared instead.
        if (!TextUtils.isEmpty(url) && arrUrl.size() > 0) {
            //Access address: protocol + document server address + image path
            String imgUrl = GardaVexRoomManage.getInstance().getProtocol()
                    + arrUrl.get(0) + url;
            // Glide loads the image asynchronously into the content view.
            Glide.with(mContext).load(imgUrl).into(mIvContent);
        } else {
            mIvContent.setImageBitmap(null);
        }
    }

    /**
     * Upload picture
     *
     * @param userId userId
     * @param url    url
     */
    public void uploadBlackboardImg(String userId, String url) {
        // Shows the image locally, records it and publishes it to the room under this whiteboard's
        // instance id.
        loadImg(url);
        mUrls.put(userId, url);
        SignalingWhiteUiUtils.pubSetSmallBlackBoardImage(mWhiteInstanceId, userId, url);
    }

    /**
     * Add or update picture information
     *
     * @param userId the user who belongs to the picture
     * @param url    picture address
     */
    public void setSmallBlackBoardImage(String userId, String url) {
        // Always stored. It is shown only when it belongs to the focused user or when the viewer
        // has the hidden role. mMySelf must be non-null here.
        mUrls.put(userId, url);
        //Whether it is an image on the small blackboard currently
        if (mCurrentUser.equals(userId) || mMySelf.role == RoomUser.ROLE_TYPE_HIDDEN) {
            loadImg(url);
        }
    }

    /**
     * Assign a small blackboard to update the user's name
     *
     * @param name name
     */
    private void setName(String name) {
        // Null or empty names leave the current label unchanged.
        if (!TextUtils.isEmpty(name)) {
            mTvUser.setText(name);
        }
    }

    /**
     * Update the stage label: preparing, dispensed or recycled
     */
    public void updateState() {
        BlackboardState state = BlackboardManager.getInstance().getBlackboardState();
        // RECYCLE shows the evaluation label, DISPENSE the distribution label, and PREPARE and
        // NONE share the preparation label.
        switch (state) {
            case RECYCLE:
                mTvMoment.setText(mContext.getString(R.string.ys_evaluation));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.actionbar_bg));
                break;
            case DISPENSE:
                mTvMoment.setText(mContext.getString(R.string.ys_distribution_stage));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.font_green));
                break;
            case PREPARE:
            case NONE:
                mTvMoment.setText(mContext.getString(R.string.ys_preparation));
                mTvMoment.setTextColor(ContextCompat.getColor(mContext, R.color.font_red));
                break;
        }
    }

    /**
     * Update private chat status information
     *
     * @param state state
     */
    private void updateActionbarCenterState(boolean state) {
        // An empty string clears the private-chat marker.
        mTvState.setText(state ? mContext.getString(R.string.ys_private_chat) : "");
    }

    /**
     * Update the current selected tool types
     *
     * @param toolstype toolstype
     */
    @Override
    public void setToolsType(ToolsType toolstype) {
        // The base class records the tool first, then the choice is forwarded to the live board;
        // the same order holds for size and colour.
        super.setToolsType(toolstype);
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsType(toolstype);
        }
    }

    /**
     * Update currently selected tool sizes
     *
     * @param toolssize toolssize
     */
    @Override
    public void setToolsSize(int toolssize) {
        super.setToolsSize(toolssize);
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsSize(toolssize);
        }
    }

    /**
     * Update currently selected tool colors
     *
     * @param toolscolor toolscolor
     */
    @Override
    public void setToolsColor(int toolscolor) {
        super.setToolsColor(toolscolor);
        if (mWhiteBoard != null) {
            mWhiteBoard.setToolsColor(toolscolor);
        }
    }

    private void updateBottomCenterState(boolean state) {
        // True shows the withdrawn label, false clears it.
        mTvBottomState.setText(state ? mContext.getString(R.string.ys_withdrawn) : "");
    }

    private void updateCallState(final boolean show, final boolean call) {
        BlackboardState state = BlackboardManager.getInstance().getBlackboardState();
        // The call button changes only in the PREPARE stage.
        if (state != BlackboardState.PREPARE) {
            return;
        }
        // Posted to the button's message queue, so the change runs on the UI thread after the
        // current work. call=true shows the green separate label; false shows the red end-calls
        // label.
        mTvChat.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mTvChat.setVisibility(View.VISIBLE);
                    mTvChat.setText(mContext.getString(call ? R.string.ys_separate : R.string.ys_end_calls));
                    mTvChat.setBackgroundResource(call ? R.drawable.ys_shape_green_radius1 : R.drawable.ys_shape_red_radius1);
                } else {
                    mTvChat.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateBlackboardState(boolean state) {
        // mMySelf must be non-null here. The label changes once mDispenseCount reaches 2: true
        // gives distribute or distribute-again in blue, false gives recycle in orange.
        // Non-teachers have the button hidden.
        if (mMySelf.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (mDispenseCount < 2) {
                mTvController.setText(mContext.getString(state ? R.string.ys_distribution : R.string.ys_recycle));
            } else {
                mTvController.setText(mContext.getString(state ? R.string.ys_distribution_again : R.string.ys_recycle));
            }
            mTvController.setBackgroundResource(state ? R.drawable.ys_shape_blue_radius1 : R.drawable.ys_shape_orange_radius1);
        } else {
            mTvController.setVisibility(View.GONE);
        }
    }

    private void setUploadImgVisibility(int visibility) {
        mIvUpload.setVisibility(visibility);
        mIvDel.setVisibility(visibility);
    }

    private void updateUploadImgState(final String url) {
        // Posted so it runs on the UI thread. Teachers always keep upload and delete; students
        // keep them only when the dispense carried no image; every other role has them hidden.
        mIvUpload.post(new Runnable() {
            @Override
            public void run() {
                if (mMySelfRole == RoomUser.ROLE_TYPE_TEACHER) {
                    mIvUpload.setVisibility(View.VISIBLE);
                    mIvDel.setVisibility(View.VISIBLE);
                } else if (mMySelfRole == RoomUser.ROLE_TYPE_STUDENT && TextUtils.isEmpty(url)) {
                    mIvUpload.setVisibility(View.VISIBLE);
                    mIvDel.setVisibility(View.VISIBLE);
                } else {
                    mIvUpload.setVisibility(View.GONE);
                    mIvDel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Whether the current small blackboard is private chat
     *
     * @param show show
     */
    public void setPrivateVoiceState(boolean show) {
        updateActionbarCenterState(show);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The board created in initView is destroyed by its instance id when the view leaves the
        // window; an empty id skips this.
        if (!TextUtils.isEmpty(mWhiteInstanceId)) {
            GardaVexWhiteBoardKit.getInstance().destroyWhiteboard(mWhiteInstanceId);
        }
    }

    @Override
    public void clearEvent() {
        // Base state is cleared first, then the board's own events.
        super.clearEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.clearEvent();
        }
    }

    @Override
    public void clearPaint() {
        // Clears only the board's local paint; unlike the other actions, it does not call the base
        // implementation.
        if (mWhiteBoard != null) {
            mWhiteBoard.clearLocalPaint();
        }
    }

    @Override
    public void clearSelectEvent() {
        super.clearSelectEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.clearSelectEvent();
        }
    }

    @Override
    public void undoEvent() {
        // Undo and redo are applied to the base state first, then to the live board.
        super.undoEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.undoEvent();
        }
    }

    @Override
    public void redoEvent() {
        super.redoEvent();
        if (mWhiteBoard != null) {
            mWhiteBoard.redoEvent();
        }
    }
}
