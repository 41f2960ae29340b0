/*
 * Builds every chat row in a ListView from one layout with four parts: a name line, a text bubble,
 * an image and a centred tip line. getView reuses rows through a ViewHolder kept in the view tag.
 * bind first hides all four parts, clears their click listeners and resets alignment, then shows
 * only the parts the message type needs. For texts and pictures, showName builds the header and
 * sets the side of the row. The two click listeners are set from outside and are read only when a
 * tap happens, so they can be set after rows are bound.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldatia.R;
import com.daldatia.bean.MessageBean;
import com.ixsara.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list of the classroom (ListView): own and others' texts and pictures, flowers and room
 * notices. A tap on a picture opens it (OnChatListImageClickListener), a tap on another user's
 * name picks that user for a private message (OnChatUserClickListener).
 */
public class LiveMessagesAdapter extends BaseAdapter {

    public interface OnChatListImageClickListener {
        void onChatListImageClick(String imageUrl);
    }

    public interface OnChatUserClickListener {
        void onChatUserClick(String id, String name);
    }

    protected final Context mContext;
    /**
     * Held by reference, not copied; changes the caller makes show up after the next
     * notifyDataSetChanged.
     */
    private List<MessageBean> mList;
    /** true in the class rooms' chat panel (dark background), false in the live room's chat tab. */
    private final boolean isClassRoom;
    /**
     * May stay null; each tap checks it before calling it.
     */
    private OnChatListImageClickListener mImageClickListener;
    private OnChatUserClickListener mUserClickListener;

    public LiveMessagesAdapter(Context context, List<MessageBean> list, boolean isClassRoom) {
        this.mContext = context;
        this.mList = list == null ? new ArrayList<MessageBean>() : list;
        this.isClassRoom = isClassRoom;
    }

    /**
     * Shows another list (all / teacher / own messages) and refreshes.
     */
    public void setList(List<MessageBean> list) {
        this.mList = list == null ? new ArrayList<MessageBean>() : list;
        notifyDataSetChanged();
    }

    public void setOnChatListImageClickListener(OnChatListImageClickListener listener) {
        this.mImageClickListener = listener;
    }

