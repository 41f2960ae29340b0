package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldatia.R;

/**
 * Full-screen view of a chat picture: laid over the given parent (the room's root view), the
 * picture fitted on a dark background; a tap anywhere closes it.
 */
public class FullScreenImageView extends FrameLayout implements View.OnClickListener {

    private final ViewGroup mParent;
    private final ImageView mImageView;

    public FullScreenImageView(Context context, ViewGroup parent) {
        super(context);
        mParent = parent;
        // #E6000000 is ARGB black at alpha 0xE6 (230 of 255), so the room stays faintly visible
        // behind the picture.
        setBackgroundColor(Color.parseColor("#E6000000"));
        // Clickable so that taps on the dark area are taken here and never reach the room views
        // underneath.
        setClickable(true);
        setOnClickListener(this);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the picture at the URL over the parent (again brought to the front when already shown).
     */
    public void show(String imageUrl) {
        // With no parent or an empty URL, nothing is shown and any current state is left as it
        // was.
        if (mParent == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // A view can have only one parent, so it is first taken off any other before being added
        // here.
        if (getParent() != mParent) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            mParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Brought to the front even when already attached, so it still covers views added to the
        // parent since.
        bringToFront();
        setVisibility(VISIBLE);
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.cview_ic_loading)
                .error(R.drawable.cview_ic_close)
                .into(mImageView);
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Clearing the drawable lets the picture go once closed; the next show loads it again
        // through Glide.
        mImageView.setImageDrawable(null);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
