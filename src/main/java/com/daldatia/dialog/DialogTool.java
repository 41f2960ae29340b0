/*
 * Static helpers that build and show room dialogs. Each exit helper wires the confirm button to
 * leaveRoom on the YSRoomInterface singleton. The room-end helpers turn a notification action plus
 * its JSON payload into a localized message, and return without showing anything when no message
 * applies. The tips dialog can be cancelled and only closes itself. The end dialog cannot be
 * cancelled, and confirming it leaves the room.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.Tools;
import com.ixsara.view.YSDialog;

import org.json.JSONObject;

public class DialogTool {

    /**
     * The dialog dismisses itself after calling onSureClick, so this listener only needs to leave
     * the room.
     */
    public static void signOutClassDialog(Context context){
        if (context == null) return;
        YSDialog dialog = new YSExitClassDialog(context);
        dialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String content) {
                YSRoomInterface roomInterface = YSRoomInterface.getInstance();
                roomInterface.leaveRoom();
            }
        });
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Same flow as signOutClassDialog, using the live-room exit layout.
     */
    public static void signOutLiveDialog(Context context){
        if (context == null) return;
        YSDialog dialog = new YSExitLiveDialog(context);
        dialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String content) {
                YSRoomInterface roomInterface = YSRoomInterface.getInstance();
                roomInterface.leaveRoom();
            }
        });
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Only the "Notice_PrepareRoomEnd" action can produce a message; every other action ends at
     * the empty-message check.
     */
    public static void showRoomEndTipsDialog(final Context context, String action, Object content) {
        if (null == content || context == null) {
            return;
        }
        JSONObject json = Tools.objectToJsonObject(content);
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        int reason = json.optInt("reason");
        // The delay defaults to 30 when the payload lacks "classDelay", so a bare reason-2 notice
        // shows the 30-minute tip.
        int classDelay = 30;
        if (json.has("classDelay")) {
            classDelay = json.optInt("classDelay");
        }
        String showMag = null;
        boolean isTea = false;
        switch (action) {
            case "Notice_PrepareRoomEnd":
                // Reason 2 marks a teacher-side notice. Traces: classDelay 10 with role 0 uses the
                // custom text containing "10"; classDelay 0 yields no message; classDelay -5 with
                // role 0 uses the plain end-time text.
                if (reason == 2) {
                    isTea = true;
                    if (classDelay < 0 && me != null && me.role == 0) {
                         showMag = context.getString(R.string.ys_room_end_time);
                    }

                    if (classDelay > 0 && me != null && me.role == 0) {
                        showMag = String.format(context.getResources().getString(R.string.ys_room_end_time_custom), String.valueOf(classDelay));
                    }
                    // Checked last, so it overrides the custom text: a role 0 user with delay 30
                    // sees the 30-minute tip.
                    if (classDelay == 30) {
                        showMag = context.getString(R.string.ys_room_end_tips_30);
                    }
                } else if (reason == 3) {
                    // isTea stays false here, so this message also reaches role 2 users.
                    showMag = context.getString(R.string.ys_room_end_tips_2);
                }
                break;
        }
        if (TextUtils.isEmpty(showMag)) return;
        // Only reason-2 notices are hidden from role 2; an unknown user (null) still sees them.
        if (isTea && me != null && me.role == 2) return; //学生提示老师不显示
        YSRoomEndDialog dialog = new YSRoomEndDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(showMag);
        final YSRoomEndDialog finalDialog = dialog;
        dialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String content) {
                finalDialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * A message is produced only for "Notice_EvictAllRoomUser" with one of two exact reason
     * strings. Any other reason or action returns silently.
     */
    public static void showRoomEndDialog(final Context context, String action, Object content) {
        if (null == content || context == null) {
            return;
        }
        JSONObject json = Tools.objectToJsonObject(content);
        String reason = Tools.optString(json, "reason");

        String showMag = null;
        if ("Notice_EvictAllRoomUser".equals(action)) {
            if(reason.equals("30 minutes past the end of the reservation")){
                showMag = context.getString(R.string.ys_room_end_30);
            }else if(reason.equals("All the teachers left the room for more than 10 minutes")){
                // Room types 3, 4 and 6 each have their own text; other types show nothing.
                int roomType = RoomInfo.getInstance().getRoomType();
                if (roomType == 3) {
                    showMag = context.getString(R.string.ys_room_end_tea);
                } else if (roomType == 4) {
                    showMag = context.getString(R.string.ys_room_end_anchor);
                }else if(roomType == 6){
                    showMag = context.getString(R.string.meeting_ys_room_end_tea);
                }
            }
        }
        if (TextUtils.isEmpty(showMag)) return;
        YSRoomEndDialog dialog = new YSRoomEndDialog(context);
        // Back and outside taps cannot close it, so the user must confirm, and confirming also
        // leaves the room.
        dialog.setCancelable(false);
        dialog.setMessage(showMag);
        final YSRoomEndDialog finalDialog = dialog;
        dialog.setListener(new YSDialog.OnYSDialogListener() {
            @Override
            public void onSureClick(String content) {
                finalDialog.dismiss();
                YSRoomInterface.getInstance().leaveRoom();
            }
        });
        dialog.show();
    }
}
