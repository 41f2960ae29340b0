/*
 * Lets the user edit an existing task submission. The text, the media grid and the voice
 * recordings are pre-filled from intent extras, and the user can add, preview, reorder or
 * drag-delete media and record new audio. Each newly picked local file or recording is uploaded on
 * its own worker thread, and the outcome is sent to messageHandler so that list changes and dialog
 * handling run on the main thread. saveQuestion sorts the grid items into image and video paths by
 * path substrings, adds the recording paths from mRecords, and posts the JSON synchronously. On
 * server code "100" it finishes with result 101. The upload threads and the main thread share the
 * dialog, record and uploadedList fields.
 */
package com.tordabex.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.AppContext;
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

import cz.msebera.android.httpclient.HttpEntity;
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

public class UpdateTaskActivity extends BaseDetailActivity<Map> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Created in initData. Its getData() list is what saveQuestion submits, what the picker
     * preselects and what onMove reorders in place.
     */
    private GridImageAdapter mAdapter;
    /**
     * The same cap of 9 goes to the picker and to the adapter. The long-click handler compares the
     * grid size against it to decide whether the last cell may be dragged.
     */
    private int maxSelectNum = 9;
    /**
     * Only the add tile's picker uses this. It opens the gallery for every media type, while the
     * tv_img and tv_shipin buttons restrict the picker to images or to videos.
     */
    private int chooseMode = PictureMimeType.ofAll();
    @BindView(R.id.contenttask)
    EditText contenttask;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.em_lv_recodeList)
    MyGridView mEmLvRecodeList;
    @BindView(R.id.em_tv_btn)
    AudioRecordButton mEmTvBtn;
    /**
     * Handles the record and storage permission request started in initListener.
     * onRequestPermissionsResult forwards the system result to it.
     */
    PermissionHelper mHelper;
    /**
     * Recordings shown in the audio list. The intent records fill it at start-up and each
     * COMPLETED message appends one. saveQuestion sends its paths as the "audio" array.
     */
    List<Record> mRecords;
    ExampleAdapter mExampleAdapter;
    /**
     * Nothing in this class assigns isWeChatStyle, themeId or language, so the picker always gets
     * false, 0 and -1.
     */
    private boolean isWeChatStyle;
    private int themeId;
    private int language = -1;
    private DragListener mDragListener;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Marks that a drag has been released. getAnimationDuration sets it, onChildDraw deletes the
     * item only while it is set, and resetState clears it.
     */
    private boolean isUpward;
    @BindView(R.id.tv_delete_text)
    TextView tvDeleteText;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureWindowAnimationStyle mWindowAnimationStyle;
    /**
     * needScaleBig lets the first drag frame enlarge the item once. needScaleSmall stays false
     * until release so the item does not shrink back mid-drag.
     */
    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    private File file;
    private String taskId;
    /**
     * One dialog field is shared by the audio upload, the media uploads and the save. Whichever
     * operation ran last owns it, and every handler branch dismisses whatever it holds.
     */
    private Dialog dialog;
    private Handler handler;
    /**
     * Hand-off slot from the audio upload thread to the COMPLETED branch. It is written just
     * before the message is sent, so each COMPLETED message reads the most recent upload.
     */
    private Record record;
    private RadioGroup rgb_crop;
    private int animationMode = -1;
    /**
     * Message codes: COMPLETED is an uploaded recording, COMPLETEDED is a finished media upload
     * and refreshes the grid, and COMPLETEDEDS is an upload failure and shows a toast.
     */
    private static final int COMPLETED = 0;
    private static final int COMPLETEDED = 1;
    private static final int COMPLETEDEDS = 2;
    private DBManager mgr;
    /**
     * mediaList is replaced from the "list" extra in initData. picList and videoList collect media
     * that uploaded successfully. arrayImgs collects every path that saveQuestion sends.
     */
    List<LocalMedia> mediaList = new ArrayList<>();
    List<LocalMedia> picList = new ArrayList<>();
    List<LocalMedia> videoList = new ArrayList<>();
    List<LocalMedia> audioList = new ArrayList<>();
    List<String> arrayImgs = new ArrayList<>();
    private int aspect_ratio_x, aspect_ratio_y;
    //多选列表页面显示的数据
    private List<LocalMedia> uploadedList = new ArrayList<>();
    private List<Record> recordList;

    /**
     * Created on the activity's construction thread, which is the main thread, so handleMessage
     * runs there even when worker threads send the messages. Runnables posted to this handler and
     * the messages sent to it share one queue in order. That is why the list additions posted by
     * upHead and upHeadVideo run before the COMPLETEDED refresh they precede.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //接收到消息后处理
            if (msg.what == COMPLETED) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Appends the record the upload thread stored in the record field, scrolls the
                // list to that last row, and hides the record button again until tv_yinpin is
                // tapped.
                mRecords.add(record);
                mExampleAdapter.notifyDataSetChanged();
                mEmLvRecodeList.setSelection(mRecords.size() - 1);
                mEmTvBtn.setVisibility(View.GONE);
            }
            if (msg.what == COMPLETEDED) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // After this call the grid shows uploadedList, including any item the worker
                // thread posted just before sending this message.
                mAdapter.setList(uploadedList);
                mAdapter.notifyDataSetChanged();
            }
            if (msg.what == COMPLETEDEDS) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                SimplexToast.show(getApplicationContext(), "上传失败");
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Must use the same action string as the registerReceiver call in initData so that the
        // registration made there is removed here.
        BroadcastManager.getInstance(getApplication()).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position");
        super.onDestroy();
    }

    //XML配置的id
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_save_task;
    }

    //标题
    @Override
    protected int getTitleRes() {
        return R.string.update_task;
    }

    @Override
    protected Type getType() {
        // Gives the base class the generic type it uses to parse Result<Map>. The anonymous
        // TypeToken subclass keeps the Map type argument, which a plain class literal would lose
        // at runtime.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    //左边返回图标
    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    //初始化bundle类型参数
    @Override
    protected boolean initBundle(Bundle bundle) {
        // Returns true for any bundle, so the base class never rejects the launch over its
        // arguments.
        super.initBundle(bundle);
        return true;
    }

    //初始化控件
    @Override
    protected void initWidget() {
        super.initWidget();
        // saveQuestion later parses taskId with Integer.parseInt, so it must be a decimal integer
        // string. Launching through show() leaves it null.
        taskId = getIntent().getStringExtra("taskId");
        contenttask.setText(getIntent().getStringExtra("content"));
        mEmTvBtn.setVisibility(View.GONE);
        recordList = new ArrayList<>();
        // Replaces the empty list made on the line above. When the "recordList" extra is absent
        // the field becomes null, which initData checks before copying.
        recordList = (List<Record>) getIntent().getSerializableExtra("recordList");
        // Since SDK_INT is at least 1, only levels 10 and up take this branch. permitAll lifts the
        // StrictMode thread checks on the main thread, including the network-on-main-thread check,
        // and saveQuestion runs its HttpClient request directly on that thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    //填充或初始化数据
    @Override
    protected void initData() {
        super.initData();
        // initAdapter must run before the loop at the end of this method, which adds to mRecords
        // and notifies mExampleAdapter. initListener only registers callbacks, which run later.
        initListener();
        initAdapter();
        Bundle savedInstanceState = new Bundle();
        // Four columns. The spacing decoration below uses the same span count so the gaps line up.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Adding the decoration only when none exists keeps the spacing from stacking if initData
        // runs again on the same RecyclerView.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                    ScreenUtils.dip2px(this, 8), false));
        }
        // onAddPicClickListener is a field initialised when the activity is constructed, so it is
        // already non-null here even though it is declared further down.
        mAdapter = new GridImageAdapter(getApplicationContext(), onAddPicClickListener);
        // The same "list" extra feeds three places: mediaList, uploadedList and the adapter.
        mediaList = (List<LocalMedia>) getIntent().getSerializableExtra("list");
        uploadedList = (List<LocalMedia>) getIntent().getSerializableExtra("list");
        mAdapter.setList((List<LocalMedia>) getIntent().getSerializableExtra("list"));
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        // Picks a preview from substrings of the path rather than the stored MIME type. Example:
        // ".../clip.mp4" sets "video/mp4", the two later checks keep it, getMimeType gives
        // TYPE_VIDEO, and the external video player opens.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {
                LocalMedia media = selectList.get(position);
                String pictureType = "";
                // Each check can overwrite the one before it, so the last substring that matches
                // wins. A path containing both "mp4" and "mpeg" ends up as "audio/mpeg". A type
                // string that leads to neither VIDEO nor AUDIO takes the default image preview.
                if (media.getPath().contains("mp4")) {
                    pictureType = "video/mp4";
                } else {
                    pictureType = "";
                }
                if (media.getPath().contains("jepg")) {
                    pictureType = "image/jpeg";
                } else {
                    pictureType = pictureType;
                }
                if (media.getPath().contains("mpeg")) {
                    pictureType = "audio/mpeg";
                } else {
                    pictureType = pictureType;
                }
                int mimeType = PictureMimeType.getMimeType(pictureType);
                switch (mimeType) {
                    case PictureConfig.TYPE_VIDEO:
                        // Plays the Android Q copy when one exists, and falls back to the original
                        // path otherwise.
                        PictureSelector.create(UpdateTaskActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ?
                                        media.getPath() : media.getAndroidQToPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(UpdateTaskActivity.this)
                                .externalPictureAudio(PictureMimeType.isContent(media.getPath()) ?
                                        media.getAndroidQToPath() : media.getPath());
                        break;
                    default:
                        // Opens the full image preview at the tapped position over the whole grid
                        // list, so the user can swipe to neighbouring items.
                        PictureSelector.create(UpdateTaskActivity.this)
                                .themeStyle(R.style.picture_default_style) // xml设置主题
                                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .isNotPreviewDownload(true)//预览图片长按是否可以下载
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList);
                        break;
                }
            }
        });
        // When the grid is not full, any cell can be dragged. When it holds exactly maxSelectNum
        // items, the cell at position size - 1 is not dragged. With 9 items, position 8 stays put
        // and positions 0 to 7 drag. Both scale flags are re-armed so the new drag enlarges its
        // item again.
        mAdapter.setItemLongClickListener((holder, position, v) -> {
            needScaleBig = true;
            needScaleSmall = true;
            int size = mAdapter.getData().size();
            if (size != maxSelectNum) {
                mItemTouchHelper.startDrag(holder);
                return;
            }
            if (holder.getLayoutPosition() != size - 1) {
                mItemTouchHelper.startDrag(holder);
            }
        });
        // Drives the delete label shown under the grid. deleteState swaps its text and icon
        // between the drag prompt and the let-go prompt. dragState fades it in or out, but only
        // when its visibility actually has to change.
        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean isDelete) {
                if (isDelete) {
                    tvDeleteText.setText(getString(R.string.app_let_go_drag_delete));
                    tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, R.drawable.ic_let_go_delete, 0, 0);
                } else {
                    tvDeleteText.setText(getString(R.string.app_drag_delete));
                    tvDeleteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, com.luck.picture.lib.R.drawable.picture_icon_delete, 0, 0);
                }
            }

            @Override
            public void dragState(boolean isStart) {
                int visibility = tvDeleteText.getVisibility();
                if (isStart) {
                    if (visibility == View.GONE) {
                        tvDeleteText.animate().alpha(1).setDuration(300)
                                .setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (visibility == View.VISIBLE) {
                        tvDeleteText.animate().alpha(0).setDuration(300)
                                .setInterpolator(new AccelerateInterpolator());
                        tvDeleteText.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The callback handles reordering, enlarging the dragged item and deleting by dropping on
        // the label. Items of view type 1 are left out of these effects.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // 类型为1的条目不参与拖拽效果
                if (viewHolder.getItemViewType() != 1) {
                    viewHolder.itemView.setAlpha(0.7f);
                }
                // Dragging is allowed in all four directions. Passing 0 as swipe flags turns
                // swiping off, which is why onSwiped is empty.
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                try {
                    // Moves the item by swapping neighbours one step at a time, so the other items
                    // keep their order. Example: from 1 to 4 swaps (1,2), then (2,3), then (3,4);
                    // the item ends at index 4 and the old items at 2 to 4 each shift left by one.
                    // The method returns true even when the target is type 1 or an exception was
                    // caught.
                    int from = source.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    if (target.getItemViewType() != 1) {
                        if (from < to) {
                            for (int i = from; i < to; i++) {
                                Collections.swap(mAdapter.getData(), i, i + 1);
                            }
                        } else {
                            for (int i = from; i > to; i--) {
                                Collections.swap(mAdapter.getData(), i, i - 1);
                            }
                        }
                        mAdapter.notifyItemMoved(from, to);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder.getItemViewType() != 1) {
                    if (mDragListener == null) {
                        return;
                    }
                    // Runs only on the first drawn frame of a drag. It grows the item by 10% and
                    // clears needScaleSmall so the shrink branch below stays off until release.
                    if (needScaleBig) {
                        viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                        needScaleBig = false;
                        needScaleSmall = false;
                    }
                    // Threshold for the delete zone. Example: recycler height 800, label height
                    // 100 and label bottom 1000 give 1000 - 900 = 100. A dY of 100 px or more
                    // downward counts as over the label.
                    int delHeight = recyclerView.getHeight() + tvDeleteText.getHeight();
                    if (dY >= tvDeleteText.getBottom() - delHeight) {
                        mDragListener.deleteState(true);
                        // Deletion happens only after release, once getAnimationDuration has set
                        // isUpward. The item is hidden, removed from the adapter and the state
                        // reset. Returning here skips super, so the removed view is not drawn
                        // again.
                        if (isUpward) {
                            viewHolder.itemView.setVisibility(View.INVISIBLE);
                            mAdapter.delete(viewHolder.getAdapterPosition());
                            resetState();
                            Log.d("11111", "1111");
                            return;
                        }
                    } else {
                        // An INVISIBLE item back outside the zone belongs to a deletion that just
                        // finished, so the label is faded out.
                        if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                            mDragListener.dragState(false);
                        }
                        if (needScaleSmall) {
                            viewHolder.itemView.animate().scaleX(1f).scaleY(1f).setDuration(100);
                        }
                        mDragListener.deleteState(false);
                    }
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder, which the helper passes when returning to idle, is treated as
                // type 1, so neither dragState nor super runs in that case.
                int itemViewType = viewHolder != null ? viewHolder.getItemViewType()
                        : 1;
                if (itemViewType != 1) {
                    if (ItemTouchHelper.ACTION_STATE_DRAG == actionState
                            && mDragListener != null) {
                        mDragListener.dragState(true);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }
            }

            @Override
            public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // ItemTouchHelper asks for this duration when a released item animates back.
                // Setting isUpward here is how release is detected. If the item is still over the
                // label on the next onChildDraw, it is deleted, and the shrink animation is
                // allowed again.
                needScaleSmall = true;
                isUpward = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores full opacity and redraws the whole grid, so every cell rebinds after
                // swaps or a removal. Clearing the label and isUpward here stops a later drag from
                // inheriting the release state.
                if (viewHolder.getItemViewType() != 1) {
                    viewHolder.itemView.setAlpha(1F);
                    super.clearView(recyclerView, viewHolder);
                    mAdapter.notifyDataSetChanged();
                    resetState();
                }
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Listens for deletions made inside the external image preview. onDestroy removes this
        // registration.
        BroadcastManager.getInstance(getApplication()).registerReceiver(broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position");
        // Copies the recordings passed in the intent into the list the audio view shows. Notifying
        // and scrolling on each pass leaves the last record selected.
        if (recordList != null && recordList.size() > 0) {
            for (int i = 0; i < recordList.size(); i++) {
                Record record = recordList.get(i);
                mRecords.add(record);
                mExampleAdapter.notifyDataSetChanged();
                mEmLvRecodeList.setSelection(mRecords.size() - 1);
            }
        }
    }

    private void initAdapter() {
        // The adapter keeps a reference to this list, so later adds to mRecords appear after a
        // notifyDataSetChanged call and need no second setAdapter.
        mRecords = new ArrayList<>();
        mExampleAdapter = new ExampleAdapter(this, mRecords);
        mEmLvRecodeList.setAdapter(mExampleAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        // The record button stays disabled until both permissions are granted. The finish listener
        // is also registered only on grant, so nothing gets uploaded without them.
        mEmTvBtn.setHasRecordPromission(false);

        mHelper = new PermissionHelper(this);
        // The result comes back through onRequestPermissionsResult, which hands it to mHelper. The
        // helper then calls doAfterGrand or doAfterDenied.
        mHelper.requestPermissions("请授予[录音]，[读写]权限，否则无法录音", new PermissionHelper.PermissionListener() {

            @Override
            public void doAfterGrand(String... permission) {
                mEmTvBtn.setHasRecordPromission(true);
                mEmTvBtn.setAudioFinishRecorderListener((seconds, filePath) -> {
                    Record record = new Record();
                    // The duration is truncated to whole seconds with a floor of 1. Example: 0.4 s
                    // casts to 0 and is stored as 1, while 3.7 s becomes 3.
                    record.setSecond((int) seconds > 0 ? (int) seconds : 1);
                    record.setPath(filePath);
                    record.setPlayed(false);
                    try {
                        upHeadAudio(record);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(UpdateTaskActivity.this, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 上传录音
     *
     * @param record
     * @throws IOException
     */
    private void upHeadAudio(Record record) throws IOException {
        // This dialog is dismissed by the COMPLETED or COMPLETEDEDS message. On an exception other
        // than IOException, it stays open.
        dialog = DialogHelper.getProgressDialog(this, "加载中");
        dialog.show();
        handler = new Handler();
        Thread newThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the main thread: it uploads the recorded file and parses
                            // the reply as Result<Map>. On code "100" the local path is replaced
                            // with the server's "path" value, and the record is stored in the
                            // shared field before COMPLETED is sent, so the handler appends the
                            // remote copy.
                            File file = new File(record.getPath());
                            String result = null;
                            result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                            //创建一个Gson解析实例
                            Gson gson = new Gson();
                            //result是我们得到的json字符串
                            Type type = new TypeToken<Result<Map>>() {
                            }.getType();
                            Result<Map> value = gson.fromJson(result, type); //此处利用Gson解析Json类型的字符串
                            if ("100".equals(value.getCode())) {
                                record.setPath(value.getData().get("path").toString());
                                UpdateTaskActivity.this.record = record;
                                Message m = new Message();
                                m.what = COMPLETED;
                                messageHandler.sendMessage(m);
                            } else {
                                messageHandler.sendEmptyMessage(COMPLETEDEDS);
                            }
                        } catch (IOException e) {
                            Message m = new Message();
                            m.what = COMPLETEDEDS;
                            messageHandler.sendMessage(m);
                            e.printStackTrace();
                        }
                    }
                });
        newThread.start(); //启动线程
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the system permission result to the helper that made the request, which then
        // fires the listener given in initListener.
        mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //重置状态
    private void resetState() {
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
        // Deletes the picker's cache files when storage write access is already granted. Otherwise
        // it asks for that permission with the picker's own request code.
        boolean isWriteStorage =
                PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isWriteStorage) {
            PictureFileUtils.deleteAllCacheDirFile(getApplication());
        } else {
            PermissionChecker
                    .requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PictureConfig.APPLY_STORAGE_PERMISSIONS_CODE);
        }
    }

    @OnClick(R.id.tv_yinpin)
    void yinpin() {
        // Only reveals the record button. Recording and uploading are driven by the listener set
        // in initListener.
        mEmTvBtn.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_img)
    void image() {
        // Image-only picker. selectionData preselects the grid's current items, and the chosen
        // list goes to MyResultCallback, which uploads the local ones.
        PictureSelector.create(UpdateTaskActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(themeId)
                .isWeChatStyle(isWeChatStyle)
                .setLanguage(language)
                .isPageStrategy(true)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .setRecyclerAnimationMode(animationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(true)
                .isMultipleSkipCrop(false)
                .isMultipleRecyclerAnimation(false)
                .isZoomAnim(true)
                .imageFormat(PictureMimeType.ofPNG())
                .isEnableCrop(false)
                .isCompress(true)
                .synOrAsy(true)
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(true)
                .selectionData(mAdapter.getData())
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter));
    }

    @OnClick(R.id.tv_shipin)
    void shipin() {
        // Video-only picker with the same settings as image(). Its results take the video/mp4
        // branch of MyResultCallback.
        PictureSelector.create(UpdateTaskActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(themeId)
                .isWeChatStyle(isWeChatStyle)
                .setLanguage(language)
                .isPageStrategy(true)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                .setRecyclerAnimationMode(animationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isEnablePreviewAudio(true)
                .isCamera(true)
                .isMultipleSkipCrop(false)
                .isMultipleRecyclerAnimation(false)
                .isZoomAnim(true)
                .imageFormat(PictureMimeType.ofPNG())
                .isEnableCrop(false)
                .isCompress(true)
                .synOrAsy(true)
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(true)
                .selectionData(mAdapter.getData())
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter));
    }

    /**
     * The dialog is created and shown only while the field is null. Once any earlier operation has
     * assigned it, the field stays non-null, so this reuses it without calling show() again.
     */
    private void upHead(LocalMedia media) throws IOException {
        if (dialog == null) {
            dialog = DialogHelper.getProgressDialog(this, "上传中");
            dialog.show();
        }
        handler = new Handler();
        Thread newThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Uploads the Android Q copy when it exists and otherwise the
                            // compressed file. On success this branch reads the server's "url"
                            // key, while the compressed-file branch reads "path".
                            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                File file = new File(media.getAndroidQToPath());
                                String result = null;
                                result = UploadUtil.getInstance().upload("https://www.taskhub.example/index/upload/picture", file);
                                //创建一个Gson解析实例
                                Gson gson = new Gson();
                                //result是我们得到的json字符串
                                Type type = new TypeToken<Result<Map>>() {
                                }.getType();
                                Result<Map> value = gson.fromJson(result, type); //此处利用Gson解析Json类型的字符串
                                if ("100".equals(value.getCode())) {
                                    media.setPath(value.getData().get("url").toString());
                                    // Posting the list additions before sending COMPLETEDED puts
                                    // both on the same main-thread queue in that order. The grid
                                    // refresh therefore already sees the new item.
                                    messageHandler.post(() -> {
                                        picList.add(media);
                                        uploadedList.add(media);
                                    });

                                    Message m = new Message();
                                    m.what = COMPLETEDED;
                                    messageHandler.sendMessage(m);
                                } else {
                                    // This goes through messageHandler, which shows the toast and
                                    // closes the dialog.
                                    messageHandler.sendEmptyMessage(COMPLETEDEDS);
                                }
                            } else {
                                File file = new File(media.getCompressPath());
                                String result = null;
                                result = UploadUtil.getInstance().upload("https://www.taskhub.example/index/upload/picture", file);
                                //创建一个Gson解析实例
                                Gson gson = new Gson();
                                //result是我们得到的json字符串
                                Type type = new TypeToken<Result<Map>>() {
                                }.getType();
                                Result<Map> value = gson.fromJson(result, type); //此处利用Gson解析Json类型的字符串
                                if ("100".equals(value.getCode())) {
                                    media.setPath(value.getData().get("path").toString());
                                    messageHandler.post(() -> {
                                        picList.add(media);
                                        uploadedList.add(media);
                                    });

                                    Message m = new Message();
                                    m.what = COMPLETEDED;
                                    messageHandler.sendMessage(m);
                                } else {
                                    messageHandler.sendEmptyMessage(COMPLETEDEDS);
                                }

                            }
                        } catch (IOException e) {
                            // Unlike the other upload methods, an IOException here sends
                            // COMPLETEDED. The dialog closes and the grid refreshes without the
                            // failure toast.
                            Message m = new Message();
                            m.what = COMPLETEDED;
                            messageHandler.sendMessage(m);
                            e.printStackTrace();
                        }
                    }
                });
        newThread.start(); //启动线程
    }

    /**
     * Receives the picker's selection. onResult reads the outer mAdapter directly; the weak
     * reference is only read and the value discarded.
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
            List<LocalMedia> list = mAdapter.getData();
            // Sorts each picked item by MIME type into image, mp4 or mpeg. Paths containing "http"
            // are already remote and are just added to uploadedList if absent. Local items are
            // uploaded unless uploadedList already contains them, going by LocalMedia.equals. An
            // image starts an upHead thread and the other two start upHeadVideo threads, one
            // thread per item.
            for (LocalMedia media : result) {
                if (media.getMimeType() != null && media.getMimeType().startsWith("image/")) {
                    if (media.getPath().contains("http")) {
                        media.setMimeType("image/jpeg");
                        if (uploadedList.contains(media)) {
                        } else {
                            uploadedList.add(media);
                        }

                    } else {
                        try {
                            if (uploadedList.contains(media)) {
                            } else {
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
                        if (uploadedList.contains(media)) {
                        } else {
                            uploadedList.add(media);
                        }

                    } else {
                        try {
                            if (uploadedList.contains(media)) {
                            } else {
                                upHeadVideo(media);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if ("audio/mpeg".equals(media.getMimeType())) {
                    if (media.getPath().contains("http")) {
                        media.setMimeType("audio/mpeg");
                        if (uploadedList.contains(media)) {
                        } else {
                            uploadedList.add(media);
                        }

                    } else {
                        try {
                            if (uploadedList.contains(media)) {
                            } else {
                                // Audio goes through upHeadVideo as well, so it is uploaded to the
                                // files endpoint.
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
            // Cancelling the picker only logs, so the grid and uploadedList stay as they were.
            Log.i("TAG", "PictureSelector Cancel");
        }
    }

    /**
     * Uploads through UploadFileUtil. The Android Q branch rewrites the picked item's own path.
     * The other branch adds a new LocalMedia typed video/mp4 that carries only the server path, so
     * the picked object itself never enters uploadedList.
     */
    private void upHeadVideo(LocalMedia media) throws IOException {
        if (dialog == null) {
            dialog = DialogHelper.getProgressDialog(this, "上传中");
            dialog.show();
        }
        handler = new Handler();
        Thread newThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String result = null;
                            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                                File file = new File(media.getAndroidQToPath());
                                result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                                //创建一个Gson解析实例
                                Gson gson = new Gson();
                                //result是我们得到的json字符串
                                Type type = new TypeToken<Result<Map>>() {
                                }.getType();
                                Result<Map> value = gson.fromJson(result, type); //此处利用Gson解析Json类型的字符串
                                if ("100".equals(value.getCode())) {
                                    media.setPath(value.getData().get("path").toString());
                                    messageHandler.post(() -> {
                                        videoList.add(media);
                                        uploadedList.add(media);
                                    });

                                    Message m = new Message();
                                    m.what = COMPLETEDED;
                                    messageHandler.sendMessage(m);
                                } else {
                                    messageHandler.sendEmptyMessage(COMPLETEDEDS);
                                }
                            } else {
                                File file = new File(media.getPath());
                                result = UploadFileUtil.getInstance().upload("https://www.taskhub.example/index/upload/files", file);
                                //创建一个Gson解析实例
                                Gson gson = new Gson();
                                //result是我们得到的json字符串
                                Type type = new TypeToken<Result<Map>>() {
                                }.getType();
                                Result<Map> value = gson.fromJson(result, type); //此处利用Gson解析Json类型的字符串
                                if ("100".equals(value.getCode())) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(value.getData().get("path").toString());
                                    localMedia.setMimeType("video/mp4");
                                    messageHandler.post(() -> {
                                        videoList.add(localMedia);
                                        uploadedList.add(localMedia);
                                    });

                                    Message m = new Message();
                                    m.what = COMPLETEDED;
                                    messageHandler.sendMessage(m);
                                } else {
                                    messageHandler.sendEmptyMessage(COMPLETEDEDS);
                                }

                            }
                        } catch (IOException e) {
                            Message m = new Message();
                            m.what = COMPLETEDEDS;
                            messageHandler.sendMessage(m);
                            e.printStackTrace();
                        }
                    }
                });
        newThread.start(); //启动线程
    }

    /**
     * Starts the screen with no extras, so taskId, content, list and recordList are all absent.
     * saveQuestion's parseInt(null) then throws NumberFormatException, which ends in the error
     * toast.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, UpdateTaskActivity.class));
    }

    /**
     * Handler for the grid's add tile. It uses chooseMode, so every media type can be picked, and
     * sends the result through MyResultCallback like the two buttons.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(UpdateTaskActivity.this)
                    .openGallery(chooseMode)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(themeId)
                    .isWeChatStyle(isWeChatStyle)
                    .setLanguage(language)
                    .isPageStrategy(true)
                    .setPictureStyle(mPictureParameterStyle)
                    .setPictureCropStyle(mCropParameterStyle)
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)
                    .setRecyclerAnimationMode(animationMode)
                    .isWithVideoImage(true)
                    .isMaxSelectEnabledMask(true)
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .maxVideoSelectNum(1)
                    .imageSpanCount(4)
                    .isReturnEmpty(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isOriginalImageControl(true)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isSingleDirectReturn(true)
                    .isPreviewImage(true)
                    .isPreviewVideo(true)
                    .isEnablePreviewAudio(true)
                    .isCamera(true)
                    .isMultipleSkipCrop(false)
                    .isMultipleRecyclerAnimation(false)
                    .isZoomAnim(true)
                    .imageFormat(PictureMimeType.ofPNG())
                    .isEnableCrop(false)
                    .isCompress(true)
                    .synOrAsy(true)
                    .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                    .hideBottomControls(false)
                    .isGif(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(true)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .isOpenClickSound(true)
                    .selectionData(mAdapter.getData())
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .forResult(new MyResultCallback(mAdapter));
        }
    };

    /**
     * 选择结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only CHOOSE_REQUEST with RESULT_OK. It replaces the grid list with the returned
        // selection after logging each item's paths and size, and starts no uploads here.
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> selectList;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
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
            }
        }
    }

    @OnClick(R.id.save)
    void saveQuestion() {
        // Runs entirely on the main thread. Blank or whitespace-only text only shows a toast and
        // sends no request.
        dialog = DialogHelper.getProgressDialog(this, "订正中");
        dialog.show();
        Params params = new Params();
        if (TextUtils.isEmpty(contenttask.getText().toString().trim())) {
            dialog.dismiss();
            SimplexToast.show(getApplicationContext(), "发布内容不能为空");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                //建立连接
                HttpClient httpclient = new DefaultHttpClient();
                String value = null;
                HttpPost httppost = new HttpPost("https://www.taskhub.example/index/work/student/edit");
                // The session token from AccountHelper goes in the authorization header, and the
                // body is sent as JSON.
                httppost.addHeader("authorization", AccountHelper.getUser().getToken());
                httppost.setHeader("Content-Type", "application/json");
                JSONObject json = new JSONObject();
                // taskId must be a decimal integer string; otherwise NumberFormatException is
                // thrown, which the first catch below handles.
                json.put("work_student_id", Integer.parseInt(taskId));
                json.put("content", contenttask.getText().toString().trim());
                JSONArray jsonArray = new JSONArray();
                List<LocalMedia> list = mAdapter.getData();
                List<LocalMedia> arrayList = new ArrayList<>();
                List<LocalMedia> arrayVideoList = new ArrayList<>();
                List<LocalMedia> arrayAudioList = new ArrayList<>();
                String[] strings;
                String[] strings1;
                String[] stringsGray;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each grid path is classified by substrings, and one path can land in
                        // several lists. Example: ".../a.jpg" goes to images only, ".../b.mp4" to
                        // videos only. arrayAudioList is built here, but the "audio" key is filled
                        // from mRecords below.
                        if (list.get(i).getPath().contains("jpeg") || list.get(i).getPath().contains("jpg") || list.get(i).getPath().contains("png")) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(list.get(i).getPath());
                            localMedia.setMimeType("image/jpeg");
                            arrayList.add(localMedia);
                        }
                        if (list.get(i).getPath().contains("mp4")) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(list.get(i).getPath());
                            localMedia.setMimeType("video/mp4");
                            arrayVideoList.add(localMedia);
                        }
                        if (list.get(i).getPath().contains("mpeg") || list.get(i).getPath().contains("m4a")) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(list.get(i).getPath());
                            localMedia.setMimeType("audio/mpeg");
                            arrayAudioList.add(localMedia);
                        }
                    }
                }
                // The first JSONArray goes to "img". The video and audio blocks each make a new
                // one, so no key shares elements with another.
                if (arrayList.size() > 0) {
                    strings = new String[arrayList.size()];
                    for (int i = 0; i < arrayList.size(); i++) {
                        arrayImgs.add(arrayList.get(i).getPath());
                        jsonArray.put(i, arrayList.get(i).getPath());
                    }
                    json.put("img", jsonArray);
                }
                if (arrayVideoList.size() > 0) {
                    strings1 = new String[arrayVideoList.size()];
                    jsonArray = new JSONArray();
                    for (int i = 0; i < arrayVideoList.size(); i++) {
                        arrayImgs.add(arrayVideoList.get(i).getPath());
                        jsonArray.put(i, arrayVideoList.get(i).getPath());
                    }
                    json.put("video", jsonArray);
                }
                if (mRecords.size() > 0) {
                    stringsGray = new String[mRecords.size()];
                    jsonArray = new JSONArray();
                    for (int i = 0; i < mRecords.size(); i++) {
                        arrayImgs.add(mRecords.get(i).getPath());
                        jsonArray.put(i, mRecords.get(i).getPath());
                    }
                    json.put("audio", jsonArray);
                }
                // The Java literal matches two backslash characters. A value containing one
                // backslash is written by toString as two, so "a\b" becomes "a\\b" in JSON and is
                // sent as "a/b".
                StringEntity s = new StringEntity(json.toString().replace("\\\\", "/"), "UTF-8");
                httppost.setEntity(s);
                //请求结果
                HttpResponse httpResponse = httpclient.execute(httppost);
                // The dialog is closed as soon as any status arrives. A non-200 status ends
                // silently without a toast.
                int code = httpResponse.getStatusLine().getStatusCode();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (code == 200) {
                    //获得相应实体
                    HttpEntity httpEntity = httpResponse.getEntity();
                    value = EntityUtils.toString(httpEntity);
                    jsonObject = new JSONObject(value);
                    String code1 = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Server code "100" shows its message, returns result 101 with the launching
                    // intent and closes. Any other code only shows the message.
                    if ("100".equals(code1)) {
                        SimplexToast.show(getApplicationContext(), msg);
                        setResult(101, getIntent());
                        finish();
                    } else {
                        SimplexToast.show(getApplicationContext(), msg);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                SimplexToast.show(getApplicationContext(), "网络异常");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SimplexToast.show(getApplicationContext(), "网络异常");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                SimplexToast.show(getApplicationContext(), "网络异常");
            } catch (IOException e) {
                e.printStackTrace();
                SimplexToast.show(getApplicationContext(), "网络异常");
            } finally {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Base-class callback for a parsed Result<Map>. It closes the dialog and applies the same
     * "100" rule as saveQuestion: result 101 and finish on success, and just the message
     * otherwise.
     */
    @Override
    protected void setData(Result<Map> data) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if ("100".equals(data.getCode())) {
            SimplexToast.show(getApplicationContext(), data.getMsg());
            setResult(101, getIntent());
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), data.getMsg());
        }
    }

    /**
     * Handles deletions made inside the external preview. Bundle.getInt returns 0 when "position"
     * is missing, so a missing extra removes the first grid item.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                // 外部预览删除按钮回调
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int position = bundle.getInt("position");
                    ToastUtils.s(getApplication(), "delete image index:" + position);
                    // Removes the item from the adapter's data and animates only that cell, unlike
                    // clearView, which redraws the whole grid.
                    mAdapter.remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        }
    };
}
