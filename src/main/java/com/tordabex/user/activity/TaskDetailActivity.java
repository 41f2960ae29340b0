/*
 * Shows one task's detail and lets the student submit or correct their work. show() starts the
 * screen with a task id and a status, and initTaskDetail requests the task by that id through the
 * base class handler. setData then fills three areas from a Result<Map>: the teacher's post
 * (work_info), the student's submission (student_work), and the grade and remarks (comment).
 * Status "3" together with type 1 means nothing has been handed in yet, so the student sections
 * are hidden and the button opens SaveTaskActivity. In every other case the submission is shown
 * and the button opens UpdateTaskActivity. Pull-to-refresh and result codes 101 and 102 from those
 * screens reload the data, and 102 also switches type to 2.
 */
package com.tordabex.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.AppContext;
import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.manager.ExampleDetailAdapter;
import com.tordabex.manager.Record;
import com.tordabex.myapplication.R;
import com.tordabex.user.bean.Pic;
import com.tordabex.user.holder.MyGridView;
import com.tordabex.user.holder.PicListHolder;
import com.tordabex.util.FullyGridLayoutManager;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.GridShowImageAdapter;
import com.tordabex.util.GridSpacingItemDecoration;
import com.tordabex.util.ScreenUtils;
import com.tordabex.widget.SimplexToast;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastAction;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Map type argument matches the Result<Map> type returned by getType, so setData receives an
 * untyped map tree. The activity is its own pull-to-refresh listener.
 */
