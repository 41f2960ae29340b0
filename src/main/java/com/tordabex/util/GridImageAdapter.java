/*
 * RecyclerView adapter over a list of LocalMedia that it shares with the caller through setList
 * and getData. The item count and the view type both come from showAddCell, so the optional add
 * cell is always the last position, at index list.size(). Both view types inflate the same layout,
 * and binding switches child views on or off. Because holders are recycled, every branch resets
 * the views and listeners that the other branch may have set. Deleting edits the shared list and
 * then notifies the RecyclerView. The subclass passes editable false, which turns off the add
 * cell, the delete button and the long press.
 */
package com.tordabex.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tordabex.listener.OnItemLongClickListener;
import com.tordabex.myapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable grid of picked pictures and videos. While fewer than selectMax items are shown, the
 * last cell is the "add" cell (view type 1), which calls onAddPicClick. Each item has a delete
 * button; a tap goes to the OnItemClickListener, a long press to the OnItemLongClickListener
 * (e.g. to start a drag).
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * View type values returned by getItemViewType; they are only compared, never used as resource
     * ids.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private final boolean mEditable;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default limit of 9 items, changed through setSelectMax.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this(context, listener, true);
    }

    /**
     * Protected, so the read-only variant can pass editable false. The add-cell listener is stored
     * even when it will never be called.
     */
    protected GridImageAdapter(Context context, onAddPicClickListener listener, boolean editable) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = listener;
        this.mEditable = editable;
    }

    /**
     * Does not refresh the grid by itself; the new limit takes effect the next time the count is
     * read.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * The adapter shows (and edits) this very list; null means an empty one.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<LocalMedia>();
    }

    public List<LocalMedia> getData() {
        return list;
    }

    /**
     * Removes the item from the data only; the caller notifies the change.
     */
    public void remove(int position) {
        // Positions outside the list are ignored without an error.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    /**
     * Removes the item and updates the grid.
     */
    public void delete(int position) {
        // Ignores NO_POSITION (-1), which a holder reports while its item is being removed, and
        // any index outside the list.
        if (position != RecyclerView.NO_POSITION && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position);
            // Rebinds the cells from the removed position onward, so items that moved up show
            // their new content and click handlers.
            notifyItemRangeChanged(position, list.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    /**
     * Example: with editable true, selectMax 9 and 4 items, this is true. The count is then 5, and
     * position 4 is the add cell.
     */
    private boolean showAddCell() {
        return mEditable && list.size() < selectMax;
    }

    @Override
    public int getItemCount() {
        // Used when there is no add cell. Example: a read-only grid with 12 items and selectMax 9
        // shows 9; an editable grid with 9 items shows 9.
        int shown = Math.min(list.size(), selectMax);
        return showAddCell() ? list.size() + 1 : shown;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell exists only when showAddCell is true, and only at the index just past the
        // last item.
        return showAddCell() && position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use this one layout; onBindViewHolder chooses which children are
        // visible.
        return new ViewHolder(mInflater.inflate(R.layout.tordabex_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The add-cell branch binds no media and returns early, so list.get is never called with
        // the out-of-range index list.size().
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.tordabex_ic_add_image);
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mDel.setVisibility(View.INVISIBLE);
            holder.tvDuration.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            // Clears a long-press listener that a recycled picture cell may have left behind.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        // Hides the add label in case this holder was bound as the add cell before.
        holder.mAdd.setVisibility(View.GONE);
        LocalMedia media = list.get(position);
        String path = mediaPath(media);
        boolean video = isVideo(media, path);
        if (video && media.getDuration() > 0) {
            // The duration is in milliseconds. Example: 125000 ms gives 125 s, shown as "02:05".
            // Minutes are not capped, so 3725 s shows as "62:05".
            long seconds = media.getDuration() / 1000;
            holder.tvDuration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            holder.tvDuration.setVisibility(View.VISIBLE);
        } else if (video) {
            holder.tvDuration.setText(R.string.tordabex_video);
            holder.tvDuration.setVisibility(View.VISIBLE);
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }
        // The placeholder shows while loading and also when the file cannot be loaded.
        Glide.with(holder.itemView.getContext())
                .load(path)
                .centerCrop()
                .placeholder(R.drawable.tordabex_bg_image_placeholder)
                .error(R.drawable.tordabex_bg_image_placeholder)
                .into(holder.mImg);
        if (mEditable) {
            holder.mDel.setVisibility(View.VISIBLE);
            holder.mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, because earlier deletes may have moved
                    // this item since it was bound.
                    delete(holder.getAdapterPosition());
                }
            });
        } else {
            holder.mDel.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the click while the holder has no position, for example during a removal
                // animation.
                int index = holder.getAdapterPosition();
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, index);
                }
            }
        });
        if (mEditable) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItemLongClickListener != null) {
                        mItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition(), v);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * The file to show: the compressed or cut copy when there is one, else the original.
     */
    private static String mediaPath(LocalMedia media) {
        // Compression is checked first. A cut item that is also compressed but has no compress
        // path falls through to the original path, not to the cut path.
        if (media.isCut() && !media.isCompressed() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    private static boolean isVideo(LocalMedia media, String path) {
        // The MIME type decides when it is present. Without it, any path containing "mp4" counts
        // as a video.
        if (!TextUtils.isEmpty(media.getMimeType())) {
            return PictureMimeType.isHasVideo(media.getMimeType());
        }
        return path != null && path.contains("mp4");
    }

    /**
     * Looks up the four child views once, when the holder is created, so binding does no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mDel;
        TextView tvDuration;
        TextView mAdd;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.tordabex_grid_image);
            mDel = view.findViewById(R.id.tordabex_grid_delete);
            tvDuration = view.findViewById(R.id.tordabex_grid_duration);
            mAdd = view.findViewById(R.id.tordabex_grid_add);
        }
    }
}
