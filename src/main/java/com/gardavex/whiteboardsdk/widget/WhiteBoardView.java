/*
 * Container that sizes the whiteboard and holds its display and permission settings. It draws
 * nothing itself; other code reads the values back through the getters. By default, drawing and
 * in-whiteboard media are allowed, brush control is off, and the width-to-height ratio is about
 * 16:9.
 */
package com.gardavex.whiteboardsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 白板大小容器
 */
public class WhiteBoardView extends FrameLayout {
	// 是否可以画标
	private boolean canDraw = true;
	// 画笔控制是否可用
	private boolean isBrushcontrol = false;
	// 是否显示OOO正在书写
	private boolean showWrite = false;
	// 白板宽高比
	private double mCanvasRatio = 1.777777777;
	// 整个窗口的背景颜色
	private int whiteWindowsBgColor;
	// 白板展示区域的背景颜色
	private int whiteBoardColor;
	// 画布背景图片
	private Drawable mWhiteBoardDrawable = null;
	// 白板内是否可插入音视频
	private boolean isAllowPptPubVideo = true;

	public WhiteBoardView(Context context) {
		this(context, null);
	}

	public WhiteBoardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WhiteBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		setFocusable(false);
	}

	/**
	 * 设置白板可否画标
	 */
	public void setCandraw(boolean canDraw) {
		this.canDraw = canDraw;
	}

	/**
	 * 设置画笔控制是否可用
	 */
	public void setBrushcontrol(boolean isBrushcontrol) {
		this.isBrushcontrol = isBrushcontrol;
	}

	/**
	 * 设置白板窗口背景颜色
	 */
	public void setWhiteWindowsBgColor(int whiteWindowsBgcolor) {
		this.whiteWindowsBgColor = whiteWindowsBgcolor;
	}

	/**
	 * 设置白板底色
	 */
	public void setWhiteBoardColor(int color) {
		whiteBoardColor = color;
	}

	/**
	 * 设置白板底图
	 */
	public void setWhiteBoardDrawable(Drawable mDrawable) {
		mWhiteBoardDrawable = mDrawable;
	}

	/**
	 * 设置白板可操作的和显示的宽高比
	 * 
	 * @param canvasRatio 宽高比
	 */
	public void setCanvasRatio(double canvasRatio) {
		// Stored as given, with no range check.
		mCanvasRatio = canvasRatio;
	}

	/**
	 * 设置白板是否显示xxx正在进行弹幕标点（始终关闭）
	 */
	public void setShowWriteUpTheName(boolean showWriteUpTheName) {
		// The argument is ignored: showWrite is always set to false, so isShowWrite always returns
		// false.
		this.showWrite = false;
	}

	/**
	 * 是否允许ppt的音视频
	 */
	public void setAllowPptPubVideo(boolean isAllow) {
		this.isAllowPptPubVideo = isAllow;
	}

	/**
	 * 获取白板是否可以画标
	 */
	public boolean isCanDraw() {
		return canDraw;
	}

	/**
	 * 获取画笔控制是否可用
	 */
	public boolean isBrushcontrol() {
		return isBrushcontrol;
	}

	/**
	 * 获取是否展示xxx正在弹幕标点
	 */
	public boolean isShowWrite() {
		return showWrite;
	}

	/**
	 * 获取白板的比例
	 */
	public double getCanvasRatio() {
		return mCanvasRatio;
	}

	/**
	 * 获取窗口的背景颜色
	 */
	public int getWhiteWindowsBgColor() {
		return whiteWindowsBgColor;
	}

	/**
	 * 获取白板的底色
	 */
	public int getWhiteBoardColor() {
		return whiteBoardColor;
	}

	/**
	 * 获取白板的底图
	 */
	public Drawable getWhiteBoardDrawable() {
		return mWhiteBoardDrawable;
	}

	public boolean isAllowPptPubVideo() {
		return isAllowPptPubVideo;
	}
}
