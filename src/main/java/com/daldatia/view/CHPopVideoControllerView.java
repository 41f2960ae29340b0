/*
 * A vertical selector with three icons for the pop-up video mode. Tapping one tints it with
 * ch_color4 and the other two with ch_color3, then reports the matching TYPE constant to the
 * listener. Construction and reset both select the middle icon without notifying the listener.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldatia.R;
import com.ralvovo.utils.ViewUtils;

import skin.support.content.res.SkinCompatResources;

public class CHPopVideoControllerView extends LinearLayout {

    /**
     * The values passed to selectPopVideoType: 0 for the first icon, 1 for the second, 2 for the
     * third.
     */
    public static final int TYPE_POP_VIDEO_NONE        = 0;
    public static final int TYPE_POP_VIDEO_ONLY_TEACHER  = 1;
    public static final int TYPE_POP_VIDEO_ALL_USER    = 2;

    private Context mContext;
    private ImageView mImg1,mImg2,mImg3;

    private OnPopVideoControllerListener mListener;

    public CHPopVideoControllerView(Context context) {
        this(context,null);
    }

    public CHPopVideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    public CHPopVideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();

    }

    private void initView(){
        setBackground(SkinCompatResources.getDrawable(mContext,R.drawable.shape_pop_video_controller_bg));
        setOrientation(LinearLayout.VERTICAL);

        int pp = (int) mContext.getResources().getDimension(R.dimen.dp_5);
        int bp = (int) mContext.getResources().getDimension(R.dimen.dp_20);
        mImg1 = new ImageView(mContext);
        // Starts with the unselected tint; the selection is applied at the end of initView.
        setImageResource(mImg1,R.mipmap.ch_pop_video_hide);
        mImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(mImg1,true);
                selectView(mImg2,false);
                selectView(mImg3,false);

                // With no listener set, a tap changes only the tints.
                if(mListener!=null){
                    mListener.selectPopVideoType(TYPE_POP_VIDEO_NONE);
                }
            }
        });
        addView(mImg1);
        mImg1.setPadding(pp,bp,pp,bp);

        mImg2 = new ImageView(mContext);
        setImageResource(mImg2,R.mipmap.ch_pop_video_admin);
        mImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(mImg1,false);
                selectView(mImg2,true);
                selectView(mImg3,false);
                if(mListener!=null){
                    mListener.selectPopVideoType(TYPE_POP_VIDEO_ONLY_TEACHER);
                }
            }
        });
        addView(mImg2);
        mImg2.setPadding(pp,bp,pp,bp);

        mImg3 = new ImageView(mContext);
        setImageResource(mImg3,R.mipmap.ch_pop_video_all);
        mImg3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(mImg1,false);
                selectView(mImg2,false);
                selectView(mImg3,true);
                if(mListener!=null){
                    mListener.selectPopVideoType(TYPE_POP_VIDEO_ALL_USER);
                }
            }
        });
        addView(mImg3);
        mImg3.setPadding(pp,bp,pp,bp);

        // The default selection is only visual, and no callback fires for it.
        selectView(mImg2,true);
    }

    private void setImageResource(ImageView v,int id){
        v.setImageResource(id);
        ViewUtils.setImageTint(v,SkinCompatResources.getColor(mContext,R.color.ch_color3));
    }

    /**
     * 选中效果
     * @param v
     * @param isSelected
     */
    private void selectView(ImageView v,boolean isSelected){
        // Colors are looked up on every call, so a skin change shows at the next selection.
        int color1 = SkinCompatResources.getColor(mContext,R.color.ch_color4);
        int color2 = SkinCompatResources.getColor(mContext,R.color.ch_color3);
        ViewUtils.setImageTint(v,isSelected? color1:color2);

    }

    /**
     * Restores the construction default without notifying the listener.
     */
    public void reset(){
        selectView(mImg1,false);
        selectView(mImg2,true);
        selectView(mImg3,false);
    }

    public void setPopVideoLayoutListener(OnPopVideoControllerListener listener){
        this.mListener = listener;
    }

    public interface OnPopVideoControllerListener{
        void selectPopVideoType(int type);
    }

}
