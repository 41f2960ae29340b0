/*
 * Computes the pixel sizes of a classroom layout from the screen size. It first fits a 16:9
 * content area inside the screen. It then sizes the whiteboard and video tiles according to the
 * room type flag. Last, it finds the largest whiteboard at the whiteboard ratio that fits the
 * content area. One shared instance holds every result: initRoom fills all of them in one pass and
 * the getters read them afterwards. The setters overwrite a single field without recomputing
 * anything derived from it, and the cache fields keep the whiteboard size initRoom produced.
 */
package com.ixsara.manage;

import android.content.Context;

import com.ixsara.R;

public class ClassSizeInfo {
    /**
     * Lazily created by getInstance; every caller shares this one object.
     */
    private static ClassSizeInfo mInstance;
    //屏幕大小(px单位)
    private int screenWidth;
    //刘海宽度
    private int notchWidth;
    //去除刘海后的屏幕宽度
    private int screenWidthWithoutNotch;
    private int screenHeight;

    //视频宽度(适配白板)
    private int videoWidth;
    //视频高度
    private int videoHeight;
    //内容宽度(由屏幕大小按16:9计算出的内容区域)
    private int contentWidth;
    //内容高度
    private int contentHeight;
    //白板宽度
    private int whiteboardWidth;
    //白板高度
    private int whiteboardHeight;
    //大白板宽度
    private int bigwhiteboardWidth;
    //大白板高度
    private int bigwhiteboardHeight;
    //白板宽高比
    private double whiteRatio;
    //间隔
    private int mVideoLeftOffset;
    //白板水平居中偏移
    private int offset;
    //actionbar高度
    private int actionbarHeight;
    //Cache白板宽度
    private int cacheWhiteboardWidth;
    //Cache白板高度
    private int cacheWhiteboardHeight;

    /**
     * Creation is guarded by the class lock, so concurrent first calls still build a single
     * instance.
     */
    public static ClassSizeInfo getInstance(){
        synchronized (ClassSizeInfo.class){
            if (mInstance == null){
                mInstance = new ClassSizeInfo();
            }
        }
        return mInstance;
    }

