/*
 * Collects and posts a new question. initWidget fills the name and phone from the cached user and
 * sets up the type grid and the picture grid, and initData then loads the types from the server.
 * Each picked picture is uploaded on its own background thread and added to pictures only once the
 * server returns its address. The uploading counter keeps saveQuestion from sending while any
 * upload is pending. Pictures can be reordered or dropped by dragging with an ItemTouchHelper.
 * saveQuestion sends the checked type's id, the texts and the picture addresses as a JSON array; a
 * "100" reply sets RESULT_SAVED and closes the screen.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.bean.Types;
import com.tordabex.user.bean.User;
import com.tordabex.user.holder.TypeListHolder;
import com.tordabex.util.DialogHelper;
import com.tordabex.util.FullyGridLayoutManager;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.GridImageAdapter;
import com.tordabex.util.GridSpacingItemDecoration;
import com.tordabex.util.ScreenUtils;
import com.tordabex.util.UploadUtil;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Asks a new question (opened from the question list, views bound by
 * SaveQuestionActivity_ViewBinding): a question type from the server's list, the text, a name,
 * a contact phone and up to 9 pictures (uploaded as they are picked; long-press a picture and drag
 * it onto the delete bar to remove it). Saving returns result 100 so the list reloads.
 */
public class SaveQuestionActivity extends BaseDetailActivity<Map> {

    /** Result code that tells the question list to reload. */
    public static final int RESULT_SAVED = 100;
    private static final String UPLOAD_PICTURE_URL = "https://www.taskhub.example/index/upload/picture";
    /**
     * Upper limit of pictures. It sets the adapter's maximum and the number of free slots offered
     * by the picker.
     */
    private static final int MAX_PICTURES = 9;

    GridView gv_list;
    RecyclerView mRecyclerView;
    TextView tvDeleteText;
    EditText contents;
    EditText name;
    EditText phone;
    LinearLayout fklxbg;

