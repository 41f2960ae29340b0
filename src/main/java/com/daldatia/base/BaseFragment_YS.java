/*
 * Base fragment that observes notifications 103 and 118 from attach to detach. It keeps one
 * inflated root view across view recreations and turns each notification into an onRemoteMsg or
 * onRemoteDelMsg call on the activity's UI thread.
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

/**
 * Subclasses provide the layout id and init, and override the two remote-message hooks, which are
 * empty here.
 */
public abstract class BaseFragment_YS extends Fragment implements NoticeManager.NotificationCenterDelegate {
    /**
     * Inflated on the first onCreateView and reused afterwards instead of being inflated again.
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with removeObserver in onDetach, so events reach the fragment
        // only while it is attached.
        NoticeManager.getInstance().addObserver(this, 103);
        NoticeManager.getInstance().addObserver(this, 118);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attach set to false because the fragment manager adds the returned view.
        // On reuse it is first removed from its old parent, since a view can have only one parent.
        // init runs on every call, including reuse, so it must cope with being called again on the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(setLayoutResourceID(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        init(rootView);
        return rootView;
    }

    public abstract int setLayoutResourceID();

    public abstract void init(View view);
    @Override
    public void onDetach() {
        super.onDetach();
        NoticeManager.getInstance().removeObserver(this);
    }

    public String getStrings(int resId) {
        return TextResourceUtil.getStrings(getActivity(), resId);
    }


    @Override
    public void didReceivedNotification(final int id, final Object... args) {
        // Dropped when there are no args or no activity, because the activity's runOnUiThread is
        // needed to post the work.
        if (args == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    // Position 3 is skipped; data is taken from position 4 as a plain Object.
                    case 103: {
                        String msgId = (String) args[0];
                        String msgName = (String) args[1];
                        long ts = (long) args[2];
                        Object data = (Object) args[4];
                        boolean inlist = (boolean) args[5];
                        String fromID = (String) args[6];
                        String toID = (String) args[7];
                        String associatedMsgID = (String) args[8];
                        onRemoteMsg(msgId, msgName, ts, data, inlist, fromID, toID, associatedMsgID);
                    }
                    break;
                    // Position 7 is skipped. The String named id here shadows the int notification
                    // id inside this block.
                    case 118: {
                        String id = (String) args[0];
                        String name = (String) args[1];
                        String msgID = (String) args[2];
                        String msgName = (String) args[3];
                        String fromID = (String) args[4];
                        String toID = (String) args[5];
                        long ts = (long) args[6];
                        String associatedMsgID = (String) args[8];
                        onRemoteDelMsg(id, name, msgID, msgName, fromID, toID, ts, associatedMsgID);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Default no-op; an override receives the message fields in the order read from notification
     * 103.
     */
    public void onRemoteMsg(String msgId, String msgName, long ts, Object data, boolean inlist, String fromID, String toID, String associatedMsgID) {
    }

    public void onRemoteDelMsg(String id, String name, String msgID, String msgName,
                               String fromID, String toID, long ts, String associatedMsgID) {
    }
}
