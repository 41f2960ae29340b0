package com.daldatia.adapter;

import android.content.Context;

import com.daldatia.bean.MessageBean;

import java.util.List;

/**
 * The chat list of the class rooms' chat panel (YSChatView): the same list as the live room's,
 * under the name the panel uses.
 */
public class MessagesAdapter extends LiveMessagesAdapter {

    /**
     * Adds nothing. Every behaviour, including the isClassRoom colours, comes from
     * LiveMessagesAdapter.
     */
    public MessagesAdapter(Context context, List<MessageBean> list, boolean isClassRoom) {
        super(context, list, isClassRoom);
    }
}
