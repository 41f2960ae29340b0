/*
 * A horizontal whiteboard toolbar that turns button taps into drawing-tool settings on the
 * MultiWhiteboardManager singleton. The constructor inflates the layout, then builds four popup
 * windows (pen, text, shape, eraser), then wires the click handler; the popups must exist before
 * any click, since the pen, text, shape and eraser branches open them. Popup listeners report
 * colour, size and tool choices back to the manager. The pen and shape listeners, and the select,
 * text and eraser branches of onClick, also record the tool in mToolsType, which setToolPenColor
 * reads. setWhiteBoard lets the board enable or disable the select, delete and clear buttons as
 * its content changes.
 */
package com.ralvovo.viewUi.paintview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.gardavex.whiteboardsdk.listener.OnDrawViewListener;
import com.gardavex.whiteboardsdk.manage.WhiteBoard;
import com.gardavex.whiteboardsdk.model.ToolsType;
import com.ralvovo.Config;
import com.ralvovo.R;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.MultiWhiteboardManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.widget.SkinCompatLinearLayout;

public class YSDrawView extends SkinCompatLinearLayout implements View.OnClickListener {
    private ImageView mIvSwitch;
    private ImageView mIvDefault;
    private ImageView mIvPen;
    private ImageView mIvFont;
    private ImageView mIvForm;
    private ImageView mIvEraser;
    private ImageView mIvDel;
    private ImageView mIvSelected;
    private ImageView mIvClear;
    private LinearLayout mLlTools;
    private FrameLayout mFrmClose;
    /**
     * Whether the tool strip is slid into view; it starts true because the strip is laid out
     * visible, and each tap on fl_close flips it.
     */
    private boolean isShow = true;
    /**
     * Last tool picked through a popup or the select, text, eraser or default actions;
     * setToolPenColor uses it to decide whether a colour change applies.
     */
    private ToolsType mToolsType;

    private Context mContext;

    private ToolsPenPopupWindow mtoolsPenPopupWindow;
    private ToolsFontPopupWindow mtoolsFontPopupWindow;
    private ToolsFormPopupWindow mtoolsFormPopupWindow;
    private ToolsEraserPopupWindow mtoolsEraserPopupWindow;

    public YSDrawView(Context context) {
        this(context, null);
    }

