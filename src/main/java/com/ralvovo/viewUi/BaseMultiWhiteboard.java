/*
 * Hosts one whiteboard or document instance in a floating, bordered window inside a FrameLayout
 * parent. It sizes the window from ClassSizeInfo and keeps its place both as pixel margins and as
 * fractions of the free space. A user with role 0 can drag the window by its actionbar or
 * pinch-scale it; both gestures move or scale a translucent proxy view in the parent and commit
 * the geometry to this window's layout params only when the gesture ends. Geometry changes,
 * maximise and minimise are broadcast as JSON state messages, and received fractions are applied
 * back through setViewSizeOfScale and moveWindowsOfScale. Subclasses supply layout, view and data
 * setup and can override the empty hooks such as setChildViewSize and doMaxWindow. The window must
 * already sit in a FrameLayout before setWhiteboardParentView, because sizing casts its layout
 * params to FrameLayout.LayoutParams.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.manage.GardaVexWhiteBoardKit;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.gardavex.whiteboardsdk.widget.WhiteBoardView;
import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.interfaces.IWBStateCallBack;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ralvovo.tools.DocumentUtil;
import com.ixsara.manage.ClassSizeInfo;
import com.ixsara.utils.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public abstract class BaseMultiWhiteboard extends SkinCompatLinearLayout
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Left and top as fractions of the free space (whiteboard size minus window size), so 0 is the
     * left or top edge and 1 the opposite edge; e.g. whiteboard 1000 wide, window 600 and left 200
     * give 200 / 400 = 0.5. These are the x and y values sent in state messages.
     */
    protected double mScaleOfPositionLeft, mScaleOfPositionTop;
    /**
     * isMaxWindow is cleared only by maxWindow(false) and release; either flag makes show fill the
     * whiteboard with no border or actionbar.
     */
    private boolean isMaxWindow, isFullScreen;
    protected Context mContext;
    protected String mWhiteInstanceId, mCurrentfileId;
    protected WhiteBoard mWhiteBoard;
    protected WhiteBoardView mWhiteBoardView;
    /**
     * Window width and height as fractions of the whiteboard size, written by show in the floating
     * case and by scaleWindow, and sent as width and height in state messages.
     */
    protected double mScaleOfWidth,mScaleOfHeight;
    protected FrameLayout mParentView;
    protected IWBStateCallBack mStateCallBack;
    /**
     * Translucent proxy added to the parent during a drag or pinch; while it exists, focus does
     * nothing.
     */
    private View mCacheView;
    private View mChildView;
    private LinearLayout mWhiteboardActionbar;
    private boolean isdefaultWhiteboard;
    /**
     * Replaced in init by the dp_22 dimension; this is the height the actionbar takes from the
     * child view.
     */
    protected int mWindowActionbarHeight = 44;
    protected DocumentUtil.DOCUMENT_TYPE document_type = DocumentUtil.DOCUMENT_TYPE.WHITEBOARD;
    /**
     * Default size set by calculateSize; pinch scaling never goes below this width, and
     * maxWindow(false) restores it.
     */
    protected int mOriginWindowWidth, mOriginWindowHeight;
    /**
     * 动态屏幕大小
     */
    protected int mWhiteboardWidth, mWhiteboardHeight;
    /**
     * -1 means no pinch is in progress; scaleView and scaleWindow ignore a scale of -1.
     */
    private float mSelfScale = -1f;
    private float mBeforeScaleLength;
    private boolean isScale = false;
    protected int mPositionTop, mPositionLeft;
    /**
     * Pointer position at ACTION_DOWN on the actionbar, in the bar's own coordinates; the window
     * itself stays put until the drag ends, so later positions are compared against the same
     * origin.
     */
    public float downX, downY;
    private int dx, dy;
    private boolean isMove = false;
    /**
     * Type label sent by the no-argument pubMoreWhiteboardStateMsg; each caller sets it to
     * "resize", "drag", "full" or "small" just before publishing.
     */
    private String mPubMsgType = "init";
    protected int mWindowHeight, mWindowWidth;
    protected int mContentWidth, mContentHeight;
    //子View的宽，高
    protected int mChildViewWidth, mChildViewHeight;

    /**
     * init calls the subclass hooks initView and initData from this constructor, so they run
     * before the subclass's own field initializers.
     */
    public BaseMultiWhiteboard(Context context, String whiteboardId) {
        super(context);
        mWhiteInstanceId = whiteboardId;
        mContext = context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(false);
        // With attachToRoot true, inflate returns the root, so mChildView is this window itself
        // and clicks anywhere on it reach onClick, which ignores ids other than the three
        // actionbar buttons.
        mChildView = LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        mChildView.setOnClickListener(this);
        initView();
        initData();
        if (getResources() != null) {
            // Read after initView and initData, so those hooks still see the default of 44.
            mWindowActionbarHeight = (int) getResources().getDimension(R.dimen.dp_22);
        }
    }

    /**
     * Sizes and places the window, then draws the border in its front state.
     */
    private void initWhiteboard() {
        initSize();
        setBackground(true);
    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Only ever sets isMaxWindow to true: the "default" instance before class begins, or any call
     * with isPubMsg true, opens maximised.
     */
    public void setShowPageBean(DocumentUtil.DOCUMENT_TYPE documentType, boolean isPubMsg) {
        document_type = documentType;
        if ("default".equals(mWhiteInstanceId) && !WBSession.isClassBegin) {
            isMaxWindow = true;
        }
        if (isPubMsg) {
            isMaxWindow = true;
        }
    }

    private void initSize() {
        //动态获取屏幕宽度
        calculateSize();
        calculatePosition();
        updatePosition();
    }

    /**
     * Picks a random left and top that leave at least 100 pixels to the right and below; when
     * either remainder is 0 or less, the previous position is kept. The left range uses the
     * whiteboard width but the top range uses the content height; e.g. a whiteboard 1000 wide and
     * a window 600 wide give a left between 0 and 300.
     */
    private void calculatePosition() {
        int leftRemain = mWhiteboardWidth - mWindowWidth - 100;
        int topRemain = mContentHeight - mWindowHeight - 100;
        if (leftRemain > 0 && topRemain > 0) {
            mPositionLeft = Tools.getRandom(0, leftRemain);
            mPositionTop = Tools.getRandom(0, topRemain);
        }
    }

    private void updatePosition() {
        // Clamps so the right and bottom edges stay inside the whiteboard, then converts the
        // position to fractions of the free space.
        if (mPositionLeft + mWindowWidth > mWhiteboardWidth) {
            mPositionLeft = mWhiteboardWidth - mWindowWidth;
        }
        if (mPositionTop + mWindowHeight > mWhiteboardHeight) {
            mPositionTop = mWhiteboardHeight - mWindowHeight;
        }

        mScaleOfPositionLeft = (double) mPositionLeft / (double) (mWhiteboardWidth - mWindowWidth);
        mScaleOfPositionTop = (double) mPositionTop / (double) (mWhiteboardHeight - mWindowHeight);
    }

    private void calculateSize() {
        mContentWidth = ClassSizeInfo.getInstance().getContentWidth();
        mContentHeight = ClassSizeInfo.getInstance().getContentHeight();
        mWhiteboardWidth = ClassSizeInfo.getInstance().getWhiteboardWidth();
        mWhiteboardHeight = ClassSizeInfo.getInstance().getWhiteboardHeight();
        //动态获取whiteboard窗口大小
        mWindowHeight = mWhiteboardHeight * 6 / 10;
        // Height is 60% of the whiteboard height and width is 5:3 of that height; e.g. a
        // whiteboard height of 600 gives 360 high and 360 * 5 / 3 = 600 wide.
        mWindowWidth = mWindowHeight * 5 / 3;
        mOriginWindowWidth = mWindowWidth;
        mOriginWindowHeight = mWindowHeight;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public DocumentUtil.DOCUMENT_TYPE getDocument_type() {
        return document_type;
    }

    public View getChildView() {
        return mChildView;
    }

    public int getChildViewWidth() {
        return mChildViewWidth;
    }

    public int getChildViewHeight() {
        return mChildViewHeight;
    }

    public void focus(boolean isPubMsg) {
        // Skipped in full screen and while a drag or pinch proxy exists; the "default" instance is
        // never raised, so floating windows stay above it.
        if (!(isFullScreen || mCacheView != null)) {
            if (!"default".equals(mWhiteInstanceId))
                this.bringToFront();
            MultiWhiteboardManager.getInstance().onWindowFocus(mWhiteInstanceId, isPubMsg);
        }
    }

    //添加whiteboard的actionBar窗口
    public void addWhiteboardActionbar() {
        // Inflated with no root, so its size comes from the params passed to addView below; index
        // 0 puts it above the content, and its touch listener is the drag handler in onTouch.
        View actionbar = LayoutInflater.from(mContext).inflate(R.layout.ys_whiteboard_actionbar, null);

        mWhiteboardActionbar = (LinearLayout) actionbar.findViewById(R.id.wb_actionbar);
        TextView title = (TextView) actionbar.findViewById(R.id.tv_wb_title);
        ImageView close = (ImageView) actionbar.findViewById(R.id.iv_wb_close);
        ImageView max = (ImageView) actionbar.findViewById(R.id.iv_wb_max);
        ImageView min = (ImageView) actionbar.findViewById(R.id.iv_wb_min);
        mWhiteboardActionbar.setOnTouchListener(this);
        close.setOnClickListener(this);
        max.setOnClickListener(this);
        min.setOnClickListener(this);

        ShareDoc shareDoc = GardaVexWhiteBoardKit.getInstance().getDocinfoByid(mCurrentfileId);
        if (shareDoc != null && title != null) {
            title.setText(shareDoc.getFilename());
        }
        // Roles other than 0 keep the title but lose all three buttons.
        if (RoomInfo.getInstance().getMySelfRole() != 0)    //學生没有关闭和放慢窗口权限
        {
            close.setVisibility(View.GONE);
            max.setVisibility(View.GONE);
            min.setVisibility(View.GONE);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mWindowActionbarHeight);
        this.addView(actionbar, 0, params);
    }

    //移除whiteboard的actionbar窗口
    public void removeWhiteboardActionbar() {
        // Treats child 0 as the actionbar whenever there is more than one child; show removes the
        // bar before adding a new one, so at most one bar exists.
        if (this.getChildCount() > 1) {
            this.removeViewAt(0);
        }
    }

    public boolean isFront() {
        if (mParentView == null) {
            return false;
        }
        // The window counts as front when its index equals the index of the last visible child.
        // Only GONE siblings above this window in the stacking order are subtracted.
        int count = mParentView.getChildCount() - 1;
        // Example: with four children, this at index 1 and children 2 and 3 GONE, count is 3 - 2 =
        // 1, so this window counts as front.
        int index = mParentView.indexOfChild(this);
        for (int i = index + 1; i < mParentView.getChildCount(); i++) {
            View view = mParentView.getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                count--;
            }
        }

        return index == count;
    }

    //设置白板窗口的颜色
    public void setWhiteBoardWindowsBgColor(int color) {
        // The view is updated only if present, but updateTheme runs on mWhiteBoard regardless, so
        // the subclass must have set mWhiteBoard before this is called.
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setWhiteWindowsBgColor(color);
        }
        mWhiteBoard.updateTheme();
    }

    //设置白板的颜色
    public void setWhiteBoardColor(int color) {
        // Same precondition on mWhiteBoard as setWhiteBoardWindowsBgColor.
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setWhiteBoardColor(color);
        }
        mWhiteBoard.updateTheme();
    }

    //设置白板的背景图
    public void setWhiteBoardDrawable(Drawable drawable) {
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setWhiteBoardDrawable(drawable);
        }
        mWhiteBoard.updateTheme();
    }

    private void cleanBackground() {
        // Drops both border and padding for the filling modes and MP3.
        setBackground(null);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Overload of View.setBackground(Drawable): MP3, maximised, full-screen and default windows
     * get no border; others get win_border at full alpha in front and 204 of 255 (about 80%)
     * behind, with dp_1 padding so the border shows around the content.
     */
    protected void setBackground(boolean isFront) {
        if (document_type == DocumentUtil.DOCUMENT_TYPE.MP3 || isMaxWindow || isFullScreen || isdefaultWhiteboard) {
            cleanBackground();
        } else {
            Drawable drawable = SkinCompatResources.getDrawable(mContext, R.drawable.win_border);
            if (isFront) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(204);
            }
            setBackground(drawable);
            if (getResources() != null) {
                int padding = (int) getResources().getDimension(R.dimen.dp_1);
                this.setPadding(padding, padding, padding, padding);
            }
        }
    }

    //更新whiteboard窗口的背景属性
    public void updateHierarchy(boolean front) {
        // Does nothing until addWhiteboardActionbar has run; the bar's 1.0 or 0.8 alpha matches
        // the border's front and back alpha.
        if (mContext == null || mWhiteboardActionbar == null) return;
        setBackground(front);
        int colorWbActionbar = SkinCompatResources.getColor(mContext, R.color.ch_color2);
        mWhiteboardActionbar.setBackgroundColor(colorWbActionbar);
        if (front) {
            mWhiteboardActionbar.setAlpha(1.0f);
        } else {
            mWhiteboardActionbar.setAlpha(0.8f);
        }
    }

    //窗口的层叠关系
    public int getHierarchy() {
        // The index in the parent is the stacking order; higher indexes draw on top.
        if (mParentView == null)
            return 0;
        return mParentView.indexOfChild(this);
    }

    public void setViewSizeOfScale(double[] scale, boolean isPubmsg) {
        // Only scale[1] sets the size; scale[0] merely has to be non-negative, and the width is
        // derived from the height at 5:3.
        if (scale != null && !(scale[0] < 0) && !(scale[1] < 0)) {
            mWindowHeight = (int) (mWhiteboardHeight * scale[1]);
            mWindowWidth = mWindowHeight * 5 / 3;
            // When maximised, in full screen or when isPubmsg is true, only the size fields change
            // and the layout is left as is.
            if (!isMaxWindow && !isFullScreen && !isPubmsg) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                // Ratio of the new height to the current one, which scaleWindow multiplies into
                // the current params; e.g. whiteboard height 600 and scale[1] 0.5 give 300, and a
                // current 600 by 360 window scaled by 300 / 360 becomes 500 by 300.
                float oldScale = (float) mWindowHeight / (float) layoutParams.height;
                scaleWindow(oldScale, false);
            }
        }
    }

    private void scaleView(View view, float scale) {
        // Pivot at the top left so the proxy grows right and down, the same way scaleWindow keeps
        // the left and top margins fixed.
        if (view != null && scale != -1f) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    protected void scaleWindow(float scale, boolean isPubMsg) {
        // -1 is the no-pinch sentinel.
        if (scale == -1f) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        // Scales the current layout size, not the size fields, then clamps the right and bottom
        // edges to the whiteboard from the unchanged margins. Clamping can break the 5:3 ratio: a
        // 600 by 360 window at left 500 on a board 1000 wide, scaled by 1.2, becomes 720 wide and
        // is clamped to 500.
        mWindowHeight = (int) (layoutParams.height * scale);
        mWindowWidth = (int) (layoutParams.width * scale);
        //窗口变化后的位置不能越界
        if (left + mWindowWidth > mWhiteboardWidth) {
            mWindowWidth = mWhiteboardWidth - left;
        }
        if (top + mWindowHeight > mWhiteboardHeight) {
            mWindowHeight = mWhiteboardHeight - top;
        }
        mScaleOfWidth = (double) mWindowWidth / mWhiteboardWidth;
        mScaleOfHeight = (double) mWindowHeight / mWhiteboardHeight;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.height = mWindowHeight;
        params.width = mWindowWidth;
        setLayoutParams(params);


        mChildViewWidth = mWindowWidth;
        // The child gets the window height minus the actionbar.
        mChildViewHeight = mWindowHeight - mWindowActionbarHeight;

        setChildViewSize(mChildViewWidth, mChildViewHeight);

        // Only pinch commits pass true and broadcast "resize"; applying a received size does not
        // republish.
        if (isPubMsg) {
            mPubMsgType = "resize";
            pubMoreWhiteboardStateMsg();
        }
    }

    public void moveWindowsOfScale(double[] scale, boolean isPubMsg) {
        if (scale != null && !(scale[0] < 0) && !(scale[1] < 0)) {
            double x = scale[0];
            double y = scale[1];
            // Inverse of the fractions: pixels = free space × fraction, using the current window
            // size; e.g. 1000 - 600 = 400 free and x 0.5 give left 200.
            mPositionLeft = (int) ((mWhiteboardWidth - mWindowWidth) * x);
            mPositionTop = (int) ((mWhiteboardHeight - mWindowHeight) * y);
            if (!isMaxWindow && !isFullScreen && !isPubMsg) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                // Offsets from the current margins, animated with isSelf false so nothing is
                // republished.
                int dx = mPositionLeft - layoutParams.leftMargin;
                int dy = mPositionTop - layoutParams.topMargin;
                moveWindows(dx, dy, false);
            }
        }
    }

    /**
     * Clamps the pending pinch scale so the scaled window fits below and right of its current top
     * and left, then raises it to at least the default width. The lower bound is applied last, so
     * it wins when the window already touches an edge; e.g. width 600, default 600 and a pinch to
     * 0.8 give 480, which is raised back to 1.0.
     */
    private void calculateScale() {
        //窗口缩放后四个边界的影响
        int whiteboardBottom = mWhiteboardHeight - getTop();
        if (mWindowHeight * mSelfScale > whiteboardBottom) {
            mSelfScale = whiteboardBottom / (float) mWindowHeight;
        }
        int whiteboardRight = mWhiteboardWidth - getLeft();
        if (mWindowWidth * mSelfScale > whiteboardRight) {
            mSelfScale = whiteboardRight / (float) mWindowWidth;
        }
        //窗口缩放范围
        if (mSelfScale * mWindowWidth < mOriginWindowWidth) {
            mSelfScale = (float) mOriginWindowWidth / (float) mWindowWidth;
        }
    }

    /**
     * Clamps the drag offset so the proxy stays inside the whiteboard, using this window's unmoved
     * bounds. Touching an edge counts: left 30 and dx -50 give -20, so dx becomes -30 and the
     * proxy sits at 0.
     */
    private void calculateDxDy() {
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;

        if (left <= 0) {
            dx = -getLeft();
        }
        if (right >= mWhiteboardWidth) {
            dx = mWhiteboardWidth - getRight();
        }
        if (top <= 0) {
            dy = -getTop();
        }
        if (bottom >= mWhiteboardHeight) {
            dy = mWhiteboardHeight - getBottom();
        }
    }

    /**
     * Brings the proxy above its siblings and offsets it by translation rather than layout;
     * translation is relative to the layout position, so each move sets the whole offset from the
     * drag start.
     */
    private void translationView(View view, int dx, int dy) {
        if (view != null && !(dx == 0 && dy == 0)) {
            view.bringToFront();
            view.setTranslationX(dx);
            view.setTranslationY(dy);
        }
    }

    public void moveWindows(int dx, int dy, boolean isSelf) {
        if (dx == 0 && dy == 0) {
            return;
        }
        // The four-float constructor takes fromX, toX, fromY and toY deltas, and ABSOLUTE is 0, so
        // this slides from the current spot by dx and dy over 300 ms; the real layout change
        // happens only in onAnimationEnd.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, dx, TranslateAnimation.ABSOLUTE, dy);
        animation.setDuration(300);
        this.startAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseMultiWhiteboard.this.clearAnimation();
                //最大化，全屏和默认白板位置大小不用改变
                if (isMaxWindow || isFullScreen || isdefaultWhiteboard)
                    return;
                FrameLayout.LayoutParams layoutParams_ = (FrameLayout.LayoutParams) getLayoutParams();
                int left = layoutParams_.leftMargin + dx;
                int top = layoutParams_.topMargin + dy;
                // right and bottom are the margins left on the far sides, and each edge clamp
                // moves the opposite edge with it. If the window is wider or taller than the
                // whiteboard, the right and bottom clamps run last and win. Example: board 1000,
                // window 600, left 350 + dx 100 = 450 gives right -50, so right becomes 0 and left
                // becomes 400.
                int right = mWhiteboardWidth - mWindowWidth - left;
                int bottom = mWhiteboardHeight - mWindowHeight - top;
                if (left <= 0) {
                    left = 0;
                    right = mWhiteboardWidth - mWindowWidth;
                }
                if (top <= 0) {
                    top = 0;
                    bottom = mWhiteboardHeight - mWindowHeight;
                }
                if (right <= 0) {
                    right = 0;
                    left = mWhiteboardWidth - mWindowWidth;
                }
                if (bottom <= 0) {
                    bottom = 0;
                    top = mWhiteboardHeight - mWindowHeight;
                }
                mPositionLeft = left;
                mPositionTop = top;

                // When there is no free space the fraction is 0; the example above gives 400 / 400
                // = 1.0.
                mScaleOfPositionLeft = mWhiteboardWidth == mWindowWidth ? 0 : (double) mPositionLeft / (double) (mWhiteboardWidth - mWindowWidth);
                mScaleOfPositionTop = mWhiteboardHeight == mWindowHeight ? 0 : (double) mPositionTop / (double) (mWhiteboardHeight - mWindowHeight);

                layoutParams_.leftMargin = left;
                layoutParams_.topMargin = top;
                layoutParams_.rightMargin = right;
                layoutParams_.bottomMargin = bottom;
                layoutParams_.width = mWindowWidth;
                layoutParams_.height = mWindowHeight;
                setLayoutParams(layoutParams_);
                // Only a drag by this user publishes "drag"; moves applied from received fractions
                // pass false.
                if (isSelf) {
                    mPubMsgType = "drag";
                    pubMoreWhiteboardStateMsg();
                }
            }
        });
    }

    /**
     * Maximise fills the whiteboard, while restore goes back to the default size, not the last
     * dragged or scaled size; either way show lays out again and "full" is published with the new
     * flag.
     */
    public void maxWindow(boolean flag) {
        isMaxWindow = flag;
        if (isMaxWindow) { //窗口最大化
            mWindowWidth = mWhiteboardWidth;
            mWindowHeight = mWhiteboardHeight;
        } else {
            mWindowWidth = mOriginWindowWidth;
            mWindowHeight = mOriginWindowHeight;
        }

        show();
        mPubMsgType = "full";
        pubMoreWhiteboardStateMsg();
    }

    @Override
    public void onClick(View v) {
        if (RoomInfo.getInstance().getMySelfRole() != 0)    //學生没有关闭和放慢窗口权限
            return;
        // Clicks only get this far for role 0.
        int i = v.getId();
        if (i == R.id.iv_wb_close) {
            closeWindow();
        } else if (i == R.id.iv_wb_max) {
            // 窗口放大逻辑
            maxWindow(true);
            if (mStateCallBack != null) {
                mStateCallBack.onWindowlarge();
            }
        } else if (i == R.id.iv_wb_min) {
            // 窗口缩至最小
            setVisibility(View.GONE);
            // Visibility is set to GONE before publishing, so the message's "small" field reads
            // true.
            mPubMsgType = "small";
            pubMoreWhiteboardStateMsg();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Roles other than 0 get no touches on windows behind the front one, and on the front one
        // get plain dispatch with no focus, pinch or drag.
        if (!isFront() && RoomInfo.getInstance().getMySelfRole() != 0) { //學生没有关闭和放慢窗口权限
            return false;
        }
        if (RoomInfo.getInstance().getMySelfRole() != 0) { //學生没有关闭和放慢窗口权限
            return super.dispatchTouchEvent(ev);
        }

        // For role 0, every event, moves included, focuses the window and informs the manager with
        // isPubMsg true.
        focus(true);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // A second finger starts a pinch unless the window is maximised or full screen; the
            // finger spacing is recorded once, so each later scale is measured from the start of
            // the gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!(isMaxWindow || isFullScreen)) {
                    isScale = true;
                    mBeforeScaleLength = Tools.spacing(ev);
                    if (mCacheView == null) {
                        mCacheView = createCacheView();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScale) {
                    float afterScaleLength = Tools.spacing(ev);
                    double deltaScaleLength = afterScaleLength - mBeforeScaleLength;
                    // The change in finger spacing, in pixels, is added to the width; e.g. width
                    // 600 and spacing going from 200 to 320 give (600 + 120) / 600 = 1.2. Only the
                    // proxy is scaled while the fingers move.
                    mSelfScale = ((float) (mWindowWidth + deltaScaleLength)) / mWindowWidth;
                    calculateScale();
                    scaleView(mCacheView, mSelfScale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (isScale) {
                    calculateScale();
                    // Commits with isPubMsg true so the new size is broadcast, then resets the
                    // sentinel and removes the proxy.
                    scaleWindow(mSelfScale, true);
                    isScale = false;
                    mSelfScale = -1f;
                    if (mCacheView != null) {
                        mCacheView.setScaleX(1.0F);
                        mCacheView.setScaleY(1.0F);
                        mParentView.removeView(mCacheView);
                        mCacheView = null;
                    }
                }
                break;
        }
        // While a pinch is active, events are consumed here and the children don't see them.
        if (isScale) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other roles can't drag, and returning true keeps their touches on the bar from going
        // further.
        if (RoomInfo.getInstance().getMySelfRole() != 0) { //學生没有关闭和放慢窗口权限
            return true;
        }
        if (isScale) {
            return true;
        }

        // getAction without the mask, so actions from a second finger match none of these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (mCacheView == null) {
                    mCacheView = createCacheView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                dx = (int) (moveX - downX);
                dy = (int) (moveY - downY);
                // Any nonzero offset marks a drag; the proxy follows the finger within the clamped
                // bounds.
                if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                    isMove = true;
                    calculateDxDy();
                    translationView(mCacheView, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, a drag is committed through moveWindows with isSelf true, so it is
                // animated and published; a tap without movement only removes the proxy.
                if (isMove) {
                    calculateDxDy();
                    moveWindows(dx, dy, true);
                    isMove = false;
                    dx = 0;
                    dy = 0;
                }
                if (mCacheView != null) {
                    mParentView.removeView(mCacheView);
                    mCacheView = null;
                }
                break;
        }
        return true;
    }

    private View createCacheView() {
        // The proxy copies this window's size and margins. addView with no params gives it
        // FrameLayout.LayoutParams, which the cast below relies on, and as the last child it draws
        // on top.
        View cacheView = new View(mContext);
        cacheView.setBackgroundResource(R.drawable.win_border_translation);

        mParentView.addView(cacheView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        FrameLayout.LayoutParams cacheLayoutParams = (FrameLayout.LayoutParams) cacheView.getLayoutParams();
        cacheLayoutParams.height = layoutParams.height;
        cacheLayoutParams.width = layoutParams.width;
        cacheLayoutParams.leftMargin = layoutParams.leftMargin;
        cacheLayoutParams.topMargin = layoutParams.topMargin;
        cacheView.setLayoutParams(cacheLayoutParams);
        return cacheView;
    }

    public void updateWhiteboardSize() {
        // Recomputes sizes after the class area changes; the window returns to the default size,
        // while its pixel position is only clamped, not re-randomised.
        calculateSize();
        updatePosition();
        show();
    }

    public void setdefaultWhiteboard(boolean isdefault) {
        isdefaultWhiteboard = isdefault;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setWhiteboardParentView(FrameLayout parentView) {
        // mParentView must be set before initWhiteboard and show, which read it through isFront;
        // after layout, a creation message is sent with isStudent true.
        mParentView = parentView;
        initWhiteboard();
        show();
        //前端创建白板后发送信令
        SignalingCreateWB(mWhiteInstanceId, true);
    }

    public void setStateCallBack(IWBStateCallBack stateCallBack) {
        mStateCallBack = stateCallBack;
    }

    private void show() {
        int top = 0;
        int left = 0;
        int width = 0, height = 0;

        // Full screen fills the whiteboard at 0, 0 with no border.
        if (isFullScreen) {
            left = 0;
            top = 0;
            width = mWhiteboardWidth;
            height = mWhiteboardHeight;
            cleanBackground();
            doMaxWindow(false);
        } else if (isMaxWindow || isdefaultWhiteboard) {
            // Maximised and default windows also fill it, and left and top stay 0.
            width = mWhiteboardWidth;
            height = mWhiteboardHeight;
            cleanBackground();

            //非默认白板或MP4文档按最大化处理
            if ((DocumentUtil.isWhiteboard(document_type) && !"default".equals(mWhiteInstanceId)) || DocumentUtil.isMp4(document_type)) {
                // doMaxWindow(true) only for non-default whiteboard documents and for MP4.
                doMaxWindow(true);
            } else {
                doMaxWindow(false);
            }
        } else {
            // Floating windows use the stored position and size, and their size fractions are
            // refreshed here.
            left = mPositionLeft;
            top = mPositionTop;
            width = mWindowWidth;
            height = mWindowHeight;
            setBackground(isFront());
            doMaxWindow(false);
            mScaleOfWidth = (double) mWindowWidth / mWhiteboardWidth;
            mScaleOfHeight = (double) mWindowHeight / mWhiteboardHeight;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);

        // Measures and lays out at once with the new bounds instead of waiting for a layout pass.
        this.measure(width, height);
        this.layout(left, top, left + width, top + height);
        // The actionbar is dropped in the filling modes and for MP3. Otherwise it is rebuilt every
        // time, so the title and button visibility are current, and the child loses the bar's
        // height.
        if (isFullScreen || isMaxWindow || isdefaultWhiteboard || DocumentUtil.isMp3(document_type)) {
            removeWhiteboardActionbar();
            mChildViewWidth = width;
            mChildViewHeight = height;
        } else {
            removeWhiteboardActionbar();
            addWhiteboardActionbar();
            mChildViewWidth = width;
            mChildViewHeight = height - mWindowActionbarHeight;
        }

        setChildViewSize(mChildViewWidth, mChildViewHeight);
    }

    /**
     * Empty here; show calls it on every layout, passing whether the document should act
     * maximised.
     */
    public void doMaxWindow(boolean isMax) {

    }

    public void minOrResetWindow() {
        // Only publishes "small"; visibility isn't changed, so the message's "small" field
        // reflects the current visibility.
        mPubMsgType = "small";
        pubMoreWhiteboardStateMsg();
    }

    public void closeWindow() {
        // A window that was never given a parent is not closed or destroyed.
        if (mParentView == null)
            return;
        // Detaches first, then lets the media hook, the manager and the SDK clean up; release
        // drops the references last.
        mParentView.removeView(this);
        removeMediaWindow();
        MultiWhiteboardManager.getInstance().closeWindowByAdmin(mCurrentfileId, mWhiteInstanceId);
        GardaVexWhiteBoardKit.getInstance().destroyWhiteboard(mWhiteInstanceId);
        release();
    }

    public void removeMediaWindow() {

    }

    public void exitFullScreen() {

    }

    public void resetMaxWindow() {
        // 大屏还原至初始大小
        maxWindow(false);
    }

    public void pubMoreWhiteboardStateMsg(String type, double x, double y) {
        //学生禁止发送信令
        if (!WBSession.isClassBegin || !RoomControler.isMultiWhiteboard() || RoomInfo.getInstance().getMySelfRole() != 0) {
            // Only role 0 publishes, and only after class begins with multi-whiteboard on.
            return;
        }
        // An "init" state is skipped when the manager already lists this instance.
        if ("init".equals(type) && MultiWhiteboardManager.getInstance().getInListDocs().contains(mWhiteInstanceId)) {
            return;
        }

        // "small" reports whether the window is GONE, and "full" reports isMaxWindow, not full
        // screen.
        boolean openSmall = (getVisibility() == GONE ? true : false);
        try {
            //加工文件信息
            ShareDoc shareDoc = GardaVexWhiteBoardKit.getInstance().getDocinfoByid(mCurrentfileId);
            // Nothing is sent when the current file has no ShareDoc.
            if (shareDoc != null) {
                JSONObject fileInfo = Packager.createFileDataJSON(shareDoc);
                JSONObject whiteboardStateData = new JSONObject();
                whiteboardStateData.put("fileInfo", fileInfo);
                whiteboardStateData.put("type", type);
                whiteboardStateData.put("small", openSmall);
                whiteboardStateData.put("full", isMaxWindow);
                whiteboardStateData.put("x", x);
                whiteboardStateData.put("y", y);
                whiteboardStateData.put("width", mScaleOfWidth);
                whiteboardStateData.put("height", mScaleOfHeight);
                whiteboardStateData.put("instanceId", mWhiteInstanceId);
                // Sent to everyone except the sender under "MoreWhiteboardState_" plus the
                // instance id, with "CreateMoreWB_" plus the instance id as a further argument.
                GardaVexWhiteBoardKit.getInstance().pubMsg("MoreWhiteboardState", "MoreWhiteboardState_" + mWhiteInstanceId,
                        MsgType.__allExceptSender.name(), whiteboardStateData.toString(), true, "CreateMoreWB_" + mWhiteInstanceId, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pubMoreWhiteboardStateMsg() {
        // Uses the last type that was set and the stored position fractions.
        pubMoreWhiteboardStateMsg(mPubMsgType, mScaleOfPositionLeft, mScaleOfPositionTop);
    }

    public void release() {
        //关闭窗口时需要释放相关资源
        isFullScreen = false;
        // Resets the modes and gesture state and drops the parent and child references; the layout
        // and position fields are kept.
        isMaxWindow = false;
        isScale = false;
        if (mCacheView != null && mParentView != null) {
            mParentView.removeView(mCacheView);
            mCacheView = null;
        }
        if (mParentView != null) {
            mParentView = null;
        }
        if (mChildView != null) {
            mChildView = null;
        }
    }

    public String getBaseFileID() {
        return mCurrentfileId;
    }

    public WhiteBoard getWhiteBoard() {
        // Returns the field as is, null when no board was set.
        return mWhiteBoard != null ? mWhiteBoard : null;
    }

    public void refreshDrawView() {
        if (mWhiteBoard != null) {
            mWhiteBoard.refreshDrawViewStatu();
        }
    }

    //发送创建白板信令
    public void SignalingCreateWB(String instanceId, boolean isStudent) {
        //学生禁止发信令
        if (!WBSession.isClassBegin || !RoomControler.isMultiWhiteboard() || (RoomInfo.getInstance().getMySelfRole() != 0 && isStudent)) {
            // With isStudent false the role check is skipped and any role can send; the other
            // gates match pubMoreWhiteboardStateMsg.
            return;
        }
        // Unlike the state message, creation is skipped for every type once the manager lists this
        // instance.
        if (MultiWhiteboardManager.getInstance().getInListDocs().contains(mWhiteInstanceId)) {
            return;
        }

        ShareDoc shareDoc = GardaVexWhiteBoardKit.getInstance().getDocinfoByid(mCurrentfileId);
        if(shareDoc == null) {
            return;
        }

        // Carries the same fields as a state message, with type "init" and the stored position and
        // size fractions.
        boolean openSmall = (getVisibility() == GONE ? true : false);
        try {
            JSONObject fileInfo = Packager.createFileDataJSON(shareDoc);
            JSONObject whiteboardStateData = new JSONObject();
            whiteboardStateData.put("fileInfo", fileInfo);
            whiteboardStateData.put("type", "init");
            whiteboardStateData.put("small", openSmall);
            whiteboardStateData.put("full", isMaxWindow);
            whiteboardStateData.put("x", mScaleOfPositionLeft);
            whiteboardStateData.put("y", mScaleOfPositionTop);
            whiteboardStateData.put("width", mScaleOfWidth);
            whiteboardStateData.put("height", mScaleOfHeight);
            whiteboardStateData.put("instanceId", mWhiteInstanceId);
            if (fileInfo != null) {
                String fileType = Tools.optString(fileInfo, "filetype");
                // The document type comes from the file info's filetype, not from document_type.
                DocumentUtil.DOCUMENT_TYPE type = DocumentUtil.documentType(fileType);
                switch (type) {
                    case MP3:
                    case MP4:
                        // MP3 and MP4 creation messages carry this user's peerId; other types pass
                        // an empty string in that place.
                        String peerId = YSRoomInterface.getInstance().getMySelf().peerId;
                        GardaVexWhiteBoardKit.getInstance().pubMsg("CreateMoreWB", "CreateMoreWB_" + instanceId,
                                MsgType.__allExceptSender.name(), whiteboardStateData.toString(), true, "", peerId, "");
                        break;
                    default:
                        GardaVexWhiteBoardKit.getInstance().pubMsg("CreateMoreWB", "CreateMoreWB_" + instanceId,
                                MsgType.__allExceptSender.name(), whiteboardStateData.toString(), true, "", "", "");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void undoEvent() {

    }

    public void redoEvent() {

    }

    public void setToolsType(ToolsType toolsType) {

    }

    public void setToolsColor(int color) {

    }

    public void setToolsSize(int toolsSize) {

    }

    public void clearEvent() {

    }

    public void clearPaint() {

    }

    public void reloadCurrDocument() {

    }

    public void setDocParams(Map<String, Object> params) {

    }

    public abstract void setStream(String message, Map<String, Object> value);

    public abstract void openDoc(String type, boolean isPubMsg);

    /**
     * Empty here; show and scaleWindow call it with the content size, which is the window size
     * minus the actionbar when the bar is shown.
     */
    public void setChildViewSize(int mChildViewWidth, int mChildViewHeight) {

    }

    public void clearSelectEvent() {

    }

    public String getWhiteInstanceId() {
        return mWhiteInstanceId;
    }

    public void setCurrentFileID(String currentfileId) {
        mCurrentfileId = currentfileId;
    }

    public void moveMp3WindowsOfScale(double[] scale) {

    }
}
