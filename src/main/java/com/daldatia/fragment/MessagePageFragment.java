/*
 * Shows the live room's chat tab: a ListView of messages drawn from the shared RoomSession lists,
 * a bar for choosing who receives the next message, and a button that gives a flower to the
 * teacher. The filter value Num picks which RoomSession list the adapter shows, and both
 * notifyDataSetChanged and onClickSelected rebind from it. The chosen recipient is kept in the
 * static RoomSession.mSelectedID and touserName fields, so other code reading them sees the last
 * choice made here. Users tapped in the message list are collected in mChatUserList and handed to
 * a PrivateChatListView that is laid over a container supplied through setRootView. That call must
 * therefore come before startChatView.
 */
package com.daldatia.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.bean.ChatBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.ChatinputPopupWindow;
import com.daldatia.popupwindow.SelectedChatPopupWindow;
import com.daldatia.ui.PrivateChatListView;
import com.daldatia.utils.FlowerAnimation;
import com.daldatia.view.KeyBackObservableEditText;
import com.ralvovo.bean.MsgType;
import com.ralvovo.manage.RoomControler;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.utils.SoftKeyBoardListener;
import com.ixsara.http.HttpHelp;
import com.ixsara.http.ResponseCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面描述：聊天信息
 */
public class MessagePageFragment extends BaseFragment_YS implements View.OnClickListener,
        SelectedChatPopupWindow.onSelectedChatClickListener, ChatinputPopupWindow.OnChatinputPopupClickListener, LiveMessagesAdapter.OnChatUserClickListener, PrivateChatListView.OnChatSelectListener {
    private static final String TAG = MessagePageFragment.class.getCanonicalName();

    private ListView mMsgListView;
    private LiveMessagesAdapter mAdapter;
    private TextView mTvSelected;
    private ImageView mIvEmoticon, mIvLook, mIvFlower;
    private KeyBackObservableEditText mEtInput;
    private SelectedChatPopupWindow mChatPopwindow = null;
    private GridView chart_face_gv;
    private LinearLayout mInputLayout, mRightLayout;
    private ChatinputPopupWindow mChatinputPopupWindow = null;
    private List<MessageBean> list;
    /**
     * Current message filter: 1 shows RoomSession.messages, 2 shows adminMessages and 3 shows
     * myselfMessages. It starts at 1 to match the list the adapter is built with in initView.
     */
    private int Num = 1;
    private RelativeLayout mPlaceHolder;
    private FrameLayout mFlowerLayout;
    private LinearLayout llMsgInput;
    private TextView mDisableChat;
    private View placView;
    private Handler mHandler;
    private FlowerAnimation mFlowerAnimation;
    /**
     * Candidate recipients for the private chat picker, keyed by user id with no repeats. Filled
     * by onChatUserClick and emptied in onDestroy.
     */
    private List<ChatBean> mChatUserList;
    /**
     * Container that receives the private chat overlay; it stays null until setRootView is called.
     */
    private FrameLayout mRootView;
    // 私聊
    private PrivateChatListView mChatView;
    private View mViewMessage;

    public MessagePageFragment() {
        // Created here rather than in init so that onChatUserClick can add entries before the
        // views exist.
        mChatUserList = new ArrayList<>();
    }

    public static MessagePageFragment newInstance() {
        MessagePageFragment view = new MessagePageFragment();

        return view;
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_message_page;
    }

    @Override
    public void init(View view) {
        initView();
    }

    private void initView() {
        mFlowerLayout = (FrameLayout) rootView.findViewById(R.id.ys_chat_flower);
        mRightLayout = (LinearLayout) rootView.findViewById(R.id.ys_chat_right);
        mInputLayout = (LinearLayout) rootView.findViewById(R.id.ys_chat_input);
        mDisableChat = (TextView) rootView.findViewById(R.id.ys_chat_disable);
        mMsgListView = (ListView) rootView.findViewById(R.id.msg_listview);
        mIvFlower = (ImageView) rootView.findViewById(R.id.msg_flower);
        mIvEmoticon = (ImageView) rootView.findViewById(R.id.msg_emoticon);
        mIvLook = (ImageView) rootView.findViewById(R.id.msg_look);
        mTvSelected = (TextView) rootView.findViewById(R.id.msg_tv_selected);
        mEtInput = (KeyBackObservableEditText) rootView.findViewById(R.id.msg_ed_input);
        mPlaceHolder = (RelativeLayout) rootView.findViewById(R.id.placeholder);
        llMsgInput = (LinearLayout) rootView.findViewById(R.id.ll_message_input);
        placView = rootView.findViewById(R.id.msg_plac_view);
        chart_face_gv = (GridView) rootView.findViewById(R.id.chart_face_gv);
        mViewMessage = rootView.findViewById(R.id.view_message);

        mTvSelected.setOnClickListener(this);
        mIvFlower.setOnClickListener(this);
        mIvEmoticon.setOnClickListener(this);
        mIvLook.setOnClickListener(this);
        // The field cannot take focus itself, so a tap goes to the click listener below, which
        // opens the chat input popup in mode 1. Text typed there comes back through setTextInput.
        mEtInput.setFocusable(false);

        mChatPopwindow = new SelectedChatPopupWindow(getActivity());
        mChatPopwindow.setOnSelectedChatClickListener(this);

        mChatinputPopupWindow = new ChatinputPopupWindow(getActivity());
        mChatinputPopupWindow.setOnChatinputPopupClickListener(this);


        mEtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatinputPopupWindow != null) {
                    mChatinputPopupWindow.showChatPop(mEtInput, 1); // 输入框点击
                }
            }
        });
        // The adapter starts on RoomSession.messages, which matches the initial filter Num == 1.
        mMsgListView.setAdapter(mAdapter = new LiveMessagesAdapter(getActivity(), RoomSession.messages, false));
        // The host activity must implement OnChatListImageClickListener; otherwise this cast
        // throws ClassCastException.
        mAdapter.setOnChatListImageClickListener((LiveMessagesAdapter.OnChatListImageClickListener) getActivity());
        mAdapter.setOnChatUserClickListener(this);
        // Jumps to the last message. With an empty list the target is -1.
        mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        // Default label addresses everyone, with the recipient part in blue; onChatSelect restores
        // this same form when "__all" is chosen.
        mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "<font color='#306FFF'>" + getString(R.string.ys_msg_all) + ":</font>"));
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // After the keyboard closes, the list is scrolled again so the newest message is
                // visible in the resized layout.
                mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }
        });
    }

    /**
     * 显示消息
     */
    public void notifyDataSetChanged() {
        // Rebinds the adapter to the list matching the current filter, so newly arrived messages
        // appear in that view. A Num outside 1 to 3 keeps the adapter's current list but still
        // refreshes and scrolls it.
        if (mAdapter != null) {
            if (Num == 1) {
                mAdapter.setList(RoomSession.messages);
            } else if (Num == 2) {
                mAdapter.setList(RoomSession.adminMessages);
            } else if (Num == 3) {
                mAdapter.setList(RoomSession.myselfMessages);
            }
            mAdapter.notifyDataSetChanged();
            mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1,
                    Integer.MIN_VALUE);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_tv_selected) {// 发送至
            // In private conversation mode the recipient picker is not opened.
            if (RoomControler.isPrivateConversation()) return;
            startChatView();
        } else if (id == R.id.msg_emoticon) {// 表情
            if (mChatinputPopupWindow != null) {
                // Opens the input popup in mode 2 and then switches it to its emoticon panel.
                mChatinputPopupWindow.showChatPop(mEtInput, 2);
                mChatinputPopupWindow.onEmoticon();
            }
        } else if (id == R.id.msg_look) {// 筛选
            ShowChatSelectedPop();
        } else if (id == R.id.msg_flower) {// 赠送鲜花
            sendFlowerOnMessage();
        }
    }

    @Override
    public void onChatSelect(String mSelectedID, String touserName) {
        // "__all" resets the recipient to empty strings, which stands for everyone. Any other id
        // is stored with its name and shown in green; for example, choosing id "u7" named "Li"
        // sets mSelectedID to "u7" and the label's recipient part to "Li: ".
        if (mSelectedID.equals(MsgType.__all.name())) {
            RoomSession.mSelectedID = "";
            RoomSession.touserName = "";
            mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "<font color='#306FFF'>" + getString(R.string.ys_msg_all) + ": </font>"));
            if (mChatinputPopupWindow != null) {
                mChatinputPopupWindow.saveToUsername(MsgType.__all.name());
            }
            return;
        }
        RoomSession.mSelectedID = mSelectedID;
        RoomSession.touserName = touserName;
        mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));
        if (mChatinputPopupWindow != null) {
            mChatinputPopupWindow.saveToUsername("other");
        }
    }

    //筛选回调
    @Override
    public void onClickSelected(int num) {
        // Acts only when the filter actually changes, so picking the current filter again does no
        // rebinding or scrolling. Each branch also swaps the filter icon to match.
        if (Num != num && mAdapter != null) {
            Num = num;
            if (list == null) {
                list = new ArrayList<>();
            }
            list.clear();
            if (num == 1) {
                mIvLook.setImageResource(R.drawable.ys_selector_chat_all);
                mAdapter.setList(RoomSession.messages);
            } else if (num == 2) {
                mIvLook.setImageResource(R.mipmap.ys_icon_chat_admin);
                mAdapter.setList(RoomSession.adminMessages);
            } else if (num == 3) {
                mIvLook.setImageResource(R.mipmap.ys_icon_chat_self);
                mAdapter.setList(RoomSession.myselfMessages);
            }
            mMsgListView.smoothScrollToPosition(mAdapter.getCount() - 1,
                    Integer.MIN_VALUE);
        }
    }


    /**
     * 设置聊天权限
     */
    public void setChatState(boolean isBanned, int type) {
        // A ban closes both popups, hides the flower and right-hand controls, shows the disabled
        // notice and gives the input 10dp side margins. Lifting the ban reverses this with zero
        // margins. The cast assumes mInputLayout sits inside a LinearLayout.
        if (isBanned) {
            if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow()) {
                mChatinputPopupWindow.dismiss();
            }
            if (mChatPopwindow != null && mChatPopwindow.isShow()) {
                mChatPopwindow.dismiss();
            }
            mFlowerLayout.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.GONE);
            mDisableChat.setVisibility(View.VISIBLE);

            int marginSize = (int) getResources().getDimension(R.dimen.dp_10);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            params.leftMargin = marginSize;
            params.rightMargin = marginSize;
            mInputLayout.setLayoutParams(params);
        } else {
            mFlowerLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.VISIBLE);
            mDisableChat.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInputLayout.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            mInputLayout.setLayoutParams(params);
        }

        // Type 1 shows the "all chat disabled" text. Type 2 changes the text only while
        // RoomSession._possibleSpeak is true. Any other type leaves the notice text as it was.
        if (type == 1) {
            mDisableChat.setText(getStrings(R.string.ys_chat_all_disable));
        } else if (type == 2 && RoomSession._possibleSpeak) {
            mDisableChat.setText(getStrings(R.string.ys_live_disable_chat_hint));
        }
    }

    /**
     * 弹出窗下的弹出窗筛选
     */
    @Override
    public void showSelected() {
        // The popup's filter and flower actions route to the same methods as the bar buttons, so
        // both paths behave the same.
        ShowChatSelectedPop();
    }

    /**
     * 弹出窗下的弹出窗点花
     */
    @Override
    public void sendFlower() {
        sendFlowerOnMessage();
    }

    /**
     * 弹出窗下的弹出窗editText内容回填
     */
    @Override
    public void setTextInput(Editable editText) {
        if (mEtInput != null) {
            // Mirrors the popup's text into the non-focusable field on the bar.
            mEtInput.setText(editText);
        }
    }

    @Override
    public void startChatView() {
        // Returns early when the fragment is detached, because the overlay needs an activity
        // context.
        if (getActivity() == null) {
            return;
        }
        // The overlay view is created once and reused until removeChatView discards it.
        if (mChatView == null) {
            mChatView = new PrivateChatListView(getActivity());
            mChatView.setOnChatSelectListener(this);
        }
        mChatView.setDatas(mRootView, mChatUserList);
        // Removing before adding keeps addView from throwing IllegalStateException when the
        // overlay is already attached to mRootView.
        mRootView.removeView(mChatView);
        mRootView.addView(mChatView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 筛选弹出窗
     */
    public void ShowChatSelectedPop() {
        // Acts as a toggle: a second tap closes the filter popup. When opening, the popup is first
        // initialised with Num so it marks the active filter.
        if (mChatPopwindow != null) {
            if (mChatPopwindow.isShow()) {
                mChatPopwindow.dismiss();
            } else {
                mChatPopwindow.initPopupWindow(Num);
                mChatPopwindow.showChatPop(mIvLook, llMsgInput);
            }
        }
    }

    /**
     * 点亮鲜花
     */
    public void sendFlowerOnMessage() {
        RoomUser us = YSRoomInterface.getInstance().getMySelf();
        // Does nothing unless both the teacher and the local user are known, since the gift needs
        // a sender and a receiver.
        if (RoomSession.mTeacherUser == null || us == null) {
            return;
        }


        if (mHandler == null) {
            // Created lazily on the calling thread; this is a click path, so it runs on the main
            // thread and the delayed task later touches views there.
            mHandler = new Handler();
        }
        if (mFlowerAnimation == null) {
            mFlowerAnimation = new FlowerAnimation();
        }
        mFlowerAnimation.startAnimation(mIvFlower);
        // Disabling the button and hiding the popup's flower blocks repeat gifts during the
        // cooldown.
        mIvFlower.setEnabled(false);
        if (mChatinputPopupWindow != null) {
            mChatinputPopupWindow.setFlowerVisibility(false);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("num", 1);
            json.put("nickname", us.nickName);
            // Publishes a gift message to all users. Its id is built from the sender's peerId, so
            // peerId "p1" gives "givigGifts_p1". The body is the JSON {"num":1,"nickname":...}
            // built above.
            YSRoomInterface.getInstance().pubMsg("LiveGivigGifts", "givigGifts_" + us.peerId
                    , MsgType.__all.name(), json.toString(), false, null, null, "");
            // The server request is made only if building the JSON succeeded.
            requestFlower(us, RoomSession.mTeacherUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //点亮鲜花需求，10秒后才能再次点击
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFlower.setEnabled(true);
                if (mChatinputPopupWindow != null) {
                    mChatinputPopupWindow.setFlowerVisibility(true);
                }
                mIvFlower.setVisibility(View.VISIBLE);
            }
        }, 10 * 1000);
    }

    /**
     * 给老师发送鲜花请求
     *
     * @param sender receiver
     */
    private void requestFlower(RoomUser sender, RoomUser receiver) {
        // Posts one flower to the flower server. The body carries the room serial, the sender's
        // and receiver's peerId and nickname, and a count of 1. The callbacks do not touch the UI.
        try {
            JSONObject jo = new JSONObject();
            jo.put("serial", RoomInfo.getInstance().getSerial());
            //鲜花发送者
            jo.put("senderid", sender.peerId);
            jo.put("sendername", sender.nickName);
            //鲜花接受者
            jo.put("flowerid", receiver.peerId);
            jo.put("flowername", receiver.nickName);
            //发送鲜花数量
            jo.put("number", 1);
            HttpHelp.getInstance().post(getActivity(), BuildVars.getSendflowersServer(), jo,
                    new ResponseCallBack() {
                        @Override
                        public void success(int code, JSONObject jsonObject) {
                            if (code == 200 && jsonObject != null) {
                                jsonObject.optInt("result");
                            }
                        }

                        @Override
                        public void failure(int statusCode, Throwable error, JSONObject response) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onChatUserClick(String id, String name) {
        // Tapping a user inside a message makes that user the recipient, the same as onChatSelect
        // with a user id. In private conversation mode nothing changes.
        if (RoomControler.isPrivateConversation()) {
            return;
        }
        RoomSession.mSelectedID = id;
        RoomSession.touserName = name;
        mTvSelected.setText(Html.fromHtml(getString(R.string.ys_msg_to) + "<font color='#40B76B'>" + RoomSession.touserName + ": </font>"));

        // The label and the recipient mode are updated first. If the user is already in the
        // list, the method returns before adding the user again.
        if (mChatinputPopupWindow != null) {
            mChatinputPopupWindow.saveToUsername("other");
        }
        for (ChatBean user : mChatUserList) {
            if (id.equals(user.getId())) {
                return;
            }
        }
        mChatUserList.add(new ChatBean(name, false, id));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the recipient candidates so a later instance of the view does not show stale
        // users.
        if (mChatUserList != null) {
            mChatUserList.clear();
        }
    }

    public void setRootView(FrameLayout rootView) {
        this.mRootView = rootView;
    }

    public boolean isChatShow() {
        // True only while the overlay exists and reports itself as shown.
        return mChatView != null && mChatView.isShow();
    }

    public void removeChatView() {
        // The view is removed and dropped only while it is showing. The next startChatView then
        // builds a fresh one.
        if (mRootView != null && mChatView != null && mChatView.isShow()) {
            // 销毁
            mRootView.removeView(mChatView);
            mChatView = null;
        }
    }

    public void dismissPopup() {
        if (mChatinputPopupWindow != null && mChatinputPopupWindow.isShow()) {
            // The keyboard is hidden before the input popup closes so that it does not stay open
            // over the layout.
            mChatinputPopupWindow.hideKeyBoard();
            mChatinputPopupWindow.dismiss();
        }

        if (mChatPopwindow != null && mChatPopwindow.isShow()) {
            mChatPopwindow.dismiss();
        }
    }

    /**
     * Shows or hides the unread marker. The visibility checks mean a marker set to INVISIBLE is
     * left unchanged in either case.
     */
    public void updateViewState(boolean hasUnReadMessage) {
        if (mViewMessage == null) return;
        if (hasUnReadMessage) {
            if (mViewMessage.getVisibility() == View.GONE) {
                mViewMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mViewMessage.getVisibility() == View.VISIBLE) {
                mViewMessage.setVisibility(View.GONE);
            }
        }
    }

}