    public void setOnChatUserClickListener(OnChatUserClickListener listener) {
        this.mUserClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs getItemViewType to return a value in 0..TYPE_COUNT-1. Recycled rows are
        // therefore grouped by message type, even though every type inflates the same layout.
        return MessageBean.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean bean = mList.get(position);
        // A null entry counts as a tip row. bind returns early for it, so the row shows nothing.
        return bean == null ? MessageBean.TYPE_TIPS : bean.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when ListView has no recycled one; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_chat_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, mList.get(position));
        return convertView;
    }

    private void bind(ViewHolder holder, final MessageBean bean) {
        // A recycled row still shows the parts, listeners and gravity of its last message, so all
        // of them are reset before any branch shows its own.
        holder.mName.setVisibility(View.GONE);
        holder.mText.setVisibility(View.GONE);
        holder.mImage.setVisibility(View.GONE);
        holder.mTip.setVisibility(View.GONE);
        holder.mName.setOnClickListener(null);
        holder.mImage.setOnClickListener(null);
        holder.mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        // Base text colour: white on the class-room panel, the resource colour in the live room.
        // Own text messages override it below.
        int textColor = isClassRoom ? Color.WHITE : mContext.getResources().getColor(R.color.ys_chat_item_color);
        holder.mText.setTextColor(textColor);
        // A null message leaves the row fully hidden after the reset above.
        if (bean == null) {
            return;
        }
        switch (bean.getType()) {
            case MessageBean.TYPE_SELF:
            case MessageBean.TYPE_OTHERS: {
                // Both text types must be TextItem. A private message of TYPE_SELF must also be a
                // MessageItemForSelf, for the receiver's name.
                MessageBean.TextItem item = (MessageBean.TextItem) bean;
                boolean self = bean.getType() == MessageBean.TYPE_SELF;
                // The private label is the "private to <receiver>" string for one's own private
                // message and the plain private string for another user's. A public message passes
                // "", which showName skips.
                showName(holder, bean, self, item.isPrivate()
                        ? (self ? mContext.getString(R.string.daldatia_chat_private_to,
                        ((MessageBean.MessageItemForSelf) bean).getToUserName())
                        : mContext.getString(R.string.daldatia_chat_private)) : "");
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText(Tools.getFaceMixed(mContext, item.getText()));
                // Own bubbles get one fixed background. Others get a background that depends on
                // isClassRoom.
                holder.mText.setBackgroundColor(self ? 0xFF306FFF : (isClassRoom ? 0x33FFFFFF : 0xFFEFEFEF));
                if (self) {
                    holder.mText.setTextColor(Color.WHITE);
                }
                break;
            }
            // Both picture types must be MessageItemForImages.
            case MessageBean.TYPE_IMAGES:
            case MessageBean.TYPE_IMAGES_SELF: {
                final MessageBean.MessageItemForImages item = (MessageBean.MessageItemForImages) bean;
                boolean self = bean.getType() == MessageBean.TYPE_IMAGES_SELF;
                showName(holder, bean, self, "");
                holder.mImage.setVisibility(View.VISIBLE);
                // An empty URL shows the placeholder without calling Glide. A URL that fails to
                // load also falls back to the placeholder.
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    Glide.with(mContext).load(item.getImageUrl()).placeholder(R.drawable.daldatia_chat_image_placeholder)
                            .error(R.drawable.daldatia_chat_image_placeholder).into(holder.mImage);
                } else {
                    holder.mImage.setImageResource(R.drawable.daldatia_chat_image_placeholder);
                }
                // The tap passes the URL as stored, even when it is empty; the listener decides
                // what to do with it.
                holder.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mImageClickListener != null) {
                            mImageClickListener.onChatListImageClick(item.getImageUrl());
                        }
                    }
                });
                break;
            }
            case MessageBean.TYPE_GIFTS: {
                // A gift row has no name line or bubble. Time, nickname and count go into one tip
                // line through a format string.
                MessageBean.MessageItemForGifts item = (MessageBean.MessageItemForGifts) bean;
                holder.mTip.setVisibility(View.VISIBLE);
                holder.mTip.setText(mContext.getString(R.string.daldatia_chat_gift, item.getTime(),
                        item.getNickName(), item.getNum()));
                break;
            }
            case MessageBean.TYPE_TIPS:
            // Any type not matched above also lands here, so such a bean must be a
            // MessageItemForTips or the cast fails.
            default: {
                MessageBean.MessageItemForTips item = (MessageBean.MessageItemForTips) bean;
                holder.mTip.setVisibility(View.VISIBLE);
                String text;
                // A join/leave tip builds its text from the enter or exit string and the nickname.
                // Any other tip shows its own text.
                if (item.isInOut()) {
                    text = mContext.getString(item.isEnter() ? R.string.daldatia_chat_user_in
                            : R.string.daldatia_chat_user_out, item.getNickName());
                } else {
                    text = item.getText();
                }
                // A non-empty time goes first with two spaces, as in "10:05  text"; without a time
                // only the text shows.
                holder.mTip.setText(TextUtils.isEmpty(item.getTime()) ? text : item.getTime() + "  " + text);
                break;
            }
        }
    }

    /**
     * Builds the name line as the "me" string or the sender's nickname, then the private label,
     * then the time. Example: another user "Ann", private, at "10:05" gives "Ann <private label>
     * 10:05". It also puts own messages on the end side.
     */
    private void showName(ViewHolder holder, final MessageBean bean, boolean self, String privateLabel) {
        holder.mName.setVisibility(View.VISIBLE);
        StringBuilder name = new StringBuilder();
        if (self) {
            name.append(mContext.getString(R.string.daldatia_chat_me));
        } else {
            name.append(bean.getNickName());
        }
        if (!TextUtils.isEmpty(privateLabel)) {
            name.append(' ').append(privateLabel);
        }
        if (!TextUtils.isEmpty(bean.getTime())) {
            name.append("  ").append(bean.getTime());
        }
        holder.mName.setText(name);
        holder.mName.setTextColor(isClassRoom ? 0xFFB0B0B0 : 0xFF888888);
        int gravity = self ? Gravity.END : Gravity.START;
        holder.mRoot.setGravity(gravity);
        // Only another user's name can be tapped. Own rows keep the null listener set in bind.
        if (!self) {
            holder.mName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A message without a peer id cannot be answered privately, so the tap does
                    // nothing.
                    if (mUserClickListener != null && !TextUtils.isEmpty(bean.getPeerId())) {
                        mUserClickListener.onChatUserClick(bean.getPeerId(), bean.getNickName());
                    }
                }
            });
        }
    }

    static class ViewHolder {
        final LinearLayout mRoot;
        final TextView mName;
        final TextView mText;
        final ImageView mImage;
        final TextView mTip;

        ViewHolder(View itemView) {
            // The layout's root must be a LinearLayout, because bind and showName set its gravity.
            mRoot = (LinearLayout) itemView;
            mName = itemView.findViewById(R.id.daldatia_chat_name);
            mText = itemView.findViewById(R.id.daldatia_chat_text);
            mImage = itemView.findViewById(R.id.daldatia_chat_image);
            mTip = itemView.findViewById(R.id.daldatia_chat_tip);
        }
    }
}
