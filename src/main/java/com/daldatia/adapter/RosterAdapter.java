/*
 * Binds RoomUser entries to roster rows with stage, microphone, drawing and evict controls. A
 * row's controls work only when the local user is the teacher (role 0), the row's user is a
 * student (role 2) and RoomSession.isClassBegin is set. A tap does not change the row itself. It
 * sends a property change through YSRoomInterface.changeUserProperty, addressed with
 * MsgType.__all, or an eviction. The caller then passes a new list with setRoomUserList and must
 * refresh the adapter itself.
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
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class room's roster (YSRosterView): each user's name and role, and for students their
 * stage, microphone and drawing state. The teacher (role 0) switches these with a tap and can put
 * a student out of the room; a patrol (role 4) only looks.
 */
public class RosterAdapter extends RecyclerView.Adapter<RosterAdapter.RosterHolder> {

    private final Context mContext;
    private ArrayList<RoomUser> mUsers = new ArrayList<>();

    public RosterAdapter(Context context) {
        this.mContext = context;
    }

    public void setRoomUserList(ArrayList<RoomUser> users) {
        // Sets no refresh; the caller must notify the adapter after this.
        this.mUsers = users == null ? new ArrayList<RoomUser>() : users;
    }

    @Override
    public RosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RosterHolder(LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_roster, parent, false));
    }

    @Override
    public void onBindViewHolder(RosterHolder holder, int position) {
        final RoomUser user = mUsers.get(position);
        holder.mName.setText(user.nickName);
        holder.mRole.setText(roleName(user.role));
        // Only role 2 counts as a student. Roles other than 0 and 4 still get the student label
        // from roleName.
        boolean isStudent = user.role == 2;
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Controls are live only for a student row, when the local user is known and is the
        // teacher, and only after the class has begun.
        boolean canControl = isStudent && me != null && me.role == 0 && RoomSession.isClassBegin;
        boolean onStage = user.publishstate > RoomUser.PUBLISH_STATE_NONE;
        // The microphone counts as on only for a user on stage whose mic exists and has mute 0.
        boolean micOn = onStage && user.mic != null && user.mic.mute == 0;

        setState(holder.mStage, isStudent, onStage, canControl);
        // The microphone icon shows only for a student on stage.
        setState(holder.mMic, isStudent && onStage, micOn, canControl);
        setState(holder.mDraw, isStudent, user.canDraw, canControl);
        // The evict button is hidden rather than disabled when control is not allowed.
        holder.mOut.setVisibility(canControl ? View.VISIBLE : View.GONE);

        // Listeners are set on every row. A disabled view does not run its click listener, so taps
        // work only where canControl enabled the view.
        holder.mStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStage(user);
            }
        });
        holder.mMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMic(user);
            }
        });
        holder.mDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new candraw is the opposite of the value this row was bound with.
                YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(),
                        "candraw", !user.canDraw);
            }
        });
        holder.mOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evicts the user with reason code 0.
                YSRoomInterface.getInstance().evictUser(user.peerId, 0);
            }
        });
    }

    /**
     * Selection marks the on state. A disabled control is also drawn at half opacity.
     */
    private void setState(ImageView view, boolean visible, boolean on, boolean enabled) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setSelected(on);
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    private String roleName(int role) {
        switch (role) {
            case 0:
                return mContext.getString(R.string.ys_teacher);
            case 4:
                return mContext.getString(R.string.ys_patrol);
            default:
                return mContext.getString(R.string.ys_student);
        }
    }

    /**
     * Puts the student on stage (when a seat is free) or off stage; off stage also takes the pen.
     */
    private void switchStage(RoomUser user) {
        // Taking a student off stage also sets candraw to false, as two separate property changes.
        if (user.publishstate > RoomUser.PUBLISH_STATE_NONE) {
            YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(),
                    "publishstate", RoomUser.PUBLISH_STATE_NONE);
            YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "candraw", false);
        } else {
            // Putting a student on stage is refused while the video list is full. Example:
            // maxVideo 6 with 6 entries gives the toast and no change.
            if (RoomSession.videoList.size() >= RoomInfo.getInstance().getMaxVideo()) {
                ToastUtils.show(mContext, R.string.ys_publish_tip);
                return;
            }
            YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(),
                    "publishstate", RoomUser.PUBLISH_STATE);
        }
    }

    /**
     * Mutes or unmutes the student's microphone, keeping its failure state.
     */
    private void switchMic(RoomUser user) {
        // Muting needs the user on stage with a mic object; otherwise the tap does nothing.
        if (user.publishstate <= RoomUser.PUBLISH_STATE_NONE || user.mic == null) {
            return;
        }
        JSONObject mic = new JSONObject();
        try {
            // A mute of 0 becomes 1, and any other value becomes 0.
            mic.put("mute", user.mic.mute == 0 ? 1 : 0);
            // afail is copied unchanged, because the whole mic object is sent as the new value.
            mic.put("afail", user.mic.afail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "mic", mic);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    static class RosterHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final TextView mRole;
        final ImageView mStage;
        final ImageView mMic;
        final ImageView mDraw;
        final TextView mOut;

        RosterHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.daldatia_roster_name);
            mRole = itemView.findViewById(R.id.daldatia_roster_role);
            mStage = itemView.findViewById(R.id.daldatia_roster_stage);
            mMic = itemView.findViewById(R.id.daldatia_roster_mic);
            mDraw = itemView.findViewById(R.id.daldatia_roster_draw);
            mOut = itemView.findViewById(R.id.daldatia_roster_out);
        }
    }
}