public class TaskDetailActivity extends BaseDetailActivity<Map> implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.main_refresh)
    SwipeRefreshLayout mMainRefresh;
    @BindView(R.id.tasktitle1)
    TextView tasktitle1;
    @BindView(R.id.bt_login_submit)
    Button bt_login_submit;
    @BindView(R.id.lstx)
    CircleImageView lstx;
    @BindView(R.id.lsxm)
    TextView lsxm;
    @BindView(R.id.lsfbsj)
    TextView lsfbsj;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.lsfbnr)
    TextView lsfbnr;
    @BindView(R.id.xstx)
    CircleImageView xstx;
    @BindView(R.id.xsxm)
    TextView xsxm;
    @BindView(R.id.tijiaoshijian)
    TextView tijiaoshijian;
    @BindView(R.id.xstjnr)
    TextView xstjnr;
    @BindView(R.id.em_lv_recodeList)
    MyGridView mEmLvRecodeList;
    @BindView(R.id.pingfen)
    LinearLayout pingfen;
    @BindView(R.id.yi)
    ImageView yi;
    @BindView(R.id.er)
    ImageView er;
    @BindView(R.id.san)
    ImageView san;
    @BindView(R.id.si)
    ImageView si;
    @BindView(R.id.wu)
    ImageView wu;
    @BindView(R.id.pglstx)
    CircleImageView pglstx;
    @BindView(R.id.pglsxm)
    TextView pglsxm;
    @BindView(R.id.pgsj)
    TextView pgsj;
    @BindView(R.id.pingyu)
    TextView pingyu;
    @BindView(R.id.lsbgzy)
    LinearLayout lsbgzy;
    @BindView(R.id.xs_tijiao)
    LinearLayout xs_tijiao;
    @BindView(R.id.yidianping)
    LinearLayout yidianping;
    @BindView(R.id.ytj_show)
    LinearLayout ytj_show;
    @BindView(R.id.laoshirecycler)
    RecyclerView mLaoShirecycler;
    /**
     * mLaoShiAdapter shows the media attached to work_info (images, then videos), while mAdapter
     * shows the media in the student's submission.
     */
    private GridShowImageAdapter mLaoShiAdapter;
    private GridShowImageAdapter mAdapter;
    /**
     * Rebuilt in setData from the student's images and videos. The same list is handed to mAdapter
     * and passed to the correction screen as an extra.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    private PictureParameterStyle mPictureParameterStyle;
    private PicListHolder picListHolder;
    private List<Record> recordList = new ArrayList<>();
    private Context context;
    /**
     * Comes from the "taskId" extra as a string. Integer.valueOf in initTaskDetail runs before its
     * try block, so a null or non-numeric value throws out of that method.
     */
    private String taskId;
    private boolean isRefresh = false;
    /**
     * Only the value "3" matters here: together with type it selects submit mode over correction
     * mode.
     */
    private String status;
    /**
     * Backs mExampleAdapter, so the recording list shows whatever this list holds after each
     * notify.
     */
    List<Record> mRecords = new ArrayList<>();
    ExampleDetailAdapter mExampleAdapter;
    //定义一个成员变量接收作业学生id
    private String work_student_id;
    private Dialog dialog;
    /**
     * Starts at 1 and becomes 2 only when a child screen returns result code 102. saveQuestion and
     * setData both test it with status to choose between the submit and correction paths.
     */
    private int type=1;

    @Override
    protected Type getType() {
        // An anonymous TypeToken subclass keeps the generic Result<Map> type that a plain Class
        // would lose. Because the map is raw, Gson turns JSON numbers into Doubles, and setData
        // relies on this when it trims ids.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon just closes the screen; no result is set for the caller.
                finish();
            }
        };
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Both values are read from the extras written by show(), and both may be null if the
        // screen was started another way.
        taskId = getIntent().getStringExtra("taskId");//拿任务id
        status = getIntent().getStringExtra("status");//拿任务状态
        mMainRefresh.setOnRefreshListener(this);
        //加载录音适配器
        mExampleAdapter = new ExampleDetailAdapter(TaskDetailActivity.this, mRecords);
        //设置录音适配器
        mEmLvRecodeList.setAdapter(mExampleAdapter);
        // This first label depends on status alone; setData resets it once type is known.
        if("3".equals(status)){
            bt_login_submit.setText("提交作业");
        }else{
            bt_login_submit.setText("订正作业");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //加载任务详情数据
        initTaskDetail();
        Bundle mBundle = new Bundle();
        // Each RecyclerView gets its own manager instance because a layout manager can be attached
        // to only one RecyclerView at a time. Both grids use four columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(TaskDetailActivity.this,
                4, GridLayoutManager.VERTICAL, false);
        //设置布局管理
        mRecyclerView.setLayoutManager(manager);
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(TaskDetailActivity.this,
                4, GridLayoutManager.VERTICAL, false);
        mLaoShirecycler.setLayoutManager(manager1);
        // The spacing decoration is added only when none exists, so running initData again does
        // not stack extra gaps between cells.
        if (mLaoShirecycler.getItemDecorationCount() == 0) {
            mLaoShirecycler.addItemDecoration(new GridSpacingItemDecoration(4,
                    ScreenUtils.dip2px(this, 8), false));
        }
        // Both grids share the same add-picture callback and a limit of nine items.
        mLaoShiAdapter = new GridShowImageAdapter(getApplicationContext(), onAddPicClickListener);
        mLaoShiAdapter.setSelectMax(9);
        mLaoShirecycler.setAdapter(mLaoShiAdapter);
        // Tapping a teacher media cell opens a player or a preview through PictureSelector,
        // depending on the type derived from the path. With an empty list the tap does nothing.
        mLaoShiAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mLaoShiAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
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
                int mimeType = PictureMimeType.getMimeType(pictureType);
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(TaskDetailActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(TaskDetailActivity.this)
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        PictureSelector.create(TaskDetailActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(-1)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                    ScreenUtils.dip2px(this, 8), false));
        }
        mAdapter = new GridShowImageAdapter(getApplicationContext(), onAddPicClickListener);
        mAdapter.setSelectMax(9);
        //设置适配器
        mRecyclerView.setAdapter(mAdapter);
        //监听选择图像
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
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
                int mimeType = PictureMimeType.getMimeType(pictureType);
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:

                        // Unlike the teacher grid, this one prefers the Android Q copy path
                        // whenever it is non-empty and falls back to the plain path.
                        PictureSelector.create(TaskDetailActivity.this).themeStyle(R.style.picture_default_style).setPictureStyle(mPictureParameterStyle).externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(TaskDetailActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        PictureSelector.create(TaskDetailActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(-1)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        // Registers for preview-delete broadcasts from the picture library. onDestroy unregisters
        // the same receiver for the same action, so the two calls must stay paired.
        BroadcastManager.getInstance(getApplication()).registerReceiver(broadcastReceiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // When write permission is already held, the picture library's cache folders are deleted;
        // otherwise this call only asks for the permission, using the library's storage request
        // code.
        if (PermissionChecker.checkSelfPermission(getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(getApplication());
        } else {
            PermissionChecker.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored before any comparison is made.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BroadcastAction.ACTION_DELETE_PREVIEW_POSITION.equals(action)) {// 预览时删除图片刷新
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Bundle.getInt returns 0 when the key is missing, so an extras bundle without
                    // the position removes the first cell.
                    int position = extras.getInt(PictureConfig.EXTRA_PREVIEW_DELETE_POSITION);
                    ToastUtils.s(getApplication(), "delete image index:" + position);
                    // The item is removed from mAdapter's data first and then announced with
                    // notifyItemRemoved, so the grid animates out the same index.
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };
    /**
     * 添加图片按钮的回调
     */
    private GridShowImageAdapter.onAddPicClickListener onAddPicClickListener = new GridShowImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

        }
    };

    /**
     * Starts the screen. Both values travel as string extras, which initWidget reads back under
     * the same keys.
     */
    public static void show(Context context, String taskId, String status) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * 加载数据
     */
    private void initTaskDetail() {
        // The API expects a numeric id, so the string id is converted to an Integer before it goes
        // into the params.
        Params params = new Params();
        params.put("id", Integer.valueOf(taskId));
        try {
            // Any exception from the request is printed and dropped, so the screen keeps showing
            // its previous content.
            YuanbaoApi.taskDetail(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.bt_login_submit})
    void saveQuestion() {
        // Status "3" opens the first submission with the task id until a submission has come back
        // (type 2); otherwise the correction screen opens with the student work id and the
        // current media, recordings and text.
        if("3".equals(status)&&type==1){
            Intent intent = new Intent(getApplicationContext(), SaveTaskActivity.class);
            intent.putExtra("taskId", taskId);
            // Both branches use request code 18, but onActivityResult checks only the result code.
            startActivityForResult(intent, 18);
        }else{
            Intent intent = new Intent(getApplicationContext(), UpdateTaskActivity.class);
            intent.putExtra("taskId", work_student_id);
            // mediaList and mRecords are ArrayLists, which implement Serializable, so the casts
            // hold for the list objects themselves.
            intent.putExtra("list", (Serializable) mediaList);
            intent.putExtra("recordList", (Serializable) mRecords);
            // The text currently on screen is trimmed and sent as the starting content for the
            // correction.
            intent.putExtra("content",xstjnr.getText().toString().trim());
            startActivityForResult(intent, 18);
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        if(dialog!=null){
            dialog.dismiss();
        }
        // Only code "100" is treated as success; any other code shows the server message and
        // leaves the views unchanged.
        if ("100".equals(result.getCode())) {
            Map map = result.getData();
            Map work_info = (Map) map.get("work_info");
            Map student_work = (Map) map.get("student_work");
            // Each text view is set only when its key exists with a non-empty value, so otherwise
            // the previous or layout text stays.
            if (work_info.containsKey("title") && !TextUtils.isEmpty(work_info.get("title").toString())) {
                tasktitle1.setText(work_info.get("title").toString());
            }
            // If the avatar key is present but empty, the default avatar image is loaded; if the
            // key is absent, the image view is left alone.
            if (work_info.containsKey("teacher_avatar")) {
                if (!TextUtils.isEmpty(work_info.get("teacher_avatar").toString())) {
                    Glide.with(AppContext.context())
                            .load(work_info.get("teacher_avatar").toString())
                            .into(lstx);
                } else {
                    Glide.with(AppContext.context())
                            .load(R.mipmap.davatar)
                            .into(lstx);
                }
            }
            if (work_info.containsKey("teacher_name") && !TextUtils.isEmpty(work_info.get("teacher_name").toString())) {
                lsxm.setText(work_info.get("teacher_name").toString());
            }
            if (work_info.containsKey("times") && !TextUtils.isEmpty(work_info.get("times").toString())) {
                lsfbsj.setText(work_info.get("times").toString());
            }
            if (work_info.containsKey("contents") && !TextUtils.isEmpty(work_info.get("contents").toString())) {
                lsfbnr.setText(work_info.get("contents").toString());
            }
            // The teacher's media is built images first, each tagged image/jpeg, and then videos
            // tagged video/mp4, all in one list. That list order is the order of the grid cells.
            List<LocalMedia> list = new ArrayList<LocalMedia>();
            List<Pic> pics1 = new ArrayList<Pic>();
            List images_1 = (List) work_info.get("images");
            List videos_1 = (List) work_info.get("videos");
            if (images_1.size() > 0) {
                mLaoShirecycler.setVisibility(View.VISIBLE);
                for (int i = 0; i < images_1.size(); i++) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(images_1.get(i).toString());
                    media.setMimeType("image/jpeg");
                    list.add(media);
                }
                // The adapter is set again after setList, so the grid redraws with the new list.
                mLaoShiAdapter.setList(list);
                mLaoShirecycler.setAdapter(mLaoShiAdapter);
            } else {
                mLaoShirecycler.setVisibility(View.GONE);
            }
            if (videos_1.size() > 0) {
                for (int i = 0; i < videos_1.size(); i++) {
                    Pic p = new Pic();
                    p.setPic(videos_1.get(i).toString());
                    pics1.add(p);
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("video/mp4");
                    media.setPath(videos_1.get(i).toString());
                    list.add(media);
                }
                // The list is pushed again after the videos are appended, so the grid ends with
                // images followed by videos.
                mLaoShiAdapter.setList(list);
                mLaoShirecycler.setAdapter(mLaoShiAdapter);
            }
            // Submit mode hides the student and result sections and labels the button for a first
            // submission. The else branch shows them and labels it for a correction.
            if("3".equals(status)&&type==1){
                ytj_show.setVisibility(View.GONE);
                xs_tijiao.setVisibility(View.GONE);
                bt_login_submit.setText("提交作业");
            }else{
                ytj_show.setVisibility(View.VISIBLE);
                xs_tijiao.setVisibility(View.VISIBLE);
                bt_login_submit.setText("订正作业");
                // Gson gives numeric fields as Doubles, so an id sent as 57 arrives as "57.0".
                // Dropping the last two characters gives "57", which is then sent as the
                // correction screen's taskId.
                String student_work_id = student_work.get("student_work_id").toString().substring(0, student_work.get("student_work_id").toString().length() - 2);
                work_student_id = student_work_id;
                // Unlike the work_info fields, these keys are read without containsKey checks.
                if (!TextUtils.isEmpty(student_work.get("student_avatar").toString())) {
                    Glide.with(AppContext.context())
                            .load(student_work.get("student_avatar").toString())
                            .into(xstx);
                } else {
                    Glide.with(AppContext.context())
                            .load(R.mipmap.davatar)
                            .into(xstx);
                }
                if (!TextUtils.isEmpty(student_work.get("student_name").toString())) {
                    xsxm.setText(student_work.get("student_name").toString());
                }
                if (!TextUtils.isEmpty(student_work.get("times").toString())) {
                    tijiaoshijian.setText(student_work.get("times").toString());
                }
                if (!TextUtils.isEmpty(student_work.get("content").toString())) {
                    xstjnr.setText(student_work.get("content").toString());
                }

                List<Pic> pics = new ArrayList<Pic>();
                List images = (List) student_work.get("images");
                List videos = (List) student_work.get("videos");
                List audios = (List) student_work.get("audios");
                // The list is cleared before refilling so that a refresh does not duplicate cells.
                mediaList.clear();
                if (images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        Pic p = new Pic();
                        p.setPic(images.get(i).toString());
                        pics.add(p);
                        LocalMedia media = new LocalMedia();
                        media.setPath(images.get(i).toString());
                        // Image entries get no MIME type here, while video entries below are
                        // tagged video/mp4.
                        mediaList.add(media);
                    }
                    picListHolder = new PicListHolder(AppContext.context(), pics);
                }
                List<Pic> pics2 = new ArrayList<Pic>();
                if (videos.size() > 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        Pic p = new Pic();
                        p.setPic(videos.get(i).toString());
                        pics2.add(p);
                        LocalMedia media = new LocalMedia();
                        media.setMimeType("video/mp4");
                        media.setPath(videos.get(i).toString());
                        mediaList.add(media);
                    }
                    picListHolder = new PicListHolder(AppContext.context(), pics2);
                }
                // The student grid stays visible when at least one image or video came back.
                if(images.size()>0||videos.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                }
                List ringList = new ArrayList();
                // mRecords backs the recording adapter and is also passed to the correction
                // screen, so it is cleared before refilling, also when no audios come back.
                mRecords.clear();
                if (audios.size() > 0) {
                    mEmLvRecodeList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < audios.size(); i++) {
                        // getRingDuring opens each audio source to read its length, so this loop
                        // does one metadata read per recording. Its result is always a whole
                        // number of seconds, or "0", so parseInt can read it.
                        String ringDuring = getRingDuring(audios.get(i).toString());
                        Record record = new Record();
                        record.setSecond(Integer.parseInt(ringDuring));
                        record.setPath(audios.get(i).toString());
                        mRecords.add(record);
                        // The adapter is notified once per added record, so the list updates as
                        // each item is appended.
                        mExampleAdapter.notifyDataSetChanged();
                    }
                    picListHolder = new PicListHolder(AppContext.context(), audios);
                } else {
                    mEmLvRecodeList.setVisibility(View.GONE);
                }
                // mAdapter gets the rebuilt mediaList and is set on the grid again, with the same
                // nine-item limit as in initData.
                mAdapter.setList(mediaList);
                mAdapter.setSelectMax(9);
                //设置适配器
                mRecyclerView.setAdapter(mAdapter);
                if (!TextUtils.isEmpty(work_info.get("status").toString())) {
                    // The status number arrives as a Double string, for example "2.0", which trims
                    // to "2". Only that value shows the grading area and the teacher's remarks.
                    if ("2".equals(work_info.get("status").toString().substring(0, work_info.get("status").toString().length() - 2))) {
                        pingfen.setVisibility(View.VISIBLE);
                        pingyu.setVisibility(View.VISIBLE);
                        lsbgzy.setVisibility(View.VISIBLE);
                        yidianping.setVisibility(View.VISIBLE);
                        Map comment = (Map) map.get("comment");
                        // The score is trimmed the same way, so "4.0" becomes "4". The first four
                        // stars get q_xing and the last gets q_tx. A score outside 1 to 5 leaves
                        // the star images as they were.
                        String score = comment.get("score").toString().substring(0, comment.get("score").toString().length() - 2);
                        if ("1".equals(score)) {
                            yi.setImageResource(R.mipmap.q_xing);
                            er.setImageResource(R.mipmap.q_tx);
                            san.setImageResource(R.mipmap.q_tx);
                            si.setImageResource(R.mipmap.q_tx);
                            wu.setImageResource(R.mipmap.q_tx);
                        } else if ("2".equals(score)) {
                            er.setImageResource(R.mipmap.q_xing);
                            yi.setImageResource(R.mipmap.q_xing);
                            san.setImageResource(R.mipmap.q_tx);
                            si.setImageResource(R.mipmap.q_tx);
                            wu.setImageResource(R.mipmap.q_tx);
                        } else if ("3".equals(score)) {
                            er.setImageResource(R.mipmap.q_xing);
                            yi.setImageResource(R.mipmap.q_xing);
                            san.setImageResource(R.mipmap.q_xing);
                            si.setImageResource(R.mipmap.q_tx);
                            wu.setImageResource(R.mipmap.q_tx);
                        } else if ("4".equals(score)) {
                            er.setImageResource(R.mipmap.q_xing);
                            yi.setImageResource(R.mipmap.q_xing);
                            san.setImageResource(R.mipmap.q_xing);
                            si.setImageResource(R.mipmap.q_xing);
                            wu.setImageResource(R.mipmap.q_tx);
                        } else if ("5".equals(score)) {
                            er.setImageResource(R.mipmap.q_xing);
                            yi.setImageResource(R.mipmap.q_xing);
                            san.setImageResource(R.mipmap.q_xing);
                            si.setImageResource(R.mipmap.q_xing);
                            wu.setImageResource(R.mipmap.q_xing);
                        }
                        // The grading teacher's avatar falls back to the default image when the
                        // URL is empty, just like the other avatars.
                        if (!TextUtils.isEmpty(comment.get("teacher_avatar").toString())) {
                            Glide.with(AppContext.context())
                                    .load(comment.get("teacher_avatar").toString())
                                    .into(pglstx);
                        } else {
                            Glide.with(AppContext.context())
                                    .load(R.mipmap.davatar)
                                    .into(pglstx);
                        }
                        if (!TextUtils.isEmpty(comment.get("teacher_name").toString())) {
                            pglsxm.setText(comment.get("teacher_name").toString());
                        }
                        if (!TextUtils.isEmpty(comment.get("times").toString())) {
                            pgsj.setText(comment.get("times").toString());
                        }
                        if (!TextUtils.isEmpty(comment.get("contents").toString())) {
                            pingyu.setText(comment.get("contents").toString());
                        }
                    } else {
                        pingfen.setVisibility(View.GONE);
                        pingyu.setVisibility(View.GONE);
                        yidianping.setVisibility(View.GONE);
                    }
                }else{
                    // With an empty status string all four grading views are hidden.
                    pingfen.setVisibility(View.GONE);
                    pingyu.setVisibility(View.GONE);
                    lsbgzy.setVisibility(View.GONE);
                    yidianping.setVisibility(View.GONE);
                }
            }
        } else {
            // Failure messages go through the app's own toast, using the application context.
            SimplexToast.show(getApplicationContext(), result.getMsg());
        }
    }

    /**
     * 获取音乐的时长
     */
    public static String getRingDuring(String path) {
        // Null is kept as the result whenever the source is missing or unreadable.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                // For a non-null path, a User-Agent header map is always built and passed with the
                // path to setDataSource.
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                mmr.setDataSource(path, headers);
            }
            // The duration metadata is a decimal string of milliseconds, or null when the source
            // lacks it.
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
        } catch (Exception ex) {

        } finally {
            try { mmr.release(); } catch (java.io.IOException ignored) { } // release() declares IOException since API 29
        }
        // Duration is in milliseconds and is cut to whole seconds, e.g. 4850 becomes "4". If the
        // source cannot be read, duration stays null and the length is given as 0.
        return duration == null ? "0" : String.valueOf(TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(duration)));
    }

    @Override
    protected void onDestroy() {
        // The preview-delete receiver is removed before the base teardown, matching the
        // registration in initData.
        BroadcastManager.getInstance(getApplication()).unregisterReceiver(broadcastReceiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_task_detail;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getTitleRes() {
        return R.string.task_detail;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The flag blocks overlapping refreshes. The spinner is stopped right after the request
        // call returns, not when setData runs.
        if (isRefresh) {
            return;
        } else {
            isRefresh = true;
            initTaskDetail();
            mMainRefresh.setRefreshing(false);
            isRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 only reloads the task. Result 102 also sets type to 2, so later button
        // presses and renders use the correction path even while status is "3".
        if(resultCode==101){
            initTaskDetail();
        }
        if(resultCode==102){
            initTaskDetail();
            type=2;
        }
    }
}
