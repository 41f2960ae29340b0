/*
 * Binds one task row: course title, an online/offline badge, the teacher's avatar and name, the
 * publish time and text, a submission label and a four-column grid of the task's images and
 * videos. bindItem runs on each bind of a recycled holder, so every view it touches is set again
 * in both branches of each condition. Tapping a grid cell classes the media as video, audio or
 * image and opens the matching PictureSelector preview over the Activity that owns the view. The
 * @BindView fields must be filled before bindItem is called.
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
import com.tordabex.myapplication.Course;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.Pic;
import com.tordabex.user.bean.Task;
import com.tordabex.util.FullyGridLayoutManager;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.GridShowImageAdapter;
import com.tordabex.util.GridSpacingItemDecoration;
import com.tordabex.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyTaskHolder extends BaseHolder<Task> {
    /**
     * Context of the item view, captured once in the constructor. It is used for colours and for
     * the grid's layout manager and adapter. It is also cast to Activity when a preview opens, so
     * the row must be inflated under an Activity context.
     */
    private Context mcontext;
    @BindView(R.id.online)
    TextView online;
    @BindView(R.id.kechengname)
    TextView kechengname;
    @BindView(R.id.laoshitx)
    CircleImageView laoshitx;
    @BindView(R.id.laoshixm)
    TextView laoshixm;
    @BindView(R.id.fbsj)
    TextView fbsj;
    @BindView(R.id.fbnr)
    TextView fbnr;
    @BindView(R.id.tijiao)
    TextView tijiao;
    @BindView(R.id.onlinebg)
    LinearLayout onlinebg;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.bzbj)
    TextView bzbj;
    private Course mConsult;
    private GridShowImageAdapter mAdapter;
    /**
     * Callback handed to each GridShowImageAdapter; its body is empty, so the adapter's
     * add-picture action does nothing here.
     */
    private GridShowImageAdapter.onAddPicClickListener onAddPicClickListener = new GridShowImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
        }
    };
    private PicListHolder picListHolder;
    /**
     * Passed to setPictureStyle in the video and image preview builders.
     */
    private PictureParameterStyle mPictureParameterStyle;

    /**
     * Only the context is kept here; the bound view fields are filled separately.
     */
    public MyTaskHolder(View view) {
        super(view);
        mcontext = view.getContext();

    }

    /**
     * Runs for every item shown in this holder, possibly many times as the row is recycled. Each
     * call rebuilds the grid adapter from scratch and replaces the click listener, so nothing from
     * the previous item's grid survives.
     */
    @Override
    protected void bindItem(Task item) {


        kechengname.setText(item.getTitle());
        // Only the string "1" selects the first badge text and the course background. Any other
        // value, null included, falls to the other badge, because equals is called on the literal.
        if ("1".equals(item.getOnline())) {
            online.setText("网课");
            onlinebg.setBackgroundResource(R.drawable.bg_index_course);
        } else {
            online.setText("线下");
            onlinebg.setBackgroundResource(R.drawable.bg_xianxia);
        }
        this.kechengname.setText(item.getTitle());
        // An empty or null URL sets the bundled default avatar rather than leaving the view
        // untouched. Otherwise a recycled row would keep showing the previous item's photo.
        if (!TextUtils.isEmpty(item.getTeacher_avatar())) {
            Glide.with(AppContext.context()).load(item.getTeacher_avatar()).into(laoshitx);
        } else {
            laoshitx.setImageResource(R.mipmap.davatar);
        }
        // The class label is written when a name exists and cleared otherwise; it is hidden in
        // status "3".
        if (!TextUtils.isEmpty(item.getClass_name())) {
            bzbj.setText("布置班级："+item.getClass_name());
        } else {
            bzbj.setText("");
        }
        // Teacher name, time and contents are shown exactly as stored, with no formatting.
        laoshixm.setText(item.getTeacher_name());
        fbsj.setText(item.getTimes());
        fbnr.setText(item.getContents());
        // Status "3" is the only value that takes this branch; every other status, null included,
        // goes to the else branch. Both branches build the same media grid and differ in the
        // submission label, the class label's visibility and where the text colour is set.
        if ("3".equals(item.getStatus())){
            tijiao.setText("未提交");
            tijiao.setTextColor(mcontext.getResources().getColor(gardavex.rtc.R.color.colorPrimary));
            bzbj.setVisibility(View.GONE);
            // Images are added first and videos after them. For example, with 2 images and 1 video
            // the grid shows positions 0 and 1 as images and position 2 as the video. getImages
            // and getVideos are used with size() directly, so both must be non-null.
            List<LocalMedia> images = new ArrayList<>();
            // Order matters here. No images hides the grid at this point, and the video block
            // below shows it again if any videos exist, so the grid is hidden only when both lists
            // are empty.
            if (item.getImages().size() >0){
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0;i<item.getImages().size();i++){
                    Pic pic = new Pic();
                    pic.setPic(item.getImages().get(i).toString());
                    LocalMedia media = new LocalMedia();
                    // Each image URL is tagged image/jpeg whatever its real format; the click
                    // handler later reads this tag as its starting type.
                    media.setMimeType("image/jpeg");
                    media.setPath(item.getImages().get(i).toString());
                    images.add(media);
                }
            }else {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (item.getVideos().size()>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0;i<item.getVideos().size();i++){
                    Pic pic = new Pic();
                    pic.setPic(item.getVideos().get(i).toString());
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("video/mp4");
                    media.setPath(item.getVideos().get(i).toString());
                    images.add(media);
                }
            }

            // A new four-column vertical manager is set on every bind, replacing the one from the
            // previous item.
            FullyGridLayoutManager manager = new FullyGridLayoutManager(mcontext, 4, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            // The holder is reused across binds, so the 8dp spacing decoration is added only the
            // first time. Adding it on each bind would stack the spacing.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(mcontext, 8), false));
            }
            // A fresh adapter per bind holds this item's list. The field is reassigned, so the
            // click listener below always reads the data of the most recent bind.
            mAdapter = new GridShowImageAdapter(mcontext, onAddPicClickListener);
            mAdapter.setSelectMax(9);
            mAdapter.setList(images);
            mRecyclerView.setAdapter(mAdapter);
            // position is the tapped cell's index into the adapter's current data.
            mAdapter.setOnItemClickListener((v, position) -> {
                List<LocalMedia> selectList = mAdapter.getData();
                // An empty list opens nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    // The type starts from the stored media type; substrings of the path, checked in
                    // order, override it: a path holding both "mp4" and "mpeg" ends up audio. A path
                    // matching none keeps the stored type.
                    if (media.getPath().contains("mp4")) {
                        pictureType = "video/mp4";
                    }
                    if (media.getPath().contains("jepg")) {
                        pictureType = "image/jpeg";
                    }
                    if (media.getPath().contains("mpeg")) {
                        pictureType = "audio/mpeg";
                    }
                    // Only TYPE_VIDEO and TYPE_AUDIO get their own branch; any other result opens
                    // the image preview. For example, a path containing ".mp4" becomes "video/mp4"
                    // and, when mapped to TYPE_VIDEO, plays in the video player.
                    int mediaType = com.luck.picture.lib.config.PictureMimeType.getMimeType(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_VIDEO://预览视频
                            // The Android Q path is used when present; an empty one falls back to
                            // the original path.
                            PictureSelector.create((Activity) mcontext)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle)
                                    .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                            break;
                        case PictureConfig.TYPE_AUDIO://预览音频文件
                            // The choice is the reverse of the video branch: a content URI path is
                            // swapped for the Android Q path, and any other path is played as is.
                            PictureSelector.create((Activity) mcontext).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default://预览图片文件
                            // Opens a swipeable preview of the whole list, starting at the tapped
                            // cell, with the download action turned off.
                            PictureSelector.create((Activity) mcontext)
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
            // Mirrors the status "3" branch step for step, except that the class label is shown
            // and the text colour is set after the grid is built.
            tijiao.setText("已提交");
            bzbj.setVisibility(View.VISIBLE);
            List<LocalMedia> images = new ArrayList<>();
            if (item.getImages().size() >0){
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0;i<item.getImages().size();i++){
                    Pic pic = new Pic();
                    pic.setPic(item.getImages().get(i).toString());
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("image/jpeg");
                    media.setPath(item.getImages().get(i).toString());
                    images.add(media);
                }
            }else {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (item.getVideos().size()>0){
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0;i<item.getVideos().size();i++){
                    Pic pic = new Pic();
                    pic.setPic(item.getVideos().get(i).toString());
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("video/mp4");
                    media.setPath(item.getVideos().get(i).toString());
                    images.add(media);
                }
            }

            FullyGridLayoutManager manager = new FullyGridLayoutManager(mcontext, 4, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(mcontext, 8), false));
            }
            mAdapter = new GridShowImageAdapter(mcontext, onAddPicClickListener);
            mAdapter.setSelectMax(9);
            mAdapter.setList(images);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((v, position) -> {
                List<LocalMedia> selectList = mAdapter.getData();
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    // Same path-substring override as in the status "3" branch: a later match
                    // replaces an earlier one.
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
                            PictureSelector.create((Activity) mcontext)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(mPictureParameterStyle)
                                    .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                            break;
                        case PictureConfig.TYPE_AUDIO://预览音频文件
                            PictureSelector.create((Activity) mcontext).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                            break;
                        default://预览图片文件
                            PictureSelector.create((Activity) mcontext)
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
            // Uses the same colour resource as the other branch, so both submission labels share
            // one colour.
            tijiao.setTextColor(mcontext.getResources().getColor(gardavex.rtc.R.color.colorPrimary));
        }

    }
}
