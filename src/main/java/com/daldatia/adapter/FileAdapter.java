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
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.ralvovo.manage.WBSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The class room's documents (YSFileView, with the blackboard as first entry). The teacher
 * opens one with a tap, as the room's documents open (WBSession.onAddDoc): in its own window on a
 * multi-whiteboard, else on the default board; once the class has begun the page is published to
 * the room (ShowPage), so every participant's whiteboard shows it.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private final Context mContext;
    private List<ShareDoc> mDocs;

    public FileAdapter(Context context, List<ShareDoc> docs) {
        this.mContext = context;
        this.mDocs = docs == null ? new ArrayList<ShareDoc>() : docs;
    }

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
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        final boolean canOpen = me != null && me.role == 0;
        holder.itemView.setEnabled(canOpen);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOpen) {
                    // Opened as a room document is: its own window on a multi-whiteboard, else the
                    // default board; shown to the room once the class has begun.
                    WBSession.getInstance().onAddDoc(doc);
                }
            }
        });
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
