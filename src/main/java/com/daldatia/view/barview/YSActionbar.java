/*
 * Builds a skin-aware top bar by inflating its layout into itself, labels it with a localized room
 * prefix followed by the room serial, and passes start, stop and release calls on to the embedded
 * timer view.
 */
package com.daldatia.view.barview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.view.toolview.CHTimerView;
import com.ralvovo.manage.RoomInfo;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

public class YSActionbar extends SkinCompatFrameLayout {
	private Context mContext;
	private TextView mTvRoom;
	private CHTimerView mTimerView;
	public YSActionbar(Context context) {
		this(context, null);
	}

	public YSActionbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YSActionbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// init must run first, because initData writes into mTvRoom, which init finds in the
		// freshly inflated layout.
		init();
		initData();
	}


	private void initData() {
		// The label is the prefix string and the serial joined with no separator; for a serial
		// 1234 it reads as the prefix immediately followed by 1234.
		mTvRoom .setText(String.format("%s%s",getResources().getString(R.string.wifi_roomid),RoomInfo.getInstance().getSerial()));
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.ys_action_bar, this, true);
		setBackgroundColor(SkinCompatResources.getColor(mContext,R.color.ch_color2));
		mTvRoom =findViewById(R.id.ab_room);
		mTimerView = findViewById(R.id.ab_timer);
	}

	public void starTimer(){
		mTimerView.starTimer();
	}

	public void stopTimer(){
		mTimerView.stopTimer();
	}

	/**
	 * Only release checks the timer for null before forwarding.
	 */
	public void release(){
		if(null != mTimerView){
			mTimerView.release();
		}
	}
}
