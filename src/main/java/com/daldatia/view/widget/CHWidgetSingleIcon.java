/*
 * A one-shot action widget: its icon and label come from fixed tables keyed by the type, and a
 * click runs the action for that type. buildFinish stores the peer and source ids, which the
 * restore and award actions read later. Restore sends a no-move signal for one video, and award
 * collects the target users and passes them to RoomOperation.sendGift. Types with no case in
 * switchWidget act only through the click listener that the base class calls.
 */
package com.daldatia.view.widget;

import android.content.Context;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;

import java.util.HashMap;

/**
 * 一次性控件
 **/
public class CHWidgetSingleIcon extends CHWidget {

    /**
     * Copies taken in buildFinish; setPeerId or setSourceId calls made after build do not reach
     * them until build runs again.
     */
    private String mPeerID;
    private String mSourceId;

    public CHWidgetSingleIcon(Context context) {
        super(context);
    }

    @Override
    public void buildFinish(String peerId, String sourceId) {
        mPeerID = peerId;
        mSourceId = sourceId;
    }

    @Override
    public void switchWidget(boolean isSelect, String peerId, String sourceId) {
        // isSelect is ignored because these actions fire on every click; the base class still
        // flips its switch state, which alternates the icon's selected look while the label stays
        // put.
        switch (getType()) {

            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT:// 撤回
                videoRecoveryLocation();
                break;

            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT_ALL:  // 全体撤回
                allVideoRecoveryLocation();
                break;

            case CHWidget.TYPE_WIDGET_SINGLE_GIFT://奖杯
                sendGift(1);
                break;

            case CHWidget.TYPE_WIDGET_SINGLE_GIFT_ALL: // 全体奖杯
                sendGift(2);
                break;

        }
    }

    //全体视频恢复位置
    private void allVideoRecoveryLocation() {
    }

    //视频恢复位置
    private void videoRecoveryLocation() {
        // The id joins peer, ":video:" and source; for example, peer "u1" and source "cam0" give
        // "u1:video:cam0".
        SendingSignalling.getInstance().sendStudentNoMove(mPeerID + ":video:" + mSourceId);
    }

    //发奖杯 type =1 单个 2=全体
    private void sendGift(int type) {
        // Keyed by peer id, so each user appears at most once.
        HashMap<String, RoomUser> students = new HashMap<>();

        if (type == 1) {

            RoomUser calluser = YSRoomInterface.getInstance().getUser(mPeerID);
            // An unknown peer leaves the map empty, so nothing is sent.
            if (calluser != null)
                students.put(mPeerID, calluser);
        } else if (type == 2) {
            // Every entry of RoomSession.videoList with role 2 is included, and all others are
            // skipped.
            for (RoomUser user : RoomSession.videoList.values()) {
                if (user.role == 2) {
                    RoomUser u = user;
                    students.put(u.peerId, u);
                }
            }
        }

        // Also covers any type other than 1 or 2, which leaves the map empty.
        if (students.size() > 0) {
            RoomOperation.getInstance().sendGift(students);
        }
    }

    @Override
    public int setIconRes() {
        // Types without a case, including every switch type, fall back to this icon.
        int iconRes = R.mipmap.icon_answer;
        switch (getType()) {

            case CHWidget.TYPE_WIDGET_SINGLE_ANSWER:// 应答
                iconRes = R.mipmap.icon_answer;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_GIFT://奖杯
            case CHWidget.TYPE_WIDGET_SINGLE_GIFT_ALL: // 全体奖杯
                iconRes = R.mipmap.icon_gift_trophy;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT:// 撤回
                iconRes = R.mipmap.icon_backout;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT_ALL:  // 全体撤回
                iconRes = R.mipmap.icon_all_backout;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_UPLOAD_CAMERA:  // 拍照
                iconRes = R.mipmap.icon_upload_camera;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_UPLOAD_ALBUM:  // 相册
                iconRes = R.mipmap.icon_upload_album;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_TIMER:  // 定时器
                iconRes = R.mipmap.icon_timer;
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_CONTEST:  // 抢答器
                iconRes = R.mipmap.icon_contest;
                break;
        }

        return iconRes;

    }

    @Override
    public String setText() {
        // Types without a case yield an empty label.
        String text = "";
        switch (getType()) {
            case CHWidget.TYPE_WIDGET_SINGLE_ANSWER:// 应答
                text = getResources().getString(R.string.clicker);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_UPLOAD_CAMERA:  // 拍照
                text = getResources().getString(R.string.photo_upload);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_UPLOAD_ALBUM:  // 相册
                text = getResources().getString(R.string.select_photo);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_GIFT://奖杯
                text = getResources().getString(R.string.award);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_GIFT_ALL: // 全体奖杯
                text = getResources().getString(R.string.all_award);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT:// 撤回
                text = getResources().getString(R.string.restore);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_BACKOUT_ALL:  // 全体撤回
                text = getResources().getString(R.string.all_restore);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_TIMER:  // 定时器
                text = getResources().getString(R.string.timer);
                break;
            case CHWidget.TYPE_WIDGET_SINGLE_CONTEST:  // 抢答器
                text = getResources().getString(R.string.pop_responder);
                break;
        }

        return text;
    }

    @Override
    public String setSwitchText() {
        // Null makes the base updateView's text check fail, so a click never changes the label.
        return null;
    }
}
