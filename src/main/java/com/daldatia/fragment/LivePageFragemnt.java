/*
 * Shows the room serial and name above a list of room notices kept in LiveRoomManage.mRoomNotice.
 * init fills the header from RoomInfo and binds the adapter to the shared list.
 * notifyDataSetChanged is called after the list changes; it hands the list to the adapter again
 * and scrolls to the last item.
 */
package com.daldatia.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.ListRoomAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RecyclerLinearManager;
import com.ralvovo.manage.RoomInfo;

/**
 * LivePageFragemnt.java
 * 房间信息与房间消息列表
 *
 */
public class LivePageFragemnt extends BaseFragment_YS
{

	private RecyclerView mRecyclerView;
	private TextView mTvTitle, mTvRoomID;
	private RecyclerLinearManager recyclerLinearManager;
	private ListRoomAdapter mAdapter;

	public static LivePageFragemnt newInstance()
	{
		return new LivePageFragemnt();
	}
	
	@Override
	public int setLayoutResourceID() {
		return R.layout.fragment_class_room_page;
	}
	
	@Override
	public void init(View view)
	{
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		mTvTitle = (TextView) rootView.findViewById(R.id.course_title);
		mTvRoomID = (TextView) rootView.findViewById(R.id.room_id);
		mTvRoomID.setText(getActivity().getString(R.string.wifi_roomid)+ RoomInfo.getInstance().getSerial());
		mTvTitle.setText(getActivity().getString(R.string.room_name) + RoomInfo.getInstance().getRoomName());
		recyclerLinearManager = new RecyclerLinearManager(getActivity());
		// Both flags are set together so the list lays out like a chat.
		recyclerLinearManager.setStackFromEnd(true);//聊天那种倒叙
		recyclerLinearManager.setReverseLayout(true);
		mRecyclerView.setLayoutManager(recyclerLinearManager);
		mAdapter =  new ListRoomAdapter(getActivity(), LiveRoomManage.mRoomNotice);
		mRecyclerView.setAdapter(mAdapter);


	}
	public void notifyDataSetChanged() {
		// Before init there is no adapter, so calls are ignored.
		if(mAdapter != null){
			mAdapter.setList(LiveRoomManage.mRoomNotice);
			// Scrolls to the last position in the adapter; on an empty list the position passed is
			// -1.
			recyclerLinearManager.scrollToPositionWithOffset(mAdapter.getItemCount() -1,Integer.MIN_VALUE);
		}
	}
}