    /**初始化比例关系
     * @param context 上下文
     * @param barhideshow 教室类型
     * @param width 宽
     * @param height 高
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     * @param notchWidth 刘海宽
     */
    public void initRoom(Context context, boolean barhideshow, int width, int height,int videoWidth , int videoHeight , int notchWidth) {
        // Both margins come from dimension resources converted to pixels, so they scale with
        // screen density.
        actionbarHeight = (int) context.getResources().getDimension(R.dimen.dp_15);
        mVideoLeftOffset=(int) context.getResources().getDimension(R.dimen.dp_3);
        this.screenWidth = width;
        this.screenHeight = height;
        this.notchWidth = notchWidth;
        //无刘海屏幕宽度
        this.screenWidthWithoutNotch=this.screenWidth-notchWidth;
        // Example: 2400x1080 gives 2.22, which is wider than 16:9 (1.78), so height bounds the
        // content at 1080 and width becomes 1920. 1920x1200 gives 1.6, so width bounds it at 1920
        // and height becomes 1080.
        double rate = (width * 1.0) / (height * 1.0);
        // 按16:9计算内容区域
        if (rate > 16.0 / 9.0) {
            this.contentHeight = height;
            this.contentWidth = (int) (height * (16.0 / 9.0));
        } else {
            this.contentWidth = width;
            this.contentHeight = (int) (width / (16.0 / 9.0));
        }
        // Reset on every call so that a 2.0 set by an earlier normal-room call does not carry
        // over.
        this.whiteRatio = 4.0 / 3.0;//白板宽高比
        int cWidth = this.contentWidth;
        double ww;//内容宽度，转double型
        double wh;//内容高度，转double型
        // The videoWidth and videoHeight parameters only supply the video aspect ratio, while the
        // fields of the same name receive pixel sizes; a zero parameter makes the integer
        // divisions throw ArithmeticException. Example with content width 1920, a 6 px margin and
        // 640x480 video: the whiteboard is 1914*2/3 = 1276 by 957, and the video is 638 by 478.
        if (barhideshow) {//如果是通话教室，设置白板，视频宽、高
            //白板宽度
            this.whiteboardWidth = (cWidth - +mVideoLeftOffset) * 2 / 3;
            //白板高度
            this.whiteboardHeight = this.whiteboardWidth * 3 / 4;
            //RTC视频宽度
            this.videoWidth = (cWidth - +mVideoLeftOffset) / 3;
            //RTC视频高度
            this.videoHeight = this.videoWidth * videoHeight / videoWidth;
            //如果白板高度大于内容高度
            if (this.whiteboardHeight > this.contentHeight - this.actionbarHeight) {
                //白板高度=内容高度-actionbar高度
                this.whiteboardHeight = this.contentHeight - this.actionbarHeight;
                //白板宽度=高度*4/3
                this.whiteboardWidth = this.whiteboardHeight * 4 / 3;
                //视频宽度=白板宽度的一半
                this.videoWidth = this.whiteboardWidth / 2;
                //视频高度=视频宽度等比缩放
                this.videoHeight = this.videoWidth * videoHeight / videoWidth;
            }
            //两个视频高度超过内容高度
            if (this.videoHeight * 2 > this.contentHeight) {
                // Two stacked videos must fit the content height, so the video is resized from
                // half that height and the whiteboard is rebuilt as two video widths at 4:3,
                // overriding the earlier clamp.
                this.videoHeight = this.contentHeight / 2;
                this.videoWidth = this.videoHeight * videoWidth / videoHeight;
                this.whiteboardWidth = this.videoWidth * 2;
                this.whiteboardHeight = this.whiteboardWidth * 3 / 4;
            }
            ww = this.contentWidth * 1.0;
            wh = this.contentHeight * 1.0;
        } else {//如果是普通教室
            //视频宽度，内容宽度减去间隔后分成7份
            this.videoWidth = (cWidth - 64) / 7;
            //取整后长宽比略微变化，用于计算时使用
            this.videoHeight = this.videoWidth * videoHeight / videoWidth;
            // The whiteboard gets the height left after the action bar, one video row and a fixed
            // 16 px gap, and is twice as wide as it is high. Example for 1920x1080 content, a 30
            // px action bar and 640x480 video: the video is (1920-64)/7 = 265 by 198, and the
            // whiteboard is 836 high and 1672 wide.
            this.whiteboardHeight = this.contentHeight - this.actionbarHeight - this.videoHeight - 16;
            this.whiteboardWidth = this.whiteboardHeight * 2;//白板宽度
            // With the example above, the offset is (1920-1672)/2 = 124. Only this branch sets the
            // offset, so after a call-room initRoom it keeps its previous value (0 on a fresh
            // instance).
            this.offset = (cWidth - this.whiteboardWidth) / 2;//水平居中偏移
            whiteRatio = 2.0;//白板宽高比为2:1
            ww = cWidth * 1.0;//内容宽度
            wh = this.contentHeight * 1.0;//内容高度
        }
        // If the content is narrower than the whiteboard ratio needs, width bounds the big
        // whiteboard; otherwise height does. Example 1920x1080: ratio 2.0 needs 2160 > 1920,
        // giving 1920x960; ratio 4/3 needs 1440, giving 1440x1080.
        if (this.whiteRatio * wh > ww) {//白板宽高比大于内容宽高比
            //大白板宽度=内容宽度
            this.bigwhiteboardWidth = this.contentWidth;
            //大白板高度为 白板宽度/白板宽高比
            this.bigwhiteboardHeight = (int) (this.contentWidth * 1.0 / this.whiteRatio);
        } else {
            this.bigwhiteboardHeight = this.contentHeight;
            this.bigwhiteboardWidth = (int) (this.contentHeight * 1.0 * this.whiteRatio);
        }
        //缓存白板宽度
        this.cacheWhiteboardWidth = this.whiteboardWidth;
        //缓存白板高度
        this.cacheWhiteboardHeight = this.whiteboardHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Like every setter here, this stores the value only; the content, whiteboard and video sizes
     * computed from it are not updated.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    public int getScreenWidthWithoutNotch() {
        return screenWidthWithoutNotch;
    }

    public void setScreenWidthWithoutNotch(int screenWidthWithoutNotch) {
        this.screenWidthWithoutNotch = screenWidthWithoutNotch;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getWhiteboardWidth() {
        return whiteboardWidth;
    }

    public void setWhiteboardWidth(int whiteboardWidth) {
        this.whiteboardWidth = whiteboardWidth;
    }

    public int getVideoLeftOffset() {
        return mVideoLeftOffset;
    }

    /**
     * A new margin changes no size until initRoom runs again, and initRoom then reloads it from
     * resources.
     */
    public void setVideoLeftOffset(int videoLeftOffset) {
        mVideoLeftOffset = videoLeftOffset;
    }

    public int getCacheWhiteboardWidth() {
        return cacheWhiteboardWidth;
    }

    public void setCacheWhiteboardWidth(int cacheWhiteboardWidth) {
        this.cacheWhiteboardWidth = cacheWhiteboardWidth;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getActionbarHeight() {
        return actionbarHeight;
    }

    public void setActionbarHeight(int actionbarHeight) {
        this.actionbarHeight = actionbarHeight;
    }

    public int getWhiteboardHeight() {
        return whiteboardHeight;
    }

    public void setWhiteboardHeight(int whiteboardHeight) {
        this.whiteboardHeight = whiteboardHeight;
    }

    public int getCacheWhiteboardHeight() {
        return cacheWhiteboardHeight;
    }

    public void setCacheWhiteboardHeight(int cacheWhiteboardHeight) {
        this.cacheWhiteboardHeight = cacheWhiteboardHeight;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBigwhiteboardWidth() {
        return bigwhiteboardWidth;
    }

    public void setBigwhiteboardWidth(int bigwhiteboardWidth) {
        this.bigwhiteboardWidth = bigwhiteboardWidth;
    }

    public int getBigwhiteboardHeight() {
        return bigwhiteboardHeight;
    }

    public void setBigwhiteboardHeight(int bigwhiteboardHeight) {
        this.bigwhiteboardHeight = bigwhiteboardHeight;
    }

    /**
     * 4/3 after a call-room initRoom, 2.0 after a normal-room one, and 0 before any initRoom.
     */
    public double getWhiteRatio() {
        return whiteRatio;
    }
}
