package com.daldatia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.daldatia.R;
import com.daldatia.bean.ChatBean;
import com.daldatia.manage.RoomSession;
import com.ralvovo.bean.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen list of the live room's chat: whom to send to, everyone or one of the users picked
 * from the chat rows. Picking one tells OnChatSelectListener (id "__all" for everyone) and
 * removes the view from the container given to setDatas; the back arrow only removes it.
 */
public class PrivateChatListView extends FrameLayout {

    public interface OnChatSelectListener {
        void onChatSelect(String id, String name);
    }

    private final Context mContext;
    private ListView mListView;
    private FrameLayout mRootView;
    private OnChatSelectListener mListener;
    private final List<ChatBean> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public PrivateChatListView(Context context) {
        this(context, null);
    }

    public PrivateChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.daldatia_private_chat_list, this, false);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListView = view.findViewById(R.id.daldatia_private_chat_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        view.findViewById(R.id.daldatia_private_chat_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Taps on the panel stay here and do not reach the views underneath.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ChatBean bean = mItems.get(position);
                if (mListener != null) {
                    mListener.onChatSelect(bean.getId(), bean.getName());
                }
                finish();
            }
        });
    }

    public void setOnChatSelectListener(OnChatSelectListener listener) {
        mListener = listener;
    }

    /**
     * Fills the list with "everyone" and the given users and marks the current recipient
     * (RoomSession.mSelectedID, empty for everyone). rootView is the container the view is added
     * to.
     */
    public void setDatas(FrameLayout rootView, List<ChatBean> users) {
        mRootView = rootView;
        mItems.clear();
        String selected = RoomSession.mSelectedID;
        boolean allSelected = selected == null || selected.isEmpty();
        mItems.add(new ChatBean(mContext.getString(R.string.ys_msg_all), allSelected, MsgType.__all.name()));
        if (users != null) {
            for (ChatBean user : users) {
                user.setSelected(!allSelected && selected.equals(user.getId()));
                mItems.add(user);
            }
        }
        List<String> names = new ArrayList<>();
        for (ChatBean item : mItems) {
            names.add(item.getName());
        }
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, names);
        mListView.setAdapter(mAdapter);
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isSelected()) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    /**
     * True while the list is shown in its container.
     */
    public boolean isShow() {
        return getParent() != null;
    }

    private void finish() {
        ViewGroup parent = mRootView != null ? mRootView : (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
