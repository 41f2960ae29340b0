/*
 * Image button, shown only to teachers in multi-whiteboard rooms, that asks MultiWhiteboardManager
 * to minimize or restore whiteboard windows when tapped.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatImageView;

public class YSWindowFolderView extends SkinCompatImageView implements View.OnClickListener {
    public YSWindowFolderView(Context context) {
        this(context, null);
    }

    public YSWindowFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSWindowFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(this);
        setBackground(SkinCompatResources.getDrawable(context, R.drawable.ys_selector_window_folder));
        // Visibility is decided once here from the role and room settings; later changes to either
        // are not picked up by this view.
        if (RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
            this.setVisibility(GONE);
        }

        //非多白板时隐藏
        if (!RoomControler.isMultiWhiteboard()) {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        MultiWhiteboardManager.getInstance().minOrResetWindow();
    }
}
