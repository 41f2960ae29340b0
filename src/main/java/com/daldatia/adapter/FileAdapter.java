package com.daldatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.common.RoomVariable;
import com.ralvovo.manage.RoomInfo;
import com.ralvovo.manage.WBSession;
import com.ralvovo.tools.MediaUtil;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class room's documents (YSFileView, with the blackboard as first entry). The teacher
 * opens one with a tap, as the room's documents open (WBSession.onAddDoc): in its own window on a
 * multi-whiteboard, else on the default board; once the class has begun the page is published to
 * the room (ShowPage), so every participant's whiteboard shows it. An mp3 / mp4 document is no
 * page: it is played into the room through the engine (an injected stream, as the board does for a
 * media document), which every screen shows with its player (the mp3 bar, the video with its own
 * board).
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private final Context mContext;
    private List<ShareDoc> mDocs;

    public FileAdapter(Context context, List<ShareDoc> docs) {
        this.mContext = context;
        // A null list is kept as an empty one, so getItemCount and binding never see null; a given
        // list is held as is, not copied.
        this.mDocs = docs == null ? new ArrayList<ShareDoc>() : docs;
    }

    /**
     * Replaces the list held; null becomes an empty list.
     */
    public void setShareDocList(List<ShareDoc> docs) {
        this.mDocs = docs == null ? new ArrayList<ShareDoc>() : docs;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(mContext).inflate(R.layout.daldatia_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final ShareDoc doc = mDocs.get(position);
        holder.mName.setText(doc.getFilename());
        holder.mType.setText(doc.getFiletype());
        // Only the teacher (role 0) may open documents. The role is read when the row is bound, so
        // a role change shows only after the row is bound again.
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        final boolean canOpen = me != null && me.role == 0;
        // A disabled row takes no taps; the canOpen test in onClick repeats the same rule.
        holder.itemView.setEnabled(canOpen);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Media is tested first: an mp3 or mp4 is played into the room and never added as
                // a page.
                if (canOpen && doc.isMedia()) {
                    playMedia(doc);
                } else if (canOpen) {
                    // Opened as a room document is: its own window on a multi-whiteboard, else the
                    // default board; shown to the room once the class has begun.
                    WBSession.getInstance().onAddDoc(doc);
                }
            }
        });
    }

    /**
     * Plays the media document into the room, with the attributes the room screens read (url,
     * fileid, filename, isVideo; the engine adds the length).
     */
    private void playMedia(ShareDoc doc) {
        // Full address of the file: the room's protocol, then the document server's address, then
        // the document's path on that server.
        String url = RoomVariable.protocol + RoomInfo.getInstance().getmDocServerAddr() + doc.getSwfpath();
        JSONObject attrs = new JSONObject();
        try {
            attrs.put("url", url);
            attrs.put("fileid", doc.getFileid());
            attrs.put("filename", doc.getFilename());
            attrs.put("isVideo", Tools.isMp4(doc.getFilename()));
            // Media always goes to the default board, never to a window of its own.
            attrs.put("whiteboardId", "default");
            attrs.put("pause", false);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        YSRoomInterface.getInstance().addInjectStreamUrl(url, attrs.toString());
        MediaUtil.addMediaUrl(url);
    }

    @Override
    public int getItemCount() {
        return mDocs.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final TextView mType;

        FileHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.daldatia_file_name);
            mType = itemView.findViewById(R.id.daldatia_file_type);
        }
    }
}
