/*
 * Builds the tool icons for the room toolbox popup and shows the set that fits the local user's
 * role in a grid. Each icon is created once, when the view is built, and carries a click action
 * that does its job and then dismisses the shared CHToolboxPopupWindow. The answer, camera and
 * album icons forward to the room controller listener, and the timer and responder icons call
 * their popup singletons. The dice icon opens its popup and also publishes a dice message to the
 * room. The grid has no adapter until AddView runs.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import gardavex.room.CHRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.ToolboxAdapter;
import com.daldatia.popupwindow.CHToolboxPopupWindow;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.barview.RoomControllerView;
import com.daldatia.view.widget.CHIconWidget;
import com.ralvovo.bean.MsgType;
import com.ralvovo.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatLinearLayout;

public class CHToolboxView extends SkinCompatLinearLayout {
    private Context mContext;
    private RoomControllerView.OnRoomControllerListener mOnRoomControllerListener;
    private CHIconWidget answerWidget;
    private CHIconWidget photoWidget;
    private CHIconWidget selectPhotoWidget;
    private CHIconWidget timerWidget;
    private CHIconWidget contestWidget;
    private CHIconWidget diceWidget;

    private GridView mGvToolbox;
    /**
     * Holds the widgets chosen by AddView; this same list is passed to each new adapter.
     */
    private List<CHIconWidget> mWidgetList = new ArrayList<>();

    public CHToolboxView(Context context) {
        this(context, null);
    }

    public CHToolboxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initChildView runs after init so the icons exist before any AddView call, but it adds none
     * of them to the grid itself.
     */
    public CHToolboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initChildView();
    }


    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.pop_toolbox, this, true);
        mGvToolbox = findViewById(R.id.gv_toolbox);
    }

    private void initChildView() {
        answerWidget = new CHIconWidget(mContext);
        answerWidget.setIconRes(R.mipmap.icon_answer);
        answerWidget.setText(TextResourceUtil.getStrings(mContext, R.string.answer_panel));
        answerWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {

                // The listener is read at click time, so it can be set before or after AddView;
                // with none set, the click only dismisses the popup.
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.answer();
                }
                CHToolboxPopupWindow.getInstance().dismiss();

            }
        });
        photoWidget = new CHIconWidget(mContext);
        photoWidget.setIconRes(R.mipmap.icon_upload_camera);
        photoWidget.setText(TextResourceUtil.getStrings(mContext,R.string.photo_upload));
        photoWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.uploadCamera();
                }
                CHToolboxPopupWindow.getInstance().dismiss();
            }
        });


        selectPhotoWidget = new CHIconWidget(mContext);
        selectPhotoWidget.setIconRes(R.mipmap.icon_upload_album);
        selectPhotoWidget.setText(TextResourceUtil.getStrings(mContext,R.string.select_photo));
        selectPhotoWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.uploadPhoto();
                }
                CHToolboxPopupWindow.getInstance().dismiss();
            }
        });

        timerWidget = new CHIconWidget(mContext);
        timerWidget.setIconRes(R.mipmap.icon_timer);
        timerWidget.setText(TextResourceUtil.getStrings(mContext,R.string.timer));
        timerWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {

                // This icon and the responder icon do not use the room controller listener, so
                // they act even when none has been set.
                TimerRoomPopupWindow.getInstance().sendTimer();
                CHToolboxPopupWindow.getInstance().dismiss();
            }
        });

        contestWidget = new CHIconWidget(mContext);
        contestWidget.setIconRes(R.mipmap.icon_contest);
        contestWidget.setText(TextResourceUtil.getStrings(mContext,R.string.pop_responder));
        contestWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                ResponderPopupWindow.getInstance().sendResponder();
                CHToolboxPopupWindow.getInstance().dismiss();
            }
        });

        diceWidget = new CHIconWidget(mContext);
        diceWidget.setIconRes(R.mipmap.icon_dice);
        diceWidget.setText(TextResourceUtil.getStrings(mContext,R.string.pop_dice));
        diceWidget.setListener(new CHIconWidget.OnIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // The dice popup opens locally before the message is published, so it shows even
                // if publishing fails.
                DicePopupWindow.getInstance().showDicePopup(mContext);
                CHToolboxPopupWindow.getInstance().dismiss();
                //发布消息-骰子
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("state",0);
                    // Publishes {"state":0} as a Dice message, with the audience given by the
                    // MsgType value; a JSONException while building the payload is only printed
                    // and skips the publish.
                    CHRoomInterface.getInstance().pubMsg("Dice","Dice", MsgType.__allExceptSender.name(),jsonObject.toString(),true,null,null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 根据角色初始化底部item
     * 角色0：答题器，拍照，相册，计时器，抢答器，骰子
     * 角色2：拍照，相册
     */
    public void  AddView(){
        // The role is read on every call, so calling AddView again after a role change rebuilds
        // the grid for the new role.
        int role = RoomInfo.getInstance().getMySelfRole();
        if (mWidgetList != null){
            // Clearing first keeps repeated calls from adding the icons twice; any role other than
            // 0 or 2 leaves the list empty and the grid blank.
            mWidgetList.clear();
            if (role == 0){
                mWidgetList.add(answerWidget);
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
                mWidgetList.add(timerWidget);
                mWidgetList.add(contestWidget);
                mWidgetList.add(diceWidget);
            }else if (role == 2){
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
            }
        }
        // A new adapter is created and bound on every call instead of refreshing the old one.
        ToolboxAdapter adapter = new ToolboxAdapter();
        adapter.setData(mWidgetList);
        mGvToolbox.setAdapter(adapter);
    }

    /**
     * Only stored here; the answer, camera and album icons read it each time they are clicked.
     */
    public void setRoomControllerListener(RoomControllerView.OnRoomControllerListener onRoomControllerListener) {
        this.mOnRoomControllerListener = onRoomControllerListener;

    }

}
