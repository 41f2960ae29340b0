/*
 * Builds a pop-up toolbar of icon widgets for one peer, source and stream. The caller sets the
 * click listener, then calls layout to set orientation, background and padding, clear old children
 * and record the ids, and then calls one of the show methods. Each show method appends widgets by
 * numeric type in order, choosing some of them by room type, one-to-one mode, art-scene setting
 * and caller flags. Every widget receives the ids and the current listener when it is built, so
 * both must be set before a show method runs.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldatia.R;
import com.daldatia.listener.OnWidgetClickListener;
import com.daldatia.view.widget.CHWidget;
import com.daldatia.view.widget.CHWidgetSingleIcon;
import com.daldatia.view.widget.CHWidgetSwitchIcon;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

import android.view.Gravity;

/**
 * 弹出框工具view
 */
public class CHPopToolsView extends SkinCompatLinearLayout {

    private Context mContext;

    private boolean isVertical;

    private String mPeerId;
    private String mSourceId;
    private String mStreamId;
    private OnWidgetClickListener mOnWidgetClickListener;

    public CHPopToolsView(Context context) {
        this(context,null);
    }

    public CHPopToolsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    public CHPopToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;


    }


    public void setOnYSWidgetClickListener(OnWidgetClickListener l){
        mOnWidgetClickListener = l;
    }


    /**
     * Must run before a show method. Without it, widgets are appended to the previous children and
     * get stale ids.
     */
    public void layout(boolean isVertical, String peerId , String sourceId, String streamId){
        this.mPeerId = peerId;
        this.mSourceId = sourceId;
        this.mStreamId = streamId;
        this.isVertical = isVertical;

        // The larger padding goes on the main axis: top and bottom when vertical, left and right
        // when horizontal.
        int pp = (int) mContext.getResources().getDimension(R.dimen.dp_8);
        int bp = (int) mContext.getResources().getDimension(R.dimen.dp_10);
        setOrientation(isVertical? LinearLayout.VERTICAL: LinearLayout.HORIZONTAL);
        setBackground(SkinCompatResources.getDrawable(mContext,R.drawable.shape_page_back));
        setGravity(Gravity.CENTER);

        if(isVertical){
            setPadding(pp,bp,pp,bp);
        }else {
            setPadding(bp,pp,bp,pp);
        }

        // Clears earlier items so a reused popup does not accumulate widgets.
        removeAllViews();

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    /**
     * 添加view
     * @param view
     */
    private void addItemView(CHWidget view){
        // Ids are copied in before build so the widget can use them while building.
        view.setPeerId(mPeerId);
        view.setSourceId(mSourceId);
        view.setStreamId(mStreamId);

        int pp = (int) mContext.getResources().getDimension(R.dimen.dp_5);
        if(isVertical){
            view.setPadding(0,pp,0,pp);
        }else {
            view.setPadding(pp,0,pp,0);
        }
        view.build();
        // Adds the widget at the size it measures after build rather than letting the layout
        // resize it.
        int[] sizes = ViewUtils.getViewSize(view);
        addView(view,sizes[0],sizes[1]);
    }

    /**
     * 添加线条
     * @param view
     */
    private void addItemLine(View view){
        // A 1dp divider that spans the cross axis of the current orientation.
        if(isVertical){
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dp_1)));
        }else {
            view.setLayoutParams(new LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_1), LayoutParams.MATCH_PARENT));
        }
        addView(view);
    }

    /**
     * 老师 控制 其他学生
     */
    public void showTeacherControlStuView(boolean isShowUserList,int setType){

        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));
        addItemView(buildSwitchIconWidget(2007));
        addItemView(buildSwitchIconWidget(2006));
        addItemView(buildSwitchIconWidget(2003));

        // Room type 6 leaves out widget 1004.
        if (RoomInfo.getInstance().getRoomType() != 6) {
            addItemView(buildSingleIconWidget(1004));
        }

        if(isShowUserList){
            addItemView(buildSingleIconWidget(1006));
        }

        // Widget 2008 is added only when setType is nonzero.
        if(setType!=0) {
            addItemView(buildSwitchIconWidget(2008));
        }
    }

    /**
     * 老师 控制 自己级别
     */
    public void showTeacherControlSelfView(boolean isShowUserList,int setType){

        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));

        if (!RoomControler.isShowArtScene()) {
            addItemView(buildSwitchIconWidget(2009));
        }

        if(isShowUserList){
            addItemView(buildSingleIconWidget(1006));
        }

        if(setType!=0) {
            addItemView(buildSwitchIconWidget(2008));
        }

        // Outside one-to-one rooms, a divider is followed by widgets 1005 and 1007.
        if(!RoomInfo.getInstance().isOneToOne()){
            addItemLine(buildLineView());
            addItemView(buildSingleIconWidget(1005));
            addItemView(buildSingleIconWidget(1007));
        }
    }

    /**
     * 学生 操作自己
     */
    public void showStuCanControlSelfView(){
        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));
    }

    /**
     * 学生 操作自己 权限转移
     */
    public void showStuTransformView(){
        // In room type 4, widget 2009 is skipped whatever the art-scene setting.
        if(RoomInfo.getInstance().getRoomType()!= 4) {

            if (!RoomControler.isShowArtScene()) {
                addItemView(buildSwitchIconWidget(2009));
            }
        }
        addItemView(buildSwitchIconWidget(2001));
        addItemView(buildSwitchIconWidget(2005));
    }

    /**
     * 老师 控制 班级
     */
    public void showClassControllerView(){
        addItemView(buildSwitchIconWidget(2002));
        addItemView(buildSwitchIconWidget(2004));

        // Room type 6 leaves out widget 1005 but keeps 1007.
        if(RoomInfo.getInstance().getRoomType()!= 6) {
            addItemView(buildSingleIconWidget(1005));
        }

        addItemView(buildSingleIconWidget(1007));
    }

    /**
     * 老师 控制文档
     */
    public void showToolsBoxControllerView(){

        // Room type 6 shows only widgets 1002 and 1003.
        if(RoomInfo.getInstance().getRoomType()!= 6) {
            addItemView(buildSingleIconWidget(1001));
            addItemView(buildSingleIconWidget(1008));
            addItemView(buildSingleIconWidget(1009));
        }


        addItemView(buildSingleIconWidget(1002));
        addItemView(buildSingleIconWidget(1003));

    }




    private CHWidgetSingleIcon buildSingleIconWidget(int type){
        CHWidgetSingleIcon singleIcon = new CHWidgetSingleIcon(mContext);
        // The listener is captured at creation, so changing it later does not reach widgets
        // already added.
        singleIcon.setOnYSWidgetClickListener(mOnWidgetClickListener);
        singleIcon.setType(type);
        return singleIcon;
    }

    private CHWidgetSwitchIcon buildSwitchIconWidget(int type){
        CHWidgetSwitchIcon switchIcon = new CHWidgetSwitchIcon(mContext);
        switchIcon.setOnYSWidgetClickListener(mOnWidgetClickListener);
        switchIcon.setType(type);
        return switchIcon;
    }

    /**
     * 生成线条
     * @return
     */
    private View buildLineView(){
        View view = new View(mContext);
        // A fixed grey color that is not taken from the skin.
        view.setBackgroundColor(Color.parseColor("#979797"));
        return view;
    }



}
