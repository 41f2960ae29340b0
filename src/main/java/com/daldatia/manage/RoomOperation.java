/*
 * Fetches the room's user list over HTTP and sends gifts for the current room, handing results to
 * RoomSession or room user properties. getBigRoomUnmberAndUsers runs only for big rooms: it
 * requests one page at once, then again every two seconds on the UI thread until
 * cancelGetBigRoomUnmberAndUsers stops the shared timer. sendGift posts the sender and receivers,
 * and on success raises each receiver's giftnumber property by one. The timers and time values are
 * static, so they are shared across instances and survive resetInstance.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.common.BuildVars;
import com.daldatia.common.RoomVariable;
import com.loopj.android.http.RequestParams;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomOperation {
	private static RoomOperation mInstance;
	
	/**
	 * Locking on the class means concurrent first calls create just one instance.
	 */
	public static RoomOperation getInstance() {
		synchronized (RoomOperation.class) {
			if (mInstance == null)
				mInstance = new RoomOperation();
			return mInstance;
			
		}
	}
	
	/**
	 * The next getInstance call builds a fresh object, but static timers, paging values and times
	 * keep their values.
	 */
	public void resetInstance() {
		if(mInstance != null)
			mInstance = null;
	}
	
	public static long localTime, serviceTime, diffTime, classStartTime;
	
	/**
	 * Local seconds minus diffTime, e.g. 1000 s local with diffTime -5 gives 1005; diffTime is not
	 * set in this class.
	 */
	public static long getServerTime(){
		return  System.currentTimeMillis()/1000 - diffTime;
	}
	
	public static int start =0, max=6;
	public static Timer numberTimer;
	/**
	 * The null check on numberTimer stops a second poller from starting. The context must be an
	 * Activity, since each tick casts it to post onto the UI thread. Each tick reads the static
	 * start and max afresh, so changing them changes the page fetched next.
	 */
	public void getBigRoomUnmberAndUsers(final Context context){
		if (RoomSession._bigroom)
		{
			if (numberTimer == null) {
				numberTimer = new Timer();
				final int[] role = new int[] { 1, 2 };
				final HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("ts", "asc");
				hashMap.put("role", "asc");
				getRoomUsers(role, start, max, null, hashMap);
				numberTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								getRoomUsers(role, start, max, null, hashMap);
							}
						});
					}
				}, 2000, 2000);
			}
		}
		
	}
	
	public static int sizeForPage = 6;
	
	/**
	 * Setting the timer to null lets a later getBigRoomUnmberAndUsers call start polling again.
	 */
	public void cancelGetBigRoomUnmberAndUsers(){
		if (numberTimer != null) {
			numberTimer.cancel();
			numberTimer = null;
		}
	}
	
	/**
	 * A null or empty search is sent as "", and role becomes a JSON array. Each order entry
	 * becomes a one-key object, e.g. {ts:asc} becomes [{"ts":"asc"}]. A null or empty order falls
	 * back to that same ts ascending sort.
	 */
	public void getRoomUsers(int[] role,  final int start, int max, String search, HashMap<String, Object> order){
		String url=RoomVariable.protocol+ BuildVars.getWebServer() + ":" + RoomVariable.port + BuildVars.WEB_GETROOMUSERS;
		RequestParams params = new RequestParams();
		try
		{
			params.put("companyid", RoomInfo.getInstance().getCompanyid());
			params.put("serial", RoomInfo.getInstance().getSerial());
			params.put("start", start);
			params.put("max", max);
			params.put("search", TextUtils.isEmpty(search) ? "" : search);
			JSONArray jsonarray = new JSONArray();
			for (int i = 0; i < role.length; i++)
				jsonarray.put(role[i]);
			params.put("role", jsonarray);
			JSONArray arr = new JSONArray();
			if (order != null && order.size() > 0) {
				for (String key : order.keySet()) {
					JSONObject obj = new JSONObject();
					obj.put(key, order.get(key));
					arr.put(obj);
				}
			} else {
				JSONObject obj = new JSONObject();
				obj.put("ts", "asc");
				arr.put(obj);
			}
			params.put("order", arr);
			
			HttpHelp.getInstance().post(url, params, new ResponseCallBack()
			{
				
				@Override
				public void success(int statusCode, JSONObject response)
				{
					int result = response.optInt("result");
					// Only result 0 with a userlist reaches RoomSession. Any other reply is
					// dropped without notice, and each user's properties map is copied into its
					// attribute JSON.
					if (result == 0 && response.optJSONArray("userlist") !=null) {
						ArrayList<RoomUser> userlist = new ArrayList<RoomUser>();
						for (int i = 0; i < response.optJSONArray("userlist").length(); i++) {
							JSONObject json = response.optJSONArray("userlist").optJSONObject(i);
							RoomUser ru = new RoomUser(json);
							ru.setUserAttribute(new JSONObject(ru.properties));
							userlist.add(ru);
						}
						RoomSession.getInstance().onGetRoomUsersBack(result, userlist);
					}
				}
				
				@Override
				public void failure(int statusCode, Throwable error, JSONObject response)
				{
					// Failures are only logged, so the caller never learns of them.
					Log.i("getRoomUsers", "getRoomUsers errormsg = " + response);
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	private boolean isSending = false;
	public static Timer tSendGift;
	// 发送礼物
	public void sendGift(final HashMap<String, RoomUser> userMap) {
		// A string literal is interned, so this lock is shared by every instance.
		synchronized ("sendgiftlock") {
			if (isSending)
				return;
			isSending = true;
			// Allow the next send once the timer has ticked past two seconds
			tSendGift = new Timer();
			tSendGift.schedule(new TimerTask() {
				private int count = 0;
				@Override
				public void run() {
					// Ticks come at 0 s and 1 s, raising count to 2. The tick at 2 s clears the
					// flag and stops the timer.
					if (count == 2) {
						isSending = false;
						tSendGift.cancel();
					}
					else
						count++;
					
				}
			}, 0, 1000);
			String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/sendgift";
			RequestParams params = new RequestParams();
			params.put("serial", RoomInfo.getInstance().getSerial());
			params.put("sendid", YSRoomInterface.getInstance().getMySelf().peerId);
			params.put("sendname", YSRoomInterface.getInstance().getMySelf().nickName);
			// Receivers are keyed by peerId, so entries with the same peerId collapse into one.
			HashMap<String,String> map = new HashMap<String, String>();
			for (RoomUser user : userMap.values()) {
				map.put(user.peerId, user.nickName);
			}
			
			params.put("receivearr",map);
			HttpHelp.getInstance().post(url,params,new ResponseCallBack() {
				
				@Override
				public void success(int statusCode, JSONObject response) {
					try {
						if (response.getInt("result") == 0) {
							for (RoomUser user : userMap.values()) {
								// The count starts from the receiver's local giftnumber, or 0 if
								// absent. For example, 3 becomes 4, which is then pushed to
								// everyone in the room.
								int number = 0;
								if (user.properties.containsKey("giftnumber"))
									number = Tools.objectToInt(user.properties
											.get("giftnumber"));
								number += 1;
								HashMap<String, Object> data = new HashMap<String, Object>();
								data.put("giftnumber", number);
								YSRoomInterface.getInstance().changeUserProperty(
										user.peerId, MsgType.__all.name(), data);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void failure(int statusCode, Throwable error, JSONObject response) {
					
				}
			});
		}
	}
}
