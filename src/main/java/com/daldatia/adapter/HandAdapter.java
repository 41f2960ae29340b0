/*
 * RecyclerView adapter listing users who raised a hand, each row showing the name and a stage icon
 * tinted by whether the user's id is in the shared RoomSession.videoList map. Tapping the icon
 * asks the room, through YSRoomInterface.changeUserProperty sent to MsgType.__all, to set that
 * user's publishstate to 1, unless the stage is already full. When RoomSession.isAllNoAudio is
 * set, the same request also carries a muted mic object. Every row is rebound after a tap.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.HandRoomuserList;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.ViewUtils;
import com.ixsara.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * 举手
 */
public class HandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * May be null, which getItemCount reports as zero rows; setData swaps in the caller's list
     * reference rather than copying it.
     */
    private ArrayList<HandRoomuserList> mList;

    public HandAdapter(Context context, ArrayList<HandRoomuserList> list){
        this.mContext = context;
        this.mList = list;
    }

    public void setData(ArrayList<HandRoomuserList> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_hand_num_pop,parent,false);
        HandViewHolder stuViewHolder = new HandViewHolder(itemView);
        return stuViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandViewHolder viewHolder = (HandViewHolder) holder;
        HandRoomuserList user = mList.get(position);
        // Null entries still count toward getItemCount but get no text, colour or click listener.
        if(user!=null){
            viewHolder.mTvName.setText(user.getName());//用户名
            // On-stage status is looked up by the user's id in RoomSession.videoList at bind time,
            // so the row only changes when the adapter is rebound.
            if(RoomSession.videoList.containsKey(user.getId()))//成员已在台上
            {
                viewHolder.mIvStage.setImageResource(R.mipmap.ys_hand_stage_but);
                // A recycled row may still carry the off-stage tint.
                viewHolder.mIvStage.setImageTintList(null);
                viewHolder.mTvName.setTextColor(SkinCompatResources.getColor(mContext,R.color.ch_color3));
            }else
            {
                int skinColor = SkinCompatResources.getColor(mContext, R.color.ch_color4);
                ViewUtils.setImageTint(viewHolder.mIvStage, skinColor);
                viewHolder.mTvName.setTextColor(SkinCompatResources.getColor(mContext,R.color.ch_color4));
            }

            viewHolder.mIvStage.setOnClickListener(new View.OnClickListener() {//上台台下
                @Override
                public void onClick(View v) {
                    // The capacity check runs before the on-stage check, so a full stage blocks
                    // every tap with a toast. For example, with a maximum of 6 and 6 entries in
                    // videoList, the tap returns before any request and before the rebind.
                    if(RoomSession.videoList.size()>=RoomInfo.getInstance().getMaxVideo()){//大于上台最大人数
                        ToastUtils.show(mContext,R.string.ys_publish_tip);
                        return;
                    }
                    if(!RoomSession.videoList.containsKey(user.getId()))//成员未在台上 且台上上小于最大人数
                    {
                        // When all audio is off, publishstate and mic are written in one property
                        // change so the user comes on stage already muted. The afail value is
                        // copied from the room's own RoomUser, and nothing is sent if the room has
                        // no user with that id.
                        if(RoomSession.isAllNoAudio){
                            RoomUser localUser = YSRoomInterface.getInstance().getUser(user.getId());
                            if (localUser != null) {

                                HashMap<String,Object> writeMap = new HashMap<>();
                                // Value 1 is the same publishstate the non-muted branch below
                                // sends for bringing a user on stage.
                                int publishState = 1;
                                JSONObject micObj = new JSONObject();
                                try {
                                    micObj.put("mute",1);
                                    micObj.put("afail",localUser.mic.afail);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                writeMap.put("publishstate", publishState);
                                writeMap.put("mic", micObj);

                                // Addressed by the RoomUser's peerId, whereas the other branch
                                // uses the list entry's id directly.
                                YSRoomInterface.getInstance().changeUserProperty(localUser.peerId,
                                        MsgType.__all.name(), writeMap);
                            }

                        }else{
                            YSRoomInterface.getInstance().changeUserProperty(user.getId(),
                                    MsgType.__all.name(), "publishstate", 1);
                        }
                    }
                    // Runs even when no request was sent.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(mList!=null){
            count = mList.size();
        }
        return count;
    }


    class HandViewHolder extends RecyclerView.ViewHolder{
        private TextView mTvName;
        private ImageView mIvStage;
        public HandViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_hand_name);
            mIvStage = (ImageView) itemView.findViewById(R.id.iv_hand_stage);
        }

    }
}
