/*
 * A dice widget: a tap, when the local user may draw and no roll is animating, picks a number from
 * 1 to 6 and publishes it to all room members as a Dice message carrying state, iRand and
 * nickname. updateData plays the rolling animation and, once the animation's total frame time has
 * passed, shows the face for the given number through the handler. The duration field doubles as a
 * busy flag: it is non-zero while a roll animates, which blocks clicks, and goes back to zero when
 * the face is shown.
 */
package com.daldatia.view.toolview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ralvovo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: CHDiceView
 * Description: 骰子
 */

public class CHDiceView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private ImageView mDice;
    private AnimationDrawable anim;

    public CHDiceView(Context paramContext) {
        this(paramContext, null);
    }

    public CHDiceView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);

    }

    public CHDiceView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        mContext=paramContext;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.layout_dice_ch,this,true);
        mDice = (ImageView) findViewById(R.id.im_dice);
        mDice.setOnClickListener(this);
        // The rolling animation is loaded once and reused for every roll.
        anim = (AnimationDrawable) getResources().getDrawable(R.drawable.rolling);
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.im_dice) {
            RoomUser mMySelfUser = YSRoomInterface.getInstance().getMySelf();
            // duration is non-zero while a roll animation runs, so clicks during a roll are
            // ignored.
            if (mMySelfUser.canDraw && duration == 0) {
                // Math.random() is always below 1, so the cast yields an integer from 1 to 6.
                int iR = (int) (Math.random() * 6 + 1);
                JSONObject object = new JSONObject();
                try {
                    object.put("state", 1);
                    object.put("iRand", iR);
                    object.put("nickname", mMySelfUser.nickName);
                    YSRoomInterface.getInstance().pubMsg("Dice", "Dice", MsgType.__all.name(), object.toString(), true, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Plays the roll animation, then shows the face for iRand.
     */
    public void updateData(final int iRand) {
        // A roll still in progress is stopped and its time reset, so the new duration below is
        // summed from zero rather than added to the old one.
        if (duration != 0) {
            anim.stop();
            duration = 0;
        }
        mDice.setImageDrawable(anim);
        // The delay equals the animation's total length, which is the sum of all its frame
        // durations.
        for (int i = 0; i < anim.getNumberOfFrames(); i++) {
            duration += anim.getDuration(i);
        }
        anim.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The face is set through a message to the handler rather than directly; msg.what
                // carries the rolled value, and duration returns to 0 so the next click is
                // allowed.
                Message msg = new Message();
                msg.what = iRand;
                handler.sendMessage(msg);
                duration = 0;
            }
        }, duration);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values 1 to 6 each pick a face; any other value leaves the animation image in place.
            switch (msg.what) {
                case 1:
                    mDice.setImageResource(R.mipmap.ch_icon_1);
                    break;
                case 2:
                    mDice.setImageResource(R.mipmap.ch_icon_2);
                    break;
                case 3:
                    mDice.setImageResource(R.mipmap.ch_icon_3);
                    break;
                case 4:
                    mDice.setImageResource(R.mipmap.ch_icon_4);
                    break;
                case 5:
                    mDice.setImageResource(R.mipmap.ch_icon_5);
                    break;
                case 6:
                    mDice.setImageResource(R.mipmap.ch_icon_6);
                    break;
            }

        }
    };
    private int duration = 0;
}
