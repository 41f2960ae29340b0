/*
 * Builds a floating tool bar of clickable icon widgets tied to one peer, source and stream. layout
 * must run first. It sets orientation, padding and background, clears any old children and records
 * the ids. One of the show methods then appends single-icon or switch-icon widgets, each
 * identified by a numeric type code. Some of these widgets depend on room type, one-to-one mode or
 * the caller's flags. Each widget gets the listener held when it is built, so
 * setOnYSWidgetClickListener has to be called before the show method.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldatia.R;
import com.daldatia.listener.OnYSWidgetClickListener;
import com.daldatia.view.widget.CHWidget;
import com.daldatia.view.widget.CHWidgetSingleIcon;
import com.daldatia.view.widget.CHWidgetSwitchIcon;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class YSPopToolsView extends SkinCompatLinearLayout {

    private Context mContext;
    private OnYSWidgetClickListener mOnYSWidgetClickListener;
    private String mPeerId;
    private String mSourceId;
    private String mStreamId;
    private boolean isVertical;

    public YSPopToolsView(Context context) {
        this(context, null);
    }

    public YSPopToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSPopToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setOnYSWidgetClickListener(OnYSWidgetClickListener listener) {
        this.mOnYSWidgetClickListener = listener;
    }

    /**
     * Calling this again rebuilds the bar, since removeAllViews drops the previous widgets;
     * padding is larger along the bar's main axis (10dp against 8dp).
     */
    public void layout(boolean isV, String peerId, String sourceId, String streamId) {
        mPeerId = peerId;
        mSourceId = sourceId;
        mStreamId = streamId;
        isVertical = isV;
        int padding8 = (int) mContext.getResources().getDimension(R.dimen.dp_8);
        int padding10 = (int) mContext.getResources().getDimension(R.dimen.dp_10);

        int orientation = isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;

        setOrientation(orientation);
        setBackground(SkinCompatResources.getDrawable(this.mContext, R.drawable.ys_shape_page_back));
        setGravity(Gravity.CENTER);
        if (isVertical) {
            setPadding(padding8, padding10, padding8, padding10);
        } else {
            setPadding(padding10, padding8, padding10, padding8);
        }

        removeAllViews();
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Copies the ids from the last layout call into the widget and gives it 5dp spacing along the
     * bar's axis. It then calls build before sizing, and adds the widget at the size
     * ViewUtils.getViewSize reports.
     */
    private void addItemView(CHWidget widget) {
        widget.setPeerId(mPeerId);
        widget.setSourceId(mSourceId);
        widget.setStreamId(mStreamId);
        int padding5 = (int) mContext.getResources().getDimension(R.dimen.dp_5);
        if (isVertical) {
            widget.setPadding(0, padding5, 0, padding5);
        } else {
            widget.setPadding(padding5, 0, padding5, 0);
        }
        widget.build();
        int[] viewSize = ViewUtils.getViewSize(widget);
        addView(widget, viewSize[0], viewSize[1]);
    }

    /**
     * A 1dp divider spanning the bar's cross axis: full width in a vertical bar, full height in a
     * horizontal one.
     */
    private void addItemLine(View view) {
        if (isVertical) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dp_1)));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_1), LayoutParams.MATCH_PARENT));
        }
        addView(view);
    }

    /**
     * Widget order here is the on-screen order; the 1006 widget appears only when useClose is set
     * and the 2008 switch only for a nonzero authoritySwitch.
     */
    public void showTeacherControlStuView(boolean useClose, int authoritySwitch) {

        addItemView(buildSwitchIconWidget(2001));

        addItemView(buildSwitchIconWidget(2005));

        addItemView(buildSwitchIconWidget(2007));

        addItemView(buildSwitchIconWidget(2006));

        if (RoomInfo.getInstance().getRoomType() != 6) {
            addItemView(buildSingleIconWidget(1004));
        }

        if (useClose) {
            addItemView(buildSingleIconWidget(1006));
        }

        if (authoritySwitch != 0) {
            addItemView(buildSwitchIconWidget(2008));
        }
    }

    public void showTeacherControlSelfView(boolean useClose, int authoritySwitch) {

        addItemView(buildSwitchIconWidget(2001));

        addItemView(buildSwitchIconWidget(2005));

        addItemView(buildSwitchIconWidget(2009));

        if (useClose) {
            addItemView(buildSingleIconWidget(1006));
        }

        if (authoritySwitch != 0) {
            addItemView(buildSwitchIconWidget(2008));
        }

        // Outside one-to-one rooms, a divider separates two extra single icons from the rest.
        if (!RoomInfo.getInstance().isOneToOne()) {
            addItemLine(buildLineView());
            addItemView(buildSingleIconWidget(1005));
            addItemView(buildSingleIconWidget(1007));
        }
    }

    public void showStuCanControlSelfView() {
        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));
    }

    public void showStuTransformView() {
        if (RoomInfo.getInstance().getRoomType() != 4) {
            addItemView(buildSwitchIconWidget(2009));
        }
        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));
    }

    public void showClassControllerView() {
        addItemView(buildSwitchIconWidget(2002));
        addItemView(buildSwitchIconWidget(2004));
        if (RoomInfo.getInstance().getRoomType() != 6) {
            addItemView(buildSingleIconWidget(1005));
        }
        addItemView(buildSingleIconWidget(1007));
    }

    /**
     * In room type 6, the first three icons are left out, leaving only 1002 and 1003.
     */
    public void showToolsBoxControllerView() {
        if (RoomInfo.getInstance().getRoomType() != 6) {
            addItemView(buildSingleIconWidget(1001));
            addItemView(buildSingleIconWidget(1008));
            addItemView(buildSingleIconWidget(1009));
        }
        addItemView(buildSingleIconWidget(1002));
        addItemView(buildSingleIconWidget(1003));
    }

    /**
     * The listener is captured at build time, so a later listener change does not reach widgets
     * already shown.
     */
    private CHWidgetSingleIcon buildSingleIconWidget(int type) {
        CHWidgetSingleIcon widget = new CHWidgetSingleIcon(mContext);
        widget.setOnYSWidgetClickListener(mOnYSWidgetClickListener);
        widget.setType(type);
        return widget;
    }

    private CHWidgetSwitchIcon buildSwitchIconWidget(int type) {
        CHWidgetSwitchIcon widget = new CHWidgetSwitchIcon(mContext);
        widget.setOnYSWidgetClickListener(mOnYSWidgetClickListener);
        widget.setType(type);
        return widget;
    }

    private View buildLineView() {
        View lineView = new View(mContext);
        lineView.setBackgroundColor(Color.parseColor("#979797"));
        return lineView;
    }
}
