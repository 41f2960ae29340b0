/*
 * Makes each student video view fill the container's laid-out size, anchored to the bottom and
 * centred. Its inner surface is sized to the room's width-to-height ratio, so the picture fits
 * inside the container without stretching.
 */
package com.daldatia.utils;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daldatia.view.video.YSVideoView;
import com.ralvovo.manage.RoomInfo;

import java.util.ArrayList;

public class VideoTtemLayoutUtils {
    private static final String TAG = "VideoTtemLayoutUtils";


    /**
     * 本地返回视频画面自适应布局
     *
     * @param videoTtemList 学生视频集合
     * @param rel_students  视频容器
     */
    public static void screenLessThree(
                                       ArrayList<YSVideoView> videoTtemList,
                                       FrameLayout rel_students
                                       ) {

        for (int i = 0;
             i < videoTtemList.size();
             i++) {
            YSVideoView ztemYSVideoView = videoTtemList.get(i);
            // The cast requires every view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams ztemParams = (RelativeLayout.LayoutParams) ztemYSVideoView.getLayoutParams();
            int containerWidth = rel_students.getLayoutParams().width; // 初始视频容器宽度
            int containerHeight = rel_students.getLayoutParams().height; // 初始视频容器高度
            int hidratio = RoomInfo.getInstance().getHid_ratio();
            int widratio = RoomInfo.getInstance().getWid_ratio();
            // containerHeightTo is the width needed at full height. With ratio 4:3 and an 800 by
            // 300 container it is 400, which fits, giving a 400 by 300 surface. In a 300 by 600
            // container it is 800, too wide, so the surface becomes 300 by 225. Integer division
            // truncates, and a zero hid ratio throws ArithmeticException.
            int containerHeightTo = widratio * containerHeight / hidratio;
            if (containerHeightTo <= containerWidth) {// 高度铺满
                ztemYSVideoView.setSurfaceViewSize(containerHeightTo, containerHeight);
            } else {
                ztemYSVideoView.setSurfaceViewSize(containerWidth, hidratio * containerWidth / widratio);
            }
            ztemYSVideoView.setScalingType(1);// 视频缩放类型
            ztemParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            ztemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ztemParams.addRule(RelativeLayout.CENTER_HORIZONTAL);// 水平居中
            ztemParams.leftMargin = 0;
            ztemParams.rightMargin = 0;
            ztemParams.width = containerWidth;
            ztemParams.height = containerHeight;
            ztemYSVideoView.setLayoutParams(ztemParams);
        }

    }

}
