/*
 * Shows the room chat list and its input controls, turning room events into message items that are
 * appended to RoomSession.messages and redrawn through one MessagesAdapter. setChatData and
 * infoOfInandOut build items and then call NotifyMessages, which rebinds the list and scrolls to
 * the end. Tapping the input opens a ChatInputRoompop that is created once and reused. Tapping the
 * mute icon publishes or deletes a room-wide ban message. Image clicks and camera or photo picks
 * go to the listener set through setOnChatListener, and disableChat updates the input and icon for
 * the current ban state.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatInputRoompop;
import com.ralvovo.bean.MsgType;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.utils.Tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatLinearLayout;

public class YSChatView extends SkinCompatLinearLayout implements
		View.OnClickListener, MessagesAdapter.OnChatListImageClickListener, UploadPhotoListener {

	private ListView mChatListView;
	private Context mContext;
	private TextView mChatInput;
	private ImageView mChatNot;
	private MessagesAdapter mAdapter;
	private OnChatListener mChatListener;
	private ChatInputRoompop mChatInputRoompop;

	public YSChatView(Context context) {
		this(context, null);
	}

	public YSChatView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Only the one- and two-argument constructors reach this line, so a direct call to the
		// three-argument constructor keeps the default orientation.
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public YSChatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private void initView() {

		LayoutInflater.from(mContext).inflate(R.layout.ys_layout_chat_control,
				this, true);
		mChatListView = (ListView) findViewById(R.id.lv_chat);
		mChatInput = (TextView) findViewById(R.id.et_chat_input);
		mChatNot = (ImageView)findViewById(R.id.iv_chat_not);
		// The adapter starts from RoomSession.messages, and NotifyMessages hands it that same list
		// again through setList before each refresh.
		mAdapter = new MessagesAdapter(mContext, RoomSession.messages, true);
		mChatListView.setAdapter(mAdapter);
		mAdapter.setOnChatListImageClickListener(this);
		mChatInput.setOnClickListener(this);
		mChatNot.setOnClickListener(this);
		/*角色2看不到禁言操作*/
		if(RoomInfo.getInstance().getMySelfRole() == 2){
			mChatNot.setVisibility(GONE);
		}
	}
	@Override
	public void onClick(View v) {

		int i = v.getId();
		if (i == R.id.et_chat_input) {//禁止观众
			// A user in role 4 gets no popup, so tapping the input does nothing for them.
			if (RoomInfo.getInstance().getMySelfRole() != 4) {
				if (mChatInputRoompop == null) {
					mChatInputRoompop = new ChatInputRoompop(mContext, this);
				}
				mChatInputRoompop.showPop();

			}
		}else if (i == R.id.iv_chat_not) {
			// Only a user in role 0 can toggle the room-wide ban.
			if (RoomInfo.getInstance().getMySelfRole() == 0) {
				allNoOrSendMessage();
			}
		}

	}
	/*禁言解禁指令*/
	private void allNoOrSendMessage(){

		try {
			JSONObject jsonObject = new JSONObject();
			// When _possibleSpeak is true, the ban message is published carrying that flag.
			// Otherwise the message with the same name and id is deleted. The flag itself is not
			// changed here.
			jsonObject.put("isAllBanSpeak", RoomSession._possibleSpeak);
			if (RoomSession._possibleSpeak) {

				YSRoomInterface.getInstance().pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), jsonObject.toString(),true,null,null);
			} else {
				YSRoomInterface.getInstance().delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), jsonObject.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebinds the shared list, refreshes it and scrolls to index getCount() - 1, so with 12
	 * messages it scrolls to position 11. Does nothing before initView has created the adapter.
	 */
	public void NotifyMessages() {

		if(mAdapter != null){
			mAdapter.setList(RoomSession.messages);
			mAdapter.notifyDataSetChanged();
			//重新定位聊天区域到最后一条
			mChatListView.smoothScrollToPosition(mAdapter.getCount() - 1);
		}

	}


	public void infoOfInandOut(RoomUser user, boolean isTips, boolean isEnter) {

		// A null user or a user in role 4 produces no entry.
		if(null == user || user.role == 4){
			return;
		}

		// The tip is stamped with local wall-clock time as hours and minutes, for example 14:05.
		DateFormat df = new SimpleDateFormat("HH:mm");
		String time = df.format(new Date(System.currentTimeMillis()));
		// An entry is added only when isTips is false. With isTips true the call has no effect.
		if (!isTips) {
			RoomSession.messages.add(new MessageBean.MessageItemForTips(time,user.nickName, isEnter));
			NotifyMessages();
		}
	}


	/**
	 * 收到消息处理逻辑
	 * @param user
	 * @param id
	 * @param data
	 */
	public void setChatData(RoomUser user,String id, String data) {

		// Only the time and msgtype fields of the parsed payload are read. The id argument is the
		// text body, or for onlyimg messages the image file name.
		JSONObject objdata = Tools.objectToJsonObject(data);
		MessageBean msgItem  ;
        String time = objdata.optString("time");
		String msgtype = objdata.optString("msgtype");
		String photoImage = "";
		RoomUser myself= YSRoomInterface.getInstance().getMySelf();
		// Nothing is added until the local user is known, because deciding who sent the message
		// needs myself.peerId.
		if(myself == null || user == null){
			return;
		}

		if("onlyimg".equals(msgtype)){
			String image = id;
			// Only a name with exactly one dot is rewritten. abc.jpg becomes abc-1.jpg, prefixed
			// with RoomVariable.protocol and the document server address. A name with no dot or
			// with several dots leaves photoImage empty, so the message falls through to a text
			// item that shows the id.
			String[] images = image.split("\\.");
			if (images.length == 2) {
				String photo = images[0] + "-1." + images[1];
                photoImage = RoomVariable.protocol + RoomInfo.getInstance().getmDocServerAddr() +photo;

			}
		}

		//判断是自己发送true 别人发送 false
        boolean isMeself= myself.peerId.equals(user.peerId);
        // Four item kinds come from two tests: whether the local user sent the message, and
        // whether an image URL was built.
        if(isMeself){
            if(!TextUtils.isEmpty(photoImage)){
                msgItem = new MessageBean.MessageItemForImagesSelf(user.peerId,user.nickName, time, msgtype,false,photoImage );
            }else{
                msgItem = new MessageBean.MessageItemForSelf(user.peerId,user.nickName, time, msgtype, id,false,"");
            }
		}else{
            if(!TextUtils.isEmpty(photoImage)){
                msgItem = new MessageBean.MessageItemForImages(user.peerId,user.nickName, time, msgtype,false,photoImage );
            }else{
                msgItem = new MessageBean.MessageItemForOthers(user.peerId,user.nickName, time, msgtype, id,false);
            }
		}

		RoomSession.messages.add(msgItem);
		NotifyMessages();
	}

	/**
	 * 是不是允许聊天
	 *
	 * @param disablechat
	 */
	public void disableChat(boolean disablechat) {

		// Only for role 2 is the input enabled or disabled and its hint swapped. For every role
		// the mute icon is updated and any open input popup is closed.
		RoomUser myself = YSRoomInterface.getInstance().getMySelf();
		if (myself != null && myself.role == 2) {
			mChatInput.setEnabled(!disablechat);
			if(disablechat){
				mChatInput.setHint(mContext.getString(R.string.ys_disable_chat_hint));
			}else{
				mChatInput.setHint(mContext.getString(R.string.ys_chat_Tips));
			}

		}
		if(disablechat){
			mChatNot.setImageResource(R.mipmap.ys_icon_chat_forbid);
		}else{
			mChatNot.setImageResource(R.mipmap.ys_icon_chat_normal);
		}

		if (mChatInputRoompop != null) {
			mChatInputRoompop.dismiss();
		}
	}

    /**
     * Camera, photo and image-click callbacks are forwarded only when a listener has been set;
     * otherwise they are dropped.
     */
    @Override
    public void cameraClickListener(int flage) {
        if (mChatListener != null) {
            mChatListener.cameraClickListener(flage);
        }
    }

    @Override
    public void photoClickListener(int flage) {
        if (mChatListener != null) {
            mChatListener.photoClickListener(flage);
        }
    }
    /** 获取聊天区域照片显示的大图 **/
    @Override
    public void onChatListImageClick(String imageUrl) {
        if (mChatListener != null) {
            mChatListener.onChatListImageClick(imageUrl);
        }
    }

	/**
	 * Adds the image-click callback to the upload callbacks, so one object can receive everything
	 * this view forwards.
	 */
	public interface OnChatListener extends UploadPhotoListener{
		void onChatListImageClick(String imageUrl);
	}

	public void setOnChatListener(OnChatListener chatListener) {
		this.mChatListener = chatListener;
	}

	/**
	 * The height reaches the popup only after it exists, that is, after the input has been tapped
	 * at least once by a user not in role 4.
	 */
	public void setKeyBoardHeight(int keyboard){
        if(mChatInputRoompop != null){
            mChatInputRoompop.setKeyBoardHeight(keyboard);
        }
    }
}
