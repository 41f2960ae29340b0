/*
 * Zooms and pans a view inside its parent by setting its scale and translation properties, without
 * resizing it. setNormalWidthAndH must be called first with the unscaled size and both views;
 * until then, scaling and panning do nothing. Each zoom change, through setScale or
 * largeOrSmallView, is posted to the parent, resets any pan and recomputes the pan limits.
 * setTranslationXY then clamps scroll distances to those limits on each axis where the scaled view
 * is larger than the parent.
 */
package com.gardavex.whiteboardsdk.widget;

import android.view.View;

public class Translation {
    private float viewWidthReal = 0;         //缩放之后View的宽度
    private float viewHeightReal = 0;
    private int viewWidthNormal = 0;        //View的原始宽度
    private int viewHeightNormal = 0;
    private float maxTranslationLeft = 0;
    private float maxTranslationRight = 0;
    private float maxTranslationTop = 0;
    private float maxTranslationBottom = 0;
    private View view;
    private View viewgroup;
    /**
     * Accumulated pan offset on each axis. It matches the view's current translation and is reset
     * on every zoom change.
     */
    private float distanceYTemp = 0;      //Y轴方向扫动距离的存储器
    private float distanceXTemp = 0;      //X轴方向扫动距离的存储器
    /**
     * Current scale factor. largeOrSmallView keeps it between 1 and 3, while setScale(float)
     * stores any value as given.
     */
    private float Zoom = 1.0f;

    /**
     * 设置View的正常宽高
     *
     * @param normalWidth  正常宽度
     * @param normalHeight 正常高度
     * @param view       缩放、位移的view
     * @param viewgroup  view的父容器
     */
    public void setNormalWidthAndH(int normalWidth, int normalHeight, View view, View viewgroup) {
        this.viewWidthNormal = normalWidth;
        this.viewHeightNormal = normalHeight;
        this.view = view;
        this.viewgroup = viewgroup;
    }


    /**
     * 扫动时平移View，只在缩放后超出父容器的方向上移动
     *
     * @param distanceX X轴方向平移的距离
     * @param distanceY Y轴方向平移的距离
     */
    public void setTranslationXY(float distanceX, float distanceY) {

        // Before the first posted scale has run, the real sizes are 0, so no panning happens.
        if(view != null && viewgroup != null){
            if ( viewWidthReal > viewgroup.getWidth()) {
                translationXOnScrollEvent(distanceX);
            }

            if(viewHeightReal > viewgroup.getHeight()){
                translationYOnScrollEvent(distanceY);
            }
        }
    }

    /*
     * 调整View的比例
     * @param scaleFactor 缩放比
     */
    public void setScale(float scaleFactor){
        this.Zoom = scaleFactor;
        setScale();
    }

    /**
     * 根据放大倍数设置缩放View
     */
    private void setScale() {

        if(viewgroup == null || view == null)
            return;
        // Posted to the parent, so the scaled sizes and limits below change only when the runnable
        // runs, not when setScale returns.
        viewgroup.post(new Runnable(){
            @Override
            public void run() {
                //要注意：重置缩放的view的位移，避免重叠
                view.setPivotX(viewWidthNormal/2);
                // The pivot sits at the horizontal centre (the integer half of the normal width)
                // and at the top edge, so scaling grows the view equally left and right but only
                // downward.
                view.setPivotY(0);
                view.setScaleX(Zoom);     //设置缩放的倍数
                view.setScaleY(Zoom);
                view.setTranslationX(0);
                view.setTranslationY(0);

                //扫动取值最大的处理
                viewWidthReal = viewWidthNormal * Zoom;   //View放大之后的宽度
                viewHeightReal=viewHeightNormal*Zoom;
                distanceXTemp = 0;
                distanceYTemp = 0;

                if(viewWidthReal> viewgroup.getWidth()){
                    // Example: normal width 1000, Zoom 1.5, parent width 1000, view from left 0 to
                    // right 1000. The real width is 1500 and each side overflows by 250, so both
                    // limits are 250 and the view starts shifted right by 250, with its left edge
                    // at the parent's left.
                    maxTranslationLeft = (viewWidthReal - viewWidthNormal) / 2 - (viewgroup.getWidth() - view.getRight());
                    maxTranslationRight = (viewWidthReal - viewWidthNormal) / 2 - view.getLeft();
                    distanceXTemp = maxTranslationRight;
                    view.setTranslationX(maxTranslationRight);
                }
                if (viewHeightReal > viewgroup.getHeight()) {
                    // All growth is downward because of the top pivot, so the view can move up by
                    // the full extra height but never below its original position; for example,
                    // height 600 at Zoom 2 allows offsets from -600 to 0.
                    maxTranslationTop = viewHeightReal - viewHeightNormal;
                    maxTranslationBottom = 0;
                }
            }
        });

    }


