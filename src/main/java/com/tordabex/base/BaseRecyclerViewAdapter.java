/*
 * RecyclerView adapter base that keeps data items in mItems and can add a header row, a footer
 * row, or both, as chosen by a mode fixed in the constructor. That mode drives getItemCount,
 * getItemViewType and the getIndex and toAdapterPosition conversions between adapter positions and
 * list indexes. Header holders come from an OnLoadingHeaderCallBack, normal holders come from the
 * subclass, and the footer shows the loading state in mState. Item clicks go through shared
 * listeners that read the holder from the view's tag and pass its adapter position to the
 * listeners set by the caller.
 */
package com.tordabex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tordabex.myapplication.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    /**
     * 初始化样式
     */
    public static final int BOTH_HEADER_FOOTER = 3;

    public static final int ONLY_HEADER = 1;

    public static final int ONLY_FOOTER = 2;

    public static final int NEITHER = 0;

    /**
     * adapter行为模式
     */
    public final int BEHAVIOR_MODE;

    /**
     * 整体状态 刷新中，加载更多，无网络连接，已经全部加载完毕，加载失败， 加载中的圆圈旋转
     */
    public static final int STATE_REFRESHING = 6;

    public static final int STATE_LOAD_ERROR = 7;

    public static final int STATE_NO_MORE = 1;

    public static final int STATE_LOAD_MORE = 2;

    public static final int STATE_INVALID_NETWORK = 3;

    public static final int STATE_HIDE = 5;

    public static final int STATE_LOADING = 8;

    /**
     * Read only when the footer is bound, so a change appears when the footer is rebound, for
     * example through setState(..., true).
     */
    protected int mState;

    public static final int VIEW_TYPE_NORMAL = 0;

    public static final int VIEW_TYPE_FOOTER = -2;

    public static final int VIEW_TYPE_HEADER = -1;

    /**
     * Holds data items only. Header and footer rows are never stored here.
     */
    protected List<T> mItems = new ArrayList<T>();

    protected View mHeaderView;

    protected LayoutInflater mInflater;

    protected Context mContext;

    protected String mSystemTime;
    private int state;

    public void setSystemTime(String systemTime) {
        this.mSystemTime = systemTime;
    }

    /**
     * The mode cannot change later because BEHAVIOR_MODE is final. The footer starts in
     * STATE_HIDE.
     */
    public BaseRecyclerViewAdapter(Context context, int mode) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        BEHAVIOR_MODE = mode;
        mState = STATE_HIDE;
        initListener();
    }

    /**
     * One listener pair serves every item view. Each reads the caller's listener field at click
     * time, so listeners set after the holders were created still receive events.
     */
    private void initListener() {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(int adapterPosition, long itemId) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(adapterPosition, itemId);
                }
            }
        };
        onLongClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(int adapterPosition, long itemId) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onLongClick(adapterPosition, itemId);
                    return true;
                }
                // Returning false without a listener leaves the long press unconsumed.
                return false;
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.recycler_footer_view, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            // Any mode with a header needs this callback before the header is first created, or
            // the exception below is thrown.
            if (onLoadingHeaderCallBack != null) {
                return onLoadingHeaderCallBack.onCreateHeaderHolder(parent);
            } else {
                throw new IllegalArgumentException("you have to impl the interface when using this viewType");
            }
        } else {
            RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
            if (holder != null) {
                // The holder is stored as the view's tag so the shared click listeners can recover
                // it. A null holder gets no listeners.
                holder.itemView.setTag(holder);
                holder.itemView.setOnClickListener(onClickListener);
                holder.itemView.setOnLongClickListener(onLongClickListener);
            }
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_TYPE_FOOTER) {
            // Every state except STATE_NO_MORE at position 0 leaves the footer GONE, and the texts
            // are still set for it. A state outside these cases leaves the recycled footer as it
            // was last bound.
            switch (mState) {
                case STATE_LOAD_MORE:
                case STATE_LOADING:
                    FooterViewHolder footHolder1 = (FooterViewHolder) holder;
                    footHolder1.itemView.setVisibility(View.GONE);
                    footHolder1.tv_footer.setText(mContext.getResources().getString(R.string.state_loading));
                    footHolder1.wushuju.setVisibility(View.GONE);
                    footHolder1.bg_foot.setVisibility(View.GONE);
                    footHolder1.itemView.setVisibility(View.GONE);
                    break;
                case STATE_LOAD_ERROR:
                    FooterViewHolder footHolder3 = (FooterViewHolder) holder;
                    footHolder3.itemView.setVisibility(View.GONE);
                    footHolder3.tv_footer.setText(mContext.getResources().getString(R.string.state_load_error));
                    footHolder3.bg_foot.setVisibility(View.GONE);
                    footHolder3.itemView.setVisibility(View.GONE);
                    footHolder3.wushuju.setVisibility(View.GONE);
                    break;
                case STATE_INVALID_NETWORK:
                    FooterViewHolder footHolder4 = (FooterViewHolder) holder;
                    footHolder4.itemView.setMinimumHeight(0);
                    footHolder4.itemView.setVisibility(View.GONE);
                    // 如果没有网络，则显示无网络连接
                    footHolder4.tv_footer.setText(mContext.getResources().getString(R.string.state_network_error));
                    footHolder4.bg_foot.setVisibility(View.GONE);
                    footHolder4.wushuju.setVisibility(View.GONE);
                    break;
                case STATE_NO_MORE:
                    FooterViewHolder footHolder5 = (FooterViewHolder) holder;
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    // The footer is at position 0 only when it is the sole row, that is
                    // ONLY_FOOTER with an empty list (count 1). With a display height of 1920 px
                    // the minimum height becomes 1520.
                    if (position == 0) {
                        footHolder5.itemView.setVisibility(View.VISIBLE);
                        footHolder5.itemView.setMinimumHeight((wm.getDefaultDisplay().getHeight()) - 400); // 设置最小高度，当FootView只有一个的时候显示占满一屏
                        footHolder5.bg_foot.setVisibility(View.VISIBLE);
                        footHolder5.wushuju.setVisibility(View.VISIBLE);
                    } else {
                        // Reset because a recycled footer may still carry the large minimum height
                        // from an earlier empty-list bind.
                        footHolder5.itemView.setMinimumHeight(0);
                        footHolder5.wushuju.setVisibility(View.GONE);
                        footHolder5.bg_foot.setVisibility(View.GONE);
                        footHolder5.itemView.setVisibility(View.GONE);
                    }

                    break;
                case STATE_HIDE:
                    FooterViewHolder footHolder6 = (FooterViewHolder) holder;
                    footHolder6.itemView.setVisibility(View.GONE);
                    footHolder6.itemView.setVisibility(View.GONE);
                    footHolder6.bg_foot.setVisibility(View.GONE);
                    footHolder6.wushuju.setVisibility(View.GONE);
                    break;
                case STATE_REFRESHING:
                    FooterViewHolder footHolder7 = (FooterViewHolder) holder;
                    footHolder7.itemView.setVisibility(View.GONE);
                    footHolder7.tv_footer.setText(mContext.getResources().getString(R.string.state_refreshing));
                    footHolder7.itemView.setVisibility(View.GONE);
                    footHolder7.bg_foot.setVisibility(View.GONE);
                    footHolder7.wushuju.setVisibility(View.GONE);
                    break;
            }
        } else if (viewType == VIEW_TYPE_HEADER) {
            if (onLoadingHeaderCallBack != null) {
                onLoadingHeaderCallBack.onBindHeaderHolder(holder, position);
            }
        } else {
            // getIndex converts the adapter position to the list index. With a header, position 1
            // reads mItems.get(0).
            onBindDefaultViewHolder(holder, mItems.get(getIndex(position)), position);
            if (position == 0)
                state = STATE_NO_MORE;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // In a grid, header and footer rows take the full span count (for example 3 of 3
            // columns) and items take 1 each.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == VIEW_TYPE_HEADER
                            || getItemViewType(position) == VIEW_TYPE_FOOTER) ? gridManager
                            .getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // In staggered grids, a header at position 0 spans all columns. In both-mode the
            // footer at mItems.size()+1 does too.
            if (BEHAVIOR_MODE == ONLY_HEADER) {
                p.setFullSpan(holder.getLayoutPosition() == 0);
            } else if (BEHAVIOR_MODE == ONLY_FOOTER) {
                p.setFullSpan(holder.getLayoutPosition() == mItems.size() + 1);
            } else if (BEHAVIOR_MODE == BOTH_HEADER_FOOTER) {
                if (holder.getLayoutPosition() == 0
                        || holder.getLayoutPosition() == mItems.size() + 1) {
                    p.setFullSpan(true);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first. Example in BOTH_HEADER_FOOTER with 3 items: count 5,
        // position 0 is the header, 4 is the footer, and 1 to 3 are normal. With an empty list, 0
        // is the header and 1 the footer.
        if (position == 0
                && (BEHAVIOR_MODE == ONLY_HEADER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER)) {
            return VIEW_TYPE_HEADER;
        }
        if (position + 1 == getItemCount()
                && (BEHAVIOR_MODE == ONLY_FOOTER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER)) {
            return VIEW_TYPE_FOOTER;
        }
        // Every data row gets VIEW_TYPE_NORMAL, so onCreateDefaultViewHolder sees 0 unless a
        // subclass overrides this method.
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A header or footer adds one row and both add two. NEITHER counts only the data.
        if (BEHAVIOR_MODE == ONLY_FOOTER || BEHAVIOR_MODE == ONLY_HEADER) {
            return mItems.size() + 1;
        } else if (BEHAVIOR_MODE == BOTH_HEADER_FOOTER) {
            return mItems.size() + 2;
        } else {
            return mItems.size();
        }
    }

    /**
     * Maps an adapter position to a list index. In ONLY_HEADER, position 3 gives index 2. Modes
     * without a header use the same number for both.
     */
    protected int getIndex(int position) {
        if (BEHAVIOR_MODE == ONLY_HEADER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER) {
            return position - 1;
        }
        return position;
    }

    /**
     * Inverse of getIndex, used so the notify calls receive adapter positions.
     */
    private int toAdapterPosition(int index) {
        if (BEHAVIOR_MODE == ONLY_HEADER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER) {
            return index + 1;
        }
        return index;
    }

    /**
     * Counts data items only, without the header or footer rows.
     */
    public int getCount() {
        return mItems.size();
    }

    /**
     * Only stored and returned here. Header rows are created through OnLoadingHeaderCallBack, not
     * from this view.
     */
    public final View getHeaderView() {
        return this.mHeaderView;
    }

    public final void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    /**
     * Returns the live list itself, so changes made through it send no notify calls.
     */
    public final List<T> getItems() {
        return mItems;
    }

    public void addAll(List<T> data) {
        if (data != null) {
            // The start position is taken before adding. With a header and 2 items, new rows begin
            // at adapter position 3. A null list is ignored.
            int start = toAdapterPosition(mItems.size());
            mItems.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    public final void addItem(T item) {
        if (item != null) {
            mItems.add(item);
            notifyItemInserted(toAdapterPosition(mItems.size() - 1));
        }
    }

    /**
     * position is a list index. An index outside 0..size makes List.add throw.
     */
    public void addItem(int position, T item) {
        if (item != null) {
            mItems.add(position, item);
            notifyItemInserted(toAdapterPosition(position));
        }
    }

    /**
     * Takes a list index, not an adapter position. Out of range returns null instead of throwing.
     */
    public final T getItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * List index. mItems.set throws when it is out of range. A null item is ignored.
     */
    public void replaceItem(int position, T item) {
        if (item != null) {
            mItems.set(position, item);
            notifyItemChanged(toAdapterPosition(position));
        }
    }

    /**
     * Unlike the other methods, this takes an adapter position. It is only checked against the
     * item count.
     */
    public void updateItem(int position) {
        if (getItemCount() > position) {
            notifyItemChanged(position);
        }
    }

    public final void removeItem(T t) {
        // Matches the first element equal to t. The index is captured before removal so the notify
        // uses the right position.
        if (mItems.contains(t)) {
            int index = mItems.indexOf(t);
            mItems.remove(t);
            notifyItemRemoved(toAdapterPosition(index));
        }
    }

    /**
     * Takes a list index. Because the argument is a primitive int, List.remove(int) removes by
     * index even for numeric T.
     */
    public final void removeItem(int position) {
        if (mItems.size() > position) {
            mItems.remove(position);
            notifyItemRemoved(toAdapterPosition(position));
        }
    }

    /**
     * A null list leaves the contents and state unchanged. Otherwise clear() hides the footer and
     * addAll inserts the new rows.
     */
    public final void resetItem(List<T> items) {
        if (items != null) {
            clear();
            addAll(items);
        }
    }

    public final void clear() {
        mItems.clear();
        // No footer notify is needed here because notifyDataSetChanged rebinds every row.
        setState(STATE_HIDE, false);
        notifyDataSetChanged();
    }

    public void setState(int state, boolean notifyChange) {
        mState = state;
        // With notifyChange false, only mState changes and the footer keeps its look until it is
        // rebound.
        if (notifyChange) {
            updateItem(getItemCount() - 1); // state在adapter里边是setFootView的，因此，只更新最后1个就行了
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * 点击事件
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Built in initListener and attached to every normal item view. It forwards to
     * onItemClickListener.
     */
    private OnClickListener onClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    /**
     * Receives an adapter position. With a header, subtract one before calling getItem.
     */
    public interface OnItemClickListener {
        void onItemClick(int adapterPosition, long itemId);
    }

    /**
     * 长按事件
     */
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * The shared long-press listener, built in initListener. It forwards to
     * onItemLongClickListener.
     */
    private OnLongClickListener onLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        onItemLongClickListener = l;
    }

    /**
     * Interface definition for a callback to be invoked when an item in this
     * RecyclerView has been clicked and held.
     */
    public interface OnItemLongClickListener {

        /**
         * Callback method to be invoked when an item in this RecyclerView has
         * been clicked and held.
         * <p>
         * Implementers can call getItem(position) if they need to access the
         * data associated with the selected item.
         *
         * @param adapterPosition The position of the view int the adapter.
         * @param id              The row id of the item that was clicked and held.
         */
        void onLongClick(int adapterPosition, long id);
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    /**
     * By default only BaseHolder instances are bound, through bindItem. Other holder types need
     * this method overridden.
     */
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position) {
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindItem(item);
        }
    }

    /**
     * FootView
     *
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_footer;
        public ImageView wushuju;
        public LinearLayout bg_foot;

        /**
         * Looks up the footer's text, empty-state image and background in recycler_footer_view,
         * which onCreateViewHolder inflates for footers.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_footer = (TextView) itemView.findViewById(R.id.tv_footer);
            wushuju = (ImageView) itemView.findViewById(R.id.wushuju);
            bg_foot = (LinearLayout) itemView.findViewById(R.id.bg_foot);
        }
    }

    /**
     * HeaderView
     *
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }


    }

    public static abstract class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag holds the holder set in onCreateViewHolder. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while a layout is pending.
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            onClick(holder.getAdapterPosition(), holder.getItemId());
        }
        public abstract void onClick(int position, long id);
    }

    public static abstract class OnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            // The returned value tells the view whether the long press was consumed.
            return onLongClick(holder.getAdapterPosition(), holder.getItemId());
        }
        public abstract boolean onLongClick(int position, long id);
    }

    /**
     * Required whenever the mode includes a header. It both creates and binds header holders.
     */
    private OnLoadingHeaderCallBack onLoadingHeaderCallBack;

    public void setOnLoadingHeaderCallBack(OnLoadingHeaderCallBack callBack) {
        onLoadingHeaderCallBack = callBack;
    }

    public interface OnLoadingHeaderCallBack {
        RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

        void onBindHeaderHolder(RecyclerView.ViewHolder holder, int pos);
    }
}
