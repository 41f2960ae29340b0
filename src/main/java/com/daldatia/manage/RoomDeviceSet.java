/*
 * Fetches over HTTP the gifts a user has received in a room, totals them, and stores the total as
 * the local user's "giftnumber" property.
 */
package com.daldatia.manage;

import android.content.Context;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.loopj.android.http.RequestParams;
import com.ralvovo.bean.MsgType;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomDeviceSet {

    /**
     * 获取礼物数量
     */
    public static void getGiftNum(String serial, String quseridostr, final Context mContxet){
        // Built from the protocol, host and port in RoomVariable, so the room settings must
        // already be set.
        String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/getgiftinfo";
        RequestParams params = new RequestParams();
        params.put("serial", serial);
        params.put("receiveid", quseridostr);
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int responseCode, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    // Only result 0 updates the property. A missing result key makes getInt throw
                    // a JSONException, which is caught below, and nothing changes.
                    if (result == 0) {
                        JSONArray unitArray = response.optJSONArray("giftinfo");
                        int giftNum = 0;
                        // Entries without giftnumber count as 0. For example,
                        // [{"giftnumber":2},{"giftnumber":3},{}] gives 5. An absent or empty array
                        // gives 0, which is still stored.
                        if (unitArray != null && unitArray.length() > 0){
                            for (int i = 0; i < unitArray.length(); i++) {
                                JSONObject giftInfo = unitArray.getJSONObject(i);
                                int giftNumber = giftInfo.optInt("giftnumber",0);
                                giftNum += giftNumber;
                            }
                        }
                        //给礼物赋值
                        RoomUser user = YSRoomInterface.getInstance().getMySelf();
                        if (user != null){
                            // Sent with the local user's peer id and the __all target; nothing is
                            // sent when the room has no local user.
                            YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "giftnumber",giftNum);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int responseCode, Throwable error, JSONObject response) {

            }
        });
    }
}
