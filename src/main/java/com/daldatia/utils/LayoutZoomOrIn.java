/*
 * Positions `YSVideoView`s inside the whiteboard area using sizes from `ClassSizeInfo`.
 * `zoomVideoViewWithScale` applies a pinch scale within limits and then translates the view back
 * inside the whiteboard edges. `layoutVideo` pins a view to the parent top with given margins.
 * `layoutMouldVideo` sizes a small window from the room's aspect ratio and places it by fractional
 * position.
 */
package com.daldatia.utils;

import android.widget.RelativeLayout;

import com.daldatia.view.video.YSVideoView;
import com.ralvovo.manage.RoomInfo;
import com.ixsara.manage.ClassSizeInfo;

public class LayoutZoomOrIn {
	
	
	/**
	 * 缩放界面
	 * 
	 * @param videoView
	 * @param scaleFactor
	 */
	public static void zoomVideoViewWithScale(YSVideoView videoView, float scaleFactor) {
		// `whiteboard_W` holds the whiteboard height and `whiteBoard_H` holds its width; the code
		// below uses them that way.
		int whiteboard_W = ClassSizeInfo.getInstance().getWhiteboardHeight();
		int whiteBoard_H = ClassSizeInfo.getInstance().getWhiteboardWidth();
		// `bottomPadding` (content height minus whiteboard height) serves as the lowest allowed
		// top edge. `leftPadding` centres the whiteboard width in the content width.
		int bottomPadding = ClassSizeInfo.getInstance().getContentHeight() - whiteboard_W;
		int leftPadding = (int) (ClassSizeInfo.getInstance().getContentWidth() - ClassSizeInfo.getInstance().getWhiteboardWidth()) / 2;
		int width_minScale =  whiteboard_W/6;
		// The scale is ignored unless the scaled height lies between one sixth of the whiteboard
		// height and the full height. For example, with a whiteboard 600 high and a view 150 high,
		// factors from about 0.67 to 4 are accepted.
		if(videoView.getHeight()*scaleFactor>whiteboard_W || videoView.getHeight()*scaleFactor<width_minScale)
			return;
		int wBigSize = (int) (videoView.getWidth() * scaleFactor);
		int hBigSize = (int) (videoView.getHeight() * scaleFactor);

		// Factors above 3 switch the view into its large mode.
		videoView.setVideoScaleToLarge(scaleFactor > 3.0f);
		videoView.setScaleX(scaleFactor);
		videoView.setScaleY(scaleFactor);

		//新的尺寸与原来尺寸差的一半
		int deltaTop = (hBigSize - videoView.getHeight())/2;
		int deltaLeft = (wBigSize - videoView.getWidth())/2;
		int deltaBottom = (hBigSize - videoView.getHeight())/2;
		int deltaRight = (wBigSize - videoView.getWidth())/2;
		int newTop = videoView.getTop() + ClassSizeInfo.getInstance().getActionbarHeight() - deltaTop;
		int newLeft = videoView.getLeft() -  deltaLeft;
		int newBottom = videoView.getBottom() + deltaBottom;
		int newRight = videoView.getRight() + deltaRight;
		// A translation is set only when an edge crosses a bound. On each axis a later check
		// overrides an earlier one: the bottom check replaces the top shift, and the right check
		// replaces the left shift. If no bound is crossed, the view's existing translation stays.
		int back;
		if(newTop<bottomPadding) {
			back = bottomPadding - newTop;
			videoView.setTranslationY(back);
		}
		if(newLeft<leftPadding) {
			back = leftPadding - newLeft;
			videoView.setTranslationX(back);
		}
		if(newBottom > ClassSizeInfo.getInstance().getContentHeight()- ClassSizeInfo.getInstance().getActionbarHeight()) {
			back = ClassSizeInfo.getInstance().getContentHeight() - ClassSizeInfo.getInstance().getActionbarHeight() - newBottom;
			videoView.setTranslationY(back);
		}
		// Right bound is the whiteboard's right edge: left padding plus whiteboard width.
		int rightPadding = leftPadding + whiteBoard_H;
		if(newRight> rightPadding) {
			back = rightPadding - newRight;
			videoView.setTranslationX(back);
		}
	}

	/**
	 * 布局正常分辨率下的视频界面
	 * 
	 * @param videoView
	 * @param leftMargin
	 * @param topMargin
	 */
	public static void layoutVideo(YSVideoView videoView, int leftMargin, int topMargin) {
		// The view's layout params are cast to `RelativeLayout` params, so the view must sit in a
		// `RelativeLayout`. The bottom alignment is swapped for top alignment so that `topMargin`
		// takes effect.
		RelativeLayout.LayoutParams mParams = (android.widget.RelativeLayout.LayoutParams) videoView
				.getLayoutParams();
		mParams.topMargin = topMargin;
		mParams.leftMargin = leftMargin;
		mParams.bottomMargin = 0;
		mParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		videoView.setLayoutParams(mParams);
	}
	
	/**
	 * 布局仿模栏式下的小窗口
	 * @param videoView
	 * @param xratio
	 * @param yratio
	 */
	public static void layoutMouldVideo(YSVideoView videoView, float xratio, float yratio, int top_factor, double wid_zoom) {
		RelativeLayout.LayoutParams mParams = (android.widget.RelativeLayout.LayoutParams) videoView
				.getLayoutParams();
		// Clearing every alignment rule lets the margins alone decide the position.
		mParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		mParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
		mParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
		int whiteboard_W = ClassSizeInfo.getInstance().getWhiteboardHeight();
		int wid_ratio = RoomInfo.getInstance().getWid_ratio();
		int hid_ratio = RoomInfo.getInstance().getHid_ratio();
		int wid_factor = whiteboard_W/6;
		// Height is one sixth of the whiteboard height times `wid_zoom`, and width follows the
		// room ratio. The ratio is applied in integer math before the zoom. Example: whiteboard
		// 600 high gives 100, at 16:9 that is 1600/9 = 177, so the window is 177x100 at zoom 1.
		mParams.width = (int)((double)(wid_factor * wid_ratio/hid_ratio) * wid_zoom);
		mParams.height = (int)((double)(wid_factor) * wid_zoom);
		// `yratio` and `xratio` pick a fraction of the free space. For example, with a whiteboard
		// 1000 wide and a width of 177, `xratio` 0.5 gives a left margin of 411 plus the offset;
		// `top_factor` is added to the top margin.
		mParams.topMargin = (int)((ClassSizeInfo.getInstance().getWhiteboardHeight()-mParams.height)*yratio) + top_factor;
		mParams.leftMargin = (int)((ClassSizeInfo.getInstance().getWhiteboardWidth()-mParams.width)*xratio + ClassSizeInfo.getInstance().getOffset());
		videoView.setScalingType(1);
		videoView.setLayoutParams(mParams);
	}
}
