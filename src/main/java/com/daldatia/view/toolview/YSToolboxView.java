/*
 * Builds the room toolbox grid that is shown inside the toolbox popup. The constructor creates six
 * icon widgets once, and AddView() chooses which of them go into the GridView based on the local
 * user's role from RoomInfo. Clicks on answer, camera upload and album upload go to the room
 * controller listener. Clicks on timer, responder and dice call their popup singletons directly,
 * and every click then dismisses the YSToolboxPopupWindow singleton. The grid has no adapter until
 * AddView() runs, so it must be called before the toolbox shows any tools.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.ToolboxAdapter;
import com.daldatia.popupwindow.DicePopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.daldatia.utils.TextResourceUtil;
import com.daldatia.view.barview.YSRoomControllerView;
import com.daldatia.view.widget.YSIconWidget;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 类描述：工具箱页面View
 */
public class YSToolboxView extends SkinCompatLinearLayout {

    private Context mContext;
    private GridView mGvToolbox;
    /**
     * Filled by AddView() according to the local role; each call (join and every rejoin) refills it.
     */
    private List<YSIconWidget> mWidgetList = new ArrayList<>();
    /**
     * Set through setRoomControllerListener; it may be null, and then the answer and upload clicks
     * only dismiss the popup.
     */
    private YSRoomControllerView.OnRoomControllerListener mOnRoomControllerListener;
    private YSIconWidget answerWidget;
    private YSIconWidget photoWidget;
    private YSIconWidget selectPhotoWidget;
    private YSIconWidget timerWidget;
    private YSIconWidget contestWidget;
    private YSIconWidget diceWidget;


    public YSToolboxView(Context context) {
        this(context, null);
    }

    public YSToolboxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. It inflates the layout and builds every widget, but it does not
     * fill the grid.
     */
    public YSToolboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        initChildView();
    }

    private void init() {
        // attachToRoot is true, so the layout is inflated into this LinearLayout and the
        // findViewById on the next line searches it.
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_pop_toolbox, this, true);
        mGvToolbox = (GridView) findViewById(R.id.gv_toolbox);
    }

    private void initChildView() {
        answerWidget = new YSIconWidget(mContext);
        answerWidget.setIconRes(R.mipmap.ys_icon_q_a);
        answerWidget.setText(TextResourceUtil.getStrings(mContext, R.string.answer_panel));
        // Answer, camera and album clicks follow the same pattern: forward to the listener if one
        // is set, then close the toolbox popup.
        answerWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.answer();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
        photoWidget = new YSIconWidget(mContext);
        photoWidget.setIconRes(R.mipmap.ys_icon_upload_camera);
        photoWidget.setText(TextResourceUtil.getStrings(mContext, R.string.photo_upload));
        photoWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.uploadCamera();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
        selectPhotoWidget = new YSIconWidget(mContext);
        selectPhotoWidget.setIconRes(R.mipmap.ys_icon_upload_album);
        selectPhotoWidget.setText(TextResourceUtil.getStrings(mContext, R.string.select_photo));
        selectPhotoWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                if (mOnRoomControllerListener != null) {
                    mOnRoomControllerListener.uploadPhoto();
                }
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
        timerWidget = new YSIconWidget(mContext);
        timerWidget.setIconRes(R.mipmap.ys_icon_timer);
        timerWidget.setText(TextResourceUtil.getStrings(mContext, R.string.ys_timer));
        // The timer and responder tools skip the controller listener and trigger their own popup
        // singletons.
        timerWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                TimerRoomPopupWindow.getInstance().sendTimer();
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
        contestWidget = new YSIconWidget(mContext);
        contestWidget.setIconRes(R.mipmap.ys_icon_contest);
        contestWidget.setText(TextResourceUtil.getStrings(mContext, R.string.ys_pop_responder));
        contestWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                ResponderPopupWindow.getInstance().sendResponder();
                YSToolboxPopupWindow.getInstance().dismiss();
            }
        });
        diceWidget = new YSIconWidget(mContext);
        diceWidget.setIconRes(R.mipmap.ch_icon_dice);
        diceWidget.setText(TextResourceUtil.getStrings(mContext, R.string.ys_pop_dice));
        diceWidget.setListener(new YSIconWidget.OnYSIconWidgetClickListener() {
            @Override
            public void onWidgetClick() {
                // Opens the local dice popup, closes the toolbox, then publishes a "Dice" message
                // with payload {"state":0} addressed to everyone except the sender.
                DicePopupWindow.getInstance().showDicePopup(mContext);
                YSToolboxPopupWindow.getInstance().dismiss();
                JSONObject object = new JSONObject();
                try {
                    object.put("state",0);
                    YSRoomInterface.getInstance().pubMsg("Dice", "Dice", MsgType.__allExceptSender.name(), object.toString(), true, null, null);
                }catch (JSONException j){
                    j.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the visible tool set for the current role, so calling it again after a role change
     * refreshes the grid.
     */
    public void AddView() {
        int role = RoomInfo.getInstance().getMySelfRole();
        if (mWidgetList != null) {
            mWidgetList.clear();
            // Role 0 gets all six tools in a fixed order. Role 2 gets only the two photo uploads.
            // Any other role leaves the list empty and the grid blank.
            if (role == 0) {
                mWidgetList.add(answerWidget);
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
                mWidgetList.add(timerWidget);
                mWidgetList.add(contestWidget);
                mWidgetList.add(diceWidget);
            } else if (role == 2) {
                mWidgetList.add(photoWidget);
                mWidgetList.add(selectPhotoWidget);
            }
        }

        // A new adapter is bound on each call, so the grid reflects the list just rebuilt instead
        // of a stale one.
        ToolboxAdapter adapter = new ToolboxAdapter();
        adapter.setData(mWidgetList);
        mGvToolbox.setAdapter(adapter);

    }

    public void setRoomControllerListener(YSRoomControllerView.OnRoomControllerListener listener) {
        this.mOnRoomControllerListener = listener;
    }

}
