/*
 * Binds one question row: its text and creation time, a reply box that is hidden while the status
 * is "0", and a four-column grid of its pictures. The grid appears only when the question has
 * pictures. Each picture becomes a LocalMedia with only a path, so on a tap the choice between
 * video, audio and image preview rests on substrings of that path alone. The chosen
 * PictureSelector preview then opens over the owning Activity. bindItem runs again each time the
 * holder is recycled.
 */
package com.tordabex.user.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tordabex.AppContext;
import com.tordabex.base.BaseHolder;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.Pic;
import com.tordabex.user.bean.Question;
import com.tordabex.util.FullyGridLayoutManager;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.GridShowImageAdapter;
import com.tordabex.util.GridSpacingItemDecoration;
import com.tordabex.util.ScreenUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.List;

public class QuestionHolder extends BaseHolder<Question> {

    @BindView(R.id.fabucontent1)
    TextView fabucontent1;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private Question mConsult;
    private GridShowImageAdapter mAdapter;

    /**
     * Empty callback given to each adapter, so the adapter's add-picture action has no effect.
     */
    private GridShowImageAdapter.onAddPicClickListener onAddPicClickListener = new GridShowImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
        }
    };
    /**
     * Context of the item view. It is cast to Activity when a preview opens, so the row must be
     * inflated under an Activity context.
     */
    private Context context;

    public QuestionHolder(View view) {
        super(view);
        context = view.getContext();

    }
    @BindView(R.id.fabushijian)
    TextView fabushijian;
    @BindView(R.id.huifukuang)
    LinearLayout huifukuang;
    @BindView(R.id.huifu)
    TextView huifu;
    @BindView(R.id.shijian)
    TextView shijian;

    @Override
    protected void bindItem(Question data) {
        fabucontent1.setText(data.getContents());
        fabushijian.setText(data.getCreate_time());
        // Only the string "0" hides the reply box. Any other status, null included, shows it with
        // the audit remark and apply time. A hidden box keeps its old text, which is simply not
        // visible.
        if ("0".equals(data.getStatus())){
            huifukuang.setVisibility(View.GONE);
        }else {
            huifukuang.setVisibility(View.VISIBLE);
            huifu.setText(data.getAudit_remark());
            shijian.setText(data.getApply_time());
        }
        // The manager is built on every bind but attached only when there are pictures.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);

        // Added once because the holder is reused; a second decoration would double the 8dp
        // spacing. The spacing in pixels is computed with the application context.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(AppContext.context(), 8), false));
        }
        List<LocalMedia>  images = new ArrayList<>();
        // getPictures is used with size() directly, so it must be non-null. An empty list hides
        // the grid and leaves the earlier adapter attached but unseen.
        if (data.getPictures().size() >0){
            mRecyclerView.setVisibility(View.VISIBLE);
            for (int i = 0;i<data.getPictures().size();i++){
                Pic pic = new Pic();
                pic.setPic(data.getPictures().get(i).toString());
                LocalMedia media = new LocalMedia();
                // No MIME type is set on these items, unlike in MyTaskHolder, so the click handler
                // relies on the path alone.
                media.setPath(data.getPictures().get(i).toString());
                images.add(media);
            }
            mRecyclerView.setLayoutManager(manager);
            // A fresh adapter per bind. The click listener reads the mAdapter field, so it always
            // sees the latest bind's pictures.
            mAdapter = new GridShowImageAdapter(context, onAddPicClickListener);
            mAdapter.setSelectMax(9);
            mAdapter.setList(images);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((v, position) -> {
                List<LocalMedia> selectList = mAdapter.getData();
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // Starts empty and is overwritten by each matching substring in turn, so the
                    // last match wins: a path containing both "mp4" and "mpeg" ends up audio. A
                    // path matching none passes the empty string on, and only a TYPE_VIDEO or
                    // TYPE_AUDIO result avoids the image preview.
                    String pictureType = "";
                    if (media.getPath().contains("mp4")) {
                        pictureType = "video/mp4";
                    }
                    if (media.getPath().contains("jepg")) {
                        pictureType = "image/jpeg";
                    }
                    if (media.getPath().contains("mpeg")) {
                        pictureType = "audio/mpeg";
                    }
                    int mediaType = com.luck.picture.lib.config.PictureMimeType.getMimeType(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_VIDEO://预览视频
                            // Prefers the Android Q path when one is present; an empty one falls
                            // back to the original path.
                            PictureSelector.create((Activity) context)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle)
                                    .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                            break;
                        case PictureConfig.TYPE_AUDIO://预览音频文件
                            // A content URI path is replaced by the Android Q path; any other path
                            // is used as is.
                            PictureSelector.create((Activity) context).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default://预览图片文件
                            // Previews all pictures starting at the tapped one, with downloading
                            // turned off.
                            PictureSelector.create((Activity) context)
                                    .themeStyle(R.style.picture_default_style) // xml设置主题
                                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                    .setRequestedOrientation(-1)//动态设置当前屏幕方向
                                    .isNotPreviewDownload(true)
                                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                    .openExternalPreview(position, selectList);
                            break;
                    }
                }
            });
        }else {
            mRecyclerView.setVisibility(View.GONE);
        }



    }

    private PicListHolder picListHolder;
    /**
     * Passed to setPictureStyle in the video and image preview builders.
     */
    private PictureParameterStyle mPictureParameterStyle;

}
