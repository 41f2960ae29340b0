/*
 * Base fragment for room screens. While attached, it observes NoticeManager ids 103 and 118 and
 * forwards them on the activity's UI thread to two empty hooks for an arriving message and a
 * deleted message. onCreateView inflates the subclass layout only once and reuses it afterwards,
 * calling init on every view creation.
 */
package com.daldatia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daldatia.utils.TextResourceUtil;
import com.ralvovo.manage.NoticeManager;

public abstract class BaseFragmentCH extends Fragment
        implements NoticeManager.NotificationCenterDelegate {
    /**
     * Kept across view recreations; onCreateView reuses it instead of inflating the layout again.
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Observes only the two ids handled in didReceivedNotification; both are removed in
        // onDetach.
        NoticeManager.getInstance().addObserver(this, 103);
        NoticeManager.getInstance().addObserver(this, 118);
    }
    
    public abstract void init(View v);
    public abstract int setLayoutResourceID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {          //在onCreateView中的不可见生命周期中加载，只加载一次，其实是防止发生异常
            rootView = inflater.inflate(setLayoutResourceID(), container,false);
        }else {
            //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // init runs on every onCreateView, including when the cached view is reused, so subclass
        // setup may run more than once on the same views.
        init(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NoticeManager.getInstance().removeObserver(this);
    }

    public String getStrings(int resId) {
        // Uses the host activity as the context, so it depends on the fragment being attached.
        return TextResourceUtil.getStrings(getActivity(), resId);
    }

    @Override
    public void didReceivedNotification(final int id, final Object... args) {
        if (args == null)
            return;

        // Once detached there is no activity to post to, so the notification is dropped.
        if(getActivity() == null)
        {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    // Position 3 is skipped; the other positions map in order onto onRemoteMsg's
                    // parameters.
                    case 103: {  //公聊
                        String id = (String) args[0];
                        String name = (String) args[1];
                        long timestamp = (long) args[2];
                        Object data = args[4];
                        boolean elem = (boolean) args[5];
                        String from = (String) args[6];
                        String to = (String) args[7];
                        String extid = (String) args[8];
                        onRemoteMsg(id, name, timestamp, data, elem, from, to, extid);
                        break;
                    }
                    // Position 7 is skipped; the other positions map in order onto
                    // onRemoteDelMsg's parameters.
                    case 118: {
                        String senderId = (String) args[0];
                        String sendName = (String) args[1];
                        String receiverId = (String) args[2];
                        String receiverName = (String) args[3];
                        String id = (String) args[4];
                        String name = (String) args[5];
                        long  timestamp = (long) args[6];
                        String extid = (String) args[8];
                        onRemoteDelMsg(senderId, sendName, receiverId, receiverName, id, name, timestamp, extid);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Empty default hooks, called on the UI thread.
     */
    public void onRemoteMsg(String id, String name, long timestamp, Object data, boolean elem,
                             String from, String to, String extid){}
    
    public void onRemoteDelMsg(String senderId, String sendName, String receiverId, String receiverName
            , String id, String name, long  timestamp, String extid){}
}
