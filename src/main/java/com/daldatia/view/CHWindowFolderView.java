/*
 * A skinned image button that minimizes or restores the whiteboard windows through
 * MultiWhiteboardManager when clicked. Visibility is decided once in the constructor: the button
 * is gone unless the user is a teacher and the room has multiple whiteboards. Later role or
 * setting changes do not update it.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.ralvovo.bean.RoomInfo;
import com.ralvovo.manage.MultiWhiteboardManager;
import com.ralvovo.manage.RoomControler;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatImageView;

/**
 * Window 文件夹 view
 */
public class CHWindowFolderView extends SkinCompatImageView implements View.OnClickListener {
    public CHWindowFolderView(Context context) {
        this(context, null);
    }

    public CHWindowFolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHWindowFolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(this);
        setBackground(SkinCompatResources.getDrawable(context, R.drawable.selector_window_folder));

        // Both conditions are checked independently, so failing either one hides the view.
        if (RoomInfo.getInstance().getMySelfRole() != RoomUser.ROLE_TYPE_TEACHER) {
            setVisibility(View.GONE);
        }

        if (!RoomControler.isMultiWhiteboard()) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        MultiWhiteboardManager.getInstance().minOrResetWindow();
    }
}
