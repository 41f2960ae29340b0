/*
 * Shows a single-button notice from the dialog_room_end layout whose message comes from the
 * inherited mMsgText in updateView, when non-empty.
 */
package com.daldatia.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.daldatia.R;
import com.ixsara.view.YSDialog;

public class YSRoomEndDialog extends YSDialog {

	private TextView mTvMsg;
	private Button mBtnEnsure;

	public YSRoomEndDialog(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		setContentView( R.layout.dialog_room_end);
		mTvMsg = (TextView) findViewById(R.id.ys_dialog_tip_msg);
		mBtnEnsure = (Button) findViewById(R.id.ys_dialog_exit_ensure);
	}

	@Override
	public void initListener() {
		// Ensure does not close the dialog here; it only passes null to the listener if one is
		// set, so without a listener the button has no effect.
		mBtnEnsure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (mOnYSDialogListener != null) {
					mOnYSDialogListener.onSureClick(null);
				}
			}
		});
		
	}

	@Override
	public void updateView() {
		if (!TextUtils.isEmpty(mMsgText)){
			mTvMsg.setText(mMsgText);
		}
	}
}
