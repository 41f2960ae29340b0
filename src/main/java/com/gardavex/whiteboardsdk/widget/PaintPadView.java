/*
 * Wraps a single PaintPad that fills this layout and forwards configuration, tool, text and data
 * calls to it, each behind a null check. The pad is created in the constructor. After release()
 * drops the reference, each forwarding method does nothing and getChooseEvent returns null.
 * Touch-move coordinates from the pad go to the toMove callback registered with SetPaintToMove,
 * when one is set.
 */
package com.gardavex.whiteboardsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gardavex.whiteboardsdk.listener.EditTextInputControl;
import com.gardavex.whiteboardsdk.listener.FaceShareControl;
import com.gardavex.whiteboardsdk.listener.OnTextEventListener;
import com.gardavex.whiteboardsdk.listener.PaintPadActionUp;
import com.gardavex.whiteboardsdk.model.LaserPenBean;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.model.TL_PadAction;
import com.gardavex.whiteboardsdk.model.ToolsType;

import java.util.ArrayList;

public class PaintPadView extends RelativeLayout {
	private PaintPad mPaint = null;

	public PaintPadView(Context context) {
		this(context, null);
	}

	public PaintPadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PaintPadView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new PaintPad(context);
		mPaint.setContext(context);
		mPaint.setSoundEffectsEnabled(false);
		mPaint.setClickable(true);
		// The callback reads mtoMove on every move, so SetPaintToMove can be called after
		// construction and applies to later moves.
		mPaint.setPaintPadMoveInterface(new PaintPad.PaintPadMoveInterface(){

			@Override
			public void onTouchMove(float x, float y) {
				if(mtoMove != null){
					mtoMove.onTouchMove(x,y);
				}
			}
		});
		addView(mPaint, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	}

	public void setSyncInterface(FaceShareControl handler) {
		if (mPaint != null) {
			mPaint.setSyncInterface(handler);
		}
	}

	public void setmPaintPadActionUp(PaintPadActionUp mPaintPadActionUp) {
		if (mPaint == null) {
			return;
		}

		mPaint.setmPaintPadActionUp(mPaintPadActionUp);
	}

	public void setmEditTextInputControl(EditTextInputControl mEditTextInputControl){
		if (mPaint == null) {
			return;
		}
		mPaint.setmEditTextInputControl(mEditTextInputControl);
	}

	public void setDrawSize(int rootWidth, int rootHeight) {
		if (mPaint == null) {
			return;
		}

		mPaint.setDrawSize(rootWidth, rootHeight);
	}

	/**
	 * Only drops this wrapper's reference. The pad is not removed as a child view, and later calls
	 * through this wrapper are ignored.
	 */
	public void release(){
		if(mPaint != null){
			mPaint = null;
		}
	}

	/**
	 * Receives the pad's touch-move coordinates, passed through PaintPadMoveInterface.
	 */
	public interface toMove{
		void onTouchMove(float x,float y);
	}
	public toMove mtoMove;
	public void SetPaintToMove(toMove toMove){
		mtoMove = toMove;
	}

	public void updatePaintData(ArrayList<TL_PadAction> actions) {
		if (mPaint == null) {
			return;
		}
		mPaint.updatePaintData(actions);

	}

	public void updateShareDoc(ShareDoc shareDoc) {
		if (mPaint == null) {
			return;
		}
		mPaint.updateShareDoc(shareDoc);

	}

	/**
	 * Moving is enabled only above 1x zoom: 1.5 enables it, while 1.0 or lower disables it.
	 */
	public void setMove(float mZoom) {
		if(mPaint == null){
			return;
		}
		if(mZoom>1){
			mPaint.setMove(true);
		}else{
			mPaint.setMove(false);
		}
	}

	public void clearPaint() {
		if (mPaint != null) {
			mPaint.clearPaint();
		}

	}

	public void onChangeActionPen(LaserPenBean pen) {
		if (mPaint != null) {
			mPaint.onChangeActionPen(pen);
		}
	}

	public void setToolsType(ToolsType type) {
		if (mPaint != null) {
			mPaint.setToolsType(type);
		}

	}

	public void setToolsSize(int size) {
		if (mPaint != null) {
			mPaint.setToolsSize(size);
		}

	}

	public void setToolsColor(int color) {
		if (mPaint != null) {
			mPaint.setToolsColor(color);
		}

	}

	public void setWhiteBoardView(WhiteBoardView mParentView) {
		if (mPaint != null) {
			mPaint.setWhiteBoardView(mParentView);
		}

	}

	/**
	 * Returns null once the pad has been released.
	 */
	public Object getChooseEvent() {
		if (mPaint != null) {

			return mPaint.getchooseEvent();
		}

		return null;
	}

	public void setVirtualWbId(String virtualWbId) {
		if (mPaint != null) {

			mPaint.setVirtualWbId(virtualWbId);
		}
	}

	public void setOnTextEventListener(OnTextEventListener listener) {
		if (mPaint != null) {

			mPaint.setOnTextEventListener(listener);
		}
	}

	public void setCompleteText(String text) {
		if (mPaint != null) {

			mPaint.setCompleteText(text);
		}
	}

	public void setInputText(String text) {
		if (mPaint != null) {

			mPaint.setInputText(text);
		}
	}

}
