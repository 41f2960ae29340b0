/*
 * Offers a camera-or-album choice in a popup shared through a singleton. Each choice passes the
 * value 103 to the matching UploadPhotoListener method, then dismisses the popup. init must run
 * before show, since it inflates and sets the content view that show measures; show then places
 * the popup just above its anchor.
 */
package com.ralvovo.viewUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvovo.R;
import com.ralvovo.listener.UploadPhotoListener;
import com.ralvovo.utils.ViewUtils;

public class CHBlackboardUploadPop extends PopupWindow {

    private static CHBlackboardUploadPop instance;

    private UploadPhotoListener mListener;

    /**
     * Synchronized so concurrent first calls share one popup.
     */
    public static synchronized CHBlackboardUploadPop getInstance() {
        if (instance == null) {
            instance = new CHBlackboardUploadPop();
        }
        return instance;
    }

    /**
     * After this, getInstance builds a popup with no content, so init must run again before show.
     */
    public void resetInstance() {
        instance = null;
    }

    public void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_blackboard_upload_img, null);
        TextView tvPhoto = (TextView) contentView.findViewById(R.id.tv_photo);
        TextView tvAlbum = (TextView) contentView.findViewById(R.id.tv_album);

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.cameraClickListener(103);
                }
                dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.photoClickListener(103);
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setTouchable(true);
    }

    public void show(View viewAnchor) {
        int[] viewSize = ViewUtils.getViewSize(getContentView());
        // Drop-down offsets start at the anchor's bottom-left. Lifting by the anchor height, the
        // content's measured height (second entry of getViewSize) and 5 more leaves a 5-pixel gap
        // above the anchor; a 40 px anchor and 120 px popup give y = -165.
        int y = -(viewAnchor.getHeight() + viewSize[1] + 5);
        showAsDropDown(viewAnchor, 10, y);
    }

    public void setListener(UploadPhotoListener listener) {
        this.mListener = listener;
    }

}
