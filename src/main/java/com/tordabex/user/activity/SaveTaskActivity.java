/*
 * Lets a user put together a task submission from text, recorded audio clips, and images, videos
 * or audio picked from the gallery, and uploads each clip or file to the server as soon as it is
 * chosen. A finished recording goes to upHeadAudio, and picked media goes through MyResultCallback
 * to upHead or upHeadVideo. Each upload runs on its own thread and reports to handler1, which
 * updates mRecords or list1 and their views on the UI thread. Each upload's server path replaces
 * the local path, so saveQuestion builds one JSON POST from the text, taskId, mRecords and list1.
 * The media grid supports reordering by drag and deleting by dropping on a bar, through an
 * ItemTouchHelper and a DragListener that share the needScaleBig, needScaleSmall and isUpward
 * flags. initListener must run before initAdapter, because it creates the mRecords list the audio
 * adapter wraps.
 */
package com.tordabex.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.listener.DragListener;
import com.tordabex.manager.AudioRecordButton;
import com.tordabex.manager.DBManager;
import com.tordabex.manager.ExampleAdapter;
import com.tordabex.manager.PermissionHelper;
import com.tordabex.manager.Record;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.holder.MyGridView;
import com.tordabex.util.DialogHelper;
import com.tordabex.util.FullyGridLayoutManager;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.GridImageAdapter;
import com.tordabex.util.GridSpacingItemDecoration;
import com.tordabex.util.ScreenUtils;
import com.tordabex.util.UploadFileUtil;
import com.tordabex.util.UploadUtil;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ToastUtils;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveTaskActivity extends BaseDetailActivity<Map> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Text of the submission. saveQuestion trims it, rejects it when it is empty, and sends it as
     * "content".
     */
    @BindView(R.id.contenttask)
    EditText contenttask;
    private DBManager  mgr;
    /**
     * Uploaded audio clips, each holding its server path. The list is created in initListener and
     * passed by reference to mExampleAdapter, so appending here and notifying the adapter is
     * enough to show a new clip.
     */
    List<Record> mRecords;
    /**
     * Shows mRecords through mExampleAdapter. handler1 scrolls it to the newest clip after each
     * audio upload.
     */
    @BindView(R.id.em_lv_recodeList)
    MyGridView mEmLvRecodeList;
    @BindView(R.id.em_tv_btn)
    AudioRecordButton mEmTvBtn;
    ExampleAdapter mExampleAdapter;
    PermissionHelper mHelper;
    /**
     * Read from the "taskId" intent extra in initWidget, and parsed to an int for "work_id" when
     * saving.
     */
    private String taskId;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Drag state shared by the long-click listener and the ItemTouchHelper callback. needScaleBig
     * makes the enlarge run once per drag, needScaleSmall lets the cell shrink back, and isUpward
     * turns true once the release animation starts, so a drop over the bar deletes the item.
     */
    private boolean isWeChatStyle, isUpward, needScaleBig = true, needScaleSmall = true;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureWindowAnimationStyle mWindowAnimationStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private DragListener mDragListener;
    /**
     * Delete bar under the grid. Its bottom and height set the delete zone in onChildDraw, and
     * DragListener shows it and changes its label.
     */
    @BindView(R.id.tv_delete_text)
    TextView tvDeleteText;
    private int language = -1;
    private int animationMode = -1;
    /**
     * The same limit of 9 goes to the picker and to the grid adapter, and the long-click rule
     * compares the grid size against it.
     */
    private int maxSelectNum = 9;
    private int chooseMode = PictureMimeType.ofAll();
    /**
     * Carries an uploaded clip from the upload thread in upHeadAudio to handler1. It is written
     * just before the COMPLETED message is sent and read when that message is handled.
     */
    private Record record;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    private int aspect_ratio_x, aspect_ratio_y;
    private RadioGroup rgb_crop;
    private int themeId;

    private File file;
    /**
     * One progress dialog shared by all uploads and by the save. Each finishing path dismisses
     * whatever dialog this field holds at that moment.
     */
    private Dialog dialog;
    /**
     * what codes for handler1: COMPLETED after an audio upload, COMPLETEDED after an image or
     * video upload, and COMPLETEDEDS after any failed upload.
     */
    private static final int COMPLETED = 0;
    private static final int COMPLETEDED = 1;
    private static final int COMPLETEDEDS = 2;
    //设置线程间通信
    private Handler handler;
    /**
     * This handler is built while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread. The upload threads post what codes to it (0 audio done, 1 media
     * done, 2 failure) and list updates, and never touch views themselves.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Audio upload done: append the clip stored in record, refresh the list, scroll to the
            // last entry, and hide the record button until the audio button is pressed again.
            if (msg.what == 0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mRecords.add(record);
                mExampleAdapter.notifyDataSetChanged();
                mEmLvRecodeList.setSelection(mRecords.size() - 1);
                mEmTvBtn.setVisibility(View.GONE);
            }
            if (msg.what == COMPLETEDED) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // list1 is filled as the upload threads finish, and the whole list is handed to the grid
                // adapter on each COMPLETEDED. So the grid shows every media item uploaded so far,
                // not only the latest one.
                mAdapter.setList(list1);
                mAdapter.notifyDataSetChanged();
            }
            if (msg.what == COMPLETEDEDS) {
                // A failed upload (an error or a reply other than "100") closes the progress dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                SimplexToast.show(getApplicationContext(), "上传失败");
            }
        }
    };

    /**
     * picList receives uploaded images, and videoList receives uploaded videos and mpeg audio.
     * Every entry also goes into list1.
     */
    List<LocalMedia> mediaList=new ArrayList<>();
    List<LocalMedia> picList=new ArrayList<>();
    List<LocalMedia> videoList=new ArrayList<>();

    /**
     * Gives the base class a Gson type that keeps its generic argument, Result<Map>. The anonymous
     * TypeToken subclass captures it, which a plain class literal could not do.
     */
    @Override
    protected Type getType() {
        Type type = new TypeToken<Result<Map>>() {
        }.getType();
        return type;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        // The back icon closes the screen with no result set.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Without this extra, taskId stays null, and saveQuestion then fails in Integer.parseInt.
        taskId = getIntent().getStringExtra("taskId");

        // The record button starts hidden. yinpin shows it, and handler1 hides it again after each
        // audio upload.
        mEmTvBtn.setVisibility(View.GONE);

        //初始化当前系统的SDK版本号,这里说的是手机系统
        int currentapiVersion = Build.VERSION.SDK_INT;
        // permitAll lifts every thread-policy check on the UI thread. saveQuestion relies on this,
        // because it sends its HttpClient request straight from a click handler.
        if (currentapiVersion > 9) {
            //动态注册StrictMode
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            //给当前的线程设置线程策略
            StrictMode.setThreadPolicy(policy);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results to PermissionHelper, which holds the grant and deny listener registered
        // in initListener.
        mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initData() {
        super.initData();
        initListener();
        initAdapter();
        new Bundle();
        // A 4-column vertical grid. The spacing decoration is added only when none exists yet, so
        // running initData again does not stack extra 8dp gaps.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                    ScreenUtils.dip2px(this, 8), false));
        }
        // The adapter gets the add-button listener, and setSelectMax caps how many cells it
        // offers.
        mAdapter = new GridImageAdapter(getApplicationContext(), onAddPicClickListener);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((v, position) -> {
            // Preview a tapped item. The type comes from substrings of its path, checked in order
            // so a later match wins: a path holding both "mp4" and "mpeg" ends up as audio/mpeg.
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
                // The switch opens the video player, the audio player, or, for any other result,
                // the full image preview of the whole grid list starting at the tapped position.
                int mimeType = PictureMimeType.getMimeType(pictureType);
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(SaveTaskActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath()
                                        : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(SaveTaskActivity.this)
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        PictureSelector.create(SaveTaskActivity.this)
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

        mAdapter.setItemLongClickListener((holder, position, v) -> {
            // 如果item不是最后一个，则执行拖拽
            needScaleBig = true;
            needScaleSmall = true;
            int size = mAdapter.getData().size();
            // Below maxSelectNum any cell may be dragged. At the limit the last cell is left out:
            // with 9 items, positions 0 to 7 can be dragged but position 8 cannot.
            if (size != maxSelectNum) {
                mItemTouchHelper.startDrag(holder);
                return;
            }

            if (holder.getLayoutPosition() != size - 1) {
                mItemTouchHelper.startDrag(holder);
            }
        });

        // 监听拖拽，更新UI
        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                if (isDelete) {
                    tvDeleteText.setText(getString(R.string.app_let_go_drag_delete));
                    tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_let_go_delete, 0, 0);
                } else {
                    tvDeleteText.setText(getString(R.string.app_drag_delete));
                    tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, com.luck.picture.lib.R.drawable.picture_icon_delete, 0, 0);
                }
            }

            @Override
            public void dragState(boolean isStart) {
                // Checking the current visibility first keeps repeated calls from restarting the
                // fade. Visibility changes at once, and only the alpha animates over 300 ms.
                int visibility = tvDeleteText.getVisibility();
                if (isStart) {
                    if (visibility == View.GONE) {
                        tvDeleteText.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (visibility == View.VISIBLE) {
                        tvDeleteText.animate().alpha(0).setDuration(300).setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.GONE);
                    }
                }
            }
        };

        // 注册拖拽排序，条目类型 1 为添加按钮，不参与拖拽
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // A long press starts a drag on its own, and the adapter's long-click listener may
                // also call startDrag.
                return true;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    // A move onto the add button (type 1) is ignored so that it stays last, and
                    // the callback still returns true.
                    if (target.getItemViewType() != 1) {
                        if (fromPosition < toPosition) {
                            // 分别把中间所有的item的位置重新交换
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(mAdapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(mAdapter.getData(), i, i - 1);
                            }
                        }
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }


            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only media cells react. The add button (type 1) gets no drag drawing at all, not
                // even super's translation.
                if (viewHolder.getItemViewType() != 1) {
                    if (mDragListener == null) {
                        return;
                    }
                    // First drawn frame of a drag: enlarge the cell by 10% and clear both flags,
                    // so neither the enlarge nor the shrink below runs again until a reset.
                    if (needScaleBig) {
                        viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                        needScaleBig = false;
                        needScaleSmall = false;
                    }
                    // The zone starts where dY reaches the bar's bottom minus the grid height plus
                    // the bar height. For a 600 px grid and a 100 px bar whose bottom is at 900,
                    // the threshold is 900 - 700 = 200, so dragging 200 px or more down counts as
                    // over the bar.
                    int pictureRecyclerViewBottom = recyclerView.getHeight();
                    int deleteViewHeight = tvDeleteText.getHeight();
                    int bottomMargin = pictureRecyclerViewBottom + deleteViewHeight;
                    if (dY >= tvDeleteText.getBottom() - bottomMargin) {
                        mDragListener.deleteState(true);
                        // isUpward turns true in getAnimationDuration, which runs when the finger
                        // lifts, so an item is deleted only on release over the bar. Returning
                        // before super leaves the hidden cell untranslated.
                        if (isUpward) {
                            // 拖到删除区域松手后删除该条目
                            viewHolder.itemView.setVisibility(View.INVISIBLE);
                            mAdapter.delete(viewHolder.getAdapterPosition());
                            resetState();
                            return;
                        }
                    } else {
                        // A cell hidden by a deletion also ends the drag state.
                        if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                            mDragListener.dragState(false);
                        }
                        // needScaleSmall is false during the drag after the first frame, so the
                        // shrink back to full size runs only after release has set it again.
                        if (needScaleSmall) {
                            viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100);
                        }
                        mDragListener.deleteState(false);
                    }
                    // super applies the dX and dY translation that moves the cell with the finger.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when a drag ends. It restores the 0.7 alpha set in getMovementFlags,
                // refreshes the whole grid to match the reordered data, and resets the bar and
                // isUpward.
                if (viewHolder.getItemViewType() != 1) {
                    viewHolder.itemView.setAlpha(1F);
                    super.clearView(recyclerView, viewHolder);
                    mAdapter.notifyDataSetChanged();
                    resetState();
                }
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // After release ItemTouchHelper passes a null holder. It counts as type 1 here, so
                // that call skips the whole block, super included.
                int itemViewType = viewHolder != null ? viewHolder.getItemViewType() : 1;
                if (itemViewType != 1) {
                    if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                        if (mDragListener != null) {
                            mDragListener.dragState(true);
                        }
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Dims a media cell to 70% while it is a drag candidate, and clearView restores
                // it. Dragging is allowed in all four directions, and the swipe flags are 0.
                if (viewHolder.getItemViewType() != 1) {
                    viewHolder.itemView.setAlpha(0.7F);
                }
                return makeMovementFlags(ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT
                        | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // Called as the release animation is set up, so it marks the finger as lifted and
                // allows the shrink again. The next onChildDraw acts on both flags.
                needScaleSmall = true;
                isUpward = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }
        });
        // Listens for the picker preview's delete broadcast. onDestroy unregisters the same
        // action.
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        BroadcastManager.getInstance(getApplication()).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
    }

    private void initAdapter() {
        mExampleAdapter = new ExampleAdapter(this, mRecords);
        mEmLvRecodeList.setAdapter(mExampleAdapter);
    }

    private void initListener() {
        // Recording stays disabled until the permission callback grants it.
        mRecords = new ArrayList<Record>();
        mEmTvBtn.setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);

        // Asks for microphone and storage access together. Only when both are granted does the
        // record button get its finish listener.
        mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                mEmTvBtn.setHasRecordPromission(true);
                mEmTvBtn.setAudioFinishRecorderListener((seconds, filePath) -> {
                    Record record = new Record();
                    // After the cast, durations under one second become 0 and are stored as 1. So
                    // 0.6 s is stored as 1, and 3.9 s as 3.
                    record.setSecond((int) seconds > 0 ? (int) seconds : 1);
                    record.setPath(filePath);
                    record.setPlayed(false);
                    try {
                        // Each finished recording is uploaded at once. The IOException declared by
                        // upHeadAudio is only logged here.
                        upHeadAudio(record);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(SaveTaskActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    private void upHeadAudio(Record recordModel) throws IOException {
        // Unlike upHead, this always builds and shows a new dialog and replaces the field.
        dialog = DialogHelper.getProgressDialog(this, "上传中");
        dialog.show();
        handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The upload runs off the UI thread, and its outcome reaches the UI only
                    // through handler1 messages.
                    File file = new File(recordModel.getPath());
                    String result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                    Type type = new TypeToken<Result<Map>>() {
                    }.getType();
                    // A null reply, malformed JSON or a missing "path" raises a RuntimeException,
                    // which the catch below treats as a failed upload.
                    Result result1 = (Result<Map>) new Gson().fromJson(result, type);
                    // "100" is the server's success code. Any other code is a failed upload: the
                    // record is not added.
                    if ("100".equals(result1.getCode())) {
                        // The server path replaces the local file path before the clip is handed
                        // over, so saveQuestion sends server paths.
                        recordModel.setPath(result1.getData().get("path").toString());
                        record = recordModel;
                        Message message = new Message();
                        message.what = COMPLETED;
                        handler1.sendMessage(message);
                    } else {
                        handler1.sendEmptyMessage(COMPLETEDEDS);
                    }

                } catch (IOException | RuntimeException e) {
                    Message message = new Message();
                    message.what = COMPLETEDEDS;
                    handler1.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 重置拖拽状态
     */
    private void resetState() {
        // Clears the delete prompt and hides the bar, then sets isUpward back to false, so a later
        // drag over the bar deletes nothing until the next release.
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
        isUpward = false;
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // 有读写权限时清空图片缓存，否则申请权限
        if (PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(getApplication());
        } else {
            PermissionChecker.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    //音频
    @OnClick(R.id.em_tv_btn)
    void yinpin() {
        // Only shows the record button. Recording itself depends on the permission granted in
        // initListener.
        mEmTvBtn.setVisibility(View.VISIBLE);
    }

    //图片
    @OnClick(R.id.em_image_btn)
    void image() {
        // 进入相册
        PictureSelector.create(SaveTaskActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(themeId)// 主题样式设置
                .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                .setLanguage(language)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册样式
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题样式
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .setRecyclerAnimationMode(animationMode)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(3)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(-1)// 设置相册Activity方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则使用getOriginal
                .selectionMode(2)// 单选or多选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                .isMultipleRecyclerAnimation(false)// 多图裁剪底部列表显示动画效果
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(PictureMimeType.ofPNG())
                .isEnableCrop(false)// 是否裁剪 boolean
                .isCompress(true)// 是否压缩 boolean
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// int 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏 boolean
                .isGif(true)// 是否显示gif图片 boolean
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .selectionData(null)// 是否传入已选图片 List<LocalMedia> list
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));
    }


    //视频
    @OnClick(R.id.em_video_btn)
    void shipin() {
        // Same picker setup as image(), but limited to video, with a compression quality of 50 and
        // a 240-second limit for recorded video.
        PictureSelector.create(SaveTaskActivity.this)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(themeId)// 主题样式设置
                .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                .setLanguage(language)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册样式
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题样式
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .setRecyclerAnimationMode(animationMode)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(3)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(-1)// 设置相册Activity方向
                .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则使用getOriginal
                .selectionMode(2)// 单选or多选
                .isSingleDirectReturn(true)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                .isMultipleRecyclerAnimation(false)// 多图裁剪底部列表显示动画效果
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(PictureMimeType.ofPNG())
                .isEnableCrop(false)// 是否裁剪 boolean
                .isCompress(true)// 是否压缩 boolean
                .compressQuality(50)//图片压缩后输出质量 int
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// int 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏 boolean
                .isGif(true)// 是否显示gif图片 boolean
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .selectionData(null)// 是否传入已选图片 List<LocalMedia> list
                .recordVideoSecond(240)//视频录制秒数
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));
    }

    // 点击添加按钮打开相册
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The grid's add button opens the picker in chooseMode, which is ofAll, so images,
            // video and audio can be picked together. The results go through the same callback as
            // the buttons.
            PictureSelector.create(SaveTaskActivity.this)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                    .theme(themeId)// 主题样式设置
                    .isWeChatStyle(isWeChatStyle)// 是否开启微信图片选择风格
                    .setLanguage(language)// 设置语言
                    .isPageStrategy(true)// 是否开启分页策略
                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册样式
                    .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题样式
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                    .setRecyclerAnimationMode(animationMode)// 列表动画效果
                    .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                    .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .maxVideoSelectNum(3)// 视频最大选择数量
                    .imageSpanCount(4)// 每行显示个数 int
                    .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                    .setRequestedOrientation(-1)// 设置相册Activity方向
                    .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则使用getOriginal
                    .selectionMode(2)// 单选or多选
                    .isSingleDirectReturn(true)// 单选模式下是否直接返回
                    .isPreviewImage(true)// 是否可预览图片
                    .isPreviewVideo(true)// 是否可预览视频
                    .isEnablePreviewAudio(true) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .imageFormat(PictureMimeType.ofPNG())
                    .isEnableCrop(false)// 是否裁剪 boolean
                    .isCompress(true)// 是否压缩 boolean
                    .synOrAsy(true)//同步true或异步false 压缩
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)// int 裁剪比例
                    .hideBottomControls(false)// 是否显示uCrop工具栏 boolean
                    .isGif(true)// 是否显示gif图片 boolean
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
                    .isOpenClickSound(false)// 是否开启点击声音 true or false
                    .selectionData(null)// 是否传入已选图片 List<LocalMedia> list
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(new MyResultCallback(mAdapter));
        }
    };

    /**
     * Receives picker results and sends each item not yet in list1 to the matching upload. The
     * grid is refreshed later from list1 by handler1.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;
        private File file;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Logs every path and flag the picker set, so you can see which path an upload will
            // use.
            for (LocalMedia media : result) {
                Log.i("TAG", "是否压缩:" + media.isCompressed());
                Log.i("TAG", "压缩:" + media.getCompressPath());
                Log.i("TAG", "原图:" + media.getPath());
                Log.i("TAG", "是否裁剪:" + media.isCut());
                Log.i("TAG", "裁剪:" + media.getCutPath());
                Log.i("TAG", "是否开启原图:" + media.isOriginal());
                Log.i("TAG", "原图路径:" + media.getOriginalPath());
                Log.i("TAG", "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i("TAG", "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i("TAG", "Size: " + media.getSize());

                // Routing is decided by the picker's MIME type. Types other than images, mp4 video
                // and mpeg audio are dropped without any notice.
                if (media.getMimeType() != null && media.getMimeType().startsWith("image/")) {
                    // Paths containing "http" are treated as already on the server. They join
                    // list1 directly with no upload and no COMPLETEDED message, so the grid shows
                    // them only on the next refresh.
                    if (media.getPath().contains("http")) {
                        media.setMimeType("image/jpeg");
                        if (!list1.contains(media)) {
                            list1.add(media);
                        }
                    } else {
                        try {
                            // Items already in list1 are not uploaded again. A successful upload
                            // adds the item there through handler1.
                            if (!list1.contains(media)) {
                                upHead(media);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if ("video/mp4".equals(media.getMimeType())) {
                    if (media.getPath().contains("http")) {
                        media.setMimeType("video/mp4");
                        if (!list1.contains(media)) {
                            list1.add(media);
                        }
                    } else {
                        try {
                            if (!list1.contains(media)) {
                                upHeadVideo(media);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // mpeg audio goes through upHeadVideo, so it uses the same files endpoint as video
                // and ends up in videoList.
                if ("audio/mpeg".equals(media.getMimeType())) {
                    if (media.getPath().contains("http")) {
                        media.setMimeType("audio/mpeg");
                        if (!list1.contains(media)) {
                            list1.add(media);
                        }
                    } else {
                        try {
                            if (!list1.contains(media)) {
                                upHeadVideo(media);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            mAdapterWeakReference.get();
        }

        @Override
        public void onCancel() {
            Log.i("TAG", "PictureSelector Cancel");
        }
    }

    /**
     * Every media item to submit, in the order its upload finished. The grid shows it and
     * saveQuestion reads it. The picker callback and the runnables posted to handler1 write to it.
     */
    private List<LocalMedia> list1 = new ArrayList<LocalMedia>();
    /**
     * Uploads one picked image on a new thread to the picture endpoint through UploadUtil, and
     * reports the outcome to handler1.
     */
    private void upHead(LocalMedia media) throws IOException {
        // A dialog is built and shown only while the field is null, so all picks from one result
        // share it.
        if (dialog == null) {
            dialog = DialogHelper.getProgressDialog(this, "上传中");
            dialog.show();
        }
        handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Android Q copy path is sent when present, and the compressed file
                    // otherwise. A null compressed path makes new File throw a
                    // NullPointerException, which the catch below treats as a failed upload.
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())){
                        File file = new File(media.getAndroidQToPath());
                        String result = UploadUtil.getInstance().upload("https://www.taskhub.example/index/upload/picture", file);
                        Type type = new TypeToken<Result<Map>>() {
                        }.getType();
                        Result result1 = (Result<Map>) new Gson().fromJson(result, type);
                        if ("100".equals(result1.getCode())) {
                            media.setPath(result1.getData().get("path").toString());
                            // picList and videoList only collect entries. The submission payload
                            // is built from list1 alone.
                            // The lists are written on the UI thread through handler1, before the
                            // COMPLETEDED message below is handled.
                            handler1.post(() -> {
                                picList.add(media);
                                list1.add(media);
                            });
                            Message message = new Message();
                            message.what = COMPLETEDED;
                            handler1.sendMessage(message);
                        } else {
                            handler1.sendEmptyMessage(COMPLETEDEDS);
                        }
                    }else {
                        File file = new File(media.getCompressPath());
                        String result = UploadUtil.getInstance().upload("https://www.taskhub.example/index/upload/picture", file);
                        Type type = new TypeToken<Result<Map>>() {
                        }.getType();
                        Result result1 = (Result<Map>) new Gson().fromJson(result, type);
                        if ("100".equals(result1.getCode())) {
                            media.setPath(result1.getData().get("path").toString());
                            handler1.post(() -> {
                                picList.add(media);
                                list1.add(media);
                            });
                            Message message = new Message();
                            message.what = COMPLETEDED;
                            handler1.sendMessage(message);
                        } else {
                            handler1.sendEmptyMessage(COMPLETEDEDS);
                        }
                    }

                } catch (IOException | RuntimeException e) {
                    Message message = new Message();
                    message.what = COMPLETEDEDS;
                    handler1.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Uploads a picked video or mpeg audio through UploadFileUtil to the files endpoint. It
     * follows upHead's flow and messages, but falls back to the original path and adds the item to
     * videoList.
     */
    private void upHeadVideo(LocalMedia media) throws IOException {
        if (dialog == null) {
            dialog = DialogHelper.getProgressDialog(this, "上传中");
            dialog.show();
        }
        handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(media.getAndroidQToPath())){
                        File file = new File(media.getAndroidQToPath());
                        String result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                        Type type = new TypeToken<Result<Map>>() {
                        }.getType();
                        Result result1 = (Result<Map>) new Gson().fromJson(result, type);
                        if ("100".equals(result1.getCode())) {
                            media.setPath(result1.getData().get("path").toString());
                            handler1.post(() -> {
                                videoList.add(media);
                                list1.add(media);
                            });
                            Message message = new Message();
                            message.what = COMPLETEDED;
                            handler1.sendMessage(message);
                        } else {
                            handler1.sendEmptyMessage(COMPLETEDEDS);
                        }
                    }else {
                        // Without an Android Q copy, the original file is uploaded, because videos
                        // have no compressed path here.
                        File file = new File(media.getPath());
                        String result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                        Type type = new TypeToken<Result<Map>>() {
                        }.getType();
                        Result result1 = (Result<Map>) new Gson().fromJson(result, type);
                        if ("100".equals(result1.getCode())) {
                            media.setPath(result1.getData().get("path").toString());
                            handler1.post(() -> {
                                videoList.add(media);
                                list1.add(media);
                            });
                            Message message = new Message();
                            message.what = COMPLETEDED;
                            handler1.sendMessage(message);
                        } else {
                            handler1.sendEmptyMessage(COMPLETEDEDS);
                        }
                    }

                } catch (IOException | RuntimeException e) {
                    Message message = new Message();
                    message.what = COMPLETEDEDS;
                    handler1.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts the screen with no "taskId" extra, so taskId is null and any save fails through the
     * NumberFormatException catch.
     */
    static public void show(Context context) {
        Intent intent = new Intent(context, SaveTaskActivity.class);
        context.startActivity(intent);
    }

    /*
     * 解析图片存放的集合
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a CHOOSE_REQUEST result, the grid shows the raw selection in place of its current
        // list. list1, and so the submission, is not changed here.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        Log.i("TAG", "是否压缩:" + media.isCompressed());
                        Log.i("TAG", "压缩:" + media.getCompressPath());
                        Log.i("TAG", "原图:" + media.getPath());
                        Log.i("TAG", "是否裁剪:" + media.isCut());
                        Log.i("TAG", "裁剪:" + media.getCutPath());
                        Log.i("TAG", "是否开启原图:" + media.isOriginal());
                        Log.i("TAG", "原图路径:" + media.getOriginalPath());
                        Log.i("TAG", "Android Q 特有Path:" + media.getAndroidQToPath());
                        Log.i("TAG", "宽高: " + media.getWidth() + "x" + media.getHeight());
                        Log.i("TAG", "Size: " + media.getSize());
                    }

                    mAdapter.setList(selectList);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    @OnClick(R.id.save)
    void saveQuestion() {
        // The dialog shows before validation and is dismissed again when the text is empty.
        dialog = DialogHelper.getProgressDialog(this, "提交中");
        dialog.show();
        new Params();
        if (TextUtils.isEmpty(contenttask.getText().toString().trim())) {
            dialog.dismiss();
            SimplexToast.show(getApplicationContext(), "发布内容不能为空");
            return;
        }
        try {
            new JSONObject();
            // The request is blocking: the UI thread waits here until the server replies or an
            // IOException is thrown.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://www.taskhub.example/index/work/student/save");
            // AccountHelper.getUser() supplies the token sent in the authorization header.
            post.addHeader("authorization", AccountHelper.getUser().getToken());
            post.setHeader("Content-Type", "application/json");
            JSONObject jsonObjectImg = new JSONObject();
            // Integer.parseInt throws NumberFormatException for a null or non-numeric taskId. The
            // first catch block below handles that exception.
            jsonObjectImg.put("work_id", Integer.parseInt(taskId));
            jsonObjectImg.put("content", contenttask.getText().toString().trim());
            // data and list1 are the same list, and the loop reads list1 directly.
            List<LocalMedia> data = list1;

            List<LocalMedia> imglist = new ArrayList<>();
            List<LocalMedia> videolist = new ArrayList<>();
            List<LocalMedia> audiolist = new ArrayList<>();

            if (data.size() > 0) {
                // Entries are sorted by substrings of their server path, and the checks are
                // independent, so one path can fall into more than one group. A path containing
                // both "jpg" and "mp4" is sent as both image and video.
                for (int i = 0; i < list1.size(); i++) {
                    //图片
                    if (list1.get(i).getPath().contains("jpeg") || list1.get(i).getPath().contains("jpg") || list1.get(i).getPath().contains("png")) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(list1.get(i).getPath());
                        localMedia.setMimeType("image/jpeg");
                        imglist.add(localMedia);
                    }
                    //视频
                    if (list1.get(i).getPath().contains("mp4")){
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(list1.get(i).getPath());
                        localMedia.setMimeType("video/mp4");
                        videolist.add(localMedia);
                    }
                    //音频
                    if (list1.get(i).getPath().contains("mpeg") || list1.get(i).getPath().contains("m4a")){
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(list1.get(i).getPath());
                        localMedia.setMimeType("audio/mpeg");
                        audiolist.add(localMedia);
                    }
                }
            }



            // Each non-empty group becomes a JSON array under its own key, and an empty group
            // leaves its key out. Every path placed here is also added to arrayImgs.
            if (imglist.size() > 0){
                final String[] url = new String[imglist.size()];
                JSONArray jsonArray = new JSONArray();
                //设置图片
                for (int i = 0; i < imglist.size(); i++) {
                    arrayImgs.add(imglist.get(i).getPath());
                    jsonArray.put(i, imglist.get(i).getPath());
                }
                jsonObjectImg.put("img", jsonArray);
            }

            if (videolist.size() > 0){
                final String[] url = new String[videolist.size()];
                JSONArray jsonArray = new JSONArray();
                //设置视频
                for (int i = 0; i < videolist.size(); i++) {
                    arrayImgs.add(videolist.get(i).getPath());
                    jsonArray.put(i, videolist.get(i).getPath());
                }
                jsonObjectImg.put("video", jsonArray);
            }

            // The "audio" array is filled from mRecords, the recorded clips, in recording order.
            if (mRecords.size() > 0){
                final String[] url = new String[mRecords.size()];
                JSONArray jsonArray = new JSONArray();
                //设置音频
                for (int i = 0; i < mRecords.size(); i++) {
                    arrayImgs.add(mRecords.get(i).getPath());
                    jsonArray.put(i, mRecords.get(i).getPath());
                }
                jsonObjectImg.put("audio", jsonArray);
            }

            // The Java literal "\\\\" is two backslash characters, which is how JSON encodes a
            // single backslash in a value. A path such as up\img.png, serialised as up\\img.png,
            // is therefore sent as up/img.png.
            StringEntity entity = new StringEntity(jsonObjectImg.toString().replace("\\\\","/"), "UTF-8");
            post.setEntity(entity);
            HttpResponse resp = client.execute(post);
            int responseCode = resp.getStatusLine().getStatusCode();
            // The dialog closes on any HTTP reply. A status other than 200 ends here with no
            // message shown.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (200 == responseCode) {
                String resultContent = EntityUtils.toString(resp.getEntity());
                JSONObject result = new JSONObject(resultContent);
                // getString throws JSONException if "code" or "msg" is missing. That exception is
                // caught below, logged and reported to the user.
                String code = result.getString("code");
                String msg = result.getString("msg");
                // Code "100" means success: the message is shown, result code 102 is set for the
                // caller, and the screen closes. Any other code only shows the server's message.
                if ("100".equals(code)) {
                    SimplexToast.show(getApplicationContext(), msg);
                    setResult(102, getIntent());
                    finish();
                } else {
                    SimplexToast.show(getApplicationContext(), msg);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            // A bad taskId and a reply without "code" or "msg" both end here, in the same failure
            // path as network errors.
            e.printStackTrace();
            onSaveFailed();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            onSaveFailed();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            onSaveFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onSaveFailed();
        }


    }

    private void onSaveFailed() {
        // Shared end of every failed save: close whatever dialog is current and tell the user the
        // submission failed.
        if (dialog != null) {
            dialog.dismiss();
        }
        SimplexToast.show(getApplicationContext(), "提交失败");
    }


    /**
     * On each save, receives every image, video and audio path placed in the payload, in that
     * order.
     */
    List<String> arrayImgs = new ArrayList<String>();

    @Override
    protected void setData(Result<Map> data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if ("100".equals(data.getCode())) {
            SimplexToast.show(getApplicationContext(), data.getMsg());
            setResult(102, getIntent());
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), data.getMsg());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered at the end of initData.
        BroadcastManager.getInstance(getApplication()).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_save_task;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getTitleRes() {
        return R.string.me_task;
    }

    /**
     * When a preview reports a deleted position, removes that item from the grid adapter and
     * animates its removal.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 预览时删除图片更新回调
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing "position" extra reads as 0, so the first cell would be removed.
                    int position = extras.getInt("position");
                    ToastUtils.s(getApplication(), "delete image index:" + position);
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

}