    public YSDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initPop();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_draw_view, this, true);

        mIvSwitch = findViewById(R.id.cb_draw_switch);
        mLlTools = findViewById(R.id.ll_draw_tools);
        mIvDefault = findViewById(R.id.cb_draw_default);
        mIvPen = findViewById(R.id.cb_draw_pen);
        mIvFont = findViewById(R.id.cb_draw_font);
        mIvForm = findViewById(R.id.cb_draw_form);
        mIvEraser = findViewById(R.id.cb_draw_eraser);
        mIvDel = findViewById(R.id.cb_draw_del);
        mFrmClose = findViewById(R.id.fl_close);
        mIvSelected = findViewById(R.id.iv_draw_selected);
        mIvClear = findViewById(R.id.iv_draw_clear);

        setOrientation(LinearLayout.HORIZONTAL);
        // The eraser button starts hidden, so its onClick branch only runs if something makes it
        // visible again.
        mIvEraser.setVisibility(View.GONE);

        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        // A user whose role is not teacher loses the clear-all button and gets a bottom margin on
        // the delete button instead. If the local user is not yet known, the teacher layout is
        // kept.
        if (mySelf != null && mySelf.role != RoomUser.ROLE_TYPE_TEACHER) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvDel.getLayoutParams();
            layoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_12);
            mIvDel.setLayoutParams(layoutParams);
            mIvClear.setVisibility(View.GONE);
        }
    }

    /**
     * 显示工具栏
     */
    public void showTools(){
        setVisibility(VISIBLE);
        // Re-applies the role's default tool each time the toolbar is shown, so a previous
        // session's tool does not linger.
        setSelectStatus();
    }

    /**
     * 隐藏工具栏
     */
    public void hideTools(){
        setVisibility(GONE);
        // Popups are closed before the tool is reset so no open popup can push a colour or size
        // after the toolbar is gone.
        dismissPop();
        MultiWhiteboardManager.getInstance().setToolsType(ToolsType.defaule);
    }

    public void removeTools(){
        hideTools();
        MultiWhiteboardManager.getInstance().setToolsType(ToolsType.defaule);
    }

    /**
     * A teacher starts on the default tool and a student on the pen. Any other role, or an unknown
     * local user, keeps whatever the buttons already show.
     */
    private void setSelectStatus() {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return;
        }
        if (mySelf.role == RoomUser.ROLE_TYPE_TEACHER) {
            selectToolDefault();
        } else if (mySelf.role == RoomUser.ROLE_TYPE_STUDENT) {
            selectToolPen();
        }
    }

    public void dismissPop() {
        if (mtoolsPenPopupWindow != null) {
            // The three colour popups clear their default colour before closing. The eraser popup
            // has no colour selector, so it is only dismissed.
            mtoolsPenPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsPenPopupWindow.dismisspop();
        }

        if (mtoolsFontPopupWindow != null) {
            mtoolsFontPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsFontPopupWindow.dismisspop();
        }

        if (mtoolsFormPopupWindow != null) {
            mtoolsFormPopupWindow.colorSelectorView.cleanDefaultColor();
            mtoolsFormPopupWindow.dismisspop();
        }

        if (mtoolsEraserPopupWindow != null) {
            mtoolsEraserPopupWindow.dismisspop();
        }
    }

    private void selectToolDefault() {
        mIvDefault.setSelected(true);
        mIvPen.setSelected(false);
        mIvFont.setSelected(false);
        mIvForm.setSelected(false);
        mIvEraser.setSelected(false);
        mIvSelected.setSelected(false);
        mIvClear.setSelected(false);
        // Both the local field and the shared manager are reset, so later setToolPenColor checks
        // see the default tool rather than a pen.
        mToolsType = ToolsType.defaule;
        MultiWhiteboardManager.getInstance().setToolsType(ToolsType.defaule);
    }

    private void selectToolPen() {
        mIvDefault.setSelected(false);
        mIvPen.setSelected(true);
        mIvFont.setSelected(false);
        mIvForm.setSelected(false);
        mIvEraser.setSelected(false);
        mIvSelected.setSelected(false);
        mIvClear.setSelected(false);
        // mToolsType is not changed here, so it keeps the previous popup or action choice until
        // the pen popup reports a pen.
        MultiWhiteboardManager.getInstance().setToolsType(ToolsType.markerPen);
    }

    /**
     * Syncs the pen colour with the room-wide "primaryColor" user property. If the pen selector
     * has no default index (below 0), the property's colour is applied as is. Otherwise, when the
     * current tool is a pen or line type and the selector's Config.mColor entry differs from the
     * property, that entry is applied locally and broadcast as the new property. For example, with
     * the property at entry 0 and the selector on entry 2, entry 2 becomes the tool colour and the
     * property. Color.parseColor throws IllegalArgumentException on strings it cannot parse.
     */
    public void setToolPenColor() {
        ConcurrentHashMap<String, Object> properties = YSRoomInterface.getInstance().getMySelf().properties;
        if (properties.containsKey("primaryColor")) {
            if (mtoolsPenPopupWindow.colorSelectorView.defaultIndex < 0) {
                MultiWhiteboardManager.getInstance().setToolsColor(Color.parseColor((String)properties.get("primaryColor")));
            } else if (
                    mToolsType == ToolsType.markerPen ||
                    mToolsType == ToolsType.nitePen ||
                    mToolsType == ToolsType.line ||
                    mToolsType == ToolsType.arrowLine) {
                if (!Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex].equals(properties.get("primaryColor"))) {
                    MultiWhiteboardManager.getInstance().setToolsColor(Color.parseColor(Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex]));
                    YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId,
                            MsgType.__all.name(), "primaryColor", Config.mColor[mtoolsPenPopupWindow.colorSelectorView.mSelectIndex]);
                }
            }
        }
    }

    public void sendToolType(boolean selectMouse) {
        // Only a user whose role value is 0 publishes the mark-tool message.
        if (YSRoomInterface.getInstance().getMySelf().role == 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceInstanceId", "default");
                // True means the default tool was chosen; every drawing tool sends false.
                jsonObject.put("selectMouse", selectMouse);
                // Broadcasts a "whiteboardMarkTool" message to all users with a JSON body such as
                // {"sourceInstanceId":"default","selectMouse":false}.
                YSRoomInterface.getInstance().pubMsg("whiteboardMarkTool", "whiteboardMarkTool", MsgType.__all.name(), jsonObject.toString(), true, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initPop() {
        mtoolsPenPopupWindow = new ToolsPenPopupWindow(mContext, true, true);
        mtoolsPenPopupWindow.SetOnToolsListener(new ToolsPenPopupWindow.onToolsPenListener() {
            @Override
            public void SelectedColor(int color) {
                MultiWhiteboardManager.getInstance().setToolsColor(color);
            }

            @Override
            public void SelectedPen(ToolsType pen) {
                // The pen popup, not the pen button, chooses the pen kind, so the tool type is
                // only known once the user picks one here.
                mToolsType = pen;
                MultiWhiteboardManager.getInstance().setToolsType(pen);
            }

            @Override
            public void SeekBarProgress(int progress) {
                MultiWhiteboardManager.getInstance().setToolsSize(progress);
            }
        });

        mtoolsFontPopupWindow = new ToolsFontPopupWindow(mContext, true);
        mtoolsFontPopupWindow.SetOnToolsListener(new ToolsFontPopupWindow.onToolsPenListener() {
            @Override
            public void SelectedColor(int color) {
                MultiWhiteboardManager.getInstance().setToolsColor(color);
            }

            @Override
            public void SeekBarProgress(int progress) {
                MultiWhiteboardManager.getInstance().setToolsSize(progress);
            }
        });

        mtoolsFormPopupWindow = new ToolsFormPopupWindow(mContext);
        mtoolsFormPopupWindow.SetOnToolsListener(new ToolsFormPopupWindow.onToolsFormListener() {
            @Override
            public void SelectedColor(int color) {
                MultiWhiteboardManager.getInstance().setToolsColor(color);
            }

            @Override
            public void SelectedForm(ToolsType form) {
                // Shape kind likewise arrives only from the popup; tapping the shape button alone
                // just opens it.
                mToolsType = form;
                MultiWhiteboardManager.getInstance().setToolsType(form);
            }

            @Override
            public void SeekBarProgress(int progress) {
                MultiWhiteboardManager.getInstance().setToolsSize(progress);
            }
        });

        mtoolsEraserPopupWindow = new ToolsEraserPopupWindow(mContext, true);
        mtoolsEraserPopupWindow.SetonToolsListener(new ToolsEraserPopupWindow.onToolsListener() {
            @Override
            public void SeekBarSize(int size) {
                MultiWhiteboardManager.getInstance().setToolsSize(size);
            }
        });
    }

    private void initListener() {
        mIvSwitch.setOnClickListener(this);
        mIvDefault.setOnClickListener(this);
        mIvPen.setOnClickListener(this);
        mIvFont.setOnClickListener(this);
        mIvForm.setOnClickListener(this);
        mIvEraser.setOnClickListener(this);
        mIvDel.setOnClickListener(this);
        mFrmClose.setOnClickListener(this);
        mIvSelected.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_draw_default) {
            selectToolDefault();
            sendToolType(true);
        } else if (id == R.id.iv_draw_selected) {
            // Select mode marks only its own icon, then switches the manager to selecting existing
            // strokes.
            mIvDefault.setSelected(false);
            mIvPen.setSelected(false);
            mIvFont.setSelected(false);
            mIvForm.setSelected(false);
            mIvEraser.setSelected(false);
            mIvSelected.setSelected(true);
            mIvClear.setSelected(false);
            mToolsType = ToolsType.select;
            MultiWhiteboardManager.getInstance().setToolsType(ToolsType.select);
        } else if (id == R.id.cb_draw_pen) {
            // The button is highlighted and the popup opened, but the tool type is left to the
            // popup's SelectedPen callback.
            if (mtoolsPenPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(true);
                mIvFont.setSelected(false);
                mIvForm.setSelected(false);
                mIvEraser.setSelected(false);
                mIvSelected.setSelected(false);
                mIvClear.setSelected(false);
                mtoolsPenPopupWindow.showPopPen(mIvPen);
                sendToolType(false);
            }
        } else if (id == R.id.cb_draw_font) {
            if (mtoolsFontPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(true);
                mIvForm.setSelected(false);
                mIvEraser.setSelected(false);
                mIvSelected.setSelected(false);
                mIvClear.setSelected(false);
                // Text needs no sub-choice, so the tool type is set directly before the popup
                // opens for colour and size.
                mToolsType = ToolsType.text;
                MultiWhiteboardManager.getInstance().setToolsType(ToolsType.text);
                mtoolsFontPopupWindow.showPopPen(mIvFont);
            }
            // This call sits outside the null check, so the mark-tool message is sent even without
            // a popup.
            sendToolType(false);

        } else if (id == R.id.cb_draw_form) {
            if (mtoolsFormPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(false);
                mIvForm.setSelected(true);
                mIvEraser.setSelected(false);
                mIvSelected.setSelected(false);
                mIvClear.setSelected(false);
                mtoolsFormPopupWindow.showPopPen(mIvForm);
            }
            sendToolType(false);

        } else if (id == R.id.cb_draw_eraser) {
            if (mtoolsEraserPopupWindow != null) {
                mIvDefault.setSelected(false);
                mIvPen.setSelected(false);
                mIvFont.setSelected(false);
                mIvForm.setSelected(false);
                mIvEraser.setSelected(true);
                mIvSelected.setSelected(false);
                mIvClear.setSelected(false);
                // The eraser is set directly; its popup only adjusts size.
                mToolsType = ToolsType.eraser;
                MultiWhiteboardManager.getInstance().setToolsType(ToolsType.eraser);
                mtoolsEraserPopupWindow.showPopPen(mIvEraser);
            }
            sendToolType(false);

        } else if (id == R.id.cb_draw_del) {
            // Removes the currently selected strokes, while iv_draw_clear below wipes the whole
            // board.
            MultiWhiteboardManager.getInstance().clearSelectEvent();

        }else if (id == R.id.iv_draw_clear) {
            MultiWhiteboardManager.getInstance().clearEvent();
        } else if (id == R.id.fl_close) {
            // Slides the tool strip and the close button together. Both use the strip's width as
            // the offset, so the button stays attached to the strip's edge. For a 400 px wide
            // strip, hiding moves both from 0 to -400 over 300 ms, and showing moves them back. A
            // width of 0 before layout makes the move invisible.
            if (!isShow) {
                isShow = true;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlTools,"translationX",-mLlTools.getWidth(),0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mFrmClose,"translationX",-mLlTools.getWidth(),0);
                objectAnimator1.setDuration(300);
                objectAnimator1.start();
            } else {
                isShow = false;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlTools,"translationX",0,-mLlTools.getWidth());
                objectAnimator.setDuration(300);
                objectAnimator.start();
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mFrmClose,"translationX",0,-mLlTools.getWidth());
                objectAnimator1.setDuration(300);
                objectAnimator1.start();
            }
            // Toggling the switch icon's selected state lets its drawable reflect open or
            // collapsed.
            mIvSwitch.setSelected(!mIvSwitch.isSelected());
        }
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        // Replaces any listener the board already had. Only the clear, select and delete states
        // are acted on; undo, redo and eraser states are ignored.
        whiteBoard.setDrawViewListener(new OnDrawViewListener() {
            @Override
            public void onUndoState(boolean undoable) {

            }

            @Override
            public void onRedoState(boolean undoable) {

            }

            @Override
            public void onClearState(boolean clearable) {
                // The button is disabled as well as restyled, so it cannot be tapped while there
                // is nothing to clear. The same pattern follows for select and delete.
                mIvClear.setEnabled(clearable);
                if (clearable) {
                    mIvClear.setBackgroundResource(R.drawable.ys_selector_draw_clear);
                } else {
                    mIvClear.setBackgroundResource(R.mipmap.ys_icon_draw_clear_disable);
                }
            }

            @Override
            public void onSelectState(boolean select) {
                mIvSelected.setEnabled(select);
                if (select) {
                    mIvSelected.setBackgroundResource(R.drawable.ys_selector_draw_select);
                } else {
                    mIvSelected.setBackgroundResource(R.mipmap.ys_icon_draw_select_disable);
                }
            }

            @Override
            public void onDelSelectState(boolean delSelect) {
                mIvDel.setEnabled(delSelect);
                if (delSelect) {
                    mIvDel.setBackgroundResource(R.drawable.ys_selector_draw_del);
                } else {
                    mIvDel.setBackgroundResource(R.mipmap.ys_icon_draw_del_disable);
                }
            }

            @Override
            public void onEraserState(boolean eraser) {

            }
        });
    }
}
