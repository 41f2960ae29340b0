package com.gardavex.whiteboardsdk.listener;

/**
 * Updates page controls: zoom visibility, left and right paging buttons, scale and page numbers.
 */
public interface OnPageStatusListener {

    /**
     * @param visible 显示
     */
    void onVisibilityZoom(boolean visible);

    /**
     * 设置左滑动按钮的状态
     * @param isLeft 左
     */
    void onLeftEnabled(boolean isLeft);

    /**
     * 设置右滑动按钮的状态
     * @param isRight 右
     */
    void onRightEnabled(boolean isRight);

    /**
     * 设置缩放比例
     * @param scale 比例
     */
    void onScale(float scale);

    /**
     * 设置当前页 和所有页
     * @param page 当前页
     * @param allPage 所有页
     */
    void onPageNumber(int page, int allPage);

}