    private final List<Types> types = new ArrayList<>();
    /**
     * Picture entries in grid order, holding server addresses rather than local files. onMove and
     * upload change it, and saveQuestion reads its paths.
     */
    private final List<LocalMedia> pictures = new ArrayList<>();
    private GridImageAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set during a drag when the item reaches the delete bar, then read and reset in clearView
     * when the drag ends.
     */
    private boolean overDelete;
    /**
     * Uploads started but not yet answered; both the increment and the decrement run on the UI
     * thread.
     */
    private int uploading;
    private Dialog dialog;

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tordabex_activity_save_question;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tordabex_save_question;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        User user = AccountHelper.getUser();
        // Prefilled from the cached user; a missing name or mobile leaves its field empty.
        name.setText(user.getName());
        phone.setText(user.getMobile());
        // The type area stays hidden until types arrive, and the delete bar until a drag starts.
        fklxbg.setVisibility(View.GONE);
        tvDeleteText.setVisibility(View.GONE);
        // Single choice mode lets getCheckedItemPosition report the chosen type when saving; a
        // click marks that cell as checked.
        gv_list.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gv_list.setItemChecked(position, true);
            }
        });
        initPictures();
    }

    @Override
    protected void initData() {
        super.initData();
        requestTypes();
    }

    /** Loads the question types into the type grid; the first one is chosen. */
    private void requestTypes() {
        try {
            YuanbaoApi.questionTypes(new Params(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The reply is read with this screen's Result<Map> type. A null result,
                    // another code or missing data returns early, so the types stay unchanged and
                    // the area stays hidden.
                    Result<Map> result = GsonUtils.fromJson(responseString, SaveQuestionActivity.this.getType());
                    if (result == null || !"100".equals(result.getCode()) || result.getData() == null) {
                        return;
                    }
                    // With a raw Map the list arrives as Gson's generic maps, so it is turned back
                    // into JSON and parsed again as Types objects.
                    List<Types> list = GsonUtils.fromJson(new Gson().toJson(result.getData().get("list")),
                            new TypeToken<List<Types>>() {
                            }.getType());
                    types.clear();
                    if (list != null) {
                        types.addAll(list);
                    }
                    gv_list.setAdapter(new TypeListHolder(SaveQuestionActivity.this, types));
                    fklxbg.setVisibility(types.isEmpty() ? View.GONE : View.VISIBLE);
                    // The first type is preselected, so a save sends a type_id unless the list is
                    // empty.
                    if (!types.isEmpty()) {
                        gv_list.setItemChecked(0, true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the area stays hidden and no type is checked, so saveQuestion
                    // leaves out type_id.
                    fklxbg.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPictures() {
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // The spacing is added only when none is present, which keeps it from being applied twice
        // if this runs again.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8), false));
        }
        mAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                pickPictures();
            }
        });
        mAdapter.setSelectMax(MAX_PICTURES);
        mAdapter.setList(pictures);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((v, position) -> PictureSelector.create(SaveQuestionActivity.this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, mAdapter.getData()));
        // A drag starts from a long-click on an item. The lambda reads mItemTouchHelper only when
        // it runs, so assigning the field on the next lines is fine.
        mAdapter.setItemLongClickListener((holder, position, v) -> mItemTouchHelper.startDrag(holder));
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The add-picture cell cannot be dragged. Picture cells move in all four
                // directions, and no swipe flags are given, so onSwiped has nothing to do.
                if (viewHolder.getItemViewType() == GridImageAdapter.TYPE_CAMERA) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Turned off so that the adapter's long-click listener is the only way a drag
                // begins.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Refusing the add cell as a target keeps it after the pictures. Negative
                // positions occur while the adapter is updating, and those moves are skipped too.
                if (target.getItemViewType() == GridImageAdapter.TYPE_CAMERA || from < 0 || to < 0) {
                    return false;
                }
                // The list and the adapter are updated together so their positions stay in step
                // for the next move.
                Collections.swap(pictures, from, to);
                mAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The delete bar appears when a drag starts and hides again in clearView.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    tvDeleteText.setText(R.string.app_drag_delete);
                    tvDeleteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // Updated only while the finger is down, so the return animation after release
                // does not change the flag. Example: an item with bottom 300 px dragged 120 px
                // down in a 400 px grid gives 420 ≥ 400, so it counts as over the bar.
                if (isCurrentlyActive) {
                    // Dragged below the grid, onto the delete bar under it.
                    overDelete = viewHolder.itemView.getBottom() + dY >= recyclerView.getHeight();
                    tvDeleteText.setText(overDelete ? R.string.app_let_go_drag_delete : R.string.app_drag_delete);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                tvDeleteText.setVisibility(View.GONE);
                if (overDelete) {
                    overDelete = false;
                    // The flag is reset before deleting so the next drag starts clear. The
                    // holder's current position is the one removed.
                    mAdapter.delete(viewHolder.getAdapterPosition());
                }
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void pickPictures() {
        // The picker offers only the free slots: with 4 pictures, up to 5 more. Compression is on
        // and the camera is offered; cancelling does nothing.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(MAX_PICTURES - pictures.size())
                .isCamera(true)
                .isCompress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null) {
                            for (LocalMedia media : result) {
                                // Each picked file is uploaded separately and enters the grid only
                                // when its own upload finishes, so the grid order follows
                                // completion order.
                                upload(media);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /** Uploads a picked picture; once stored it is shown in the grid with its address. */
    private void upload(final LocalMedia media) {
        // Counted on the UI thread before the thread starts, so saveQuestion sees the pending
        // upload at once.
        uploading++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call on the worker thread; a null return is treated as
                // failure.
                final String uploaded = UploadUtil.getInstance().uploadPicked(UPLOAD_PICTURE_URL, media);
                // Switches back to the UI thread to update the counter, the list and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploading--;
                        if (uploaded == null) {
                            SimplexToast.show(getApplicationContext(), "上传失败");
                            return;
                        }
                        LocalMedia stored = new LocalMedia();
                        // The stored entry's path is the server address, and that is what
                        // saveQuestion later sends.
                        stored.setPath(uploaded);
                        stored.setMimeType("image/jpeg");
                        pictures.add(stored);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    void saveQuestion() {
        String text = contents.getText().toString().trim();
        String contact = phone.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            SimplexToast.show(getApplicationContext(), "请输入问题内容");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            SimplexToast.show(getApplicationContext(), "请输入联系电话");
            return;
        }
        // Blocks saving while any upload is unanswered, so the address list is complete.
        if (uploading > 0) {
            SimplexToast.show(getApplicationContext(), "图片上传中，请稍候");
            return;
        }
        List<String> addresses = new ArrayList<>();
        for (LocalMedia media : pictures) {
            addresses.add(media.getPath());
        }
        Params params = new Params();
        // The position is -1 when no type is checked, and the range check also covers a position
        // past the current type list. In both cases type_id is left out.
        int checked = gv_list.getCheckedItemPosition();
        if (checked >= 0 && checked < types.size()) {
            params.put("type_id", types.get(checked).getId());
        }
        params.put("contents", text);
        params.put("name", name.getText().toString().trim());
        params.put("contact", contact);
        // Sent as one JSON array string: two pictures give an array of their two address strings,
        // and none gives "[]".
        params.put("pictures", new Gson().toJson(addresses));
        dialog = DialogHelper.getProgressDialog(this, "提交中");
        dialog.show();
        try {
            YuanbaoApi.saveQuestion(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFinish() {
        // dialog stays null until the first save request is sent.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        SimplexToast.show(getApplicationContext(), result.getMsg());
        if ("100".equals(result.getCode())) {
            // RESULT_SAVED tells the question list to reload, and the launch intent is returned as
            // the data.
            setResult(RESULT_SAVED, getIntent());
            finish();
        }
    }
}
