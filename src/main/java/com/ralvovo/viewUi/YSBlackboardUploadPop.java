/*
 * Popup offering camera or album as a photo source, shared through a lazily created static
 * instance. init must run before show, because show measures the inflated content view. Each
 * option passes the same code 103 to the UploadPhotoListener and then dismisses the popup.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.utils.ViewUtils;

public class YSBlackboardUploadPop extends PopupWindow {

    private static YSBlackboardUploadPop instance = null;
    private UploadPhotoListener mListener;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized YSBlackboardUploadPop getInstance(){
        if(instance == null){
            instance = new YSBlackboardUploadPop();
        }
        return instance;
    }

    /**
     * 调用后重置
     */
    public void resetInstance(){
        // Clears only the static reference: the next getInstance builds a new popup, while the old
        // one stays usable by holders of it.
        instance = null;
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ys_blackboard_upload_img, null);
        TextView photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView album = (TextView) view.findViewById(R.id.tv_album);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Does nothing beyond dismissing when no listener has been set.
                    mListener.cameraClickListener(103);
                }
                dismiss();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.photoClickListener(103);
                }
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // A color of 0 gives a transparent background.
        ColorDrawable cd = new ColorDrawable(0);
        setBackgroundDrawable(cd);
        // Outside touches are not passed through, so together with focusable the popup is closed
        // through its options or the system's focus handling.
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void show(View anchor) {
        int[] viewSize = ViewUtils.getViewSize(getContentView());

        // Offsets 10 px to the right and shifts upward by viewSize[1] plus the anchor height plus
        // 5, so the popup sits above the anchor with a 5 px gap. For example, 120 and an anchor
        // height of 40 give a y offset of -165.
        showAsDropDown(anchor, 10, -(viewSize[1] + anchor.getHeight() + 5));
    }

    public void setListener(UploadPhotoListener listener) {
        this.mListener = listener;
    }

}