    public float getZoom() {
        return Zoom;
    }

    /**
     * 改变View的大小
     *
     * @param isUpOrDown true:变大   false:变小
     */
    public void largeOrSmallView(boolean isUpOrDown) {

        // Steps of 0.5, clamped to 1..3: 2.5 stepped up gives 3, and 1.0 stepped down stays 1.
        if (isUpOrDown) {      //true为放大，比例系数变大
            Zoom += (float) 0.5;
        } else {        //false为缩小，比例系数变小
            Zoom -= (float) 0.5;
        }

        if (Zoom < 1)         //最小是1.0
            Zoom = 1;

        if (Zoom >= 3)          //最大是3.0
            Zoom = 3;

        setScale();             //根据控件的放大缩小系数，设置大小并且确定扫动的最大值
    }

   

    /**
     * 扫动事件在X轴方向移动视图
     *
     * @param distanceX 扫动事件X轴移动的方向，正在屏幕向左移动，负值屏幕向右移动
     */
    private void translationXOnScrollEvent(float distanceX) {

        // Moves by distanceX while the new offset stays strictly inside the limit; otherwise it
        // snaps to the limit. With both limits at 250, offset -245 plus distanceX -10 gives -255,
        // so the offset snaps to -250. An offset landing exactly on a limit matches no branch, so
        // nothing moves.
        if ( (distanceX < 0 && Math.abs(distanceXTemp + distanceX) < maxTranslationLeft)
                || (distanceX > 0 && distanceXTemp + distanceX < maxTranslationRight)) {
            distanceXTemp += distanceX;
            view.setTranslationX(distanceXTemp);
        } else {
            if (distanceX < 0 && (Math.abs(distanceXTemp + distanceX) > maxTranslationLeft)) {
                distanceXTemp = -maxTranslationLeft;
                view.setTranslationX(-maxTranslationLeft);
                return;
            }
            if (distanceX > 0 && ( (distanceXTemp + distanceX) > maxTranslationRight)) {
                distanceXTemp = maxTranslationRight;
                view.setTranslationX(maxTranslationRight);
            }
        }
    }


    /**
     * 扫动事件在Y轴方向移动视图
     *
     * @param distanceY 扫动事件Y轴移动的方向，正在屏幕上下滑，负值屏幕向下滑动
     */
    private void translationYOnScrollEvent(float distanceY) {

        // Same clamping on the vertical axis, with offsets kept between -maxTranslationTop and
        // maxTranslationBottom, which is 0.
        if ( (distanceY < 0 && Math.abs(distanceYTemp + distanceY) < maxTranslationTop)
                || (distanceY > 0 && distanceYTemp + distanceY < maxTranslationBottom)) {
            distanceYTemp += distanceY;
            view.setTranslationY(distanceYTemp);
        } else {
            if (distanceY < 0 && (Math.abs(distanceYTemp + distanceY) > maxTranslationTop)) {
                distanceYTemp = -maxTranslationTop;
                view.setTranslationY(-maxTranslationTop);
                return;
            }
            if (distanceY > 0 && ( (distanceYTemp + distanceY) > maxTranslationBottom)) {
                distanceYTemp = maxTranslationBottom;
                view.setTranslationY(maxTranslationBottom);
            }
        }
    }

}
