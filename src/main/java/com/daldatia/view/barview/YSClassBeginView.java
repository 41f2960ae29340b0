/*
 * Provides a tappable frame with one centered label that offers to begin or end the class. The
 * frame is shown at build time only for the teacher role. A tap from a role-0 user starts the
 * class through SendingSignalling. If RoomSession.isClassBegin is already set, the tap instead
 * asks for confirmation and then ends the class. updateBtClassState receives the class state,
 * swaps the label between begin and end text and makes the frame visible.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.dialog.YSNoticeDialog;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.utils.TextResourceUtil;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.view.YSDialog;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

public class YSClassBeginView extends SkinCompatFrameLayout {

    private Context mContext;
    private TextView mTvclass;

    public YSClassBeginView(Context context) {
        this(context, null);
    }

    public YSClassBeginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSClassBeginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.ys_shape_class_begin_bg);
        // The label is created in code rather than inflated. setTextSize(float) reads 12 as scaled
        // pixels.
        mTvclass = new TextView(mContext);
        mTvclass.setTextColor(SkinCompatResources.getColor(mContext, R.color.ch_color2));
        mTvclass.setGravity(Gravity.CENTER);
        mTvclass.setTextSize(12);
        mTvclass.setText(TextResourceUtil.getStrings(mContext, R.string.ys_class_begin));
        addView(mTvclass);
        // The frame is hidden unless the local role equals RoomUser.ROLE_TYPE_TEACHER;
        // updateBtClassState can show it again later.
        if(RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER){
            setVisibility(View.GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                classIsOverOrStart();
            }
        });
    }

    private void classIsOverOrStart(){
        // Taps from any role other than 0 do nothing.
        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            if(!RoomSession.isClassBegin){
                SendingSignalling.getInstance().startClass();//startClass
            }else{
                YSNoticeDialog ysDialog = new YSNoticeDialog(mContext);
                ysDialog.setTitle(mContext.getString(R.string.ys_notice));
                ysDialog.setMessage(TextResourceUtil.getStrings(mContext, R.string.ys_notice_classofover));
                // The confirmation can only be closed through its own buttons, not by touching
                // outside it.
                ysDialog.canceledOnTouchOutside(false);
                ysDialog.setListener(new YSDialog.OnYSDialogListener() {
                    @Override
                    public void onSureClick(String text) {
                        // Confirming ends the class in three steps, in this order: delete the
                        // room-wide ClassBegin message, publish Server_RoomEnd addressed with
                        // MsgType.__none, then call sendClassDissToPhp.
                        YSRoomInterface.getInstance().delMsg("ClassBegin","ClassBegin", MsgType.__all.name(), "");
                        YSRoomInterface.getInstance() .pubMsg("Server_RoomEnd", "Server_RoomEnd",  MsgType.__none.name(), null, false, "", "");
                        SendingSignalling.getInstance().sendClassDissToPhp();
                    }
                });
                if (!ysDialog.isShowing()) {
                    ysDialog.show();
                }
            }
        }

    }

    /**
     * Returns early if init has not yet created the label, and does nothing for users outside role
     * 0. Otherwise it shows end text when classbegin is true and begin text when it is false, and
     * it makes the frame visible even if init hid it.
     */
    public void updateBtClassState(boolean classbegin) {
        if(mTvclass == null){
            return;
        }

        if (RoomInfo.getInstance().getMySelfRole() == 0) {
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                if(classbegin){
                    mTvclass.setText(TextResourceUtil.getStrings(mContext, R.string.ys_class_end));
                }else{
                    mTvclass.setText(TextResourceUtil.getStrings(mContext, R.string.ys_class_begin));
                }
                setViewState(true,this);
            } else {
                setViewState(false,this);
            }
        }
    }

    /**
     * Visibility changes only between GONE and VISIBLE, so a view that is INVISIBLE is left as it
     * is in both branches.
     */
    private void setViewState(boolean ischeck,View view){
        if(ischeck){
            if(view.getVisibility() == View.GONE){
                view.setVisibility(View.VISIBLE);
            }
        }else{
            if(view.getVisibility() == View.VISIBLE){
                view.setVisibility(View.GONE);
            }
        }
    }


}
